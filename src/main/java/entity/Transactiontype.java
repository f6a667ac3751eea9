/*
 * Maps the transactiontype table to a JPA entity keyed by type code, holding a description, the
 * code of a number series, a one-character side and audit columns. New instances run the inherited
 * create(), and each setter stores its value and then reports the old and new values through
 * changeSupport. Equality, hashing, the key and toString all use typeCode, and getSaveError
 * requires both the type code and a series code before saving.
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
 * A document type; seriesCode is the series its numbers come from; type is the side: 'R' receiving,
 * 'W' withdrawal, 'B' both.
 */
@Entity
@Table(name = "transactiontype")
public class Transactiontype extends BaseEntity implements Serializable {

    /**
     * Fixed serialization version, so serialized copies stay readable as long as it is unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Supplied by the caller rather than generated, so it must be set before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TypeCode", nullable = false)
    private String typeCode;
    @Column(name = "Description")
    private String description;
    /**
     * A plain string column, not a mapped relationship, so JPA never resolves it to another entity
     * or loads anything through it.
     */
    @Column(name = "SeriesCode")
    private String seriesCode;
    /**
     * A primitive char can never be null, which suits the non-null column. No constructor sets it,
     * so it holds the zero char until setType runs.
     */
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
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

    public Transactiontype() {
        // The inherited create() runs for every instance, including ones built by the persistence
        // provider while loading.
        create();
    }

    public String getTypeCode() { return typeCode; }

    public void setTypeCode(String typeCode) {
        // The previous code is saved first so the event can carry old and new values.
        String old = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", old, typeCode);
    }

    public String getDescription() { return description; }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", old, description);
    }

    public String getSeriesCode() { return seriesCode; }

    public void setSeriesCode(String seriesCode) {
        String old = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", old, seriesCode);
    }

    public char getType() { return type; }

    public void setType(char type) {
        char old = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", old, type);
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
        // Only the key feeds the hash. A type with no code hashes to 0, and renaming the code
        // while it sits in a HashSet strands it under the old hash.
        return typeCode != null ? typeCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transactiontype)) {
            return false;
        }
        Transactiontype other = (Transactiontype) object;
        // Two unsaved types with null codes compare equal. Otherwise the comparison is
        // String.equals, so "RR" and "rr" differ.
        return this.typeCode == null ? other.typeCode == null : this.typeCode.equals(other.typeCode);
    }

    @Override
    public String toString() {
        return typeCode;
    }

    @Override
    public Object getPrimarykey() {
        return typeCode;
    }

    @Override
    public String getSaveError() {
        // The first failure wins: code, then series. A type with code "RR" and no series fails on
        // Series. Description and type are not checked.
        if (isEmpty(typeCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(seriesCode)) {
            return msgValueRequired("Series");
        }
        return msgNoError();
    }
}
