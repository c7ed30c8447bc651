/*
 * Modal dialog that lists distributions in a filterable table and starts background threads for
 * each remote action. The constructor builds the table, a search bar and a button row. Each filter
 * control (delivery combo, status combo, search field and search button) writes into the shared
 * DistributionTableModel and calls applyFilter. New and Edit open a CloudFrontDistributionDialog;
 * Delete starts a DeleteDistributionThread; Refresh starts a ListDistributionsThread. Those
 * threads read client, credentials, the combo boxes and searchField, and write model and
 * originNames, so these members are package-visible. setupTable, the last step before sizing,
 * starts the first load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import resources.bundle.StringUtil;

/**
 * Dialog to browse, create, edit and delete distributions.
 */
public final class DistributionListDialog extends JDialog
{
    // Column definition strings
    public static final String[] columnNames = {
        StringUtil.tran("Delivery Method"), StringUtil.tran("Domain Name"),
        StringUtil.tran("Comments"), StringUtil.tran("Origin"), StringUtil.tran("Status"),
        StringUtil.tran("Enabled"), StringUtil.tran("Last Modified")

    };
    /**
     * Only the selected index reaches the model, as deliveryFilterIndex, so reordering these
     * entries changes which filter each index selects; index 0 is the catch-all entry.
     */
    private static String[] deliveryMethods = new String[]
        {
            StringUtil.tran("Any Delivery Method"), StringUtil.tran("Streaming"),
            StringUtil.tran("Download")
        };
    /**
     * As with deliveryMethods, the selected index is copied to the model's statusFilterIndex, so
     * the entry order is significant.
     */
    private static String[] statusOptions = new String[]
        {
            StringUtil.tran("Any Status"), StringUtil.tran("Enabled"), StringUtil.tran("Disabled")
        };

    // Column width definitions
    public static final int[] columnWidths = {90, 160, 120, 150, 50, 30, 70};

    // STATE
    //TRANSIENT STATE
    DistributionTableModel model = null;
    /**
     * Stays null until a ListDistributionsThread stores the bucket names, so New or Edit pressed
     * before the first load completes pass null to the distribution dialog.
     */
    String[] originNames = null;

    //CONFIGURATION STATE
    FtpFile client;
    /**
     * Together with client, these are the values the list and delete threads pass to
     * FtpSession.openSession.
     */
    FilePanel credentials = null;

    //CONTROLS
    // Buttons
    private JButton closeButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton newButton;
    private JButton refreshButton;
    private JButton searchButton;
    /**
     * ListDistributionsThread reads this combo's selected index when it reloads rows, which is why
     * it is not private.
     */
    JComboBox statusFilter;
    /**
     * ListDistributionsThread also reads this selection, before it fetches the lists.
     */
    JComboBox deliveryFilter;
    // Misc. controls
    private JLabel queryLabel;
    // Panels
    private JPanel buttonPanel;
    private JPanel tablePanel;
    private JPanel searchPanel;
    // Tables
    private JScrollPane tableScroll;
    JTable table;
    // TextFields
    JTextField searchField;

