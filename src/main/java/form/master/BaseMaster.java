package form.master;

import form.BaseForm;

import java.util.List;

/**
 * Base of the master forms: BaseForm's engine as it is (add, edit, save, cancel, delete, and a
 * filter of the table rows by the text in the filter field).
 */
public class BaseMaster extends BaseForm {

    // What the first of the queries finds using the selected record (bound as :e), or null when
    // none does: canDelete names it in its refusal.
    protected Object firstUse(String... queries) {
        for (String query : queries) {
            List<?> uses = getBaseEntityManager().createQuery(query).setParameter("e", fetchEntityFromList()).setMaxResults(1).getResultList();
            if (!uses.isEmpty()) return uses.get(0);
        }
        return null;
    }
}
