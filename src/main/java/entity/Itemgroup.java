/*
 * Maps one row of the itemgroup table to a JPA entity holding a group's code, description,
 * inventory kind and the Series used for numbering, plus audit fields whose accessors override
 * BaseEntity. Each setter assigns and then passes the old and new value to changeSupport.
 * Identity, hashing, toString and getPrimarykey all rest on the application-assigned
 * itemGroupCode. getSaveError checks code, description and series, in that order, before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An item group. inventory: 0 direct expense, 1 charges, 2 stock items; seriesCode numbers new items.
 */
@Entity
@Table(name = "itemgroup")
public class Itemgroup extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not generated, so the code must be set before persisting; getSaveError reports it when
     * empty.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ItemGroupCode", nullable = false)
    private String itemGroupCode;
    @Column(name = "ItemGroupDesc")
    private String itemGroupDesc;
    /**
     * A primitive int that the constructor leaves alone, so a new group starts at 0.
     */
    @Basic(optional = false)
    @Column(name = "Inventory", nullable = false)
    private int inventory;
    /**
     * Nullable in the mapping, yet getSaveError refuses a group without a series, so it is the
     * check before save, not the column, that demands one.
     */
    @JoinColumn(name = "SeriesCode", referencedColumnName = "SeriesCode")
    @ManyToOne
    private Series seriesCode;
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
     * Unlike Item and Itemprice, this constructor sets no status and leaves inventory at its
     * default.
     */
    public Itemgroup() {
        create();
    }

    public String getItemGroupCode() { return itemGroupCode; }

    public void setItemGroupCode(String itemGroupCode) {
        String old = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", old, itemGroupCode);
    }

    public String getItemGroupDesc() { return itemGroupDesc; }

    public void setItemGroupDesc(String itemGroupDesc) {
        String old = this.itemGroupDesc;
        this.itemGroupDesc = itemGroupDesc;
        changeSupport.firePropertyChange("itemGroupDesc", old, itemGroupDesc);
    }

    public int getInventory() { return inventory; }

    /**
     * The value is written as given; nothing in this setter limits it to the kinds listed above.
     */
    public void setInventory(int inventory) {
        int old = this.inventory;
        this.inventory = inventory;
        changeSupport.firePropertyChange("inventory", old, inventory);
    }

    public Series getSeriesCode() { return seriesCode; }

    public void setSeriesCode(Series seriesCode) {
        Series old = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", old, seriesCode);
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
        // A null code hashes to 0, and equals treats two groups that both have null codes as
        // equal.
        return itemGroupCode != null ? itemGroupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemgroup)) {
            return false;
        }
        Itemgroup other = (Itemgroup) object;
        return this.itemGroupCode == null ? other.itemGroupCode == null : this.itemGroupCode.equals(other.itemGroupCode);
    }

    @Override
    public String toString() {
        return itemGroupCode;
    }

    @Override
    public Object getPrimarykey() {
        return itemGroupCode;
    }

    @Override
    public String getSaveError() {
        // Only the first missing value is reported; an empty code hides a missing description or
        // series.
        if (isEmpty(itemGroupCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(itemGroupDesc)) {
            return msgValueRequired("Description");
        }
        if (seriesCode == null) {
            return msgValueRequired("Series");
        }
        return msgNoError();
    }
}
