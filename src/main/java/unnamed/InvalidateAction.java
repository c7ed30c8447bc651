package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import resources.bundle.StringUtil;

/** Invalidates the selected objects in the bucket's CloudFront distributions. */
public class InvalidateAction extends BaseAction {
	private final FilePanel browser;

	protected InvalidateAction(FilePanel browser) {
		super(StringUtil.tran("Invalidate") + "...",
				null, null, null, "invalidate_distribution");
		this.browser = browser;
	}

	public void actionPerformed(ActionEvent e) {
		if (!(browser instanceof RemoteDirectoryPanel) || browser.fileTable == null)
			return;
		int[] rows = browser.fileTable.getSelectedRows();
		List files = new ArrayList(rows.length);
		for (int i = 0; i < rows.length; i++) {
			Object file = browser.fileTable.getValueAt(rows[i], 0);
			if (file != null)
				files.add(file);
		}
		if (files.isEmpty())
			return;
		((RemoteDirectoryPanel) browser).getDirectoryModel().listDistributions(files);
	}
}
