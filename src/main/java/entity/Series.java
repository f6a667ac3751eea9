/*
 * Maps one series row: a code key, an optional description and a required integer lastNo, plus the
 * audit fields BaseEntity expects. Setters store the value and then fire an old/new property
 * change; equality, hash, text form and primary key use the code only. Nothing here advances
 * lastNo; it changes only through setLastNo, which fires its event like any other field.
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
 * A number series: the code is the prefix of the numbers, lastNo the last number given.
 */
@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false)
    private String seriesCode;
    @Column(name = "Description")
    private String description;
    /**
     * Primitive int, so a new Series starts at 0 and this field never writes null to the column.
     */
    @Basic(optional = false)
    @Column(name = "LastNo", nullable = false)
    private int lastNo;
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

    public Series() {
        // Only the inherited create() runs; the code is null and lastNo 0 until set.
        create();
    }

    public String getSeriesCode() { return seriesCode; }

    public void setSeriesCode(String seriesCode) {
        String old = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", old, seriesCode);
    }

    public String getDescription() { return description; }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        changeSupport.firePropertyChange("description", old, description);
    }

    public int getLastNo() { return lastNo; }

    public void setLastNo(int lastNo) {
        // Capturing the old value first lets the event carry both counter values, for example 41
        // then 42.
        int old = this.lastNo;
        this.lastNo = lastNo;
        changeSupport.firePropertyChange("lastNo", old, lastNo);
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
        // A null code hashes to 0, agreeing with equals.
        return seriesCode != null ? seriesCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // Two series with null codes are equal; otherwise codes compare with String equals, so
        // case matters.
        return this.seriesCode == null ? other.seriesCode == null : this.seriesCode.equals(other.seriesCode);
    }

    @Override
    public String toString() {
        // Null until a code is set.
        return seriesCode;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    @Override
    public String getSaveError() {
        // Only the code is required; description may be empty and lastNo is accepted at any value,
        // negatives included.
        if (isEmpty(seriesCode)) {
            return msgValueRequired("Code");
        }
        return msgNoError();
    }
}
