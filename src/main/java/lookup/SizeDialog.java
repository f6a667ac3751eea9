/*
 * Builds the SQL for a size picker, showing code and description sorted by description, and maps
 * rows to Size.
 */
package lookup;

import entity.Size;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SizeDialog extends LookupDialog {

    public SizeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Size List");
        query.append("SELECT SizeCode 'Code' ");
        query.append(",SizeDesc 'Description' ");
        query.append("FROM size ");
        // A filter follows this always-true condition and must start with AND or OR to form valid
        // SQL.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY SizeDesc ");
        entityClass = Size.class;
    }
}
