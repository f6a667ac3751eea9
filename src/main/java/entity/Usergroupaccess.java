/*
 * Maps one grant row that links a user group to an access code, with a status character, a
 * database-generated numeric key and audit fields. The grant owns the foreign keys of both links,
 * so it belongs to a group only once setGroupCode is called on it, whatever the group's list
 * holds. BaseForm's engine finds and locks it through getPrimarykey and checks it with
 * getSaveError before commit. Identity rests on the generated key, and unsaved grants are compared
 * by reference.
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
 * Grants an access code to a group while status is 'A'.
 */
@Entity
@Table(name = "usergroupaccess")
public class Usergroupaccess extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves the key to the database on insert, so it is null on any grant not yet
     * written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UserGroupAccessID", nullable = false)
    private Long userGroupAccessID;
    /**
     * This is the field named by Usergroup's mappedBy, so it is what writes the GroupCode column
     * of the row.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    @JoinColumn(name = "AccessCode", referencedColumnName = "AccessCode", nullable = false)
    @ManyToOne(optional = false)
    private Access accessCode;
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
     * status is set after create(), so every new grant starts active ('A'), as the class comment
     * requires for the access to count.
     */
    public Usergroupaccess() {
        create();
        status = 'A';
    }

    public Long getUserGroupAccessID() { return userGroupAccessID; }

    public void setUserGroupAccessID(Long userGroupAccessID) {
        Long old = this.userGroupAccessID;
        this.userGroupAccessID = userGroupAccessID;
        changeSupport.firePropertyChange("userGroupAccessID", old, userGroupAccessID);
    }

    public Usergroup getGroupCode() { return groupCode; }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup old = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", old, groupCode);
    }

    public Access getAccessCode() { return accessCode; }

    public void setAccessCode(Access accessCode) {
        Access old = this.accessCode;
        this.accessCode = accessCode;
        changeSupport.firePropertyChange("accessCode", old, accessCode);
    }

    public char getStatus() { return status; }

    /**
     * The char is boxed to a Character when passed as the old and new values.
     */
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
        // Every unsaved grant hashes to 0, which stays consistent with equals because such grants
        // are equal only to themselves.
        return userGroupAccessID != null ? userGroupAccessID.hashCode() : 0;
    }

    // Unsaved rows (no id yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroupaccess)) {
            return false;
        }
        Usergroupaccess other = (Usergroupaccess) object;
        // For example, two new grants with null ids give a.equals(b) false and a.equals(a) true. A
        // saved grant with id 7 equals any instance with id 7, such as the managed copy that
        // performEdit puts in place of a detached one.
        return this.userGroupAccessID == null ? this == other : this.userGroupAccessID.equals(other.userGroupAccessID);
    }

    @Override
    public String toString() {
        // String concatenation renders the access code through its own toString, or gives the text
        // "null" when none is set, so this never returns null.
        return "" + accessCode;
    }

    @Override
    public Object getPrimarykey() {
        return userGroupAccessID;
    }

    @Override
    public String getSaveError() {
        // Only the access code is checked here. When one is set, msgNoError() is returned, which
        // performSave takes as passing.
        if (accessCode == null) {
            return msgValueRequired("Access Code");
        }
        return msgNoError();
    }
}
