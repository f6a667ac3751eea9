package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * Common base of every entity: bound-property support, the audit stamps and the save-error
 * messages.
 */
public abstract class BaseEntity {

    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private transient PropertyChangeListener updateListener;

    public abstract Object getPrimarykey();

    // Returns msgNoError() when the record may be saved, else the message to show.
    public abstract String getSaveError();

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);

    // Stamps the creation audit fields with the logged-in user and the current time.
    public void create() {
        setCreatedID(userCode());
        setCreatedDate(new Date());
    }

    // Stamps the update audit fields with the logged-in user and the current time.
    public void update() {
        setUpdatedID(userCode());
        setUpdatedDate(new Date());
    }

    private static String userCode() {
        return LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserCode();
    }

    // From now on every property change stamps the update audit fields.
    public void addUpdateListener() {
        if (updateListener != null) return;
        updateListener = evt -> {
            if (!evt.getPropertyName().startsWith("updated")) update();
        };
        changeSupport.addPropertyChangeListener(updateListener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    // Rounds to two decimals; a missing value counts as 0.
    public static double round2(Double value) {
        if (value == null) return 0;
        return Math.round(value * 100) / 100.0;
    }

    // True for a missing or blank text.
    protected static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public String msgNoError() {
        return "";
    }

    public String msgValueRequired(String label) {
        return label + " is required.";
    }

    public String msgStringMustBeAtLeast(String label, String length) {
        return label + " must be at least " + length + " characters.";
    }
}
