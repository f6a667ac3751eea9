/*
 * Sets up the category lookup's title, its SQL listing code and description sorted by description,
 * and its entity class.
 */
package lookup;

import entity.Category;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class CategoryDialog extends LookupDialog {

    public CategoryDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Category List");
        // Each quoted alias renames a result column, here CategoryCode to Code.
        query.append("SELECT CategoryCode 'Code' ");
        query.append(",Description 'Description' ");
        query.append("FROM category ");
        query.append("WHERE 1 = 1 ");
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY Description ");
        entityClass = Category.class;
    }
}
