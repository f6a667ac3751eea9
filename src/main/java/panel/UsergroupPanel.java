/*
 * Edits one Usergroup record. The panel's entity property is bound read-write to the group code
 * and description fields, so setEntity refreshes both and typing updates the held record, which
 * getEntity returns. After initComponents has bound both fields, the constructor registers the
 * code field with addBaseEditableOnAdd and the description with addBaseEditableAlways, inherited
 * methods that handle enabling.
 */
package panel;

import entity.Usergroup;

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
 * Edit panel for one access group: the code can be typed only while adding.
 */
public class UsergroupPanel extends BasePanel {

    /**
     * Null until setEntity, during which both fields show empty text.
     */
    private Usergroup entity;
    private JTextField groupCodeField;
    private JTextField descriptionField;
    private BindingGroup bindingGroup;

    public UsergroupPanel() {
        initComponents();
        addBaseEditableOnAdd(groupCodeField);
        addBaseEditableAlways(descriptionField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Usergroup) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        groupCodeField = new JTextField();
        descriptionField = new JTextField();
        JLabel groupCodeLabel = new JLabel("Code:");
        JLabel descriptionLabel = new JLabel("Description:");

        Binding binding;
        groupCodeField.setEnabled(false);
        // Plain text binding to entity.groupCode; unlike UserPanel, no lookup is involved here.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.groupCode}"), groupCodeField, BeanProperty.create("text"));
        // An unreadable path, such as a null entity, gives an empty field instead of the previous
        // group's code.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        descriptionField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.description}"), descriptionField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Preferred width 250 on the code field fixes the field column; the description field
        // shares that column and stretches with it.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(groupCodeLabel)
                    .addComponent(descriptionLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(groupCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(descriptionField)));
        // Rows are non-resizable parallel groups, so each label stays centred beside its field.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(groupCodeLabel)
                    .addComponent(groupCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField)));

        // Synchronization starts here, after both bindings are in the group.
        bindingGroup.bind();
    }
}
