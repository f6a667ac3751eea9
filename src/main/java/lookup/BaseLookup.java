/*
 * Provides a text-field-plus-button panel that lets a form pick one record. The disabled field
 * shows the current entity's toString, and the button either opens a list dialog (Select) or a
 * detail panel (View). Until a BaseForm has been found, each click first climbs the parent
 * containers to find the enclosing BaseForm, BasePanel and MainMDI, and borrows the form's
 * EntityManager if none was set. In Select mode the LookupType picks the dialog class, and the
 * dialog is loaded and shown. The chosen primary key is then re-read through the EntityManager
 * before setEntity stores the result and fires an "entity" property change. setEnabled switches
 * between the two modes, and setLookupType must run before the first click.
 */
package lookup;

import entity.BaseEntity;

import form.BaseForm;
import form.MainMDI;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import panel.AreaPanel;
import panel.BankPanel;
import panel.BasePanel;
import panel.CategoryPanel;
import panel.CustomerPanel;
import panel.EmployeePanel;
import panel.ItemPanel;
import panel.ItemgroupPanel;
import panel.SalesmanPanel;
import panel.SeriesPanel;
import panel.ShipperPanel;
import panel.SitePanel;
import panel.SizePanel;
import panel.SupplierPanel;
import panel.TermsPanel;
import panel.UnitofmeasurePanel;
import panel.UserPanel;
import panel.UsergroupPanel;

public class BaseLookup extends javax.swing.JPanel{
	
    /**
     * Chooses which dialog Select opens and which panel View shows. Gasoline falls to the default
     * branch, so Select does nothing for it. Types such as Discount, Purchasing and the receiving
     * and withdrawal types have no View case, so View shows nothing for them.
     */
    public static enum LookupType{
        Area,
        Bank,
        Category,
        Customer,
        Discount,
        Employee,
        Item,
        Itemgroup,
        Gasoline,
        Purchasing,
        Receiving,
        ReceivingForPayment,
        Receivingsummary,
        ReceivingType,
        Salesman,
        Series,
        Shipper,
        Site,
        Size,
        Supplier,
        Terms,
        Unitofmeasure,
        User,
        Usergroup,
        Withdrawal,
        Withdrawalsummary,
        WithdrawalType
    };

    /**
     * When true, the chosen record is read with a PESSIMISTIC_READ lock instead of a plain find
     * followed by merge and refresh.
     */
    boolean lockEntity = false;
    /**
     * Filled by the parent walk in selectButtonActionPerformed and used to place dialogs. While it
     * stays null, the walk is repeated on every click.
     */
    BaseForm baseForm = null;
    BasePanel basePanel = null;
    MainMDI mainMDI = null ;
    /**
     * Has no default, and a switch on a null enum throws NullPointerException, so this must be set
     * before the button is clicked.
     */
    LookupType lookupType;
    /**
     * A manager given through setEntityManager before the first click is kept. Otherwise the
     * enclosing BaseForm's manager is taken during the parent walk.
     */
    javax.persistence.EntityManager entityManager;

    //for LookupDialogs
    String filter = null;
    
    /**
     * Current selection. Select stores a BaseEntity or null here, while setEntity also accepts any
     * other object and shows its toString.
     */
    Object entity = null;

    /**
     * Its action command, not only its text, decides between Select and View in the click handler.
     */
    javax.swing.JButton selectButton;
    private javax.swing.JTextField textField;

