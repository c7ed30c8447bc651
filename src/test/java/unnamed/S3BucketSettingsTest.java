package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Bucket settings s3proxy does not implement (logging, requester pays, policy, lifecycle, website, ACL grants),
 * through the Properties dialog of the main window, and through FtpSession and S3FileSystem2, against the stand-in
 * (stubs/s3-bucket-settings) before s3proxy.
 */
class S3BucketSettingsTest extends ToolsTestSupport {
	static S3TestSupport.StandIn standIn;
	static Site site;
	static FtpSession session;

	@BeforeAll
	static void start() throws Exception {
		mainWindow();
		standIn = new S3TestSupport.StandIn(S3TestSupport.startProxy("none")); // "none": Google Storage's signatures too
		site = S3TestSupport.site(standIn.port());
		session = S3TestSupport.session(site);
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.process.destroy();
		S3TestSupport.proxy.stop();
	}

	/** A bucket as the root listing shows it (what the dialogs get as their target). */
	static FtpFile bucket(String name) throws Exception {
		FtpFile f = FtpFile.fromSite(site, "/" + name);
		f.setType((short) 2);
		session.sendCommand("/");
		session.fetchDirectory(f, null);
		return f;
	}

	/**
	 * "ACL Setting..." (Pro: begun as a verified licence leaves AppContext) on a bucket of the main
	 * window's pane shows the bucket's grants, its logging and its requester pays; requester pays is switched there.
	 */
	@Test
	void bucketPropertiesFromTheWindow() throws Exception {
		FtpFile b = bucket("props65");
		S3Permission acl = (S3Permission) site.getEffectiveCredential();
		acl.addEntry(new UserEntry("bob@example.com"));
		session.setFileAttributes(b, acl);
		session.setBucketLogging("props65", new S3LoggingConfig("props65", "log/"), true);
		licensed();
		onEdt(() -> {
			frame.addTab(true, false, FtpFile.fromSite(site, "/"), null, false);
			return null;
		});
		FilePanel pane = AppContext.getInstance().getRightPanel();
		selectNames(pane, "props65");
		onEdt(() -> {
			pane.showContextMenu(null);
			clickLater(button(pane.contextMenu, StringUtilT("ACL Setting") + "..."));
			return null;
		});
		PropertiesDialog dialog = (PropertiesDialog) waitForWindow(PropertiesDialog.class);
		javax.swing.table.TableModel grants = ((S3Permission) dialog.calculator).getTableModel();
		java.util.List<Object> grantees = new java.util.ArrayList<Object>();
		waitFor(() -> onEdt(() -> {
			for (int i = 0; i < grants.getRowCount(); i++)
				grantees.add(grants.getValueAt(i, 0));
			return dialog.loggingPanel != null && grantees.contains("bob@example.com");
		}));
		onEdt(() -> {
			assertTrue(dialog.loggingPanel.loggingCheckBox.isSelected());
			assertEquals("log/", dialog.loggingPanel.prefixField.getText());
			assertTrue(dialog.requesterPanel.isVisible());
			dialog.tabs.setSelectedComponent(dialog.requesterPanel.getParent()); // the S3 tab
			dialog.setSize(480, 530); // the dialog's own size: a busy X server once showed it a few pixels off
			dialog.validate();
			assertTrue(dialog.requesterPayBox.getWidth() > 0 && dialog.requesterPayBox.getHeight() > 0, dialog.requesterPayBox.getSize().toString());
			assertFalse(dialog.requesterPayBox.isSelected());
			dialog.requesterPayBox.setSelected(true);
			clickLater((javax.swing.AbstractButton) field(dialog, "requesterCommitButton"));
			return null;
		});
		waitFor(() -> !dialog.isDisplayable());
		assertTrue(session.checkRequesterPays("/props65"));
	}

	/** The region chosen in the new-bucket dialog becomes the bucket's location constraint. */
	@Test
	void createsBucketInRegion() throws Exception {
		FtpFile b = FtpFile.fromSite(site, "/eu30");
		b.setType((short) 2);
		SiteSettings options = new SiteSettings();
		options.name = "EU (Ireland)"; // RemoteDirectoryPanel.createFolder: the dialog's location label
		session.sendCommand("/");
		assertTrue(session.fetchDirectory(b, options));
		assertEquals("EU", session.getBucketInfo("/eu30").location);
	}

	/** Logging to a target bucket and prefix is stored and read back; off clears it. */
	@Test
	void setsBucketLogging() throws Exception {
		bucket("logs67");
		bucket("target67");
		session.setBucketLogging("logs67", new S3LoggingConfig("target67", "log/"), true);
		Callback status = session.getLoggingStatus("/logs67"); // S3MetadataLoader asks by path
		assertTrue(status.isEnabled());
		assertEquals("target67", status.bucket);
		assertEquals("log/", status.prefix);
		waitFor(() -> standIn.requests.contains("PUT /target67?acl")); // log delivery gets write access to the target
		session.setBucketLogging("logs67", new S3LoggingConfig(), false);
		assertFalse(session.getLoggingStatus("/logs67").isEnabled());
	}

	/** Requester pays is switched by the bucket's path (RequesterPayCommitThread) and read back. */
	@Test
	void switchesRequesterPays() throws Exception {
		FtpFile b = bucket("pays68");
		assertFalse(session.checkRequesterPays(b.getPath()));
		session.setRequesterPays(b.getPath(), true);
		assertTrue(session.checkRequesterPays(b.getPath()));
	}

