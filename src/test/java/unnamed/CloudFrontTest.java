package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

/**
 * CloudFront distributions, through the program's dialogs and their threads, on an S3 site (s3proxy) with the
 * CloudFront API's stand-in (stubs/cloudfront, started in a child JVM).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudFrontTest extends ToolsTestSupport {
	static Process stub;
	static FilePanel pane;

	@BeforeAll
	static void start() throws Exception {
		int cfPort;
		try (ServerSocket s = new ServerSocket(0)) {
			cfPort = s.getLocalPort();
		}
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/cloudfront/CloudFrontStub.java",
				String.valueOf(cfPort)).inheritIO().start();
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", cfPort)) {
				break;
			} catch (java.io.IOException e) {
				assertTrue(System.currentTimeMillis() < end, "CloudFront stand-in did not start");
				Thread.sleep(200);
			}
		}
		System.setProperty(CloudFrontService.ENDPOINT_PROPERTY, "http://127.0.0.1:" + cfPort + "/");

		int s3Port = S3TestSupport.startProxy();
		AmazonS3 s3 = AmazonS3ClientBuilder.standard().withPathStyleAccessEnabled(true)
				.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration("http://127.0.0.1:" + s3Port, "us-east-1"))
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(S3TestSupport.KEY, S3TestSupport.SECRET)))
				.build();
		s3.createBucket("media");
		s3.putObject("media", "video/a.mp4", "movie");

		mainWindow();
		Site site = S3TestSupport.site(s3Port);
		onEdt(() -> {
			frame.addTab(true, false, FtpFile.fromSite(site, "/"), null, false);
			return null;
		});
		pane = AppContext.getInstance().getRightPanel();
		selectNames(pane, "media");
	}

	@AfterAll
	static void stop() throws Exception {
		if (stub != null)
			stub.destroy();
		if (S3TestSupport.proxy != null)
			S3TestSupport.proxy.stop();
	}

	/**
	 * "Manage CloudFront distributions" (Pro in the menu; the layers below it) on the selected bucket lists
	 * the distributions, "New" with the bucket's S3 origin and OK creates one, which the list then shows.
	 */
	@Test
	@Order(1)
	void createAndListDistribution() throws Exception {
		SwingUtilities.invokeLater(pane::editPermissions);
		DistributionListDialog list = (DistributionListDialog) waitForWindow(DistributionListDialog.class);
		waitForNoProgress();
		assertEquals(0, list.getTableModel().rows.size());

		SwingUtilities.invokeLater(() -> button(list, StringUtilT("New")).doClick());
		CloudFrontDistributionDialog edit = (CloudFrontDistributionDialog) waitForWindow(CloudFrontDistributionDialog.class);
		assertEquals(1, edit.originsModel.getRowCount());
		onEdt(() -> {
			((javax.swing.JTextField) field(edit, "commentField")).setText("videos");
			return null;
		});
		answerWindow(edit::equals, java.util.List.of(), w -> { // OK again only when no creation is under way: each OK starts one
			if (Thread.getAllStackTraces().keySet().stream().noneMatch(CreateDistributionThread.class::isInstance))
				button(w, StringUtilT("ok")).doClick();
		});
		waitFor(() -> !edit.isDisplayable());
		assertEquals(1, list.getTableModel().rows.size());
		Cookie created = (Cookie) list.getTableModel().rows.get(0);
		assertTrue(created.domainName.endsWith(".cloudfront.net"), created.domainName);

		// refresh: the stand-in returns what the program sent
		waitForNoProgress();
		onEdt(() -> {
			list.dispose();
			return null;
		});
		SwingUtilities.invokeLater(pane::editPermissions);
		DistributionListDialog again = (DistributionListDialog) waitForWindow(DistributionListDialog.class, w -> w != list);
		waitFor(() -> again.getTableModel().rows.size() == 1);
		waitForNoProgress();
		assertEquals(created.id, ((Cookie) again.getTableModel().rows.get(0)).id);
		onEdt(() -> {
			again.dispose();
			return null;
		});
	}

	/**
	 * "Invalidate" on a selected folder of the bucket walks it and sends its objects' keys to the bucket's
	 * distribution; the progress window reports the stand-in's answer.
	 */
	@Test
	@Order(2)
	void invalidateSelectedFolder() throws Exception {
		RemoteDirectoryPanel remote = (RemoteDirectoryPanel) pane;
		onEdt(() -> {
			FtpFile bucket = (FtpFile) FtpFile.resolve((FtpFile) remote.getCurrentDirectory(), "media");
			bucket.setType((short) 2);
			remote.setCurrentDir(bucket);
			return null;
		});
		selectNames(pane, "video");
		onEdt(() -> {
			((InvalidateAction) field(pane, "invalidateAction")).actionPerformed(null); // the pane's menu item
			return null;
		});
		CloudFrontInvalidateDialog progress = (CloudFrontInvalidateDialog) waitForWindow(CloudFrontInvalidateDialog.class);
		javax.swing.JList messages = (javax.swing.JList) field(progress, "messageList");
		String[] all = new String[1];
		waitFor(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < messages.getModel().getSize(); i++)
				b.append(messages.getModel().getElementAt(i)).append('\n');
			all[0] = b.toString();
			return all[0].contains(".cloudfront.net: 1 ");
		});
		assertTrue(all[0].contains("InProgress"), all[0]);
	}

	/** A signing policy made with "New" in the policy manager is kept in policy.xml and listed again next time. */
	@Test
	@Order(3)
	void newPolicySavedInPolicyXml() throws Exception {
		SwingUtilities.invokeLater(MainFrame::showPolicyManager);
		PolicyListDialog manager = (PolicyListDialog) waitForWindow(PolicyListDialog.class);
		int before = onEdt(() -> ((javax.swing.table.TableModel) field(manager, "tableModel")).getRowCount());
		SwingUtilities.invokeLater(() -> button(manager, StringUtilT("New")).doClick());
		answerWindow(PolicyEditDialog.class::isInstance, java.util.List.of(), w -> {
			((PolicyEditDialog) w).nameField.setText("videos-policy");
			((PolicyEditDialog) w).keyPairIdField.setText("APKAEXAMPLE");
			button(w, StringUtilT("ok")).doClick();
		});
		File xml = new File(AppPaths.getConfigHome(), "policy.xml");
		waitFor(() -> xml.exists() && new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8").contains("videos-policy"));
		String text = new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text.contains("keyPairId=\"APKAEXAMPLE\""), text);
		onEdt(() -> { manager.dispose(); return null; });

		SwingUtilities.invokeLater(MainFrame::showPolicyManager);
		PolicyListDialog again = (PolicyListDialog) waitForWindow(PolicyListDialog.class, w -> w != manager);
		assertEquals(before + 1, (int) onEdt(() -> ((javax.swing.table.TableModel) field(again, "tableModel")).getRowCount()));
		onEdt(() -> { again.dispose(); return null; });
	}

	static void waitForNoProgress() throws Exception {
		Thread.sleep(500);
		waitFor(() -> showing(ProgressDialog.class) == null);
	}
}
