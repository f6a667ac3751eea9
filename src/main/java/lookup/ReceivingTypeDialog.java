/*
 * Builds the SQL for a picker over transaction types whose Type is 'R' or 'B'. It shows code,
 * description and series, sorted by code, and maps rows to Transactiontype.
 */
package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ReceivingTypeDialog extends LookupDialog {

    public ReceivingTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Receiving Type List");
        query.append("SELECT TypeCode 'Code' ");
        query.append(",Description 'Description' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM transactiontype ");
        // Types marked 'B' also show in the withdrawal-type list. A filter is appended right after
        // this, so it must open with AND or OR.
        query.append("WHERE Type IN ('R', 'B') ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY TypeCode ");
        entityClass = Transactiontype.class;
    }
}
