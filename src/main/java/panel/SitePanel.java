/*
 * Shows and edits one site. Four text fields, an area lookup and a status combo are each bound
 * read-write to a path under the entity property, so setEntity loads a record into all six
 * controls and edits flow back into it. The constructor builds and binds them, then registers the
 * site code as editable on add and the other five as always editable. Every control is created
 * disabled, and nothing here enables one again.
 */
package panel;

import entity.Site;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one site. The company name and address head the profit and loss report.
 */
public class SitePanel extends BasePanel {

    /**
     * Site being edited; null before the first setEntity, and while null each control shows its
     * unreadable fallback.
     */
    private Site entity;
    private JTextField siteCodeField;
    private JTextField siteNameField;
    private JTextField companyNameField;
    private JTextField address1Field;
    private BaseLookup areaCodeField;
    private JComboBox statusField;
    private BindingGroup bindingGroup;

    public SitePanel() {
        initComponents();
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(siteNameField);
        addBaseEditableAlways(companyNameField);
        addBaseEditableAlways(address1Field);
        addBaseEditableAlways(areaCodeField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    /**
     * Any object other than a Site makes the cast throw ClassCastException before anything
     * changes; null is accepted and resets all six controls.
     */
    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Site) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        siteCodeField = new JTextField();
        siteNameField = new JTextField();
        companyNameField = new JTextField();
        address1Field = new JTextField();
        areaCodeField = new BaseLookup();
        statusField = new JComboBox<>();
        JLabel siteCodeLabel = new JLabel("Code:");
        JLabel siteNameLabel = new JLabel("Name:");
        JLabel companyNameLabel = new JLabel("Company Name:");
        JLabel address1Label = new JLabel("Address:");
        JLabel areaCodeLabel = new JLabel("Area:");
        JLabel statusLabel = new JLabel("Status:");

        Binding binding;
        siteCodeField.setEnabled(false);
        // Text bindings fall back to the empty string when the path cannot be read, so clearing
        // the record blanks the field instead of leaving old text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.siteCode}"), siteCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        siteNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.siteName}"), siteNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        companyNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.companyName}"), companyNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        address1Field.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.address1}"), address1Field, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        areaCodeField.setLookupType(BaseLookup.LookupType.Area);
        areaCodeField.setEnabled(false);
        // The area is carried through the lookup's entity property, and a missing record sets it
        // to null.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.areaCode}"), areaCodeField, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // statusConverter is inherited; the same object supplies the combo's items and converts
        // the record's status to and from the selected item.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        // Selection is bound, not text, so with no record the combo shows no selection.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.status}"), statusField, BeanProperty.create("selectedItem"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels are right-aligned in one column; the code field and status combo carry the 0,
        // 250, Short.MAX_VALUE sizes, so the control column prefers 250 pixels and can stretch.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(siteCodeLabel)
                    .addComponent(siteNameLabel)
                    .addComponent(companyNameLabel)
                    .addComponent(address1Label)
                    .addComponent(areaCodeLabel)
                    .addComponent(statusLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(siteCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(siteNameField)
                    .addComponent(companyNameField)
                    .addComponent(address1Field)
                    .addComponent(areaCodeField)
                    .addComponent(statusField, 0, 250, Short.MAX_VALUE)));
        // Six rows, each non-resizable so it keeps its preferred height, with the label centred on
        // its control.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(siteCodeLabel)
                    .addComponent(siteCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(siteNameLabel)
                    .addComponent(siteNameField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(companyNameLabel)
                    .addComponent(companyNameField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(address1Label)
                    .addComponent(address1Field))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(areaCodeLabel)
                    .addComponent(areaCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(statusLabel)
                    .addComponent(statusField)));

        // Binding runs after all six bindings are added; entity is still null, so every control
        // starts at its fallback.
        bindingGroup.bind();
    }
}
