package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.QueueTest.*;
import static unnamed.StartTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Pro parts of the transfer queue (jobs 56-58), begun behind the licence gate: AppContext holds what a verified
 * licence sets (no key is made); the items go in through the main window's QueuePanel as in QueueTest.
 */
class QueueProTest {
	static FtpServer server;
	static File root;
	static Site ftp;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		root = Files.createTempDirectory("qp-ftp").toFile();
		local = Files.createTempDirectory("qp-local").toFile();
		int port = RemoteTestSupport.freePort();
		server = RemoteTestSupport.ftpServer(root, port);
		launch("Use free CrossFTP", null);
		License licence = new License();
		licence.user = "Tester";
		licence.email = "tester@example.org";
		licence.type = 0;
		licence.expiry = Long.MAX_VALUE;
		AppContext.getInstance().applyLicense(licence);
		queue = AppContext.getInstance().getTransferManager();
		ftp = site(port, "qp");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Job 56: a download bigger than the part size goes as ranged parts that are joined into the file. */
	@Test
	void job56_segmentedDownloadJoinsParts() throws Exception {
		byte[] data = new byte[(16 << 20) + 1000]; // the smallest part size is 16 MiB: two parts
		new java.util.Random(56).nextBytes(data);
		Files.write(new File(root, "seg.bin").toPath(), data);
		FtpSession session = RemoteTestSupport.connect(ftp);
		FtpFile source = RemoteTestSupport.find(session.listFiles(RemoteTestSupport.dir(ftp, "/"), true), "seg.bin");
		session.unlock();
		List<Short> types = Collections.synchronizedList(new java.util.ArrayList<Short>());
		QueueTableModel3 model = queue.getQueueModel();
		model.addTableModelListener(e -> {
			for (int r = e.getFirstRow(); e.getType() == javax.swing.event.TableModelEvent.INSERT && r <= e.getLastRow(); r++)
				types.add(((TransferTask) model.getItems().get(r)).getType());
		});
		GlobalOptions.getInstance().setMultiDownloadEnabled(true);
		GlobalOptions.getInstance().setMultiDownloadPartSize(16 << 20);
		File into = new File(local, "seg");
		into.mkdirs();
		try {
			transfer(RemoteFile.fromFile(into), source);
		} finally {
			GlobalOptions.getInstance().setMultiDownloadEnabled(false);
		}
		assertEquals(List.of((short) 0, (short) 17, (short) 0, (short) 0), types, "the item, then the joining item and its parts");
		assertTrue(model.getItems().isEmpty(), "" + model.getItems());
		assertArrayEquals(data, Files.readAllBytes(new File(into, "seg.bin").toPath()));
		assertEquals(List.of("seg.bin"), List.of(into.list()), "the parts are gone");
	}

	/** Job 57: with the CRC check on, a text file downloaded in ASCII mode (line endings converted) does not fail. */
	@Test
	void job57_crcCheckOfAsciiDownload() throws Exception {
		write(new File(root, "modes/crlf.txt"), "one\r\ntwo\r\n");
		GlobalOptions.getInstance().setVerifyChecksum(true);
		Site ascii = site(ftp.getPort(), "qp-ascii");
		ascii.setMaxTransfers(3); // the site's transfer mode: ASCII
		File into = new File(local, "crc");
		into.mkdirs();
		try {
			transfer(RemoteFile.fromFile(into), remote(ascii, "/modes/crlf.txt"));
		} finally {
			GlobalOptions.getInstance().setVerifyChecksum(false);
		}
		assertTrue(queue.getQueueModel().getItems().isEmpty(), "" + queue.getQueueModel().getItems());
		assertEquals("one" + System.lineSeparator() + "two" + System.lineSeparator(), read(new File(into, "crlf.txt")));
	}

	/**
	 * Job 58: with the site's local encryption (and compression) on, S3 keeps the encrypted data that the metadata
	 * says, and a download with the site's password gives the original back.
	 */
	@Test
	void job58_encryptedUploadComesBack() throws Exception {
		Site s3 = S3TestSupport.site(S3TestSupport.startProxy());
		AppContext.getInstance().getSites().put(s3.getId(), s3);
		try {
			FtpSession session = S3TestSupport.session(s3);
			FtpFile bucket = RemoteTestSupport.dir(s3, "/enc");
			session.sendCommand("/");
			assertTrue(session.fetchDirectory(bucket, null));
			session.unlock();
			s3.setSecondaryPassword("local secret");
			File raw = new File(local, "raw"), back = new File(local, "back");
			raw.mkdirs();
			back.mkdirs();
			for (String name : new String[] { "a.txt", "z.txt" }) { // encrypted and gzipped, gzipped only
				s3.setSslRequired(name.equals("a.txt")); // Local Encryption (AES 256)
				s3.setUseSessionResume(true); // gzip
				transfer(bucket, RemoteFile.fromFile(write(new File(local, name), "hello world")));
				FtpFile stored = FtpFile.fromSite(s3, "/enc/" + name);
				stored.setType((short) 1); // a file, as the bucket's listing shows it
				transfer(RemoteFile.fromFile(back), stored);
				assertEquals("hello world", read(new File(back, name)));
				s3.setSslRequired(false);
				s3.setUseSessionResume(false);
				transfer(RemoteFile.fromFile(raw), stored);
				assertNotEquals("hello world", read(new File(raw, name)), "stored as the metadata says");
			}
		} finally {
			S3TestSupport.proxy.stop();
		}
	}
}
