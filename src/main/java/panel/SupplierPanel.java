/*
 * Edits one Supplier record. The panel's entity property feeds three read-write bindings: two to
 * text fields and one to the status combo box. setEntity refills all three, and user edits flow
 * back into the held record. The combo takes both its item model and its converter from the
 * inherited statusConverter, so the listed items and the values written to entity.status come from
 * one object. After initComponents binds everything, the constructor registers the code field with
 * addBaseEditableOnAdd and the others with addBaseEditableAlways, inherited methods that govern
 * enabling.
 */
package panel;

import entity.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one supplier.
 */
public class SupplierPanel extends BasePanel {

    /**
     * Read by the EL paths through getEntity; null until setEntity, which leaves every field at
     * its unreadable value.
     */
    private Supplier entity;
    private JTextField supplierCodeField;
    private JTextField supplierNameField;
    private JComboBox statusField;
    private BindingGroup bindingGroup;

    public SupplierPanel() {
        initComponents();
        addBaseEditableOnAdd(supplierCodeField);
        addBaseEditableAlways(supplierNameField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Supplier) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        supplierCodeField = new JTextField();
        supplierNameField = new JTextField();
        statusField = new JComboBox<>();
        JLabel supplierCodeLabel = new JLabel("Code:");
        JLabel supplierNameLabel = new JLabel("Name:");
        JLabel statusLabel = new JLabel("Status:");

        Binding binding;
        // Disabled here; enabling is left to the inherited registration done in the constructor.
        supplierCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.supplierCode}"), supplierCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        supplierNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.supplierName}"), supplierNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The items shown and the converter on the binding below both come from statusConverter,
        // so a picked item is converted back by the same object that listed it.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.status}"), statusField, BeanProperty.create("selectedItem"));
        // Null, not empty text: with no entity the combo is given no selected item.
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The code and status fields carry the preferred width of 250 that sizes the field column;
        // labels line up on the right.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(supplierCodeLabel)
                    .addComponent(supplierNameLabel)
                    .addComponent(statusLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(supplierCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(supplierNameField)
                    .addComponent(statusField, 0, 250, Short.MAX_VALUE)));
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(supplierCodeLabel)
                    .addComponent(supplierCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(supplierNameLabel)
                    .addComponent(supplierNameField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(statusLabel)
                    .addComponent(statusField)));

        bindingGroup.bind();
    }
}
