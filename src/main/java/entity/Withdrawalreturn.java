/*
 * Maps the header of a customer return: its number key, return date, remarks, status, approval
 * data, audit fields, links to customer, site, preparing user and approving user, and its detail
 * lines. A new header starts as status 'N', prepared by the logged-in user at the logged-in site
 * and dated at the moment it is constructed. BaseForm's engine builds one through the constructor
 * on Add, locks it through getPrimarykey for edit or delete, and checks getSaveError before it
 * persists and commits. Persist, merge and refresh cascade to the detail lines, but removal does
 * not. Each line links back through its own returnNo field.
 */
package entity;

import common.LoginInfo;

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
 * A customer's return of sold lines (Withdrawalreturndetail). Once the status is 'A' the
 * returned quantities go back into the stock of the return's site.
 */
@Entity
@Table(name = "withdrawalreturn")
public class Withdrawalreturn extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The key has no generated value, so it must be set before persist; customSave, which
     * BaseForm.performSave runs just before persisting, is where a form can assign it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo", nullable = false)
    private String returnNo;
    /**
     * TIMESTAMP keeps the time of day, so the constructor's new Date() stores the moment of
     * creation. For that reason BaseForm's filters widen a "To" date with endOfDay.
     */
    @Basic(optional = false)
    @Column(name = "ReturnDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date returnDate;
    @Column(name = "Remarks")
    private String remarks;
    /**
     * BaseForm's statusRenderer shows 'N' as New and 'A' as Approved.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Both approval fields may be null and stay null until set.
     */
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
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
     * The column accepts null, but getSaveError demands a customer, so only a return with a
     * customer passes Save.
     */
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    /**
     * mappedBy puts the foreign key on Withdrawalreturndetail.returnNo, so each line added here
     * also needs setReturnNo. Without a REMOVE cascade, removing the header does not remove its
     * lines.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "returnNo")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;

    // Status 'N', the logged-in user and site, returned today.
    public Withdrawalreturn() {
        // The LoginInfo values are read once, here, so an existing return keeps its preparer and
        // site if the login changes later. The list is created so that lines can be added before
        // the first save.
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        returnDate = new Date();
        withdrawalreturndetailList = new ArrayList<>();
    }

    public String getReturnNo() { return returnNo; }

    public void setReturnNo(String returnNo) {
        String old = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", old, returnNo);
    }

    public Date getReturnDate() { return returnDate; }

    public void setReturnDate(Date returnDate) {
        Date old = this.returnDate;
        this.returnDate = returnDate;
        changeSupport.firePropertyChange("returnDate", old, returnDate);
    }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) {
        String old = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", old, remarks);
    }

    public char getStatus() { return status; }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public Date getApprovedDate() { return approvedDate; }

    public void setApprovedDate(Date approvedDate) {
        Date old = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", old, approvedDate);
    }

    public Customer getCustomerCode() { return customerCode; }

    public void setCustomerCode(Customer customerCode) {
        Customer old = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", old, customerCode);
    }

    public Site getSiteCode() { return siteCode; }

    public void setSiteCode(Site siteCode) {
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
    }

    public User getApprovedBy() { return approvedBy; }

    public void setApprovedBy(User approvedBy) {
        User old = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", old, approvedBy);
    }

    public User getPreparedBy() { return preparedBy; }

    public void setPreparedBy(User preparedBy) {
        User old = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", old, preparedBy);
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() { return withdrawalreturndetailList; }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        // The list is replaced without a change event, unlike the other setters.
        this.withdrawalreturndetailList = withdrawalreturndetailList;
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
        // A null key hashes to 0, which is consistent with equals comparing unsaved returns by
        // identity.
        return returnNo != null ? returnNo.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturn)) {
            return false;
        }
        Withdrawalreturn other = (Withdrawalreturn) object;
        // For example, two new returns with null numbers are unequal unless they are the same
        // object. A numbered return and an unnumbered one fall back to identity and are unequal,
        // while two instances both numbered "R1" are equal.
        return returnNo == null || other.returnNo == null ? this == other : returnNo.equals(other.returnNo);
    }

    @Override
    public Object getPrimarykey() { return returnNo; }

    @Override
    public String toString() {
        // Withdrawalreturndetail.toString prints this number in front of its own id.
        return returnNo;
    }

    @Override
    public String getSaveError() {
        // The customer is checked first, so a return missing both customer and site reports only
        // the customer. The site is normally already filled from LoginInfo.
        if (this.customerCode == null)
            return msgValueRequired("Customer");
        if (this.siteCode == null)
            return msgValueRequired("Site Code");
        return msgNoError();
    }
}
