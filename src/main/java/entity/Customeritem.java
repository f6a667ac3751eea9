/*
 * Maps one customer-specific item price row, linking a Customer and an Item through entity
 * references and holding a Double price. The database generates the id on insert, so equality and
 * hashing behave differently before and after the row is first saved. Saving requires the
 * customer, the item and the price, checked in that order.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A customer's own price for an item, used by Sales instead of the list price.
 */
@Entity
@Table(name = "customeritem")
public class Customeritem extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY generation, the id stays null on a new object until the insert runs, so
     * getPrimarykey returns null before then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "CustomerItemID", nullable = false)
    private Long customerItemID;
    /**
     * optional = false declares both references mandatory in the mapping. getSaveError checks them
     * before a save so the user gets a named message.
     */
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode", nullable = false)
    @ManyToOne(optional = false)
    private Customer customerCode;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * The column is nullable in the mapping, but getSaveError requires a value. Zero and negative
     * prices are not rejected.
     */
    @Column(name = "Price")
    private Double price;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    public Customeritem() {
        // Only calls the inherited create(); customer, item and price all start null.
        create();
    }

    public Long getCustomerItemID() { return customerItemID; }

    public void setCustomerItemID(Long customerItemID) {
        Long old = this.customerItemID;
        this.customerItemID = customerItemID;
        changeSupport.firePropertyChange("customerItemID", old, customerItemID);
    }

    public Customer getCustomerCode() { return customerCode; }

    public void setCustomerCode(Customer customerCode) {
        Customer old = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", old, customerCode);
    }

    public Item getItemCode() { return itemCode; }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Double getPrice() { return price; }

    public void setPrice(Double price) {
        Double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
    }

    @Override
    public String getCreatedID() { return createdID; }

    @Override
    public void setCreatedID(String createdID) {
        String old = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", old, createdID);
    }

    @Override
    public Date getCreatedDate() { return createdDate; }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date old = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", old, createdDate);
    }

    @Override
    public String getUpdatedID() { return updatedID; }

    @Override
    public void setUpdatedID(String updatedID) {
        String old = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", old, updatedID);
    }

    @Override
    public Date getUpdatedDate() { return updatedDate; }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date old = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", old, updatedDate);
    }

    @Override
    public int hashCode() {
        // A new row hashes to 0, and its hash changes once the database generates the id.
        return customerItemID != null ? customerItemID.hashCode() : 0;
    }

    // Unsaved rows (no id yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customeritem)) {
            return false;
        }
        Customeritem other = (Customeritem) object;
        // With no id of its own, this compares by reference. With an id, it compares ids, and an
        // unsaved other gives false because Long.equals(null) is false. For example, two loaded
        // copies with id 7 are equal.
        return this.customerItemID == null ? this == other : this.customerItemID.equals(other.customerItemID);
    }

    @Override
    public String toString() {
        // String concatenation renders a missing item as the text null instead of throwing;
        // otherwise it uses the Item's toString.
        return "" + itemCode;
    }

    @Override
    public Object getPrimarykey() {
        return customerItemID;
    }

    @Override
    public String getSaveError() {
        // The order decides which message appears: a row with no customer and no price reports
        // only Customer. A price of 0.0 passes.
        if (customerCode == null) {
            return msgValueRequired("Customer");
        }
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        if (price == null) {
            return msgValueRequired("Price");
        }
        return msgNoError();
    }
}
