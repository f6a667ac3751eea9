/*
 * Builds the SQL for a user picker, showing code, name and group sorted by name, and maps rows to
 * User.
 */
package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UserDialog extends LookupDialog {

    public UserDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("User List");
        query.append("SELECT UserCode 'Code' ");
        query.append(",UserName 'Name' ");
        query.append(",GroupCode 'Group' ");
        query.append("FROM user ");
        // A non-null filter is appended directly after this condition and must begin with AND or
        // OR.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY UserName ");
        entityClass = User.class;
    }
}
