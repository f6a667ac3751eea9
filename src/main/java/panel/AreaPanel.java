/*
 * Shows one Area in two text fields kept in step with it by Beans Binding. The source of each
 * binding is this panel's own "entity" property, so setEntity refreshes both fields, and typing
 * writes back into the same Area object. The fields are built disabled, and the constructor then
 * registers them with the base class: the code under the add-only call, the description under the
 * always call.
 */
package panel;

import entity.Area;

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
 * Edit panel for one area: the code can be typed only while adding.
 */
public class AreaPanel extends BasePanel {

    private Area entity;
    private JTextField areaCodeField;
    private JTextField descriptionField;
    private BindingGroup bindingGroup;

    /**
     * initComponents has to run first, because the fields are null until it creates them.
     */
    public AreaPanel() {
        initComponents();
        addBaseEditableOnAdd(areaCodeField);
        addBaseEditableAlways(descriptionField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Area) entity;
        // Passing null still fires, since a change is dropped only when old and new are equal
        // non-null values, so the fields blank out.
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        areaCodeField = new JTextField();
        descriptionField = new JTextField();
        JLabel areaCodeLabel = new JLabel("Code:");
        JLabel descriptionLabel = new JLabel("Description:");

        Binding binding;
        areaCodeField.setEnabled(false);
        // READ_WRITE means a new entity pushes areaCode into the field, and text typed into the
        // field is written back to the Area.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.areaCode}"), areaCodeField, BeanProperty.create("text"));
        // With no Area set, the path ${entity.areaCode} cannot be read, so the field shows ""
        // instead of the previous record's code.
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
        // Labels sit in a right-aligned column beside the fields. The code field's preferred width
        // of 250 sets how wide the field column starts, and its Short.MAX_VALUE maximum lets the
        // column widen with the panel.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(areaCodeLabel)
                    .addComponent(descriptionLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(areaCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(descriptionField)));
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(areaCodeLabel)
                    .addComponent(areaCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField)));

        // Bindings take effect only once bound. Binding after both are added gives each field its
        // first value now, which is "" because no entity is set yet.
        bindingGroup.bind();
    }
}