    //--------------------------------------------------------------------
    public DistributionListDialog(final JFrame frame, final FtpFile client,
        final FilePanel credentials)
    {
        // The dialog is modal, so it blocks input to the frame while it is shown.
        super(frame, StringUtil.tran("List Distributions"), true);
        this.client = client;
        this.credentials = credentials;
        // model
        this.model = new DistributionTableModel();
        ButtonGroup buttonGroup1 = new ButtonGroup();
        tablePanel = new JPanel();
        tableScroll = new JScrollPane();
        table = new JTable();
        searchPanel = new JPanel();
        queryLabel = new JLabel();
        deliveryFilter = new JComboBox();
        statusFilter = new JComboBox();
        searchField = new JTextField();
        searchButton = new JButton();
        buttonPanel = new JPanel();
        newButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        refreshButton = new JButton();
        closeButton = new JButton();
        // Kept as a final local so the anonymous listeners below can reach this instance's fields.
        final DistributionListDialog dialog = this;
        // window close handler
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // table panel
        tablePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        tablePanel.setLayout(new BorderLayout());
        // table
        table.setModel(model);
        // With single selection, getSelectedRow identifies the one row that Edit and Delete act
        // on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableScroll.setViewportView(table);
        tablePanel.add(tableScroll, BorderLayout.CENTER);
        // Button and label texts come from this bundle, while the column and combo texts go
        // through StringUtil.tran.
        final ResourceBundle l10n = ResourceBundle.getBundle("resources/bundle/strings");
        // search panel
        queryLabel.setText(l10n.getString("Query"));
        searchPanel.add(queryLabel);
        // delivery filter
        deliveryFilter.setModel(new DefaultComboBoxModel(deliveryMethods));
        deliveryFilter.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                // Only the local filter is reapplied to rows already loaded; nothing is fetched
                // from the server.
                dialog.model.deliveryFilterIndex = dialog.deliveryFilter.getSelectedIndex();
                dialog.model.applyFilter();
            }
        });
        searchPanel.add(deliveryFilter);
        // status filter
        statusFilter.setModel(new DefaultComboBoxModel(statusOptions));
        statusFilter.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                dialog.model.statusFilterIndex = dialog.statusFilter.getSelectedIndex();
                dialog.model.applyFilter();
            }
        });
        searchPanel.add(statusFilter);

        searchField.setPreferredSize(new Dimension(200, 22));
        // The search runs after every key release, so the table narrows as the user types; the
        // button below applies the same search.
        searchField.addKeyListener(new KeyAdapter()
        {
            public final void keyReleased(final KeyEvent e)
            {
                dialog.applySearch();
            }
        });
        searchPanel.add(searchField);
        searchButton.setIcon(AppContext.searchIcon);
        searchButton.setText(l10n.getString("Search"));
        searchButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                dialog.applySearch();
            }
        });
        searchPanel.add(searchButton);
        tablePanel.add(searchPanel, BorderLayout.NORTH);
        // add to pane
        getContentPane().add(tablePanel, BorderLayout.CENTER);
        // new button
        newButton.setText(l10n.getString("New"));
        newButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                // The name derived from the client's path is passed as the initial name for the
                // new distribution.
                String defaultName = S3FileSystem2.defaultName(dialog.client.getPath());
                // Mode 1 with a null Cookie is the new-distribution case. This dialog is passed as
                // owner, so the create thread can reach getTableModel through it.
                CloudFrontDistributionDialog target = new CloudFrontDistributionDialog(dialog, 1,
                    null, dialog.client, dialog.credentials, dialog.originNames, defaultName);
                WindowUtil.centerOnParent(target);
                target.setVisible(true);
            }
        });
        buttonPanel.add(newButton);
        // edit button
        editButton.setText(l10n.getString("Edit"));
        editButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                int selected = -1;
                // no selected row?
                if ((selected = dialog.table.getSelectedRow()) >= 0)
                {
                    // Column 1 of the model yields the whole Cookie, not just text, which is why
                    // this cast works.
                    Cookie c = (Cookie)dialog.table.getValueAt(selected, 1);
                    // check for distribution config
                    if (c.config != null && c.config.origins != null
                        && c.config.origins.length != 0)
                    {
                        // bucketName stays null when no origin is an S3Origin; if several are, the
                        // last one wins.
                        String bucketName = null;
                        for (int i = 0; i < c.config.origins.length; i++)
                        {
                            if (c.config.origins[i] instanceof S3Origin)
                            {
                                S3Origin origin = (S3Origin)c.config.origins[i];
                                // Fixup domain name to trim off S3 suffix
                                String name = origin.domainName;
                                if (name.endsWith(".s3.amazonaws.com"))
                                {
                                    // 17 is the length of ".s3.amazonaws.com", so
                                    // "media.s3.amazonaws.com" becomes "media".
                                    name = name.substring(0, name.length() - 17);
                                }
                                bucketName = name;
                            }
                        }
                        // Mode 2 passes the selected Cookie, whose config was checked above to
                        // have at least one origin.
                        final CloudFrontDistributionDialog target = new CloudFrontDistributionDialog(
                            dialog, 2, c, dialog.client, dialog.credentials, dialog.originNames,
                            bucketName);
                        WindowUtil.centerOnParent(target);
                        target.setVisible(true);
                    }
                    else
                    {
                        // No configuration stored
                        JOptionPane.showMessageDialog(dialog, StringUtil.tran("Please refresh the list first"),
                            StringUtil.tran("Refresh"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        });
        buttonPanel.add(editButton);
        // delete button
        deleteButton.setText(l10n.getString("Delete"));
        deleteButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                int selected = -1;
                // no selected row?
                if ((selected = dialog.table.getSelectedRow()) >= 0)
                {
                    // Column 1 again supplies the Cookie, which the delete thread later removes
                    // from the model by equals.
                    Cookie c = (Cookie)dialog.table.getValueAt(selected, 1);
                    // create the thread
                    Thread t = new DeleteDistributionThread(dialog, c);
                    // The work runs off the event thread, and the thread reports through its own
                    // progress dialog.
                    t.start();
                }
            }
        });
        buttonPanel.add(deleteButton);
        // refresh button
        refreshButton.setText(l10n.getString("Refresh"));
        refreshButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                // create the thread
                Thread t = new ListDistributionsThread(dialog);
                // Each press starts a new thread, which clears and reloads all rows.
                t.start();
            }
        });
        buttonPanel.add(refreshButton);
        // close method
        closeButton.setText(l10n.getString("Close"));
        closeButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(final ActionEvent e)
            {
                dialog.dispose();
            }
        });
        buttonPanel.add(closeButton);
        // add to pane
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack lays out the components first; the setSize call after setupTable then overrides the
        // packed size.
        pack();
        // set up table UI
        setupTable();
        // set to sensible initial size
        setSize(850, 400);
    }
    //--------------------------------------------------------------------
    /**
     * Returns current table model.
     */
    public final DistributionTableModel getTableModel()
    {
        // The create, update and delete threads use this to change rows and refilter after their
        // server calls.
        return this.model;
    }
    //--------------------------------------------------------------------
    private void setupTable()
    {
        // One renderer instance is registered as the default for each column class the model
        // reports.
        DistributionRenderer renderer = new DistributionRenderer();
        for (int i = 0; i < this.model.getColumnCount(); i++)
        {
            table.setDefaultRenderer(this.model.getColumnClass(i), renderer);
            // Set column width
            TableColumn col = table.getColumnModel().getColumn(i);
            // Widths are looked up by model column index, so columnWidths needs an entry for every
            // column the model reports.
            col.setPreferredWidth(columnWidths[i]);
        }
        // Table background color
        tableScroll.getViewport().setBackground(
            GlobalOptions.getInstance().getTableBackgroundColor());
        // The viewport is also colored, so the area below the last row matches the rows.
        table.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        table.addMouseMotionListener(new MouseMotionAdapter()
        {
            public final void mouseMoved(final MouseEvent e)
            {
                // Update tooltips when mouse enters new entry
                final Point pt = e.getPoint();
                final int row = table.rowAtPoint(pt);
                final int col = table.columnAtPoint(pt);
                // The tooltip is reset on each mouse move to the text of the cell under the
                // pointer.
                table.setToolTipText(String.valueOf(table.getValueAt(row, col)));
            }
        });
        // load the distribution list
        ListDistributionsThread t = new ListDistributionsThread(this);
        // The initial list load starts here, before the constructor returns.
        t.start();
    }
    //--------------------------------------------------------------------
    final void applySearch()
    {
        // Trimming makes, for example, "  web " search as "web".
        this.model.searchText = this.searchField.getText().trim();
        this.model.applyFilter();
    } // applySearch
    //--------------------------------------------------------------------
}

//---XXX---EOF
