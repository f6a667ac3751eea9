/*
 * Maps the user table to a JPA entity keyed by user code, holding a name, a password, a required
 * link to a Usergroup, an optional link to a Site and audit columns. New instances run the
 * inherited create(). Each setter stores its value and then reports the old and new values through
 * changeSupport, including the two entity links. Equality, hashing and the key follow userCode,
 * while toString shows the name. getSaveError checks code, name, password and group in that order.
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
 * A user account; siteCode null means the user is not tied to a site. toString gives the name.
 */
@Entity
@Table(name = "user")
public class User extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Supplied by the caller, not generated, so it must be set before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false)
    private String userCode;
    @Column(name = "UserName")
    private String userName;
    @Column(name = "Password")
    private String password;
    /**
     * optional=false means every persisted user must reference a group. A many-to-one is fetched
     * eagerly by default, so loading a user also loads its group.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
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

    public User() {
        // create() runs for every instance, including those the provider builds while loading
        // rows.
        create();
    }

    public String getUserCode() { return userCode; }

    public void setUserCode(String userCode) {
        String old = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", old, userCode);
    }

    public String getUserName() { return userName; }

    public void setUserName(String userName) {
        String old = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", old, userName);
    }

    public String getPassword() { return password; }

    public void setPassword(String password) {
        String old = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", old, password);
    }

    public Usergroup getGroupCode() { return groupCode; }

    public void setGroupCode(Usergroup groupCode) {
        // The event carries whole Usergroup entities as old and new values, not codes.
        Usergroup old = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", old, groupCode);
    }

    public Site getSiteCode() { return siteCode; }

    public void setSiteCode(Site siteCode) {
        // A null argument is stored as given, so this setter is also how a user is detached from a
        // site.
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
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
        // Only the key feeds the hash. A user with no code hashes to 0, and changing the code
        // while the user sits in a hashed collection leaves it under the old hash.
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // Two users with null codes are equal. Otherwise codes are compared with String.equals, so
        // two users with the same name but different codes stay distinct.
        return this.userCode == null ? other.userCode == null : this.userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // Returns the name rather than the key, so two users can print alike while equals tells
        // them apart. The result is null while no name is set.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        // The first failure wins: a user with a code and a name but no password reports Password,
        // even if the group is also missing. The site is not checked because that link is
        // optional.
        if (isEmpty(userCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(userName)) {
            return msgValueRequired("Name");
        }
        if (isEmpty(password)) {
            return msgValueRequired("Password");
        }
        if (groupCode == null) {
            return msgValueRequired("Group");
        }
        return msgNoError();
    }
}
