/*
 * Sets up the bank lookup's title, its SQL listing code, name and branch sorted by name, and its
 * entity class.
 */
package lookup;

import entity.Bank;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class BankDialog extends LookupDialog {

    public BankDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Bank List");
        query.append("SELECT BankCode 'Code' ");
        query.append(",BankName 'Name' ");
        query.append(",Branch 'Branch' ");
        query.append("FROM bank ");
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        // The leading space keeps ORDER BY separate when the filter text ends without one.
        query.append(" ORDER BY BankName ");
        entityClass = Bank.class;
    }
}
