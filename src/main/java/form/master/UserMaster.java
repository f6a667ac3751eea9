/*
 * Builds the user account master window on BaseMaster, with a read-only table of all users,
 * ordered by code, and a UserPanel bound to the selected row's entity. The constructor passes
 * BaseMaster the filter field, table, list, entity class, entity manager, buttons and the panel's
 * two field groups. The table shows each user's code and name, plus the codes of its related group
 * and site entities. canDelete returns true only when no receiving, withdrawal, return, payment,
 * purchase or memo refers to the user in the fields queried. canSave accepts a user only when the
 * password has at least 6 characters.
 */
package form.master;

import entity.User;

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

import panel.UserPanel;

/**
 * Master form for user accounts, in the pattern of TermsMaster. A password needs at least 6
 * characters, as in Change Password.
 */
public class UserMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Loads userList and goes to BaseMaster too, so the listed users are managed by this manager.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable wrapper that backs the table; only changes made through it reach the table.
     */
    private List<User> userList;
    private UserPanel userPanel;
    private JTable userTable;
    private BindingGroup bindingGroup;

    public UserMaster() {
        // Must come before the calls below, which pass the fields it creates, including userPanel.
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(userTable);
        setBaseList(userList);
        setBaseClass(User.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(userPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(userPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Opens a new factory for the persistence unit "PU" per form; only the manager is kept.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Users are read once, ordered by userCode; users saved elsewhere later are not listed.
        userList = ObservableCollections.observableList(entityManager.createQuery("SELECT u FROM User u ORDER BY u.userCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        userTable = new JTable();
        userPanel = new UserPanel();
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

        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, userList, userTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${userCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${userName}"));
        columnBinding.setColumnName("Name");
        // groupCode holds the related group entity, so the column reads that entity's own
        // groupCode to show a code rather than the object; siteCode below works the same way.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${groupCode.groupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${siteCode.siteCode}"));
        columnBinding.setColumnName("Site");
        // With READ and setEditable(false), neither the list nor the table cells can be changed
        // from the table.
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(userTable);

        // READ_WRITE: choosing a row sets the panel's entity, and setting the panel's entity moves
        // the table's selected element.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, userTable, ELProperty.create("${selectedElement}"), userPanel, BeanProperty.create("entity"));
        // If selectedElement cannot be read, the panel gets null instead of the last user.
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
                .addComponent(userPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(userPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // The panel follows the table's selection only after this call.
        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while the user prepared or approved a receiving, withdrawal or return, or
     * prepared a payment, purchase or memo. The message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // All six queries share the parameter :e; preparedBy and approvedBy are both checked for
        // receivings, withdrawals and returns, but only preparedBy for payments, purchases and
        // memos.
        Object use = firstUse(
                "SELECT r.receivingNo FROM Receivingsummary r WHERE r.preparedBy = :e OR r.approvedBy = :e",
                "SELECT w.withdrawalNo FROM Withdrawalsummary w WHERE w.preparedBy = :e OR w.approvedBy = :e",
                "SELECT r.returnNo FROM Withdrawalreturn r WHERE r.preparedBy = :e OR r.approvedBy = :e",
                "SELECT p.paymentNo FROM Paymentsummary p WHERE p.preparedBy = :e",
                "SELECT p.purchasingNo FROM Purchasingsummary p WHERE p.preparedBy = :e",
                "SELECT m.memoNo FROM Memo m WHERE m.preparedBy = :e");
        if (use == null) {
            return true;
        }
        // The value found is appended unchanged, so a number 3005 gives "User is being used in
        // transaction(s) 3005.".
        JOptionPane.showMessageDialog(this, "User is being used in transaction(s) " + use + ".");
        return false;
    }

    /**
     * Reads the user from fetchEntityFromList and checks the password length: a 5-character
     * password shows the message built by msgStringMustBeAtLeast from "Password" and "6" and
     * returns false, while 6 or more returns true; length() is called on the password without a
     * null check.
     */
    @Override
    protected boolean canSave() {
        User u = (User) fetchEntityFromList();
        if (u.getPassword().length() >= 6) {
            return true;
        }
        JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("Password", "6"));
        return false;
    }
}