	/** No policy reads as null (BucketPolicyTask edits a new one); save stores the text, delete removes it. */
	@Test
	void savesAndDeletesBucketPolicy() throws Exception {
		bucket("pol69");
		assertNull(session.getBucketPolicy("pol69"));
		String policy = "{\"Version\":\"2012-10-17\",\"Statement\":[]}";
		session.setBucketPolicy("pol69", policy); // SaveTask: bucket, then text
		assertEquals(policy, session.getBucketPolicy("pol69"));
		session.deleteBucketPolicy("pol69");
		assertNull(session.getBucketPolicy("pol69"));
	}

	/** A rule (prefix, expiry days, transition) is saved and read back; no rules deletes the set. */
	@Test
	void savesLifecycleRules() throws Exception {
		FtpFile b = bucket("life70");
		LifecycleConfig config = new LifecycleConfig();
		LifecycleRule rule = config.createRule("old-logs", "logs/", true);
		rule.setExpiration(new ExpirationValue(30, null));
		rule.setTransition(new ExpirationValue(7, null));
		rule.setStorageClass("GLACIER");
		session.setBucketAcl(b, config);
		LifecycleRule back = session.getBucketAcl(b).rules.get(0);
		assertEquals("logs/", back.getPrefix());
		assertEquals(Integer.valueOf(30), back.getExpiration().getDays());
		assertEquals(Integer.valueOf(7), back.getTransition().getDays());
		assertEquals("GLACIER", back.getStorageClass());
		session.setBucketAcl(b, new LifecycleConfig());
		waitFor(() -> standIn.requests.contains("DELETE /life70?lifecycle"));
	}

	/** Website hosting on with index and error documents, read back, then off. */
	@Test
	void enablesAndDisablesWebsite() throws Exception {
		FtpFile b = bucket("web71");
		session.setBucketConfig(b, new WebsiteConfig("index.html", "error.html"));
		WebsiteConfig back = session.getBucketConfig(b);
		assertEquals("index.html", back.indexDocument);
		assertEquals("error.html", back.errorDocument);
		session.deleteBucket(b); // = delete the website configuration
		CloudFrontException off = assertThrows(CloudFrontException.class, () -> session.getBucketConfig(b));
		assertEquals(404, off.statusCode); // WebsiteHostingDialog shows "disabled"
	}

	/**
	 * Google Storage ACL (PermissionPanel's add menu: by e-mail, by domain, all users) is sent as
	 * Google Storage grants and read back with the same grantees.
	 */
	@Test
	void mapsGoogleStorageAcl() throws Exception {
		Site gs = S3TestSupport.site(standIn.port(), 10);
		FtpSession gsSession = S3TestSupport.session(gs);
		bucket("gsacl");
		FtpFile file = FtpFile.fromSite(gs, "/gsacl/a.txt");
		GoogleStorageCredential model = new GoogleStorageCredential();
		EntryType[] added = {new UserByEmailType(), new GroupByDomainType(), new AllUsersType()};
		added[0].setIdentifier("ann@example.com");
		added[1].setIdentifier("example.com");
		for (EntryType t : added) {
			model.addEntry(t);
		}
		gsSession.setFileAttributes(file, model);
		String sent = standIn.doc("gsacl/a.txt?acl");
		assertTrue(sent.contains("<EmailAddress>ann@example.com</EmailAddress>") && sent.contains("<Domain>example.com</Domain>")
			&& sent.contains("<Scope type=\"AllUsers\"/>"), sent);
		gsSession.sendCommand("/gsacl");
		java.util.Set<String> back = new java.util.HashSet<String>();
		for (AccessGrant g : ((S3Permission) gsSession.fetchFileAttributes(file)).getGrants()) {
			back.add(g.grantee.getClass().getSimpleName() + ":" + g.grantee.getIdentifier() + ":" + g.permission);
		}
		assertTrue(back.contains("UserByEmailAddressGrantee:ann@example.com:READ"), back.toString());
		// (jets3t 0.9.4 reads no <Domain> back: a domain grant returns without its domain)
		assertTrue(back.contains("AllUsersGrantee:null:READ") || back.contains("AllUsersGrantee:AllUsers:READ"), back.toString());
	}

	/** With DevPay: the user and product tokens go with every request. */
	@Test
	void sendsDevPayTokens() throws Exception {
		Site devPay = S3TestSupport.site(standIn.port());
		devPay.setId("devpay");
		devPay.setRememberPassword(true); // isDevPay
		devPay.setLocalPath("{UserToken}u1"); // getDevPayUserToken
		devPay.setRemotePath("{ProductToken}p1"); // getDevPayProductToken
		FtpFile root = FtpFile.fromSite(devPay, "/");
		root.setType((short) 2);
		S3TestSupport.session(devPay).listFiles(root, false); // s3proxy refuses the token header (501)
		waitFor(() -> standIn.requests.contains("GET / token={UserToken}u1,{ProductToken}p1"));
	}

	/**
	 * S3 ACL: the site's default permission grants the account owner (an empty id) full control;
	 * that grant goes out with the owner's real id, beside a user added by e-mail.
	 */
	@Test
	void mapsS3AclOwnerAndEmail() throws Exception {
		bucket("s3acl");
		S3Permission acl = (S3Permission) site.getEffectiveCredential(); // "Set Default Permission" model
		acl.addEntry(new UserEntry("bob@example.com")); // PermissionPanel's "+" with an e-mail
		session.setFileAttributes(FtpFile.fromSite(site, "/s3acl/x.txt"), acl);
		String sent = standIn.doc("s3acl/x.txt?acl").replaceAll("\\s+", "");
		assertTrue(sent.matches(".*<Owner><ID>([^<]+)</ID>.*<ID>\\1</ID>.*</Grantee><Permission>FULL_CONTROL</Permission>.*"), sent);
		assertTrue(sent.matches(".*<EmailAddress>bob@example.com</EmailAddress></Grantee><Permission>READ</Permission>.*"), sent);
	}
}
