package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Loads the properties of a Glacier vault (creation date, size, archives, last inventory) from the
 * server in the background and shows them in the properties dialog.
 */
final class GlacierMetadataLoader extends Thread {

	private static final Log log = LogFactory.getLog(GlacierMetadataLoader.class);

	private final PropertiesDialog dialog;
	private final FtpFile file;

	GlacierMetadataLoader(PropertiesDialog dialog, FtpFile file) {
		super("GlacierMetadataLoader");
		setDaemon(true);
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	public void run() {
		FtpSession session = FtpSession.getOrCreateSession(this.file, null);
		if (session == null) {
			return;
		}
		try {
			if (session.getClient() == null || !session.isConnected()) {
				session.ensureConnected();
			}
			GlacierFileSystem gfs = (GlacierFileSystem) session.getClient();
			if (gfs != null) {
				gfs.listVaults(true); // the vault as Glacier describes it now, not as last listed
			}
			InventoryItem vault = gfs == null ? null : gfs.findVault(this.file.getRemotePath());
			if (vault == null) {
				return;
			}
			final Map headers = new LinkedHashMap();
			headers.put(StringUtil.tran("Vault Name"), vault.name);
			headers.put(StringUtil.tran("Creation Date"), vault.creationDate);
			headers.put(StringUtil.tran("Size"), String.valueOf(vault.size));
			if (vault.numberOfArchives != null) {
				headers.put(StringUtil.tran("Number of Archives"), String.valueOf(vault.numberOfArchives));
			}
			if (vault.lastInventoryDate != null) {
				headers.put(StringUtil.tran("Last Inventory Date"), vault.lastInventoryDate);
			}
			if (vault.vaultArn != null) {
				headers.put("ARN", vault.vaultArn);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					GlacierMetadataLoader.this.dialog.setMetadata(headers, new HashMap());
				}
			});
		} catch (Exception e) {
			log.error("Cannot load the properties of " + this.file.getRemotePath(), e);
		} finally {
			session.unlock();
		}
	}
}
