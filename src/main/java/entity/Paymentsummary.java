/*
 * Maps one row of paymentsummary, the header of a payment, and holds its two child collections:
 * the Payment rows that apply money to documents and the Paymentdetails rows that record the
 * tenders. The constructor fills in defaults from LoginInfo and the clock, and each scalar setter
 * reports its change to the inherited changeSupport. getTotalAmount works out the applied total
 * from the Payment rows. The children own the foreign keys, so each child's paymentNo must point
 * at this header for the link to be stored, and getSaveError names the first missing required
 * value before saving.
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
 * Header of a payment: a customer's payment of sales (receivable) or a payment to a supplier of
 * receivings (payable). paymentList says how much goes to each document, paymentdetailsList how
 * it was paid (cash, or checks).
 */
@Entity
@Table(name = "paymentsummary")
public class Paymentsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The String key has no generator, so the caller must set paymentNo before the row is
     * persisted; until then equals and hashCode treat the header as unsaved.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false)
    private String paymentNo;
    @Basic(optional = false)
    @Column(name = "PaymentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @Column(name = "Remarks")
    private String remarks;
    /**
     * Primitive char, so it is never null; the constructor starts it at 'N'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    // Set on receivables.
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    // Set on payables.
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    /**
     * Required in the mapping and filled from LoginInfo.getSite() when the header is built;
     * getSaveError does not check it.
     */
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    /**
     * Filled once from LoginInfo.getUser() at construction and not read again, so the header keeps
     * that user unless setPreparedBy changes it.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    /**
     * mappedBy makes Payment.paymentNo the owning side, so adding to this list alone does not set
     * the foreign key. PERSIST, MERGE and REFRESH cascade to the children but REMOVE does not, so
     * deleting a header leaves its child rows to be dealt with separately.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    /**
     * Follows the same ownership and cascade rules as paymentList, applied to the tender rows.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "paymentNo")
    private List<Paymentdetails> paymentdetailsList;

    // Status 'N', the logged-in user and site, paid today.
    public Paymentsummary() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        // Stamps the moment of construction; the column is a TIMESTAMP, so the time of day is
        // kept.
        paymentDate = new Date();
        // Both lists start empty rather than null, so getTotalAmount and callers can iterate over
        // them at once.
        paymentList = new ArrayList<>();
        paymentdetailsList = new ArrayList<>();
    }

    public String getPaymentNo() { return paymentNo; }

    public void setPaymentNo(String paymentNo) {
        String old = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", old, paymentNo);
    }

    public Date getPaymentDate() { return paymentDate; }

    public void setPaymentDate(Date paymentDate) {
        Date old = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", old, paymentDate);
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

    public Customer getCustomerCode() { return customerCode; }

    public void setCustomerCode(Customer customerCode) {
        Customer old = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", old, customerCode);
    }

    public Supplier getSupplierCode() { return supplierCode; }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public Site getSiteCode() { return siteCode; }

    public void setSiteCode(Site siteCode) {
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
    }

    public User getPreparedBy() { return preparedBy; }

    public void setPreparedBy(User preparedBy) {
        User old = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", old, preparedBy);
    }

    public List<Payment> getPaymentList() { return paymentList; }

    public void setPaymentList(List<Payment> paymentList) {
        // Replaces the list without a change event, unlike the scalar setters; a null list makes
        // getTotalAmount throw when it iterates.
        this.paymentList = paymentList;
    }

    public List<Paymentdetails> getPaymentdetailsList() { return paymentdetailsList; }

    public void setPaymentdetailsList(List<Paymentdetails> paymentdetailsList) {
        this.paymentdetailsList = paymentdetailsList;
    }

    // Sum of the amounts applied to the documents.
    public double getTotalAmount() {
        // Example: two Payment rows paid 100.0 and 250.5 give 350.5, and an empty list gives 0.
        // Tender amounts in paymentdetailsList are not part of this sum.
        double total = 0;
        for (Payment p : paymentList)
            total += p.getPaidAmount();
        return total;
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
        // Unsaved headers all hash to 0; after the key is set, the hash follows the key.
        return paymentNo != null ? paymentNo.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        return paymentNo == null || other.paymentNo == null ? this == other : paymentNo.equals(other.paymentNo);
    }

    @Override
    public Object getPrimarykey() { return paymentNo; }

    @Override
    public String toString() {
        // Returns the bare key, so an unsaved header returns null.
        return paymentNo;
    }

    @Override
    public String getSaveError() {
        // Either party satisfies this rule; the code does not reject a header that has both a
        // customer and a supplier.
        if (this.customerCode == null && this.supplierCode == null)
            return msgValueRequired("Customer or Supplier");
        // Reached only when a party is set, so one call reports a single missing value, with the
        // customer/supplier check first.
        if (this.paymentDate == null)
            return msgValueRequired("Payment Date");
        return msgNoError();
    }
}
