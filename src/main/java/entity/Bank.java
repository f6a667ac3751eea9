/*
 * JPA entity for the bank table, keyed by bank code, with a name, branch and check-template path.
 * Setters fire a property change with the old and new value through the inherited changeSupport.
 * setContractFile also stores blank text as null, so a template path is either real text or
 * absent. getSaveError requires the code and then the name, and reports only the first that is
 * missing.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A bank; contractFile is the path of its check template, filled by check printing.
 */
@Entity
@Table(name = "bank")
public class Bank extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The code alone drives equals, hashCode and toString, so a record must not be re-keyed while
     * held in a hash set.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "BankCode", nullable = false)
    private String bankCode;
    /**
     * The name is optional in the table but required by getSaveError.
     */
    @Column(name = "BankName")
    private String bankName;
    @Column(name = "Branch")
    private String branch;
    /**
     * DocxManipulator opens this path with FileInputStream, so a relative path resolves against
     * the working directory.
     */
    @Column(name = "ContractFile")
    private String contractFile;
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
     * The constructor stamps the creation fields with the current user and time.
     */
    public Bank() {
        create();
    }

    public String getBankCode() { return bankCode; }

    public void setBankCode(String bankCode) {
        String old = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", old, bankCode);
    }

    public String getBankName() { return bankName; }

    public void setBankName(String bankName) {
        String old = this.bankName;
        this.bankName = bankName;
        changeSupport.firePropertyChange("bankName", old, bankName);
    }

    public String getBranch() { return branch; }

    public void setBranch(String branch) {
        String old = this.branch;
        this.branch = branch;
        changeSupport.firePropertyChange("branch", old, branch);
    }

    public String getContractFile() { return contractFile; }

    public void setContractFile(String contractFile) {
        String old = this.contractFile;
        // A cleared file is none (NULL), which check printing reads as no template.
        this.contractFile = isEmpty(contractFile) ? null : contractFile;
        // Fires with the stored value, so "  " typed in is stored and announced as null.
        changeSupport.firePropertyChange("contractFile", old, this.contractFile);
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
        // The update listener skips names starting with "updated", which keeps update() from
        // calling itself through this event.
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
        // Null codes give 0, consistent with equals.
        return bankCode != null ? bankCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bank)) {
            return false;
        }
        Bank other = (Bank) object;
        // Two banks with null codes count as equal.
        return this.bankCode == null ? other.bankCode == null : this.bankCode.equals(other.bankCode);
    }

    @Override
    public String toString() {
        return bankCode;
    }

    @Override
    public Object getPrimarykey() {
        return bankCode;
    }

    @Override
    public String getSaveError() {
        // Blank or whitespace-only text counts as missing.
        if (isEmpty(bankCode)) {
            return msgValueRequired("Code");
        }
        // Checked only after the code, so a record missing both reports "Code is required."
        if (isEmpty(bankName)) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
