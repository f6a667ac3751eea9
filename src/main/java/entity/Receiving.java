/*
 * Maps one receiving row, a stock-in line under a Receivingsummary, and tracks both its value and
 * how much of it has been issued. setReceivedQuantity and setPrice recompute amount after
 * reporting their own change. issuedQuantity is brought up to date only when
 * recomputeIssuedQuantity sums the withdrawals in withdrawalList. paidAmount is a separate stored
 * figure that no method here works out. Scalar setters report each change to the inherited
 * changeSupport, and the database assigns the key on insert.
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
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One stock-in line. Amount is kept equal to received quantity times price; issued quantity is
 * what withdrawals have taken from the line.
 */
@Entity
@Table(name = "receiving")
public class Receiving extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Long receivingID;
    @Column(name = "ReceivedQuantity", precision = 22)
    private Double receivedQuantity;
    @Basic(optional = false)
    @Column(name = "IssuedQuantity", nullable = false, precision = 22)
    private Double issuedQuantity;
    @Column(name = "Price")
    private Double price;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    @Column(name = "CutSize")
    private Double cutSize;
    // 'F', 'I', 'M' or 'C' on cut lines, null otherwise.
    @Column(name = "Unit")
    private Character unit;
    @Column(name = "BatchNo")
    private String batchNo;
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
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    // Set on the lines of a supplier memo.
    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    // Withdrawals that took stock from this line (Withdrawal.receivingID).
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingID")
    private List<Withdrawal> withdrawalList;

    // receivedQuantity is left null so getSaveError still asks for it.
    public Receiving() {
        create();
        // The figures start at zero and the withdrawal list starts empty, so
        // recomputeIssuedQuantity on a fresh line gives 0.0.
        issuedQuantity = 0.0;
        price = 0.0;
        amount = 0.0;
        paidAmount = 0;
        withdrawalList = new ArrayList<>();
    }

    public Long getReceivingID() { return receivingID; }

    public void setReceivingID(Long receivingID) {
        Long old = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", old, receivingID);
    }

    public Double getReceivedQuantity() { return receivedQuantity; }

    public void setReceivedQuantity(Double receivedQuantity) {
        Double old = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", old, receivedQuantity);
        // Runs after the quantity event, so the following amount event carries the product with
        // the new quantity.
        recomputeAmount();
    }

    public Double getIssuedQuantity() { return issuedQuantity; }

    public void setIssuedQuantity(Double issuedQuantity) {
        Double old = this.issuedQuantity;
        this.issuedQuantity = issuedQuantity;
        changeSupport.firePropertyChange("issuedQuantity", old, issuedQuantity);
    }

    // Issued quantity = the released quantities of the withdrawals still linked to this line.
    public void recomputeIssuedQuantity() {
        // Example: two linked withdrawals releasing 4.0 and 2.5 set issuedQuantity to 6.5, and an
        // empty list sets 0.0. Nothing else updates the figure, so call this after withdrawals are
        // added or removed.
        double total = 0;
        for (Withdrawal w : withdrawalList)
            total += w.getReleasedQuantity();
        setIssuedQuantity(total);
    }

    public Double getPrice() { return price; }

    public void setPrice(Double price) {
        Double old = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", old, price);
        recomputeAmount();
    }

    public Double getAmount() { return amount; }

    public void setAmount(Double amount) {
        Double old = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", old, amount);
    }

    // A missing quantity or price gives 0.
    private void recomputeAmount() {
        // Example: a received quantity of 10.0 at price 2.75 gives 27.5. A null on either side
        // gives 0.0 instead of failing on unboxing.
        if (receivedQuantity == null || price == null)
            setAmount(0.0);
        else
            setAmount(receivedQuantity * price);
    }

    public double getPaidAmount() { return paidAmount; }

    public void setPaidAmount(double paidAmount) {
        double old = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", old, paidAmount);
    }

    public Double getCutSize() { return cutSize; }

    public void setCutSize(Double cutSize) {
        Double old = this.cutSize;
        this.cutSize = cutSize;
        changeSupport.firePropertyChange("cutSize", old, cutSize);
    }

    public Character getUnit() { return unit; }

    public void setUnit(Character unit) {
        Character old = this.unit;
        this.unit = unit;
        changeSupport.firePropertyChange("unit", old, unit);
    }

    public String getBatchNo() { return batchNo; }

    public void setBatchNo(String batchNo) {
        String old = this.batchNo;
        this.batchNo = batchNo;
        changeSupport.firePropertyChange("batchNo", old, batchNo);
    }

    public Receivingsummary getReceivingNo() { return receivingNo; }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary old = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", old, receivingNo);
    }

    public Item getItemCode() { return itemCode; }

    public void setItemCode(Item itemCode) {
        Item old = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", old, itemCode);
    }

    public Memo getMemoNo() { return memoNo; }

    public void setMemoNo(Memo memoNo) {
        Memo old = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", old, memoNo);
    }

    public List<Withdrawal> getWithdrawalList() { return withdrawalList; }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        // Replaces the list without a change event and without recomputing issuedQuantity; call
        // recomputeIssuedQuantity afterwards if the total must match the new list.
        this.withdrawalList = withdrawalList;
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
        // Unsaved lines all hash to 0; once the id is assigned, the hash follows it.
        return receivingID != null ? receivingID.hashCode() : 0;
    }

    // Unsaved lines (no id yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        return receivingID == null || other.receivingID == null ? this == other : receivingID.equals(other.receivingID);
    }

    @Override
    public String toString() {
        // Joins the header's string form and the id with a hyphen, so an unsaved line ends in
        // -null.
        return receivingNo + "-" + receivingID;
    }

    @Override
    public Object getPrimarykey() { return receivingID; }

    @Override
    public String getSaveError() {
        // The null test comes first, so the comparison with 0 never unboxes a null; negative
        // quantities pass.
        if (this.receivedQuantity == null || this.receivedQuantity == 0)
            return msgValueRequired("Quantity");
        // Only an explicit null fails here; the constructor's price of 0.0 is accepted.
        if (this.price == null)
            return msgValueRequired("Price");
        return msgNoError();
    }
}
