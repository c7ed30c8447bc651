/*
 * Shows a modal properties dialog for one or more selected remote files, with a General tab for
 * basic information and permissions, a Metadata tab for headers and an S3 tab for logging and
 * requester-pay settings. The constructor takes the first item's site, initComponents builds the
 * widgets, and refreshFields picks a permission model by server type, fills the fields and may
 * start background loaders that send headers back through setMetadata. Listener objects wired in
 * initComponents call the static handlers, which read the shared fields (selectedItems, session,
 * metadataModel, readOnly). The handlers then call the directory panel directly or queue transfer
 * tasks, and most of them dispose the dialog afterwards.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import resources.bundle.StringUtil;

public final class PropertiesDialog extends JDialog
{
	/**
	 * Permission model picked in refreshFields from the server type; shown by aclPanel and handed
	 * to the permission apply or ChmodTask in save.
	 */
	Credential calculator = null;
	/**
	 * The panel that opened the dialog; the handlers cast it to RemoteDirectoryPanel or
	 * BrowserView depending on the path they take.
	 */
	Cancelable session = null;
	/**
	 * Elements are cast to RemoteFile; the first element decides the site, the icon, the link
	 * target and which metadata loader runs.
	 */
	List selectedItems = null;
	/**
	 * Node info of the first selected item; getServerItem narrows it to a Site.
	 */
	private BaseSite serverItem = null;
	/**
	 * commitMetadata applies changes through the directory panel only while this is non-null.
	 */
	MetadataOptions pendingTarget = null;
	/**
	 * Copy of the last constant header map passed to setMetadata; LinkedHashMap keeps the order in
	 * which the headers arrived.
	 */
	private Map pendingMetadata = new LinkedHashMap();
	/**
	 * Key suggestions for MetadataInputDialog; refreshFields fills it with default headers only
	 * for S3 sites.
	 */
	Map metadataLabels = new HashMap();
	/**
	 * Holds the constant, modifiable, added and removed header maps that the table shows and the
	 * commit handler sends.
	 */
	HeaderTableModel metadataModel = new HeaderTableModel();
	JPopupMenu popupMenu = null;
	MetadataTable table = new MetadataTable(metadataModel.getRowHelper(),
		metadataModel);
	/**
	 * Read by commitLogging, so it must be assigned before the logs Commit button is used.
	 */
	LoggingSettingsPanel loggingPanel = null;
	/**
	 * Bound to the root pane, two panels and the table at the end of refreshFields, and also
	 * passed to PermissionPanel.
	 */
	private DialogKeyHandler listener = new DialogKeyHandler(this);
	private CommitPermissionsAction refreshAction = new CommitPermissionsAction(this);
	/**
	 * Chooses the path in save and commitMetadata: when false, changes go straight to the
	 * directory panel; when true, they are queued as transfer tasks. commitLogging does nothing
	 * while it is true.
	 */
	boolean readOnly = false;
	private JButton calculateButton;
	private JButton logsCommitButton;
	private JButton plusButton;
	private JButton commitButton;
	private JButton editButton;
	private JButton minusButton;
	private JButton requesterCommitButton;
	/**
	 * Recursion flag for metadata commits, used on both the direct path and the queued path.
	 */
	JCheckBox applySubfoldersBox;
	JCheckBox requesterPayBox;
	private JLabel spacerLabel;
	private JLabel spacerLabel2;
	private JLabel extra1Label;
	private JLabel extra2Label;
	private JLabel iconLabel;
	private JLabel lastModifiedLabel;
	private JLabel pathLabel;
	private JLabel requesterNoteLabel;
	private JLabel sizeLabel;
	private JLabel typeLabel;
	private JPanel basicsPanel;
	private JPanel metadataTabPanel;
	private JPanel generalPanel;
	JPanel logsPanel;
	private JPanel logsButtonPanel;
	private JPanel metadataPanel;
	private JPanel applyPanel;
	private JPanel metadataButtonRow;
	private JPanel metadataButtons;
	private JPanel attributesPanel;
	JPanel requesterPanel;
	private JPanel requesterButtonPanel;
	private JPanel requesterInnerPanel;
	private JPanel s3Panel;
	private JScrollPane tableScroll;
	/**
	 * Tabs are added in the order General (0), Metadata (1), S3 (2); refreshFields relies on these
	 * indexes when it clears an icon and removes a tab.
	 */
	JTabbedPane tabs;
	private JTextField extra1Field;
	private JTextField extra2Field;
	private JTextField typeField;
	private JTextField modifiedField;
	private JTextField linkTargetField;
	JTextField sizeField;
	private JTextField pathField;
	/**
	 * Created only in refreshFields, and only outside a BrowserView session with a non-null
	 * calculator, which is why the constructor checks it for null.
	 */
	private JButton updateButton;
	/**
	 * Created in refreshFields rather than initComponents; save reads its subfolderBox.
	 */
	PermissionPanel aclPanel;
	
	static
	{ String[] ownerGroupPublic = new String[] {
			StringUtil.tran("Owner"), StringUtil.tran("Group"),
			StringUtil.tran("Public") };
		
		String[] ownerAuthPublic = new String[] {
			StringUtil.tran("Owner"), StringUtil.tran("Authenticated"),
			StringUtil.tran("Public") };
		
		String[] readWriteExecute = new String[] {
			" ", StringUtil.tran("Read"), StringUtil.tran("Write"),
			StringUtil.tran("Execute") };
		
		String[] aclRights = new String[] { " ",
			StringUtil.tran("Full Control"), StringUtil.tran("Read"),
			StringUtil.tran("Write"), StringUtil.tran("Read ACP"),
			StringUtil.tran("Write ACP") };
	}
	
	public PropertiesDialog(Cancelable directoryPanel, List selectedItems,
		boolean readOnly)
	{ super(AppContext.getInstance().getMainFrame(), StringUtil.tran("Properties"), true);
		
		this.readOnly = readOnly;
		session = directoryPanel;
		this.selectedItems = selectedItems;
		
		// An empty or null selection disposes the dialog and returns before any component exists,
		// so the dialog is left without content.
		if (this.selectedItems == null || this.selectedItems.size() <= 0)
		{ dispose();
			
			return;
		}
		else
		{ RemoteFile firstItem = (RemoteFile)this.selectedItems.get(0);
			
			BaseSite fileNodeInfo = firstItem.getNodeInfo();
			
			serverItem = fileNodeInfo;
		}
		
		// initComponents must run first because refreshFields adds to attributesPanel, tabs and
		// the table that it creates.
		this.initComponents();
		refreshFields();
		
		// In the non-pro edition, each commit button that exists is disabled and its text gets the
		// PRO_PREFIX marker.
		if (!AppContext.getInstance().proEdition)
		{ if (updateButton != null)
			{ updateButton.setEnabled(false);
				updateButton.setText(StringUtil.PRO_PREFIX +
					updateButton.getText());
			}
			
			if (commitButton != null)
			{ commitButton.setEnabled(false);
				commitButton.setText(StringUtil.PRO_PREFIX +
					commitButton.getText());
			}
			
			if (requesterCommitButton != null)
			{ requesterCommitButton.setEnabled(false);
				requesterCommitButton.setText(StringUtil.PRO_PREFIX +
					requesterCommitButton.getText());
			}
			
			if (logsCommitButton != null)
			{ logsCommitButton.setEnabled(false);
				logsCommitButton.setText(StringUtil.PRO_PREFIX +
					logsCommitButton.getText());
			}
		}
		
		// A fixed size replaces the size computed by the pack() call at the end of initComponents.
		setSize(480, 530);
		UiUtils.centerOnOwner(AppContext.getInstance().getMainFrame(), this);
	}
	
	/**
	 * Creates every widget first and then lays them out; the labels sit in column 0 of
	 * basicsPanel, and the read-only, borderless text fields sit in column 1 with a 10-pixel left
	 * inset.
	 */
	private void initComponents()
	{ tabs = new JTabbedPane();
		generalPanel = new JPanel();
		basicsPanel = new JPanel();
		typeLabel = new JLabel();
		pathLabel = new JLabel();
		sizeLabel = new JLabel();
		lastModifiedLabel = new JLabel();
		pathField = new JTextField();
		linkTargetField = new JTextField();
		sizeField = new JTextField();
		modifiedField = new JTextField();
		iconLabel = new JLabel();
		typeField = new JTextField();
		spacerLabel = new JLabel();
		extra1Label = new JLabel();
		extra1Field = new JTextField();
		spacerLabel2 = new JLabel();
		extra2Label = new JLabel();
		extra2Field = new JTextField();
		calculateButton = new JButton();
		attributesPanel = new JPanel();
		metadataTabPanel = new JPanel();
		metadataPanel = new JPanel();
		metadataButtons = new JPanel();
		metadataButtonRow = new JPanel();
		plusButton = new JButton();
		minusButton = new JButton();
		editButton = new JButton();
		applyPanel = new JPanel();
		applySubfoldersBox = new JCheckBox();
		commitButton = new JButton();
		tableScroll = new JScrollPane(table);
		s3Panel = new JPanel();
		logsPanel = new JPanel();
		logsButtonPanel = new JPanel();
		logsCommitButton = new JButton();
		requesterPanel = new JPanel();
		requesterInnerPanel = new JPanel();
		requesterPayBox = new JCheckBox();
		requesterNoteLabel = new JLabel();
		requesterButtonPanel = new JPanel();
		requesterCommitButton = new JButton();
		
		// Closing the window both disposes the dialog and notifies PropertiesWindowCloseListener,
		// which routes to closeDialog.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new PropertiesWindowCloseListener(this));
		
		generalPanel.setLayout(new BorderLayout());
		
		// Some texts come from this bundle with getString, which throws MissingResourceException
		// for an absent key; others come from StringUtil.tran.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
		
		basicsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Basics")));
		basicsPanel.setLayout(new GridBagLayout());
		
		typeLabel.setText(StringUtil.tran("Type") + ":");
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 2;
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(typeLabel, gc);
		
		pathLabel.setText(StringUtil.tran("Path") + ":");
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 3;
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(pathLabel, gc);
		
		sizeLabel.setText(StringUtil.tran("Size") + ":");
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 4;
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(sizeLabel, gc);
		
		lastModifiedLabel.setText(StringUtil.tran("Last Modified") + ":");
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 5;
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(lastModifiedLabel, gc);
		
		// pathField sits in row 2, beside the "Type:" label, and linkTargetField sits in row 3,
		// beside "Path:"; refreshFields fills them to match those positions.
		pathField.setColumns(20);
		pathField.setEditable(false);
		pathField.setBorder(null);
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(pathField, gc);
		
		linkTargetField.setColumns(20);
		linkTargetField.setEditable(false);
		linkTargetField.setBorder(null);
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(linkTargetField, gc);
		
		sizeField.setColumns(20);
		sizeField.setEditable(false);
		sizeField.setBorder(null);
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 4;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(sizeField, gc);
		
		modifiedField.setColumns(20);
		modifiedField.setEditable(false);
		modifiedField.setBorder(null);
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 5;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(modifiedField, gc);
		
		iconLabel.setText("Icon");
		// iconLabel and typeField have no explicit grid position, so GridBagLayout places them
		// relatively, ahead of the numbered rows.
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(iconLabel, gc);
		
		typeField.setColumns(20);
		typeField.setEditable(false);
		typeField.setBorder(null);
		gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(typeField, gc);
		
		// Blank label in row 1 that keeps vertical space above the type row.
		spacerLabel.setText("   ");
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(spacerLabel, gc);
		
		// The two extra rows (6 and 7) start with placeholder texts; refreshFields hides them and
		// addExtraRow reveals them with real texts.
		extra1Label.setText("Extra1:");
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 6;
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(extra1Label, gc);
		
		extra1Field.setColumns(20);
		extra1Field.setEditable(false);
		extra1Field.setBorder(null);
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 6;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(extra1Field, gc);
		
		// Blank label in row 8, below the extra rows, used as bottom padding.
		spacerLabel2.setText(" ");
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 8;
		gc.fill = GridBagConstraints.HORIZONTAL;
		basicsPanel.add(spacerLabel2, gc);
		
		extra2Label.setText("Extra2:");
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 7;
		gc.anchor = GridBagConstraints.EAST;
		basicsPanel.add(extra2Label, gc);
		
		extra2Field.setColumns(20);
		extra2Field.setEditable(false);
		extra2Field.setBorder(null);
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 7;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 2, 2);
		basicsPanel.add(extra2Field, gc);
		
		// Placed in column 2 of the size row; refreshFields hides it when a single selection
		// contains no folder.
		calculateButton.setText(bundle.getString("Calculate"));
		calculateButton.addActionListener(new PropertiesCalculateSizeListener(this));
		gc = new GridBagConstraints();
		gc.gridx = 2;
		gc.gridy = 4;
		basicsPanel.add(calculateButton, gc);
		
		generalPanel.add(basicsPanel, BorderLayout.NORTH);
		
		attributesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Attributes")));
		// Given a fixed preferred size because its content (aclPanel and the update button) is
		// only added later, in refreshFields.
		attributesPanel.setPreferredSize(new Dimension(350, 230));
		attributesPanel.setLayout(new GridBagLayout());
		generalPanel.add(attributesPanel, BorderLayout.CENTER);
		
		tabs.addTab(bundle.getString("General"), generalPanel);
		
		metadataTabPanel.setLayout(new BorderLayout());
		
		metadataPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Metadata")));
		metadataPanel.setLayout(new BorderLayout());
		
		metadataButtons.setLayout(new BorderLayout());
		
		metadataButtonRow.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		plusButton.setText("+");
		plusButton.addActionListener(new PropertiesAddMetadataListener(this));
		metadataButtonRow.add(plusButton);
		
		minusButton.setText("-");
		minusButton.addActionListener(new PropertiesRemoveMetadataListener(this));
		metadataButtonRow.add(minusButton);
		
		editButton.setText(bundle.getString("Edit"));
		editButton.addActionListener(new PropertiesEditMetadataListener(this));
		metadataButtonRow.add(editButton);
		
		metadataButtons.add(metadataButtonRow, BorderLayout.CENTER);
		
		applyPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		applySubfoldersBox.setText(bundle.getString("Apply_changes_to_subfolders"));
		applyPanel.add(applySubfoldersBox);
		
		commitButton.setText(bundle.getString("Commit"));
		commitButton.addActionListener(new PropertiesCommitMetadataListener(this));
		applyPanel.add(commitButton);
		
		metadataButtons.add(applyPanel, BorderLayout.SOUTH);
		
		metadataPanel.add(metadataButtons, BorderLayout.PAGE_END);
		metadataPanel.add(tableScroll, BorderLayout.CENTER);
		
		metadataTabPanel.add(metadataPanel, BorderLayout.CENTER);
		
		tabs.addTab(bundle.getString("Metadata"), metadataTabPanel);
		
		// One column with any number of rows, so the logs and requester-pay panels stack at equal
		// heights.
		s3Panel.setLayout(new GridLayout(0, 1));
		
		logsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Logs")));
		logsPanel.setLayout(new BorderLayout());
		
		logsButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		logsCommitButton.setText(bundle.getString("Commit"));
		logsCommitButton.addActionListener(new PropertiesCommitLoggingListener(this));
		logsButtonPanel.add(logsCommitButton);
		
		logsPanel.add(logsButtonPanel, BorderLayout.SOUTH);
		
		s3Panel.add(logsPanel);
		
		requesterPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Requester_pay")));
		requesterPanel.setLayout(new BorderLayout());
		
		requesterInnerPanel.setLayout(new GridBagLayout());
		
		requesterPayBox.setText(bundle.getString("Requester_pay"));
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(3, 3, 3, 3);
		requesterInnerPanel.add(requesterPayBox, gc);
		
		requesterNoteLabel.setText("<html><body style='width: 280px'>" + bundle.getString("NoteRequesterPay")); // wrapped: one line took the panel's width
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(3, 3, 3, 3);
		requesterInnerPanel.add(requesterNoteLabel, gc);
		
		requesterPanel.add(requesterInnerPanel, BorderLayout.CENTER);
		
		requesterButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		requesterCommitButton.setText(bundle.getString("Commit"));
		requesterCommitButton.addActionListener(new PropertiesCommitRequesterPayListener(this));
		requesterButtonPanel.add(requesterCommitButton);
		
		requesterPanel.add(requesterButtonPanel, BorderLayout.SOUTH);
		
		s3Panel.add(requesterPanel);
		
		// Tab index 2; refreshFields removes it for sites that are neither GCS nor S3.
		tabs.addTab(bundle.getString("S3"), s3Panel);
		
		getContentPane().add(tabs, BorderLayout.CENTER);
		
		pack();
	}
	
	/**
	 * Out-of-range indexes are ignored, which matters because the S3 tab may have been removed,
	 * leaving only indexes 0 and 1.
	 */
	public final void selectTab(int tabIndex)
	{ if (tabIndex >= 0 && tabIndex < tabs.getTabCount())
			tabs.setSelectedIndex(tabIndex);
	}
	
	/**
	 * Returns null for a non-Site node, which is why each isGcs/isS3/isGlacier check in
	 * refreshFields tests for null first.
	 */
	private Site getServerItem()
	{ return serverItem instanceof Site ? (Site)serverItem : null;
	}
	
	/**
	 * When not readOnly, the session must be a RemoteDirectoryPanel, because it is cast directly.
	 * Otherwise one ChmodTask per selected item shares the same calculator and recursion flag, and
	 * all tasks are queued in a single call. The dialog is disposed on both paths, and aclPanel
	 * must already exist.
	 */
	protected final void save()
	{ if (!readOnly)
			((RemoteDirectoryPanel)session).applyPermissions(selectedItems, calculator,
				aclPanel.subfolderBox.isSelected());
		else
		{ TransferTask[] transfers = new TransferTask[selectedItems.size()];
			
			for (int i = 0; i < selectedItems.size(); i++)
			{ RemoteFile srcFile = (RemoteFile)selectedItems.get(i);
				
				ChmodTask xrsrc = new ChmodTask();
				
				xrsrc.setSourceField(srcFile);
				xrsrc.dataSource = calculator;
				xrsrc.recurring = aclPanel.subfolderBox.isSelected();
				xrsrc.setSourceLimiter(session);
				
				transfers[i] = xrsrc;
			}
			
			AppContext.getInstance().getTransferQueue().addTasks(transfers);
		}
		
		dispose();
	}
	
	/**
	 * Starts by hiding the extra rows and the logs and requester panels; addExtraRow and the
	 * loaders can show them again later.
	 */
	private void refreshFields()
	{ JLabel[] labels =
		{ this.extra1Label, this.extra2Label };
		
		JTextField[] fields =
		{ this.extra1Field, this.extra2Field };
		
		for (int c = 0; c < fields.length; c++)
		{ labels[c].setVisible(false);
			fields[c].setVisible(false);
		}
		
		this.logsPanel.setVisible(false);
		this.requesterPanel.setVisible(false);
		
		RemoteFile file = (RemoteFile)selectedItems.get(0);
		
		// choose the permission model that matches the server type
		if (getServerItem() != null && getServerItem().isGcs())
			this.calculator = new GoogleStorageCredential();
		else if (getServerItem() != null && getServerItem().isS3())
		{ this.calculator = new FolderTarget();
			
			HeaderTableModel.populateDefaultHeaders(metadataLabels);
		}
		else if (file.hasPermissions())
		{ String ess;
			
			// When getUser returns null, calculator stays null, so the update button further down
			// is not created.
			if ((ess = ((FtpFile)file).getUser()) != null)
			{ try
				{ calculator = new UnixPermissions(ess);
				}
				catch (NumberFormatException ex)
				{ calculator = new UnixPermissions("---------");
				}
			}
		}
		else
			calculator = new FileEntry2();
		
		aclPanel = new PermissionPanel(calculator, true , this.listener);
		
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(3, 3, 3, 3);
		
		this.attributesPanel.add(aclPanel, gc);
		
		// Clears any icon on the Metadata tab (index 1).
		tabs.setIconAt(1, null);
		
		DateFormat fmt = GlobalOptions.getInstance().getDateTimeFormat();
		
		String firstPermPath = null;
		
		boolean diffPermPath = false;
		
		boolean browserSession = false;
		
		if (session instanceof BrowserView)
			browserSession = true;
		
		TableColumnModel columnModel = table.getColumnModel();
		
		// Preferred widths come from HeaderTableModel.columnWidths by column index, so that array
		// needs at least as many entries as the table has columns.
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{ TableColumn column = columnModel.getColumn(i);
			
			column.setPreferredWidth(HeaderTableModel.columnWidths[i]);
		}
		
		// One renderer, built from the commit button's background colour, serves the column class
		// of every column.
		HeaderCellRenderer renderer = metadataModel.createRenderer(this.commitButton.getBackground());
		
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{ this.table.setDefaultRenderer(metadataModel.getColumnClass(i), renderer);
		}
		
		tableScroll.setViewportView(table);
		
		tableScroll.getViewport().setBackground(table.getBackground());
		
		popupMenu = new JPopupMenu();
		table.addMouseListener(new MetadataTableMouseListener(this ));
		
		// The update button goes into column 2, row 2 of attributesPanel, to the right of the
		// permission panel, and runs refreshAction.
		if (!browserSession && calculator != null)
		{ updateButton = new JButton(refreshAction);
			
			gc = new GridBagConstraints();
			gc.gridx = 2;
			gc.gridy = 2;
			gc.anchor = GridBagConstraints.EAST;
			gc.insets = new Insets(3, 3, 3, 3);
			this.attributesPanel.add(updateButton, gc);
			updateButton.setText(StringUtil.tran("Commit"));
		}
		
		// For GCS and S3, the modifiable-header label reads "Added Headers" when more than one
		// item is selected and "Modifiable Headers" otherwise. A loader thread for the first item
		// then fills the table in the background.
		if (getServerItem() != null && getServerItem().isGcs())
		{ if (selectedItems.size() > 1)
				metadataModel.setModifiableLabel(StringUtil.tran("Added Headers"));
			else
				metadataModel.setModifiableLabel(StringUtil.tran("Modifiable Headers"));
			
			GcsMetadataLoader lookupThread = new GcsMetadataLoader(this, (FtpFile)file);
			
			lookupThread.start();
		}
		else if (getServerItem() != null && getServerItem().isS3())
		{ if (selectedItems.size() > 1)
				metadataModel.setModifiableLabel(StringUtil.tran("Added Headers"));
			else
				metadataModel.setModifiableLabel(StringUtil.tran("Modifiable Headers"));
			
			S3MetadataLoader s3LookupThread = new S3MetadataLoader(this, (FtpFile)file);
			
			s3LookupThread.start();
		}
		else
		{ this.metadataTabPanel.remove(this.logsPanel);
			this.metadataPanel.remove(this.metadataButtons);
			tabs.removeTabAt(2);
			
			if (getServerItem() != null && getServerItem().isGlacier())
			{ if (selectedItems.size() > 1)
					metadataModel.setModifiableLabel(StringUtil.tran("Added Headers"));
				else
					metadataModel.setModifiableLabel(StringUtil.tran("Modifiable Headers"));
				
				final FtpFile glacierFile = (FtpFile)file;
				
				String siteId = glacierFile.getNodeInfo().getId();
				
				String vaultName = null;
				
				vaultName = BaseFileSystem.getBucketName(glacierFile.getRemotePath());
				
				String objectKey = BaseFileSystem.getObjectKey(glacierFile.getRemotePath());
				
				// a vault: load its properties in the background
				if (objectKey == null)
					new GlacierMetadataLoader(this, glacierFile).start();
				else
				{ CacheEntry entry = NameFormatter.getInstance().findEntry((Site)glacierFile.getNodeInfo(), siteId, vaultName, objectKey);
					
					if (entry != null)
						this.setMetadata(entry.getHeaders(), new HashMap());
				}
			}
			else if (file.isFile())
			{ String naLabel = StringUtil.tran("Click to retrieve");
				
				if (!AppContext.getInstance().proEdition)
					naLabel = StringUtil.tran("CrossFTP Pro only");
				
				if (file.supportsExtendedChecksums())
				{ this.metadataModel.setConstantLabel(StringUtil.tran("Checksum"));
					this.metadataModel.getConstantHeaders().put("MD5", naLabel);
					this.metadataModel.getConstantHeaders().put("SHA-1", naLabel);
					this.metadataModel.getConstantHeaders().put("SHA-256", naLabel);
					this.metadataModel.getConstantHeaders().put("SHA-384", naLabel);
					this.metadataModel.getConstantHeaders().put("SHA-512", naLabel);
					this.metadataModel.getConstantHeaders().put("CRC32", naLabel);
					this.metadataModel.fireTableDataChanged();
				}
				else if ( ( (Site)file.getNodeInfo()).getProtocol() > 0 &&
					( (Site)file.getNodeInfo()).getProtocol() <= 4)
				{ this.metadataModel.setConstantLabel(StringUtil.tran("Checksum"));
					this.metadataModel.getConstantHeaders().put("MD5", naLabel);
					this.metadataModel.getConstantHeaders().put("SHA-1", naLabel);
					this.metadataModel.getConstantHeaders().put("CRC32", naLabel);
					this.metadataModel.fireTableDataChanged();
				}
			}
		}
		
		// Single selection: shows the icon and name and, when present, the modified time. The size
		// loop stops at the first folder; with no folder, the size shows as formatted text plus
		// raw bytes, e.g. a 2048-byte file shows the formatted value followed by " (2048)", and
		// Calculate is hidden.
		if (selectedItems.size() == 1)
		{ this.iconLabel.setIcon(AppContext.getInstance().getFileDisplay().getIcon(file));
			
			this.iconLabel.setText("");
			this.typeField.setText(file.getName());
			
			if (file.getModified() != null)
				this.modifiedField.setText(fmt.format(file.getModified()));
			
			boolean containsFolders = false;
			
			long totalSize = 0;
			
			for (int k = 0; k < selectedItems.size(); k++)
			{ RemoteFile srcFile = (RemoteFile)selectedItems.get(k);
				
				if (srcFile != null && srcFile.isDirectory())
				{ containsFolders = true;
					
					break;
				}
				
				totalSize = totalSize + srcFile.getSize();
			}
			
			if (!containsFolders)
			{ this.sizeField.setText(UiUtils.formatSize(totalSize) + " (" + totalSize + ")");
				this.calculateButton.setVisible(false);
			}
			
			// A browser session shows the display path only when the file has one; other sessions
			// write "Directory" or "File" into this field.
			if (browserSession)
			{ if (file.hasDisplayPath())
					this.pathField.setText(AppContext.getInstance().getFileDisplay().getDisplayPath(file));
			}
			else
				this.pathField.setText(file.isDirectory() ? StringUtil.tran("Directory")
					: StringUtil.tran("File"));
		}
		else if (selectedItems.size() > 1)
		{ int folderCount = 0;
			
			int fileCount = 0;
			
			long totalSize = 0;
			
			this.iconLabel.setIcon(AppContext.getInstance().getFileDisplay().getIcon(file));
			
			this.iconLabel.setText("");
			this.typeField.setText(StringUtil.tran("Multiple Values"));
			
			for (int k = 0; k < this.selectedItems.size(); k++)
			{ RemoteFile srcFile = (RemoteFile)selectedItems.get(k);
				
				if (srcFile.isDirectory())
					folderCount++;
				else if (srcFile.isFile())
					fileCount++;
				
				totalSize = totalSize + srcFile.getSize();
				
				if (!diffPermPath)
				{ if (firstPermPath == null)
						firstPermPath = AppContext.getInstance().getFileDisplay().getDisplayPath(srcFile);
					else if (! (firstPermPath.equals(AppContext.getInstance().getFileDisplay().getDisplayPath(srcFile))))
						diffPermPath = true;
				}
			}
			
			this.typeField.setText(fileCount + " " + StringUtil.tran("Files") + ", " +
				folderCount + " " + StringUtil.tran("Folders"));
			
			this.modifiedField.setText(StringUtil.tran("Multiple Values"));
			this.sizeField.setText(UiUtils.formatSize(totalSize));
			
			// The shared display path is shown, or Multiple_Values once any path differs; both
			// session types take the same text.
			if (!browserSession)
				this.pathField.setText( (diffPermPath) ? StringUtil.tran("Multiple_Values")
				: firstPermPath);
			else
			{ this.pathField.setText( (diffPermPath) ? StringUtil.tran("Multiple_Values")
				: firstPermPath);
			}
		}
		
		// The link target always comes from the first selected item, and an empty string stands
		// for none.
		String linkTarget = file.getLinkTarget();
		this.linkTargetField.setText( (linkTarget == null) ? "" : linkTarget);
		this.typeField.addMouseListener(new TextPopupListener2(typeField));
		this.modifiedField.addMouseListener(new TextPopupListener2(modifiedField));
		this.linkTargetField.addMouseListener(new TextPopupListener2(linkTargetField));
		this.sizeField.addMouseListener(new TextPopupListener2(sizeField));
		this.pathField.addMouseListener(new TextPopupListener2(pathField));
		
		// Binds the key handler with the same argument (1) on the root pane, both tab panels and
		// the table, so the same keys work wherever focus sits.
		BaseAction.bind(getRootPane(),
			listener, 1);
		
		BaseAction.bind(this.generalPanel,
			listener, 1);
		
		BaseAction.bind(this.metadataTabPanel,
			listener, 1);
		
		BaseAction.bind(this.table, listener,
			1);
	}
	
	public final void close()
	{ dispose();
	}
	
	/**
	 * Fills the first hidden extra row and stops there. With both rows already visible, the call
	 * does nothing, so a third key/value pair is dropped.
	 */
	protected final void addExtraRow(String keyStr, String valueStr)
	{ JLabel[] labels =
		{ this.extra1Label, this.extra2Label };
		
		JTextField[] fields =
		{ this.extra1Field, this.extra2Field };
		
		for (int c = 0; c < fields.length; c++)
		{ if (fields[c].isVisible())
				continue;
			
			labels[c].setText(keyStr);
			labels[c].setVisible(true);
			fields[c].setText(valueStr);
			fields[c].setVisible(true);
			
			break;
		}
	}
	
	/**
	 * Any previous headers are dropped first. A null constant map counts as empty, but
	 * modifiableHeaders must be non-null for putAll. Constant keys that also appear as modifiable
	 * are removed from the constant set, e.g. constant {A=1,B=2} with modifiable {B=3} shows A=1
	 * as constant and B=3 as modifiable, while pendingMetadata still holds both A and B.
	 */
	public final void setMetadata(Map constantHeaders, Map modifiableHeaders)
	{ this.pendingMetadata.clear();
		this.metadataModel.clearHeaders();
		
		if (constantHeaders == null)
			constantHeaders = new HashMap();
		
		this.pendingMetadata.putAll(constantHeaders);
		this.metadataModel.getModifiableHeaders().putAll(modifiableHeaders);
		this.metadataModel.getConstantHeaders().putAll(pendingMetadata);
		
		for (Iterator iterator = metadataModel.getModifiableHeaders().keySet().iterator(); iterator.hasNext();)
		{ metadataModel.getConstantHeaders().remove(iterator.next());
		}
		this.metadataModel.fireTableDataChanged();
	}
	
	/**
	 * Called from PropertiesWindowCloseListener when the window closes.
	 */
	static void closeDialog(PropertiesDialog dialog, WindowEvent event)
	{ dialog.dispose();
	}
	
	/**
	 * Collects the non-null selected items and shows the progress dialog before the count starts.
	 * A RemoteDirectoryPanel session runs the count through its directory model. Any other session
	 * is cast to BrowserView, and the counter is marked virtual when the first item is a
	 * VirtualFile.
	 */
	static void calculateSize(PropertiesDialog dialog, ActionEvent event)
	{ List files = new ArrayList();
		
		for (int i = 0; i < dialog.selectedItems.size(); i++)
		{ RemoteFile item = (RemoteFile)dialog.selectedItems.get(i);
			
			if (item != null)
				files.add(item);
		}
		
		SizeCounter counter = new SizeCounter();
		
		SizeProgressDialog progressDialog = new SizeProgressDialog(dialog, counter);
		
		progressDialog.setVisible(true);
		
		if (dialog.session instanceof RemoteDirectoryPanel)
		{ ((RemoteDirectoryPanel)dialog.session).getDirectoryModel().runOperation(files, counter, progressDialog, true);
			
			return;
		}
		
		if (files.size() > 0 && files.get(0) instanceof VirtualFile)
			counter.setVirtual(true);
		
		((BrowserView)dialog.session).fileModel.performOperation(files, counter, progressDialog);
	}
	
	/**
	 * A null key from the input dialog means nothing was entered, and nothing changes. Adding a
	 * key that is already in the added map replaces its value.
	 */
	static void addMetadata(PropertiesDialog dialog, ActionEvent event)
	{ MetadataInputDialog input = new MetadataInputDialog(dialog, StringUtil.tran("Input Metadata"), dialog.metadataLabels);
		
		input.setVisible(true);
		
		if (input.key != null)
		{ dialog.metadataModel.getAddedHeaders().put(input.key, input.value);
			dialog.metadataModel.fireTableRowsInserted(dialog.table.getRowCount(), dialog.table.getRowCount());
		}
	}
	
	/**
	 * With no row selected, getSelectedRow returns -1, and that value goes to removeHeader
	 * unchanged.
	 */
	static void removeMetadata(PropertiesDialog dialog, ActionEvent event)
	{ int selectedRow = dialog.table.getSelectedRow();
		
		dialog.metadataModel.removeHeader(dialog, selectedRow);
	}
	
	/**
	 * Modifiable rows open a prefilled input dialog. The result moves into the added map and is
	 * removed from the modifiable map under the key that the dialog returns. Other rows start
	 * in-place editing of the value column when it is editable and no edit is already running.
	 */
	static void editMetadata(PropertiesDialog dialog, ActionEvent event)
	{ int selectedRow = dialog.table.getSelectedRow();
		
		String key = (String)dialog.table.getValueAt(selectedRow, 0);
		
		// existing headers are edited in a dialog, added ones in place
		if (dialog.metadataModel.isModifiableRow(selectedRow))
		{ MetadataInputDialog input = new MetadataInputDialog(dialog, StringUtil.tran("Input Metadata"), dialog.metadataLabels);
			
			input.setKey(key);
			input.setValue((String)dialog.metadataModel.getModifiableHeaders().get(key));
			input.setVisible(true);
			
			if (input.key != null)
			{ dialog.metadataModel.getAddedHeaders().put(input.key, input.value);
				dialog.metadataModel.getModifiableHeaders().remove(input.key);
				dialog.metadataModel.fireTableDataChanged();
			}
			
			return;
		}
		
		if (dialog.table.isCellEditable(selectedRow, 1) && !dialog.table.isEditing())
			dialog.table.editCellAt(selectedRow, 1);
	}
	
	/**
	 * When not readOnly, builds a confirmation text that lists removed keys first and then added
	 * key=value pairs, e.g. "    x-a" under the remove heading and "    x-b=1" under the add
	 * heading. Changes are applied only on Yes, with pendingTarget set and a non-empty selection.
	 * If nothing changed or the user declines, nothing is applied, but the dialog is still
	 * disposed.
	 */
	static void commitMetadata(PropertiesDialog dialog, ActionEvent event)
	{ if (!dialog.readOnly)
		{ String message = "";
			
			if (dialog.metadataModel.getRemovedHeaders().size() > 0)
			{ String text = message + StringUtil.tran("Remove the following Metadata keys") + ":\n";
				
				for (Map.Entry entry : (Set<Map.Entry>)dialog.metadataModel.getRemovedHeaders().entrySet())
				{ text = text + "    " + entry.getKey() + "\n";
				}
				
				message = text + "\n";
			}
			
			if (dialog.metadataModel.getAddedHeaders().size() > 0)
			{ message = message + StringUtil.tran("Add_Update_the_following_Metadata_keys") + ":\n";
				
				for (Map.Entry entry : (Set<Map.Entry>)dialog.metadataModel.getAddedHeaders().entrySet())
				{ message = message + "    " + entry.getKey() + "=" + entry.getValue() + "\n";
				}
			}
			
			if (!message.equals("")
				&& JOptionPane.showConfirmDialog(dialog, message, StringUtil.tran("Confirm"),
					JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION
				&& dialog.pendingTarget != null && dialog.selectedItems.size() > 0)
				((RemoteDirectoryPanel)dialog.session).applyMetadata(dialog.selectedItems,
					dialog.metadataModel.getRemovedHeaders(), dialog.metadataModel.getAddedHeaders(),
					dialog.pendingTarget, dialog.selectedItems.size() == 1,
					dialog.applySubfoldersBox.isSelected());
		}
		else
		{ TransferTask[] transfers = new TransferTask[dialog.selectedItems.size()];
			
			for (int i = 0; i < dialog.selectedItems.size(); i++)
			{ RemoteFile srcFile = (RemoteFile)dialog.selectedItems.get(i);
				
				KeyValueQuery task = new KeyValueQuery();
				
				task.setSourceField(srcFile);
				task.keyValues.putAll(dialog.metadataModel.getAddedHeaders());
				task.rangeValues.putAll(dialog.metadataModel.getRemovedHeaders());
				task.recursive = dialog.applySubfoldersBox.isSelected();
				task.setSourceLimiter(dialog.session);
				
				transfers[i] = task;
			}
			
			AppContext.getInstance().getTransferQueue().addTasks(transfers);
		}
		
		dialog.dispose();
	}
	
	/**
	 * Does nothing, and leaves the dialog open, when readOnly is true. With logging enabled, the
	 * target bucket comes from the combo or falls back to panel.bucketName. An empty prefix
	 * colours the field and throws, so nothing is applied and the dialog stays open. A site that
	 * is neither S3 nor GCS gives a null config.
	 */
	static void commitLogging(PropertiesDialog dialog, ActionEvent event)
	{ if (!dialog.readOnly)
		{ LoggingSettingsPanel panel = dialog.loggingPanel;
			
			LoggingConfig config;
			
			if (panel.loggingCheckBox.isSelected())
			{ String targetBucket = (String)panel.bucketCombo.getSelectedItem();
				
				if (targetBucket == null)
					targetBucket = panel.bucketName;
				
				if (panel.prefixField.getText().trim().equals(""))
				{ panel.prefixField.setBackground(AppContext.errorBackground);
					
					throw new RuntimeException("Prefix is empty");
				}
				
				LoggingConfig enabledConfig = null;
				
				if (panel.site.isS3())
					enabledConfig = new S3LoggingConfig(targetBucket, panel.prefixField.getText().trim());
				else if (panel.site.isGcs())
					enabledConfig = new GcsLoggingConfig(targetBucket, panel.prefixField.getText().trim());
				
				config = enabledConfig;
			}
			else
				config = panel.site.isS3() ? new S3LoggingConfig()
					: panel.site.isGcs() ? new GcsLoggingConfig() : null;
			
			((RemoteDirectoryPanel)dialog.session).applyLogging(dialog.loggingPanel.bucketName, config, true);
			
			dialog.dispose();
		}
	}
	
	/**
	 * Works on the first selected item only, and the thread does the commit; this handler does not
	 * dispose the dialog.
	 */
	static void commitRequesterPay(PropertiesDialog dialog, ActionEvent event)
	{ FtpFile file = (FtpFile)dialog.selectedItems.get(0);
		
		RequesterPayCommitThread commitThread = new RequesterPayCommitThread(dialog, file);
		
		commitThread.start();
	}
}
