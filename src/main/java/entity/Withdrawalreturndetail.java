/*
 * Maps one line of a customer return: the quantity that comes back, the return header it belongs
 * to, the withdrawal being returned, a database-generated key and audit fields. The line owns the
 * foreign keys of both links, so it joins a header only through setReturnNo, and the header's list
 * cascades persist, merge and refresh down to it. BaseForm's engine checks getSaveError before
 * commit. Equality rests on the generated key, and unsaved lines are compared by reference.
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
 * One returned sold line: how much of a Withdrawal comes back under a Withdrawalreturn.
 */
@Entity
@Table(name = "withdrawalreturndetail")
public class Withdrawalreturndetail extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves the key to the database on insert, so it is null on lines not yet written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReturnDetailID", nullable = false)
    private Long returnDetailID;
    /**
     * The Double wrapper can hold null in memory, even though the column cannot, so null means
     * "not entered yet", and getSaveError rejects it before any insert.
     */
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false, precision = 22)
    private Double quantity;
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
     * This is the field named by Withdrawalreturn's mappedBy, so it writes the ReturnNo column
     * that ties the line to its header.
     */
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalreturn returnNo;
    @JoinColumn(name = "WithdrawalID", referencedColumnName = "WithdrawalID", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawal withdrawalID;

    // quantity is left null so getSaveError still asks for it.
    public Withdrawalreturndetail() {
        create();
    }

    public Long getReturnDetailID() { return returnDetailID; }

    public void setReturnDetailID(Long returnDetailID) {
        Long old = this.returnDetailID;
        this.returnDetailID = returnDetailID;
        changeSupport.firePropertyChange("returnDetailID", old, returnDetailID);
    }

    public Double getQuantity() { return quantity; }

    public void setQuantity(Double quantity) {
        Double old = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", old, quantity);
    }

    public Withdrawalreturn getReturnNo() { return returnNo; }

    public void setReturnNo(Withdrawalreturn returnNo) {
        Withdrawalreturn old = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", old, returnNo);
    }

    public Withdrawal getWithdrawalID() { return withdrawalID; }

    public void setWithdrawalID(Withdrawal withdrawalID) {
        Withdrawal old = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", old, withdrawalID);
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
        // Unsaved lines all hash to 0, which is consistent with equals comparing them by identity.
        return returnDetailID != null ? returnDetailID.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturndetail)) {
            return false;
        }
        Withdrawalreturndetail other = (Withdrawalreturndetail) object;
        // For example, two new lines with null ids are unequal unless they are the same object,
        // while two instances with id 5 are equal.
        return returnDetailID == null || other.returnDetailID == null ? this == other : returnDetailID.equals(other.returnDetailID);
    }

    @Override
    public Object getPrimarykey() { return returnDetailID; }

    @Override
    public String toString() {
        return returnNo + "-" + returnDetailID;
    }

    @Override
    public String getSaveError() {
        // The null check comes first, so the short-circuit avoids unboxing a null. The comparison
        // then unboxes to a double, so 0.0 is rejected and 2.5 passes.
        if (this.quantity == null || this.quantity == 0)
            return msgValueRequired("Quantity");
        return msgNoError();
    }
}
