/*
 * Maps the terms table to a JPA entity keyed by term code, with a description, a one-character
 * type and audit columns. It also holds two inverse one-to-many lists of purchasing and withdrawal
 * summaries that point back at it. The scalar setters store the value and announce the old and new
 * values through changeSupport, while the list setters only swap the reference. Identity and
 * display follow termCode, and getSaveError requires both a code and a description.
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

/**
 * Payment terms; type 'M' cash, 'C' charged.
 */
@Entity
@Table(name = "terms")
public class Terms extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The code is given by the caller, not generated, so it must be set before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "TermCode", nullable = false)
    private String termCode;
    @Column(name = "TermDesc")
    private String termDesc;
    /**
     * A primitive char never holds null, which matches the non-null column. The constructor does
     * not set it, so it holds the zero char until setType is called.
     */
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    /**
     * mappedBy makes the summary's termCode field the owning side, so adding a summary here alone
     * writes no foreign key; the summary's termCode must be set as well. Persist, merge and
     * refresh cascade to the summaries, but removal does not, so deleting a Terms never deletes
     * them.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "termCode")
    private List<Purchasingsummary> purchasingsummaryList = new ArrayList<>();
    /**
     * Same ownership and cascade rules as the purchasing list: the withdrawal summary's termCode
     * field holds the link.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "termCode")
    private List<Withdrawalsummary> withdrawalsummaryList = new ArrayList<>();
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

    public Terms() {
        // The inherited create() runs for every new instance, including those the provider builds
        // while loading rows.
        create();
    }

    public String getTermCode() { return termCode; }

    public void setTermCode(String termCode) {
        String old = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", old, termCode);
    }

    public String getTermDesc() { return termDesc; }

    public void setTermDesc(String termDesc) {
        String old = this.termDesc;
        this.termDesc = termDesc;
        changeSupport.firePropertyChange("termDesc", old, termDesc);
    }

    public char getType() { return type; }

    public void setType(char type) {
        char old = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", old, type);
    }

    /**
     * Returns the held list itself, not a copy, so additions through it change this entity's list.
     */
    public List<Purchasingsummary> getPurchasingsummaryList() { return purchasingsummaryList; }

    public void setPurchasingsummaryList(List<Purchasingsummary> purchasingsummaryList) {
        // Unlike the scalar setters, this fires no change event, and a null argument is stored as
        // given.
        this.purchasingsummaryList = purchasingsummaryList;
    }

    public List<Withdrawalsummary> getWithdrawalsummaryList() { return withdrawalsummaryList; }

    public void setWithdrawalsummaryList(List<Withdrawalsummary> withdrawalsummaryList) {
        // Also swaps the reference without notifying listeners.
        this.withdrawalsummaryList = withdrawalsummaryList;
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
        // The hash follows the key only. A Terms with no code hashes to 0, and changing the code
        // inside a hashed collection leaves it filed under the old hash.
        return termCode != null ? termCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Terms)) {
            return false;
        }
        Terms other = (Terms) object;
        // Two Terms with null codes are equal; otherwise codes are compared with String.equals, so
        // case matters.
        return this.termCode == null ? other.termCode == null : this.termCode.equals(other.termCode);
    }

    @Override
    public String toString() {
        return termCode;
    }

    @Override
    public Object getPrimarykey() {
        return termCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked first, then the description. A Terms with code "30D" and a blank
        // description reports Description. Type is never checked.
        if (isEmpty(termCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(termDesc)) {
            return msgValueRequired("Description");
        }
        return msgNoError();
    }
}
