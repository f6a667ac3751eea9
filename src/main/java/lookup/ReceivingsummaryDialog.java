/*
 * Builds the SQL for a receiving picker. It lists receipts whose Status is 'A', each with its
 * supplier name and site, and the list can be limited to one supplier and by a filter. Most recent
 * receipts come first, and format() renders the date column with DateRenderer.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class ReceivingsummaryDialog extends LookupDialog {

    /**
     * The filter comes before supplierCode here, the reverse of PurchasingDialog. Both are
     * Strings, so passing them swapped still compiles.
     */
    public ReceivingsummaryDialog(Frame parent, String filter, String supplierCode, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Receiving List");
        query.append("SELECT ReceivingNo 'System #' ");
        query.append(",ReceiptNo 'Receipt #' ");
        query.append(",ActualReceivedDate 'Date' ");
        query.append(",SupplierName 'Supplier' ");
        query.append(",SiteCode 'Site' ");
        query.append("FROM receivingsummary ");
        query.append("LEFT JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("WHERE receivingsummary.Status = 'A' ");
        if (supplierCode != null) {
            // The supplier code is bound through the placeholder and added as the first query
            // parameter.
            query.append("AND receivingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
        }
        if (filter != null) {
            query.append(filter);
        }
        // Receipts on the same day are ordered by ReceivingNo, highest first.
        query.append(" ORDER BY ActualReceivedDate DESC, ReceivingNo DESC ");
        entityClass = Receivingsummary.class;
    }

    @Override
    protected void format() {
        // Index 2 is ActualReceivedDate, which comes after System # and Receipt #. Reordering the
        // SELECT list means changing this index.
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
    }
}
