package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter by file name extensions (folders always pass). */
public class ExtensionFileFilter extends FileFilter {
	private final List extensions = new ArrayList();
	private String description = "";

	/** @param extension without the dot, e.g. "wav" */
	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription() {
		StringBuilder sb = new StringBuilder(description);
		sb.append(" (");
		for (int i = 0; i < extensions.size(); i++)
			sb.append(i > 0 ? ", " : "").append("*.").append(extensions.get(i));
		return sb.append(')').toString();
	}
}
