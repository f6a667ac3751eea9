/*
 * Maps one row of the itemprice table to a JPA entity holding one scheduled change to an Item's
 * cost and selling prices, keyed by a database-generated id. A new row starts at 'N', and
 * Item.checkEffectivity later compares its date with now, copies its non-null prices onto the item
 * and flips its status. Setters assign and then pass old and new values to changeSupport.
 * getSaveError demands an item and a date before save, and equality uses the generated id once one
 * exists.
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
 * Prices an item takes from its effectivity date on (status 'N' until Item.checkEffectivity applies them, then 'A').
 */
@Entity
@Table(name = "itemprice")
public class Itemprice extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves the id null until the database inserts the row, so hashCode
     * returns 0 and equals falls back to identity for any unsaved row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemPriceID", nullable = false)
    private Long itemPriceID;
    /**
     * Owning side of Item.itempriceList; setting this field is what stores the link, and it is
     * required both by the mapping and by getSaveError.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    /**
     * TemporalType.DATE keeps only the day, so after a reload the time of day is gone and
     * checkEffectivity compares the start of that day with now.
     */
    @Column(name = "EffectivityDate")
    @Temporal(TemporalType.DATE)
    private Date effectivityDate;
    /**
     * Nullable wrapper types, so one row can change just some of the three prices.
     */
    @Column(name = "Cost")
    private Double cost;
    @Column(name = "SellingPrice1")
    private Double sellingPrice1;
    @Column(name = "SellingPrice2")
    private Double sellingPrice2;
    /**
     * Primitive char, never null; checkEffectivity compares it with 'N' exactly, so any other
     * value keeps the row from being applied.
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

    /**
     * status is set after create(), so a row built here starts at 'N' whatever create() did.
     */
    public Itemprice() {
        create();
        status = 'N';
    }

    public Long getItemPriceID() { return itemPriceID; }

    public void setItemPriceID(Long itemPriceID) {
        Long old = this.itemPriceID;
        this.itemPriceID = itemPriceID;
        changeSupport.firePropertyChange("itemPriceID", old, itemPriceID);
    }

    public Item getItemCode() { return itemCode; }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Date getEffectivityDate() { return effectivityDate; }

    public void setEffectivityDate(Date effectivityDate) {
        Date old = this.effectivityDate;
        this.effectivityDate = effectivityDate;
        changeSupport.firePropertyChange("effectivityDate", old, effectivityDate);
    }

    public Double getCost() { return cost; }

    public void setCost(Double cost) {
        Double old = this.cost;
        this.cost = cost;
        changeSupport.firePropertyChange("cost", old, cost);
    }

    public Double getSellingPrice1() { return sellingPrice1; }

    public void setSellingPrice1(Double sellingPrice1) {
        Double old = this.sellingPrice1;
        this.sellingPrice1 = sellingPrice1;
        changeSupport.firePropertyChange("sellingPrice1", old, sellingPrice1);
    }

    public Double getSellingPrice2() { return sellingPrice2; }

    public void setSellingPrice2(Double sellingPrice2) {
        Double old = this.sellingPrice2;
        this.sellingPrice2 = sellingPrice2;
        changeSupport.firePropertyChange("sellingPrice2", old, sellingPrice2);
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
        return itemPriceID != null ? itemPriceID.hashCode() : 0;
    }

    // Unsaved rows (no id yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemprice)) {
            return false;
        }
        Itemprice other = (Itemprice) object;
        // If this row has an id but the other does not, Long.equals(null) gives false, so the
        // result is false both ways and the comparison stays symmetric.
        return this.itemPriceID == null ? this == other : this.itemPriceID.equals(other.itemPriceID);
    }

    @Override
    public String toString() {
        // String concatenation turns a missing date into the text null and a set date into the
        // output of Date.toString.
        return "" + effectivityDate;
    }

    @Override
    public Object getPrimarykey() {
        return itemPriceID;
    }

    @Override
    public String getSaveError() {
        // Checks item before date and reports only the first gap; prices are not checked, so a row
        // with no prices at all passes.
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        if (effectivityDate == null) {
            return msgValueRequired("Effectivity Date");
        }
        return msgNoError();
    }
}
