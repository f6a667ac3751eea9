/*
 * Sets up the area lookup's title, its SQL listing code and description sorted by code, and its
 * entity class.
 */
package lookup;

import entity.Area;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class AreaDialog extends LookupDialog {

    public AreaDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Area List");
        query.append("SELECT AreaCode 'Code' ");
        query.append(",Description 'Description' ");
        query.append("FROM area ");
        // Always-true clause so a non-null filter, appended verbatim, can start with AND.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY AreaCode ");
        entityClass = Area.class;
    }
}
