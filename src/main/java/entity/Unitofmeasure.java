/*
 * Maps the unitofmeasure table to a JPA entity keyed by its unit code, with a description and
 * audit columns for creation and last update. Every new instance runs the inherited create(), and
 * each setter stores the value and then reports the old and new values through changeSupport, so
 * bound views follow edits. Equality, hashing, the key and the text form all come from
 * unitOfMeasureCode, and getSaveError blocks a save only when that code is empty.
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
@Table(name = "unitofmeasure")
public class Unitofmeasure extends BaseEntity implements Serializable {

    /**
     * Fixed serialization version; serialized copies load as long as it stays the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the caller, not generated, so it has to be present before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "UnitOfMeasureCode", nullable = false)
    private String unitOfMeasureCode;
    @Column(name = "UnitOfMeasureDesc")
    private String unitOfMeasureDesc;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    public Unitofmeasure() {
        // Also runs when the persistence provider creates instances for loaded rows. Field-level
        // mapping then writes the stored values directly, bypassing the setters and their events.
        create();
    }

    public String getUnitOfMeasureCode() { return unitOfMeasureCode; }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        // The old value is captured first so listeners receive both the previous and the new code.
        String old = this.unitOfMeasureCode;
        this.unitOfMeasureCode = unitOfMeasureCode;
        changeSupport.firePropertyChange("unitOfMeasureCode", old, unitOfMeasureCode);
    }

    public String getUnitOfMeasureDesc() { return unitOfMeasureDesc; }

    public void setUnitOfMeasureDesc(String unitOfMeasureDesc) {
        String old = this.unitOfMeasureDesc;
        this.unitOfMeasureDesc = unitOfMeasureDesc;
        changeSupport.firePropertyChange("unitOfMeasureDesc", old, unitOfMeasureDesc);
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
        // The hash comes from the key alone. A unit with no code hashes to 0, and changing the
        // code while it is held in a hashed collection leaves it under the old hash.
        return unitOfMeasureCode != null ? unitOfMeasureCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unitofmeasure)) {
            return false;
        }
        Unitofmeasure other = (Unitofmeasure) object;
        // Two units with null codes compare equal. Otherwise the codes are compared with
        // String.equals, so "KG" and "kg" are different units.
        return this.unitOfMeasureCode == null ? other.unitOfMeasureCode == null : this.unitOfMeasureCode.equals(other.unitOfMeasureCode);
    }

    @Override
    public String toString() {
        // Returns the code, which is null on a new unit until setUnitOfMeasureCode is called.
        return unitOfMeasureCode;
    }

    @Override
    public Object getPrimarykey() {
        return unitOfMeasureCode;
    }

    @Override
    public String getSaveError() {
        // The description is optional, so only a missing code stops the save.
        if (isEmpty(unitOfMeasureCode)) {
            return msgValueRequired("Code");
        }
        return msgNoError();
    }
}
