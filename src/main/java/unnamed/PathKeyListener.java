/*
 * Key adapter that forwards every key press to the PathEntryRow it was built with.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PathKeyListener extends KeyAdapter
{
    private PathEntryRow target;

    PathKeyListener(FileRowContext context, PathEntryRow pathentryrow)
    {
        target = pathentryrow;
    }

    public final void keyPressed(KeyEvent keyevent)
    {
        target.handleKeyPressed(keyevent);
    }
}
