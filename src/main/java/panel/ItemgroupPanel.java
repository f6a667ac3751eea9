/*
 * Shows and edits one item group through Beans Binding. Each control is bound read-write to a
 * property path under this panel's entity property, so setEntity pushes the record's values into
 * the controls and edits flow back into the same object. The constructor builds and binds
 * everything first, then registers the code field as editable on add and the other three controls
 * as always editable. Every control is created disabled, and nothing in this class enables one
 * again.
 */
package panel;

import converter.InventoryConverter;

import entity.Itemgroup;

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
 * Edit panel for one item group: its inventory kind, and the series its item codes come from.
 */
public class ItemgroupPanel extends BasePanel {

    /**
     * Record being edited; null until setEntity is called, and while null every binding path is
     * unreadable and shows its fallback value.
     */
    private Itemgroup entity;
    /**
     * One instance both supplies the inventory combo's items and converts between the record's
     * value and the selected item.
     */
    private InventoryConverter inventoryConverter = new InventoryConverter();
    private JTextField itemGroupCodeField;
    private JTextField itemGroupDescField;
    private JComboBox inventoryField;
    private BaseLookup seriesCodeField;
    private BindingGroup bindingGroup;

    public ItemgroupPanel() {
        initComponents();
        addBaseEditableOnAdd(itemGroupCodeField);
        addBaseEditableAlways(itemGroupDescField);
        addBaseEditableAlways(inventoryField);
        addBaseEditableAlways(seriesCodeField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    /**
     * Any object that is not an Itemgroup makes the cast throw ClassCastException before the field
     * or any binding changes; null passes and clears every control to its fallback.
     */
    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Itemgroup) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        itemGroupCodeField = new JTextField();
        itemGroupDescField = new JTextField();
        inventoryField = new JComboBox<>();
        seriesCodeField = new BaseLookup();
        JLabel itemGroupCodeLabel = new JLabel("Code:");
        JLabel itemGroupDescLabel = new JLabel("Description:");
        JLabel inventoryLabel = new JLabel("Inventory:");
        JLabel seriesCodeLabel = new JLabel("Series:");

        Binding binding;
        itemGroupCodeField.setEnabled(false);
        // The path is read through getEntity, so the text follows each entity event, and typing
        // writes back into the record; a null entity makes the path unreadable, and the field then
        // shows the empty string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.itemGroupCode}"), itemGroupCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        itemGroupDescField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.itemGroupDesc}"), itemGroupDescField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        inventoryField.setModel(inventoryConverter.getModel());
        inventoryField.setEnabled(false);
        // The combo's selectedItem is bound, not its text, so the fallback for a missing record is
        // no selection (null) rather than an empty string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.inventory}"), inventoryField, BeanProperty.create("selectedItem"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(inventoryConverter);
        bindingGroup.addBinding(binding);

        seriesCodeField.setLookupType(BaseLookup.LookupType.Series);
        seriesCodeField.setEnabled(false);
        // The lookup is bound through its own entity property, so the series code moves as
        // whatever value the lookup holds, and is null when no record is set.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.seriesCode}"), seriesCodeField, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels sit right-aligned in the first column; the 0, 250, Short.MAX_VALUE sizes on two
        // fields give the control column a preferred width of 250 pixels and let it stretch
        // without limit.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(itemGroupCodeLabel)
                    .addComponent(itemGroupDescLabel)
                    .addComponent(inventoryLabel)
                    .addComponent(seriesCodeLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(itemGroupCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(itemGroupDescField)
                    .addComponent(inventoryField, 0, 250, Short.MAX_VALUE)
                    .addComponent(seriesCodeField)));
        // The false argument makes each row non-resizable, so rows keep their preferred height
        // when the panel grows taller; label and control are centred against each other.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(itemGroupCodeLabel)
                    .addComponent(itemGroupCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(itemGroupDescLabel)
                    .addComponent(itemGroupDescField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(inventoryLabel)
                    .addComponent(inventoryField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(seriesCodeLabel)
                    .addComponent(seriesCodeField)));

        // Called last, after every binding is in the group; entity is still null here, so all
        // controls start empty.
        bindingGroup.bind();
    }
}
