/*
 * Builds the SQL for a lookup of received cut pieces that are still in stock, and sets column
 * widths for the result table. The constructor appends to the inherited query buffer and adds each
 * bound value to queryParameters right after its placeholder, so the bind order matches the text.
 * It then names Receiving as the entity class. format adjusts the result columns by position.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class StockCardCutDialog extends LookupDialog {

    public StockCardCutDialog(Frame parent, String siteCode, String filter,EntityManager entityManager) {
        super(parent,entityManager);
        this.setTitle("Receiving List");

        query.append("SELECT receiving.ReceivingID 'ID'");
        query.append(",receiving.ReceivingNo 'CUT #' ");
        query.append(",itemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",receivingsummary.ReceiptNo 'Remarks' ");
        query.append(",SizeDesc 'Size' ");
        // Cut Size joins the cut length with a unit label chosen from the unit code; a code other
        // than I, F, M or C leaves the CASE NULL.
        query.append(",CONCAT(receiving.CutSize , ' '  , ( case when receiving.Unit = 'I' then 'inch/s' " );
        query.append(" when receiving.Unit = 'F' then 'ft/s' ");
        query.append(" when receiving.Unit = 'M' then 'mtr/s'  ");
        query.append(" when receiving.Unit = 'C' then 'cm/s' end ) ");
        query.append(" ) 'Cut Size' " );
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",receiving.ReceivedQuantity 'Quantity' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("LEFT JOIN size ");
        query.append("ON item.Size = size.SizeCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("LEFT JOIN customer ");
        query.append("ON customer.CustomerCode = receiving.CustomerCode ");
        // This left join, together with the withdrawal.receivingID is null test below, keeps only
        // receiving lines that no withdrawal row points to.
        query.append("LEFT JOIN withdrawal ");
        query.append("ON withdrawal.ReceivingID = receiving.ReceivingID ");
        // only cuts that have not been withdrawn yet
        query.append("WHERE receivingsummary.Status = 'A' ");   
        query.append("AND itemgroup.Inventory > 0 ");            
        query.append("AND receivingsummary.TypeCode = 'CUT' ");        
        query.append("AND withdrawal.receivingID is null ");

        // The filter text is appended raw after the last AND condition, so it must begin with its
        // own connector such as AND, and end with a space before ORDER BY.
        if (filter != null) {
       
            query.append(filter);
        }
        if (siteCode != null) {
            query.append(" AND receivingsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        this.entityClass = Receiving.class;
       

    }
 
       /**
        * Positions follow the select list: 0 is ID, 6 is Size and 7 is Cut Size.
        */
       protected void format() {
        this.table.getColumnModel().getColumn(0).setMaxWidth(30);
        this.table.getColumnModel().getColumn(6).setMaxWidth(90);
        this.table.getColumnModel().getColumn(7).setMaxWidth(90);
    }
}
