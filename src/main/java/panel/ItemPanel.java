/*
 * Binds one Item to sixteen editors: text fields, BaseLookup pickers that hold related entity
 * objects, combo boxes whose lists come from converters, and formatted number fields. The source
 * of every READ_WRITE binding is the panel's "entity" property, so setEntity refreshes all editors
 * at once and edits write straight into the current Item. The constructor builds and binds the
 * editors, then passes the entity manager to the base class when one is given. It registers every
 * editor except the group lookup, which callers reach through getItemGroupCodeField.
 */
package panel;

import converter.DoubleConverter;
import converter.ItemTypeConverter;

import entity.Item;

import java.text.DecimalFormat;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one item. The conversion factors turn cut sizes in feet, inches, meters and centimeters
 * into the item's unit. The group field is left for the form to register, as ItemMaster does.
 */
public class ItemPanel extends BasePanel {

    private Item entity;
    /**
     * A single instance converts for cost and both selling prices.
     */
    private DoubleConverter doubleConverter = new DoubleConverter();
    /**
     * Supplies both the list for the Brand combo and the conversion for entity.type, so the two
     * stay consistent.
     */
    private ItemTypeConverter itemTypeConverter = new ItemTypeConverter();
    private JTextField internalCodeField;
    /**
     * The lookups hold an entity object through their "entity" property, not a typed string.
     */
    private BaseLookup itemGroupCodeField;
    private JTextField itemDescField;
    private JTextField itemSpecsField;
    private BaseLookup sizeField;
    /**
     * A raw JComboBox whose items come from itemTypeConverter's model.
     */
    private JComboBox typeField;
    private BaseLookup buyUnitField;
    private BaseLookup useUnitField;
    private JFormattedTextField conversionField;
    private JFormattedTextField conversion1Field;
    private JFormattedTextField conversion2Field;
    private JFormattedTextField conversion3Field;
    private JFormattedTextField costField;
    /**
     * Its list and conversion both come from the inherited statusConverter.
     */
    private JComboBox statusField;
    private JFormattedTextField sellingPrice1Field;
    private JFormattedTextField sellingPrice2Field;
    private BindingGroup bindingGroup;

