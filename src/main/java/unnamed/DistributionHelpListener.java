/*
 * Opens the fixed help page on managing distributions through DialogUtil.openUrl whenever the help
 * action fires, without reading any dialog state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionHelpListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionHelpListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Open online help
        DialogUtil.openUrl("http://docs.example/how-to-manage-cloudfront-distribution.html");
    }
}
