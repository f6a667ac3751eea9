/*
 * Maps one salesman row, keyed by a code with a name column, and overrides the audit accessors and
 * save check of BaseEntity. Setters store the value and then fire a property change with old and
 * new values; equality, hash, text form and primary key all come from the code.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "salesman")
public class Salesman extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SalesManCode", nullable = false)
    private String salesManCode;
    /**
     * Nullable in the mapping, yet getSaveError requires a name.
     */
    @Column(name = "SalesManName")
    private String salesManName;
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

    public Salesman() {
        // Only the inherited create() runs; code and name start null, so getSaveError reports Code
        // until both are set.
        create();
    }

    public String getSalesManCode() { return salesManCode; }

    public void setSalesManCode(String salesManCode) {
        // The old value is kept before assignment so the event reports both sides.
        String old = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", old, salesManCode);
    }

    public String getSalesManName() { return salesManName; }

    public void setSalesManName(String salesManName) {
        String old = this.salesManName;
        this.salesManName = salesManName;
        changeSupport.firePropertyChange("salesManName", old, salesManName);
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
        // Uncoded salesmen hash to 0, consistent with equals treating two null codes as equal.
        return salesManCode != null ? salesManCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Salesman)) {
            return false;
        }
        Salesman other = (Salesman) object;
        // Unlike an unsaved Receivingsummary, two salesmen with null codes are equal here, so
        // unsaved instances collapse into one entry in a set.
        return this.salesManCode == null ? other.salesManCode == null : this.salesManCode.equals(other.salesManCode);
    }

    @Override
    public String toString() {
        // Null for an uncoded salesman.
        return salesManCode;
    }

    @Override
    public Object getPrimarykey() {
        return salesManCode;
    }

    @Override
    public String getSaveError() {
        // Code is checked before name, so only the first missing field is reported.
        if (isEmpty(salesManCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(salesManName)) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
