/*
 * Lists receipts on terms of Type 'C', one row per receiving number with its summed unpaid
 * balance, for picking by receiving number. The constructor builds the grouped SQL for
 * LookupDialog.loadData, and format applies date and amount renderers to the Date and Balance
 * columns.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivingsummaryDialogForPayment extends LookupDialog {
    public ReceivingsummaryDialogForPayment(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
               
        this.setTitle("Receiving List");

        query.append("SELECT receiving.ReceivingNo 'System #'");
        query.append(",receivingsummary.ReceiptNo 'Receipt #'");
        query.append(",ActualReceivedDate 'Date' ");
        // With the GROUP BY below this adds Amount minus PaidAmount over every line sharing a
        // receiving number, so lines of 100 less 40 and 50 less 0 give 110.
        query.append(",SUM(Amount - PaidAmount) 'Balance' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("JOIN terms ");
        query.append("ON terms.TermCode = receivingsummary.TermCode ");
        // 1 = 1 lets every following condition begin with AND.
        query.append("WHERE 1 = 1 ");
        query.append("AND terms.Type = 'C' ");
        
        // Only with a supplier code are settled lines dropped; ABS also keeps lines whose balance
        // is below -0.01. The threshold is tested per line, before grouping.
        if (supplierCode != null) {
            query.append("AND receivingsummary.SupplierCode = ? ");
            queryParameters.add(supplierCode);
            query.append("AND ABS(Amount - PaidAmount) > 0.01 ");
        }
        
        // Placed before GROUP BY, so the filter can only add WHERE conditions.
        if (filter != null) {
            query.append(filter);
        }
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append(" ORDER BY ItemDesc");

        entityClass = Receiving.class;
    }
    
    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
    }
}
