/*
 * Lists active receiving lines with more than 0.01 remaining, showing date, receiving number,
 * remaining quantity, price and amount, for picking by ID. The constructor builds the SQL for
 * LookupDialog.loadData with an optional site condition. format narrows the ID, Price and Amount
 * columns and draws Quantity, Price and Amount with AmountRenderer.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class ReceivingDialogForCost extends LookupDialog {
    public ReceivingDialogForCost(Frame parent, String siteCode, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        this.setTitle("Receiving List");

        // This order fixes the indices used in format: 0 ID, 1 Date, 2 RR No, 3 Quantity, 4 Price,
        // 5 Amount.
        query.append("SELECT ReceivingID 'ID'");
        query.append(",DeliveryDate 'Date' ");
        query.append(",receiving.ReceivingNo 'RR No' ");
        query.append(",ReceivedQuantity - IssuedQuantity 'Quantity' ");
        query.append(",receiving.Price 'Price' ");
        query.append(",receiving.Amount 'Amount' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("LEFT JOIN customer ");
        query.append("ON customer.CustomerCode = receiving.CustomerCode ");
        query.append("WHERE receivingsummary.Status = 'A' ");
        query.append("AND itemgroup.Inventory > 0 ");
        query.append("AND ReceivedQuantity - IssuedQuantity > 0.01 ");
        
        if (filter != null) {
            query.append(filter);
        }
        if (siteCode != null) {
            query.append(" AND receivingsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        // Sorting by item columns works without selecting them because item is joined above.
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Receiving.class;
    }
    
    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(4).setMaxWidth(90);
        table.getColumnModel().getColumn(5).setMaxWidth(90);
        // Columns 3 to 5 hold Quantity, Price and Amount, so all three numeric columns share the
        // amount renderer.
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
    }
}
