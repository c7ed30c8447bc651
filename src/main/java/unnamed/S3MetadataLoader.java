package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Loads what the properties dialog shows for a file of an S3 site: the object's headers and
 * metadata, its access control list, and for a bucket its logging and requester-pays settings.
 */
class S3MetadataLoader extends Thread {
	private static final Log log = LogFactory.getLog(S3MetadataLoader.class);
	/** HTTP headers that can be changed by updating the metadata. */
	private static final List<String> MODIFIABLE_HEADERS = Arrays.asList("Content-Type", "Content-Encoding",
		"Content-Disposition", "Content-Language", "Cache-Control", "Expires");

	protected final PropertiesDialog dialog;
	protected final FtpFile file;

	S3MetadataLoader(PropertiesDialog dialog, FtpFile file) {
		super("Metadata loader");
		this.dialog = dialog;
		this.file = file;
	}

	/** Requester pays is an S3 feature. */
	protected boolean hasRequesterPays() {
		return true;
	}

	@Override
	public void run() {
		dialog.pendingTarget = new MetadataOptions(); // what the dialog's Commit reads and writes the metadata with
		FtpSession session = FtpSession.openSession(file, dialog.session);
		if (session == null) {
			return;
		}
		try {
			String path = file.getPath();
			boolean isBucket = BaseFileSystem.getObjectKey(path) == null;
			// the ACL is read by name, relative to the session's folder
			session.sendCommand(file.getParentFile() == null ? "/" : file.getParentFile().getPath());
			showAcl(session.fetchFileAttributes(file)); // shown before the other parts are asked for, which a server may refuse
			if (isBucket) {
				loadBucketSettings(session, path);
			} else if (dialog.selectedItems.size() == 1) {
				showMetadata(MetadataOptions.getObject(session, file));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			final String message = e.getMessage();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(dialog, message, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
				}
			});
		} finally {
			session.setOwnerPanel(null);
			session.unlock();
		}
	}

	private void loadBucketSettings(FtpSession session, final String path) throws Exception {
		final String bucketName = BaseFileSystem.getBucketName(path);
		final Callback logging = session.getLoggingStatus(path);
		final String[] buckets = session.getBucketNames(true);
		final boolean requesterPays = hasRequesterPays() && session.checkRequesterPays(path);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LoggingSettingsPanel panel = new LoggingSettingsPanel((Site) file.getSite(),
					StringUtil.tran("Enable_logging"), buckets, bucketName);
				panel.bucketName = bucketName;
				panel.applyConfig(logging);
				dialog.loggingPanel = panel;
				dialog.logsPanel.add(panel, java.awt.BorderLayout.CENTER);
				dialog.logsPanel.setVisible(true);
				dialog.requesterPayBox.setSelected(requesterPays);
				dialog.requesterPanel.setVisible(hasRequesterPays());
				dialog.validate();
			}
		});
	}

	private void showMetadata(final ObjectMetadata object) {
		if (object == null) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				HeaderTableModel model = dialog.metadataModel;
				Map constant = model.getConstantHeaders();
				Map modifiable = model.getModifiableHeaders();
				for (Map.Entry<String, Object> e : object.getHttpMetadataMap().entrySet()) {
					(MODIFIABLE_HEADERS.contains(e.getKey()) ? modifiable : constant).put(e.getKey(), String.valueOf(e.getValue()));
				}
				for (Map.Entry<String, Object> e : object.getServiceMetadataMap().entrySet()) {
					constant.put(e.getKey(), String.valueOf(e.getValue()));
				}
				for (Map.Entry<String, Object> e : object.getUserMetadataMap().entrySet()) {
					modifiable.put(e.getKey(), String.valueOf(e.getValue()));
				}
				model.fireTableDataChanged();
			}
		});
	}

	private void showAcl(Credential record) {
		if (!(record instanceof S3Permission) || !(dialog.calculator instanceof S3Permission)) {
			return;
		}
		S3Permission source = (S3Permission) record;
		final AccessControlList acl = new AccessControlList();
		acl.setOwner(source.getOwner());
		acl.grantAll(source.getGrants());
		final S3Permission target = (S3Permission) dialog.calculator;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				target.load(acl);
				((javax.swing.table.AbstractTableModel) target.getTableModel()).fireTableDataChanged();
			}
		});
	}
}
