/*
 * Lists the customers whose codes start with "C-" in a read-only table ordered by name, and edits
 * the selected customer in a CustomerPanel. The form gives its widgets, list, entity class and
 * entity manager to the inherited master-form engine. initComponents has to run before the setBase
 * calls, since it creates what they pass on. canDelete refuses while any transaction or customer
 * price refers to the customer. On Add only, customSave fills in the code and type that
 * CustomerPanel cannot set.
 */
package form.master;

import common.LoginInfo;

import entity.Customer;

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

import panel.CustomerPanel;

/**
 * Master form for customers. CustomerPanel has no code or type field: a new customer gets the next
 * "C-" code, the codes the customer lookup lists, and the first brand as its type, which the
 * lookup joins on. Customers whose code is a site code belong to the site and are not listed.
 */
public class CustomerMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The list query and the engine share this manager, so the listed customers are the managed
     * objects the engine edits.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    private List<Customer> customerList;
    private CustomerPanel customerPanel;
    private JTable customerTable;
    private BindingGroup bindingGroup;

    public CustomerMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(customerTable);
        setBaseList(customerList);
        setBaseClass(Customer.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(customerPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(customerPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // LIKE 'C-%' keeps only codes that start with "C-". Because customSave gives every new
        // customer such a code, customers added here match this filter when the list is next
        // loaded.
        customerList = ObservableCollections.observableList(entityManager.createQuery("SELECT c FROM Customer c WHERE c.customerCode LIKE 'C-%' ORDER BY c.customerName").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        customerTable = new JTable();
        customerPanel = new CustomerPanel();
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

        // The table only reads customerList. setEditable(false) below stops typing in cells, so
        // edits go through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, customerList, customerTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerName}"));
        columnBinding.setColumnName("Name");
        // Nested paths read through related entities: Salesman shows the linked salesman's name,
        // and Terms shows the linked term's code.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${salesManCode.salesManName}"));
        columnBinding.setColumnName("Salesman");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${termCode.termCode}"));
        columnBinding.setColumnName("Terms");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${creditLimit}"));
        columnBinding.setColumnName("Credit Limit");
        // Declaring Double marks the column as numeric, which matches the amountRenderer set on it
        // below.
        columnBinding.setColumnClass(Double.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(customerTable);
        // Column 4 is Credit Limit (Code 0, Name 1, Salesman 2, Terms 3). This lookup must follow
        // jTableBinding.bind(), because the table has no columns until the binding creates them.
        customerTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        // The selected customer becomes the panel's entity. If the selection can't be read, the
        // panel gets null rather than the previous customer.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, customerTable, ELProperty.create("${selectedElement}"), customerPanel, BeanProperty.create("entity"));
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
                .addComponent(customerPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // The panel is held at its preferred height, so the table's scroll pane takes any extra
        // height beyond 230.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(customerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while a DR, return, payment or customer price is for the customer. The
     * message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // The queries run in this order and the first hit wins. A customer with both a DR and a
        // customer price is refused with the DR's number. The last query yields an item code, not
        // a transaction number.
        Object use = firstUse(
                "SELECT w.withdrawalNo FROM Withdrawalsummary w WHERE w.customerCode = :e",
                "SELECT r.returnNo FROM Withdrawalreturn r WHERE r.customerCode = :e",
                "SELECT p.paymentNo FROM Paymentsummary p WHERE p.customerCode = :e",
                "SELECT c.itemCode.itemCode FROM Customeritem c WHERE c.customerCode = :e");
        // Null means none of the four queries found a use, so the delete may go on.
        if (use == null) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Customer is being used in transaction(s)/customer price(s) " + use + ".");
        return false;
    }

    // The "C-" series numbers the customers, e.g. "C-000001".
    @Override
    protected void customSave() {
        // Only Add assigns the code and type. An edited customer keeps its existing ones.
        if (formState == FormState.ADD) {
            Customer c = (Customer) fetchEntityFromList();
            c.setCustomerCode(generateSeries("C-"));
            // The type is the first character of the first brand in LoginInfo's brand list; a
            // brand code "AB" gives 'A'. get(0) throws if that list is empty, so the login must
            // carry at least one brand.
            c.setType(LoginInfo.getBrandList().get(0).getBrandCode().charAt(0));
        }
    }
}
