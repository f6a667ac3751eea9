/*
 * Builds the SQL for an access group picker, showing code and description sorted by code, and maps
 * rows to Usergroup.
 */
package lookup;

import entity.Usergroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UsergroupDialog extends LookupDialog {

    public UsergroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Access Group List");
        query.append("SELECT GroupCode 'Code' ");
        query.append(",Description 'Description' ");
        query.append("FROM usergroup ");
        // The always-true condition lets a filter starting with AND or OR be appended as is.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY GroupCode ");
        entityClass = Usergroup.class;
    }
}
