/*
 * Maps a discount row with a generated integer id, a description, an optional Double price and a
 * one-character status that starts at 'A'. Setters report changes through the inherited
 * changeSupport, and saving requires only a description. The id is null before the first insert,
 * so until then equality is by reference.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "discount")
public class Discount extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database generates this on insert, so a new Discount's id, and therefore getPrimarykey,
     * is null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "DiscountID", nullable = false)
    private Integer discountID;
    @Column(name = "DiscountDesc")
    private String discountDesc;
    /**
     * May stay null because getSaveError does not check it, so callers reading it must handle
     * null.
     */
    @Column(name = "Price")
    private Double price;
    /**
     * This is a primitive char set to 'A' by the constructor. setStatus accepts any character,
     * since nothing here limits the values.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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

    public Discount() {
        // Calls the inherited create() and then starts the discount at status 'A'; description and
        // price stay null.
        create();
        status = 'A';
    }

    public Integer getDiscountID() { return discountID; }

    public void setDiscountID(Integer discountID) {
        Integer old = this.discountID;
        this.discountID = discountID;
        changeSupport.firePropertyChange("discountID", old, discountID);
    }

    public String getDiscountDesc() { return discountDesc; }

    public void setDiscountDesc(String discountDesc) {
        String old = this.discountDesc;
        this.discountDesc = discountDesc;
        changeSupport.firePropertyChange("discountDesc", old, discountDesc);
    }

    public Double getPrice() { return price; }

    public void setPrice(Double price) {
        Double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
    }

    public char getStatus() { return status; }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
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
        // Returns 0 for a new discount; the hash changes once the id is generated.
        return discountID != null ? discountID.hashCode() : 0;
    }

    // Unsaved rows (no id yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Discount)) {
            return false;
        }
        Discount other = (Discount) object;
        // For example, two loaded discounts with id 3 are equal. Two new ones, both with a null
        // id, are equal only if they are the same object.
        return this.discountID == null ? this == other : this.discountID.equals(other.discountID);
    }

    @Override
    public String toString() {
        // Shows the description, which may be null on a new discount; getSaveError refuses to save
        // it in that state.
        return discountDesc;
    }

    @Override
    public Object getPrimarykey() {
        return discountID;
    }

    @Override
    public String getSaveError() {
        // Only the description is checked, so a discount with a null price or a status other than
        // 'A' still passes.
        if (isEmpty(discountDesc)) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
