/*
 * JPA entity for the access table, keyed by its code text. Each setter keeps the old value and
 * fires a property change through the inherited changeSupport, so bound views and any update
 * listener see every edit. The constructor stamps the creation audit fields. Equality, hash and
 * toString rest on the code alone, and getSaveError requires only the code.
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

/**
 * An access right by name, e.g. "Sales - Edit"; Usergroupaccess grants it to a group.
 */
@Entity
@Table(name = "access")
public class Access extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The code is both the primary key and the identity behind equals and hashCode, so changing it
     * on a record kept in a hash set hides the record there.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "AccessCode", nullable = false)
    private String accessCode;
    @Column(name = "Description")
    private String description;
    /**
     * Both creation columns are NOT NULL; create() in the constructor fills them, though the user
     * code is null when no one is logged in.
     */
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    /**
     * The update stamps stay null until update() is called.
     */
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * Every new instance gets the current user and time as its creation stamps.
     */
    public Access() {
        create();
    }

    public String getAccessCode() { return accessCode; }

    public void setAccessCode(String accessCode) {
        String old = this.accessCode;
        this.accessCode = accessCode;
        // The event fires after the assignment, so listeners read the new value from the bean;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        changeSupport.firePropertyChange("accessCode", old, accessCode);
    }

    public String getDescription() { return description; }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", old, description);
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
        // BaseEntity's update listener ignores properties starting with "updated", so this event
        // does not call update() again and loop.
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
        // A null code hashes to 0, which matches equals, where two null codes are equal.
        return accessCode != null ? accessCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null.
        if (!(object instanceof Access)) {
            return false;
        }
        Access other = (Access) object;
        return this.accessCode == null ? other.accessCode == null : this.accessCode.equals(other.accessCode);
    }

    @Override
    public String toString() {
        // Gives the code only, or null while it is unset.
        return accessCode;
    }

    @Override
    public Object getPrimarykey() {
        return accessCode;
    }

    @Override
    public String getSaveError() {
        // A blank or whitespace-only code fails; the description may be empty.
        if (isEmpty(accessCode)) {
            return msgValueRequired("Access Code");
        }
        return msgNoError();
    }
}
