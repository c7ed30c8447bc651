package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

import resources.bundle.StringUtil;

/**
 * Checks SSH host keys against the known_hosts file in the configuration folder
 * and asks the user about unknown or changed keys: a key accepted "Always" is
 * written to the file, so each host is asked once.
 */
public class DefaultHostKeyVerifier extends HostKeyVerifier {
	private final HostKeyChecker checker;
	private final HostKeyRepository repository;

	public DefaultHostKeyVerifier(HostKeyChecker checker, GlobalOptions config) throws HostKeyException {
		this.checker = checker;
		File dir = AppPaths.getConfigHome();
		if (dir == null)
			throw new HostKeyException("No configuration folder for the known hosts");
		File file = new File(dir, "known_hosts");
		try {
			if (!file.exists())
				file.createNewFile();
			JSch jsch = new JSch();
			jsch.setKnownHosts(file.getAbsolutePath());
			repository = jsch.getHostKeyRepository();
		} catch (IOException e) {
			throw new HostKeyException("Cannot open " + file + ": " + e.getMessage());
		} catch (JSchException e) {
			throw new HostKeyException("Cannot read " + file + ": " + e.getMessage());
		}
	}

	public boolean isTrusted(String host, HostKey key) {
		return repository.check(host, decode(key)) == HostKeyRepository.OK;
	}

	private static byte[] decode(HostKey key) {
		return java.util.Base64.getDecoder().decode(key.getKey().getKey());
	}

	protected HostKey[] getKnownKeys(String host) {
		com.jcraft.jsch.HostKey[] keys = repository.getHostKey(host, null);
		if (keys == null)
			return new HostKey[0];
		HostKey[] result = new HostKey[keys.length];
		for (int i = 0; i < keys.length; i++)
			result[i] = new HostKey(keys[i]);
		return result;
	}

	public void onMismatch(String host, HostKey knownKey, HostKey actualKey) {
		String message = StringUtil.tran("WARNING: The host key has changed!") + "\n\n" + host + "\n"
				+ StringUtil.tran("Known key") + ": " + knownKey.getText() + "\n" + StringUtil.tran("New key") + ": "
				+ actualKey.getText() + "\n\n"
				+ StringUtil.tran("Someone could be eavesdropping, or the server's key was replaced. Accept the new key?");
		int answer = ask(message, JOptionPane.ERROR_MESSAGE);
		if (answer == 0)
			repository.remove(host, knownKey.getType());
		accept(host, actualKey, answer);
	}

	public void onUnknownHost(String host, HostKey key) {
		String message = StringUtil.tran("The authenticity of the host cannot be established.") + "\n\n" + host + "\n"
				+ key.getText() + "\n\n" + StringUtil.tran("Trust this host key?");
		accept(host, key, ask(message, JOptionPane.WARNING_MESSAGE));
	}

	public void onNewHost(String host, HostKey key) {
		String message = StringUtil.tran("The host offers a new kind of host key.") + "\n\n" + host + "\n"
				+ key.getText() + "\n\n" + StringUtil.tran("Trust this host key?");
		accept(host, key, ask(message, JOptionPane.WARNING_MESSAGE));
	}

	/** answer 0: always, 1: this time, other: no */
	private void accept(String host, HostKey key, int answer) {
		if (answer == 0) {
			repository.add(key.getKey(), null);
			allowHost(host, key);
		} else if (answer == 1) {
			allowHost(host, key);
		} else {
			HostKeyChecker.denyUnknownHost(host, false);
		}
	}

	private int ask(final String message, final int type) {
		final Object[] options = { StringUtil.tran("Always"), StringUtil.tran("Yes"), StringUtil.tran("No") };
		final int[] answer = { 2 };
		Runnable r = new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showOptionDialog(AppContext.getInstance().getMainFrame(), message,
						StringUtil.tran("Host Key") + (checker.hostName == null ? "" : " - " + checker.hostName),
						JOptionPane.DEFAULT_OPTION, type, null, options, options[2]);
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			return 2;
		}
		return answer[0];
	}
}
