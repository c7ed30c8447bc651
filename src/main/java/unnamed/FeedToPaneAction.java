/*
 * Action with translated labels that calls feedToPane on its owning FileListPanel every time it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FeedToPaneAction extends BaseAction
{
	private FileListPanel panel;
	
	protected FeedToPaneAction(FileListPanel owner)
	{
		super(StringUtil.tran("Feed to Pane"), null,
				StringUtil.tran("Feed the result to the current pane"), null, "feed_to_pane");
		panel = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		panel.feedToPane();
	}
}
