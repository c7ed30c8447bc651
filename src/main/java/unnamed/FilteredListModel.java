/*
 * A list model that keeps every added log line and exposes only those containing the current
 * search text. addItems appends the lines and refilters at once using the owner's search field.
 * Every change is announced with owner.listModel as the event source.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

final class FilteredListModel extends AbstractListModel {

	private List allItems = new ArrayList();
	private List filteredItems = new ArrayList();
	private LogBrowser owner;

	FilteredListModel(LogBrowser o) {
		owner = o;
	}

	public final int getSize() {
		return filteredItems.size();
	}

	public final Object getElementAt(int index) {
		if (index >= 0 && index < filteredItems.size()) {
			return filteredItems.get(index);
		}
		return null;
	}

	/**
	 * The match is a case-sensitive substring test, and a null or empty filter shows everything.
	 * With a non-empty filter, each item is cast to String.
	 */
	public final void applyFilter(String filter) {
		filteredItems.clear();
		if (filter == null || filter.equals("")) {
			filteredItems.addAll(allItems);
		} else {
			for (int i = 0; i < allItems.size(); i++) {
				String s = (String) allItems.get(i);
				if (s != null && s.indexOf(filter) >= 0) {
					filteredItems.add(s);
				}
			}
		}
		fireContentsChanged(owner.listModel, 0, getSize() - 1);
	}

	public final void addItems(List items) {
		allItems.addAll(items);
		applyFilter(owner.searchField.getText());
	}

	public final void clear() {
		allItems.clear();
		filteredItems.clear();
		fireContentsChanged(owner.listModel, 0, 0);
	}
}
