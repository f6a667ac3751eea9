/*
 * Keeps the number series in a read-only table, ordered by code, showing each series' last number,
 * and edits the selected series in a SeriesPanel. A delete is refused while a transaction type or
 * an item group numbers from the series. initComponents builds the list, table and panel and wires
 * them together with bindings. The constructor then gives them, the buttons and the entity manager
 * to BaseMaster, which runs the add, edit, save, cancel, delete and filter actions. Unlike the
 * other masters, canDelete runs its own queries on this form's entity manager.
 */
package form.master;

import entity.Series;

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

import panel.SeriesPanel;

/**
 * Master form for the number series: generateSeries and generateTransactionSeries give the code
 * followed by the next number after Last No.
 */
public class SeriesMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The form's own entity manager from unit "PU". It loads seriesList and is also used directly
     * by canDelete.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable, so that changes to the list reach the bound table.
     */
    private List<Series> seriesList;
    private SeriesPanel seriesPanel;
    private JTable seriesTable;
    private BindingGroup bindingGroup;

    /**
     * initComponents must come first so that the base setters receive created components, not
     * nulls.
     */
    public SeriesMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(seriesTable);
        setBaseList(seriesList);
        setBaseClass(Series.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // Hands the panel's add-only and always-editable component groups to the base.
        addBaseEditableOnAdd(seriesPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(seriesPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // A new factory and entity manager per form instance. The series are read once, ordered by
        // code.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        seriesList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Series s ORDER BY s.seriesCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        seriesTable = new JTable();
        seriesPanel = new SeriesPanel();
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

        // A read-only mirror of the list: READ never writes back, and setEditable(false) below
        // blocks cell editing.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, seriesList, seriesTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seriesCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${description}"));
        columnBinding.setColumnName("Description");
        // Declaring the Last No. column as Integer lets JTable use its number renderer, so the
        // values are right-aligned.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${lastNo}"));
        columnBinding.setColumnName("Last No.");
        columnBinding.setColumnClass(Integer.class);
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(seriesTable);

        // The selected series becomes the panel's entity, in both directions; an unreadable
        // selection sets the panel to null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, seriesTable, ELProperty.create("${selectedElement}"), seriesPanel, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The filter row, table, panel and button row are stacked, with the shorter rows aligned
        // to the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(seriesPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // The table starts 230 high and absorbs extra height; the panel keeps its preferred
        // height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(seriesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // Binds the selection binding; the table binding is already bound.
        bindingGroup.bind();

        // Sizes the window from the layout's preferred sizes.
        pack();
    }

    /**
     * Deletion is blocked while a transaction type or an item group numbers from the series. The
     * message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // Transactiontype.seriesCode is compared directly with the series code string, so here it
        // holds the plain code. setMaxResults(1) keeps at most one hit.
        List<String> uses = entityManager.createQuery("SELECT t.typeCode FROM Transactiontype t WHERE t.seriesCode = :e").setParameter("e", ((Series) fetchEntityFromList()).getSeriesCode()).setMaxResults(1).getResultList();
        // Item groups hold a Series association, so the match goes through
        // g.seriesCode.seriesCode. Its single hit, if any, is appended after the transaction
        // type's, so uses has at most two entries.
        uses.addAll(entityManager.createQuery("SELECT g.itemGroupCode FROM Itemgroup g WHERE g.seriesCode.seriesCode = :e").setParameter("e", ((Series) fetchEntityFromList()).getSeriesCode()).setMaxResults(1).getResultList());
        // An empty list means nothing numbers from this series, and the delete is allowed.
        if (uses.isEmpty()) {
            return true;
        }
        // When both kinds exist, index 0 is the transaction type code, so that is the one named.
        // For example, with type T and group G the dialog reads "Series is being used by T.".
        JOptionPane.showMessageDialog(this, "Series is being used by " + uses.get(0) + ".");
        return false;
    }
}
