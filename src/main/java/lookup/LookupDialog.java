/*
 * Provides a search dialog that runs an SQL query on the connection behind a JPA EntityManager,
 * shows the rows in a ResultSetTable and lets the user narrow them by typing. Subclasses fill
 * query and queryParameters in their constructor and may override format to size or render
 * columns. The caller then calls loadData, shows the dialog, and after it hides reads
 * getPrimaryKey or getPrimaryKeyList. Each key release in the search field refilters the rows, and
 * arrow keys hand focus to the table. Enter or a double click records the selected keys and hides
 * the dialog, and Escape clears them.
 */
package lookup;

import control.ResultSetTable;

import converter.ItemTypeConverter;

import form.BaseForm;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class LookupDialog extends BaseDialog {
    /**
     * Created on the first filter call over the table's model and then reused, so later calls only
     * swap its row filter.
     */
    private TableRowSorter sorter;
    
    /**
     * Value from column primaryKeyIndex of the lead selected row at confirmation; null after
     * Escape or before any confirmation.
     */
    private Object primaryKey;
    /**
     * One entry per selected row, in selection order; each Enter, double click or Escape assigns a
     * new list, so a list obtained earlier is not altered.
     */
    private List<Object> primaryKeyList = new ArrayList();
    
    public Object getPrimaryKey() {
        return primaryKey;
    }
    
    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }
    
    private BaseForm baseForm;
    /**
     * When true and baseForm already holds a result set, loadData reloads from it; when true and
     * baseForm has none, the freshly queried result set is stored there.
     */
    protected boolean bCache = false;
    /**
     * Column index read for the keys; the default 0 is the first SELECT column, which is the
     * identifier column in each subclass query here.
     */
    private int primaryKeyIndex = 0;
    public void setPrimaryKeyIndex(int primaryKeyIndex){
        this.primaryKeyIndex = primaryKeyIndex;
    }
    
    private EntityManager entityManager;
    
    /**
     * Built by subclass constructors and sent unchanged to prepareStatement by loadData.
     */
    protected StringBuilder query = new StringBuilder();
    // Values bound, in order, to the ? placeholders of query
    protected List<Object> queryParameters = new ArrayList<>();
    /**
     * Set by each subclass to the entity type its rows describe, for callers to read.
     */
    protected Class entityClass;
    
    public Class getEntityClass() {
        return entityClass;
    }
    
    /** Creates new form LookupDialog */
    public LookupDialog(Frame parent, EntityManager entityManager) {
        super(parent, true);
        initComponents();
        
        this.entityManager = entityManager;
        
        // One listener serves the dialog, field and table, so Enter and Escape work whichever has
        // focus, and keyReleased tells field from table by the event source.
        this.addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        
        table.addMouseListener(mouseListener);
        
        // Hidden until showBrand is called; while hidden, filter ignores it, and each selection
        // change refilters at once.
        brandCombo.setVisible(false);
        brandCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                filter();
            }
        });
        
        textField.requestFocusInWindow();
    }
    
    /**
     * Making the combo visible is what makes filter add its selected item as an extra required
     * term.
     */
    public void showBrand() {
        brandCombo.setVisible(true);
    }
    
    public void setBrand(String brand) {
        brandCombo.setSelectedItem(brand);
    }

    KeyAdapter keyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent evt) {
            // Enter confirms only when a row is selected; getSelectedRow and getValueAt both use
            // view indices, so a filtered or sorted view still yields the right values.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && table.getSelectedRow() != -1) {
                primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
                
                primaryKeyList = new ArrayList();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
                }
                
                setVisible(false);
            }
            else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Null plus an empty list lets callers tell a cancel from a choice.
                primaryKey = null;
                primaryKeyList = new ArrayList();
                setVisible(false);
            }
        }
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() instanceof JTextField) {
                // Navigation keys typed in the search field move focus to the table and replay the
                // key there through Robot, so the first Up or Down already moves the table
                // selection; any other key refilters with the current text.
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    try {
                        table.requestFocus();
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                    }
                    catch (Exception e) {}
                }
                else {
                    filter();
                }
            }
            else if (evt.getSource() instanceof JTable) {
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    //Do nothing
                }
                else {
                    // Typing while the table has focus returns focus to the search field, while
                    // navigation keys stay with the table.
                    textField.requestFocus();
                }
            }
        }
    };
    
    MouseAdapter mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent evt) {
            // A double click confirms the current selection the same way Enter does.
            if (evt.getClickCount() == 2) {
                primaryKey = table.getValueAt(table.getSelectedRow(), primaryKeyIndex);
                
                primaryKeyList = new ArrayList();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], primaryKeyIndex));
                }
                
                setVisible(false);
            }
        }
    };

    /**
     * Splits the search text on "&"; a row stays only if every term appears, case-insensitively
     * and as literal text through Pattern.quote, in at least one column whose identifier does not
     * start with EXCLUDE. For "bolt&m10" a row passes if some column contains "bolt" and some
     * column contains "m10". Empty text yields one empty term, which matches every row.
     */
    private void filter() {
        if (sorter == null) {
            sorter = new TableRowSorter(table.getModel());
        }
        
        List<String> searchTerms = new ArrayList();
        searchTerms.addAll(Arrays.asList(textField.getText().split("&")));

        if (brandCombo.isVisible()) {
            // The visible brand selection becomes one more term, so it must also appear in some
            // searchable column.
            searchTerms.add(brandCombo.getSelectedItem().toString());
        }

        List<RowFilter<Object,Object>> andFilters = new ArrayList();
        List<RowFilter<Object,Object>> orFilters = new ArrayList();
        
        for (String term : searchTerms) {
            for (int j = 0; j < table.getColumnModel().getColumnCount(); j++) {
                if (!table.getColumnModel().getColumn(j).getIdentifier().toString().startsWith("EXCLUDE")) {
                    orFilters.add(RowFilter.regexFilter("(?i)" + Pattern.quote(term), j));
                }
            }
            andFilters.add(RowFilter.orFilter(orFilters));
            // Cleared so the next term's OR group covers only its own columns.
            orFilters.clear();
        }


        sorter.setRowFilter(RowFilter.andFilter(andFilters));
        table.setRowSorter(sorter);
        // Selecting the first remaining row lets Enter confirm right after typing; with no rows
        // left the selection is left as is.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }
    
    /**
     * Must run after the subclass constructor has finished query and queryParameters. It either
     * reloads a cached result set or runs the query, then calls format before filter so column
     * settings exist before the search text is reapplied. SQL errors appear in a message box and
     * the method carries on.
     */
    public void loadData() {
        if (bCache && baseForm != null && baseForm.getResultSet() != null) {
            try {
                // first() then previous() rewinds the cached cursor to before the first row so the
                // table reads it from the start; this needs a scrollable result set.
                baseForm.getResultSet().first();
                baseForm.getResultSet().previous();
                table.loadResultSet((baseForm.getResultSet()), false);
            }
            catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        }
        else {
            boolean hasTransaction = false;
            // A transaction is begun only when none is active and rolled back below only if begun
            // here, so a caller's open transaction is left untouched.
            if (!entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().begin();
                hasTransaction = true;
            }

            Connection conn = entityManager.unwrap(Connection.class);
            try {
                PreparedStatement stmt = conn.prepareStatement(query.toString());
                // JDBC parameters are 1-based, so entry i binds placeholder i+1; the list order
                // must match the order of the ? marks in query.
                for (int i = 0; i < queryParameters.size(); i++) {
                    stmt.setObject(i + 1, queryParameters.get(i));
                }
                // In the caching path the statement stays open because baseForm keeps its result
                // set; otherwise it is closed once the table has loaded the rows.
                if (bCache && baseForm != null) {
                    baseForm.setResultSet(stmt.executeQuery());
                    table.loadResultSet((baseForm.getResultSet()), false);
                }
                else {
                    table.loadResultSet(stmt.executeQuery());
                    stmt.close();
                }
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }

            if (hasTransaction) {
                entityManager.getTransaction().rollback();
            }
        }
        
        format();
        filter();
    }
    
    /**
     * Empty hook run by loadData after rows load; overrides address columns by index, so those
     * indices follow the SELECT column order.
     */
    protected void format() {
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        textField = new JTextField();
        jScrollPane1 = new JScrollPane();
        table = new ResultSetTable();
        brandCombo = new JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textField.setName("textField"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        table.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        table.setName("table"); // NOI18N
        table.setRowHeight(20);
        jScrollPane1.setViewportView(table);

        // Filter matches the selected item's toString against the row text.
        brandCombo.setModel(new ItemTypeConverter().getModel());
        brandCombo.setName("brandCombo"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 928, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(brandCombo, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(textField))).addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(brandCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JComboBox brandCombo;
  private JScrollPane jScrollPane1;
  /**
   * Protected so subclasses can reach the column model in format.
   */
  protected ResultSetTable table;
  private JTextField textField;
  // End of variables declaration//GEN-END:variables

}
