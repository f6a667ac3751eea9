/*
 * Builds the SQL for a picker over transaction types whose Type is 'W' or 'B'. It shows code,
 * description and series, sorted by code, and maps rows to Transactiontype.
 */
package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class WithdrawalTypeDialog extends LookupDialog {

    public WithdrawalTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Withdrawal Type List");
        query.append("SELECT TypeCode 'Code' ");
        query.append(",Description 'Description' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM transactiontype ");
        // Types marked 'B' also appear in the receiving-type list. A filter is appended after this
        // and must open with AND or OR.
        query.append("WHERE Type IN ('W', 'B') ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY TypeCode ");
        entityClass = Transactiontype.class;
    }
}
