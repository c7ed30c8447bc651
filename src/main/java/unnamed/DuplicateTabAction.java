/*
 * Action that asks its MainFrame to add a tab using the side flags, starting location and sort
 * order captured at construction; the last argument to addTab is always false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import resources.bundle.StringUtil;

public final class DuplicateTabAction extends BaseAction {
    private boolean useLeft = false;
    private boolean useRight = false;
    private RemoteFile location = null;
    private Comparator sorter = null;
    private MainFrame owner = null;

    protected DuplicateTabAction(final MainFrame app,
                                 final boolean isLeft,
                                 final boolean isRight,
                                 final RemoteFile loc,
                                 final Comparator sort) {
        super(StringUtil.tran("Duplicate"), null, null, null, "duplicate_tab");
        owner = app;
        useLeft = isLeft;
        useRight = isRight;
        location = loc;
        sorter = sort;
    }

    /**
     * Each invocation adds a new tab, so performing it twice gives two tabs.
     */
    public final void actionPerformed(final ActionEvent e) {
        owner.addTab(useLeft, useRight, location, sorter, false);
    }
}
