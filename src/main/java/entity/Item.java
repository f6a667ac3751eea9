/*
 * Maps one row of the item table to a JPA entity holding an item's codes, descriptions, group,
 * size, two units of measure, four conversion factors, cost and two selling prices, plus audit
 * fields whose accessors override BaseEntity. Every scalar setter assigns the field and then hands
 * the property name, old value and new value to changeSupport. Purchasing, receiving and scheduled
 * price rows link to the item through lists whose child rows own the foreign key. checkEffectivity
 * copies due prices from itempriceList onto the item, getFullDescription builds display text, and
 * getSaveError vets the group and description before a save. Identity rests on itemCode alone.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "item")
public class Item extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key is assigned by the application, not generated, so setItemCode must run before the
     * entity is persisted; equals, hashCode, toString and getPrimarykey all read this field.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode", nullable = false)
    private String itemCode;
    @Column(name = "InternalCode")
    private String internalCode;
    @Column(name = "ItemDesc")
    private String itemDesc;
    @Column(name = "ItemSpecs")
    private String itemSpecs;
    /**
     * Required both by the mapping (optional=false, non-null column) and by getSaveError, which
     * checks it before the description.
     */
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Itemgroup itemGroupCode;
    /**
     * Optional; a null size just drops the size part from getFullDescription.
     */
    @JoinColumn(name = "Size", referencedColumnName = "SizeCode")
    @ManyToOne
    private Size size;
    @Column(name = "Type")
    private Character type;
    @Column(name = "Cost")
    private Double cost;
    @Column(name = "SellingPrice1")
    private Double sellingPrice1;
    @Column(name = "SellingPrice2")
    private Double sellingPrice2;
    /**
     * useUnit and buyUnit point at the same Unitofmeasure table through two different columns, so
     * each is set and changed on its own.
     */
    @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure useUnit;
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure buyUnit;
    @Column(name = "Conversion")
    private Float conversion;
    @Column(name = "Conversion1")
    private Float conversion1;
    @Column(name = "Conversion2")
    private Float conversion2;
    @Column(name = "Conversion3")
    private Float conversion3;
    /**
     * A primitive char, so it is never null; the constructor sets it to 'A' after create() has
     * run.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * The child rows own the foreign key through their itemCode field (mappedBy), so adding a row
     * here without also setting its itemCode does not link it in the database. Cascades cover
     * persist, merge and refresh but not remove, so deleting an item does not delete these rows.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "itemCode")
    private List<Purchasing> purchasingList = new ArrayList<>();
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "itemCode")
    private List<Receiving> receivingList = new ArrayList<>();
    /**
     * Holds the scheduled prices that checkEffectivity scans; it starts as an empty list so a new
     * item can be checked without a null test.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "itemCode")
    private List<Itemprice> itempriceList = new ArrayList<>();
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

    public Item() {
        create();
        status = 'A';
    }

    public String getItemCode() { return itemCode; }

    /**
     * Each scalar setter follows the same pattern: keep the old value, assign, then pass the
     * property name with the old and new values to changeSupport. The list setters below skip that
     * last step.
     */
    public void setItemCode(String itemCode) {
        String old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public String getInternalCode() { return internalCode; }

    public void setInternalCode(String internalCode) {
        String old = this.internalCode;
        this.internalCode = internalCode;
        changeSupport.firePropertyChange("internalCode", old, internalCode);
    }

    public String getItemDesc() { return itemDesc; }

    public void setItemDesc(String itemDesc) {
        String old = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", old, itemDesc);
    }

    public String getItemSpecs() { return itemSpecs; }

    public void setItemSpecs(String itemSpecs) {
        String old = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", old, itemSpecs);
    }

    public Itemgroup getItemGroupCode() { return itemGroupCode; }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup old = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", old, itemGroupCode);
    }

    public Size getSize() { return size; }

    public void setSize(Size size) {
        Size old = this.size;
        this.size = size;
        changeSupport.firePropertyChange("size", old, size);
    }

    public Character getType() { return type; }

    public void setType(Character type) {
        Character old = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", old, type);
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

    public Unitofmeasure getUseUnit() { return useUnit; }

    public void setUseUnit(Unitofmeasure useUnit) {
        Unitofmeasure old = this.useUnit;
        this.useUnit = useUnit;
        changeSupport.firePropertyChange("useUnit", old, useUnit);
    }

    public Unitofmeasure getBuyUnit() { return buyUnit; }

    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure old = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", old, buyUnit);
    }

    public Float getConversion() { return conversion; }

    public void setConversion(Float conversion) {
        Float old = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", old, conversion);
    }

    public Float getConversion1() { return conversion1; }

    public void setConversion1(Float conversion1) {
        Float old = this.conversion1;
        this.conversion1 = conversion1;
        changeSupport.firePropertyChange("conversion1", old, conversion1);
    }

    public Float getConversion2() { return conversion2; }

    public void setConversion2(Float conversion2) {
        Float old = this.conversion2;
        this.conversion2 = conversion2;
        changeSupport.firePropertyChange("conversion2", old, conversion2);
    }

    public Float getConversion3() { return conversion3; }

    public void setConversion3(Float conversion3) {
        Float old = this.conversion3;
        this.conversion3 = conversion3;
        changeSupport.firePropertyChange("conversion3", old, conversion3);
    }

    public char getStatus() { return status; }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public List<Purchasing> getPurchasingList() { return purchasingList; }

    /**
     * Replaces the list reference outright and fires no change event, unlike the scalar setters.
     */
    public void setPurchasingList(List<Purchasing> purchasingList) {
        this.purchasingList = purchasingList;
    }

    public List<Receiving> getReceivingList() { return receivingList; }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public List<Itemprice> getItempriceList() { return itempriceList; }

    public void setItempriceList(List<Itemprice> itempriceList) {
        this.itempriceList = itempriceList;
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

    // The item as messages name it: description, specs and size.
    public String getFullDescription() {
        // Example: description Bolt, specs M8 and a size whose description is 10mm give Bolt M8
        // 10mm; with no specs and no size the result is just Bolt.
        return itemDesc + (itemSpecs == null ? "" : " " + itemSpecs) + (size == null ? "" : " " + size.getSizeDesc());
    }

    // Applies the scheduled prices that are due (status 'N', effectivity date reached) in date
    // order, so the latest one wins, and marks each applied row 'A'. A null price in a row leaves
    // that price as it is. The caller commits.
    public void checkEffectivity() {
        // Due rows are collected first so they can be sorted before any price on the item is
        // touched.
        List<Itemprice> due = new ArrayList<>();
        for (Itemprice p : itempriceList) {
            // A row qualifies when its date is now or earlier, since after(now) is false for an
            // equal date. Rows with no date are never due and stay 'N', and rows already marked
            // 'A' are skipped, so an applied row is not applied again.
            if (p.getStatus() == 'N' && p.getEffectivityDate() != null && !p.getEffectivityDate().after(new Date())) {
                due.add(p);
            }
        }
        // Sorting ascending makes later dates overwrite earlier ones, and the list sort is stable,
        // so rows with the same date apply in list order. Example: a row from two days ago with
        // cost 10 and one from yesterday with cost 12 and no selling prices leave cost at 12 and
        // both selling prices as they were.
        due.sort(Comparator.comparing(Itemprice::getEffectivityDate));
        for (Itemprice p : due) {
            if (p.getCost() != null) setCost(p.getCost());
            if (p.getSellingPrice1() != null) setSellingPrice1(p.getSellingPrice1());
            if (p.getSellingPrice2() != null) setSellingPrice2(p.getSellingPrice2());
            // Each row's own update() runs after its status change; the item's update() follows
            // the loop and runs even when no row was due.
            p.setStatus('A');
            p.update();
        }
        update();
    }

    @Override
    public int hashCode() {
        // Matches equals: both use only itemCode, and a null code hashes to 0.
        return itemCode != null ? itemCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        // Two items that both have a null code compare equal here, unlike Memo and Payment, which
        // fall back to object identity.
        return this.itemCode == null ? other.itemCode == null : this.itemCode.equals(other.itemCode);
    }

    @Override
    public String toString() {
        // Returns the bare code, which is null for an item with no code yet.
        return itemCode;
    }

    @Override
    public Object getPrimarykey() {
        return itemCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and only the first missing value is reported: with both group and
        // description missing, only the Item Group message comes back.
        if (itemGroupCode == null) {
            return msgValueRequired("Item Group");
        }
        if (isEmpty(itemDesc)) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
