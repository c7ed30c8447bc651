/*
 * Filters files by extension for JFileChooser dialogs (the FileFilter side) and for
 * File.list-style name filtering (the FilenameFilter side). Extensions are stored lowercased as
 * Hashtable keys; only the key's presence matters. acceptMode decides whether directories, files
 * or both can pass. The description is built lazily and cached, and addExtension and
 * setDescription clear the cache.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class ExtensionFilter extends FileFilter implements FilenameFilter {
    private Hashtable extensions = null;
    private String description = null;
    private String cachedDescription = null;
    private boolean appendExtensions = true;
    /**
     * Uses the JFileChooser mode constants FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES.
     */
    public int acceptMode = JFileChooser.FILES_AND_DIRECTORIES;

    public ExtensionFilter() {
        this.extensions = new Hashtable();
    }

    @Override
    public final boolean accept(File f) {
        if (f != null) {
            // Directories pass whenever the mode allows them, whatever their extension. Files pass
            // only if their extension is registered, so an empty set rejects every file here.
            if (f.isDirectory()) {
                return acceptMode == JFileChooser.DIRECTORIES_ONLY
                        || acceptMode == JFileChooser.FILES_AND_DIRECTORIES;
            } else if (acceptMode == JFileChooser.FILES_ONLY
                    || acceptMode == JFileChooser.FILES_AND_DIRECTORIES) {
                String extension;
                if ((extension = getExtension(f)) != null
                        && extensions.get(getExtension(f)) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    private static String getExtension(File f) {
        String ext = null;
        String s;
        int i;

        // Example: "archive.tar.gz" gives "gz" and "A.TXT" gives "txt". ".profile" (dot at index
        // 0) and "name." (dot at the end) give null.
        if (f != null &&
                (i = (s = f.getName()).lastIndexOf('.')) > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    public final void addExtension(String extension) {
        if (extensions == null)
            extensions = new Hashtable(5);

        // Lowercasing makes "TXT" and "txt" the same key, so adding it twice keeps one entry.
        extensions.put(extension.toLowerCase(), this);
        cachedDescription = null;
    }

    @Override
    public final String getDescription() {
        Enumeration keys;

        if (cachedDescription == null) {
            if (description != null && !appendExtensions)
                cachedDescription = description;
            else {
                // Example: description "Text" with txt and log gives "Text | (*.txt, *.log)". The
                // order follows Hashtable iteration, not insertion order.
                cachedDescription = (description == null) ? "(" : description + " | (";

                if ((keys = extensions.keys()) != null) {
                    if (keys.hasMoreElements())
                        cachedDescription += "*." + (String) keys.nextElement();

                    while (keys.hasMoreElements())
                        cachedDescription += ", " + "*." + (String) keys.nextElement();
                }
                cachedDescription += ")";
            }
        }
        return cachedDescription;
    }

    public final String getExtensionsText() {
        String desc = "";
        Enumeration keys;

        if ((keys = extensions.keys()) != null && keys.hasMoreElements()) {
            desc += "(*." + (String) keys.nextElement();

            while (keys.hasMoreElements())
                desc += ", " + "*." + (String) keys.nextElement();

            desc += ")";
        }

        return desc;
    }

    public final void setDescription(String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    public final boolean accept(File dir, String name) {
        File f;
        // Any mode other than the two file modes accepts directories only.
        if (acceptMode != JFileChooser.FILES_AND_DIRECTORIES && acceptMode != JFileChooser.FILES_ONLY) {
            f = new File(dir, name);
            return f.isDirectory();
        }

        // Unlike accept(File), an empty extension set accepts every name.
        if (extensions.isEmpty())
            return true;
        else {
            String extension = null;

            String s = name;
            int i = s.lastIndexOf('.');
            if (i > 0 && i < s.length() - 1) {
                extension = s.substring(i + 1).toLowerCase();
            } else
                extension = name;

            if (extension != null
                    && extensions.get(extension) != null) {
                return true;
            }
        }
        return false;
    }
}
