/*
 * Lists active receiving lines of type CUT that still have more than 0.01 left after issues, with
 * cut size and cut number, for picking by ID. The constructor builds the SQL and its parameters
 * for LookupDialog.loadData, with optional site and customer conditions. format narrows the ID,
 * Size and Cut Size columns.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ReceivingCutDialog extends LookupDialog {
    public ReceivingCutDialog(Frame parent, String siteCode, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        this.setTitle("Receiving List");

        // Quoted aliases become the table headers, and format relies on this column order.
        query.append("SELECT ReceivingID 'ID'");
        query.append(",itemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",Size 'Size' ");
        // Shows the cut size followed by a unit word chosen from the one-letter Unit code, so
        // CutSize 6 with Unit 'F' appears as "6 ft/s".
        query.append(",CONCAT(receiving.CutSize , ' ' , ( case when receiving.Unit = 'I' then 'inch/s' ");
        query.append(" when receiving.Unit = 'F' then 'ft/s' "); 
        query.append(" when receiving.Unit = 'M' then 'mtr/s'  ");
        query.append(" when receiving.Unit = 'C' then 'cm/s' end ) ");                
        query.append(" ) 'Cut Size' "); 
        query.append(",receivingsummary.receivingNo 'Cut No' ");        
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",receivingsummary.ReceiptNo 'Remarks' ");
        query.append(",ReceivedQuantity - IssuedQuantity 'Quantity' ");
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
        query.append("AND receivingsummary.TypeCode = 'CUT' "); 
        query.append("AND ReceivedQuantity - IssuedQuantity > 0.01 ");
        // The condition stops after ActualReceivedDate, so the filter text appended next is
        // expected to complete that comparison.
        query.append("AND receivingsummary.ActualReceivedDate ");
        
        if (filter != null) {
            query.append(filter);
        }
        // Each optional condition appends its placeholder and adds its value in the same step,
        // keeping queryParameters aligned with the ? marks.
        if (siteCode != null) {
            query.append(" AND receivingsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        if (customerCode != null) {
            query.append(" AND receiving.CustomerCode = ? ");
            queryParameters.add(customerCode);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Receiving.class;
    }
    
    @Override
    protected void format() {
        // Indices follow the SELECT order: 0 is ID, 4 is Size, 5 is Cut Size.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(4).setMaxWidth(90);
        table.getColumnModel().getColumn(5).setMaxWidth(90);
    }
}
