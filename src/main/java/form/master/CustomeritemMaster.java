/*
 * Maintains per-customer item prices. A read-only table lists every customer price, ordered by
 * customer name and then item description. Two lookups and a price field below it edit the
 * selected row directly. After initComponents creates everything, the constructor hands the
 * widgets, list, entity class and entity manager to the inherited master-form engine, and
 * registers customer and item in the on-add group and price in the always group. On Add only,
 * customSave also appends the new row to its customer's own item list.
 */
package form.master;

import converter.DoubleConverter;

import entity.Customeritem;

import java.text.DecimalFormat;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Master form for customer prices: per customer, the items with the price Sales uses instead of
 * the list price (SalesEntryNew "Add Item"). Filtering by a customer's name shows that customer's.
 * No panel exists for them, so the fields sit on the form, bound to the selected row.
 */
public class CustomeritemMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The manager is shared by the list query and the engine, so the table rows are the managed
     * objects that the fields edit.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    private List<Customeritem> customeritemList;
    /**
     * A lookup whose "entity" property is bound to the selected row's customer.
     */
    private BaseLookup customerCodeField;
    /**
     * A lookup whose "entity" property is bound to the selected row's item.
     */
    private BaseLookup itemCodeField;
    private JFormattedTextField priceField;
    private JTable customeritemTable;
    private BindingGroup bindingGroup;

    public CustomeritemMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(customeritemTable);
        setBaseList(customeritemList);
        setBaseClass(Customeritem.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // These are the same two groups the other master forms fill from their panels, here filled
        // field by field because no panel exists.
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableOnAdd(itemCodeField);
        addBaseEditableAlways(priceField);
        setFieldProperties(priceField);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The path c.customerCode.customerName joins through the customer, so one customer's
        // prices sit together, sorted by item description.
        customeritemList = ObservableCollections.observableList(entityManager.createQuery("SELECT c FROM Customeritem c ORDER BY c.customerCode.customerName, c.itemCode.itemDesc").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        customeritemTable = new JTable();
        customerCodeField = new BaseLookup();
        itemCodeField = new BaseLookup();
        priceField = new JFormattedTextField();
        JLabel customerCodeLabel = new JLabel("Customer:");
        JLabel itemCodeLabel = new JLabel("Item:");
        JLabel priceLabel = new JLabel("Price:");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        filterButton.setMnemonic('F');
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        deleteButton.setMnemonic('D');
        saveButton.setMnemonic('S');
        cancelButton.setMnemonic('C');

        // The table only reads the list, and setEditable(false) below prevents in-cell edits, so
        // changes come only from the three fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, customeritemList, customeritemTable);
        // Column indexes: Customer 0, Item Code 1, Description 2, Model 3, Price 4. Model shows
        // the item's itemSpecs value.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemCode}"));
        columnBinding.setColumnName("Item Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(customeritemTable);

        // Index 4 is Price. The call must follow bind(), which is what creates the table's
        // columns.
        customeritemTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        // The fields edit the selected row. Only stock items are offered, as in Sales "Add Item".
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        // The field is created disabled; the constructor then places it in the engine's on-add
        // group.
        customerCodeField.setEnabled(false);
        // The binding targets the path selectedElement.customerCode rather than the row itself, so
        // a customer chosen in the lookup is written straight into the selected row's
        // customerCode.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, customeritemTable, ELProperty.create("${selectedElement.customerCode}"), customerCodeField, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);
        itemCodeField.setLookupType(BaseLookup.LookupType.Item);
        itemCodeField.setFilter(" AND itemgroup.Inventory = 2 ");
        itemCodeField.setEnabled(false);
        // Like the customer lookup, the chosen item is written into the selected row's itemCode.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, customeritemTable, ELProperty.create("${selectedElement.itemCode}"), itemCodeField, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);
        // The pattern "#,##0.00" shows 1234.5 as "1,234.50" and 0.5 as "0.50", and the formatter
        // parses typed text back by the same pattern.
        priceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        priceField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, customeritemTable, ELProperty.create("${selectedElement.price}"), priceField, BeanProperty.create("value"));
        // The field's value passes through DoubleConverter on its way to and from the row's price.
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The labels form a right-aligned column, and the three fields form a column beside it.
        // This pair is anchored to the leading edge, while the filter row and buttons follow the
        // group's trailing alignment.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(customerCodeLabel).addComponent(itemCodeLabel).addComponent(priceLabel))
                        .addGroup(layout.createParallelGroup()
                                .addComponent(customerCodeField).addComponent(itemCodeField).addComponent(priceField)))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // Label and lookup rows are aligned by their centers, and the price row by text baseline.
        // The scroll pane starts at 230 high and may grow.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(customerCodeLabel).addComponent(customerCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(itemCodeLabel).addComponent(itemCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(priceLabel).addComponent(priceField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        bindingGroup.bind();

        pack();
    }

    // The customer's list gets the new price too, as Sales reads it from there.
    @Override
    protected void customSave() {
        // Only a newly added row is appended. An edit changes an existing row and adds nothing to
        // the customer's list.
        if (formState == FormState.ADD) {
            Customeritem c = (Customeritem) fetchEntityFromList();
            // getCustomerCode() returns the Customer chosen in the lookup, so the row joins the
            // in-memory item list of that same Customer object.
            c.getCustomerCode().getCustomerItemList().add(c);
        }
    }
}