    public void setHasTransaction(boolean hasTransaction) {
 
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public boolean isLockEntity() {
        return lockEntity;
    }

    public void setLockEntity(boolean lockEntity) {
        this.lockEntity = lockEntity;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            selectButton.setText("Select");
            selectButton.setActionCommand("Select");
        } else {
            selectButton.setText("View");
            selectButton.setActionCommand("View");
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        selectButton.requestFocusInWindow();
        return true;
    }

    public Object getEntity() {
        return entity;
    }

    /**
     * Select also stores its result through this method. The caret moves to 0 so a long toString
     * shows from its start. Swing's firePropertyChange sends nothing when the old and new values
     * are non-null and equal, so picking the same record again notifies no listener.
     */
    public void setEntity(Object entity) {
        if (entity == null) {
            textField.setText("");
        } else {
            textField.setText(entity.toString());
            textField.setCaretPosition(0);
        }
        Object oldEntity = this.entity;
        this.entity = entity;
        firePropertyChange("entity", oldEntity, entity);
    }

    public BaseLookup() {
        initComponents();
    }

    /**
     * The text field is disabled, so a value can only arrive through the button or setEntity. The
     * layout lets the field stretch from a preferred 127 pixels while the button stays fixed at
     * 67.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        textField = new javax.swing.JTextField();
        selectButton = new javax.swing.JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setPreferredSize(new java.awt.Dimension(200, 23));

        textField.setEnabled(false);
        textField.setName("textField");

        selectButton.setText("Select");
        selectButton.setAlignmentY(0.0F);
        selectButton.setName("selectButton");
        selectButton.setPreferredSize(new java.awt.Dimension(67, 24));
        selectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        selectButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                selectButtonKeyPressed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(textField, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(selectButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }//GEN-END:initComponents

    private void selectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectButtonActionPerformed
        // The walk climbs to the top-level container, and each later match overwrites an earlier
        // one. With nested BasePanels, the outermost one is therefore kept.
        if (baseForm == null) {
            Container container = getParent();
            while (container != null) {
                if (container instanceof BasePanel) {
                    basePanel = (BasePanel)container;
                }
                if (container instanceof BaseForm) {
                    //IF BASEFRAME FORM FOUND
                    baseForm = (BaseForm)container;
                    // Only fills a missing manager, so one given through setEntityManager is never
                    // replaced.
                    if (entityManager == null)
                        entityManager = baseForm.getBaseEntityManager();
                }
                if(container instanceof MainMDI){
                    mainMDI = (MainMDI)container;
                }
                container = container.getParent();
            }
        }
        // setEnabled(true) yields "Select" and setEnabled(false) yields "View"; any other action
        // command does nothing.
        if (evt.getActionCommand().equals("Select")) {
            LookupDialog dialog = null;
            
            //init
            switch (lookupType) {
                case Area:
                    dialog = new AreaDialog(null, filter, entityManager);
                    break;
                case Bank:
                    dialog = new BankDialog(null, filter, entityManager);
                    break;
                case Category:
                    dialog = new CategoryDialog(null, filter, entityManager);
                    break;
                case Customer:
                    dialog = new CustomerDialog(null, filter, entityManager);
                    break;
                case Discount:
                    dialog = new DiscountDialog(null, filter, entityManager);
                    break;
                case Employee:
                    dialog = new EmployeeDialog(null, filter, entityManager);
                    break;
                case Item:
                    dialog = new ItemDialog(null, filter, entityManager);
                    break;
                case Itemgroup:
                    dialog = new ItemgroupDialog(null, filter, entityManager);
                    break;
                case Purchasing:
                    dialog = new PurchasingDialog(null, filter, filter, entityManager);
                    break;
                case Receiving:
                    dialog = new ReceivingDialog(null, null, null, filter, entityManager);
                    break;
                case ReceivingForPayment:
                    dialog = new ReceivingsummaryDialogForPayment(null, filter, filter, entityManager);
                    break;
                case Receivingsummary:
                    dialog = new ReceivingsummaryDialog(null, filter, null, entityManager);
                    break;
                case ReceivingType:
                    dialog = new ReceivingTypeDialog(null, filter, entityManager);
                    break;
                case Salesman:
                    dialog = new SalesmanDialog(null, filter, entityManager);
                    break;
                case Series:
                    dialog = new SeriesDialog(null, filter, entityManager);
                    break;
                case Shipper:
                    dialog = new ShipperDialog(null, filter, entityManager);
                    break;
                case Site:
                    dialog = new SiteDialog(null, filter, entityManager);
                    break;
                case Size:
                    dialog = new SizeDialog(null, filter, entityManager);
                    break;
                case Supplier:
                    dialog = new SupplierDialog(null, filter, entityManager);
                    break;
                case Terms:
                    dialog = new TermsDialog(null, filter, entityManager);
                    break;
                case Unitofmeasure:
                    dialog = new UnitofmeasureDialog(null, filter, entityManager);
                    break;
                case User:
                    dialog = new UserDialog(null, filter, entityManager);
                    break;
                case Usergroup:
                    dialog = new UsergroupDialog(null, filter, entityManager);
                    break;
                case Withdrawal:
                    dialog = new WithdrawalDialog(null, filter, false, filter, filter, entityManager);
                    break;
                case Withdrawalsummary:
                    dialog = new WithdrawalsummaryDialog(null, filter, null, false, entityManager);
                    break;
                case WithdrawalType:
                    dialog = new WithdrawalTypeDialog(null, filter, entityManager);
                    break;
                default:
                    // A type with no list (Gasoline) has nothing to select.
                    return;
            }
            
            //load data
            dialog.loadData();
            
            //show dialog
            dialog.setLocationRelativeTo(baseForm);
            // The chosen key is read as soon as setVisible returns, so the dialog must have its
            // primary key set by then.
            dialog.setVisible(true);
            BaseEntity returnedEntity = null;
            
            //after showing dialog
            if (dialog.getPrimaryKey() != null) {
                // With locking on, any exception from the locked find shows the message and
                // returns, leaving the previous entity and text unchanged.
                if (lockEntity) {
                    try {
                        returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey(), LockModeType.PESSIMISTIC_READ);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(baseForm, "This record is currently being used by another user. Please try again.");
                        return;
                    }
                } else {
                    // Without locking, the found instance is merged and then refreshed, so its
                    // fields are reloaded from the database instead of kept from the persistence
                    // context.
                    returnedEntity = (BaseEntity) entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey());
                    entityManager.refresh(entityManager.merge(returnedEntity));
                }
                setEntity(returnedEntity);
            } else {
                // When no key was chosen, the field is cleared and listeners get a change to null.
                setEntity(null);
            }
        } else if (evt.getActionCommand().equals("View")) {
            // View builds a new panel for the type and hands it the current entity. A type with no
            // case leaves panel null, and the check below then skips the dialog.
            BaseDialog dialog = new BaseDialog(null, true);
            BasePanel panel = null;
            switch (lookupType) {
                case Area:
                    panel = new AreaPanel();
                    break;
                case Bank:
                    panel = new BankPanel();
                    break;
                case Category:
                    panel = new CategoryPanel();
                    break;
                case Customer:
                    panel = new CustomerPanel();
                    break;
                case Employee:
                    panel = new EmployeePanel();
                    break;
                case Item:
                    panel = new ItemPanel(null);
                    break;
                case Itemgroup:
                    panel = new ItemgroupPanel();
                    break;
                case Salesman:
                    panel = new SalesmanPanel();
                    break;
                case Series:
                    panel = new SeriesPanel();
                    break;
                case Shipper:
                    panel = new ShipperPanel();
                    break;
                case Site:
                    panel = new SitePanel();
                    break;
                case Size:
                    panel = new SizePanel();
                    break;
                case Supplier:
                    panel = new SupplierPanel();
                    break;
                case Terms:
                    panel = new TermsPanel();
                    break;
                case Unitofmeasure:
                    panel = new UnitofmeasurePanel();
                    break;
                case User:
                    panel = new UserPanel();
                    break;
                case Usergroup:
                    panel = new UsergroupPanel();
                    break;
            }
            if (panel != null) {
                // The panel gets the same object held in entity, which is null if nothing has been
                // chosen yet.
                panel.setEntity(entity);
                dialog.getContentPane().add(panel);
                dialog.pack();
                dialog.setLocationRelativeTo(baseForm);
                dialog.setVisible(true);
            }
        }
    }//GEN-LAST:event_selectButtonActionPerformed

    private void selectButtonKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_selectButtonKeyPressed
        // Enter goes through doClick, so it uses whichever Select or View command the button
        // currently has.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton.doClick();
        }
    }//GEN-LAST:event_selectButtonKeyPressed

    /**
     * Places the dialog beside this panel in screen coordinates. Example: panel at (700,400),
     * 200x23; owner 1000x600; dialog 300x200. Since 700 > 500, x becomes 700-300+200-5 = 595,
     * aligning right edges. Since 400 > 300, y becomes 400-200-5 = 195, placing the dialog above
     * the panel. Otherwise it would go 5 pixels below.
     */
    private void moveDialog(JDialog dialog) {
        Point p = getLocationOnScreen();
        if (p.x > dialog.getOwner().getWidth() / 2) {
            p.move(p.x - dialog.getWidth() + getWidth() - 5, p.y);
        }
        if (p.y > dialog.getOwner().getHeight() / 2) {
            p.move(p.x, p.y - dialog.getHeight() - 5);
        } else {
            p.move(p.x, p.y + getHeight() + 5);
        }
        dialog.setLocation(p);
    }

    /**
     * Lets outside code start the same Select or View flow, including the parent walk.
     */
    public void doClick() {
        selectButton.doClick();
    }
    
    
}
