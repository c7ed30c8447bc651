/*
 * Action that passes its fixed color, which may be null, to the owning panel's applyColor each
 * time it is fired.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ColorAction extends BaseAction {

	private Color color = null;
	private BookmarkTreePanel owner;

	protected ColorAction(BookmarkTreePanel owner, Color color) {
		// A null color gets the translated "Clear" text and no icon; any other color gets empty
		// text and a ColorIcon built from the color and 16.
		super(color == null ? StringUtil.tran("Clear") : "", 
				color == null ? null : new ColorIcon(color, 16), null, null, null);
		this.color = color;
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
        owner.applyColor(color);
	}
}
