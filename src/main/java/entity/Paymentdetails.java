/*
 * Maps one row of the paymentdetails table: one tender applied to a payment header, with its
 * amount and, for a check, the check number, check date, bank and deposit date. Each setter stores
 * the value and then passes the old and new values to the inherited changeSupport under the
 * property's name, so bound views can follow edits. The row belongs to its Paymentsummary through
 * the required PaymentNo join, and the database produces its own key on insert. Identity, hashing
 * and the display string are worked out from that key and the check number.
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
 * How (part of) a payment was paid: cash when no check number is set, else a check on a bank.
 * Commission reads the deposit date of customers' checks.
 */
@Entity
@Table(name = "paymentdetails")
public class Paymentdetails extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the database assigns the identity value on insert, which is why equals and
     * hashCode have a separate path for unsaved rows.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Long paymentDetailsID;
    /**
     * toString reads a null check number as a cash tender; no other code here works out the kind
     * of tender.
     */
    @Column(name = "CheckNo")
    private String checkNo;
    @Column(name = "CheckDate")
    @Temporal(TemporalType.DATE)
    private Date checkDate;
    /**
     * Primitive, so it can never be null, and getSaveError does not check it.
     */
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
    /**
     * TemporalType.DATE keeps only the calendar date, so any time of day set here is lost when the
     * row is stored.
     */
    @Column(name = "DepositDate")
    @Temporal(TemporalType.DATE)
    private Date depositDate;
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
     * Required link to the header, and the owning side of Paymentsummary.paymentdetailsList, so
     * this field rather than that list decides the stored PaymentNo.
     */
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    /**
     * Optional in the mapping; no rule here ties having a bank to having a check number.
     */
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;

    public Paymentdetails() {
        // The inherited create() runs before any property is set, and the constructor sets nothing
        // else itself.
        create();
    }

    public Long getPaymentDetailsID() { return paymentDetailsID; }

    public void setPaymentDetailsID(Long paymentDetailsID) {
        Long old = this.paymentDetailsID;
        this.paymentDetailsID = paymentDetailsID;
        changeSupport.firePropertyChange("paymentDetailsID", old, paymentDetailsID);
    }

    public String getCheckNo() { return checkNo; }

    public void setCheckNo(String checkNo) {
        String old = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", old, checkNo);
    }

    public Date getCheckDate() { return checkDate; }

    public void setCheckDate(Date checkDate) {
        Date old = this.checkDate;
        this.checkDate = checkDate;
        changeSupport.firePropertyChange("checkDate", old, checkDate);
    }

    public double getAmount() { return amount; }

    public void setAmount(double amount) {
        double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
    }

    public Date getDepositDate() { return depositDate; }

    public void setDepositDate(Date depositDate) {
        Date old = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", old, depositDate);
    }

    public Paymentsummary getPaymentNo() { return paymentNo; }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary old = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", old, paymentNo);
    }

    public Bank getBankCode() { return bankCode; }

    public void setBankCode(Bank bankCode) {
        Bank old = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", old, bankCode);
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
        // Every unsaved row hashes to 0; once the key is assigned, the hash follows the key, so a
        // row's hash code changes when it is first saved.
        return paymentDetailsID != null ? paymentDetailsID.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        // Two saved rows with the same key are equal even when they are separate instances, for
        // example the same row loaded twice.
        return paymentDetailsID == null || other.paymentDetailsID == null ? this == other : paymentDetailsID.equals(other.paymentDetailsID);
    }

    @Override
    public Object getPrimarykey() { return paymentDetailsID; }

    @Override
    public String toString() {
        // Example: a null checkNo prints CASH, and checkNo 100234 prints 100234.
        return checkNo == null ? "CASH" : checkNo;
    }

    @Override
    public String getSaveError() {
        // No field is checked, so any detail passes this validation.
        return msgNoError();
    }
}
