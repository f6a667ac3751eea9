/*
 * Builds a stock card for one item: a date-ordered ledger of receipts, withdrawals and returns
 * with a running balance. The constructor assembles a three-part UNION ALL query. Its placeholders
 * are bound in the order itemCode, then siteCode and areaCode when given, repeated once per part.
 * format reads the loaded rows, computes the Balance column from top to bottom and only afterwards
 * drops rows outside dateStart and dateEnd, so earlier movements still count toward the balance of
 * the first visible row.
 */
package lookup;

import java.awt.Frame;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class StockCardDialog extends LookupDialog {

    /**
     * Optional period bounds; either may be null to leave that side open. Only format uses them,
     * to hide rows; the query ignores them.
     */
    Date dateStart;
    Date dateEnd;
 /**
  * Rounds to two decimals by scaling by 100 and applying Math.round: 3.14159 becomes 314.159,
  * rounds to 314 and returns 3.14. A null input returns null.
  */
 public static Double round2(Double num) {
        if(num==null){
            return null;
        }
        double result = num*100;
        result = Math.round(result);
        result = result /100;
        return result;
    }

    public StockCardDialog(Frame parent, String areaCode, String siteCode, String itemCode, Date dateStart, Date dateEnd ,EntityManager entityManager) {
        super(parent,entityManager);
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.setTitle("Stock Card");

        // The first part gives one In row per receiving document and cut size. Its aliases name
        // the columns of the whole union: System #, Date, Supplier / Customer, Document #,
        // Cutsize, In, Out, Balance, Price and User.
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        query.append("         ,CONCAT(CutSize ,' ', upper(Unit)) 'Cutsize' ");
        // An uncut line counts its ReceivedQuantity. A cut line counts CutSize divided by the item
        // conversion factor chosen by the unit code, rounded to two places before summing. For
        // example, CutSize 6 with unit F and Conversion 20 gives 0.30.
        query.append("             ,ROUND( SUM(case when CutSize is null then ReceivedQuantity else ");
        query.append("                  round((CutSize / (case  when Unit = 'F' THEN item.Conversion   ");
        query.append("                     when Unit = 'I' THEN item.Conversion1 ");
        query.append("                     when Unit = 'M' THEN item.Conversion2 ");
        query.append("                     when Unit = 'C' THEN item.Conversion3 end)),2) end) ,2) ");
        query.append("                    as 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = receiving.ItemCode ");
        query.append("    LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // The site table is joined only when an area is requested, because the area test below
        // needs site.AreaCode. The same pattern repeats in each part, each joining on its own site
        // column.
        if(areaCode != null){        
            query.append("  join site  " );
            query.append("  on site.siteCode = receivingsummary.siteCode " );
        }        
        query.append("     WHERE receivingsummary.Status = 'A' ");      
        query.append("    AND receiving.ItemCode = ? ");
        queryParameters.add(itemCode);
        if (siteCode != null) {
            query.append("      AND receivingsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        if(areaCode != null){        
            query.append("      AND site.AreaCode = ? ");
            queryParameters.add(areaCode);
        }
        // Grouping by document and CutSize keeps separate rows for different cut sizes within one
        // receipt.
        query.append(" GROUP BY receiving.ReceivingNo,CutSize ");
        query.append("    UNION ALL ");
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,withdrawalsummary.DocumentDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,CONCAT(withdrawal.CutSize ,' ' , upper(withdrawal.CutUnit)) ");
        query.append("         ,NULL ");
         // Out uses the same conversion as In, keyed on CutUnit instead of Unit.
         query.append("             ,ROUND( SUM(case when CutSize is null then ReleasedQuantity else ");
        query.append("                  round((CutSize / (case  when CutUnit = 'F' THEN item.Conversion   ");
        query.append("                     when CutUnit = 'I' THEN item.Conversion1 ");
        query.append("                     when CutUnit = 'M' THEN item.Conversion2 ");
        query.append("                     when CutUnit = 'C' THEN item.Conversion3 end)),2) end),2) ");
        query.append("                    as 'Out' ");
        query.append("         ,NULL ");
        query.append("         ,withdrawal.Price ");
        query.append("         ,withdrawalsummary.PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        if(areaCode != null){        
            query.append("  join site  " );
            query.append("  on site.siteCode = withdrawal.siteCodeDetail " );
        }
       query.append("       WHERE withdrawalsummary.Status  = 'A' ");
        query.append("    AND  withdrawal.ItemCode = ? ");
        queryParameters.add(itemCode);
        if (siteCode != null) {
            query.append("      AND withdrawal.SiteCodeDetail = ? ");
            queryParameters.add(siteCode);
        }
        if(areaCode != null){        
            query.append("      AND site.AreaCode = ? ");
            queryParameters.add(areaCode);
        }
        // Lines without a positive released quantity are left out of the ledger.
        query.append("      AND ReleasedQuantity > 0 ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ,withdrawal.CutSize");
        query.append("    UNION ALL ");
        // Returns put their summed detail quantity in the sixth position, so they add to stock
        // through the In column.
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalreturn.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,SUM(withdrawalreturndetail.Quantity) ");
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
        if(areaCode != null){        
            query.append("  join site  " );
            query.append("  on site.siteCode = withdrawalreturn.siteCode " );
        }
        query.append("    WHERE withdrawalreturn.Status = 'A' AND ItemCode = ? ");
        queryParameters.add(itemCode);
        if (siteCode != null) {
            query.append("      AND withdrawalreturn.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        if(areaCode != null){        
            query.append("      AND site.AreaCode = ? ");
            queryParameters.add(areaCode);
        }
        query.append(" GROUP BY withdrawalreturn.ReturnNo   ");
        // Sorting by the second column orders the whole union by date, and the running balance in
        // format depends on that order.
        query.append(" ORDER BY 2 ");

        System.out.println(query.toString());

    }

    /**
     * Column positions follow the union's select list; Balance at 7 is rendered as a quantity.
     */
    protected void format() {
        AmountRenderer amountRenderer = new AmountRenderer();
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        this.table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        this.table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
        this.table.getColumnModel().getColumn(0).setPreferredWidth(100);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(80);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(150);
        // Each row adds In and subtracts Out, so In 10 followed by Out 3.5 gives balances of 10.0
        // and 6.5. The displayed balance is rounded with round2, while the unrounded sum carries
        // forward.
        double running = 0;
        for (int i = 0; i < this.table.getRowCount(); i++) {
            if (this.table.getValueAt(i, 5) != null) {
                running = running + Double.valueOf(this.table.getValueAt(i, 5).toString());
            }
            if (this.table.getValueAt(i, 6) != null) {
                running = running - Double.valueOf(this.table.getValueAt(i, 6).toString());
            }
            this.table.setValueAt(round2(running), i, 7);
        }
        // Rows outside the dates go once the balance has counted them.
        for (int i = this.table.getRowCount() - 1; i >= 0; i--) {
            // Walking from the last row down means a removal never shifts a row still to be
            // checked. Column 1 must hold a Date or null for this cast.
            Date date = (Date) this.table.getValueAt(i, 1);
            // Since && binds tighter than ||, a row goes when it is before dateStart or after
            // dateEnd; rows with a null date always stay. The model must be a DefaultTableModel
            // for the removal cast.
            if (date != null && (dateStart != null && date.before(dateStart) || dateEnd != null && date.after(dateEnd))) {
                ((DefaultTableModel) this.table.getModel()).removeRow(i);
            }
        }
        
        table.doLayout();
     

    }
}
