/*
 * Builds a BaseMaster screen for Usergroup entities and hands its table, list, buttons and
 * editable fields to the base, which drives adding, editing, saving, cancelling and deleting.
 * usergroupList is read from the database once, at construction. accessList holds no rows of its
 * own and is refilled from the selected group's Usergroupaccess rows whenever the selection
 * changes. Add and Edit let the base act first and then top up the current group's rows, so they
 * rely on the base having already made that group current.
 */
package form.master;

import entity.Access;
import entity.Usergroup;
import entity.Usergroupaccess;

import java.awt.event.ActionEvent;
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
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.UsergroupPanel;

/**
 * Master form for access groups and the access codes each grants. Add and Edit list every access
 * code the group has no row for yet, not granted; Save keeps the ticks as status 'A' (granted) or
 * 'I'. LoginInfo.setUser reads the granted codes, so a change reaches a user at the next login.
 */
public class UsergroupMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    private List<Usergroup> usergroupList;
    private List<Usergroupaccess> accessList;
    private JScrollPane jScrollPane2;
    private JTable accessTable;
    private UsergroupPanel usergroupPanel;
    private JTable usergroupTable;
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, since every field handed to the base is null until then. The
     * access table is registered as editable in both add and edit, so its ticks can change either
     * way.
     */
    public UsergroupMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(usergroupTable);
        setBaseList(usergroupList);
        setBaseClass(Usergroup.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(usergroupPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(usergroupPanel.getBaseEditableAlways());
        addBaseEditableAlways(accessTable);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The group list is read through this EntityManager, sorted by code, and wrapped as
        // observable so the table binding sees rows the base adds or removes.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        usergroupList = ObservableCollections.observableList(entityManager.createQuery("SELECT g FROM Usergroup g ORDER BY g.groupCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        usergroupTable = new JTable();
        usergroupPanel = new UsergroupPanel();
        // Starts empty. rowSelectionChanged fills it with the group's own Usergroupaccess objects,
        // so a tick written through the table lands in the group's entity, not in a copy.
        accessList = ObservableCollections.observableList(new java.util.ArrayList<Usergroupaccess>());
        jScrollPane2 = new JScrollPane();
        accessTable = new JTable();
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

        // READ only and not editable: groups change through usergroupPanel, never in this table.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, usergroupList, usergroupTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${groupCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${description}"));
        columnBinding.setColumnName("Description");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(usergroupTable);

        // READ_WRITE writes the tick back into each row's status, and the locked code column
        // leaves Granted as the only editable cell.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, accessList, accessTable);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${accessCode.accessCode}"));
        columnBinding.setColumnName("Access Code");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Granted");
        columnBinding.setColumnClass(Boolean.class);
        // Any status other than 'A' shows unticked. A row stored as 'I' shows unticked; ticking it
        // stores 'A', and clearing it again stores 'I'.
        columnBinding.setConverter(new Converter<Character, Boolean>() {
            public Boolean convertForward(Character status) {
                return status == 'A';
            }

            public Character convertReverse(Boolean granted) {
                return granted ? 'A' : 'I';
            }
        });
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(accessTable);

        // READ_WRITE between the selected group and the panel's entity. When the selected element
        // can't be read, the panel gets null instead of keeping the previous group.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, usergroupTable, ELProperty.create("${selectedElement}"), usergroupPanel, BeanProperty.create("entity"));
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
                .addComponent(usergroupPanel)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(usergroupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // The selection-to-panel binding was only added to the group above, so it takes effect
        // here.
        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while a user is in the group; the message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // A null from firstUse means no user row refers to this group, so deleting may go ahead.
        // Otherwise the user is told, and false keeps the group.
        Object use = firstUse("SELECT u.userCode FROM User u WHERE u.groupCode = :e");
        if (use == null) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Access Group is being used by user(s) " + use + ".");
        return false;
    }

    // The access table shows the rows of the selected group.
    @Override
    protected void rowSelectionChanged() {
        // Cleared first so that, with no group selected, the table ends empty instead of showing
        // the previous group's rows. The base's own handling runs after the rows are in place.
        accessList.clear();
        Usergroup g = (Usergroup) fetchEntityFromList();
        if (g != null) {
            accessList.addAll(g.getUsergroupaccessList());
        }
        super.rowSelectionChanged();
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // addAccessCodes works on whatever fetchEntityFromList returns, so it relies on the base
        // having made the new group current. A new group then gets a row for every access code.
        Object g = super.performAdd(evt);
        addAccessCodes();
        return g;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        super.performEdit(evt);
        // Rows are added only if the base actually entered edit state; a refused edit leaves the
        // group untouched.
        if (formState == FormState.EDIT) {
            addAccessCodes();
        }
    }

    // Gives the group a row, not granted, for each access code it has none for; Save persists them
    // with the group.
    private void addAccessCodes() {
        // All access codes, in code order, less the ones the group already has. With codes A1, A2
        // and A3 and a group holding A2, the loop below adds A1 and A3.
        Usergroup g = (Usergroup) fetchEntityFromList();
        List<Access> codes = entityManager.createQuery("SELECT a FROM Access a ORDER BY a.accessCode").getResultList();
        for (Usergroupaccess u : g.getUsergroupaccessList()) {
            // Within one EntityManager each Access row is a single managed object, so the group's
            // codes are the very objects in this list and remove finds them.
            codes.remove(u.getAccessCode());
        }
        for (Access a : codes) {
            Usergroupaccess u = new Usergroupaccess();
            u.setGroupCode(g);
            u.setAccessCode(a);
            // New rows start as 'I', so adding them grants nothing until a box is ticked.
            u.setStatus('I');
            g.getUsergroupaccessList().add(u);
        }
        // Reloads accessList from the group so the added rows show, after the rows it already had.
        rowSelectionChanged();
    }
}
