/*
 * Builds the SQL for a unit of measure picker, showing code and description sorted by description,
 * and maps rows to Unitofmeasure.
 */
package lookup;

import entity.Unitofmeasure;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UnitofmeasureDialog extends LookupDialog {

    public UnitofmeasureDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Unit of Measure List");
        query.append("SELECT UnitOfMeasureCode 'Code' ");
        query.append(",UnitOfMeasureDesc 'Description' ");
        query.append("FROM unitofmeasure ");
        // A filter lands right after this always-true condition, so it must begin with AND or OR.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY UnitOfMeasureDesc ");
        entityClass = Unitofmeasure.class;
    }
}
