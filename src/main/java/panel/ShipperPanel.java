/*
 * Shows and edits one shipper. Its code and name fields are bound read-write to paths under the
 * entity property, so setEntity pushes a record into them and typing writes back into that record.
 * After the bindings are built, the code field is registered as editable on add and the name as
 * always editable; both are created disabled.
 */
package panel;

import entity.Shipper;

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
 * Edit panel for one shipper: the code can be typed only while adding.
 */
public class ShipperPanel extends BasePanel {

    private Shipper entity;
    private JTextField shipperCodeField;
    private JTextField shipperNameField;
    private BindingGroup bindingGroup;

    public ShipperPanel() {
        initComponents();
        addBaseEditableOnAdd(shipperCodeField);
        addBaseEditableAlways(shipperNameField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    /**
     * A non-Shipper argument throws ClassCastException at the cast before the field or event
     * changes; null is allowed and empties both fields.
     */
    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Shipper) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        shipperCodeField = new JTextField();
        shipperNameField = new JTextField();
        JLabel shipperCodeLabel = new JLabel("Code:");
        JLabel shipperNameLabel = new JLabel("Name:");

        Binding binding;
        shipperCodeField.setEnabled(false);
        // While the entity is null the path is unreadable, so the field shows the empty string
        // rather than stale text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.shipperCode}"), shipperCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        shipperNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.shipperName}"), shipperNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The 0, 250, Short.MAX_VALUE sizes on the code field give the field column a preferred
        // width of 250 pixels and let it widen with the panel.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(shipperCodeLabel)
                    .addComponent(shipperNameLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(shipperCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(shipperNameField)));
        // Non-resizable rows keep their preferred height; each label is centred against its field.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(shipperCodeLabel)
                    .addComponent(shipperCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(shipperNameLabel)
                    .addComponent(shipperNameField)));

        // All bindings go live here, after both have been added; no record is set yet, so the
        // fields start blank.
        bindingGroup.bind();
    }
}
