/*
 * Orders dated entries newest first, with a null entry placed ahead of any non-null one.
 */
package unnamed;

import java.util.Comparator;

final class DateComparator implements Comparator {

    DateComparator(NameFormatter formatter) {
    }

    @Override
	public int compare(Object o1, Object o2) {
        DatedEntry e1 = (DatedEntry)o1;
        DatedEntry e2 = (DatedEntry)o2;
        // When both entries are null, the result is -1.
        if (e1 == null) return -1;
        else if (e2 == null) return 1;
        else if (e1.date.before(e2.date)) return 1;
        else if (e1.date.equals(e2.date)) return 0;
        else return -1;
    }
}
