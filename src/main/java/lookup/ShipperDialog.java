/*
 * Builds the SQL for a shipper picker, showing code and name sorted by name, and maps rows to
 * Shipper.
 */
package lookup;

import entity.Shipper;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ShipperDialog extends LookupDialog {

    public ShipperDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Shipper List");
        query.append("SELECT ShipperCode 'Code' ");
        query.append(",ShipperName 'Name' ");
        query.append("FROM shipper ");
        // Any filter is appended straight after this always-true condition, so it must begin with
        // AND or OR.
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY ShipperName ");
        entityClass = Shipper.class;
    }
}
