package form;

import com.toedter.calendar.JDateChooser;

import converter.CutUnitConverter;
import converter.TransactionStatusConverter;

import entity.BaseEntity;
import entity.Series;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Base of every form MainMDI opens: the forms register their table, list, entity class,
 * EntityManager, buttons and editable components, and this engine runs Add, Edit, Save, Cancel,
 * Delete and Filter over them. While adding or editing, a transaction is open on the form's
 * EntityManager; Save commits it and Cancel rolls it back. A rollback detaches every entity of the
 * EntityManager, so an edit first replaces the selected element with a locked, managed copy.
 */
public class BaseForm extends JInternalFrame {

    public static enum FormState { NORMAL, ADD, EDIT }

    protected FormState formState = FormState.NORMAL;
    protected String baseTitle;
    protected String dateFormat = "MM/dd/yyyy";
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected TableCellRenderer dateRenderer = new DateRenderer();
    protected TableCellRenderer percentageRenderer = new AmountRenderer("#,##0.##%");
    protected CutUnitConverter cutUnitConverter = new CutUnitConverter();
    // Shows the status code of a transaction as its label ('A' Approved, 'N' New).
    protected TableCellRenderer statusRenderer = new DefaultTableCellRenderer() {
        private TransactionStatusConverter converter = new TransactionStatusConverter();

        @Override
        protected void setValue(Object value) {
            Object label = converter.convertForward(value);
            super.setValue(label == null ? value : label);
        }
    };
    // The sorter that holds the filter of the base table; null means it is made on the next filter.
    protected TableRowSorter baseSorter;

    private JTable baseTable;
    private List baseList;
    private Class baseClass;
    private EntityManager baseEntityManager;
    private BindingGroup baseBindingGroup;
    private JTextField baseFilterField;
    private JComboBox baseFilterCombo;
    private JButton baseAddButton, baseEditButton, baseSaveButton, baseCancelButton, baseDeleteButton, basePrintButton, baseFilterButton;
    private final List<Component> baseEditableOnAdd = new ArrayList<Component>();
    private final List<Component> baseEditableAlways = new ArrayList<Component>();
    private ResultSet resultSet;

