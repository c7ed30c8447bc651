/*
 * Orders category objects by name with the default locale's Collator, placing null entries after
 * every non-null one.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class LabelComparator implements Comparator {
    private Collator collator = Collator.getInstance();

    /**
     * Compares two objects.
     */
    public final int compare(Object o1, Object o2) {

        // nulls sort last
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            } else {
                return 1;
            }
        } else if (o2 == null) {
            return -1;
        }
        // Non-null arguments must be Category instances, or the cast throws ClassCastException;
        // equal names compare as 0.
        CategoryContainer data1 = (Category) o1;
        CategoryContainer data2 = (Category) o2;
        return collator.compare(data1.getName(), data2.getName());
    }
}
