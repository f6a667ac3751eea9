/*
 * Shows and edits one Customer record through text fields, a formatted number field, three lookups
 * and a status combo box. Each input is bound READ_WRITE to a property path under
 * entityContainer's customer, so setEntity swaps the record and the bindings carry field edits
 * back into it. Every input starts disabled and is registered in baseEditableAlways. The
 * constructor must run initComponents before registering, since the fields are null until it
 * creates them, and initComponents must add every binding before its final bindingGroup.bind().
 */
package panel;

import converter.DoubleConverter;

import entity.Customer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class CustomerPanel extends BasePanel {

    private JTextField addressField;
    /**
     * All three BaseLookup fields bind through their entity property, so each holds whatever
     * object the matching customer property holds, not display text.
     */
    private BaseLookup areaCodeField;
    private JTextField cellNoField;
    private JTextField contactPersonField;
    /**
     * Holds the credit limit through its value property, shown with the grouped two-decimal
     * pattern set in initComponents.
     */
    private JFormattedTextField creditLimitField;
    private JTextField customerNameField;
    private JTextField emailField;
    /**
     * Source object of every binding: each EL path starts at its customer property, so calling
     * setCustomer on it re-points all inputs at once.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JTextField phoneNo1Field;
    private JTextField phoneNo2Field;
    private JTextField phoneNo4Field;
    private BaseLookup salesmanCodeField;
    private JComboBox statusField;
    private BaseLookup termCodeField;
    /**
     * Collects all bindings so one bind call at the end of initComponents activates them together.
     */
    private BindingGroup bindingGroup;

    /** Creates new form CustomerPanel */
    public CustomerPanel() {
        // Must come first: the fields registered below are null until initComponents creates them,
        // and registering earlier would put null entries in baseEditableAlways.
        initComponents();

        // Registers all 13 inputs in the always-editable group; none goes in baseEditableOnAdd.
        // The list keeps duplicates, so registering a field twice would list it twice.
        addBaseEditableAlways(customerNameField);
        addBaseEditableAlways(contactPersonField);
        addBaseEditableAlways(addressField);
        addBaseEditableAlways(phoneNo1Field);
        addBaseEditableAlways(phoneNo2Field);
        addBaseEditableAlways(cellNoField);
        addBaseEditableAlways(emailField);
        addBaseEditableAlways(phoneNo4Field);
        addBaseEditableAlways(salesmanCodeField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(creditLimitField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(areaCodeField);
    }

    @Override
    public Object getEntity() {
        // Reads the customer from the same container the bindings use as their source.
        return entityContainer.getCustomer();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for any non-Customer argument; null passes the cast
        // and is handed to the container.
        entityContainer.setCustomer((Customer) entity);
    }

    /**
     * Builds every component, binds each input to a customer property, then lays out labels and
     * inputs; it is called only from the constructor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Created before any binding so each one can be added right after it is configured.
        bindingGroup = new BindingGroup();

        // Must exist before the first createAutoBinding call, which takes it as the source object.
        entityContainer = new EntityContainer();
        addressField = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        statusField = new JComboBox<>();
        customerNameField = new JTextField();
        phoneNo1Field = new JTextField();
        jLabel5 = new JLabel();
        salesmanCodeField = new BaseLookup();
        jLabel9 = new JLabel();
        phoneNo2Field = new JTextField();
        jLabel4 = new JLabel();
        emailField = new JTextField();
        cellNoField = new JTextField();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        contactPersonField = new JTextField();
        jLabel13 = new JLabel();
        phoneNo4Field = new JTextField();
        jLabel1 = new JLabel();
        termCodeField = new BaseLookup();
        jLabel10 = new JLabel();
        creditLimitField = new JFormattedTextField();
        jLabel7 = new JLabel();
        jLabel15 = new JLabel();
        areaCodeField = new BaseLookup();

        // Every input starts disabled like this one, and nothing in this class enables them again.
        addressField.setEnabled(false);
        addressField.setName("addressField");

        // READ_WRITE keeps the field and customer.address in sync in both directions. The EL path
        // goes through the container's customer, so while that path cannot be resolved the
        // unreadable value set below is shown instead.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.address}"), addressField, BeanProperty.create("text"), "addressFieldText");
        // A null address is displayed as an empty string; each plain text binding below repeats
        // this same pair of settings.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2");

        jLabel3.setText("Address:");
        jLabel3.setName("jLabel3");

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6");

        // The combo box takes its items from statusConverter, the same instance set as this
        // binding's converter below, so the item list and the value conversion come from one
        // object.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // Null rather than an empty string, because the target is the combo box's selectedItem
        // object, not text.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Converts between the stored customer.status value and the combo box item in both
        // directions of this READ_WRITE binding.
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        customerNameField.setEnabled(false);
        customerNameField.setName("customerNameField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.customerName}"), customerNameField, BeanProperty.create("text"), "customerNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        phoneNo1Field.setEnabled(false);
        phoneNo1Field.setName("phoneNo1Field");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.phoneNo1}"), phoneNo1Field, BeanProperty.create("text"), "phoneNo1FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel5.setText("Phone 1:");
        jLabel5.setName("jLabel5");

        // Lookups start disabled like the text fields and are registered in the same
        // always-editable list by the constructor.
        salesmanCodeField.setEnabled(false);
        salesmanCodeField.setLookupType(BaseLookup.LookupType.Salesman);
        salesmanCodeField.setName("salesmanCodeField");

        // Binds the lookup's entity property, not its text, so the EL path ends at
        // customer.salesManCode itself; null stands in for both null and unreadable sources
        // because the target holds an object.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.salesManCode}"), salesmanCodeField, BeanProperty.create("entity"), "salesmanCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel9.setText("Salesman:");
        jLabel9.setName("jLabel9");

        phoneNo2Field.setEnabled(false);
        phoneNo2Field.setName("phoneNo2Field");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.phoneNo2}"), phoneNo2Field, BeanProperty.create("text"), "phoneNo2FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Phone 2:");
        jLabel4.setName("jLabel4");

        emailField.setEnabled(false);
        emailField.setName("emailField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.email}"), emailField, BeanProperty.create("text"), "emailFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        cellNoField.setEnabled(false);
        cellNoField.setName("cellNoField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.cellNo}"), cellNoField, BeanProperty.create("text"), "cellNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // In the layout this label sits in the row of cellNoField and is the caption shown for
        // that field.
        jLabel11.setText("TIN:");
        jLabel11.setName("jLabel11");

        jLabel12.setText("Email:");
        jLabel12.setName("jLabel12");

        contactPersonField.setEnabled(false);
        contactPersonField.setName("contactPersonField");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.contactPerson}"), contactPersonField, BeanProperty.create("text"), "contactPersonFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel13.setText("Contact:");
        jLabel13.setName("jLabel13");

        phoneNo4Field.setEnabled(false);
        phoneNo4Field.setName("phoneNo4Field");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.phoneNo4}"), phoneNo4Field, BeanProperty.create("text"), "phoneNo4FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The layout puts this label beside phoneNo4Field, so that field is the one captioned
        // Remarks.
        jLabel1.setText("Remarks:");
        jLabel1.setName("jLabel1");

        termCodeField.setEnabled(false);
        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setName("termCodeField");

        // Like the salesman lookup, the entity property receives the customer.termCode object,
        // with null for both null and unreadable sources.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.termCode}"), termCodeField, BeanProperty.create("entity"), "termCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setText("Terms:");
        jLabel10.setName("jLabel10");

        // The pattern groups thousands and always shows two decimals: a value of 1234.5 displays
        // as 1,234.50 and 0 as 0.00.
        creditLimitField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        creditLimitField.setEnabled(false);
        creditLimitField.setName("creditLimitField");

        // Binds the formatted field's value property rather than its text, so the binding
        // exchanges the value object while the formatter above handles display; DoubleConverter
        // converts between that value and customer.creditLimit.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.creditLimit}"), creditLimitField, BeanProperty.create("value"), "creditLimitFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel7.setText("Credit Limit:");
        jLabel7.setName("jLabel7");

        jLabel15.setText("Area:");
        jLabel15.setName("jLabel15");

        areaCodeField.setEnabled(false);
        areaCodeField.setLookupType(BaseLookup.LookupType.Area);
        areaCodeField.setName("areaCodeField");

        // Unlike the other bindings, no null or unreadable substitute is set here, so the binding
        // library's defaults apply for this lookup.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${customer.areaCode}"), areaCodeField, BeanProperty.create("entity"), "areaCodeFieldEntity");
        bindingGroup.addBinding(binding);

        // GroupLayout needs both a horizontal and a vertical group, and every component must
        // appear in both.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally there are two main columns: right-aligned labels, then inputs stretched to
        // the panel width. Phone 1 and cell number share one sub-column, the Phone 2 and Email
        // labels sit in the middle, and phone 2 and email fill a third sub-column; terms and
        // credit limit share one row with the Credit Limit label between them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel15)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addGap(27, 27, 27)
                                    .addComponent(jLabel6))
                                .addGroup(layout.createSequentialGroup()
                                    .addGap(23, 23, 23)
                                    .addComponent(jLabel5)))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel9, GroupLayout.Alignment.TRAILING))))
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel13, GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel10, GroupLayout.Alignment.TRAILING)))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(addressField)
                    .addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(customerNameField)
                    .addComponent(statusField, 0, 512, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(phoneNo1Field, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                            .addComponent(cellNoField, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(phoneNo2Field, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
                            .addComponent(emailField, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)))
                    .addComponent(contactPersonField)
                    .addComponent(phoneNo4Field)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(creditLimitField, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
                    .addComponent(areaCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the rows run top to bottom: name, contact, address, phone 1 with phone 2,
        // cell with email, remarks, salesman, terms with credit limit, area, and status. Most rows
        // align on baseline; the salesman row aligns trailing edges and the area row leading
        // edges, with the area lookup fixed at 24 pixels high.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(customerNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contactPersonField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneNo1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(phoneNo2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cellNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneNo4Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel9)
                    .addComponent(salesmanCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(creditLimitField)
                        .addComponent(jLabel7))
                    .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .addComponent(jLabel10, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(areaCodeField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addContainerGap())
        );

        // The label and the combo box get the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, statusField});

        // Gives the salesman label and lookup one shared height, like the status pair above; that
        // row is aligned by trailing edge rather than baseline, so matching heights keep the label
        // level with the lookup.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel9, salesmanCodeField});

        // Activates every binding in the group, pushing the current customer values into the
        // inputs; it must follow all addBinding calls above, since a binding added to the group
        // afterward is not bound by this call.
        bindingGroup.bind();
    }// </editor-fold>
}
