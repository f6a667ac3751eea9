/*
 * Maps one shipper row, keyed by a code with a name column, and overrides the audit accessors and
 * save check of BaseEntity. Each setter stores the value and then fires a change with old and new
 * values, and identity, hash, text form and primary key rest on the code alone.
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
@Table(name = "shipper")
public class Shipper extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ShipperCode", nullable = false)
    private String shipperCode;
    /**
     * Nullable column, but getSaveError refuses to pass without a name.
     */
    @Column(name = "ShipperName")
    private String shipperName;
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

    public Shipper() {
        // Only the inherited create() runs; code and name start null.
        create();
    }

    public String getShipperCode() { return shipperCode; }

    public void setShipperCode(String shipperCode) {
        // The old value is read before the field changes, so listeners receive both the prior and
        // the new code.
        String old = this.shipperCode;
        this.shipperCode = shipperCode;
        changeSupport.firePropertyChange("shipperCode", old, shipperCode);
    }

    public String getShipperName() { return shipperName; }

    public void setShipperName(String shipperName) {
        String old = this.shipperName;
        this.shipperName = shipperName;
        changeSupport.firePropertyChange("shipperName", old, shipperName);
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
        // Shippers without a code all hash to 0, which keeps hashing consistent with equals.
        return shipperCode != null ? shipperCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Shipper)) {
            return false;
        }
        Shipper other = (Shipper) object;
        // Two shippers whose codes are both null count as equal; otherwise the codes must match
        // exactly, case included.
        return this.shipperCode == null ? other.shipperCode == null : this.shipperCode.equals(other.shipperCode);
    }

    @Override
    public String toString() {
        // Null for a shipper with no code yet.
        return shipperCode;
    }

    @Override
    public Object getPrimarykey() {
        return shipperCode;
    }

    @Override
    public String getSaveError() {
        // Code is checked first and name second; the first gap found is the only one reported.
        if (isEmpty(shipperCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(shipperName)) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
