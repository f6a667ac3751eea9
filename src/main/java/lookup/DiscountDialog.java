/*
 * Lists discounts whose Status is 'A' by ID, description and price, maps a picked row to Discount,
 * and sets bCache to false.
 */
package lookup;

import entity.Discount;

import javax.persistence.EntityManager;

public class DiscountDialog extends LookupDialog {

    /**
     * Passes a null site code to the four-argument constructor.
     */
    public DiscountDialog(java.awt.Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }
    
    public DiscountDialog(java.awt.Frame parent, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;
        setTitle("Discount List");
        query.append("SELECT DiscountID 'ID' ");
        query.append(",DiscountDesc 'Description' ");
        query.append(",Price 'Price' ");
        query.append("FROM discount ");
        query.append("WHERE Status = 'A' ");
        entityClass = Discount.class;
    }
}
