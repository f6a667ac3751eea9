/*
 * Edits one Terms record. The panel's entity property is bound read-write to the code and
 * description text fields and, through a TermTypeConverter owned by this panel, to the type combo
 * box. setEntity fires the change that makes every binding read the new record. Edits made in the
 * fields are written straight into that record, which getEntity returns. initComponents must
 * finish, ending with bind, before the constructor hands the fields to the inherited editable
 * registrations.
 */
package panel;

import converter.TermTypeConverter;

import entity.Terms;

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
 * Edit panel for one term: the type is Charged or Cash.
 */
public class TermsPanel extends BasePanel {

    private Terms entity;
    /**
     * One instance serves as both the combo's item model and the binding's converter, so the items
     * listed and the values written to entity.type come from the same object.
     */
    private TermTypeConverter termTypeConverter = new TermTypeConverter();
    private JTextField termCodeField;
    private JTextField termDescField;
    private JComboBox typeField;
    private BindingGroup bindingGroup;

    public TermsPanel() {
        initComponents();
        addBaseEditableOnAdd(termCodeField);
        addBaseEditableAlways(termDescField);
        addBaseEditableAlways(typeField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Terms) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        termCodeField = new JTextField();
        termDescField = new JTextField();
        typeField = new JComboBox<>();
        JLabel termCodeLabel = new JLabel("Code:");
        JLabel termDescLabel = new JLabel("Description:");
        JLabel typeLabel = new JLabel("Type:");

        Binding binding;
        termCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.termCode}"), termCodeField, BeanProperty.create("text"));
        // With no entity the code path is unreadable and the field shows empty text.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        termDescField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.termDesc}"), termDescField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        typeField.setModel(termTypeConverter.getModel());
        typeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.type}"), typeField, BeanProperty.create("selectedItem"));
        // Null so the combo has no selection while no entity is set.
        binding.setSourceUnreadableValue(null);
        // Converts between the stored type value and the item shown; without it the raw value
        // would be pushed into the combo's selection.
        binding.setConverter(termTypeConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The code and type fields ask for 250 pixels of width, which sets the field column; the
        // open maximum lets it widen with the panel.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(termCodeLabel)
                    .addComponent(termDescLabel)
                    .addComponent(typeLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(termCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(termDescField)
                    .addComponent(typeField, 0, 250, Short.MAX_VALUE)));
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(termCodeLabel)
                    .addComponent(termCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(termDescLabel)
                    .addComponent(termDescField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(typeLabel)
                    .addComponent(typeField)));

        // Activates all three bindings at once, after which the fields read the current entity,
        // still null at this point.
        bindingGroup.bind();
    }
}
