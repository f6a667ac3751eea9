/*
 * Builds the SQL for a purchase order picker. It lists orders whose Status is 'A', each with its
 * supplier's name, and the list can be narrowed to one supplier and by a caller's filter. Newest
 * orders come first, and format() hands the date column to DateRenderer.
 */
package lookup;

import entity.Purchasingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class PurchasingDialog extends LookupDialog {

    public PurchasingDialog(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Purchase Order List");
        query.append("SELECT PurchasingNo 'PO #' ");
        query.append(",PurchaseDate 'Date' ");
        query.append(",SupplierName 'Supplier' ");
        query.append(",Remarks 'Remarks' ");
        query.append("FROM purchasingsummary ");
        // LEFT JOIN keeps orders whose supplier code has no supplier row; for those, the Supplier
        // cell comes back null.
        query.append("LEFT JOIN supplier ");
        query.append("ON supplier.SupplierCode = purchasingsummary.SupplierCode ");
        query.append("WHERE purchasingsummary.Status = 'A' ");
        if (supplierCode != null) {
            // The supplier code goes in as a bound parameter, not as SQL text. It is the first
            // entry in queryParameters.
            query.append("AND purchasingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }
        if (filter != null) {
            query.append(filter);
        }
        // Orders on the same date are sorted by number, highest first.
        query.append(" ORDER BY PurchaseDate DESC, PurchasingNo DESC ");
        entityClass = Purchasingsummary.class;
    }

    @Override
    protected void format() {
        // Index 1 is Date, the second SELECT column. Adding a column before it would move the
        // renderer onto the wrong column.
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
    }
}
