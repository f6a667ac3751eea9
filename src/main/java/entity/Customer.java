/*
 * Maps a customer row keyed by a caller-assigned customerCode. It references a salesman, terms and
 * an area, and holds two child lists: its sales (Withdrawalsummary) and its customer-specific item
 * prices (Customeritem). getBalance walks the sales list to total what is still owed, so its
 * result depends on which sales are in that list at the time. Every scalar and reference setter
 * fires a change event through the inherited changeSupport; the two list setters fire none. Saving
 * requires a name and an area.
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
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A customer; type holds a brand code ('W' = walk-in).
 */
@Entity
@Table(name = "customer")
public class Customer extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database does not generate this value. equals, hashCode, toString and getPrimarykey all
     * use it.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false)
    private String customerCode;
    @Column(name = "CustomerName")
    private String customerName;
    @Column(name = "ContactPerson")
    private String contactPerson;
    @Column(name = "Address")
    private String address;
    @Column(name = "PhoneNo1")
    private String phoneNo1;
    @Column(name = "PhoneNo2")
    private String phoneNo2;
    @Column(name = "CellNo")
    private String cellNo;
    @Column(name = "Email")
    private String email;
    @Column(name = "PhoneNo4")
    private String phoneNo4;
    /**
     * Holds the Salesman entity itself, not a code string, joined on the SalesManCode column; it
     * may be null.
     */
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    /**
     * Holds the Terms entity joined on TermCode. getBalance reads the terms stored on each sale,
     * not this field.
     */
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    /**
     * This is a boxed Double, so it is null when no limit has been entered. Nothing in this class
     * compares it with getBalance.
     */
    @Column(name = "CreditLimit")
    private Double creditLimit;
    /**
     * This is a primitive char, so it is never null; the constructor starts it at 'A'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Holds the Area entity joined on AreaCode; getSaveError refuses a customer while this is
     * null.
     */
    @JoinColumn(name = "AreaCode", referencedColumnName = "AreaCode")
    @ManyToOne
    private Area areaCode;
    /**
     * The constructor does not set this, so a new customer's type is the char value 0 until
     * setType is called.
     */
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    // Not refreshed with the customer (its lookup refreshes it): the sales read next would be
    // refreshed too, dropping their lines' unsaved changes, such as an approved return's.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, mappedBy = "customerCode")
    private List<Withdrawalsummary> withdrawalsummaryList = new ArrayList<>();
    /**
     * Unlike the sales list, refresh cascades here, so refreshing a customer also reloads its item
     * prices. Both lists are inverse sides, owned by the child's customerCode field.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "customerCode")
    private List<Customeritem> customerItemList = new ArrayList<>();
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
     * Calls the inherited create() and then marks the customer 'A'. The two child lists are
     * already empty from their field initialisers.
     */
    public Customer() {
        create();
        status = 'A';
    }

    public String getCustomerCode() { return customerCode; }

    public void setCustomerCode(String customerCode) {
        String old = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", old, customerCode);
    }

    public String getCustomerName() { return customerName; }

    public void setCustomerName(String customerName) {
        String old = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", old, customerName);
    }

    public String getContactPerson() { return contactPerson; }

    public void setContactPerson(String contactPerson) {
        String old = this.contactPerson;
        this.contactPerson = contactPerson;
        changeSupport.firePropertyChange("contactPerson", old, contactPerson);
    }

    public String getAddress() { return address; }

    public void setAddress(String address) {
        String old = this.address;
        this.address = address;
        changeSupport.firePropertyChange("address", old, address);
    }

    public String getPhoneNo1() { return phoneNo1; }

    public void setPhoneNo1(String phoneNo1) {
        String old = this.phoneNo1;
        this.phoneNo1 = phoneNo1;
        changeSupport.firePropertyChange("phoneNo1", old, phoneNo1);
    }

    public String getPhoneNo2() { return phoneNo2; }

    public void setPhoneNo2(String phoneNo2) {
        String old = this.phoneNo2;
        this.phoneNo2 = phoneNo2;
        changeSupport.firePropertyChange("phoneNo2", old, phoneNo2);
    }

    public String getCellNo() { return cellNo; }

    public void setCellNo(String cellNo) {
        String old = this.cellNo;
        this.cellNo = cellNo;
        changeSupport.firePropertyChange("cellNo", old, cellNo);
    }

    public String getEmail() { return email; }

    public void setEmail(String email) {
        String old = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", old, email);
    }

    public String getPhoneNo4() { return phoneNo4; }

    public void setPhoneNo4(String phoneNo4) {
        String old = this.phoneNo4;
        this.phoneNo4 = phoneNo4;
        changeSupport.firePropertyChange("phoneNo4", old, phoneNo4);
    }

    public Salesman getSalesManCode() { return salesManCode; }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman old = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", old, salesManCode);
    }

    public Terms getTermCode() { return termCode; }

    public void setTermCode(Terms termCode) {
        Terms old = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", old, termCode);
    }

    public Double getCreditLimit() { return creditLimit; }

    /**
     * Accepts null, which clears the limit; listeners receive the old and new boxed values.
     */
    public void setCreditLimit(Double creditLimit) {
        Double old = this.creditLimit;
        this.creditLimit = creditLimit;
        changeSupport.firePropertyChange("creditLimit", old, creditLimit);
    }

    public char getStatus() { return status; }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
    }

    public Area getAreaCode() { return areaCode; }

    public void setAreaCode(Area areaCode) {
        Area old = this.areaCode;
        this.areaCode = areaCode;
        changeSupport.firePropertyChange("areaCode", old, areaCode);
    }

    public char getType() { return type; }

    public void setType(char type) {
        char old = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", old, type);
    }

    /**
     * Returns the live list that getBalance sums, not a copy, so changes made by callers affect
     * the balance.
     */
    public List<Withdrawalsummary> getWithdrawalsummaryList() { return withdrawalsummaryList; }

    public void setWithdrawalsummaryList(List<Withdrawalsummary> withdrawalsummaryList) {
        // Replaces the list reference without firing a change event; getBalance then sums over
        // whatever list was passed.
        this.withdrawalsummaryList = withdrawalsummaryList;
    }

    /**
     * Returns the live list, so items that callers add become part of this customer's own list.
     */
    public List<Customeritem> getCustomerItemList() { return customerItemList; }

    public void setCustomerItemList(List<Customeritem> customerItemList) {
        this.customerItemList = customerItemList;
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

    // What the customer owes: the balance of its approved sales on charged terms.
    public double getBalance() {
        // For example, take three sales: 500 with status 'A' and terms type 'C', 200 with status
        // 'A' and no terms, and 300 with another status and type 'C'. The total is 500, since only
        // the first sale passes every test. An empty list gives 0.
        double balance = 0;
        for (Withdrawalsummary w : withdrawalsummaryList) {
            // Terms are checked for null before getType() is called, so a sale without terms is
            // skipped instead of throwing.
            if (w.getStatus() == 'A' && w.getTermCode() != null && w.getTermCode().getType() == 'C') {
                balance += w.getBalance();
            }
        }
        return balance;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, which is consistent with equals, where two customers that both
        // lack a code are equal.
        return customerCode != null ? customerCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        return this.customerCode == null ? other.customerCode == null : this.customerCode.equals(other.customerCode);
    }

    @Override
    public String toString() {
        // Returns the code, so a customer that has not been given one displays as null.
        return customerCode;
    }

    @Override
    public Object getPrimarykey() {
        return customerCode;
    }

    @Override
    public String getSaveError() {
        // The checks run in order and stop at the first failure, so a customer missing both name
        // and area gets only the Name message. The code itself is not checked here.
        if (isEmpty(customerName)) {
            return msgValueRequired("Name");
        }
        // The customer lookup lists the customers of the login site's area only.
        if (areaCode == null) {
            return msgValueRequired("Area");
        }
        return msgNoError();
    }
}
