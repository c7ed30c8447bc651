/*
 * Shows a modal dialog with four checkboxes that choose which cached session data to discard. The
 * OK listener clears the directory cache itself when the first box is ticked, then hands the other
 * three choices to the static clearCaches. clearCaches visits every site held by the application
 * context, then the local site, and finally unmounts archive files. Cancel and the window's close
 * button only dispose the dialog, so nothing is cleared.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Clear the session cache of this application.
 */
public class ClearSessionCacheDialog extends JDialog
{
	/**
	 * Used only to record a failure while unmounting archive files.
	 */
	private static Log log = LogFactory.getLog(ClearSessionCacheDialog.class);

	private JButton cancelButton;
	private JButton okButton;

	/**
	 * Package-private so the anonymous OK listener can read the selections through the dialog
	 * reference.
	 */
	JCheckBox cachedDirectories;
	JCheckBox overwriteRules;
	JCheckBox sessionPasswords;
	JCheckBox archiveFiles;

	private JPanel buttonPanel;
	private JPanel optionsPanel;

	/**
	 * Create the dialog used to clear the session cache.
	 */
	public ClearSessionCacheDialog(JFrame mainFrame)
	{
		super(mainFrame, StringUtil.tran("Clear Session Cache"), true);

		// Inside the anonymous listeners "this" would mean the listener, so they reach the
		// checkboxes through this final reference instead.
		final ClearSessionCacheDialog dialog = this;

		this.buttonPanel = new javax.swing.JPanel();
		this.okButton = new javax.swing.JButton();
		this.cancelButton = new javax.swing.JButton();
		this.optionsPanel = new JPanel();

		this.cachedDirectories = new javax.swing.JCheckBox();
		this.sessionPasswords = new javax.swing.JCheckBox();
		this.overwriteRules = new javax.swing.JCheckBox();
		this.archiveFiles = new javax.swing.JCheckBox();

		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));

		this.okButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The directory cache is cleared here rather than in clearCaches, so code that
					// calls clearCaches directly never touches it.
					if (dialog.cachedDirectories.isSelected())
					{
						FileCache.getInstance().clearCache();
					}

					ClearSessionCacheDialog.clearCaches(dialog.sessionPasswords.isSelected(),
						dialog.overwriteRules.isSelected(), dialog.archiveFiles.isSelected());
					// Disposed only after clearing, so the dialog stays up until all work in
					// clearCaches has finished.
					dialog.dispose();
				}
			});

		this.buttonPanel.add(this.okButton);

		this.cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));

		this.cancelButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dialog.dispose();
				}
			});

		this.buttonPanel.add(this.cancelButton);
		this.getContentPane().add(this.buttonPanel, java.awt.BorderLayout.SOUTH);

		this.optionsPanel.setLayout(new GridBagLayout());
		this.optionsPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		// Three options start ticked; archive unmounting is left unticked by default because its
		// checkbox is never selected.
		this.cachedDirectories.setSelected(true);
		this.cachedDirectories.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Cached_directories"));
		this.cachedDirectories.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.cachedDirectories.setMargin(new Insets(0, 0, 0, 0));

		// This first constraint keeps the default relative gridx and gridy, so the checkbox takes
		// the first cell; the later ones are placed explicitly in column 0, rows 1 to 3, below it.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);

		this.optionsPanel.add(this.cachedDirectories, constraints);

		this.sessionPasswords.setSelected(true);
		this.sessionPasswords.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Cached_session_passwords"));
		this.sessionPasswords.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.sessionPasswords.setMargin(new Insets(0, 0, 0, 0));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);

		this.optionsPanel.add(this.sessionPasswords, constraints);

		this.overwriteRules.setSelected(true);
		this.overwriteRules.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Session_file_overwrite_rules"));
		this.overwriteRules.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.overwriteRules.setMargin(new Insets(0, 0, 0, 0));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);

		this.optionsPanel.add(this.overwriteRules, constraints);

		this.archiveFiles.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Unmount_Archive_Files"));
		this.archiveFiles.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.archiveFiles.setMargin(new Insets(0, 0, 0, 0));

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);

		this.optionsPanel.add(this.archiveFiles, constraints);

		this.getContentPane().add(this.optionsPanel, java.awt.BorderLayout.CENTER);
		this.pack();
		// Replaces the packed preferred size with a fixed 250 by 200 window.
		this.setSize(250, 200);

		// Runs after the size is final, so the centring uses the 250 by 200 dimensions.
		WindowUtil.center(mainFrame, this);
	}

	/**
	 * Do actual clear caches.
	 * 
	 * @param sessionPasswords Clear session passwords.
	 * @param overwriteRules Clear overwrite rules.
	 * @param archiveFiles Unmount archive files.
	 */
	public static void clearCaches(boolean sessionPasswords, boolean overwriteRules, boolean archiveFiles)
	{
		// The enumeration is untyped, so each element is cast to Site below.
		Enumeration e = AppContext.getInstance().getSites().elements();

		while (e.hasMoreElements())
		{
			Site file = (Site)e.nextElement();

			if (sessionPasswords)
			{
				// Both the stored password and the one typed at the prompt are cleared, so the
				// next connection has to ask again.
				file.setPassword("");
				file.setTransientPassword(null); // the password typed at the prompt for this session
			}

			if (overwriteRules)
			{
				// Clears the session's overwrite choices and sets the cache limit to zero for this
				// site.
				file.clearSession();
				file.setCacheLimit(0);
			}
		}

		// The same reset is applied to the local site instance after the loop, outside the site
		// enumeration.
		if (overwriteRules)
		{
			LocalSite.getInstance().clearSession();
			LocalSite.getInstance().setCacheLimit(0);
		}

		if (archiveFiles)
		{
			try
			{
				DirectoryEntry.clearCache();
			}
			catch (IOException ex)
			{
				// The IOException is shown as a progress message and logged rather than rethrown,
				// so callers never see the failure as an exception.
				AppContext.getInstance().createProgress((Cancelable)null).setMessage(ex.getMessage());
				log.error(ex.getMessage());
			}
		}
	}
}
