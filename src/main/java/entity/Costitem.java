/*
 * JPA entity for one cost price of an item over a date range, with creation and update audit
 * fields. Setters other than the one for the ID fire property changes through the inherited
 * changeSupport. Reading the cost price depends on the logged-in user's group, and writing zero is
 * ignored, so a 0 read by a non-admin and written back leaves the stored price as it was. Identity
 * rests on costID alone.
 */
package entity;

import common.LoginInfo;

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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class control the costitem table
 */
@Entity
@Table(name = "costitem")
@XmlRootElement
@NamedQueries(
        {@NamedQuery(name = "Costitem.findAll",
                query = "SELECT c FROM Costitem c")}
)
public class Costitem extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database on insert; null until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "CostID")
    private Integer costID;
    // Required item this cost belongs to, joined on ItemCode.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;     // item code
    @Column(name = "CostPrice")
    private double costPrice;   // cost price

    // Start and end are stored as dates without time, unlike the timestamp audit fields.
    @Column(name = "StartDate")
    @Temporal(TemporalType.DATE)
    private Date startDate;     // starting date
    @Column(name = "EndDate")
    @Temporal(TemporalType.DATE)
    private Date endDate;	 // ending date

    // CreatedID and CreatedDate are non-null columns, so they must be filled before the row is
    // written; the update pair may stay null.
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

    // Runs the inherited create(); the ID-only constructor skips it.
    public Costitem() {
        super.create();
    }

    public Costitem(Integer costID) {
        this.costID = costID;
    }

    public Integer getCostID() {
        return costID;
    }

    // Unlike the other setters, this fires no property change.
    public void setCostID(Integer costID) {
        this.costID = costID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        this.changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    // Needs a logged-in user whose group is set, since the chain is dereferenced without null
    // checks; only the group code "ADMIN", compared case-sensitively, sees the stored price, and
    // everyone else gets 0.
    public double getCostPrice() {
        if (LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN"))
            return costPrice;
        else
            return 0;
    }

    public void setCostPrice(double costPrice) {
        // Zero is ignored, so a price can never be set back to 0 here; any other value, negative
        // included, is stored and announced.
        if (costPrice == 0) return;
        double oldCostPrice = this.costPrice;
        this.costPrice = costPrice;
        this.changeSupport.firePropertyChange("costPrice", oldCostPrice, costPrice);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        Date oldStartDate = this.startDate;
        this.startDate = startDate;
        this.changeSupport.firePropertyChange("startDate", oldStartDate, startDate);
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        Date oldEndDate = this.endDate;
        this.endDate = endDate;
        this.changeSupport.firePropertyChange("endDate", oldEndDate, endDate);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        this.changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        this.changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        this.changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        this.changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // Hash and equality use costID only: two unsaved items, both with a null ID, are equal and
    // hash to 0, and every other field is ignored.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (costID != null ? costID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Costitem)) {
            return false;
        }
        Costitem other = (Costitem) object;
        if ((this.costID == null && other.costID != null) ||
                (this.costID != null && !this.costID.equals(other.costID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the ID, e.g. "entity.Costitem[ costID=7 ]".
        return "entity.Costitem[ costID=" + costID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return costID;
    }

    // Does no validation of its own and returns whatever msgNoError gives.
    @Override
    public String getSaveError() {
        return super.msgNoError();
    }

}
