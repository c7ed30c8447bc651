package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Google Storage site (type 10, interoperable keys) through FtpSession and S3FileSystem. */
class S3GoogleStorageTest {
	@BeforeAll
	static void start() throws Exception {
		S3TestSupport.home();
	}

	@AfterAll
	static void stop() throws Exception {
		S3TestSupport.proxy.stop();
	}

	/** Connect with interoperable keys, make a bucket, upload and list it. */
	@Test
	void connectsAndLists() throws Exception {
		// jets3t signs Google Storage requests with GOOG1, which s3proxy cannot check
		Site site = S3TestSupport.site(S3TestSupport.startProxy("none"), 10);
		FtpSession session = S3TestSupport.session(site);
		assertTrue(session.getClient() instanceof S3FileSystem);
		FtpFile bucket = FtpFile.fromSite(site, "/gs17");
		bucket.setType((short) 2);
		session.sendCommand("/");
		assertTrue(session.fetchDirectory(bucket, null));
		File f = File.createTempFile("gcs", ".txt");
		Files.write(f.toPath(), "gs".getBytes(StandardCharsets.UTF_8));
		session.openStream(new DirectoryEntry(f), "/gs17/g.txt", false, new Callback2());
		List<String> names = new ArrayList<String>();
		for (RemoteFile r : session.listFiles(bucket, false)) {
			names.add(r.getPath());
		}
		assertEquals(List.of("/gs17/g.txt"), names);
		assertEquals(2, session.getFileSize("/gs17/g.txt"));
	}
}
