/*
 * Builds a stock card for one item as a four-part UNION ALL of non-cut receipts, cut receipts,
 * withdrawals and returns, using raw quantity sums with no unit conversion. The constructor binds
 * itemCode, then siteCode if given, once per part, in placeholder order. format fills a running
 * Balance down the date-sorted rows, then removes rows outside dateStart and dateEnd, so movements
 * before the period still shape the balance shown.
 */
package lookup;

import java.awt.Frame;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class StockCardDialogOld extends LookupDialog {

    /**
     * Optional period bounds, used only in format; null leaves that side unbounded.
     */
    Date dateStart;
    Date dateEnd;

    public StockCardDialogOld(Frame parent, String siteCode, String itemCode, Date dateStart, Date dateEnd ,EntityManager entityManager) {
        super(parent,entityManager);
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.setTitle("Stock Card");

        // Non-CUT receipts give one row per receiving document with a NULL cut size. The aliases
        // here name the columns of the whole union.
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,DocumentDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        query.append("         ,NULL 'Cutsize' ");
        query.append("         ,SUM(ReceivedQuantity) 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        // The inner join with supplier drops any receipt whose SupplierCode has no supplier row.
        // The withdrawal and return parts do the same with customer.
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("     WHERE receivingsummary.Status = 'A' ");
        // TypeCode splits the receipts: this part takes every type except CUT, and the next part
        // takes only CUT.
        query.append("     AND  TypeCode != 'CUT'  ");
        query.append("    AND ItemCode = ? ");
        // Each placeholder in the query is matched by an add to queryParameters right after it,
        // which keeps the bind order equal to the text order.
        queryParameters.add(itemCode);
        if (siteCode != null) {
            query.append("      AND SiteCode = ? ");
            queryParameters.add(siteCode);
        }
 
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append("    UNION ALL ");
        // CUT receipts are grouped by document and CutSize, so each cut size within a receipt gets
        // its own In row with its received quantity summed.
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,DocumentDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        query.append("         ,CONCAT(CutSize ,' ', upper(Unit)) 'Cutsize' ");
        query.append("         ,SUM(ReceivedQuantity) 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("     WHERE receivingsummary.Status = 'A' ");
        query.append("     AND  TypeCode = 'CUT'  ");
        query.append("    AND ItemCode = ? ");
        queryParameters.add(itemCode);
        if(siteCode!= null){
            query.append("      AND SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        query.append(" GROUP BY receiving.ReceivingNo,CutSize ");
        query.append("    UNION ALL ");
        // Withdrawals fill the Out column with their summed ReleasedQuantity per withdrawal
        // number, counting only lines with a positive released quantity.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,withdrawalsummary.DocumentDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,CONCAT(withdrawal.CutSize ,' ' , upper(withdrawal.CutUnit)) ");
        query.append("         ,NULL ");
        query.append("         ,SUM(ReleasedQuantity) ");
        query.append("         ,NULL ");
        query.append("         ,withdrawal.Price ");
        query.append("         ,withdrawalsummary.PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        // Receiving and receivingsummary are left joined, so withdrawals without a linked
        // receiving line still appear.
        query.append("     LEFT JOIN receiving ");
        query.append("       ON receiving.ReceivingID = withdrawal.ReceivingID ");
        query.append("     LEFT JOIN receivingsummary ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("       WHERE withdrawalsummary.Status  = 'A' ");
        query.append("    AND  withdrawal.ItemCode = ? ");
        queryParameters.add(itemCode);
        if (siteCode != null) {
            query.append("      AND SiteCodeDetail = ? ");
            queryParameters.add(siteCode);
        }
        query.append("      AND ReleasedQuantity > 0 ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("    UNION ALL ");
        // Returns are not grouped, so each return detail line is its own row and adds its Quantity
        // through the In column position.
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalreturn.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,withdrawalreturndetail.Quantity ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,withdrawal.Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalreturn ");
        query.append("     JOIN withdrawalreturndetail ");
        query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("    WHERE withdrawalreturn.Status = 'A' AND ItemCode = ? ");
        queryParameters.add(itemCode);
        if (siteCode != null) {
            query.append("      AND SiteCode = ? ");
            queryParameters.add(siteCode);
        }

        // Ordering by the second column sorts the combined rows by date, so the balance
        // accumulates in time order.
        query.append(" ORDER BY 2 ");

    }

    /**
     * Columns 4 to 6 use the quantity renderer; Balance at 7 uses the amount renderer.
     */
    protected void format() {
        AmountRenderer amountRenderer = new AmountRenderer();
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        this.table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        this.table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        this.table.getColumnModel().getColumn(0).setPreferredWidth(100);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(80);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(150);
        // The balance sums In minus Out row by row without rounding, so In 5 followed by Out 2
        // gives 5.0 and 3.0.
        double running = 0;
        for (int i = 0; i < this.table.getRowCount(); i++) {
            if (this.table.getValueAt(i, 5) != null) {
                running = running + Double.valueOf(this.table.getValueAt(i, 5).toString());
            }
            if (this.table.getValueAt(i, 6) != null) {
                running = running - Double.valueOf(this.table.getValueAt(i, 6).toString());
            }
            this.table.setValueAt(running, i, 7);
        }
        // A row is removed when its date is earlier than dateStart or later than dateEnd. Rows
        // with a null date stay, and a null bound skips its test.
        for (int i = 0; i < this.table.getRowCount(); i++) {
            if (this.table.getValueAt(i, 1) != null) {
                if (dateStart != null && dateStart.after((Date) this.table.getValueAt(i, 1))) {
                    ((DefaultTableModel) this.table.getModel()).removeRow(i);
                    // After removeRow the next row slides into index i, so stepping back one makes
                    // the loop check that row instead of skipping it.
                    i--;
                } else if (dateEnd != null && dateEnd.before((Date) this.table.getValueAt(i, 1))) {
                    ((DefaultTableModel) this.table.getModel()).removeRow(i);
                    i--;
                }
            }
        }
        table.doLayout();
    }
}
