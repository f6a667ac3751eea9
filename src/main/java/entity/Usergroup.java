/*
 * Maps one row of the usergroup table, keyed by a hand-entered group code, together with its
 * description, created and updated audit fields, and the access grants that point at it.
 * BaseForm's engine builds one through the no-argument constructor when adding, finds and locks it
 * through getPrimarykey when editing or deleting, and checks getSaveError before it persists and
 * commits. Persist, merge, refresh and remove all cascade from the group to its grants. Identity
 * rests on the group code alone.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "usergroup")
public class Usergroup extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "GroupCode", nullable = false)
    private String groupCode;
    @Column(name = "Description")
    private String description;
    /**
     * mappedBy makes Usergroupaccess.groupCode the side that writes the GroupCode column, so
     * adding a grant to this list alone stores no link; each grant needs setGroupCode. Because
     * REMOVE cascades, deleting a group through BaseForm.performDelete also removes its grants in
     * the same commit.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.REMOVE}, mappedBy = "groupCode")
    private List<Usergroupaccess> usergroupaccessList = new ArrayList<>();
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
     * groupCode stays null here, so getSaveError rejects the group until a code is typed in.
     * BaseForm.performAdd calls create() again on the instance it builds.
     */
    public Usergroup() {
        create();
    }

    public String getGroupCode() { return groupCode; }

    public void setGroupCode(String groupCode) {
        String old = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", old, groupCode);
    }

    public String getDescription() { return description; }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", old, description);
    }

    public List<Usergroupaccess> getUsergroupaccessList() { return usergroupaccessList; }

    public void setUsergroupaccessList(List<Usergroupaccess> usergroupaccessList) {
        this.usergroupaccessList = usergroupaccessList;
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
        // A null code hashes to 0, which matches equals treating two null codes as equal.
        return groupCode != null ? groupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroup)) {
            return false;
        }
        Usergroup other = (Usergroup) object;
        // Only the code is compared, so description and audit fields are ignored. Two new groups
        // that both lack a code count as equal to each other.
        return this.groupCode == null ? other.groupCode == null : this.groupCode.equals(other.groupCode);
    }

    @Override
    public String toString() {
        return groupCode;
    }

    @Override
    public Object getPrimarykey() {
        // BaseForm passes this value to find, both with a pessimistic lock on edit and plainly
        // when re-reading on cancel, so it has to be the String @Id value.
        return groupCode;
    }

    @Override
    public String getSaveError() {
        // BaseForm.performSave compares the returned text with msgNoError() using equals, so the
        // valid path must return exactly that value and never null.
        if (isEmpty(groupCode)) {
            return msgValueRequired("Code");
        }
        return msgNoError();
    }
}
