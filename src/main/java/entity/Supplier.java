/*
 * Maps a supplier row to a JPA entity keyed by supplier code, with a name, a one-character status
 * and audit columns. New instances run the inherited create() and start with status 'A'. Every
 * setter stores its value and then announces the old and new values through changeSupport.
 * Identity and the text form follow supplierCode, and getSaveError reports the first empty value,
 * code before name, before a save is allowed.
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
@Table(name = "supplier")
public class Supplier extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The code is supplied by the caller rather than generated, so it must be filled in before
     * persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SupplierCode", nullable = false)
    private String supplierCode;
    @Column(name = "SupplierName")
    private String supplierName;
    /**
     * A primitive char can never be null, which matches the non-null column. Until something sets
     * it, it holds the zero char, so the constructor supplies a real starting value.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    /**
     * TIMESTAMP stores both the date and the time of day.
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

    public Supplier() {
        // create() runs first, then status is set. 'A' is therefore the starting status whatever
        // create() did. The field is written directly, so no change event fires for it.
        create();
        status = 'A';
    }

    public String getSupplierCode() { return supplierCode; }

    public void setSupplierCode(String supplierCode) {
        // Captured before the assignment so listeners get both the previous and the new code.
        String old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public String getSupplierName() { return supplierName; }

    public void setSupplierName(String supplierName) {
        String old = this.supplierName;
        this.supplierName = supplierName;
        changeSupport.firePropertyChange("supplierName", old, supplierName);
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
        // Only the key feeds the hash. A supplier with no code hashes to 0, and changing the code
        // after adding it to a hashed collection leaves it filed under the old hash.
        return supplierCode != null ? supplierCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Supplier)) {
            return false;
        }
        Supplier other = (Supplier) object;
        // Two unsaved suppliers with no code are equal, so a set keeps only one of them until
        // codes are assigned.
        return this.supplierCode == null ? other.supplierCode == null : this.supplierCode.equals(other.supplierCode);
    }

    @Override
    public String toString() {
        return supplierCode;
    }

    @Override
    public Object getPrimarykey() {
        return supplierCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure wins. A supplier missing both code and name
        // reports only Code. Status needs no check because it always holds some char.
        if (isEmpty(supplierCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(supplierName)) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
