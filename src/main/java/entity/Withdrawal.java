/*
 * Maps one line of a withdrawal to the withdrawal table and keeps its quantities and money in step
 * as values are edited. Setting the released or return quantity recomputes the received quantity
 * as released minus returns. Setting the received quantity, the price or any of the five
 * percentages recomputes the amount, and each new amount fires change events both on this line and
 * on the owning Withdrawalsummary for its original amount, credit and total. Most setters report
 * old and new values through the inherited changeSupport, so bound views refresh as this chain
 * runs. Lines sort by seq, and getSaveError blocks saving without a nonzero released quantity and
 * a price.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted to the withdrawal table; the one named query loads every row with no filter or
 * ordering.
 */
@Entity
@Table(name = "withdrawal")
@NamedQueries({
    @NamedQuery(name = "Withdrawal.findAll", query = "SELECT w FROM Withdrawal w")
})
public class Withdrawal extends BaseEntity implements Serializable, Comparable {
    
    private static final long serialVersionUID = 1L;
    
    // Assigned by the database identity column on insert, so it stays null on a new, unsaved line
    // and hashCode then returns 0.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;
    
    @Column(name = "Seq")
    private Integer seq;
    
    // Required many-to-one, so a line cannot be saved without a size.
    @JoinColumn(name = "SizeCode", referencedColumnName = "SizeCode")
    @ManyToOne(optional = false)
    private Size sizeCode;
    
    // Quantity handed out; setting it derives receivedQuantity, which in turn drives the amount.
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private Double releasedQuantity;

    // Derived as releasedQuantity minus returnQuantity by the two setters that feed it, and used
    // as the multiplier in recomputeAmount.
    @Column(name = "ReceivedQuantity" ,  precision = 22)
    private Double receivedQuantity;
    
    @Column(name = "ReturnQuantity" ,  precision = 22)
    private Double returnQuantity;

    // Stored and reported only; no calculation in this class reads it.
    @Column(name = "VariancePercent")
    private Float variancePercent;

    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;

    // Held as a fraction, so 0.1 takes 10% off. Only percentage1 enters the amount, the first
    // three compound in getDiscountedPrice, and percentages 4 and 5 only trigger a recompute.
    @Basic(optional = false)
    @Column(name = "Percentage1")
    private Float percentage1;

    @Basic(optional = false)
    @Column(name = "Percentage2")
    private Float percentage2;

    @Basic(optional = false)
    @Column(name = "Percentage3")
    private Float percentage3;

    @Basic(optional = false)
    @Column(name = "Percentage4")
    private Float percentage4;

    @Basic(optional = false)
    @Column(name = "Percentage5")
    private Float percentage5;
    
    // Primitive, so it is never null and defaults to 0; getBalance subtracts it from amount.
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;

