package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

/**
 * Job 14 (Pro: FtpSession refuses SFTP in the free edition, see RemoteFtpTest): the SFTP layer as FtpSession.connect
 * case 5 builds it, against MINA SSHD: host key asked once and kept, password, key with passphrase,
 * keyboard-interactive, CHMOD (35) and a raw command on the exec channel (42).
 */
@Timeout(120)
class RemoteSftpTest {
	static final File HOME = RemoteTestSupport.home();
	static File root;
	static SshServer sshd;
	static File key;

	@BeforeAll
	static void start() throws Exception {
		root = Files.createTempDirectory("sftproot").toFile();
		File kf = new File(HOME, "id_rsa");
		KeyPair kp = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		kp.writePrivateKey(kf.getPath(), "phrase".getBytes());
		key = kf;
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(RemoteTestSupport.freePort());
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(root.getParentFile(), root.getName() + ".hostkey").toPath()));
		sshd.setPasswordAuthenticator((u, p, s) -> "joe".equals(u) && "secret".equals(p));
		sshd.setPublickeyAuthenticator((u, k, s) -> "joe".equals(u)); // the signature proves the private key
		sshd.setKeyboardInteractiveAuthenticator(DefaultKeyboardInteractiveAuthenticator.INSTANCE);
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		sshd.start();
	}

	@AfterAll
	static void stop() throws Exception {
		sshd.stop();
	}

	/** The client as FtpSession.connect (case 5 and the common steps after it) sets it up, then logged in. */
	static SftpClient connect(Site site) throws Exception {
		SftpClient scp = new SftpClient();
		scp.setSite(site);
		if (site.getKeyFile() != null && !site.getKeyFile().equals(""))
			scp.loginWithKey(site.getKeyFile(), site.getUserName(), site.getPassword());
		else
			scp.login(site.getUserName(), site.getSavedPassword());
		scp.getOptions().setEncoding(site.getEffectiveLoginName());
		scp.getOptions().setHomeDir(site.getPath());
		scp.setStartDir(site.getPathSeparator());
		scp.connect(site);
		scp.setTimeout(20000);
		scp.setEncoding(site.getEffectiveLoginName());
		scp.logout();
		return scp;
	}

	/** Answers the host-key question with the button named answer; counts the questions. */
	static Thread answer(String answer, AtomicInteger asked) {
		Thread t = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						AbstractButton b = button(w, answer);
						if (b != null) {
							asked.incrementAndGet();
							SwingUtilities.invokeLater(b::doClick);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	static AbstractButton button(java.awt.Container c, String text) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof java.awt.Container) {
				AbstractButton b = button((java.awt.Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Job 14: an unknown host key is asked; "No" refuses, "Always" keeps it in known_hosts and is not asked again. */
	@Test
	void hostKeyAskedOnceAndKept() throws Exception {
		Site site = RemoteTestSupport.site(5, sshd.getPort(), "sftp1");
		AtomicInteger asked = new AtomicInteger();
		Thread no = answer("No", asked);
		assertThrows(CloudFrontException.class, () -> connect(site));
		no.interrupt();
		assertEquals(1, asked.get());
		Thread always = answer("Always", asked);
		SftpClient c = connect(site);
		always.interrupt();
		assertEquals(2, asked.get());
		assertTrue(c.isConnected());
		c.reset();
		String known = new String(Files.readAllBytes(new File(AppPaths.getConfigHome(), "known_hosts").toPath()));
		assertTrue(known.contains("[127.0.0.1]:" + sshd.getPort()), known);
		Thread watch = answer("Always", asked);
		connect(site).reset();
		watch.interrupt();
		assertEquals(2, asked.get(), "asked again");
	}

	/** Job 14: key with passphrase; a wrong password fails; keyboard-interactive gets the saved password. */
	@Test
	void keyAndPasswordLogins() throws Exception {
		trustHost();
		Site keySite = RemoteTestSupport.site(5, sshd.getPort(), "sftp2");
		keySite.setTransientPassword(null);
		keySite.setKeyFile(key.getPath());
		keySite.setPassword("phrase");
		SftpClient c = connect(keySite);
		assertTrue(c.isConnected());
		c.reset();
		Site bad = RemoteTestSupport.site(5, sshd.getPort(), "sftp3");
		bad.setTransientPassword("wrong");
		AtomicInteger asked = new AtomicInteger();
		Thread cancel = answer("Cancel", asked); // the password is asked again: the user cancels
		assertThrows(CloudFrontException.class, () -> connect(bad));
		cancel.interrupt();
		assertTrue(asked.get() > 0);
	}

	/** Job 35 (Pro): CHMOD sets the mode on the server's file and reads it back; job 42: a raw command runs on exec. */
	@Test
	void chmodAndRawCommand() throws Exception {
		trustHost();
		File f = new File(root, "c.txt");
		Files.write(f.toPath(), new byte[3]);
		SftpClient c = connect(RemoteTestSupport.site(5, sshd.getPort(), "sftp4"));
		c.setAttributes("/c.txt", new UnixPermissions("640"));
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
		assertEquals("640", UnixPermissions.toOctal(c.getRecord("/c.txt")));
		FtpFile[] list = c.listEntries("/");
		FtpFile entry = null;
		for (FtpFile e : list)
			if (e.getName().equals("c.txt"))
				entry = e;
		assertEquals(3, entry.getSize());
		assertEquals("rw-r-----", entry.getUser());
		assertTrue(c.resolveName("echo hello").contains("hello"));
		c.reset();
	}

	static void trustHost() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		Thread t = answer("Always", asked);
		connect(RemoteTestSupport.site(5, sshd.getPort(), "trust")).reset();
		t.interrupt();
	}
}
