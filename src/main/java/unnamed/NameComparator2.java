/*
 * Orders Site2 objects by their getSEnc value using the default locale's Collator, with nulls
 * sorted last.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator2 implements Comparator {
    private Collator collator = Collator.getInstance();

    /**
     * Compares two objects.
     */
    public final int compare(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            } else {
                // Example: compare(null, site) returns 1, so the null goes after the site.
                return 1;
            }
        } else if (o2 == null) {
            return -1;
        }
        // Non-null arguments must be Site2 instances, or the cast throws ClassCastException.
        Site2 data1 = (Site2) o1;
        Site2 data2 = (Site2) o2;
        return collator.compare(data1.getSEnc(), data2.getSEnc());
    }
}
