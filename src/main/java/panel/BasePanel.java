/*
 * Abstract base for panels that show and edit one entity: it holds converters and a renderer
 * shared by subclasses, two component lists a subclass fills by editability group, a date pattern,
 * and an EntityManager. Subclasses supply the entity through setEntity and getEntity and register
 * their inputs through the add methods, which fill the lists the getters expose.
 */
package panel;

import converter.FloatConverter;
import converter.IntegerConverter;
import converter.MasterStatusConverter;
import converter.PriceRangeConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.swing.JPanel;

import renderer.AmountRenderer;

public abstract class BasePanel extends JPanel {

    //Globals
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected FloatConverter floatConverter = new FloatConverter();
    protected IntegerConverter integerConverter = new IntegerConverter();
    protected MasterStatusConverter statusConverter = new MasterStatusConverter();
    protected PriceRangeConverter priceRangeConverter = new PriceRangeConverter();
    /**
     * The getters return these lists themselves, not copies, so callers see later additions and
     * can change the lists directly.
     */
    protected List<Component> baseEditableAlways = new ArrayList<Component>();
    protected List<Component> baseEditableOnAdd = new ArrayList<Component>();
    /**
     * Month/day/four-digit-year pattern; nothing in this class uses it.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected EntityManager baseEntityManager;

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        // The flush mode is set before the field is stored, so a null argument throws
        // NullPointerException and leaves the previous manager in place. With COMMIT, JPA leaves
        // flushing to transaction commit, so queries run before commit may not see pending
        // changes.
        baseEntityManager.setFlushMode(FlushModeType.COMMIT);
        this.baseEntityManager = baseEntityManager;
    }

    /**
     * @param entity the entity to set
     */
    public abstract void setEntity(Object entity);
    
    public abstract Object getEntity();

    /**
     * @return the baseEditableAlways
     */
    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }

    /**
     * @return the baseEditableOnAdd
     */
    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    /**
     * @param components the components to add to baseEditableAlways
     */
    protected void addBaseEditableAlways(List<Component> components) { 
        // Adds in list order through the single-component overload; duplicates are not filtered,
        // and a null list throws NullPointerException.
        for (int i = 0; i < components.size(); i++) {
            addBaseEditableAlways(components.get(i));
        }
    }

    protected void addBaseEditableAlways(Component component) {
        this.baseEditableAlways.add(component);
    }
    
    /**
     * @param components the components to add to baseEditableOnAdd
     */
    protected void addBaseEditableOnAdd(List<Component> components) {
        for (int i = 0; i < components.size(); i++) {
            addBaseEditableOnAdd(components.get(i));
        }
    }

    protected void addBaseEditableOnAdd(Component component) {
        this.baseEditableOnAdd.add(component);
    }

}
