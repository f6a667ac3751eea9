/*
 * Builds the transaction type master window, where four fields on the form itself edit the row
 * selected in a read-only table of all types, ordered by typeCode. The constructor passes the
 * filter field, table, list, entity class, entity manager and buttons to BaseMaster. It registers
 * the code field apart from description, series and type. Each field is bound READ_WRITE to a
 * property of the table's selected element, so typing in it changes that Transactiontype directly.
 * canDelete returns true only when no receiving or withdrawal summary uses the type. performAdd
 * presets a new type to 'W'.
 */
package form.master;

import entity.Transactiontype;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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

/**
 * Master form for transaction types. No panel exists for them, so the fields sit on the form, bound
 * to the selected row. The type is the side the documents are on ('R' receiving, 'W' withdrawal,
 * 'B' both), by which the type lookups list them; the series code is the prefix of their numbers.
 */
public class TransactionTypeMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Opened in initComponents; the loaded types are managed by this manager, which BaseMaster
     * also receives.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable list that backs the table; only changes made through it reach the table.
     */
    private List<Transactiontype> transactiontypeList;
    private JTextField typeCodeField;
    private JTextField descriptionField;
    private JTextField seriesCodeField;
    /**
     * Raw JComboBox whose items are Character objects, so its selectedItem can be written straight
     * into the entity's type.
     */
    private JComboBox typeField;
    private JTable transactiontypeTable;
    private BindingGroup bindingGroup;

    public TransactionTypeMaster() {
        // Creates every field the calls below pass on; run after them, those calls would pass
        // null.
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(transactiontypeTable);
        setBaseList(transactiontypeList);
        setBaseClass(Transactiontype.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Only the code field joins the on-add group; description, series and type join the always
        // group below.
        addBaseEditableOnAdd(typeCodeField);
        addBaseEditableAlways(descriptionField);
        addBaseEditableAlways(seriesCodeField);
        addBaseEditableAlways(typeField);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // A new EntityManagerFactory for the persistence unit "PU" is created per form; only the
        // manager is kept.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Read once at construction; types saved from elsewhere later do not appear in this list.
        transactiontypeList = ObservableCollections.observableList(entityManager.createQuery("SELECT t FROM Transactiontype t ORDER BY t.typeCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        transactiontypeTable = new JTable();
        typeCodeField = new JTextField();
        descriptionField = new JTextField();
        seriesCodeField = new JTextField();
        // Boxed Characters, not Strings, so 'W' set on an entity matches the item 'W' in the box.
        typeField = new JComboBox<>(new DefaultComboBoxModel(new Character[]{'R', 'W', 'B'}));
        JLabel typeCodeLabel = new JLabel("Code:");
        JLabel descriptionLabel = new JLabel("Description:");
        JLabel seriesCodeLabel = new JLabel("Series:");
        JLabel typeLabel = new JLabel("Type (R/W/B):");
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

        // READ shows the list and follows its changes without writing back; setEditable(false)
        // also blocks in-cell editing.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, transactiontypeList, transactiontypeTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${typeCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${description}"));
        columnBinding.setColumnName("Description");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seriesCode}"));
        columnBinding.setColumnName("Series");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${type}"));
        columnBinding.setColumnName("Type");
        // Declared as Character so the table renders the type as a character value instead of
        // treating it as a plain Object.
        columnBinding.setColumnClass(Character.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(transactiontypeTable);

        // The fields edit the selected row, as the transaction forms' header fields do.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, transactiontypeTable, ELProperty.create("${selectedElement.typeCode}"), typeCodeField, BeanProperty.create("text"));
        // With no row selected, selectedElement.typeCode cannot be read, and the field then shows
        // "" instead of the last row's code; the same holds for the next two bindings.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, transactiontypeTable, ELProperty.create("${selectedElement.description}"), descriptionField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, transactiontypeTable, ELProperty.create("${selectedElement.seriesCode}"), seriesCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // selectedItem is written back into type, so picking 'B' in the box sets the selected
        // record's type to 'B'; no unreadable value is set here, unlike the three text bindings.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, transactiontypeTable, ELProperty.create("${selectedElement.type}"), typeField, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels sit in a trailing-aligned column and fields in a leading column beside them,
        // while the filter and button rows align to the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(typeCodeLabel).addComponent(descriptionLabel).addComponent(seriesCodeLabel).addComponent(typeLabel))
                        .addGroup(layout.createParallelGroup()
                                .addComponent(typeCodeField).addComponent(descriptionField).addComponent(seriesCodeField).addComponent(typeField)))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // Each label and its field share a baseline row; only the scroll pane, from 230 pixels,
        // takes extra height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(typeCodeLabel).addComponent(typeCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(descriptionLabel).addComponent(descriptionField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(seriesCodeLabel).addComponent(seriesCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(typeLabel).addComponent(typeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // Brings the four field bindings into effect; before it the fields do not follow the
        // selection.
        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while a receiving or withdrawal has the type; the message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // Both queries use the one parameter :e, and the receiving query comes first, so a type
        // used by both a receiving and a withdrawal is named by its receiving number.
        Object use = firstUse(
                "SELECT r.receivingNo FROM Receivingsummary r WHERE r.typeCode = :e",
                "SELECT w.withdrawalNo FROM Withdrawalsummary w WHERE w.typeCode = :e");
        if (use == null) {
            return true;
        }
        // The value is appended unchanged, so a number 77 yields "Transaction Type is being used
        // in transaction(s) 77.".
        JOptionPane.showMessageDialog(this, "Transaction Type is being used in transaction(s) " + use + ".");
        return false;
    }

    // A new type starts on the withdrawal side, so the Type box shows what the record holds.
    @Override
    protected Object performAdd(ActionEvent evt) {
        // The cast holds only if the object returned is a Transactiontype, which fits
        // setBaseClass(Transactiontype.class) in the constructor; a null return would fail at
        // setType.
        Transactiontype t = (Transactiontype) super.performAdd(evt);
        // Set after the super call, so this value replaces whatever type the new record had.
        t.setType('W');
        return t;
    }
}
