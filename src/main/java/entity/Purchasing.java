/*
 * Maps one purchasing row, a line of a purchase order tied to its Purchasingsummary. setQuantity
 * and setPrice each report their own change and then recompute amount through setAmount, so
 * listeners see the input change first and the new amount after it. The database generates the key
 * on insert, and equals, hashCode and toString are built from that key. getSaveError checks
 * quantity before price and returns the first failure.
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
 * One purchase order line. Amount is kept equal to quantity times price.
 */
@Entity
@Table(name = "purchasing")
public class Purchasing extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PurchasingID", nullable = false)
    private Long purchasingID;
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false, precision = 22)
    private Double quantity;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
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
    @JoinColumn(name = "PurchasingNo", referencedColumnName = "PurchasingNo", nullable = false)
    @ManyToOne(optional = false)
    private Purchasingsummary purchasingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    // quantity is left null so getSaveError still asks for it.
    public Purchasing() {
        create();
        // Price and amount start at 0.0, so a fresh line passes the price check and shows a zero
        // amount.
        price = 0.0;
        amount = 0.0;
    }

    public Long getPurchasingID() { return purchasingID; }

    public void setPurchasingID(Long purchasingID) {
        Long old = this.purchasingID;
        this.purchasingID = purchasingID;
        changeSupport.firePropertyChange("purchasingID", old, purchasingID);
    }

    public Double getQuantity() { return quantity; }

    public void setQuantity(Double quantity) {
        Double old = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", old, quantity);
        // Runs after the quantity event, so the following amount event carries the product with
        // the new quantity.
        recomputeAmount();
    }

    public Double getPrice() { return price; }

    public void setPrice(Double price) {
        Double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
        // Same ordering as setQuantity: the price event first, then the recomputed amount.
        recomputeAmount();
    }

    public Double getAmount() { return amount; }

    public void setAmount(Double amount) {
        Double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
    }

    public Purchasingsummary getPurchasingNo() { return purchasingNo; }

    public void setPurchasingNo(Purchasingsummary purchasingNo) {
        Purchasingsummary old = this.purchasingNo;
        this.purchasingNo = purchasingNo;
        changeSupport.firePropertyChange("purchasingNo", old, purchasingNo);
    }

    public Item getItemCode() { return itemCode; }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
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
        return purchasingID != null ? purchasingID.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasing)) {
            return false;
        }
        Purchasing other = (Purchasing) object;
        return purchasingID == null || other.purchasingID == null ? this == other : purchasingID.equals(other.purchasingID);
    }

    @Override
    public Object getPrimarykey() { return purchasingID; }

    // A missing quantity or price gives 0.
    private void recomputeAmount() {
        // Example: quantity 3.0 and price 12.5 give 37.5. A null quantity gives 0.0 instead of
        // failing on unboxing.
        setAmount(quantity == null || price == null ? 0.0 : quantity * price);
    }

    @Override
    public String toString() {
        // Joins the header's string, which is its purchasingNo, and the id with a hyphen: header
        // PO1 with id 7 gives PO1-7, and an unsaved line ends in -null.
        return purchasingNo + "-" + purchasingID;
    }

    @Override
    public String getSaveError() {
        // The null test comes first, so the comparison with 0 never unboxes a null; negative
        // quantities pass.
        if (this.quantity == null || this.quantity == 0)
            return msgValueRequired("Quantity");
        // Only an explicit null fails here; a price of 0.0, the constructor's value, is accepted.
        if (this.price == null)
            return msgValueRequired("Price");
        return msgNoError();
    }
}
