/*
 * Builds the SQL for a terms picker, showing code and description sorted by description, and maps
 * rows to Terms.
 */
package lookup;

import entity.Terms;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TermsDialog extends LookupDialog {

    public TermsDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Terms List");
        query.append("SELECT TermCode 'Code' ");
        query.append(",TermDesc 'Description' ");
        query.append("FROM terms ");
        // Any non-null filter is appended after this always-true condition, so it needs a leading
        // AND or OR.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY TermDesc ");
        entityClass = Terms.class;
    }
}
