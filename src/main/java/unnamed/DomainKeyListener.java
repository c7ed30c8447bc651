/*
 * After every key release, asks the origin dialog to recompute its custom origin ID, so the ID
 * follows the typing.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DomainKeyListener extends KeyAdapter
{
    private OriginDialog dialog;

    DomainKeyListener(OriginDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void keyReleased(KeyEvent e)
    {
        dialog.updateCustomOriginId();
    }
}
