/*
 * Maps one row of the memo table to a JPA entity that ties a memo to a sale summary or a receiving
 * summary, records who prepared it, and owns line rows in two lists. The constructor fills in the
 * preparer, date, status and empty lists, getAmount totals whatever lines the lists hold, and
 * getSaveError insists on at least one linked document. Setters assign and then pass old and new
 * values to changeSupport. Identity rests on the application-assigned memoNo, with object identity
 * for rows that lack one.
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
 * A customer memo on one sale (withdrawalNo) or a supplier memo on one receiving (receivingNo).
 * Its lines are Withdrawal rows on that sale or Receiving rows on that receiving carrying this
 * memo number, so they change the document's amount and balance.
 */
@Entity
@Table(name = "memo")
public class Memo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the application, not generated; until it is set, equals falls back to object
     * identity and hashCode returns 0.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "MemoNo", nullable = false)
    private String memoNo;
    /**
     * Non-null in the mapping; the constructor fills it, so a new memo meets that rule without a
     * setter call.
     */
    @Basic(optional = false)
    @Column(name = "MemoDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date memoDate;
    @Column(name = "Remarks")
    private String remarks;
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
    /**
     * Both document links are optional in the mapping; getSaveError only requires that one of them
     * be set and accepts a memo with both.
     */
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;
    /**
     * Required by the mapping and seeded in the constructor from LoginInfo.getUser(), read at the
     * moment the memo is built.
     */
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    /**
     * The lines own the link through their memoNo field, so a line added here must also have its
     * memoNo set to be stored; cascades cover persist, merge and refresh, not remove.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "memoNo")
    private List<Withdrawal> withdrawalList;
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "memoNo")
    private List<Receiving> receivingList;

    // Status 'N', the logged-in user, dated today.
    public Memo() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        memoDate = new Date();
        // The lists are created here so getAmount works on a new memo; a memo loaded from the
        // database gets its collections from the persistence provider.
        withdrawalList = new ArrayList<>();
        receivingList = new ArrayList<>();
    }

    public String getMemoNo() { return memoNo; }

    public void setMemoNo(String memoNo) {
        String old = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", old, memoNo);
    }

    public Date getMemoDate() { return memoDate; }

    public void setMemoDate(Date memoDate) {
        Date old = this.memoDate;
        this.memoDate = memoDate;
        changeSupport.firePropertyChange("memoDate", old, memoDate);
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

    public User getPreparedBy() { return preparedBy; }

    public void setPreparedBy(User preparedBy) {
        User old = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", old, preparedBy);
    }

    public List<Withdrawal> getWithdrawalList() { return withdrawalList; }

    /**
     * Replaces the list without a change event; getAmount iterates it, so it must not be set to
     * null.
     */
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    public List<Receiving> getReceivingList() { return receivingList; }

    public void setReceivingList(List<Receiving> receivingList) {
        this.receivingList = receivingList;
    }

    // Sum of the memo lines' amounts.
    public double getAmount() {
        // Both lists are added into one total, and with no lines the result is 0. Example:
        // withdrawal lines of 100 and 50 and no receiving lines give 150.
        double amount = 0;
        for (Withdrawal w : withdrawalList)
            amount += w.getAmount();
        for (Receiving r : receivingList)
            amount += r.getAmount();
        return amount;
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
        return memoNo != null ? memoNo.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Memo)) {
            return false;
        }
        Memo other = (Memo) object;
        // The null test covers both sides, so a saved memo never equals an unsaved one and the
        // comparison stays symmetric.
        return memoNo == null || other.memoNo == null ? this == other : memoNo.equals(other.memoNo);
    }

    @Override
    public Object getPrimarykey() { return memoNo; }

    @Override
    public String toString() {
        // Returns null for a memo with no number yet.
        return memoNo;
    }

    @Override
    public String getSaveError() {
        // Either document alone is enough; only when both are null does the DR / RR No message
        // come back.
        if (this.withdrawalNo == null && this.receivingNo == null)
            return msgValueRequired("DR / RR No");
        return msgNoError();
    }
}
