/*
 * Builds a master-data window for terms. It loads every Terms row through its own EntityManager
 * into an observable list, shows code and description read-only in a table, and binds the selected
 * row two-way into a terms panel. The constructor hands the filter combo, field and button, the
 * table, list, buttons and the panel's editable fields to the BaseMaster superclass. The class
 * overrides canDelete and canSave.
 */
package form.master;

import entity.Terms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import panel.TermsPanel;

public class TermsMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Opened from the "PU" persistence unit and shared with the base form. The terms panel is
     * built without it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    /**
     * Registered with the base as the filter selector, in addition to the filter field and button.
     */
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable wrapper, so the table binding follows additions and removals.
     */
    private List<Terms> termsList;
    private TermsPanel termsPanel;
    private Query termsQuery;
    private JTable termsTable;
    private BindingGroup bindingGroup;

    public TermsMaster() {
        // initComponents runs first, because the registrations below need the fields it builds.
        initComponents();

        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(termsTable);
        setBaseList(termsList);
        setBaseClass(Terms.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        addBaseEditableOnAdd(termsPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(termsPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time no database is opened; the query is then null and the list empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // No WHERE or ORDER BY: every Terms row comes back, in whatever order the database returns
        // them.
        termsQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT t FROM Terms t");
        termsList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(termsQuery.getResultList());
        addButton = new JButton();
        saveButton = new JButton();
        jScrollPane1 = new JScrollPane();
        termsTable = new JTable();
        filterField = new JTextField();
        filterComboBox = new JComboBox<>();
        editButton = new JButton();
        filterButton = new JButton();
        cancelButton = new JButton();
        deleteButton = new JButton();
        termsPanel = new TermsPanel();

        setResizable(true);

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        termsTable.setName("termsTable"); // NOI18N

        // READ strategy with non-editable columns: changes reach the table from the list, and the
        // table never writes to a Terms entity.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, termsList, termsTable, "termsTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${termCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${termDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(termsTable);

        filterField.setName("filterField"); // NOI18N

        filterComboBox.setName("filterComboBox"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        termsPanel.setName("termsPanel"); // NOI18N

        // Selecting a row sets the panel's entity, and a change of that entity is written back as
        // the selection. A null or unreadable selection gives the panel null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, termsTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement}"), termsPanel, org.jdesktop.beansbinding.BeanProperty.create("entity"), "termsPanelEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table, filter field and panel widen with the window, while the combo keeps 201
        // pixels. A gap with zero minimum and no maximum pushes the buttons to the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterField, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(filterButton))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton))
                .addComponent(termsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Only the table grows vertically, from 229 pixels. The panel keeps 166, and the button
        // row ends 15 pixels above the bottom edge.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton)
                .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(termsPanel, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveButton)
                .addComponent(editButton)
                .addComponent(addButton)
                .addComponent(cancelButton)
                .addComponent(deleteButton))
                .addGap(15, 15, 15))
        );

        // Activates the bindings collected in the group, so the panel follows the table selection
        // from here on.
        bindingGroup.bind();

        // Sizes the window to the preferred sizes the layout computes.
        pack();
    }

    private void addButtonActionPerformed(ActionEvent evt) {

    }

    /**
     * Deletion is blocked while any receiving, purchasing or withdrawal summary or customer uses
     * these terms. The first receiving or customer is named, or else only the first purchasing and
     * withdrawal. For example, purchasing "P1" and withdrawal "W2" give "P1 & W2".
     * With a withdrawal only, it gives "W2".
     */
    @Override
    protected boolean canDelete() {
        // t is read only for its purchasing and withdrawal summary lists, after the two queries.
        Terms t = (Terms) fetchEntityFromList();
        // Receiving summary and customer use is checked first, with JPQL queries that compare the
        // termCode to the :e parameter. A non-null result is quoted in the message and deletion is
        // refused.
        Object use = firstUse(
                "SELECT r.receivingNo FROM Receivingsummary r WHERE r.termCode = :e",
                "SELECT c.customerCode FROM Customer c WHERE c.termCode = :e");
        if (use != null) {
            JOptionPane.showMessageDialog(this, "Terms is being used in transaction(s)/customer(s) " + use + ".");
            return false;
        }
        // With both mapped lists empty, nothing else refers to the terms and deletion goes ahead.
        if (t.getPurchasingsummaryList().size() <= 0 && t.getWithdrawalsummaryList().size() <= 0) {
            return true;
        } else {
            // Unlike the item check, the purchasing part is the purchasing number alone, with no
            // ID.
            String PONo = t.getPurchasingsummaryList().size() > 0 ? t.getPurchasingsummaryList().get(0).getPurchasingNo() : "";
            String WithdrawalNo = "";

            // The " & " separator is added only when both parts exist, so a withdrawal-only
            // message starts directly with its number.
            if (t.getPurchasingsummaryList().size() > 0 && t.getWithdrawalsummaryList().size() > 0) {
                WithdrawalNo = " & " + t.getWithdrawalsummaryList().get(0).getWithdrawalNo();
            } else if (t.getWithdrawalsummaryList().size() > 0) {
                WithdrawalNo = t.getWithdrawalsummaryList().get(0).getWithdrawalNo();
            }

            JOptionPane.showMessageDialog(this, "Terms is being used in transaction(s) " + PONo + WithdrawalNo + ".");
            return false;
        }
    }

    @Override
    protected boolean canSave() {
        return true;
    }
}
