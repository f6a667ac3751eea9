/*
 * Builds the customer list query: code, name, salesman name, and PhoneNo4 shown as Remarks. It
 * keeps customers with Status 'A', codes starting with 'C-' and a matching brand row, sorted by
 * name, and narrows to the logged-in site's area when one is set.
 */
package lookup;

import common.LoginInfo;

import entity.Customer;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class CustomerDialog extends LookupDialog {
    
    public CustomerDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Customer List");
        query.append("SELECT CustomerCode 'Code' ");
        query.append(",CustomerName 'Name' ");
        query.append(",SalesManName 'Salesman' ");
        query.append(",PhoneNo4 'Remarks' ");
        query.append("FROM customer ");
        query.append("JOIN brand ");
        query.append("ON BrandCode = Type ");
        // The LEFT JOIN keeps customers that have no salesman.
        query.append("LEFT JOIN salesman ");
        query.append("ON salesman.SalesManCode = customer.SalesManCode ");
        query.append("WHERE customer.Status = 'A' AND LEFT(CustomerCode, 2) = 'C-' ");
        if (LoginInfo.getSite() != null) {
            query.append("AND AreaCode = '").append(LoginInfo.getSite().getAreaCode().getAreaCode()).append("' ");
        }
        query.append("ORDER BY CustomerName ");
        entityClass = Customer.class;
    }

    @Override
    protected void format() {
        // Only the code column gets a preferred width of 80.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
