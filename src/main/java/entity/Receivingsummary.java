/*
 * Holds one stock-in header row with its Receiving lines and Payment rows, mapped to the
 * receivingsummary table. A new instance starts at status 'N' for the logged-in user and site,
 * with empty line and payment lists, so balance work can run before anything is loaded. Each
 * setter stores the value and then reports the old and new value through changeSupport, which lets
 * bound views follow edits. getBalance totals the unpaid line amounts, and reassignPayments
 * rewrites every line's paid amount from the payment total and then reports the balance change.
 * Identity rests on receivingNo, and unsaved headers compare by reference.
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
 * Header of a stock-in document (receiving, adjustment, cut, transfer). Its lines are Receiving
 * rows; stock counts them once the status is 'A'.
 */
@Entity
@Table(name = "receivingsummary")
public class Receivingsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key, read by hashCode, equals, toString and getPrimarykey; it stays null until a
     * number is assigned.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false)
    private String receivingNo;
    @Column(name = "ReceiptNo")
    private String receiptNo;
    @Column(name = "ActualReceivedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date actualReceivedDate;
    @Basic(optional = false)
    @Column(name = "DocumentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Column(name = "Remarks")
    private String remarks;
    /**
     * Primitive char, so it is never null; new headers start at 'N'.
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
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    /**
     * Required by the mapping, and filled from LoginInfo by the constructor.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    // New lines are only added to this list, so PERSIST cascades them on commit.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingNo")
    private List<Receiving> receivingList;
    // Supplier payments applied to this document (Payment.receivingNo).
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingNo")
    private List<Payment> paymentList;

    // Defaults as Withdrawalsummary: status 'N', the logged-in user and site, dates set to now.
    public Receivingsummary() {
        create();
        status = 'N';
        // User and site are read from LoginInfo once, when the header is built, and are not
        // refreshed later.
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        // Each date gets its own Date instance, so changing one in place does not alter the
        // others.
        documentDate = new Date();
        deliveryDate = new Date();
        actualReceivedDate = new Date();
        // Lists start empty rather than null because getBalance and reassignPayments iterate them
        // without a null check.
        receivingList = new ArrayList<>();
        paymentList = new ArrayList<>();
    }

    public String getReceivingNo() { return receivingNo; }

    public void setReceivingNo(String receivingNo) {
        // The old value is captured before assignment so the event carries both sides; every
        // setter that fires an event below follows the same order.
        String old = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", old, receivingNo);
    }

    public String getReceiptNo() { return receiptNo; }

    public void setReceiptNo(String receiptNo) {
        String old = this.receiptNo;
        this.receiptNo = receiptNo;
        changeSupport.firePropertyChange("receiptNo", old, receiptNo);
    }

    public Date getActualReceivedDate() { return actualReceivedDate; }

    public void setActualReceivedDate(Date actualReceivedDate) {
        Date old = this.actualReceivedDate;
        this.actualReceivedDate = actualReceivedDate;
        changeSupport.firePropertyChange("actualReceivedDate", old, actualReceivedDate);
    }

    public Date getDocumentDate() { return documentDate; }

    public void setDocumentDate(Date documentDate) {
        Date old = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", old, documentDate);
    }

    public Date getDeliveryDate() { return deliveryDate; }

    public void setDeliveryDate(Date deliveryDate) {
        Date old = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", old, deliveryDate);
    }

    public Date getApprovedDate() { return approvedDate; }

    public void setApprovedDate(Date approvedDate) {
        Date old = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", old, approvedDate);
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

    public Site getSiteCode() { return siteCode; }

    public void setSiteCode(Site siteCode) {
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
    }

    public Transactiontype getTypeCode() { return typeCode; }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype old = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", old, typeCode);
    }

    public Supplier getSupplierCode() { return supplierCode; }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier old = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", old, supplierCode);
    }

    public Terms getTermCode() { return termCode; }

    public void setTermCode(Terms termCode) {
        Terms old = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", old, termCode);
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

    public List<Receiving> getReceivingList() { return receivingList; }

    /**
     * Swaps the reference without firing any change event, so listeners on balance or
     * numberOfItems are not told.
     */
    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    public List<Payment> getPaymentList() { return paymentList; }

    /**
     * Also fires no event; reassignPayments sums whichever list is set here.
     */
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public int getNumberOfItems() {
        // Null-safe: a null list counts as zero items, while getBalance and reassignPayments need
        // a non-null list.
        return receivingList == null ? 0 : receivingList.size();
    }

    // Sum of the line balances (amount - paid amount).
    public double getBalance() {
        // Example: lines of 100 paid 40 and 50 paid 0 give 60 + 50 = 110; an empty list gives 0.
        double balance = 0;
        for (Receiving r : receivingList)
            balance += r.getAmount() - r.getPaidAmount();
        return balance;
    }

    // Spreads the sum of the payments over the lines in list order, as
    // Withdrawalsummary.reassignPayments does; money left over goes on the last line.
    public void reassignPayments() {
        // Balance is read before any line changes so the event reports the true old value.
        double oldBalance = getBalance();
        double amount = 0;
        for (Payment p : paymentList)
            amount += p.getPaidAmount();
        for (Receiving r : receivingList) {
            // A line takes its full amount while the remaining total covers it, otherwise whatever
            // is left. Example: payments of 120 over lines of 100 and 50 give paid 100 then 20,
            // leaving a balance of 30. A total of 0 sets every line to 0, and a negative total
            // lands wholly on the first line because the positive-total test fails.
            double paid = amount >= r.getAmount() && amount > 0 ? r.getAmount() : amount;
            r.setPaidAmount(paid);
            amount -= paid;
        }
        // Money is left only when the total exceeds the sum of line amounts: 200 over lines of 100
        // and 50 leaves 50, so the last line ends paid 100. The isEmpty check keeps get from being
        // called with index -1 when there are no lines.
        if (amount > 0 && !receivingList.isEmpty()) {
            Receiving last = receivingList.get(receivingList.size() - 1);
            last.setPaidAmount(last.getPaidAmount() + amount);
        }
        // Fires under the name balance although there is no balance setter; listeners bound to
        // getBalance refresh from it.
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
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
        // Matches equals: unsaved headers all hash to 0 and compare by reference. The hash changes
        // once a number is set, so a header put in a hash-based collection before numbering is not
        // found under its new hash.
        return receivingNo != null ? receivingNo.hashCode() : 0;
    }

    // Unsaved headers (no number yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        return receivingNo == null || other.receivingNo == null ? this == other : receivingNo.equals(other.receivingNo);
    }

    @Override
    public String toString() {
        // Returns null for an unsaved header.
        return receivingNo;
    }

    @Override
    public Object getPrimarykey() { return receivingNo; }

    @Override
    public String getSaveError() {
        // Only the site is checked before save here.
        if (this.siteCode == null)
            return msgValueRequired("Site Code");
        return msgNoError();
    }
}