    public BaseForm() {
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Closing drops whatever was being added or edited, and the form's EntityManager.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                if (baseEntityManager != null && baseEntityManager.isOpen()) {
                    EntityManagerFactory factory = baseEntityManager.getEntityManagerFactory();
                    rollback();
                    baseEntityManager.close();
                    factory.close();
                }
            }
        });
    }

    public void setBaseTitle(String title) {
        baseTitle = title;
        setTitle(title);
        formLoad();
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    // Runs once the form is built, registered and titled (MainMDI titles it last).
    protected void formLoad() {
        setFormState(FormState.NORMAL);
    }

    protected void setBaseTable(JTable table) {
        baseTable = table;
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) rowSelectionChanged();
        });
        fillFilterCombo();
    }

    protected void setBaseList(List list) {
        baseList = list;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    protected void setBaseEntityManager(EntityManager entityManager) {
        // Pending changes reach the database only at commit, not before each query.
        entityManager.setFlushMode(FlushModeType.COMMIT);
        baseEntityManager = entityManager;
    }

    protected void setBaseBindingGroup(BindingGroup bindingGroup) {
        baseBindingGroup = bindingGroup;
    }

    protected void setBaseFilterField(JTextField field) {
        baseFilterField = field;
    }

    protected void setBaseFilterCombo(JComboBox combo) {
        baseFilterCombo = combo;
        fillFilterCombo();
    }

    // The filter combo offers the column names of the base table, whichever is registered first.
    private void fillFilterCombo() {
        if (baseFilterCombo == null || baseTable == null) return;
        baseFilterCombo.removeAllItems();
        for (int i = 0; i < baseTable.getColumnCount(); i++) baseFilterCombo.addItem(baseTable.getColumnName(i));
    }

    protected void setBaseFilterButton(JButton button) {
        baseFilterButton = button;
        button.addActionListener(e -> performFilter(e));
    }

    protected void setBaseAddButton(JButton button) {
        baseAddButton = button;
        button.addActionListener(e -> performAdd(e));
    }

    protected void setBaseEditButton(JButton button) {
        baseEditButton = button;
        button.addActionListener(e -> performEdit(e));
    }

    protected void setBaseSaveButton(JButton button) {
        baseSaveButton = button;
        button.addActionListener(e -> performSave(e));
    }

    protected void setBaseCancelButton(JButton button) {
        baseCancelButton = button;
        button.addActionListener(e -> performCancel(e));
    }

    protected void setBaseDeleteButton(JButton button) {
        baseDeleteButton = button;
        button.addActionListener(e -> performDelete(e));
    }

    // Only its enabled state is kept here: the form prints through its own listener.
    protected void setBasePrintButton(JButton button) {
        basePrintButton = button;
    }

    protected void addBaseEditableOnAdd(Component component) {
        baseEditableOnAdd.add(component);
    }

    protected void addBaseEditableOnAdd(List<Component> components) {
        baseEditableOnAdd.addAll(components);
    }

    protected void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
    }

    protected void addBaseEditableAlways(List<Component> components) {
        baseEditableAlways.addAll(components);
    }

    /**
     * NORMAL: the table, Add, Edit, Delete and Filter work and nothing can be typed. ADD: the
     * "on add" and "always" components are enabled; EDIT: the "always" ones. Save and Cancel work
     * only while adding or editing.
     */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        for (Component c : baseEditableAlways) c.setEnabled(!normal);
        for (Component c : baseEditableOnAdd) c.setEnabled(formState == FormState.ADD);
        for (Component c : new Component[]{baseTable, baseAddButton, baseEditButton, baseDeleteButton, baseFilterButton}) {
            if (c != null) c.setEnabled(normal);
        }
        if (baseSaveButton != null) baseSaveButton.setEnabled(!normal);
        if (baseCancelButton != null) baseCancelButton.setEnabled(!normal);
        rowSelectionChangedBase();
    }

    // Called on every change of the base table's selection.
    protected void rowSelectionChanged() {
        rowSelectionChangedBase();
    }

    private void rowSelectionChangedBase() {
        if (basePrintButton != null) basePrintButton.setEnabled(formState == FormState.NORMAL && fetchEntityFromList() != null);
    }

    // The selected element of the base list, or null when no row is selected.
    protected Object fetchEntityFromList() {
        return selectedIndex() == -1 ? null : baseList.get(selectedIndex());
    }

    private int selectedIndex() {
        return baseTable == null || baseTable.getSelectedRow() == -1 ? -1 : baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
    }

    // Selects the row of list index row and scrolls to it; an index out of range is ignored.
    protected void selectRow(JTable table, int row) {
        if (row < 0 || row >= table.getModel().getRowCount()) return;
        int view = table.convertRowIndexToView(row);
        if (view == -1) return;
        table.setRowSelectionInterval(view, view);
        table.scrollRectToVisible(table.getCellRect(view, 0, true));
    }

    private void begin() {
        if (!baseEntityManager.getTransaction().isActive()) baseEntityManager.getTransaction().begin();
    }

    private void rollback() {
        if (baseEntityManager.getTransaction().isActive()) baseEntityManager.getTransaction().rollback();
    }

    // Adds a new entity of the base class to the list, selects it and opens the transaction.
    protected Object performAdd(ActionEvent evt) {
        Object entity;
        try {
            entity = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        begin();
        ((BaseEntity) entity).create();
        if (baseSorter != null) baseSorter.setRowFilter(null);
        baseList.add(entity);
        selectRow(baseTable, baseList.size() - 1);
        setFormState(FormState.ADD);
        return entity;
    }

    protected void performEdit(ActionEvent evt) {
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            ((BaseEntity) fetchEntityFromList()).addUpdateListener();
            setFormState(FormState.EDIT);
        }
    }

    /**
     * Opens a transaction on em and locks the record selected in table. If the list held a
     * detached copy, it is replaced by the managed one and the row selected again, so the panels
     * and detail tables show the locked record. The transaction stays open for the caller to
     * commit or roll back. Returns false when nothing is selected or the record is locked.
     */
    protected boolean performEdit(EntityManager em, JTable table, List list) {
        if (table.getSelectedRow() == -1) return false;
        int index = table.convertRowIndexToModel(table.getSelectedRow());
        BaseEntity entity = (BaseEntity) list.get(index);
        if (!em.getTransaction().isActive()) em.getTransaction().begin();
        Object locked;
        try {
            locked = em.find(entity.getClass(), entity.getPrimarykey(), LockModeType.PESSIMISTIC_WRITE);
            em.refresh(locked);
        } catch (RuntimeException e) {
            if (em.getTransaction().isActive()) em.getTransaction().rollback();
            JOptionPane.showMessageDialog(this, "This record is currently being used by another user. Please try again.");
            return false;
        }
        if (locked != entity) {
            list.set(index, locked);
            table.clearSelection();
            selectRow(table, index);
        }
        return true;
    }

    /**
     * Checks the entity (getSaveError, then canSave), lets the form finish it (customSave, still
     * in ADD or EDIT), persists a new one and commits. On a failure the message is shown and the
     * form stays in ADD or EDIT.
     */
    protected void performSave(ActionEvent evt) {
        int index = selectedIndex();
        BaseEntity entity = (BaseEntity) baseList.get(index);
        String error = entity.getSaveError();
        if (!error.equals(entity.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        if (!canSave()) return;
        try {
            customSave();
            if (formState == FormState.ADD) baseEntityManager.persist(entity);
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            // A failed commit has rolled back: go on in a new transaction with the entity managed.
            if (!baseEntityManager.getTransaction().isActive()) {
                begin();
                if (formState == FormState.EDIT) baseList.set(index, baseEntityManager.merge(entity));
            }
            return;
        }
        setFormState(FormState.NORMAL);
        rowSelectionChanged();
    }

    // Rolls back; a new entity leaves the list, an edited one is read again.
    protected void performCancel(ActionEvent evt) {
        int index = selectedIndex();
        rollback();
        if (index != -1 && formState == FormState.ADD) {
            baseList.remove(index);
        } else if (index != -1) {
            BaseEntity entity = (BaseEntity) baseList.get(index);
            baseList.set(index, baseEntityManager.find(entity.getClass(), entity.getPrimarykey()));
            baseTable.clearSelection();
            selectRow(baseTable, index);
        }
        setFormState(FormState.NORMAL);
    }

    protected void performDelete(ActionEvent evt) {
        if (!performEdit(baseEntityManager, baseTable, baseList)) return;
        if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            Object entity = fetchEntityFromList();
            try {
                baseEntityManager.remove(entity);
                baseEntityManager.getTransaction().commit();
            } catch (RuntimeException e) {
                rollback();
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            baseList.remove(entity);
            JOptionPane.showMessageDialog(this, "Record deleted.");
        } else {
            rollback();
        }
    }

    // Shows only the rows holding the filter text (any case), in the column chosen in the filter
    // combo, or in any column when there is no combo.
    protected void performFilter(ActionEvent evt) {
        if (baseSorter == null) {
            baseSorter = baseTable.getRowSorter() instanceof TableRowSorter ? (TableRowSorter) baseTable.getRowSorter() : new TableRowSorter(baseTable.getModel());
            baseTable.setRowSorter(baseSorter);
        }
        String text = baseFilterField == null ? "" : baseFilterField.getText();
        int[] columns = baseFilterCombo == null || baseFilterCombo.getSelectedIndex() == -1 ? new int[0] : new int[]{baseTable.convertColumnIndexToModel(baseFilterCombo.getSelectedIndex())};
        baseSorter.setRowFilter(text.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(text), columns));
    }

    protected boolean canSave() {
        return true;
    }

    protected boolean canDelete() {
        return true;
    }

    // Finishes the entity inside the save transaction, before it is persisted (e.g. its number).
    protected void customSave() {
    }

    // Makes the bound column of that header editable or not; names the table lacks are ignored.
    protected void enableColumn(JTable table, String columnName, boolean enabled) {
        if (baseBindingGroup == null) return;
        for (Binding binding : baseBindingGroup.getBindings()) {
            if (binding instanceof JTableBinding && ((JTableBinding) binding).getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    if (columnName.equals(((JTableBinding.ColumnBinding) column).getColumnName())) {
                        ((JTableBinding.ColumnBinding) column).setEditable(enabled);
                    }
                }
            }
        }
    }

    // Formatted fields commit every valid edit; date fields drop the time and read "15" as 2015.
    protected void setFieldProperties(Component component) {
        if (component instanceof JFormattedTextField) {
            JFormattedTextField field = (JFormattedTextField) component;
            if (field.getFormatterFactory() instanceof DefaultFormatterFactory) {
                DefaultFormatterFactory factory = (DefaultFormatterFactory) field.getFormatterFactory();
                factory.setDisplayFormatter(null);
                factory.setEditFormatter(null);
                field.setFormatterFactory(factory);
            }
            if (field.getFormatter() instanceof DefaultFormatter) {
                ((DefaultFormatter) field.getFormatter()).setCommitsOnValidEdit(true);
                ((DefaultFormatter) field.getFormatter()).setAllowsInvalid(true);
                ((DefaultFormatter) field.getFormatter()).setOverwriteMode(false);
            }
        }
        if (component instanceof JDateChooser) {
            component.addPropertyChangeListener("date", e -> {
                if (e.getNewValue() == null) return;
                Calendar date = Calendar.getInstance();
                date.setTime((Date) e.getNewValue());
                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
                if (date.get(Calendar.YEAR) < 100) date.add(Calendar.YEAR, 2000);
                ((JDateChooser) component).setDate(date.getTime());
            });
        }
    }

    // The last second of a "To" date's day: documents keep the time they were entered, and the
    // filters take in all of that day.
    protected static Date endOfDay(Date date) {
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        end.add(Calendar.DATE, 1);
        end.add(Calendar.SECOND, -1);
        return end.getTime();
    }

    // The rows of a native query, its ? taking the parameters in order, copied so that they
    // outlive the connection.
    protected ResultSet getResultSet(String sql, Object... parameters) {
        boolean began = !baseEntityManager.getTransaction().isActive();
        begin();
        try (PreparedStatement statement = baseEntityManager.unwrap(Connection.class).prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) statement.setObject(i + 1, parameters[i]);
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(statement.executeQuery());
            return rows;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return null;
        } finally {
            if (began) rollback();
        }
    }

    // The next code of a series: its code followed by the series' next number, e.g. "ST000012".
    // The series row stays locked until the save commits or rolls back.
    protected String generateSeries(String seriesCode) {
        begin();
        Series series = baseEntityManager.find(Series.class, seriesCode, LockModeType.PESSIMISTIC_WRITE);
        if (series == null) throw new IllegalStateException("Series " + seriesCode + " does not exist.");
        series.update();
        series.setLastNo(series.getLastNo() + 1);
        return seriesCode + String.format("%06d", series.getLastNo());
    }

    // The next document number of a series; the series code is its prefix (e.g. "ST" for
    // transfers, "RR" for receiving).
    protected String generateTransactionSeries(String seriesCode, String siteCode, Date date) {
        return generateSeries(seriesCode);
    }
}
