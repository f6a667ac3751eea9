/*
 * Maps the system table to a JPA entity whose id the database generates and whose only data column
 * is a version string, plus audit columns. The no-argument constructor leaves every field unset
 * for the persistence provider to fill. System(true) runs the inherited create() and makes sure a
 * creator id is present. Setters report old and new values through changeSupport. Equality,
 * hashing and the key use systemID, toString shows the version, and getSaveError never blocks a
 * save.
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

/**
 * The one row of program data: the version the database is at.
 */
@Entity
@Table(name = "system")
public class System extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves the id null until the database inserts the row, which is why equals handles
     * a null id on its own.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SystemID", nullable = false)
    private Integer systemID;
    @Column(name = "Version")
    private String version;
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
     * Unlike the boolean constructor, this one does not call create(), so the audit fields stay
     * null until loaded values or setters fill them.
     */
    public System() {
    }

    // MainMDI creates the one row with System(true) before anyone has logged in, so the creator
    // is stamped as "SYSTEM" then.
    public System(boolean create) {
        // With false the object is built exactly like the no-argument constructor.
        if (create) {
            create();
            // Keeps any creator id that create() already set. Only when none was left does
            // "SYSTEM" go in. At 6 characters it fits the 15-character column, and since it is
            // written to the field directly, no change event fires.
            if (createdID == null) {
                createdID = "SYSTEM";
            }
        }
    }

    public Integer getSystemID() { return systemID; }

    public void setSystemID(Integer systemID) {
        Integer old = this.systemID;
        this.systemID = systemID;
        changeSupport.firePropertyChange("systemID", old, systemID);
    }

    public String getVersion() { return version; }

    public void setVersion(String version) {
        String old = this.version;
        this.version = version;
        changeSupport.firePropertyChange("version", old, version);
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
        // An unsaved row hashes to 0, which stays consistent with equals because such a row is
        // equal only to itself.
        return systemID != null ? systemID.hashCode() : 0;
    }

    // Unsaved rows (no id yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        // If this id is 7 and the other's is 7, the result is true. If the other is still unsaved,
        // 7.equals(null) gives false.
        return this.systemID == null ? this == other : this.systemID.equals(other.systemID);
    }

    @Override
    public String toString() {
        // Shows the version, which is null on a fresh row until setVersion is called.
        return version;
    }

    @Override
    public Object getPrimarykey() {
        return systemID;
    }

    @Override
    public String getSaveError() {
        // No field is required here, so any state is accepted for saving.
        return msgNoError();
    }
}
