/*
 * Forwards every action it receives to the owning origin dialog, which then recomputes its S3
 * origin ID.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BucketChangeListener implements ActionListener
{
    private OriginDialog dialog;

    BucketChangeListener(OriginDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.updateS3OriginId();
    }
}
