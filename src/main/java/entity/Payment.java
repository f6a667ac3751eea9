/*
 * Maps one row of the payment table to a JPA entity recording one paid amount, its parent
 * Paymentsummary and the sale or receiving summary it settles. The id comes from the database on
 * insert; until then equality falls back to object identity and hashCode returns 0. Setters assign
 * and then pass old and new values to changeSupport. getSaveError accepts every row, so the only
 * rules on what is stored here are the mapping's non-null columns.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The part of a payment applied to one document: a sale (withdrawalNo) on a receivable, a
 * receiving (receivingNo) on a payable.
 */
@Entity
@Table(name = "payment")
public class Payment extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation: null until the row is inserted, which is what equals and hashCode test
     * for.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Long paymentID;
    /**
     * Primitive double, so a new payment starts at 0 rather than null.
     */
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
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
     * Required link to the payment this row is part of; both the column and the mapping forbid
     * null.
     */
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    /**
     * Both document links are nullable, and nothing here requires exactly one of them, so a row
     * may carry either, both or neither.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;

    /**
     * Sets no defaults beyond the inherited create(): the amount starts at 0 and every link starts
     * null.
     */
    public Payment() {
        create();
    }

    public Long getPaymentID() { return paymentID; }

    public void setPaymentID(Long paymentID) {
        Long old = this.paymentID;
        this.paymentID = paymentID;
        changeSupport.firePropertyChange("paymentID", old, paymentID);
    }

    public double getPaidAmount() { return paidAmount; }

    /**
     * The amount is stored as given; no sign check or limit against the document's balance is
     * applied here.
     */
    public void setPaidAmount(double paidAmount) {
        double old = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", old, paidAmount);
    }

    public Paymentsummary getPaymentNo() { return paymentNo; }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary old = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", old, paymentNo);
    }

    public Withdrawalsummary getWithdrawalNo() { return withdrawalNo; }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary old = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", old, withdrawalNo);
    }

    public Receivingsummary getReceivingNo() { return receivingNo; }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary old = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", old, receivingNo);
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
        return paymentID != null ? paymentID.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Payment)) {
            return false;
        }
        Payment other = (Payment) object;
        // The null test covers both sides, so a saved payment never equals an unsaved one and the
        // result stays symmetric.
        return paymentID == null || other.paymentID == null ? this == other : paymentID.equals(other.paymentID);
    }

    @Override
    public Object getPrimarykey() { return paymentID; }

    @Override
    public String toString() {
        // Joins the parent's toString output and the id with a dash, for example P1-7 for a
        // summary printing P1 and id 7; an unsaved row ends in -null.
        return paymentNo + "-" + paymentID;
    }

    @Override
    public String getSaveError() {
        // No field is checked, so every payment passes this step.
        return msgNoError();
    }
}
