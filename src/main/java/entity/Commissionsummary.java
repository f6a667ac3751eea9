/*
 * Maps a commission header row keyed by commissionNo and holds its Commission lines, whose amounts
 * it can add up into totalCommission. The line list is the inverse side of the relation, owned by
 * each Commission's commissionNo field. Persist, merge and refresh on the header cascade to the
 * lines, but removal does not. Setters for scalar fields fire change events through the inherited
 * changeSupport, while replacing the line list fires none.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Header of a salesman's commission lines (Commission); keeps their total.
 */
@Entity
@Table(name = "commissionsummary")
public class Commissionsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CommissionNo", nullable = false)
    private String commissionNo;
    /**
     * This is a primitive, so a new header starts at 0.0 and the column never receives null. It
     * changes only through setTotalCommission or recomputeTotalCommission.
     */
    @Basic(optional = false)
    @Column(name = "TotalCommission", nullable = false)
    private double totalCommission;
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
     * Because of mappedBy, adding a line to this list alone does not link it in the database. That
     * line's own commissionNo must also point at this header.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "commissionNo")
    private List<Commission> commissionList;

    public Commissionsummary() {
        create();
        // The list starts empty, so recomputeTotalCommission can run on a brand-new header and
        // yields 0.0.
        commissionList = new ArrayList<>();
    }

    public String getCommissionNo() { return commissionNo; }

    public void setCommissionNo(String commissionNo) {
        String old = this.commissionNo;
        this.commissionNo = commissionNo;
        changeSupport.firePropertyChange("commissionNo", old, commissionNo);
    }

    public double getTotalCommission() { return totalCommission; }

    public void setTotalCommission(double totalCommission) {
        double old = this.totalCommission;
        this.totalCommission = totalCommission;
        changeSupport.firePropertyChange("totalCommission", old, totalCommission);
    }

    public List<Commission> getCommissionList() { return commissionList; }

    public void setCommissionList(List<Commission> commissionList) {
        // Takes the caller's list reference as it is and fires no change event. If null is passed,
        // recomputeTotalCommission later throws a NullPointerException when it iterates.
        this.commissionList = commissionList;
    }

    // Called by Commission.recomputeAmount: totalCommission = the sum of the lines' amounts.
    public void recomputeTotalCommission() {
        // For example, lines with amounts 120.5 and 79.5 give 200.0, which is written through
        // setTotalCommission so listeners see the change. An empty list gives 0.0.
        double total = 0;
        for (Commission c : commissionList)
            total += c.getAmount();
        setTotalCommission(total);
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
        // A header with no number hashes to 0, and its hash changes once commissionNo is assigned.
        return commissionNo != null ? commissionNo.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Commissionsummary)) {
            return false;
        }
        Commissionsummary other = (Commissionsummary) object;
        // If either side lacks a number, this falls back to reference identity, so two distinct
        // new headers never compare equal. Otherwise the two numbers decide.
        return commissionNo == null || other.commissionNo == null ? this == other : commissionNo.equals(other.commissionNo);
    }

    @Override
    public Object getPrimarykey() { return commissionNo; }

    @Override
    public String toString() {
        return commissionNo;
    }

    @Override
    public String getSaveError() {
        // Performs no checks, so any header, even one without a commissionNo, is reported as
        // having no error.
        return msgNoError();
    }
}
