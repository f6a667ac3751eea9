/*
 * Holds a Customer and a Withdrawalsummary as bound properties. Each setter stores the new value
 * and reports the old and new values, and listeners join or leave through the add and remove
 * methods.
 */
package panel;

import entity.Customer;
import entity.Withdrawalsummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the entities a form or panel shows, as bound properties for its bindings.
 */
public class EntityContainer {

    /**
     * PropertyChangeSupport drops an event when old and new are equal and non-null, so setting the
     * same customer twice notifies only once. Any change to or from null is reported.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Customer customer;
    private Withdrawalsummary withdrawalsummary;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        // The old value is read before the assignment; reading it afterwards would send identical
        // old and new values, and no event would fire.
        Customer old = this.customer;
        this.customer = customer;
        changeSupport.firePropertyChange("customer", old, customer);
    }

    public Withdrawalsummary getWithdrawalsummary() {
        return withdrawalsummary;
    }

    public void setWithdrawalsummary(Withdrawalsummary withdrawalsummary) {
        Withdrawalsummary old = this.withdrawalsummary;
        this.withdrawalsummary = withdrawalsummary;
        changeSupport.firePropertyChange("withdrawalsummary", old, withdrawalsummary);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
