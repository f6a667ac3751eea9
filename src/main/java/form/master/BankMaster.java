/*
 * Shows every bank in a read-only table, edits the selected bank in a BankPanel below it, and
 * hands the widgets, list, entity class and entity manager to the inherited master-form engine.
 * initComponents must run first in the constructor, because it creates every field that the
 * setBase calls pass on. The table follows the observable bank list, and a two-way binding feeds
 * the selected row to the panel. canDelete overrides the base check: it looks for a payment that
 * uses the bank and refuses with a message if it finds one.
 */
package form.master;

import entity.Bank;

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

import panel.BankPanel;

/**
 * Master form for banks, in the pattern of TermsMaster. The contract file is the path of the
 * bank's check template that check printing fills.
 */
public class BankMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * One manager serves both the list query and the engine, so the banks in the table are the
     * same managed objects that the engine works on.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    private List<Bank> bankList;
    private BankPanel bankPanel;
    private JTable bankTable;
    private BindingGroup bindingGroup;

    public BankMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(bankTable);
        setBaseList(bankList);
        setBaseClass(Bank.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel reports its own two groups of fields, so which bank fields belong in each
        // editable group is decided inside BankPanel, not here.
        addBaseEditableOnAdd(bankPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(bankPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // A new factory over the persistence unit "PU" is built for this form. Ordering by bank
        // code makes the rows start in code order. The observable wrapper lets the table binding
        // see rows that are added to or removed from the list.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        bankList = ObservableCollections.observableList(entityManager.createQuery("SELECT b FROM Bank b ORDER BY b.bankCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        bankTable = new JTable();
        bankPanel = new BankPanel();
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

        // The READ strategy means the table only mirrors bankList and never writes back to it.
        // setEditable(false) below stops cells being typed into, so every change goes through the
        // panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, bankList, bankTable);
        // All columns must be added before bind(), since a bound JTableBinding accepts no new
        // column bindings. The order gives Code, Name, Branch and Contract File the indexes 0 to
        // 3.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankName}"));
        columnBinding.setColumnName("Name");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${branch}"));
        columnBinding.setColumnName("Branch");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractFile}"));
        columnBinding.setColumnName("Contract File");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(bankTable);

        // Selecting a row sets the panel's entity. When the source can't be read, the panel is
        // given null instead of keeping the last bank.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, bankTable, ELProperty.create("${selectedElement}"), bankPanel, BeanProperty.create("entity"));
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
                .addComponent(bankPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // Vertically, the panel's minimum and maximum equal its preferred size, so the table's
        // scroll pane absorbs extra height, starting from 230.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(bankPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while a payment has a check of the bank. The message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // The selected bank is bound to :e and the search stops at the first match, so a bank used
        // by several payments still names only one payment number.
        Object use = firstUse("SELECT p.paymentNo.paymentNo FROM Paymentdetails p WHERE p.bankCode = :e");
        // Null means no payment detail refers to the bank, so the delete may proceed.
        if (use == null) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Bank is being used in payment(s) " + use + ".");
        return false;
    }
}
