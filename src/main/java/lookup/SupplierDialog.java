/*
 * Builds the SQL for a supplier picker, showing code and name sorted by name, and maps rows to
 * Supplier.
 */
package lookup;

import entity.Supplier;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SupplierDialog extends LookupDialog {

    public SupplierDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Supplier List");
        query.append("SELECT SupplierCode 'Code' ");
        query.append(",SupplierName 'Name' ");
        query.append("FROM supplier ");
        // Only suppliers whose Status is 'A' are listed. A filter is appended after this and must
        // begin with AND or OR.
        query.append("WHERE Status = 'A' ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY SupplierName ");
        entityClass = Supplier.class;
    }
}
