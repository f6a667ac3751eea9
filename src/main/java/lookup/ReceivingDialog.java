/*
 * Lists active receiving lines in inventory item groups that still have more than 0.01 left after
 * issues, with group, description, specs and unit, for picking by ID. The short constructor passes
 * null site and customer codes, so only the filter narrows the rows. The default empty format is
 * kept.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ReceivingDialog extends LookupDialog {
    public ReceivingDialog(Frame parent, String filter, EntityManager entityManager){
        this(parent, null,null, filter,entityManager);
    }

    public ReceivingDialog(Frame parent, String siteCode, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        this.setTitle("Receiving List");

        query.append("SELECT ReceivingID 'ID'");
        query.append(",item.ItemGroupCode 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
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
        // Remaining quantity is received minus issued; lines with 0.01 or less left are hidden.
        query.append("AND ReceivedQuantity - IssuedQuantity > 0.01 ");
        
        // The filter text is appended unchanged, so it must bring its own leading AND and, when no
        // site code follows, a trailing space before ORDER BY.
        if (filter != null) {
            query.append(filter);
        }
        if (siteCode != null) {
            query.append(" AND receivingsummary.SiteCode = ? ");
            queryParameters.add(siteCode);
        }
        
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Receiving.class;
    }
}
