package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules under the local pane: the local file node and its zip archives (DirectoryEntry,
 * ArchiveSupport), the sort order of the pane (ColumnConfig), hidden files, and the name patterns of the search.
 */
class LocalFilesTest {
	static File dir;

	@BeforeAll
	static void home() throws Exception {
		dir = Files.createTempDirectory("c-files").toFile();
		System.setProperty("user.home", dir.getAbsolutePath());
	}

	static File zip(String name, String... entries) throws Exception {
		File f = new File(dir, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				if (!e.endsWith("/"))
					out.write(("content of " + e).getBytes());
				out.closeEntry();
			}
		}
		return f;
	}

	static List<String> names(RemoteFile[] files) {
		List<String> n = new ArrayList<String>();
		for (RemoteFile f : files)
			n.add(f.getName());
		return n;
	}

	static String read(RemoteFile f) throws Exception {
		try (InputStream in = f.openInputStream()) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	void archiveIsBrowsedLikeAFolder() throws Exception {
		File z = zip("browse.zip", "top.txt", "d/e/deep.txt");
		DirectoryEntry archive = DirectoryEntry.forPath(z.getPath());
		assertTrue(archive.isTraversable() && !archive.isArchive(), "the archive opens like a folder");
		// folders that have no entry of their own are listed from the paths below them
		assertEquals(Arrays.asList("d", "top.txt"), names(archive.getChildren()));
		RemoteFile d = DirectoryEntry.forPath(z.getPath() + File.separator + "d");
		assertTrue(d.isArchive() && d.isDirectory() && d.exists());
		assertEquals(Arrays.asList("e"), names(d.getChildren()));
		RemoteFile deep = RemoteFile.resolve(d, "e/deep.txt");
		assertEquals("content of d/e/deep.txt", read(deep));
		assertEquals(23, deep.getSize());
		assertNull(deep.toFile(), "an entry is not a file of the disk");
		// ".." from the archive root leaves the archive; from a folder inside, it stays inside
		assertEquals(dir.getCanonicalPath(), DirectoryEntry.resolve(archive, "..", true).getPath());
		assertEquals(z.getPath(), d.getParentFile().getPath());
		assertFalse(DirectoryEntry.forPath(z.getPath() + File.separator + "missing.txt").exists());
	}

	@Test
	void archiveEntriesAreWrittenAndDeleted() throws Exception {
		File z = zip("write.zip", "keep.txt", "gone/a.txt", "gone/b.txt");
		RemoteFile added = DirectoryEntry.forPath(z.getPath() + File.separator + "new/added.txt");
		try (OutputStream out = added.openOutputStream()) {
			out.write("added".getBytes());
		}
		((DirectoryEntry) DirectoryEntry.forPath(z.getPath() + File.separator + "empty")).mkdirs();
		// a deleted entry stays until the deletions are carried out, then its folder goes with everything below
		assertFalse(DirectoryEntry.forPath(z.getPath() + File.separator + "gone").delete());
		assertTrue(DirectoryEntry.forPath(z.getPath() + File.separator + "gone/a.txt").exists());
		DirectoryEntry.cleanupDirectories();
		try (ZipFile f = new ZipFile(z)) {
			List<String> n = new ArrayList<String>();
			f.stream().forEach(e -> n.add(e.getName()));
			assertEquals(Arrays.asList("keep.txt", "new/added.txt", "empty/"), n);
			assertEquals("content of keep.txt", new String(f.getInputStream(f.getEntry("keep.txt")).readAllBytes()));
		}
		assertEquals("added", read(DirectoryEntry.forPath(z.getPath() + File.separator + "new/added.txt")));
		assertFalse(DirectoryEntry.forPath(z.getPath() + File.separator + "gone/b.txt").exists());
	}

	@Test
	void folderDeleteAndHiddenFiles() throws Exception {
		File f = new File(dir, "tree");
		new File(f, "x/y").mkdirs();
		Files.write(new File(f, "x/y/z.txt").toPath(), "z".getBytes());
		Files.write(new File(f, ".dot").toPath(), "d".getBytes());
		DirectoryEntry tree = DirectoryEntry.forPath(f.getPath());
		GlobalOptions.getInstance().setShowLocalHidden(false);
		assertEquals(Arrays.asList("x"), names(tree.getChildren()));
		GlobalOptions.getInstance().setShowLocalHidden(true);
		assertEquals(2, tree.getChildren().length);
		assertTrue(DirectoryEntry.forPath(new File(f, "x").getPath()).delete());
		assertFalse(new File(f, "x").exists(), "a folder is deleted with everything in it");
		// a folder that does not exist yet is a folder when it is resolved as one
		assertTrue(DirectoryEntry.resolve(tree, "later", true).isDirectory());
		assertFalse(DirectoryEntry.resolve(tree, "later.txt", false).isDirectory());
	}

	@Test
	void sortOrderOfThePane() throws Exception {
		File small = new File(dir, "B.txt"), big = new File(dir, "a.txt"), same = new File(dir, "c.txt");
		Files.write(small.toPath(), "1".getBytes());
		Files.write(big.toPath(), "12345".getBytes());
		Files.write(same.toPath(), "1".getBytes());
		small.setLastModified(3000000L);
		big.setLastModified(1000000L);
		same.setLastModified(2000000L);
		RemoteFile[] files = { RemoteFile.fromFile(same), RemoteFile.fromFile(big), RemoteFile.fromFile(small) };
		// by name, without regard to case
		Arrays.sort(files, new ColumnConfig(0, true));
		assertEquals(Arrays.asList("a.txt", "B.txt", "c.txt"), names(files));
		// by size; equal sizes by name; descending turns the whole order
		Arrays.sort(files, new ColumnConfig(1, true));
		assertEquals(Arrays.asList("B.txt", "c.txt", "a.txt"), names(files));
		Arrays.sort(files, new ColumnConfig(1, false));
		assertEquals(Arrays.asList("a.txt", "c.txt", "B.txt"), names(files));
		Arrays.sort(files, new ColumnConfig(3, true));
		assertEquals(Arrays.asList("a.txt", "c.txt", "B.txt"), names(files));
		assertEquals(new Date(3000000L), files[2].getModifiedDate());
	}

	@Test
	void searchNamePatterns() {
		assertTrue(FileListPanel.wildcard("*.TXT", false).matcher("notes.txt").matches());
		assertFalse(FileListPanel.wildcard("*.TXT", true).matcher("notes.txt").matches());
		assertTrue(FileListPanel.wildcard("a?c", false).matcher("abc").matches());
		assertFalse(FileListPanel.wildcard("a?c", false).matcher("abbc").matches());
		// other characters stand for themselves
		assertTrue(FileListPanel.wildcard("a+(1).txt", false).matcher("a+(1).txt").matches());
		assertFalse(FileListPanel.wildcard("a.txt", false).matcher("abtxt").matches());
		assertTrue(FileListPanel.wildcard(" ", false).matcher("anything").matches(), "an empty pattern finds all");
	}
}
