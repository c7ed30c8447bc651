/*
 * Contract for a node in the bookmark tree that holds child categories and sites and carries a
 * name and id; Category implements it.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * XML class for:
 * 
 * category.
 */
public interface CategoryContainer extends Serializable
{
    static boolean ready = init();

    static boolean init() {
        String[] attributeNames = new String[] { "name", "id" };
        String[] elementNames = new String[] { "category", "site" };

        return true;
    }

    /**
     * Category.write casts every entry here to Category, so containers added for output must be
     * Category instances.
     */
    List/* CategoryContainer*/ getCategories();
    void addCategory(CategoryContainer child);
    void removeCategory(CategoryContainer child);

    /** @return the same list as {@link #getCategories()} */
    List/* CategoryContainer*/ getSubCategories();

    List /* Site */ getSites();
    void addSite(Site2 child);
    void removeSite(Site2 child);

    String getName();
    public void setName(String a_name);

    String getId();
    public void setId(String a_id);
}
