/*
 * Builds a non-modal Swing dialog that compares a left and a right directory, lists the compared
 * file pairs in a table with an action for each, and turns those pairs into transfer queue items.
 * The constructor lays out the path, filter, option and status controls. It then either fills the
 * paths from the two file panels' current directories or restores the settings stored in a given
 * DownloadTask. Preview packs the controls into a fresh FolderSync through saveSettings, makes it
 * currentSettings and starts one ScanThread per side; notifyFinished later refreshes the table,
 * counts and buttons on the event thread. Row edits go through updateRowAction and
 * applyActionToSelection, which keep queueModel's per-action counts in step. The static methods at
 * the end take the dialog as an argument and work on its package-visible fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SyncDialog extends JDialog implements SyncListener {

	private static Log log = LogFactory.getLog(SyncDialog.class);

	/**
	 * Seven column labels, mirrored around the middle "<=>" entry; createTable uses this array's
	 * length as the number of columns it sizes, pairing each index with columnWidths.
	 */
	public static final String[] operatorLabels = new String[] { AppContext.LABEL_LEFT_ONLY, AppContext.LABEL_RIGHT_ONLY, AppContext.LABEL_DIFFERENT, "<=>", AppContext.LABEL_DIFFERENT,
			AppContext.LABEL_RIGHT_ONLY, AppContext.LABEL_LEFT_ONLY };

	/**
	 * Index order matters: 0 Days, 1 Hours, 2 Minutes is the order applyTimeFilter maps to
	 * Calendar fields and the order saved as the limit unit.
	 */
	private static String[] timeUnitLabels = new String[] { StringUtil.tran("Days"), StringUtil.tran("Hours"), StringUtil.tran("Minutes") };

	/**
	 * Preferred pixel width per table column, indexed like operatorLabels; it needs at least as
	 * many entries as operatorLabels, or the sizing loop in createTable runs past its end.
	 */
	private static int[] columnWidths = { 175, 75, 130, 20, 130, 75, 150 };

	public static final BevelBorder tableBorder = new CustomBevelBorder(BevelBorder.RAISED);

	FilePanel leftSite = null;

	FilePanel rightSite = null;

	/**
	 * Session of the most recent Preview; stays null until then, and its cancelled and running
	 * flags drive updateButtonStates.
	 */
	FolderSync currentSettings = null;

	/**
	 * Holds the compared pairs and their per-action counts; the table model, summary, filters,
	 * report and queue creation all read this one instance.
	 */
	SyncListModel queueModel = new SyncListModel();

	JTable table = null;

	private SessionRenderer cellRenderer = null;

	JPopupMenu popupMenu = null;

	private JScrollPane scrollPane = null;

	/**
	 * Task being edited, or null when the dialog works on the panels' current directories; it
	 * decides how saveSettings resolves the typed paths and where queued items go.
	 */
	DownloadTask existingItem = null;

	/**
	 * Row after which selectNextMatchingRow resumes its search; -1 makes the search start at row
	 * 0.
	 */
	int lastFoundRow = -1;

	private ButtonGroup directionGroup;

	private JButton closeButton;

	private JButton helpButton;

	private JButton previewButton;

	private JButton queueSettingsButton;

	private JButton goButton;

	private JButton thirdActionButton;

	private JButton firstActionButton;

	private JButton secondActionButton;

	private JButton fourthActionButton;

	JButton leftBrowseButton;

	private JButton stopButton;

	private JButton synchronizeButton;

	JButton rightBrowseButton;

	private JCheckBox caseSensitiveBox;

	private JCheckBox compareContentBox;

	JCheckBox deleteUnnecessaryBox;

	private JCheckBox followSymbolicLinkBox;

	JCheckBox ignoreDateBox;

	private JCheckBox lastModifiedBox;

	private JCheckBox includeSubDirectoriesBox;

	JComboBox directoryCombo;

	private JComboBox excludeCombo;

	private JComboBox includeCombo;

	JComboBox sourceCombo;

	JComboBox leftPathCombo;

	JComboBox rightPathCombo;

	private JComboBox timeUnitCombo;

	private JLabel directoryLabel;

	private JLabel excludeLabel;

	private JLabel includeLabel;

	private JLabel statusLabel;

	private JPanel actionPanel;

	private JPanel tablePanel;

	private JPanel pathPanel;

	private JPanel lastModifiedPanel;

	private JPanel operatorPanel;

	private JPanel howToSyncPanel;

	private JPanel directionPanel;

	private JPanel centerPanel;

	private JPanel filtersPanel;

	private JPanel optionsPanel;

	private JPanel buttonPanel;

	private JPanel previewPanel;

	private JPanel goPanel;

	private JPanel directoryPanel;

	private JPanel leftPathPanel;

	private JPanel statusPanel;

	private JPanel rightPathPanel;

	private JPanel topPanel;

	private JPanel whatToSyncPanel;

	JSpinner timeSpinner;

	private JToggleButton equalRadio;

	private JToggleButton lessRadio;

	JToggleButton leftToRightRadio;

	private JToggleButton bothWaysRadio;

	private JToggleButton greaterRadio;

	JToggleButton rightToLeftRadio;

	private JToggleButton notEqualRadio;

	/**
	 * Creates the dialog to synchronize the directories of the two file panels.
	 *
	 * @param parentFrame
	 *            the parent frame
	 * @param downloadTask
	 *            an existing sync task to edit, or null
	 * @param isForDownload
	 *            not used
	 */
	public SyncDialog(final JFrame parentFrame, DownloadTask downloadTask, boolean isForDownload) {

		// The last argument false makes the dialog non-modal, so the parent frame keeps taking
		// input while it is open.
		super(parentFrame, StringUtil.tran("Synchronize Directories"), false);
		existingItem = downloadTask;
		directionGroup = new ButtonGroup();

		/* ----------------------------
		 * | TOP PANEL
		 * ----------------------------
		 */
		topPanel = new JPanel();

		directoryPanel = new JPanel();
		directoryCombo = new JComboBox();
		directoryLabel = new JLabel();

		goPanel = new JPanel();
		goButton = new JButton();

		sourceCombo = new JComboBox();

		centerPanel = new JPanel();

		filtersPanel = new JPanel();
		lastModifiedPanel = new JPanel();
		lastModifiedBox = new JCheckBox();
		timeSpinner = new JSpinner();
		timeUnitCombo = new JComboBox();

		operatorPanel = new JPanel();
		greaterRadio = new JToggleButton();
		lessRadio = new JToggleButton();
		equalRadio = new JToggleButton();
		notEqualRadio = new JToggleButton();

		buttonPanel = new JPanel();
		synchronizeButton = new JButton();
		closeButton = new JButton();
		queueSettingsButton = new JButton();

		optionsPanel = new JPanel();
		previewPanel = new JPanel();
		helpButton = new JButton();
		previewButton = new JButton();
		stopButton = new JButton();

		whatToSyncPanel = new JPanel();
		includeLabel = new JLabel();
		excludeCombo = new JComboBox();
		excludeLabel = new JLabel();
		includeCombo = new JComboBox();
		includeSubDirectoriesBox = new JCheckBox();
		followSymbolicLinkBox = new JCheckBox();

		howToSyncPanel = new JPanel();
		ignoreDateBox = new JCheckBox();
		deleteUnnecessaryBox = new JCheckBox();
		caseSensitiveBox = new JCheckBox();
		directionPanel = new JPanel();
		leftToRightRadio = new JToggleButton();
		rightToLeftRadio = new JToggleButton();
		bothWaysRadio = new JToggleButton();
		compareContentBox = new JCheckBox();

		pathPanel = new JPanel();
		leftPathPanel = new JPanel();
		leftPathCombo = new JComboBox();
		leftBrowseButton = new JButton();

		rightPathPanel = new JPanel();
		rightPathCombo = new JComboBox();
		rightBrowseButton = new JButton();

		/* ----------------------------
		 * | TABLE PANEL
		 * ----------------------------
		 */
		tablePanel = new JPanel();

		/* ----------------------------
		 * | STATUS PANEL
		 * ----------------------------
		 */
		statusPanel = new JPanel();
		statusLabel = new JLabel();
		actionPanel = new JPanel();
		firstActionButton = new JButton();
		secondActionButton = new JButton();
		thirdActionButton = new JButton();
		fourthActionButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window disposes the dialog; the extra listener is registered on top of that
		// default behaviour.
		addWindowListener(new SyncWindowCloseListener(this));

		/* ----------------------------
		 * | TOP PANEL
		 * ----------------------------
		 */
		topPanel.setLayout(new BorderLayout());

		directoryPanel.setLayout(new BorderLayout());
		directoryCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		directoryCombo.addActionListener(new SyncDirectoryComboListener(this));
		directoryPanel.add(directoryCombo, BorderLayout.CENTER);

		// Labels are read from this bundle by key; a key missing from it throws
		// MissingResourceException while the dialog is being built.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
		directoryLabel.setText(bundle.getString("Directory"));
		directoryLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		directoryPanel.add(directoryLabel, BorderLayout.WEST);

		goPanel.setLayout(new BorderLayout());
		goButton.setText("GO");
		goButton.addActionListener(new SyncSearchGoListener(this));
		goPanel.add(goButton, BorderLayout.EAST);

		sourceCombo.setEditable(true);
		sourceCombo.setPreferredSize(new java.awt.Dimension(180, 23));
		goPanel.add(sourceCombo, BorderLayout.WEST);

		directoryPanel.add(goPanel, BorderLayout.EAST);
		topPanel.add(directoryPanel, BorderLayout.SOUTH);

		centerPanel.setLayout(new BorderLayout());
		filtersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Filters")));
		filtersPanel.setLayout(new BorderLayout());

		lastModifiedBox.setText(bundle.getString("Last_Modified_in"));
		lastModifiedBox.setMargin(new Insets(0, 0, 0, 0));
		lastModifiedBox.addActionListener(new SyncLastModifiedListener(this));
		lastModifiedPanel.add(lastModifiedBox);

		// Range 1 to Integer.MAX_VALUE in steps of 1, so the date limit amount is never zero or
		// negative; the spinner stays disabled until the Last_Modified_in box is checked.
		timeSpinner.setModel(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		timeSpinner.setEnabled(false);
		timeSpinner.setMinimumSize(new Dimension(40, 20));
		timeSpinner.setPreferredSize(new Dimension(40, 20));
		timeSpinner.setValue(new Integer(1));
		timeSpinner.addChangeListener(new SyncTimeSpinnerListener(this));
		lastModifiedPanel.add(timeSpinner);

		timeUnitCombo.setModel(new DefaultComboBoxModel<>(timeUnitLabels));
		timeUnitCombo.setEnabled(false);
		timeUnitCombo.addActionListener(new SyncTimeUnitListener(this));
		lastModifiedPanel.add(timeUnitCombo);
		filtersPanel.add(lastModifiedPanel, BorderLayout.CENTER);

		operatorPanel.setLayout(new GridBagLayout());
		// All four comparison toggles start selected, so applyTimeFilter first passes false for
		// each of its four hide flags; they are not in a ButtonGroup and toggle independently.
		greaterRadio.setSelected(true);
		greaterRadio.setText(">");
		greaterRadio.setIconTextGap(0);
		greaterRadio.addActionListener(new SyncGreaterRadioListener(this));
		// Grid columns 0 to 3 in row 0 place the four toggles side by side with no padding.
		operatorPanel.add(greaterRadio, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		lessRadio.setSelected(true);
		lessRadio.setText("<");
		lessRadio.setIconTextGap(0);
		lessRadio.addActionListener(new SyncLessRadioListener(this));
		operatorPanel.add(lessRadio, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		equalRadio.setSelected(true);
		equalRadio.setText("=");
		equalRadio.setIconTextGap(0);
		equalRadio.addActionListener(new SyncEqualRadioListener(this));
		operatorPanel.add(equalRadio, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		notEqualRadio.setSelected(true);
		notEqualRadio.setText("!=");
		notEqualRadio.setIconTextGap(0);
		notEqualRadio.addActionListener(new SyncNotEqualRadioListener(this));
		operatorPanel.add(notEqualRadio, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		filtersPanel.add(operatorPanel, BorderLayout.NORTH);
		centerPanel.add(filtersPanel, BorderLayout.CENTER);

		// Grid rows: Synchronize in row 0, Queue_Settings in row 1, Close in row 3.
		buttonPanel.setLayout(new GridBagLayout());

		synchronizeButton.setIcon(null);
		synchronizeButton.setText(bundle.getString("Synchronize"));
		synchronizeButton.addActionListener(new SyncAddToQueueListener(this));
		buttonPanel.add(synchronizeButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		closeButton.setText(bundle.getString("Close"));
		closeButton.addActionListener(new SyncCloseListener(this));
		buttonPanel.add(closeButton, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		queueSettingsButton.setText(bundle.getString("Queue_Settings"));
		queueSettingsButton.addActionListener(new SyncQueueSettingsListener(this));
		buttonPanel.add(queueSettingsButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		centerPanel.add(buttonPanel, BorderLayout.EAST);

		optionsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
		optionsPanel.setLayout(new BorderLayout());

		previewPanel.setLayout(new GridBagLayout());

		helpButton.setText(bundle.getString("help"));
		helpButton.addActionListener(new SyncHelpListener(this));
		previewPanel.add(helpButton, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		previewButton.setText(bundle.getString("Preview"));
		previewButton.addActionListener(new SyncPreviewListener(this));
		// RELATIVE places Preview after the last cell added, which here is the help button in row
		// 2; Stop sits in row 1.
		previewPanel.add(previewButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(3, 3, 3, 3), 0, 0));

		stopButton.setText(bundle.getString("Stop"));
		stopButton.addActionListener(new SyncStopListener(this));
		previewPanel.add(stopButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		optionsPanel.add(previewPanel, BorderLayout.EAST);

		whatToSyncPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("What_to_Sync")));
		whatToSyncPanel.setLayout(new GridBagLayout());

		includeLabel.setText(bundle.getString("Include"));
		whatToSyncPanel.add(includeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		excludeCombo.setEditable(true);
		excludeCombo.setPreferredSize(new java.awt.Dimension(90, 22));
		whatToSyncPanel.add(excludeCombo, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		excludeLabel.setText(bundle.getString("Exclude"));
		whatToSyncPanel.add(excludeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		includeCombo.setEditable(true);
		includeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "**/**" }));
		includeCombo.setPreferredSize(new java.awt.Dimension(90, 22));
		whatToSyncPanel.add(includeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		includeSubDirectoriesBox.setText(bundle.getString("Include_Sub_Directories"));
		includeSubDirectoriesBox.setMargin(new Insets(0, 0, 0, 0));
		whatToSyncPanel.add(includeSubDirectoriesBox,
				new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		followSymbolicLinkBox.setText(bundle.getString("Follow_Symbolic_Link"));
		followSymbolicLinkBox.setMargin(new Insets(0, 0, 0, 0));
		whatToSyncPanel.add(followSymbolicLinkBox,
				new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		optionsPanel.add(whatToSyncPanel, BorderLayout.WEST);

		howToSyncPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("How_to_Sync")));
		howToSyncPanel.setLayout(new GridBagLayout());

		// Checked by default; saveSettings stores this box as the includeDirs flag and the
		// constructor restores it from the same flag.
		ignoreDateBox.setSelected(true);
		ignoreDateBox.setText(bundle.getString("Ignore_Date"));
		ignoreDateBox.setMargin(new Insets(0, 0, 0, 0));
		ignoreDateBox.addActionListener(new SyncIgnoreDateListener(this));
		howToSyncPanel.add(ignoreDateBox, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 9, 3, 3), 0, 0));

		deleteUnnecessaryBox.setText(bundle.getString("Delete_Unnecessary_Files"));
		deleteUnnecessaryBox.setMargin(new Insets(0, 0, 0, 0));
		deleteUnnecessaryBox.addActionListener(new SyncDeleteUnnecessaryListener(this));
		howToSyncPanel.add(deleteUnnecessaryBox, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 9, 3, 3), 0, 0));

		caseSensitiveBox.setSelected(true);
		caseSensitiveBox.setText(bundle.getString("Case_Sensitive"));
		caseSensitiveBox.setMargin(new Insets(0, 0, 0, 0));
		howToSyncPanel.add(caseSensitiveBox, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 9, 3, 3), 0, 0));

		directionPanel.setLayout(new GridBagLayout());
		// Only the three direction toggles share directionGroup, so exactly one direction is
		// selected at a time.
		directionGroup.add(leftToRightRadio);
		leftToRightRadio.setSelected(true);
		leftToRightRadio.setText(bundle.getString("Left_to_Right"));
		leftToRightRadio.addActionListener(new SyncLeftToRightDirectionListener(this));
		directionPanel.add(leftToRightRadio, new GridBagConstraints());

		directionGroup.add(rightToLeftRadio);
		rightToLeftRadio.setText(bundle.getString("Right_to_Left"));
		rightToLeftRadio.addActionListener(new SyncRightToLeftDirectionListener(this));
		directionPanel.add(rightToLeftRadio, new GridBagConstraints());

		directionGroup.add(bothWaysRadio);
		bothWaysRadio.setText("<->");
		// No listener is attached to the both-ways toggle here, unlike the other two direction
		// toggles.
		directionPanel.add(bothWaysRadio, new GridBagConstraints());
		howToSyncPanel.add(directionPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(3, 9, 3, 3), 0, 0));

		compareContentBox.setText(bundle.getString("Compare_content"));
		howToSyncPanel.add(compareContentBox, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 9, 3, 3), 0, 0));
		optionsPanel.add(howToSyncPanel, BorderLayout.CENTER);

		centerPanel.add(optionsPanel, BorderLayout.WEST);
		topPanel.add(centerPanel, BorderLayout.CENTER);

		pathPanel.setLayout(new BorderLayout());

		leftPathPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		leftPathPanel.setLayout(new BorderLayout());

		leftPathCombo.setEditable(true);
		leftPathCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		leftPathCombo.setPreferredSize(new java.awt.Dimension(380, 24));
		leftPathPanel.add(leftPathCombo, BorderLayout.CENTER);

		leftBrowseButton.setText("...");
		leftBrowseButton.addActionListener(new SyncLeftBrowseListener(this));
		leftPathPanel.add(leftBrowseButton, BorderLayout.EAST);
		pathPanel.add(leftPathPanel, BorderLayout.WEST);

		rightPathPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		rightPathPanel.setLayout(new BorderLayout());

		rightPathCombo.setEditable(true);
		rightPathCombo.setPreferredSize(new java.awt.Dimension(350, 24));
		rightPathPanel.add(rightPathCombo, BorderLayout.CENTER);

		rightBrowseButton.setText("...");
		rightBrowseButton.addActionListener(new SyncRightBrowseListener(this));
		rightPathPanel.add(rightBrowseButton, BorderLayout.EAST);
		pathPanel.add(rightPathPanel, BorderLayout.CENTER);

		topPanel.add(pathPanel, BorderLayout.NORTH);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		/* ----------------------------
		 * | TABLE PANEL
		 * ----------------------------
		 */
		tablePanel.setLayout(new BorderLayout());
		getContentPane().add(tablePanel, BorderLayout.CENTER);

		/* ----------------------------
		 * | STATUS PANEL
		 * ----------------------------
		 */
		statusPanel.setLayout(new BorderLayout());
		statusLabel.setText("Status");
		statusPanel.add(statusLabel, BorderLayout.CENTER);

		// The FlowLayout ignores the BorderLayout constraints passed below, so the four counter
		// buttons line up left to right in the order they are added.
		actionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		firstActionButton.setIcon(AppContext.ICON_LEFT);
		firstActionButton.addActionListener(new SyncFilterToLeftListener(this));
		actionPanel.add(firstActionButton, BorderLayout.WEST);

		secondActionButton.setIcon(AppContext.ICON_RIGHT);
		secondActionButton.addActionListener(new SyncFilterToRightListener(this));
		actionPanel.add(secondActionButton, BorderLayout.CENTER);

		thirdActionButton.setIcon(AppContext.ICON_REVERSE);
		thirdActionButton.addActionListener(new SyncFilterDeleteListener(this));
		actionPanel.add(thirdActionButton, BorderLayout.EAST);

		fourthActionButton.setIcon(AppContext.ICON_NOT_EQUAL);
		// This conflict counter button gets no action listener; its text is set by refreshSummary.
		actionPanel.add(fourthActionButton, BorderLayout.EAST);
		statusPanel.add(actionPanel, BorderLayout.EAST);

		getContentPane().add(statusPanel, BorderLayout.SOUTH);
		// Packs the layout before the table exists; setSize at the end of the constructor replaces
		// the packed size.
		pack();

		/* ----------------------------
		 * | INITIALIZATION
		 * ----------------------------
		 */
		leftSite = (FilePanel) AppContext.getInstance().getLeftPanel();
		rightSite = (FilePanel) AppContext.getInstance().getRightPanel();

		// if it is launched from file panel, fill in the combo boxes of the paths with the current directories for both file panels (the left and right)
		if (existingItem == null) {
			// A null current directory makes populatePathCombo disable that side's combo, browse
			// button, Preview and Synchronize.
			populatePathCombo(leftSite.getCurrentDirectory(), leftPathCombo, leftBrowseButton);
			populatePathCombo(rightSite.getCurrentDirectory(), rightPathCombo, rightBrowseButton);
		}

		// Icons replace the text labels set during layout, so the toggles end up icon-only.
		lessRadio.setIcon(AppContext.ICON_LEFT);
		lessRadio.setText("");
		greaterRadio.setIcon(AppContext.ICON_RIGHT);
		greaterRadio.setText("");
		equalRadio.setIcon(AppContext.ICON_EQUAL);
		equalRadio.setText("");
		notEqualRadio.setIcon(AppContext.ICON_NOT_EQUAL);
		notEqualRadio.setText("");

		// createTable assigns the table field, so it has to run before the listeners below are
		// attached to the table.
		createTable();
		table.addMouseListener(new TableClickListener(this));
		table.getSelectionModel().addListSelectionListener(new SyncTableSelectionListener(this));

		table.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
		scrollPane = new JScrollPane(table);
		scrollPane.setComponentOrientation(AppContext.getInstance().getFrame().getComponentOrientation());
		scrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());

		// create a custom tool bar border
		BevelBorder toolbarBorder = new BevelBorder(BevelBorder.LOWERED, UIManager.getColor("ToolBar.highlight"), UIManager.getColor("ToolBar.background"),
				UIManager.getColor("ToolBar.darkShadow"), UIManager.getColor("ToolBar.shadow"));
		// A lowered bevel built from the look and feel's tool bar colours frames the table.
		scrollPane.setBorder(toolbarBorder);
		scrollPane.addComponentListener(new SyncScrollPaneResizeListener(this));

		// create the popup menu
		popupMenu = new JPopupMenu();

		// add actions to the menu
		popupMenu.add(new DefaultDirectionAction(this));
		// Popup actions get the dialog itself so they can reach the table, queue model and row
		// editing methods.
		popupMenu.add(new RemoveSelectionAction(this));
		popupMenu.add(new LeftToRightAction(this));
		popupMenu.add(new RightToLeftAction(this));
		popupMenu.add(new ReverseDirectionAction(this));
		popupMenu.addSeparator();
		popupMenu.add(new ViewSideAction(this, true));
		popupMenu.add(new ViewSideAction(this, false));
		popupMenu.addSeparator();
		popupMenu.add(new ViewReportAction(this));
		// register the popup listener for the whole table
		PopupMouseListener2 popupListener = new PopupMouseListener2(this);
		// The same popup listener is registered on the table and on the scroll pane, so mouse
		// events over either one reach it.
		table.addMouseListener(popupListener);
		scrollPane.addMouseListener(popupListener);
		tablePanel.add(scrollPane, BorderLayout.CENTER);

		// set up the go button
		goButton.setIcon(AppContext.ICON_GO);
		// The GO button shows an icon instead of its "GO" text once set up.
		WindowUtil.setupButton(goButton);

		// key listener of the search combo and text popup menus for the editable combo boxes
		sourceCombo.getEditor().getEditorComponent().addKeyListener(new SyncSearchKeyListener(this));
		// Each editable combo's editor component gets its own text popup listener bound to that
		// editor.
		leftPathCombo.getEditor().getEditorComponent().addMouseListener(new TextPopupListener2(leftPathCombo.getEditor().getEditorComponent()));
		rightPathCombo.getEditor().getEditorComponent().addMouseListener(new TextPopupListener2(rightPathCombo.getEditor().getEditorComponent()));
		includeCombo.getEditor().getEditorComponent().addMouseListener(new TextPopupListener2(includeCombo.getEditor().getEditorComponent()));
		excludeCombo.getEditor().getEditorComponent().addMouseListener(new TextPopupListener2(excludeCombo.getEditor().getEditorComponent()));
		sourceCombo.getEditor().getEditorComponent().addMouseListener(new TextPopupListener2(sourceCombo.getEditor().getEditorComponent()));

		previewButton.requestFocus();

		// if an existing task is passed, restore the synchronization task parameters before showing the dialog
		if (existingItem != null) {
			// A task with no session gets a new one, so the restore code below always has an
			// object to read and the task keeps it.
			FolderSync sync = existingItem.session;
			if (sync == null) {
				sync = new FolderSync();
				existingItem.session = sync;
			}
			// The task's source and target files override whatever nodes the stored session held.
			sync.setLeftNode(existingItem.getSourceFile());
			sync.setRightNode(existingItem.getTargetFile());

			populatePathCombo(sync.getLeftNode(), leftPathCombo, leftBrowseButton);
			populatePathCombo(sync.getRightNode(), rightPathCombo, rightBrowseButton);
			// Each control is restored from the FolderSync property that saveSettings writes it
			// to, so editing a task and saving it again keeps every value.
			includeSubDirectoriesBox.setSelected(sync.isSkipDirs());
			followSymbolicLinkBox.setSelected(sync.isFollowLinks());
			includeCombo.getEditor().setItem(sync.getIncludePatterns());
			excludeCombo.getEditor().setItem(sync.getExcludePatterns());
			// mirror direction: 0 both ways, 1 right to left, 2 left to right
			int direction = sync.getMirrorDirection();
			switch (direction) {
			case 2:
				leftToRightRadio.setSelected(true);
				deleteUnnecessaryBox.setEnabled(true);
				break;
			case 1:
				rightToLeftRadio.setSelected(true);
				deleteUnnecessaryBox.setEnabled(true);
				break;
			case 0:
				bothWaysRadio.setSelected(true);
				deleteUnnecessaryBox.setEnabled(false);
				break;
			default:
				leftToRightRadio.setSelected(true);
				deleteUnnecessaryBox.setEnabled(false);
				break;
			}
			compareContentBox.setSelected(sync.isCompareContents());
			// These two boxes map to FolderSync properties under other names, case sensitive to
			// autoSync and ignore date to includeDirs, matching the pairs used in saveSettings.
			caseSensitiveBox.setSelected(sync.isAutoSync());
			ignoreDateBox.setSelected(sync.isIncludeDirs());
			deleteUnnecessaryBox.setSelected(sync.isDeleteUnmatched());
			// The four comparison toggles round-trip through the four sync flags in the same
			// pairing that saveSettings uses.
			lessRadio.setSelected(sync.isSyncTimestamps());
			greaterRadio.setSelected(sync.isSyncPermissions());
			equalRadio.setSelected(sync.isSyncOwners());
			notEqualRadio.setSelected(sync.isSyncFlags());
			lastModifiedBox.setSelected(sync.isLimitByDate());
			timeSpinner.setValue(new Integer(sync.getLimitAmount()));
			// The stored unit must be a valid index; JComboBox throws IllegalArgumentException
			// below -1 or past the last item, and saveSettings only ever stores 0 to 2.
			timeUnitCombo.setSelectedIndex(sync.getLimitUnit());

			// With a null event only the spinner and unit combo are enabled or disabled;
			// applyTimeFilter returns at once on null, so the rows are not filtered again here.
			onFilterToggled((ActionEvent) null);
		}

		if (existingItem != null) {
			// When editing a task, the queue settings button is relabelled "ok";
			// saveQueueSettingsAndClose then writes the settings into that task.
			queueSettingsButton.setText(StringUtil.tran("ok"));
		}

		// Hosts shown in the title come from the panels' directories for a new sync, or from the
		// task's files when editing.
		RemoteFile path0 = null;
		RemoteFile path1 = null;
		if (existingItem == null) {
			if (leftSite != null)
				path0 = leftSite.getCurrentDirectory();
			if (rightSite != null)
				path1 = rightSite.getCurrentDirectory();
		} else {
			path0 = existingItem.getSourceFile();
			path1 = existingItem.getTargetFile();
		}
		String title = StringUtil.tran("Synchronize Directories");
		// A missing side shows "?", so a title can read "Synchronize Directories (hostA <==> ?)".
		title += " (" + (path0 == null ? "?" : path0.getNodeInfo().getHostName());
		title += " <==> " + (path1 == null ? "?" : path1.getNodeInfo().getHostName()) + ")";
		setTitle(title);

		// Run once the constructor has set all the controls, so the buttons start out consistent
		// with a null currentSettings.
		updateButtonStates();

		// The fixed size overrides the earlier pack, and the dialog is then centred on its parent
		// frame.
		setSize(960, 600);
		WindowUtil.centerOnParent(parentFrame, this);
	}

	public final SyncListModel getQueueModel() {
		return queueModel;
	}

	/**
	 * Updates the enabled state of the buttons and the direction toggle buttons from the current session.
	 */
	public final void updateButtonStates() {

		// Synchronize, the directory combo and GO are enabled only once a session exists and has
		// been marked cancelled, meaning its scan finished or was stopped. In that branch
		// Synchronize is only ever enabled when isRunning is true, never disabled.
		if (currentSettings == null || !currentSettings.isCancelled()) {
			synchronizeButton.setEnabled(false);
			directoryCombo.setEnabled(false);
			goButton.setEnabled(false);
		} else {
			if (currentSettings.isRunning())
				synchronizeButton.setEnabled(true);
			directoryCombo.setEnabled(true);
			goButton.setEnabled(true);
		}

		// Preview is available when there is no session or the last one is cancelled, and greyed
		// out while a scan is running.
		if (currentSettings == null || currentSettings.isCancelled()) {
			previewButton.setEnabled(true);
		} else {
			previewButton.setEnabled(false);
		}

		// reflect the direction of the current settings in the toggle buttons
		if (currentSettings != null) {
			// Same code mapping as in the constructor: 2 left to right, 1 right to left, 0 both
			// ways, anything else left to right.
			int direction = currentSettings.getMirrorDirection();
			switch (direction) {
			case 2:
				leftToRightRadio.setSelected(true);
				break;
			case 1:
				rightToLeftRadio.setSelected(true);
				break;
			case 0:
				bothWaysRadio.setSelected(true);
				break;
			default:
				leftToRightRadio.setSelected(true);
				break;
			}
		}
	}

	/**
	 * Shows the counts of a <code>SyncListModel</code> on the action buttons and in the status text.
	 *
	 * @param model
	 *            where the details are taken from.
	 */
	protected final void refreshSummary(SyncListModel model) {

		// A null model leaves the counters and the status text unchanged.
		if (model == null)
			return;

		// associate the renderer for the current settings
		if (cellRenderer != null) {
			// Points the renderer at the model's session so rows are drawn against the settings
			// they were compared with.
			cellRenderer.session = model.getDirectorySync();
		}

		// update the number of files on every action button
		firstActionButton.setText(String.valueOf(model.getBackwardCount()));
		secondActionButton.setText(String.valueOf(model.getForwardCount()));
		thirdActionButton.setText(String.valueOf(model.getDeleteCount()));
		fourthActionButton.setText(String.valueOf(model.getConflictCount()));

		// Status reads "Done. " followed by the model's short description.
		StringBuilder message = new StringBuilder("Done. ");
		message.append(model.describe(false));
		setStatusText(message.toString());
	}

	/**
	 * Determines and updates the synchronization action of the item represented by a given row in the sync table model, depending on the mirror direction and existing files.
	 *
	 * @param index
	 *            is the row number in the table model.
	 */
	protected final void updateRowAction(int index) {

		// Rows whose first column is not a SyncAction, such as directory entries, are left as they
		// are.
		Object value = table.getValueAt(index, 0);
		if (!(value instanceof SyncAction))
			return;

		SyncAction pair = (SyncAction) value;
		byte newAction = -1;
		byte oldAction = pair.action;
		FolderSync settings = currentSettings;

		// Both files present: action 0 stays 0, and 1, 2, 3 cycle as 1 to 2 to 3 to 1. Any other
		// value resets to the pair's default action. Example: a pair at 2 becomes 3, and one more
		// click brings it back to 1.
		if (pair.leftFile != null && pair.rightFile != null) {
			switch (pair.action) {
			case 0:
				newAction = 0;
				break;
			case 1:
				newAction = 2;
				break;
			case 2:
				newAction = 3;
				break;
			case 3:
				newAction = 1;
				break;
			default:
				newAction = pair.defaultAction;
				break;
			}
		} else if (pair.leftFile == null && pair.rightFile != null) {
			switch (pair.action) {
			case -1:
				newAction = 1;
				break;
			case 1:
				if (settings.getMirrorDirection() == 2 && settings.isDeleteUnmatched())
					newAction = 4;
				else
					newAction = -1;
				break;
			case 4:
				newAction = -1;
				break;
			default:
				newAction = pair.defaultAction;
				break;
			}
		} else if (pair.leftFile != null && pair.rightFile == null) {
			switch (pair.action) {
			case -1:
				newAction = 2;
				break;
			case 2:
				if (settings.getMirrorDirection() == 1 && settings.isDeleteUnmatched())
					newAction = 4;
				else
					newAction = -1;
				break;
			case 4:
				newAction = -1;
				break;
			default:
				newAction = pair.defaultAction;
				break;
			} // end switch
		}

		// A pair with neither file keeps newAction at -1.
		pair.action = newAction;
		// Moves one from the old action's count to the new one before refreshing the summary, so
		// the counter buttons stay equal to the actual row actions; then column 3 of the row is
		// repainted.
		queueModel.transferCount(oldAction, newAction);
		refreshSummary(queueModel);
		((SyncTableModel) table.getModel()).fireTableCellUpdated(index, 3);
	}

	/**
	 * Writes the report of the current session to a ".sync" file and opens it with the matching file association.
	 */
	protected final void saveSettingsPlaceholder() {

		// A null report writes and opens nothing.
		String report = queueModel.buildReport(currentSettings);
		if (report == null)
			return;
		File folder = AppPaths.getTempDir();
		// The report is named after the session id inside the temp directory, for example session
		// 42 gives "42.sync".
		RemoteFile reportFile = RemoteFile.fromFile(new File(folder, String.valueOf(queueModel.getSessionId()) + ".sync"));
		BufferedOutputStream out = null;
		try {
			// The text is encoded with the global encoding. An IOException is only logged, and the
			// file is opened further down either way.
			if (!reportFile.exists())
				reportFile.createFile();
			out = new BufferedOutputStream(reportFile.getOutputStream());
			out.write(report.getBytes(GlobalOptions.getInstance().getEncoding()));
			out.flush();
		} catch (IOException e) {
			log.error(e);
		} finally {
			if (out != null) {
				try {
					// A failure while closing the stream is swallowed so the report still gets
					// opened.
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// open the report with the program associated with ".sync" files, else the system's one
		Vector associations = Customizations.getInstance().getAssociations("sync");
		// Uses the first association registered for "sync", otherwise a new ProgramAssociation
		// built from three nulls and 2.
		ProgramAssociation association = associations != null && associations.size() > 0
				? (ProgramAssociation) associations.get(0) : new ProgramAssociation(null, null, null, 2);
		association.open(reportFile);
	}

	/**
	 * Applies the given action to every selected row of the table.
	 */
	protected final void applyActionToSelection(byte newAction) {

		// With no selected rows nothing changes and no summary refresh happens.
		if (table.getSelectedRowCount() <= 0)
			return;
		int[] selectedRows = table.getSelectedRows();
		SyncAction pair = null;
		Object value = null;
		byte oldAction;

		for (int i = 0; i < selectedRows.length; i++) {
			value = table.getValueAt(selectedRows[i], 0);
			if (!(value instanceof SyncAction))
				continue;

			pair = (SyncAction) value;
			oldAction = pair.action;

			// -1 always applies; 1 only when a right file exists and 2 only when a left file
			// exists; 5 calls clearAction; 6 swaps 1 and 2 only if the file for the new action's
			// side exists. Other codes leave the pair as it is, but the count update and repaint
			// below still run.
			switch (newAction) {
			case -1:
				pair.action = newAction;
				break;
			case 1:
				if (pair.rightFile != null)
					pair.action = newAction;
				break;
			case 2:
				if (pair.leftFile != null)
					pair.action = newAction;
				break;
			case 5:
				pair.clearAction();
				break;
			case 6:
				// reverse the direction of the pair
				if (pair.action == 1) {
					if (pair.leftFile != null)
						pair.action = 2;
				} else if (pair.action == 2) {
					if (pair.rightFile != null)
						pair.action = 1;
				}
				break;
			default:
				break;
			}

			// updates the individual action counts in the synchronization queue model.
			queueModel.transferCount(oldAction, pair.action);

			// updates the summary of the total number of operations by action type and refreshes the table display
			refreshSummary(queueModel);
			((SyncTableModel) table.getModel()).fireTableCellUpdated(selectedRows[i], 3);
		}
	}

	private JTable createTable() {
		// The table model and the table both read queueModel, so rows reflect its current pairs.
		SyncTableModel model = new SyncTableModel(queueModel, this);
		TableHolder selector = new TableHolder();
		table = new MetadataTable(selector, model);
		// The holder receives the table only after the table is built from it.
		selector.table = table;
		table.setFont(GlobalOptions.getInstance().getTableFont());
		table.setComponentOrientation(AppContext.getInstance().getFrame().getComponentOrientation());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(false);
		table.setSelectionModel(new DefaultListSelectionModel());
		table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		// the rows are at least 17 pixels high
		int iconsHeight = Math.max(table.getFont().getSize(), 17);
		table.setRowHeight(iconsHeight + 2);
		table.setRowMargin(0);
		TableColumnModel cm = table.getColumnModel();
		cm.setColumnMargin(0);
		// The number of sized columns comes from operatorLabels, so the model must have at least
		// seven columns.
		TableColumn[] tableColumns = new TableColumn[operatorLabels.length];
		for (int i = 0; i < tableColumns.length; i++) {
			tableColumns[i] = cm.getColumn(i);
			tableColumns[i].setPreferredWidth(columnWidths[i]);
		}
		cellRenderer = new SessionRenderer(helpButton.getBackground());
		// One renderer is registered for the class of each of the seven columns; columns sharing a
		// class share the same entry.
		for (int i = 0; i <= 6; i++) {
			table.setDefaultRenderer(model.getColumnClass(i), cellRenderer);
		}
		return table;
	}

	/** @return whether the right-to-left rows (&lt;=) are shown; FolderSync keeps it as "sync timestamps" */
	public final boolean isSyncTimestamps() {
		// Same value as isLessSelected; saveSettings stores it through setSyncTimestamps.
		return lessRadio.isSelected();
	}

	/** @return whether the left-to-right rows (=&gt;) are shown */
	public final boolean isSyncPermissions() {
		return greaterRadio.isSelected();
	}

	/** @return whether the equal rows are shown */
	public final boolean isSyncOwners() {
		return equalRadio.isSelected();
	}

	/** @return whether the conflicting rows are shown */
	public final boolean isSyncFlags() {
		return notEqualRadio.isSelected();
	}

	/**
	 * The comparison is done (or the rows were filtered again): shows the rows
	 * and their counts. Called from the scanning thread.
	 */
	public final void notifyFinished(final SyncListModel model) {
		// Called from a scanning thread, so all Swing work is queued to the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (table != null)
					((SyncTableModel) table.getModel()).fireTableDataChanged();
				refreshSummary(model);
				refreshDirectoryCombo();
				// the scan is over: the rows can be synchronized or scanned again
				if (currentSettings != null && currentSettings == model.getDirectorySync())
					currentSettings.setCancelled(true);
				updateButtonStates();
			}
		});
	}

	public final boolean isLessSelected() {
		return lessRadio.isSelected();
	}

	public final boolean isGreaterSelected() {
		return greaterRadio.isSelected();
	}

	public final boolean isEqualSelected() {
		return equalRadio.isSelected();
	}

	public final boolean isNotEqualSelected() {
		return notEqualRadio.isSelected();
	}

	/**
	 * Fills the path combo box with the paths of the same host as the given directory and shows the directory in its editor.
	 *
	 * @param tree
	 *            is the current directory. If it is null, the combo box, the browse button and the preview and synchronize buttons are disabled.
	 * @param combo
	 *            is the editable combobox
	 * @param browseButton
	 *            is the button that opens the browsing window
	 */
	private void populatePathCombo(RemoteFile tree, JComboBox combo, JButton browseButton) {

		Object selected = null;

		// For a root path the browse button is disabled, though the combo still gets filled.
		if (tree != null) {
			if (tree.isRootPath())
				browseButton.setEnabled(false);

			BaseSite container = tree.getNodeInfo();
			// Every child of the node's site is listed when its host key equals the site's own,
			// and the items are added to whatever the combo already holds.
			List<RemoteFile> enumeration = container.getChildren();

			RemoteFile path;
			String siteName = container.getHostKey();
			for (Iterator<RemoteFile> it = enumeration.iterator(); it.hasNext();) {
				path = it.next();
				// the child must have the same host as the current site
				if (siteName.equals(path.getNodeInfo().getHostKey())) {
					combo.addItem(path.getPath());
				}
			}

			// The editor shows the given directory even when it is not one of the listed items.
			combo.getEditor().setItem(tree.getPath());

		} else { // no directory, so disable the controls
			combo.setEditable(false);
			combo.setEnabled(false);
			browseButton.setEnabled(false);
			previewButton.setEnabled(false);
			synchronizeButton.setEnabled(false);
		}
	}

	private void onFilterToggled(ActionEvent e) {

		// The spinner and unit combo follow the date filter box, then the filter is applied for
		// the same event.
		if (lastModifiedBox.isSelected()) {
			timeSpinner.setEnabled(true);
			timeUnitCombo.setEnabled(true);
		} else {

			timeSpinner.setEnabled(false);
			timeUnitCombo.setEnabled(false);
		}
		applyTimeFilter(e);
	}

	private void applyTimeFilter(ActionEvent e) {

		// A null event only happens from the constructor's restore step, which skips refiltering.
		if (e == null)
			return;

		Object source = e.getSource();
		// Only the comparison toggles, the date box, the unit combo and the spinner trigger
		// refiltering.
		if (!(source == equalRadio || source == lessRadio || source == greaterRadio || source == notEqualRadio || source == lastModifiedBox || source == timeUnitCombo || source == timeSpinner))
			return;

		Calendar cutDate = null;
		if (lastModifiedBox.isSelected()) {
			// The cut time is now minus the spinner amount in the chosen unit: 3 with Hours at
			// 12:00 gives 09:00 of the same day, in milliseconds.
			cutDate = new GregorianCalendar();
			cutDate.setTimeInMillis(System.currentTimeMillis());

			int timeUnit;
			switch (timeUnitCombo.getSelectedIndex()) {
			case 0:
				timeUnit = Calendar.DATE;
				break;
			case 1:
				timeUnit = Calendar.HOUR;
				break;
			case 2:
				timeUnit = Calendar.MINUTE;
				break;
			default:
				// An unexpected or missing selection counts as days.
				timeUnit = Calendar.DATE;
				break;
			}

			// set the cut time for the modified dates of files
			cutDate.add(timeUnit, -1 * ((Integer) timeSpinner.getValue()).intValue());
		}

		// pass the unselected comparison toggles and the cut time to the model
		queueModel.applyOptions(!lessRadio.isSelected(), !greaterRadio.isSelected(), !equalRadio.isSelected(), !notEqualRadio.isSelected(), cutDate == null ? 0 : cutDate.getTimeInMillis());
	}

	/**
	 * Cancels the current session and updates the buttons.
	 */
	final void stopSync() {

		// Only flags the session; updateButtonStates then re-enables Preview, because the session
		// now reports cancelled.
		if (currentSettings != null) {
			currentSettings.setCancelled(true);
		}
		updateButtonStates();
	}

	/**
	 * Resolve and create a synchronization path node based on the current site and user-provided text.
	 *
	 * @param site
	 *            the current site.
	 * @param path
	 *            the path string from the combo box text field
	 * @return the resolved path, or <code>null</code> if the site is null.
	 */
	private static RemoteFile resolveSyncPath(RemoteFile site, String path) {

		// A null site yields null, which saveSettings stores as the node.
		if (site == null)
			return null;

		RemoteFile child;
		// Root paths resolve as FtpFile with a trimmed path and type 2, local files as
		// DirectoryEntry, anything else through RemoteFile; only the root branch trims the text,
		// and each cast assumes the site is of that type.
		if (site.isRootPath()) {
			child = FtpFile.resolve((FtpFile) site, path.trim());
			((FtpFile) child).setType((short) 2);
		} else if (site.isLocalFile()) {
			child = DirectoryEntry.resolve((DirectoryEntry) site, path, true);
		} else {
			child = RemoteFile.resolve(site, path);
		}
		return child;
	}

	/**
	 * Update the status label.
	 *
	 * @param message
	 *            is the status text.
	 */
	public final void setStatusText(String message) {
		statusLabel.setText(message);
	}

	/**
	 * Gather the synchronize control panel to store the details into the download task specified as the parameter.
	 *
	 * @param download
	 *            the entry holder where the details will be stored
	 * @return always <code>true</code>
	 */
	private boolean saveSettings(DownloadTask download) {
		// A new FolderSync is built on every call, so an edited task gets a new session object and
		// the previous one is not changed.
		FolderSync settings = new FolderSync();

		String leftCoded = (String) leftPathCombo.getEditor().getItem();
		String rightCoded = (String) rightPathCombo.getEditor().getItem();
		RemoteFile leftFile = null;
		RemoteFile rightFile = null;
		// resolve the typed paths against the current directories or the nodes of the existing task
		if (existingItem == null) {
			leftFile = leftSite.getCurrentDirectory();
			rightFile = rightSite.getCurrentDirectory();
			leftFile = resolveSyncPath(leftFile, leftCoded);
			rightFile = resolveSyncPath(rightFile, rightCoded);
		} else {
			FolderSync previousSettings = existingItem.session;
			if (previousSettings != null) {
				leftFile = resolveSyncPath(previousSettings.getLeftNode(), leftCoded);
				rightFile = resolveSyncPath(previousSettings.getRightNode(), rightCoded);
			}
		}
		settings.setLeftNode(leftFile);
		settings.setRightNode(rightFile);
		// Both editor items must be non-null Strings; they are trimmed before being stored.
		settings.setIncludePatterns(((String) includeCombo.getEditor().getItem()).trim());
		settings.setExcludePatterns(((String) excludeCombo.getEditor().getItem()).trim());

		settings.setSkipDirs(includeSubDirectoriesBox.isSelected());
		settings.setFollowLinks(followSymbolicLinkBox.isSelected());
		// synchronization direction
		if (rightToLeftRadio.isSelected()) {
			settings.setMirrorDirection(1);
		} else if (leftToRightRadio.isSelected()) {
			settings.setMirrorDirection(2);
		} else {
			settings.setMirrorDirection(0);
		}
		settings.setCompareContents(compareContentBox.isSelected());
		settings.setIncludeDirs(ignoreDateBox.isSelected());
		settings.setDeleteUnmatched(deleteUnnecessaryBox.isSelected());
		settings.setAutoSync(caseSensitiveBox.isSelected());
		settings.setSyncTimestamps(lessRadio.isSelected());
		settings.setSyncPermissions(greaterRadio.isSelected());
		settings.setSyncOwners(equalRadio.isSelected());
		settings.setSyncFlags(notEqualRadio.isSelected());
		settings.setLimitByDate(lastModifiedBox.isSelected());
		settings.setLimitAmount(((Integer) timeSpinner.getValue()).intValue());
		int timeUnit = timeUnitCombo.getSelectedIndex();
		// No unit selection (-1) is stored as 0, days, which keeps the constructor's
		// setSelectedIndex in range later.
		if (timeUnit < 0)
			timeUnit = 0;
		settings.setLimitUnit(timeUnit);
		// The dialog becomes the session's progress monitor.
		settings.setProgressMonitor(this);
		// store the values into the task too as an attachment
		download.setAction((short) 1);
		download.session = settings;
		download.setSourceFile(settings.getLeftNode());
		download.setTargetFile(settings.getRightNode());
		return true;
	}

	/**
	 * Passes the file of the given side of the pair to the file panel of that side.
	 */
	protected final void openItemSide(SyncAction pair, boolean left) {

		// Does nothing before the first Preview or for a null pair.
		if (currentSettings == null)
			return;

		if (pair == null)
			return;

		FilePanel parent;
		RemoteFile file;
		if (left) {
			parent = leftSite;
			file = pair.leftFile;
		} else {
			parent = rightSite;
			file = pair.rightFile;
		}
		// The side's file goes to that side's panel and may be null when the pair has no file on
		// that side.
		if (parent != null)
			parent.moveOrCopyEntry(file);
	}

	/**
	 * Terminate the synchronization and close the dialog.
	 */
	final void closeDialog(ActionEvent e) {
		// Stops first so a running session is flagged cancelled before the window goes away; an
		// edited task is told the dialog closed.
		stopSync();
		if (existingItem != null)
			existingItem.notifyClosed();
		dispose();
	}

	/**
	 * Collects the pairs with the specified action into a new queue model.
	 *
	 * @param action
	 *            the synchronization action to filter by
	 */
	private void filterByAction(byte action) {

		// Pairs whose action equals the given code are collected in model order into a new
		// SyncListModel; queueModel and the table stay as they are.
		SyncListModel model = queueModel;
		List<SyncAction> displayedPaths = new ArrayList<>();
		Object obj;
		SyncAction pair;

		// look through the model to find paths that match the specified action and collect them.
		for (int i = 0; i < model.getSize(); i++) {
			obj = model.getElementAt(i);
			if (!(obj instanceof SyncAction))
				continue;
			pair = (SyncAction) obj;
			if (pair.action == action)
				displayedPaths.add(pair);
		}

		SyncListModel filteredModel = new SyncListModel();
		filteredModel.setPairs(displayedPaths);
	}

	/**
	 * Refresh the content of the directories combo at the top left with the left directory and the directories of the queue model.
	 */
	public final void refreshDirectoryCombo() {
		// A null list leaves the combo untouched; an empty list clears it.
		List createdPaths = queueModel.getCreatedPaths();
		if (createdPaths == null)
			return;

		directoryCombo.removeAllItems();

		if (createdPaths.size() > 0) {
			// The left root path goes first, but only when there are created paths and a session
			// exists.
			if (currentSettings != null)
				directoryCombo.addItem(currentSettings.getLeftNode().getPath());
		}

		for (int i = 0; i < createdPaths.size(); i++) {
			directoryCombo.addItem(createdPaths.get(i));
		}
	}

	static void widenFirstColumn(SyncDialog panel, int width) {
		// widen the first column when the table is narrower than the given width
		TableColumn column = panel.table.getColumnModel().getColumn(0);
		int tableWidth = panel.table.getPreferredSize().width;
		if (tableWidth < width) {
			column.setPreferredWidth(column.getPreferredWidth() + width - tableWidth);
		}
	}

	static void selectNextMatchingRow(SyncDialog panel, ActionEvent e) {
		// select the next row whose name starts with the search text
		String text = panel.sourceCombo.getEditor().getItem().toString();
		if (text == null || text.trim().equals(""))
			return;
		String prefix = text.toUpperCase();
		for (int i = panel.lastFoundRow + 1; i < panel.table.getRowCount(); i++) {
			Object value = panel.table.getValueAt(i, 0);
			if (value == null)
				continue;
			if (value instanceof SyncAction) {
				SyncAction pair = (SyncAction) value;
				// Pair rows match on the left file's name, or the right file's when there is no
				// left file.
				RemoteFile file = pair.leftFile;
				if (file == null)
					file = pair.rightFile;
				if (file != null && file.getName().toUpperCase().startsWith(prefix)) {
					WindowUtil.selectRow(panel.table, i);
					return;
				}
			} else if (value instanceof String && panel.currentSettings != null) {
				String dir = (String) value;
				// Directory rows match on the part after the last separator of the left root; a
				// row with no separator is skipped.
				int index = dir.lastIndexOf(panel.currentSettings.getLeftNode().getSeparator());
				if (index >= 0) {
					String name = dir.substring(index + 1);
					if (name != null && name.toUpperCase().startsWith(prefix)) {
						WindowUtil.selectRow(panel.table, i);
						panel.lastFoundRow = i;
						return;
					}
				}
			}
		}
	}

	static void stopSyncOnWindowClosing(SyncDialog panel, WindowEvent e) {
		panel.stopSync();
	}

	static void selectDirectoryRow(SyncDialog panel, ActionEvent e) {
		// select the row of the directory chosen in the directory combo
		int selectedIndex = panel.directoryCombo.getSelectedIndex();
		if (selectedIndex < 0)
			return;
		String item = (String) panel.directoryCombo.getItemAt(selectedIndex);
		if (item == null)
			return;
		if (panel.currentSettings != null && item.trim().equals(panel.currentSettings.getLeftNode().getPath())) {
			WindowUtil.selectRow(panel.table, 0);
			return;
		}
		for (int i = 0; i < panel.table.getRowCount(); i++) {
			Object value = panel.table.getValueAt(i, 0);
			if (value instanceof String && item.equals(value)) {
				WindowUtil.selectRow(panel.table, i);
				return;
			}
		}
	}

	static void handleFilterToggle(SyncDialog panel, ActionEvent e) {
		panel.onFilterToggled(e);
	}

	static void applyTimeFilterOnSpinnerChange(SyncDialog panel, ChangeEvent e) {
		// The spinner's change is wrapped in an ActionEvent whose source is the spinner, so
		// applyTimeFilter's source check accepts it.
		panel.applyTimeFilter(new ActionEvent(panel.timeSpinner, 1, "time_number_change"));
	}

	static void applyTimeFilterOnAction(SyncDialog panel, ActionEvent e) {
		panel.applyTimeFilter(e);
	}

	static void queueSyncItemsAndClose(SyncDialog panel, ActionEvent e) {
		// add the synchronization items to the queue and close the dialog
		TransferTask[] items = panel.queueModel.createQueueItems(panel.currentSettings);
		if (panel.existingItem != null && panel.existingItem.getParentTask() == null) {
			AppContext.getInstance().getQueue().insertItems(panel.existingItem, items);
		} else {
			AppContext.getInstance().getQueue().addItems(items);
		}
		// The queue history records the model's long description before the dialog closes.
		AppContext.getInstance().getQueue().getHistory().add(panel.queueModel.describe(true));
		JOptionPane.showMessageDialog(panel, StringUtil.tran("Synchronizaton items have been added"));
		panel.closeDialog(e);
	}

	static void saveQueueSettingsAndClose(SyncDialog panel, ActionEvent e) {
		// store the settings in the existing task or queue a new one
		if (panel.existingItem != null) {
			panel.saveSettings(panel.existingItem);
		} else {
			DownloadTask task = new DownloadTask();
			panel.saveSettings(task);
			AppContext.getInstance().getQueue().addItems(new TransferTask[] { task });
		}
		panel.closeDialog(e);
	}

	static void openSyncHelp(SyncDialog panel, ActionEvent e) {
		// Opens the help page at the "#2_9" fragment.
		WindowUtil.browse(AppContext.HELP_URL + "#2_9");
	}

	static void startPreview(SyncDialog panel, ActionEvent e) {
		// start comparing both sides with the current settings
		DownloadTask task = new DownloadTask();
		panel.saveSettings(task);
		if (task.session.isValid()) {
			// The previous session is flagged cancelled before being replaced, so its scan can
			// tell it is no longer current.
			if (panel.currentSettings != null) {
				panel.currentSettings.setCancelled(true);
			}
			panel.currentSettings = task.session;
			panel.currentSettings.setCancelled(false);
			panel.updateButtonStates();
			// One scan thread per side, each given the dialog and that side's panel.
			new ScanThread(panel, panel.leftSite).start();
			new ScanThread(panel, panel.rightSite).start();
		}
	}

	static void stopSyncOnStopButton(SyncDialog panel, ActionEvent e) {
		panel.stopSync();
	}

	static void showDateSyncInfo(SyncDialog panel, ActionEvent e) {
		// Shown only when the box has just been unchecked.
		if (!panel.ignoreDateBox.isSelected()) {
			JOptionPane.showMessageDialog(panel,
					StringUtil.tran("Please toggle keep date option of Actions panel in Site Manager to allow date sync.") + "\n"
							+ StringUtil.tran("For S3 sites, this option performs extra retrieve operation for unequal files."),
					StringUtil.tran("Info"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	static void showDeleteWarning(SyncDialog panel, ActionEvent e) {
		// Shown only when the box has just been checked, before any files are touched.
		if (panel.deleteUnnecessaryBox.isSelected()) {
			JOptionPane.showMessageDialog(panel, "The unnecessary files will be Permanently deleted! Please double check!", "Delete Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	static void updateDeleteBoxEnabled(SyncDialog panel, ActionEvent e) {
		// deleting is only possible in one direction
		if (!panel.rightToLeftRadio.isSelected() && !panel.leftToRightRadio.isSelected()) {
			panel.deleteUnnecessaryBox.setEnabled(false);
			return;
		}
		panel.deleteUnnecessaryBox.setEnabled(true);
	}

	static void chooseSyncDirectory(SyncDialog panel, ActionEvent e) {
		// choose a directory for the left or right path
		FileChooser chooser = new FileChooser(panel);
		chooser.setSelectionMode(1);
		String item;
		if (e.getSource() == panel.leftBrowseButton) {
			item = (String) panel.leftPathCombo.getEditor().getItem();
		} else {
			item = (String) panel.rightPathCombo.getEditor().getItem();
		}
		// Existing text preselects the chooser's file. On approval, that text is kept as a combo
		// item and the editor shows the chosen absolute path.
		if (item != null && !item.trim().equals("")) {
			chooser.setSelectedFile(new File(item));
		}
		// A return value of 0 counts as approval; any other value leaves both combos unchanged.
		if (chooser.showDialog(panel) == 0) {
			if (e.getSource() == panel.leftBrowseButton) {
				if (item != null && !item.trim().equals("")) {
					panel.leftPathCombo.addItem(item);
				}
				panel.leftPathCombo.getEditor().setItem(chooser.getSelectedFile().getAbsolutePath());
				return;
			}
			if (e.getSource() == panel.rightBrowseButton) {
				if (item != null && !item.trim().equals("")) {
					panel.rightPathCombo.addItem(item);
				}
				panel.rightPathCombo.getEditor().setItem(chooser.getSelectedFile().getAbsolutePath());
			}
		}
	}

	static void filterToLeftActions(SyncDialog panel, ActionEvent e) {
		// These three methods filter by the action codes 1, 2 and 4, the same codes
		// updateRowAction assigns.
		panel.filterByAction((byte) 1);
	}

	static void filterToRightActions(SyncDialog panel, ActionEvent e) {
		panel.filterByAction((byte) 2);
	}

	static void filterDeleteActions(SyncDialog panel, ActionEvent e) {
		panel.filterByAction((byte) 4);
	}
}