    // Result of recomputeAmount; changing it notifies the owning summary so its derived totals are
    // re-read.
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    
    @Column(name = "Cutout", nullable = false)
    private boolean cutout;
    
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "Remarks", length = 100)
    private String remarks;
    
    @Column(name = "Memo", length = 100)
    private String memo;
    
    // Read together with cutUnit by getCutSizeUnit to build a display string.
    @Column(name = "CutSize" , length = 100)
    private Double cutSize;
    
    // Primitive char, so when never set it holds the zero character and getCutSizeUnit returns an
    // empty string.
    @Column(name = "CutUnit" , length = 100)
    private char cutUnit; 
    
    // Owning summary; setAmount and recomputeAmount fire events on it, and setWithdrawalNo copies
    // its site into siteCodeDetail.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID")
    @ManyToOne
    private Receiving receivingID;
    
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    // The Withdrawalreturndetail side holds the join through its withdrawalID, so adding to this
    // list does not write the link; only merge and refresh cascade to the details.
    @OneToMany(cascade = {CascadeType.MERGE,CascadeType.REFRESH}, mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;

    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    
    @JoinColumn(name = "CommissionNo", referencedColumnName = "CommissionNo")
    @ManyToOne
    private Commissionsummary commissionNo;
    
    // Normally filled from the summary's site when setWithdrawalNo runs, without its own change
    // event.
    @JoinColumn(name = "SiteCodeDetail", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCodeDetail;

    
    // Calls the inherited create() before seeding defaults, so that a new line starts with zero
    // money, zero discounts, zero returns and an empty return list that recomputeReturnQuantity
    // can sum.
    public Withdrawal() {
        create();
        this.amount = 0.0;
        this.paidAmount = 0;
        this.price = 0.0;
        
        this.percentage1 = 0.0F;
        this.percentage2 = 0.0F;
        this.percentage3 = 0.0F;
        this.percentage4 = 0.0F;
        this.percentage5 = 0.0F;
        
        this.returnQuantity = 0.0;
        this.cutout = false;
        this.withdrawalreturndetailList = new ArrayList<>();
    }

    // Unlike the no-argument constructor, this skips create() and leaves the price, percentages,
    // returnQuantity and the return list null.
    public Withdrawal(Long withdrawalID) {
        this.withdrawalID = withdrawalID;
    }

    // Sets the fields directly, so no recompute runs and the given amount is kept even if it does
    // not match quantity and price; percentages stay null.
    public Withdrawal(Long withdrawalID, Double releasedQuantity, Double price, Double amount) {
        this.withdrawalID = withdrawalID;
        this.releasedQuantity = releasedQuantity;
        this.price = price;
        this.amount = amount;
    }

    public Long getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Long withdrawalID) {
        Long oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID" , oldWithdrawalID, withdrawalID);
        
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }
    
    public Size getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(Size sizeCode) {
        Size oldSizeCode = this.sizeCode;
        this.sizeCode = sizeCode;
        changeSupport.firePropertyChange("sizeCode", oldSizeCode, sizeCode);
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    public void setReleasedQuantity(Double releasedQuantity) {
        Double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);
        // A null returnQuantity counts as zero: released 10 with no returns gives received 10,
        // which then recomputes the amount.
        if (releasedQuantity != null)
            setReceivedQuantity(releasedQuantity- (this.returnQuantity == null ? 0 : this.returnQuantity));
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        recomputeAmount();
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
        // Recomputes received only when a released quantity exists; released 10 and return 2 gives
        // received 8. A null return counts as zero.
        if (this.releasedQuantity != null)
            setReceivedQuantity(this.releasedQuantity- (returnQuantity == null ? 0 : returnQuantity));

    }

    public Float getVariancePercent() {
        return variancePercent;
    }

    public void setVariancePercent(Float variancePercent) {
        Float oldVariancePercent = this.variancePercent;
        this.variancePercent = variancePercent;
        changeSupport.firePropertyChange("variancePercent", oldVariancePercent, variancePercent);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    public Float getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(Float percentage1) {
        Float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
        recomputeAmount();
    }

    public Float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(Float percentage2) {
        Float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
        recomputeAmount();
    }

    public Float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(Float percentage3) {
        Float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
        recomputeAmount();
    }

    public Float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(Float percentage4) {
        Float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
        recomputeAmount();
    }

    public Float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(Float percentage5) {
        Float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
        recomputeAmount();
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    // Unpaid part of the line: amount 720 with 200 paid gives 520. Both values are read at call
    // time, with nothing cached.
    public Double getBalance() {
        return amount - paidAmount;
    }

    public boolean  getCutout() {
        return cutout;
    }

    public void setCutout(boolean cutout) {
        boolean oldCutout = this.cutout;
        this.cutout = cutout;
        changeSupport.firePropertyChange("cutout", oldCutout, cutout);
    }
    
    
    public Double getAmount() {
        return amount;
    }

    // The summary's original amount and credit are read before and after the change, so its
    // listeners get a correct old value when the line amount changes.
    public void setAmount(Double amount) {
        Double oldOriginalAmount = null;
        Double oldCredit = null;
        
        if (withdrawalNo != null) {
            oldOriginalAmount = withdrawalNo.getOriginalAmount();
            oldCredit = withdrawalNo.getCredit();
        }
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);

        // New values are fetched from the summary after this.amount is set, so the fired values
        // already include this line's new amount.
        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, withdrawalNo.getOriginalAmount());
            withdrawalNo.firePropertyChange("credit", oldCredit, withdrawalNo.getCredit());
        }  
    }

    
    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo" , oldWithdrawalNo,withdrawalNo);

        
        // Assigns the field directly instead of calling setSiteCodeDetail, so no siteCodeDetail
        // event fires here; a null summary leaves the old site in place.
        if (withdrawalNo != null)   
            this.siteCodeDetail = withdrawalNo.getSiteCode();
        
        
    }
    
    public Memo getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(Memo memoNo) {
        Memo oldMemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo" , oldMemoNo, memoNo);
    }
    
    public Commissionsummary getCommissionNo() {
        return commissionNo;
    }

    public void setCommissionNo(Commissionsummary commissionNo) {
        Commissionsummary oldCommissionNo = this.commissionNo;
        this.commissionNo = commissionNo;
        changeSupport.firePropertyChange("commissionNo" , oldCommissionNo, commissionNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        // The description is captured before the item changes, so the itemDesc event carries the
        // real old and new text for bound views.
        String oldItemDesc = getItemDesc();
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode" , oldItemCode, itemCode);
        changeSupport.firePropertyChange("itemDesc" , oldItemDesc, getItemDesc());
    }
    
    public String getItemDesc() {
        if (this.itemCode != null) {
            // For an item whose group code is MEMO, the line's remarks stand in for the item
            // description; a null item gives null.
            if (this.itemCode.getItemGroupCode().getItemGroupCode().equals("MEMO"))
                return this.remarks;
            return this.itemCode.getItemDesc();
        } else
            return null;
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Receiving receivingID) {
        Receiving oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID" , oldReceivingID, receivingID);
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
            this.withdrawalreturndetailList = withdrawalreturndetailList;
    }

    public Site getSiteCodeDetail() {
        return siteCodeDetail;
    }

    public void setSiteCodeDetail(Site siteCodeDetail) {
        Site oldSiteCodeDetail = this.siteCodeDetail;
        this.siteCodeDetail = siteCodeDetail;
        changeSupport.firePropertyChange("siteCodeDetail" , oldSiteCodeDetail, siteCodeDetail);
    }
    
    @Override
    public int hashCode() {
        int hash = 0;
        // Hashes the id alone; lines that are equal share an id, so they get the same hash, and
        // all unsaved lines hash to 0.
        hash += (withdrawalID != null ? withdrawalID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        // Two unsaved lines with null ids still pass this check and are then told apart only by
        // receiving and creation time.
        if ((this.withdrawalID == null && other.withdrawalID != null) || (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))) {
            return false;
        }
        // Receivings are compared with their own equals, and a null receiving matches only another
        // null receiving.
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        // Creation timestamps must match exactly; Date.equals compares milliseconds.
        if ((this.createdDate == null && other.createdDate != null) || (this.createdDate != null && !this.createdDate.equals(other.createdDate))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Delegates to the owning summary's text.
        return withdrawalNo.toString();
    }
    
    // Called from every setter that changes received quantity, price or a percentage. It
    // multiplies the received quantity by the price less percentage1 and then announces the
    // summary's new total. Example: price 100, percentage1 0.1 and received 8 give a unit price of
    // 90 and an amount of 720.
    private void recomputeAmount() {
        Double unitPrice = price;
        Double oldTotalAmount = null;
        
        // With no price the amount becomes 0 and the method returns before the totalAmount event
        // on the summary.
        if (price == null) {
            setAmount(0.0);
            return;
        }
        
        // The total is read before setAmount runs, so the event fired at the end carries both the
        // before and after values.
        if (withdrawalNo != null)
            oldTotalAmount = withdrawalNo.getTotalAmount();
        
        // the discount is applied to a local copy so the stored price stays unchanged
        if (receivedQuantity != null && price != null) {
                // The float percentage is widened to double for the subtraction.
                unitPrice -= (unitPrice * percentage1.floatValue());
                setAmount(receivedQuantity * unitPrice);
        } else if (receivedQuantity != null && price != null && returnQuantity != null) {

            unitPrice -= (unitPrice * percentage1.floatValue());
            setAmount((receivedQuantity - returnQuantity) * unitPrice);
            
        } else
            setAmount(0.0);
        
        // Fired after the amount is set, so the summary's getTotalAmount already reflects this
        // line.
        if (withdrawalNo != null)
            withdrawalNo.firePropertyChange("totalAmount",oldTotalAmount, withdrawalNo.getTotalAmount());
        
    }
    
    // Compounds the first three percentages. Price 100 with 0.1, 0.05 and 0 gives 100 × 0.9 × 0.95
    // × 1 = 85.5; a null price gives 0.
    public double getDiscountedPrice() {
        if (this.price == null)
            return 0.0; 
        else
            return (price * (1 - this.percentage1) * (1 - this.percentage2) * (1 - this.percentage3));
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    @Override
    public String getSaveError() {
       
        // Checks run in order and the first failure is returned; a released quantity of 0.0 counts
        // as missing, just like null.
        if (this.releasedQuantity == null || this.releasedQuantity == 0) 
            return msgValueRequired("Quantity");
        
        if (this.price == null)
            return msgValueRequired("Price");
        
        return msgNoError();
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        String oldMemo = this.memo;
        this.memo = memo;
        changeSupport.firePropertyChange("memo", oldMemo, memo);
    }

    public Double getCutSize() {
        return cutSize;
    }

    public void setCutSize(Double cutSize) {
        Double oldCutSize = this.cutSize;
        this.cutSize = cutSize;
        changeSupport.firePropertyChange("cutSize" ,oldCutSize, cutSize);
    }

    public char getCutUnit() {
        return cutUnit;
    }

    public void setCutUnit(char cutUnit) {
        char oldCutUnit = this.cutUnit;
        this.cutUnit = cutUnit;
        changeSupport.firePropertyChange("cutUnit" ,oldCutUnit, cutUnit);
    }
    
    // Sums the quantity of every return detail and passes it through setReturnQuantity, so
    // received quantity and amount follow. Details of 1.5 and 0.5 with released 10 give returns 2
    // and received 8; an empty list gives 0.
    public void recomputeReturnQuantity() {
        Double total = 0.0;
        for (int i = 0; i < this.withdrawalreturndetailList.size(); i++) 
            total += this.withdrawalreturndetailList.get(i).getQuantity();
        
        this.setReturnQuantity(total);
    }

    @Override
    public int compareTo(Object t) {
        // Orders by seq; if either seq is null the two lines compare as equal. The argument is
        // cast, so a non-Withdrawal argument throws ClassCastException.
        if (this.seq != null && ((Withdrawal) t).getSeq() != null)
            return this.seq.compareTo(((Withdrawal) t).getSeq());
        else 
            return 0;
    }
    
    
    public String getCutSizeUnit() {
        
        // Maps the unit letters I, M, C and F to inch, metre, centimetre and foot suffixes: size
        // 2.5 with 'I' gives "2.5 inch/s". Any other letter gives an empty string, and a null size
        // with a known unit prints as "null".
        if (this.cutUnit == 'I')
            return this.cutSize + " inch/s";
        else if (this.cutUnit == 'M')
            return this.cutSize + " mtr/s";
        else if (this.cutUnit == 'C')
            return this.cutSize + " cm/s";
        else if (this.cutUnit == 'F')
            return this.cutSize + " ft/s";
        else
            return "";
        
    }

    
    
}
