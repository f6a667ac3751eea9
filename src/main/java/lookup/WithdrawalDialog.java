/*
 * Lists withdrawal lines for picking, with optional customer, site and extra filter conditions, a
 * payment mode, and formatted result columns. The constructor appends conditions to the inherited
 * query, binds customerCode and siteCode in placeholder order, and names Withdrawal as the entity
 * class.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalDialog extends LookupDialog {

    /**
     * Selects either the unpaid-balance conditions or the discount exclusion in the constructor.
     */
    boolean isPayment;

    public WithdrawalDialog(Frame parent,  String customerCode, boolean isPayment, String siteCode, String filter,EntityManager entityManager) {
        super(parent,entityManager);
        this.isPayment = isPayment;
        this.setTitle("DR List");

        query.append("SELECT withdrawal.WithdrawalID 'ID' ");
        query.append(",withdrawalsummary.WithdrawalNo 'System #' ");
        // Walk-in customers show WalkinName instead of the customer record's name.
        query.append(",CASE WHEN CustomerName LIKE  '%WALK-IN%' then WalkinName else CustomerName end 'Customer' ");
        query.append(",withdrawalsummary.DocumentNo 'DR #' ");
        query.append(",DeliveryDate 'DR Date' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",withdrawal.ReceivedQuantity 'Quantity' ");
        query.append(",withdrawal.Price ");
        query.append(",withdrawal.Amount 'Amount' ");
        query.append("FROM withdrawal ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("JOIN customer ");
        query.append("ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("LEFT JOIN receiving ");
        query.append("ON receiving.ReceivingID = withdrawal.ReceivingID ");
        // The always-true 1 = 1 lets every following condition start with AND, whether or not
        // earlier ones were added.
        query.append("WHERE 1 = 1 ");
        query.append(" AND withdrawal.ReceivedQuantity > 0 ");
        if (customerCode != null) {
            query.append("AND withdrawalsummary.CustomerCode = ? ");
            queryParameters.add(customerCode);
        }
        // In payment mode, only status A lines with a nonzero Amount minus PaidAmount appear; for
        // example, Amount 100 with PaidAmount 40 leaves 60 and is listed. Otherwise, lines of the
        // DISCOUNT item group are hidden.
        if (this.isPayment) {
            query.append("AND withdrawalsummary.Status = 'A' ");
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        } else {
            query.append("AND ItemGroupCode <> 'DISCOUNT' ");
        }
        if (siteCode != null) {
            query.append("AND withdrawalsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        
        // The filter is appended as raw SQL just before ORDER BY, so it must start with AND and
        // end with a space.
        if (filter != null) {
           
            query.append(filter);
        }
        query.append("ORDER BY CustomerName, withdrawalsummary.DocumentNo, ItemDesc, ItemSpecs ");
        
        this.entityClass = Withdrawal.class;
    }
    
    protected void format() {
        // A max width of 0 hides the ID column while keeping it in the model.
        this.table.getColumnModel().getColumn(0).setMaxWidth(0);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(130);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(130);
        this.table.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
        this.table.getColumnModel().getColumn(5).setPreferredWidth(250);
        this.table.getColumnModel().getColumn(6).setPreferredWidth(200);
        this.table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
        this.table.getColumnModel().getColumn(8).setCellRenderer(new AmountRenderer());
        this.table.getColumnModel().getColumn(9).setCellRenderer(new AmountRenderer());
    }
}
