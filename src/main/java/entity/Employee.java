/*
 * Maps an employee row keyed by a caller-assigned employeeCode, with a name and audit fields; each
 * setter fires a change event through the inherited changeSupport. The code alone drives equality,
 * hashing, display and the primary key. Saving requires both the code and the name.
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

@Entity
@Table(name = "employee")
public class Employee extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database does not generate this value, so the caller must set it before saving;
     * getSaveError checks that it is present.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "EmployeeCode", nullable = false)
    private String employeeCode;
    @Column(name = "EmployeeName")
    private String employeeName;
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

    public Employee() {
        // Only calls the inherited create(); code and name start null, and getSaveError reports
        // that.
        create();
    }

    public String getEmployeeCode() { return employeeCode; }

    public void setEmployeeCode(String employeeCode) {
        // The old value is kept so that listeners receive both values. Changing the code also
        // changes hashCode, so the code is best set before the employee is placed in any
        // hash-based set.
        String old = this.employeeCode;
        this.employeeCode = employeeCode;
        changeSupport.firePropertyChange("employeeCode", old, employeeCode);
    }

    public String getEmployeeName() { return employeeName; }

    public void setEmployeeName(String employeeName) {
        String old = this.employeeName;
        this.employeeName = employeeName;
        changeSupport.firePropertyChange("employeeName", old, employeeName);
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
        // A null code hashes to 0, in line with equals.
        return employeeCode != null ? employeeCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Employee)) {
            return false;
        }
        Employee other = (Employee) object;
        // Two employees that both lack a code compare equal. Otherwise codes are compared with
        // String.equals, so case matters.
        return this.employeeCode == null ? other.employeeCode == null : this.employeeCode.equals(other.employeeCode);
    }

    @Override
    public String toString() {
        // Wherever an employee is printed, its code is shown, not its name.
        return employeeCode;
    }

    @Override
    public Object getPrimarykey() {
        return employeeCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked before the name, so an employee missing both gets only the Code
        // message. isEmpty decides what counts as missing.
        if (isEmpty(employeeCode)) {
            return msgValueRequired("Code");
        }
        if (isEmpty(employeeName)) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
