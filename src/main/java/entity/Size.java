/*
 * Maps one row of the size table to a JPA entity keyed by its size code, with a description and
 * audit columns for who created and last updated the row. Each setter stores the new value and
 * then reports the old and new values through the inherited changeSupport, so anything bound to
 * the entity sees the edit. Equality, hashing, the primary key and the text form all come from
 * sizeCode, and getSaveError blocks a save only when that code is empty.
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
@Table(name = "size")
public class Size extends BaseEntity implements Serializable {

    /**
     * Fixed serialization version; serialized copies keep loading while it stays the same, even if
     * the fields change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The code is supplied by the caller, not generated, so it has to be set before the entity is
     * persisted.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SizeCode", nullable = false)
    private String sizeCode;
    @Column(name = "SizeDesc")
    private String sizeDesc;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    /**
     * TIMESTAMP keeps both the date and the time of day in the column.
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

    public Size() {
        // Runs for every new instance, including the ones the persistence provider builds when
        // loading rows. With field annotations the provider then writes the loaded values straight
        // into the fields, so no change events fire for them.
        create();
    }

    public String getSizeCode() { return sizeCode; }

    public void setSizeCode(String sizeCode) {
        // The old value is captured before the assignment so the event can carry both sides.
        String old = this.sizeCode;
        this.sizeCode = sizeCode;
        changeSupport.firePropertyChange("sizeCode", old, sizeCode);
    }

    public String getSizeDesc() { return sizeDesc; }

    public void setSizeDesc(String sizeDesc) {
        String old = this.sizeDesc;
        this.sizeDesc = sizeDesc;
        changeSupport.firePropertyChange("sizeDesc", old, sizeDesc);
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
        // The hash depends only on the key. A Size with no code hashes to 0, and changing the code
        // while the object sits in a HashSet or HashMap leaves it filed under the old hash.
        return sizeCode != null ? sizeCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Size)) {
            return false;
        }
        Size other = (Size) object;
        // Two instances with null codes compare equal, just as two instances with the code "S" do;
        // instanceof also accepts subclasses.
        return this.sizeCode == null ? other.sizeCode == null : this.sizeCode.equals(other.sizeCode);
    }

    @Override
    public String toString() {
        return sizeCode;
    }

    @Override
    public Object getPrimarykey() {
        return sizeCode;
    }

    @Override
    public String getSaveError() {
        // The code is the only required value, so a blank description still passes with
        // msgNoError.
        if (isEmpty(sizeCode)) {
            return msgValueRequired("Code");
        }
        return msgNoError();
    }
}
