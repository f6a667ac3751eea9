/*
 * Builds a master-data window for items. It loads the matching items through one EntityManager
 * into an observable list, shows them read-only in a sortable table, and binds the selected row
 * two-way into an item panel for editing. The constructor hands the table, list, buttons and the
 * panel's editable fields to the BaseMaster superclass. The class overrides canDelete, canSave and
 * customSave. The same EntityManager also goes to the item panel and to the stock-card and
 * receiving dialogs. Extra buttons open a stock card, copy the item's cost onto chosen receiving
 * rows, or print a price list from the table model.
 */
package form.master;

import common.ReportLoader;

import entity.Item;
import entity.Receiving;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.ReceivingDialogForCost;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import panel.ItemPanel;

import renderer.AmountRenderer;

public class ItemMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Opened from the "PU" persistence unit and passed to the base form, the item panel and both
     * dialogs. They all share one set of managed entities and one transaction.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    /**
     * Observable wrapper around the query result. The table binding watches it, so adding or
     * removing elements updates the table rows.
     */
    private List<Item> itemList;
    private ItemPanel itemPanel;
    private Query itemQuery;
    private JTable itemTable;
    private JScrollPane jScrollPane1;
    private JButton printPricelistButton;
    private JButton saveButton;
    private JButton updateTransactionPriceButton;
    private JButton viewStockCardButton;
    /**
     * Collects the table binding and the selection-to-panel binding.
     */
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because every field registered below is null until it has
     * built them.
     */
    public ItemMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(itemTable);
        setBaseList(itemList);
        setBaseClass(Item.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The base receives the update-price button as its print button. The print-pricelist
        // button is not registered with the base at all.
        setBasePrintButton(updateTransactionPriceButton);
        // Fields the panel marks editable only when adding, and those editable whenever editing,
        // are passed on. The item-group field is also added to the always-editable set.
        addBaseEditableOnAdd(itemPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(itemPanel.getBaseEditableAlways());
        addBaseEditableAlways(itemPanel.getItemGroupCodeField());

        // VISIBILITY
        updateTransactionPriceButton.setVisible(false);
        // Both extra buttons stay in the layout and keep their listeners; only their visibility is
        // turned off.
        printPricelistButton.setVisible(false);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time no database is opened, so a GUI builder can instantiate the form. The
        // query is then null and the list empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The inner join on the item group keeps only items that have a group whose inventory
        // field equals 2. Rows come sorted by type, group description, item description and size.
        itemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Item i JOIN i.itemGroupCode g WHERE g.inventory = 2  ORDER BY i.type, i.itemGroupCode.itemGroupDesc, i.itemDesc, i.size");
        // getResultList runs once here; nothing in this class runs the query again.
        itemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(itemQuery.getResultList());
        addButton = new JButton();
        jScrollPane1 = new JScrollPane();
        itemTable = new JTable();
        saveButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        filterField = new JTextField();
        filterButton = new JButton();
        cancelButton = new JButton();
        // The panel receives the shared EntityManager, so it must be created after it.
        itemPanel = new ItemPanel(entityManager);
        viewStockCardButton = new JButton();
        updateTransactionPriceButton = new JButton();
        printPricelistButton = new JButton();

        setPreferredSize(new Dimension(800, 620));

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Sorting only reorders the view; the bound list keeps its query order.
        itemTable.setAutoCreateRowSorter(true);
        itemTable.setName("itemTable"); // NOI18N

        // READ strategy with every column non-editable: list changes flow into the table, and the
        // table itself never writes to an item.
        JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, itemList, itemTable, "itemTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${internalCode}"));
        columnBinding.setColumnName("Item Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemGroupCode.itemGroupDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${size.sizeDesc}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cost}"));
        columnBinding.setColumnName("Cost");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${sellingPrice1}"));
        columnBinding.setColumnName("Whole Sales");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${sellingPrice2}"));
        columnBinding.setColumnName("Retail");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(itemTable);
        // Columns 5, 6 and 7 are Cost, Whole Sales and Retail in the binding order above.
        // Inserting or reordering a column binding shifts which columns get the amount renderer.
        // The guard only skips this when the table has no columns.
        if (itemTable.getColumnModel().getColumnCount() > 0) {
            itemTable.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
            itemTable.getColumnModel().getColumn(6).setResizable(false);
            itemTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            itemTable.getColumnModel().getColumn(7).setResizable(false);
            itemTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        itemPanel.setName("itemPanel"); // NOI18N

        // Two-way link: selecting a row puts that Item into the panel's entity property. A change
        // of the panel's entity is written back as the table selection.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, itemTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement}"), itemPanel, org.jdesktop.beansbinding.BeanProperty.create("entity"), "itemPanelEntity");
        // A null selection, or one that cannot be read, gives the panel null.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        updateTransactionPriceButton.setText("Update Transaction Price");
        updateTransactionPriceButton.setName("updateTransactionPriceButton"); // NOI18N
        updateTransactionPriceButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateTransactionPriceButtonActionPerformed(evt);
            }
        });

        printPricelistButton.setText("Print Pricelist");
        printPricelistButton.setName("printPricelistButton"); // NOI18N
        printPricelistButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printPricelistButtonActionPerformed(evt);
            }
        });

        // Horizontally the panel, table and filter field stretch with the window. In the button
        // row, a gap of at least 72 pixels grows so the add to cancel buttons stay at the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(itemPanel, GroupLayout.DEFAULT_SIZE, 777, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(viewStockCardButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(updateTransactionPriceButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printPricelistButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 765, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(filterField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(filterButton)))
                .addContainerGap()))));
        // Vertically only the table grows, starting from 298 pixels. The filter row, item panel
        // and button row keep their preferred heights.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filterButton)
                .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(itemPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveButton)
                .addComponent(editButton)
                .addComponent(addButton)
                .addComponent(cancelButton)
                .addComponent(deleteButton)
                .addComponent(viewStockCardButton)
                .addComponent(updateTransactionPriceButton)
                .addComponent(printPricelistButton))
                .addContainerGap()));

        // Activates the bindings collected in the group, so the panel follows the table selection
        // from here on.
        bindingGroup.bind();

        // Sizes the window to the 800 by 620 preferred size set earlier.
        pack();
    }

    /**
     * Opens a stock card for the selected item, placed just above the button. Example: a button
     * top at y 600 and a dialog height of 300 put the dialog's top at 295. An item with no item
     * code opens nothing; a newly added item only gets its code when saved.
     */
    private void viewStockCardButtonActionPerformed(ActionEvent evt) {
        Item item = (Item) fetchEntityFromList();
        if (item.getItemCode() != null) {
            String itemCode = item.getItemCode();
            StockCardDialog dialog = new StockCardDialog(null, "01", null, itemCode, null, null, entityManager);

            java.awt.Point p = viewStockCardButton.getLocationOnScreen();
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);

            // Data is loaded before setVisible, so the dialog is already filled when it appears.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }

    /**
     * Lets the user pick receiving rows of the selected item, then sets each picked row's price to
     * the item's current cost. The dialog opens above the button the same way the stock card does.
     * Its query is narrowed by an extra SQL clause on the item code.
     */
    private void updateTransactionPriceButtonActionPerformed(ActionEvent evt) {
        Item item = (Item) fetchEntityFromList();
        if (item.getItemCode() != null) {
            // For example, item code A'1 becomes the clause AND receiving.ItemCode = 'A''1'.
            String itemCode = item.getItemCode();
            // Quotes are doubled so the code cannot break out of the SQL literal
            ReceivingDialogForCost dialog = new ReceivingDialogForCost(null, null, null, " AND receiving.ItemCode = '" + itemCode.replace("'", "''") + "' ", entityManager);

            java.awt.Point p = updateTransactionPriceButton.getLocationOnScreen();
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);

            // The key list is read right after setVisible returns, using whatever keys the dialog
            // holds at that moment.
            dialog.loadData();
            dialog.setVisible(true);

            // All price changes run in one transaction and are committed once after every picked
            // key is applied. An empty key list commits an empty transaction.
            entityManager.getTransaction().begin();
            for (int i = 0; i < dialog.getPrimaryKeyList().size(); i++) {
                // Each key is looked up in the shared EntityManager, so the changed entities are
                // managed and are written on commit.
                Receiving receiving = entityManager.find(Receiving.class, dialog.getPrimaryKeyList().get(i));

                receiving.addUpdateListener();
                receiving.setPrice(item.getCost());
            }
            entityManager.getTransaction().commit();
        }
    }

    /**
     * Passes the table's model, not its sorted view, so the report gets rows in list order. A
     * JRException only has its message printed to standard output.
     */
    private void printPricelistButtonActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.loadReport("Pricelist", itemTable.getModel());
        } catch (JRException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Deletion is blocked while any withdrawal, customer price, purchasing or receiving row points
     * at the item. The message names the first withdrawal or price, or else only the first
     * purchasing and receiving. For example, purchasing no "P1", id 3 and receiving no "R7"
     * give "P1-3 & R7". With receiving only, it gives "R7".
     */
    @Override
    protected boolean canDelete() {
        Item i = (Item) fetchEntityFromList();
        // Withdrawal and customer-price use is checked first, with JPQL queries that compare
        // against the :e parameter. A non-null result is quoted in the message and deletion is
        // refused before the entity's own lists are read.
        Object use = firstUse(
                "SELECT w.withdrawalNo.withdrawalNo FROM Withdrawal w WHERE w.itemCode = :e",
                "SELECT c.customerCode.customerCode FROM Customeritem c WHERE c.itemCode = :e");
        if (use != null) {
            JOptionPane.showMessageDialog(this, "Item is being used in transaction(s)/customer price(s) " + use + ".");
            return false;
        }
        // Purchasing and receiving use comes from the item's mapped lists, not from a query.
        if (i.getPurchasingList().size() <= 0 && i.getReceivingList().size() <= 0) {
            return true;
        } else {

            // The purchasing part joins the first row's purchasing number and ID with a dash. It
            // is empty when there is no purchasing row.
            String PONo = i.getPurchasingList().size() > 0 ? i.getPurchasingList().get(0).getPurchasingNo().getPurchasingNo() + "-" + i.getPurchasingList().get(0).getPurchasingID() : "";
            String RRNo = "";

            // The " & " separator is added only when both parts exist, so a receiving-only message
            // has no leading separator.
            if (i.getPurchasingList().size() > 0 && i.getReceivingList().size() > 0) {
                RRNo = " & " + i.getReceivingList().get(0).getReceivingNo().getReceivingNo();
            } else if (i.getReceivingList().size() > 0) {
                RRNo = i.getReceivingList().get(0).getReceivingNo().getReceivingNo();
            }

            JOptionPane.showMessageDialog(this, "Item is being used in transaction(s): " + PONo + RRNo + "");
            return false;
        }
    }

    @Override
    protected boolean canSave() {
        return true;
    }

    @Override
    protected void customSave() {

        // Only a newly added item gets a code, built by generateSeries from its item group's
        // series code; edits keep the existing code. The group and its series must already be set,
        // or this dereferences null.
        if (formState == BaseForm.FormState.ADD) {
            Item i = (Item) fetchEntityFromList();
            i.setItemCode(generateSeries(i.getItemGroupCode().getSeriesCode().getSeriesCode()));
        }
    }
}
