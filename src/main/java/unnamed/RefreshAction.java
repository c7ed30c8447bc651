/*
 * Refreshes a file listing or a transfer queue, depending on which constructor built the action.
 * An instance tied to a queue only refreshes that queue asynchronously. An instance tied to a
 * panel uses that panel, and the main window's instance uses whichever panel is active. For a
 * selected entry on a remote Glacier site, it first offers to queue inventory download jobs for
 * one vault or for every vault, saving into the site's cache directory, and then reloads the
 * listing.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class RefreshAction extends BaseAction
{
	/**
	 * Null for the main window and queue instances; pane() then falls back to the active panel.
	 */
	private FilePanel owner = null;
	/** the queue this action refreshes when it belongs to the queue's menus */
	private QueuePanel queue = null;
	// ----------------------------------------------------------------------
	protected RefreshAction(FilePanel owner)
	{
		super(tran("Refresh"), AppContext.refreshIcon, tran("Refresh"), new Integer(KeyEvent.VK_R), "refresh_folder");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	/** The main window's action: refreshes the active pane. */
	protected RefreshAction(MainFrame frame)
	{
		super(tran("Refresh"), AppContext.refreshIcon, tran("Refresh"), new Integer(KeyEvent.VK_R), null);
	}
	// ----------------------------------------------------------------------
	protected RefreshAction(QueuePanel queue)
	{
		super(tran("Refresh"), AppContext.refreshIcon, tran("Refresh"), new Integer(KeyEvent.VK_R), null);
		this.queue = queue;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (queue != null)
		{
			// The queue path returns here and never touches a file panel.
			queue.refreshAsync(true);
			return;
		}
		FilePanel owner = pane();
		if (owner == null)
			return;
		// Glacier handling needs a remote panel with a selected entry that belongs to a site; in
		// every other case the action goes straight to reloading the listing.
		if (owner.isRemote() && owner.getSelectedEntry() != null && owner.getSelectedEntry().getSite() != null)
		{
			FtpFile selectedItem = (FtpFile)owner.getSelectedEntry();  
			Site site = (Site)selectedItem.getSite();
			if (site.isGlacier())
			{
				String vaultName = GlacierFileSystem.getVaultName(selectedItem.getName());
				if (vaultName != null)
				{
					List vaultNames = new ArrayList();
					// When isVaultPath holds for the selected name, every vault the session lists
					// is collected; otherwise only the vault parsed from the name is used.
					if (GlacierFileSystem.isVaultPath(selectedItem.getName()))
					{
						// collect the names of all vaults
						FtpSession session = FtpSession.getOrCreateSession(selectedItem, null);
						try
						{
							if (session != null)
							{
								List vaults = ((GlacierFileSystem)session.getClient()).listVaults(false);
								if (vaults != null && vaults.size() > 0)
									for (int i=0; i<vaults.size(); i++)
										vaultNames.add(((InventoryItem)vaults.get(i)).name);
							}
						}
						catch (Exception e2)
						{
							// A listing failure is only logged; the name list stays empty, so no
							// prompt appears and the listing is still reloaded.
							FilePanel.log.error(e2);
						}
						finally
						{
							// The session is unlocked in finally, so it is released whether the
							// listing succeeds or throws.
							if (session != null)
								session.unlock();
						}
					}
					else
						vaultNames.add(vaultName);
					
					// prompt the user if there is at least one vault
					if (vaultNames.size() > 0)
					{
						String str = "";
						// The prompt lists at most three vault names and adds "..." when there are
						// more. For example, five vaults show the first three and an ellipsis,
						// while the full count goes into the formatted text.
						for (int i=0; i<vaultNames.size() && i<3; i++)
							str += "\n   " + (String)vaultNames.get(i);
						if (vaultNames.size() > 3)
							str += "\n   ...";
						int rc = JOptionPane.showConfirmDialog(
							AppContext.getApp().getMainWindow(),
							StringUtil.format(
							    "Do you want to download the inventory metadata for the following vault(s)?",
							    new Object[] {String.valueOf(vaultNames.size())})+str+"\n"+tran("It normally requires 5 hours before Amazon Glacier can start the download."),
							tran("Confirm"),
							JOptionPane.YES_NO_OPTION);
						if (rc == JOptionPane.YES_OPTION)
						{
							File cacheDir = AppPaths.getCacheDir(site.getHost());
		        			// Without a cache directory no jobs are queued, but the listing below
		        			// is still reloaded.
		        			if (cacheDir != null)
		        			{
		        				List jobs = new ArrayList();
		        				for (int i=0; i<vaultNames.size(); i++)
								{
		        					// Each job targets the vault path under the site root and a
		        					// local CSV file in the cache directory, named by
		        					// NameFormatter from the vault name and the current time.
		        					FtpFile remoteFile = FtpFile.fromSite(site, site.getRootPath()+(String)vaultNames.get(i));
		        					remoteFile.setType((short) 1);
				        			JobQuery job = new JobQuery();
				        			job.setRemoteEntry(remoteFile);
									String localName = NameFormatter.format((String)vaultNames.get(i), ".csv", new Date(), null);
									job.setLocalFile(RemoteFile.fromFile(new File(cacheDir, localName)));
									job.retryFlag = true;
									job.setStatus((short) 1);
				        			jobs.add(job);
								}
		        				// All jobs are appended in one call, and then the queue is
		        				// started.
		        				AppContext.getApp().getTransferQueue().appendItems(jobs.toArray());
		        				AppContext.getApp().getMainFrame().getQueueManager().startQueue();
		        			}
						}
					}
				}
			}
		}
		// Reached on every path that is not a queue refresh, whatever the user answered in the
		// prompt.
		owner.refreshListing();
	}
	// ----------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
		// Queue instances are always enabled; the others need a panel and a selected entry in it.
		if (queue != null)
			return true;
		FilePanel owner = pane();
		if (owner == null)
			return false;
		if (owner.getSelectedEntry()==null)
			return false;
		return true;
	}
	// --------------------------------------------------------------------------------------------
	/** The pane to refresh: this action's own, or the active one for the main window's action. */
	private FilePanel pane()
	{
		// The active panel is looked up on each call, so the main window's action follows
		// whichever panel is active at that moment.
		return this.owner != null ? this.owner : AppContext.getInstance().getActivePanel();
	}
	// --------------------------------------------------------------------------------------------
}
