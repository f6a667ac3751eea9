/*
 * Lists sizes by code in a read-only table and edits the selected one in a SizePanel; a delete is
 * refused while an item has the size. initComponents loads the list through a form-owned entity
 * manager, binds it to a two-column table and binds the table's selection to the panel. The
 * constructor then registers these objects, the buttons and the panel's editable components with
 * BaseMaster, which drives the add, edit, save, cancel, delete and filter actions and calls
 * canDelete before a delete.
 */
package form.master;

import entity.Size;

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

import panel.SizePanel;

/**
 * Master form for sizes, in the pattern of TermsMaster.
 */
public class SizeMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The form's own entity manager from unit "PU". It loads sizeList and is handed to the base.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * An observable list, so that rows added or removed through it appear in the bound table.
     */
    private List<Size> sizeList;
    private SizePanel sizePanel;
    private JTable sizeTable;
    private BindingGroup bindingGroup;

    /**
     * initComponents runs first so that none of the setters below receive a null component.
     */
    public SizeMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(sizeTable);
        setBaseList(sizeList);
        setBaseClass(Size.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Passes on the panel's two groups: fields editable only on add, and fields always
        // editable.
        addBaseEditableOnAdd(sizePanel.getBaseEditableOnAdd());
        addBaseEditableAlways(sizePanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Opens a factory and entity manager for this instance and reads the sizes once, ordered
        // by code.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        sizeList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Size s ORDER BY s.sizeCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        sizeTable = new JTable();
        sizePanel = new SizePanel();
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

        // The table only reads the list (READ), and setEditable(false) below stops cell editing,
        // so sizes change only through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, sizeList, sizeTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${sizeCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${sizeDesc}"));
        columnBinding.setColumnName("Description");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(sizeTable);

        // Links the selected size to the panel's entity both ways; an unreadable selection sets
        // the panel to null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, sizeTable, ELProperty.create("${selectedElement}"), sizePanel, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Rows are stacked with TRAILING alignment, so the filter and button rows sit at the right
        // edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(sizePanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // The table starts 230 high and takes any spare height; the panel stays at its preferred
        // height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(sizePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // Activates the selection binding; the table binding is already bound.
        bindingGroup.bind();

        // Sizes the window to the layout's preferred sizes, about 560 by 230 for the table area.
        pack();
    }

    /**
     * Deletion is blocked while an item has the size. The message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // Items are matched on their size field against :e. A null from firstUse means no item was
        // found and the delete may go ahead.
        Object use = firstUse("SELECT i.itemCode FROM Item i WHERE i.size = :e");
        if (use == null) {
            return true;
        }
        // For an item code X the dialog reads "Size is being used in item(s) X.", and false blocks
        // the delete.
        JOptionPane.showMessageDialog(this, "Size is being used in item(s) " + use + ".");
        return false;
    }
}
