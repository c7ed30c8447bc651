package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** Puts text on the system clipboard. */
public class ClipboardUtil {
	public void copy(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
