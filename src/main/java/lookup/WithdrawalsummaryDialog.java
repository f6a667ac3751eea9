/*
 * Lists one row per withdrawal document with its outstanding amount for a given customer, limited
 * to status A documents whose terms type is C and sorted by delivery date. The constructor binds
 * customerCode as its only parameter. For payment use, it keeps only documents still owing more
 * than 0.01.
 */
package lookup;

import entity.Withdrawalsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class WithdrawalsummaryDialog extends LookupDialog {

    public WithdrawalsummaryDialog(Frame parent,String customerCode, String filter, boolean forPayment,EntityManager entityManager) {
        super(parent,entityManager);
        this.setTitle("DR List");

        query.append("  SELECT withdrawal.WithdrawalNo 'System #' ");
        // Rows that are not walk-ins show the CustomerCode here, not the customer name.
        query.append("  ,CASE WHEN CustomerName LIKE  '%WALK-IN%' then WalkinName else withdrawalsummary.CustomerCode end 'Customer' ");
        query.append("        ,DocumentNo 'Invoice #' ");
        query.append("        ,CounterNo 'Counter #' ");
        query.append("        ,DeliveryDate 'Date' ");
        query.append("        ,SUM(Amount - PaidAmount) 'Amount' ");
        query.append("    FROM withdrawalsummary ");
        query.append("    JOIN customer ");
        query.append("      ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        query.append("    JOIN withdrawal ");
        query.append("      ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("  JOIN terms  ");
        query.append("      ON terms.TermCode = withdrawalsummary.TermCode  ");
        query.append("   WHERE withdrawalsummary.Status = 'A' ");
        query.append("     AND withdrawalsummary.CustomerCode = ? ");
        queryParameters.add(customerCode);
    query.append("     AND terms.Type = 'C' ");
        // The filter is inserted before GROUP BY, so it narrows detail rows before the sums are
        // taken.
        if (filter != null) {
            query.append(filter);
        }
        query.append("GROUP BY withdrawal.WithdrawalNo ");
        // A document with 0.005 still owing is at or below the threshold and is left out.
        if(forPayment == true){
        query.append("  HAVING SUM(Amount - PaidAmount) > 0.01 ");
        }
        query.append("ORDER BY DeliveryDate ");
        this.entityClass = Withdrawalsummary.class;
    }

    
    /**
     * Column 4 is the delivery date and column 5 the outstanding sum.
     */
    protected void format() {
        this.table.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
        this.table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
    }
}
