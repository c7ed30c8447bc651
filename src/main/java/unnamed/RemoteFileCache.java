/*
 * Keeps an index of cached remote file entries keyed by normalized path. The index is filled from
 * either of two file formats and saved back through the store. load reads five-field records of
 * path, date, size, name and properties. loadLines skips a header line and reads name,
 * description, time, size and extra, then tries three description formats in turn to find the real
 * path and date. Every insert goes through addEntry, which moves a clashing file path to a
 * numbered suffix and a clashing folder to a placeholder path. Lookups, listings and deletes
 * normalize the path first and then delegate to the store.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoteFileCache {
    private static Log log;
    private EntryIndex store;
    private Date cutoff;
    private boolean dirty;
    private RowFormatter listing;
    private RowFormatter separators;

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void markDirty(boolean modified) {
        this.dirty = true;
    }

    public final void setCutoff(Date cutoff) {
        this.cutoff = cutoff;
    }

    /**
     * Returns true when no cutoff is set, when the date is null, or when the cutoff is strictly
     * earlier than the date. An equal date gives false.
     */
    public final boolean isCutoffBefore(Date date) {
        if (this.cutoff == null) {
            return true;
        }
        if (date == null) {
            return true;
        }
        if (this.cutoff.before(date)) {
            return true;
        }
        return false;
    }

    public final boolean save(File file) {
        boolean success = true;
        OutputStream stream = null;
        Writer writer = null;
        try {
            // Closing the writer also closes the stream beneath it, so the stream is closed
            // directly only when the writer was never built.
            stream = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
            this.store.writeTo(new StreamUtil(this, writer));
        } catch (IOException ex) {
            log.error(ex);
            // A failure to write or to close makes the result false. Entries the store wrote
            // before the failure remain in the file.
            success = false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                } else if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                log.error(e);
                success = false;
            }
        }
        return success;
    }

    public final void clear() {
        this.store.clear();
    }

    public final boolean load(Site site, File file) {
        InputStream stream = null;
        LineReader reader = null;
        try {
            stream = new FileInputStream(file);
            reader = new LineReader(new BufferedReader(new InputStreamReader(stream, "UTF-8")));
            LineSplitter splitter = new LineSplitter(';');
            CacheEntry entry = null;
            String[] fields = null;
            // Records with other than five fields are skipped without logging. The fields are
            // path, modified date, size, name and properties.
            while ((fields = reader.readFields()) != null) {
                if (fields.length == 5) {
                    entry = new CacheEntry();
                    entry.setPath(fields[0]);
                    entry.name = fields[3];
                    try {
                        entry.size = Long.parseLong(fields[2]);
                    } catch (NumberFormatException ex) {
                        log.error(ex);
                        // A bad size drops the whole record. A bad date, by contrast, keeps the
                        // entry with no modified time.
                        continue;
                    }
                    if (!fields[1].equals("")) {
                        try {
                            entry.modified = DateParser.parse(fields[1]);
                        } catch (ParseException pe) {
                            log.error(pe);
                        }
                    }
                    entry.kind = 1;
                    if (!fields[4].equals("")) {
                        String[] props = splitter.split(fields[4]);
                        if (props != null) {
                            for (int i = 0; i < props.length; i++) {
                                int pos = 0;
                                String prop = props[i];
                                // Only key=value items with a non-empty key are stored. "=x" and
                                // items with no "=" are ignored.
                                if (prop != null && (pos = prop.indexOf('=')) > 0) {
                                    entry.setProperty(prop.substring(0, pos), prop.substring(pos + 1));
                                }
                            }
                        }
                    }
                    this.addEntry(entry.path, entry);
                }
            }
            // Entries added before an exception stay in the index even though false is returned.
            return true;
        } catch (Exception ex) {
            log.error(ex);
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public final boolean loadLines(Site site, File file) {
        LineSplitter splitter = new LineSplitter();
        LineSplitter splitter2 = new LineSplitter(';');
        InputStream stream = null;
        BufferedReader reader = null;
        boolean isFirstLine = true;

        try {
            stream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                // the first line is a header
                if (isFirstLine) {
                    isFirstLine = false;
                    continue;
                }
                String[] fields = splitter.split(line);
                if (fields == null || fields.length != 5) {
                    continue;
                }
                CacheEntry entry = new CacheEntry();
                try {
                    entry.modified = DateParser.parseTime(fields[2]);
                } catch (ParseException ex) {
                    log.error(ex);
                }
                entry.name = fields[0];
                try {
                    entry.size = Long.parseLong(fields[3]);
                } catch (NumberFormatException e) {
                    log.error(e);
                    continue;
                }
                entry.extra = fields[4];

                String description;
                // The description parsers run in order, and the first to return true stops the
                // chain. Only a description that none of them accept is kept as a plain
                // "description" property.
                if ((description = fields[1]) != null && !parseKeyLine(description, entry, splitter2) && !parsePathLine(description, entry, splitter) && !parseMetaLine(description, entry)) {
                    entry.setProperty("description", description);
                }
                // Without a parsed path, the file name is used as the path, so an entry like
                // "a.txt" is indexed under the normalized form of that name.
                if (entry.path == null || entry.path.equals("")) {
                    entry.setPath(entry.name);
                }
                if (entry.path != null) {
                    this.addEntry(entry.path, entry);
                }
            }
        } catch (FileNotFoundException ex) {
            log.error(ex);
            return false;
        } catch (IOException ex) {
            log.error(ex);
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else if (stream != null) {
                    stream.close();
                }
            } catch (IOException ee) {
            }
        }
        return true;
    }

    /**
     * Accepts "key=<path>;name=value;..." with at least one property. A path that does not start
     * with "/" is treated as Base64 of UTF-8 text.
     */
    private static boolean parseKeyLine(String line, CacheEntry entry, LineSplitter splitter) {
        try {
            if (!line.startsWith("key=")) {
                return false;
            }
            String[] fields = splitter.split(line);
            if (fields.length < 2) {
                return false;
            }
            String path = fields[0].substring("key".length() + 1);
            if (!path.startsWith("/")) {
                byte[] data = DateParser.decodeBase64(path);
                try {
                    path = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                }
            }
            entry.setPath(path);
            for (int i = 1; i < fields.length; i++) {
                int pos = 0;
                String field = fields[i];
                if (field != null && (pos = field.indexOf("=")) > 0) {
                    entry.setProperty(field.substring(0, pos), field.substring(pos + 1));
                }
            }
            // Returns true even if none of the later fields were valid key=value pairs.
            return true;
        } catch (IOException ex) {
        }
        return false;
    }

    private static boolean parsePathLine(String line, CacheEntry entry, LineSplitter splitter) {
        try {
            // Handles a brace-wrapped record whose first field starts with "Path". The braces are
            // stripped before splitting.
            if (!line.startsWith("{\"Path") || !line.endsWith("}")) {
                return false;
            }
            String item;
            String[] fields = splitter.split(line.substring(1, line.length() - 1));
            if (fields == null || fields.length < 2 || !fields[0].startsWith("Path\":\"")) {
                return false;
            }
            String path = (item = fields[0]).substring("Path\":\"".length());
            if (item != null) {
                // The two marker sequences are replaced with "_" and "-".
                path = UrlEncoder.replace(path, "+AF8+", "_");
                path = UrlEncoder.replace(path, "+AF8-", "-");
            }
            entry.setPath(path);
            if (fields[1].startsWith("UTCDateModified\":\"")) {
                item = fields[1].substring("UTCDateModified\":\"".length());
                try {
                    entry.modified = DateParser.parseUtc(item);
                } catch (ParseException ex) {
                    log.error(ex);
                }
            }
            // The path alone is enough for true. A missing or unparsable date leaves modified
            // unset.
            return true;
        } catch (IOException ex) {
        }
        return false;
    }

    private static boolean parseMetaLine(String line, CacheEntry entry) {
        // Applies only to version 2 records: the path is Base64 inside <p>, and the UTC modified
        // time is inside <lm>.
        if (line.startsWith("<m>") && line.indexOf("<v>2</v>") >= 0) {
            int pos0 = line.indexOf("<p>");
            int pos1 = line.indexOf("</p>");
            if (pos0 > 0 && pos1 > pos0) {
                String item = line.substring(pos0 + "<p>".length(), pos1);
                try {
                    byte[] data = DateParser.decodeBase64(item);
                    String path = new String(data, "UTF-8");
                    entry.setPath(path);
                    pos0 = line.indexOf("<lm>");
                    pos1 = line.indexOf("</lm>");
                    // True is returned only when the date parses, even though the path has already
                    // been set. On false, the caller also stores the line as a description.
                    if (pos0 > 0 && pos1 > pos0) {
                        item = line.substring(pos0 + "<1m>".length(), pos1);
                        try {
                            entry.modified = DateParser.parseUtc(item);
                            return true;
                        } catch (ParseException ex) {
                        }
                    }
                } catch (UnsupportedEncodingException ex) {
                }
            }
        }
        return false;
    }

    public final List listFiles(String path, char mode) {
        path = BaseFileSystem.normalizePath(path);
        List result = this.store.listFiles(path, mode);
        return result;
    }

    public final List listChildren(String path, char mode) {
        path = BaseFileSystem.normalizePath(path);
        List result = this.store.listChildren(path, mode);
        return result;
    }

    public final boolean delete(String path) {
        if (path == null) {
            log.error("remote file is null when doing VolumnFSCache.delete");
            return false;
        }
        path = BaseFileSystem.normalizePath(path);
        return this.store.delete(path);
    }

    public final CacheEntry getEntry(String path) {
        path = BaseFileSystem.normalizePath(path);
        return (CacheEntry) this.store.get(path);
    }

    /**
     * Folders are paths ending in "/". A file path held by an entry with a different name gets
     * ".duplicated1", ".duplicated2" and so on until a free or same-name slot turns up. For
     * example, "/a.txt" taken by "b" becomes "/a.txt.duplicated1". A folder held by a different
     * name goes to a trash placeholder built from the new name. Returns false only for such a
     * moved folder.
     */
    public final boolean addEntry(String path, CacheEntry f) {
        boolean pathDuplicated = false;
        path = BaseFileSystem.normalizePath(path);
        String tmp_path = path;
        boolean folder = false;
        if (!path.endsWith("/")) {
            int duplicate_id = 1;
            while (true) {
                if (this.store.contains(tmp_path)) {
                    CacheEntry item = (CacheEntry) this.store.get(tmp_path);
                    // A slot already held by an entry with the same name is reused, so the new
                    // entry replaces it.
                    if (item != null && item.name != null && item.name.equals(f.name)) {
                        // same entry again: keep the path it already sits at
                        pathDuplicated = false;
                    } else {
                        pathDuplicated = true;
                        tmp_path = path + ".duplicated" + (duplicate_id++);
                        continue;
                    }
                }
                if (pathDuplicated) {
                    f.setPath(tmp_path);
                    break;
                }
                f.setPath(tmp_path);
                break;
            }
        } else {
            folder = true;
            CacheEntry item = (CacheEntry) this.store.get(path);
            if (item != null && item.name != null && !item.name.equals(f.name)) {
                pathDuplicated = true;
                path = "/.trash/duplicated_folder_placeholder_" + f.name;
            }
            if (pathDuplicated) {
                f.setPath(path);
            } else {
                f.setPath(path);
            }
        }
        // put uses f.path, which setPath has just set. A same-name entry at that path is replaced.
        this.store.put(f.path, f);
        return folder == false || pathDuplicated == false;
    }

    public static RowFormatter getSeparators(RemoteFileCache cache) {
        return cache.separators;
    }

    public static RowFormatter getListing(RemoteFileCache cache) {
        return cache.listing;
    }

    static {
        log = LogFactory.getLog(RemoteFileCache.class);
    }

    /**
     * listing uses the default separator, and separators splits on ';', the same character load
     * uses for properties.
     */
    public RemoteFileCache() {
        this.store = new EntryIndex();
        this.cutoff = null;
        this.dirty = false;
        this.listing = new RowFormatter();
        this.separators = new RowFormatter(';');
    }
}
