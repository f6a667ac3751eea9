/*
 * Shows and edits one salesman. The code and name text fields are bound read-write to paths under
 * the entity property, so setEntity loads a record into them and typing writes back into it.
 * Construction builds and binds both fields, then registers the code field as editable on add and
 * the name as always editable; both start disabled.
 */
package panel;

import entity.Salesman;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one salesman: the code can be typed only while adding.
 */
public class SalesmanPanel extends BasePanel {

    private Salesman entity;
    private JTextField salesManCodeField;
    private JTextField salesManNameField;
    private BindingGroup bindingGroup;

    public SalesmanPanel() {
        initComponents();
        addBaseEditableOnAdd(salesManCodeField);
        addBaseEditableAlways(salesManNameField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    /**
     * A non-Salesman argument makes the cast throw ClassCastException before anything changes;
     * null is accepted and blanks both fields.
     */
    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Salesman) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        salesManCodeField = new JTextField();
        salesManNameField = new JTextField();
        JLabel salesManCodeLabel = new JLabel("Code:");
        JLabel salesManNameLabel = new JLabel("Name:");

        Binding binding;
        salesManCodeField.setEnabled(false);
        // When the path cannot be read, as with a null entity, the field is set to the empty
        // string instead of keeping the previous record's text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.salesManCode}"), salesManCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        salesManNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.salesManName}"), salesManNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The code field's 0, 250, Short.MAX_VALUE sizes set the field column's preferred width to
        // 250 pixels and let it stretch; labels align right against it.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(salesManCodeLabel)
                    .addComponent(salesManNameLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(salesManCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(salesManNameField)));
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(salesManCodeLabel)
                    .addComponent(salesManCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(salesManNameLabel)
                    .addComponent(salesManNameField)));

        // Bound only after both bindings are added, while entity is still null.
        bindingGroup.bind();
    }
}
