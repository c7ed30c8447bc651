/*
 * Site manager panel with a bookmark tree of sites in the centre and an add, edit and delete
 * button bar at the bottom, each button driven by its own action object. Mouse presses on the tree
 * refresh the enabled state of the edit and delete buttons, and a double click opens the selected
 * site's directory in the parent frame. The actions reach back into this panel through its
 * package-visible parentFrame and tree fields, and a null parentFrame makes each of the three do
 * nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import resources.bundle.StringUtil;

public final class SiteManagerPanel extends JPanel {
    RemoteDirectoryPanel parentFrame = null;
    /**
     * Tree rooted at SiteManager's root site; the actions read their selection from it.
     */
    BookmarkTreePanel tree = new BookmarkTreePanel(SiteManager.getRootSite(), null, true);
    EditAction2 editAction = new EditAction2(this);
    private AddAction addAction = new AddAction(this);
    DeleteAction2 deleteAction = new DeleteAction2(this);
    private JButton addButton;
    JButton editButton;
    JButton deleteButton;
    private JPanel footerPanel;
    private JPanel buttonBar;

    public SiteManagerPanel(final RemoteDirectoryPanel parentFrame) {
        this.parentFrame = parentFrame;
        this.footerPanel = new JPanel();
        this.buttonBar = new JPanel();
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.setLayout(new BorderLayout());
        // Alignment 0 is FlowLayout.CENTER, with 30 pixels between components and 4 above and
        // below.
        this.footerPanel.setLayout(new FlowLayout(0, 30, 4));
        this.buttonBar.setLayout(new BorderLayout());
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.addButton.setText(bundle.getString("Add"));
        this.addButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.buttonBar.add(this.addButton, "West");
        this.editButton.setText(bundle.getString("Edit"));
        this.editButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.buttonBar.add(this.editButton, "Center");
        this.deleteButton.setText(bundle.getString("Delete"));
        this.deleteButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.buttonBar.add(this.deleteButton, "East");
        this.footerPanel.add(this.buttonBar);
        this.add(this.footerPanel, "South");
        this.add(this.tree, "Center");
        // setAction copies the action's name and icon onto the button, so the icon-only setup
        // below must come after these calls or it would be overwritten.
        this.addButton.setAction(this.addAction);
        this.editButton.setAction(this.editAction);
        this.deleteButton.setAction(this.deleteAction);
        this.tree.getTree().addMouseListener(new MouseListener() {
            public final void mousePressed(final MouseEvent mouseEvent) {
                // Each press re-reads the actions' isEnabled, which check the tree's currently
                // selected site.
                SiteManagerPanel.this.editButton.setEnabled(SiteManagerPanel.this.editAction.isEnabled());
                SiteManagerPanel.this.deleteButton.setEnabled(SiteManagerPanel.this.deleteAction.isEnabled());
            }

            public final void mouseReleased(final MouseEvent mouseEvent) {
            }

            public final void mouseClicked(final MouseEvent mouseEvent) {
                // Only double clicks act, and only when a parent frame exists and a site is
                // selected.
                if (mouseEvent.getClickCount() == 2 && SiteManagerPanel.this.parentFrame != null) {
                    final Site2 selectedSite;
                    if ((selectedSite = SiteManagerPanel.this.tree.getSelectedSite()) != null) {
                        final Site loadFromRecord = SiteManager.getInstance().getSite(selectedSite.getSiteId()); // the site the Site Manager edits
                        // The directory shown is the site's own stored path.
                        final FtpFile fromSite = FtpFile.fromSite(loadFromRecord, loadFromRecord.getPath());
                        SiteManagerPanel.this.parentFrame.showDirectory(fromSite, false);
                    }
                }
            }

            public final void mouseEntered(final MouseEvent mouseEvent) {
            }

            public final void mouseExited(final MouseEvent mouseEvent) {
            }
        });
        // the buttons show icons only
        final Insets margin = new Insets(0, 0, 0, 0);
        this.addButton.setText("");
        this.addButton.setIcon(AppContext.addIcon);
        this.addButton.setMargin(margin);
        this.addButton.setRequestFocusEnabled(false);
        this.addButton.setContentAreaFilled(false);
        this.editButton.setText("");
        this.editButton.setIcon(AppContext.editIcon);
        this.editButton.setMargin(margin);
        this.editButton.setRequestFocusEnabled(false);
        this.editButton.setContentAreaFilled(false);
        this.deleteButton.setText("");
        this.deleteButton.setIcon(AppContext.deleteIcon);
        this.deleteButton.setMargin(margin);
        this.deleteButton.setRequestFocusEnabled(false);
        this.deleteButton.setContentAreaFilled(false);
    }

    /**
     * Static entry point called by AddAction. With no selection, or with only the root selected
     * (path count 1 or less), it activates the parent frame and opens a directory through
     * MainFrame instead of the wizard. Otherwise the wizard is placed at the selected path, and an
     * "Untitled" site is added there and loaded after the wizard is made visible.
     */
    static void addNewSite(final SiteManagerPanel panel, final ActionEvent event) {
        if (panel.parentFrame != null) {
            final TreePath selectionPath;
            if ((selectionPath = panel.tree.getSelectionPath()) == null || selectionPath.getPathCount() <= 1) {
                AppContext.getMainWindow().activatePanel(panel.parentFrame);
                AppContext.getMainWindow();
                MainFrame.openDirectorySync();
                return;
            }
            final SiteWizard siteWizard;
            (siteWizard = new SiteWizard(AppContext.getMainWindow().getRootWindow())).getPanel().setTreePath(selectionPath);
            siteWizard.getNavigationPanel().setFinishVisible(true);
            final Site site;
            (site = Site.createSite()).setDisplayName(StringUtil.tran("Untitled"));
            siteWizard.getPanel().addSite(site);
            siteWizard.setVisible(true);
            siteWizard.getPanel().loadSite(site);
        }
    }
}
