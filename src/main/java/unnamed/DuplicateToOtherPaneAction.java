/*
 * Action that calls MainFrame.addTab with the left and right flags, location and sorter given at
 * construction, the same call DuplicateTabAction makes; which pane gets the copy depends only on
 * the flags the caller chose.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import resources.bundle.StringUtil;

public final class DuplicateToOtherPaneAction extends BaseAction {
    private boolean useLeft = false;
    private boolean useRight = false;
    private RemoteFile location = null;
    private Comparator sorter = null;
    private MainFrame owner = null;

    protected DuplicateToOtherPaneAction(final MainFrame app,
                                         final boolean isLeft,
                                         final boolean isRight,
                                         final RemoteFile loc,
                                         final Comparator sort) {
        super(StringUtil.tran("Duplicate to Other Pane"),
                null, null, null, "duplicate_tab_to_other");
        owner = app;
        useLeft = isLeft;
        useRight = isRight;
        location = loc;
        sorter = sort;
    }

    /**
     * The flags reach addTab unchanged; nothing here swaps sides.
     */
    public final void actionPerformed(final ActionEvent e) {
        owner.addTab(useLeft, useRight, location, sorter, false);
    }
}