    public ItemPanel(EntityManager entityManager) {
        initComponents();
        // Opened for View with no form, the panel gets no manager.
        if (entityManager != null) {
            // This runs after initComponents, so the lookup fields already exist when the base
            // class receives the manager.
            setBaseEntityManager(entityManager);
        }
        // Unlike the code fields of the smaller panels, the item code is registered as always
        // editable. The group lookup is skipped here.
        addBaseEditableAlways(internalCodeField);
        addBaseEditableAlways(itemDescField);
        addBaseEditableAlways(itemSpecsField);
        addBaseEditableAlways(sizeField);
        addBaseEditableAlways(typeField);
        addBaseEditableAlways(buyUnitField);
        addBaseEditableAlways(useUnitField);
        addBaseEditableAlways(conversionField);
        addBaseEditableAlways(conversion1Field);
        addBaseEditableAlways(conversion2Field);
        addBaseEditableAlways(conversion3Field);
        addBaseEditableAlways(costField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(sellingPrice1Field);
        addBaseEditableAlways(sellingPrice2Field);
    }

    /**
     * This panel never enables the group lookup or registers it, so a form that needs it editable
     * has to register the returned field itself.
     */
    public BaseLookup getItemGroupCodeField() {
        return itemGroupCodeField;
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Item) entity;
        // Passing null still fires, because only equal non-null values are suppressed. Text fields
        // then show "", and the lookups, combos and number fields get null.
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        // Every binding goes into this group, and the single bind() at the end starts them all.
        bindingGroup = new BindingGroup();
        internalCodeField = new JTextField();
        itemGroupCodeField = new BaseLookup();
        itemDescField = new JTextField();
        itemSpecsField = new JTextField();
        sizeField = new BaseLookup();
        typeField = new JComboBox<>();
        buyUnitField = new BaseLookup();
        useUnitField = new BaseLookup();
        conversionField = new JFormattedTextField();
        conversion1Field = new JFormattedTextField();
        conversion2Field = new JFormattedTextField();
        conversion3Field = new JFormattedTextField();
        costField = new JFormattedTextField();
        statusField = new JComboBox<>();
        sellingPrice1Field = new JFormattedTextField();
        sellingPrice2Field = new JFormattedTextField();
        JLabel internalCodeLabel = new JLabel("Item Code:");
        JLabel itemGroupCodeLabel = new JLabel("Group:");
        JLabel itemDescLabel = new JLabel("Description:");
        JLabel itemSpecsLabel = new JLabel("Model:");
        JLabel sizeLabel = new JLabel("Size:");
        JLabel typeLabel = new JLabel("Brand:");
        JLabel buyUnitLabel = new JLabel("Buy Unit:");
        JLabel useUnitLabel = new JLabel("Use Unit:");
        JLabel conversionLabel = new JLabel("Feet/Unit:");
        JLabel conversion1Label = new JLabel("Inches/Unit:");
        JLabel conversion2Label = new JLabel("Meters/Unit:");
        JLabel conversion3Label = new JLabel("Cm/Unit:");
        JLabel costLabel = new JLabel("Cost:");
        JLabel statusLabel = new JLabel("Status:");
        JLabel sellingPrice1Label = new JLabel("Whole Sales:");
        JLabel sellingPrice2Label = new JLabel("Retail:");

        Binding binding;
        internalCodeField.setEnabled(false);
        // READ_WRITE: a new Item fills the field from internalCode, and typing stores the text
        // back.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.internalCode}"), internalCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Each lookup is given its type before it is bound.
        itemGroupCodeField.setLookupType(BaseLookup.LookupType.Itemgroup);
        itemGroupCodeField.setEnabled(false);
        // Binding the lookup's "entity" property moves the object the lookup holds, not its
        // displayed text, into itemGroupCode.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.itemGroupCode}"), itemGroupCodeField, BeanProperty.create("entity"));
        // With no Item set, the lookup receives null rather than an empty string, because it holds
        // objects, not text.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        itemDescField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.itemDesc}"), itemDescField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        itemSpecsField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.itemSpecs}"), itemSpecsField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        sizeField.setLookupType(BaseLookup.LookupType.Size);
        sizeField.setEnabled(false);
        // The size lookup follows the same object binding as the group, storing into entity.size.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.size}"), sizeField, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Taking the list and the converter from one object keeps the values the converter
        // produces among the items the combo can select.
        typeField.setModel(itemTypeConverter.getModel());
        typeField.setEnabled(false);
        // Binding "selectedItem" lets a change of entity reselect the combo, and a user's pick
        // writes back through the converter.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.type}"), typeField, BeanProperty.create("selectedItem"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(itemTypeConverter);
        bindingGroup.addBinding(binding);

        // The buy and use unit lookups share the Unitofmeasure type but bind to separate
        // properties, buyUnit and useUnit.
        buyUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        buyUnitField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.buyUnit}"), buyUnitField, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        useUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        useUnitField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.useUnit}"), useUnitField, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // "#,##0.####" groups thousands and shows up to four decimals with no trailing zeros:
        // 1234.56789 displays as 1,234.5679, and 2.5 as 2.5.
        conversionField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.####"))));
        conversionField.setEnabled(false);
        // Binding "value" rather than "text" means the Item changes only when the field commits.
        // By default that happens on focus loss, and text that does not parse is reverted.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.conversion}"), conversionField, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        // floatConverter is not declared in this class, so it is inherited. It receives what the
        // formatter parsed, which DecimalFormat makes a Long for whole input such as 3 and a
        // Double for input such as 3.5.
        binding.setConverter(floatConverter);
        bindingGroup.addBinding(binding);

        // The inches factor uses the same format and converter as the feet factor.
        conversion1Field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.####"))));
        conversion1Field.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.conversion1}"), conversion1Field, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(floatConverter);
        bindingGroup.addBinding(binding);

        // The meters factor is handled the same way, bound to conversion2.
        conversion2Field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.####"))));
        conversion2Field.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.conversion2}"), conversion2Field, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(floatConverter);
        bindingGroup.addBinding(binding);

        // The centimeters factor is handled the same way, bound to conversion3.
        conversion3Field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.####"))));
        conversion3Field.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.conversion3}"), conversion3Field, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(floatConverter);
        bindingGroup.addBinding(binding);

        // "#,##0.00" always shows two decimals: 1234.5 displays as 1,234.50, and 0.456 rounds to
        // 0.46.
        costField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        costField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.cost}"), costField, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        // Cost goes through doubleConverter, not floatConverter like the conversion factors.
        // Changing either property's type means changing its converter too.
        binding.setConverter(doubleConverter);
        bindingGroup.addBinding(binding);

        // Status follows the same pattern as the type combo: the inherited statusConverter
        // supplies both the list and the conversion.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.status}"), statusField, BeanProperty.create("selectedItem"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        // Both selling prices use the cost field's two-decimal format and doubleConverter.
        sellingPrice1Field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        sellingPrice1Field.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.sellingPrice1}"), sellingPrice1Field, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(doubleConverter);
        bindingGroup.addBinding(binding);

        sellingPrice2Field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        sellingPrice2Field.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.sellingPrice2}"), sellingPrice2Field, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        binding.setConverter(doubleConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Four columns: left labels, left fields, right labels, right fields, with each label
        // column right-aligned. A preferred width of 250 is set on the first field of each field
        // column and on both combo boxes, and the Short.MAX_VALUE maximum lets them stretch.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(internalCodeLabel)
                    .addComponent(itemDescLabel)
                    .addComponent(sizeLabel)
                    .addComponent(buyUnitLabel)
                    .addComponent(conversionLabel)
                    .addComponent(conversion2Label)
                    .addComponent(costLabel)
                    .addComponent(sellingPrice1Label))
                .addGroup(layout.createParallelGroup()
                    .addComponent(internalCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(itemDescField)
                    .addComponent(sizeField)
                    .addComponent(buyUnitField)
                    .addComponent(conversionField)
                    .addComponent(conversion2Field)
                    .addComponent(costField)
                    .addComponent(sellingPrice1Field))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(itemGroupCodeLabel)
                    .addComponent(itemSpecsLabel)
                    .addComponent(typeLabel)
                    .addComponent(useUnitLabel)
                    .addComponent(conversion1Label)
                    .addComponent(conversion3Label)
                    .addComponent(statusLabel)
                    .addComponent(sellingPrice2Label))
                .addGroup(layout.createParallelGroup()
                    .addComponent(itemGroupCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(itemSpecsField)
                    .addComponent(typeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(useUnitField)
                    .addComponent(conversion1Field)
                    .addComponent(conversion3Field)
                    .addComponent(statusField, 0, 250, Short.MAX_VALUE)
                    .addComponent(sellingPrice2Field)));
        // Eight rows, each pairing a left label and field with a right label and field; passing
        // false keeps the rows at their preferred height. GroupLayout needs every component in
        // both the horizontal and vertical groups, so a new editor must be added to each, in the
        // matching column and row.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(internalCodeLabel)
                    .addComponent(internalCodeField)
                    .addComponent(itemGroupCodeLabel)
                    .addComponent(itemGroupCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(itemDescLabel)
                    .addComponent(itemDescField)
                    .addComponent(itemSpecsLabel)
                    .addComponent(itemSpecsField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(sizeLabel)
                    .addComponent(sizeField)
                    .addComponent(typeLabel)
                    .addComponent(typeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(buyUnitLabel)
                    .addComponent(buyUnitField)
                    .addComponent(useUnitLabel)
                    .addComponent(useUnitField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(conversionLabel)
                    .addComponent(conversionField)
                    .addComponent(conversion1Label)
                    .addComponent(conversion1Field))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(conversion2Label)
                    .addComponent(conversion2Field)
                    .addComponent(conversion3Label)
                    .addComponent(conversion3Field))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(costLabel)
                    .addComponent(costField)
                    .addComponent(statusLabel)
                    .addComponent(statusField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(sellingPrice1Label)
                    .addComponent(sellingPrice1Field)
                    .addComponent(sellingPrice2Label)
                    .addComponent(sellingPrice2Field)));

        // Bound after all sixteen bindings are in the group. With no Item yet, the text fields
        // show "" and the other editors hold null.
        bindingGroup.bind();
    }
}
