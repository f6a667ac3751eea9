/*
 * JPA entity for one commission line, tied to a withdrawal and to a commission summary. Setters
 * store the new value and fire a property change through the inherited changeSupport; setting
 * quantity or price also recomputes the amount and asks the summary to recompute its total.
 * Read-only helpers derive a check date, payment date, day count and size by walking from the
 * withdrawal to its first payment.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "commission")
@NamedQueries({@NamedQuery(name = "Commission.findAll",
                           query = "SELECT w FROM Commission w")})
public class Commission extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database on insert, so it is null until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "CommissionID", nullable = false)
    private Long commissionID;
    // Held as a primitive, so an unset quantity is 0 and the first computed amount is 0.
    @Column(name = "Quantity", precision = 22)
    private double quantity;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name= "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Required link to the summary whose total recomputeAmount refreshes.
    @JoinColumn(name = "CommissionNo",referencedColumnName = "CommissionNo",nullable = false)   
    @ManyToOne(optional = false)
    private Commissionsummary commissionNo;
    // Required link to the withdrawal; the date, day-count and size helpers all start from it.
    @JoinColumn(name = "WithdrawalID",referencedColumnName = "WithdrawalID",nullable = false)   
    @ManyToOne(optional = false)
    private Withdrawal withdrawalID;
    
    // Runs the inherited create() and zeroes price and amount; the ID-only constructor below skips
    // create().
    public Commission() {
        super.create();
        price = 0; amount = 0;
    }

    public Commission(Long commissionID) {
        this.commissionID = commissionID;
    }
    
    public Long getCommissionID() {
        return commissionID;
    }

    public void setCommissionID(Long commissionID) {
        Long oldCommissionID = this.commissionID;
        this.commissionID = commissionID;
        this.changeSupport.firePropertyChange("commissionID", oldCommissionID, commissionID);
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        double oldQuantity = this.quantity;
        this.quantity = quantity;
        this.changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        // Recomputing after the event means listeners see the quantity change before the amount
        // change it causes.
        recomputeAmount();
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        this.changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    public double getAmount() {
        return amount;
    }

    // Setting amount directly neither checks it against quantity times price nor updates the
    // summary; the next quantity or price change overwrites it.
    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        this.changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public Commissionsummary getCommissionNo() {
        return commissionNo;
    }

    public void setCommissionNo(Commissionsummary commissionNo) {
        Commissionsummary oldCommissionNo = this.commissionNo;
        this.commissionNo = commissionNo;
        this.changeSupport.firePropertyChange("commissionNo", oldCommissionNo, commissionNo);
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Withdrawal withdrawalID) {
        Withdrawal oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        this.changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }
    
    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        this.changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        this.changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        this.changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        this.changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }
    
    // Hashes the ID alone, so every unsaved commission with a null ID hashes to 0; equals also
    // compares withdrawal and creation date, so equal objects still share a hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (commissionID != null ? commissionID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Commission)) {
            return false;
        }
        
        Commission other = (Commission) object;
        // Equal only when ID, withdrawal and creation date all match, null matching null; two
        // unsaved commissions with the same withdrawal and creation date count as equal.
        if ((this.commissionID == null && other.commissionID != null) ||
            (this.commissionID != null && !this.commissionID.equals(other.commissionID))) {
            return false;
        } 
        if ((this.withdrawalID == null && other.withdrawalID != null)||
            (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))){
            return false;
        }
        if ((this.createdDate == null && other.createdDate != null)||
            (this.createdDate != null && !this.createdDate.equals(other.createdDate))){
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Requires commissionNo to be set; with it null this throws NullPointerException.
        return commissionNo.toString();
    }

    @Override
    public Object getPrimarykey() {
        return commissionID;
    }

    // Does no validation of its own and returns whatever msgNoError gives.
    @Override
    public String getSaveError() {
        return super.msgNoError();
    }
    
    // Example: quantity 4 and price 12.5 give amount 50.0, which fires an "amount" change, and
    // then the summary, if one is set, recomputes its total.
    @SuppressWarnings("LeakingThisInConstructor")
    public void recomputeAmount() {
        setAmount(quantity * price);
        if (this.commissionNo!=null)
            this.commissionNo.recomputeTotalCommission();
    }
    
    // Returns the deposit date of the first detail of the first payment reached through the
    // withdrawal, or null with no withdrawal, no payment or no deposit date; it assumes that
    // payment's details list is not empty.
    public Date getCheckDate() {
        if (this.withdrawalID!=null) {
            if (this.withdrawalID.getWithdrawalNo().getPaymentList().size()>0) {
                if (this.withdrawalID.getWithdrawalNo().getPaymentList().get(0).getPaymentNo().
                    getPaymentdetailsList().get(0).getDepositDate()!= null) {
                    return this.withdrawalID.getWithdrawalNo().getPaymentList().get(0).getPaymentNo().
                       getPaymentdetailsList().get(0).getDepositDate(); 
                }
            }
        }
        return null;    
    }
    
    // Returns the first payment's own payment date, or null with no withdrawal or no payment.
    public Date getPaymentDate() {
        if (this.withdrawalID!=null) {
            if (this.withdrawalID.getWithdrawalNo().getPaymentList().size()>0) {
                return this.withdrawalID.getWithdrawalNo().getPaymentList().get(0).getPaymentNo().getPaymentDate(); 
            }
        }
        return null;
    }
    
    public Integer getDays() {
        if (this.withdrawalID!=null) {
            if (this.withdrawalID.getWithdrawalNo().getPaymentList().size()>0) {
                if (this.withdrawalID.getWithdrawalNo().getPaymentList().get(0).getPaymentNo().
                   getPaymentdetailsList().get(0).getDepositDate() != null) {
                    // Milliseconds from the withdrawal's delivery date to the first deposit date;
                    // negative when the deposit came first.
                    long diff=this.withdrawalID.getWithdrawalNo().getPaymentList().get(0).getPaymentNo().getPaymentdetailsList().get(0).getDepositDate().getTime()-
                              this.withdrawalID.getWithdrawalNo().getDeliveryDate().getTime();

                    // Divides by 86,400,000 ms per day, and the cast truncates toward zero: 36
                    // hours gives 1.5 then 1, and minus 36 hours gives -1.
                    float dayCount = (float) diff / (24 * 60 * 60 * 1000);
                    return (int) dayCount;
                }
            }
        }
        return null;        
    }
    
    // Prefers the size code set on the withdrawal and falls back to the size of its item; null
    // without a withdrawal.
    public Size getSize() {
        Size size=null;
        if (this.withdrawalID!=null) {
            if (this.withdrawalID.getSizeCode()!=null) 
                size=this.withdrawalID.getSizeCode();
            else 
                size=this.withdrawalID.getItemCode().getSize();
        }
        return size;
    }

}
