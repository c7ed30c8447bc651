/*
 * Action that calls MainFrame.openForum(); besides its label it passes the translated "Feedback on
 * the Forum" text as the third constructor argument.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FeedbackAction extends BaseAction {
    private MainFrame owner = null;

    protected FeedbackAction(final MainFrame app) {
        super(StringUtil.tran("Feedback"), null, StringUtil.tran("Feedback on the Forum"), null, "feedback");
        owner = app;
    }

    public final void actionPerformed(final ActionEvent e) {
        MainFrame.openForum();
    }
}
