/*
 * JPA entity for one row of the withdrawalsummary table: a header holding site, customer,
 * salesman, terms, users and dates, plus the Withdrawal lines and Payment rows that point back to
 * it through withdrawalNo. Most setters keep the old value, assign, then fire a property change
 * through changeSupport from BaseEntity, so bound listeners stay in step; setDiscount and
 * setCustomerCode also fire derived "balance" and "credit" events. Amount totals and the balance
 * are worked out from the line list on each call, not stored. getSaveError checks required fields
 * in a fixed order, then rescans the lines to pick discount items and calls recomputeDiscount.
 * reassignPayments spreads the summed payments plus the header discount over the lines in list
 * order.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Mapped to the withdrawalsummary table; the single named query loads every row.
 */
@Entity
@Table(name = "withdrawalsummary")
@NamedQueries({
    @NamedQuery(name = "Withdrawalsummary.findAll", query = "SELECT w FROM Withdrawalsummary w")})
public class Withdrawalsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The withdrawal number is the identity used by equals, hashCode, toString and getPrimarykey.
    @Id
    @Basic(optional = false)    
    @Column(name = "WithdrawalNo", nullable = false)
    private String withdrawalNo;   
    // Required link to Site joined on SiteCode; getSaveError rejects a null site before any other
    // check.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Column(name = "DocumentNo")
    private String documentNo;   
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
    // Optional transaction type; getSaveError makes terms required when its code is "DR", and
    // makes the document date required unless its code is "AS".
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    @Column(name = "Discount")
    private Double discount;
    @Basic(optional = false)
    @Column(name = "EWT", nullable = false)
    private boolean ewt;
    @Column(name = "StatementNo")
    private String statementNo; 
    @Column(name = "Remarks")
    private String remarks;   
    @Column(name = "StatementDate")
    @Temporal(TemporalType.DATE)
    private Date statementDate;
    @Column(name = "CounterNo")
    private String counterNo;
    @Column(name = "WalkinName")
    private String walkinName;
    @Column(name = "WalkinTin")
    private String walkinTin;
    @Column(name = "WalkinAddress")
    private String walkinAddress;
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
    // Lines of this summary, owned by Withdrawal.withdrawalNo through mappedBy, so the foreign key
    // is written from the Withdrawal side; persist, merge and refresh cascade to the lines but
    // remove does not.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    // The two discount item references are refilled by getSaveError from lines whose item group is
    // "DISCOUNT"; getDiscountLine1 and getDiscountLine2 find the matching line.
    @JoinColumn(name = "DiscountCode1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode1;    
    @JoinColumn(name = "DiscountCode2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode2;
    // Payments owned by Payment.withdrawalNo; reassignPayments adds up their paid amounts.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Payment> paymentList;
    @Column(name = "PriceType")
    private boolean priceType;
    
    // Only this constructor fills defaults: status 'N', the logged-in user and site, both dates
    // set to now, no EWT, zero discount and no lines.
    public Withdrawalsummary() {
        create();
        status = 'N';        
        preparedBy = LoginInfo.getUser();
        documentDate = new Date();
        deliveryDate = new Date();
        ewt = false;
        discount = 0.0;
        siteCode = LoginInfo.getSite();
        withdrawalList = new ArrayList<>();
    }

    // Key-only constructor: unlike the no-arg one it skips create() and leaves withdrawalList
    // null. getNumberOfItems, the amount totals and getBalance check for null and return zero in
    // that case.
    public Withdrawalsummary(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    // Sets the columns declared non-null, except site, preparedBy and ewt; the Character status is
    // auto-unboxed into the char field, so passing null throws NullPointerException.
    public Withdrawalsummary(String withdrawalNo, Date documentDate, Character status, String createdID, Date createdDate) {
        this.withdrawalNo = withdrawalNo;
        this.documentDate = documentDate;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }
    
    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    // Most setters follow this shape: keep the old value, assign, fire a change named after the
    // field. setWithdrawalList and setPaymentList assign without firing.
    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }
    
    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }    
    
    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        // The balance is read before and after the assignment, so listeners get a "balance" event
        // alongside the "discount" one.
        double oldBalance = getBalance();
        Double oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);    
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());    
    }

    public boolean isEwt() {
        return ewt;
    }

    public void setEwt(boolean ewt) {
        boolean oldEwt = this.ewt;
        this.ewt = ewt;
        changeSupport.firePropertyChange("ewt", oldEwt, ewt);
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        String oldStatementNo = this.statementNo;
        this.statementNo = statementNo;
        changeSupport.firePropertyChange("statementNo", oldStatementNo, statementNo);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public Date getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(Date statementDate) {
        Date oldStatementDate = this.statementDate;
        this.statementDate = statementDate;
        changeSupport.firePropertyChange("statementDate", oldStatementDate, statementDate);
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public String getWalkinName() {
        return walkinName;
    }

    public void setWalkinName(String walkinName) {
        String oldWalkinName = this.walkinName;
        this.walkinName = walkinName;
        changeSupport.firePropertyChange("walkinName", oldWalkinName, walkinName);
    }

    public String getWalkinTin() {
        return walkinTin;
    }

    public void setWalkinTin(String walkinTin) {
        String oldWalkinTin = this.walkinTin;
        this.walkinTin = walkinTin;
        changeSupport.firePropertyChange("walkinTin", oldWalkinTin, walkinTin);
    }

    public String getWalkinAddress() {
        return walkinAddress;
    }

    public void setWalkinAddress(String walkinAddress) {
        String oldWalkinAddress = this.walkinAddress;
        this.walkinAddress = walkinAddress;
        changeSupport.firePropertyChange("walkinAddress", oldWalkinAddress, walkinAddress);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    // Audit accessors override BaseEntity and read or write this entity's own CreatedID,
    // CreatedDate, UpdatedID and UpdatedDate columns.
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Assigns without a change event; the computed totals read the new list on their next call.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }
    
    // A null list counts as zero items.
    public int getNumberOfItems() {
        if (withdrawalList != null) {
            return withdrawalList.size();
        }
        return 0;
    }
    
    // Sums releasedQuantity × price over lines where both are non-null. For example, lines of 2 ×
    // 50 and 3 × 10 give 130.0, and a line with a null price adds nothing.
    public Double getOriginalAmount() {
        Double originalAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal: withdrawalList) {
                if (withdrawal.getReleasedQuantity() != null && withdrawal.getPrice() != null) {
                    originalAmount += withdrawal.getReleasedQuantity() * withdrawal.getPrice();
                }
            }
        }
        return originalAmount;
    }    
    
    // Uses each line's own stored getAmount rather than quantity × price, and skips lines whose
    // amount is null.
    public Double getTotalAmount() {
        Double totalAmount = 0.0;
        if (withdrawalList != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getAmount() != null) {
                    totalAmount += withdrawalList.get(i).getAmount();
                }
            }
        }
        return totalAmount;
    }
    
    // Applies the five line percentages one after another to quantity × price, as fractions. For
    // example, 100 with percentage1 0.1 and percentage2 0.05, and the rest 0, gives 100 × 0.9 ×
    // 0.95 = 85.5.
    public Double getDiscountedAmount() {
        Double discountedAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal: withdrawalList) {
                if (withdrawal.getReleasedQuantity() != null && withdrawal.getPrice() != null) {
                    discountedAmount += (withdrawal.getReleasedQuantity() * withdrawal.getPrice()) * (1 - withdrawal.getPercentage1()) *
                                        (1 - withdrawal.getPercentage2()) * (1 - withdrawal.getPercentage3()) *
                                        (1 - withdrawal.getPercentage4())* (1 - withdrawal.getPercentage5());
                }                
            }
        }        
        return discountedAmount;
    }
    
    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        // Credit is read before the customer changes, so the "credit" event pairs the old
        // customer's available credit with the new one's.
        Double oldCredit = getCredit();
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
        changeSupport.firePropertyChange("credit", oldCredit, getCredit());   
        setDiscountAndEWT();
        // Salesman and terms are copied from the customer only when it has a salesman. A customer
        // with terms but no salesman leaves both fields unchanged.
        if (customerCode != null && customerCode.getSalesManCode() != null)  {
            setSalesManCode(customerCode.getSalesManCode());
            setTermCode(customerCode.getTermCode());
        }
        // Moves this summary from the old customer's withdrawalsummaryList to the new one's, so
        // both sides of the relation match in memory.
        if (oldCustomerCode != null) {
            oldCustomerCode.getWithdrawalsummaryList().remove(this);
        }
        if (customerCode != null) {
            customerCode.getWithdrawalsummaryList().add(this);
        }          
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }
    
    
    public Item getDiscountCode1() {
        return discountCode1;
    }

    public void setDiscountCode1(Item discountCode1) {
        Item oldDiscountCode1 = this.discountCode1;
        this.discountCode1 = discountCode1;
        changeSupport.firePropertyChange("discountCode1", oldDiscountCode1, discountCode1);
    }

    // Returns the first line whose item equals discountCode1, or null when no discount code is set
    // or no line matches.
    public Withdrawal getDiscountLine1() {
        if (discountCode1 != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getItemCode().equals(discountCode1)) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }
    
    public Item getDiscountCode2() {
        return discountCode2;
    }

    public void setDiscountCode2(Item discountCode2) {
        Item oldDiscountCode2 = this.discountCode2;
        this.discountCode2 = discountCode2;
        changeSupport.firePropertyChange("discountCode2", oldDiscountCode2, discountCode2);
    }
    
    // Same lookup as getDiscountLine1, for discountCode2.
    public Withdrawal getDiscountLine2() {
        if (discountCode2 != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getItemCode().equals(discountCode2)) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }   
    
    // Available credit is creditLimit − customer balance. For example, a limit of 10000 and a
    // balance of 2500 give 7500. No customer or no limit gives 0, and a balance above the limit
    // gives a negative value.
    public double getCredit() {
        double credit = 0;
        if (customerCode != null && customerCode.getCreditLimit() != null) {
            credit = customerCode.getCreditLimit() - customerCode.getBalance();
        }
        return credit;
    }    

    public boolean isPriceType() {
        return priceType;
    }

    public void setPriceType(boolean priceType) {
        boolean oldPriceType = this.priceType;
        this.priceType = priceType;
        changeSupport.firePropertyChange("priceType", oldPriceType, priceType);
    }    
          

    // Hashes withdrawalNo only, so unsaved summaries with a null number all hash to 0. Changing
    // withdrawalNo after adding the summary to a hash-based set leaves it in the wrong bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalNo != null ? withdrawalNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        // A mismatch is a null number on one side only, or unequal strings. Two null numbers fall
        // through and compare as equal.
        if ((this.withdrawalNo == null && other.withdrawalNo != null)
                || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the raw number, which is null for a summary that has none yet.
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalNo;
    }

    @Override
    public String getSaveError() {
        // Checks run in this order and only the first failure's message is returned. State is
        // changed only after all of them pass.
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        } else if (typeCode != null && typeCode.getTypeCode().equals("DR") && termCode == null) {
            return msgValueRequired("Terms");
        } else if (deliveryDate == null) {
            return msgValueRequired("DR Date");
        } else if ((typeCode == null || !typeCode.getTypeCode().equals("AS")) && documentDate == null) {
            return msgValueRequired("Document Date");
        } else {
            // Clearing both codes first stops codes from an earlier check surviving after their
            // discount lines were removed. The loop then refills them from the current lines.
            setDiscountCode1(null);
            setDiscountCode2(null);
            for (int i = 0; i < withdrawalList.size(); i++) {
                // A line counts as a discount when its item group code is "DISCOUNT" and its item
                // conversion is above 0. The first such item goes to discountCode1, and each later
                // one overwrites discountCode2, so with three discount lines code2 ends as the
                // third.
                if (withdrawalList.get(i).getItemCode().getItemGroupCode().getItemGroupCode().equals("DISCOUNT") &&
                    withdrawalList.get(i).getItemCode().getConversion() != null  && withdrawalList.get(i).getItemCode().getConversion() > 0.0f) {
                    if (discountCode1 == null) {
                        setDiscountCode1(withdrawalList.get(i).getItemCode());
                    } else {
                        setDiscountCode2(withdrawalList.get(i).getItemCode());
                    }
                }
            }  
            // recompute discount
            recomputeDiscount();                        
            return msgNoError();
        }                    
    }
    
    private void setDiscountAndEWT() {
    }  
    
    @Override
    public void addUpdateListener() {
        super.addUpdateListener(); 
        if (withdrawalList != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                withdrawalList.get(i).addUpdateListener();
            }
        }
    }    
    
    public void recomputeDiscount() {

    }
    // Pools all payment paidAmounts plus the header discount, then pays lines in list order. Each
    // line is reset to 0 and is fully paid when the pool covers its amount, otherwise it takes
    // what is left. For example, payments of 150 with discount 0 over lines of 100 and 80 pay 100,
    // then 50.
    public void reassignPayments() {
        double oldBalance = getBalance();
        double balance = 0;
        double amount = 0;
        for (int i = 0; i < paymentList.size(); i++) {
            amount += paymentList.get(i).getPaidAmount();
        }
        amount += discount;
        //reset paidAmount
        for (int i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).setPaidAmount(0.0);
            // The amount > 0 test sends every line after the pool empties into the else branch, so
            // each of those lines is paid 0.
            if (amount >= withdrawalList.get(i).getAmount() && amount > 0) {
                withdrawalList.get(i).setPaidAmount(withdrawalList.get(i).getAmount());
                amount -= withdrawalList.get(i).getAmount();
            } else {
                withdrawalList.get(i).setPaidAmount(amount);
                amount = 0;
            }
            // The balance is summed from each line after its paid amount is set, so the event
            // reports the new total outstanding.
            balance += withdrawalList.get(i).getBalance();
        }
        // Any surplus goes onto the last line and comes off the balance. For example, payments of
        // 200 over lines of 100 and 80 leave 20, so the last line is paid 100 and the balance
        // drops by 20.
        if (amount > 0) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalList.size()-1);
            withdrawal.setPaidAmount(withdrawal.getPaidAmount() + amount);
            balance -= amount;
        }
        changeSupport.firePropertyChange("balance", oldBalance, balance); 
    }
    
    // Sums line balances only, and a null or empty list gives 0. The header discount and payments
    // count only through what reassignPayments wrote into the lines.
    public double getBalance() {
        double balance = 0;
        if (withdrawalList != null) {
            for (Withdrawal w:withdrawalList) {
                balance += w.getBalance();
            }
        }
        return balance;          
    }

    // Payments for this summary; setPaymentList fires no change event.
    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }  
}
