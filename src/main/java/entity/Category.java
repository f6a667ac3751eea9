/*
 * Maps one row of the category table, keyed by a code the caller assigns, to a bean whose setters
 * report each change through the inherited changeSupport. Equality, hashing, display text and the
 * primary key all come from that one code. Saving is refused only when the code is empty.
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
@Table(name = "category")
public class Category extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database does not generate this value, so a new Category has no code until
     * setCategoryCode runs, and getSaveError refuses it until then.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CategoryCode", nullable = false)
    private String categoryCode;
    @Column(name = "Description")
    private String description;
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
     * Only calls the inherited create(); no field here gets a default, so description and code
     * stay null until they are set.
     */
    public Category() {
        create();
    }

    public String getCategoryCode() { return categoryCode; }

    public void setCategoryCode(String categoryCode) {
        // The previous value is kept so that listeners receive both old and new values; every
        // setter in this class follows the same keep, assign, fire order.
        String old = this.categoryCode;
        this.categoryCode = categoryCode;
        changeSupport.firePropertyChange("categoryCode", old, categoryCode);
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
        // A null code hashes to 0, which matches equals, where two categories that both lack a
        // code compare equal.
        return categoryCode != null ? categoryCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Category)) {
            return false;
        }
        Category other = (Category) object;
        // Codes are compared with String.equals, so "abc" and "ABC" are different categories.
        return this.categoryCode == null ? other.categoryCode == null : this.categoryCode.equals(other.categoryCode);
    }

    @Override
    public String toString() {
        // Returns the code itself, so a category without a code displays as null.
        return categoryCode;
    }

    @Override
    public Object getPrimarykey() {
        return categoryCode;
    }

    @Override
    public String getSaveError() {
        // Only the code is checked; a category with a code but no description still passes and
        // gets msgNoError().
        if (isEmpty(categoryCode)) {
            return msgValueRequired("Code");
        }
        return msgNoError();
    }
}
