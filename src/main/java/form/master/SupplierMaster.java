/*
 * Builds the supplier master window and hands its parts to BaseMaster through the setBase and
 * addBase calls in the constructor. initComponents loads every supplier, ordered by name, into an
 * observable list. It shows the list read-only in a two-column table and binds the table's
 * selected row to the SupplierPanel's entity property, so the panel works on the selected
 * supplier. canDelete adds the one rule of this form: it returns true only when no receiving,
 * payment or purchasing summary refers to the supplier.
 */
package form.master;

import entity.Supplier;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.SupplierPanel;

/**
 * Master form for suppliers, in the pattern of TermsMaster.
 */
public class SupplierMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The manager that loaded supplierList; the same instance goes to BaseMaster, so the suppliers
     * in the list are entities of its persistence context.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable wrapper over the query result; the table binding follows only changes made
     * through this wrapper.
     */
    private List<Supplier> supplierList;
    private SupplierPanel supplierPanel;
    private JTable supplierTable;
    private BindingGroup bindingGroup;

    public SupplierMaster() {
        // Must run first, since every setBase and addBase call below passes a field created there;
        // supplierPanel would still be null without it.
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(supplierTable);
        setBaseList(supplierList);
        setBaseClass(Supplier.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel supplies both field groups, so moving a supplier field between them is done in
        // SupplierPanel.
        addBaseEditableOnAdd(supplierPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(supplierPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Each form creates its own EntityManagerFactory for the persistence unit "PU" and keeps
        // only the manager opened from it.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // All suppliers are read once, ordered by supplierName; rows added elsewhere later do not
        // show until this list changes.
        supplierList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Supplier s ORDER BY s.supplierName").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        supplierTable = new JTable();
        supplierPanel = new SupplierPanel();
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

        // READ fills the table from the list and follows its changes but never writes back; with
        // setEditable(false) the cells cannot be edited either.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, supplierList, supplierTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierName}"));
        columnBinding.setColumnName("Name");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(supplierTable);

        // READ_WRITE links both ways: picking a row hands that Supplier to the panel, and setting
        // the panel's entity changes the table's selected element.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, supplierTable, ELProperty.create("${selectedElement}"), supplierPanel, BeanProperty.create("entity"));
        // If selectedElement cannot be read, the panel receives null instead of keeping the
        // previous supplier.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(supplierPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // Only the scroll pane stretches vertically, from 230 pixels; the panel's minimum and
        // maximum are its preferred height, so extra window height all goes to the table.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(supplierPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // The selection binding takes effect here; before this call the panel does not follow the
        // table.
        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while a receiving, payment or purchase has the supplier. The message
     * names the first one.
     */
    @Override
    protected boolean canDelete() {
        // The queries are tried in this order, each with the one named parameter :e, so a
        // receiving is named ahead of a payment or purchase.
        Object use = firstUse(
                "SELECT r.receivingNo FROM Receivingsummary r WHERE r.supplierCode = :e",
                "SELECT p.paymentNo FROM Paymentsummary p WHERE p.supplierCode = :e",
                "SELECT p.purchasingNo FROM Purchasingsummary p WHERE p.supplierCode = :e");
        if (use == null) {
            return true;
        }
        // The value is appended as it comes back, so a number 1024 gives "Supplier is being used
        // in transaction(s) 1024.".
        JOptionPane.showMessageDialog(this, "Supplier is being used in transaction(s) " + use + ".");
        return false;
    }
}
