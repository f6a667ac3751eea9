/*
 * Maps one purchasingsummary row, the header of a purchase order, and holds its Purchasing lines.
 * The constructor sets status, preparer, site and date, and each scalar setter reports its change
 * to the inherited changeSupport. The lines link back through Purchasing.purchasingNo, which owns
 * the foreign key. The String key is not generated, so it must be assigned before the header is
 * saved. getSaveError checks supplier and then site and returns the first one missing.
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
 * A purchase order to a supplier, with its lines (Purchasing). It has no stock effect.
 */
@Entity
@Table(name = "purchasingsummary")
public class Purchasingsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "PurchasingNo", nullable = false)
    private String purchasingNo;
    @Basic(optional = false)
    @Column(name = "PurchaseDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date purchaseDate;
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
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    /**
     * The lines own the link, and cascade covers persist, merge and refresh but not remove.
     */
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "purchasingNo")
    private List<Purchasing> purchasingList;

    // Status 'N', the logged-in user and site, dated today.
    public Purchasingsummary() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        purchaseDate = new Date();
        // Starts empty, so lines can be added straight away.
        purchasingList = new ArrayList<>();
    }

    public String getPurchasingNo() { return purchasingNo; }

    public void setPurchasingNo(String purchasingNo) {
        String old = this.purchasingNo;
        this.purchasingNo = purchasingNo;
        changeSupport.firePropertyChange("purchasingNo", old, purchasingNo);
    }

    public Date getPurchaseDate() { return purchaseDate; }

    public void setPurchaseDate(Date purchaseDate) {
        Date old = this.purchaseDate;
        this.purchaseDate = purchaseDate;
        changeSupport.firePropertyChange("purchaseDate", old, purchaseDate);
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

    public Site getSiteCode() { return siteCode; }

    public void setSiteCode(Site siteCode) {
        Site old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
    }

    public User getPreparedBy() { return preparedBy; }

    public void setPreparedBy(User preparedBy) {
        User old = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", old, preparedBy);
    }

    public List<Purchasing> getPurchasingList() { return purchasingList; }

    public void setPurchasingList(List<Purchasing> purchasingList) {
        // Replaces the list without a change event; each line still needs setPurchasingNo pointing
        // at this header to be stored with it.
        this.purchasingList = purchasingList;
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
        // Unsaved headers all hash to 0; after the key is set, the hash follows the key.
        return purchasingNo != null ? purchasingNo.hashCode() : 0;
    }

    // Unsaved rows (no key yet) are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasingsummary)) {
            return false;
        }
        Purchasingsummary other = (Purchasingsummary) object;
        return purchasingNo == null || other.purchasingNo == null ? this == other : purchasingNo.equals(other.purchasingNo);
    }

    @Override
    public Object getPrimarykey() { return purchasingNo; }

    @Override
    public String toString() {
        // Returns the bare key, which is also what Purchasing.toString prints before its hyphen.
        return purchasingNo;
    }

    @Override
    public String getSaveError() {
        // Checks stop at the first failure, so a header missing both supplier and site reports
        // only the supplier.
        if (this.supplierCode == null)
            return msgValueRequired("Supplier");
        if (this.siteCode == null)
            return msgValueRequired("Site Code");
        return msgNoError();
    }
}
