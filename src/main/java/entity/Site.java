/*
 * Maps one site row: a code key, name, company, first address line, an Area link and a status
 * char, plus audit fields. New sites start with status 'A'. Setters store the value and then fire
 * old/new changes, and identity, text form and primary key come from the code alone.
 * Receivingsummary holds a Site as its required site link, filled from LoginInfo when a header is
 * built.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "site")
public class Site extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false)
    private String siteCode;
    @Column(name = "SiteName")
    private String siteName;
    @Column(name = "CompanyName")
    private String companyName;
    @Column(name = "Address1")
    private String address1;
    /**
     * Optional in the mapping, so a row with no area loads, but getSaveError rejects saving
     * without one.
     */
    @JoinColumn(name = "AreaCode", referencedColumnName = "AreaCode")
    @ManyToOne
    private Area areaCode;
    /**
     * Primitive char, so it is never null; getSaveError does not check it.
     */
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

    public Site() {
        // Only the status gets a default; code, name and area stay null until set, so getSaveError
        // fails at first.
        create();
        status = 'A';
    }

    public String getSiteCode() { return siteCode; }

    public void setSiteCode(String siteCode) {
        // The old value is kept before assignment so the event carries both the prior and the new
        // code.
        String old = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", old, siteCode);
    }

    public String getSiteName() { return siteName; }

    public void setSiteName(String siteName) {
        String old = this.siteName;
        this.siteName = siteName;
        changeSupport.firePropertyChange("siteName", old, siteName);
    }

    public String getCompanyName() { return companyName; }

    public void setCompanyName(String companyName) {
        String old = this.companyName;
        this.companyName = companyName;
        changeSupport.firePropertyChange("companyName", old, companyName);
    }

    public String getAddress1() { return address1; }

    public void setAddress1(String address1) {
        String old = this.address1;
        this.address1 = address1;
        changeSupport.firePropertyChange("address1", old, address1);
    }

    public Area getAreaCode() { return areaCode; }

    public void setAreaCode(Area areaCode) {
        // Fires with the old and new Area references, whichever of them is null.
        Area old = this.areaCode;
        this.areaCode = areaCode;
        changeSupport.firePropertyChange("areaCode", old, areaCode);
    }

    public char getStatus() { return status; }

    public void setStatus(char status) {
        char old = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", old, status);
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
        // A null code hashes to 0, matching equals, where two null codes count as equal.
        return siteCode != null ? siteCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        // Codes compare with String equals, so case matters; two sites with null codes are equal.
        return this.siteCode == null ? other.siteCode == null : this.siteCode.equals(other.siteCode);
    }

    @Override
    public String toString() {
        // Null until a code is set.
        return siteCode;
    }

    @Override
    public Object getPrimarykey() {
        return siteCode;
    }

    @Override
    public String getSaveError() {
        // Checks run code, name, area in that order and stop at the first gap; companyName,
        // address1 and status are not checked.
        if (isEmpty(siteCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(siteName)) {
            return msgValueRequired("Name");
        }
        if (areaCode == null) {
            return msgValueRequired("Area");
        }
        return msgNoError();
    }
}
