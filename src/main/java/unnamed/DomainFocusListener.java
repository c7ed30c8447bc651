/*
 * When the domain field loses focus, the origin ID field is set to "Custom-" plus the domain text,
 * so a domain "cdn" gives "Custom-cdn".
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DomainFocusListener extends FocusAdapter
{
    private OriginDialog dialog;

    DomainFocusListener(OriginDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void focusLost(FocusEvent e)
    {
        dialog.originIdField.setText("Custom-" + dialog.domainField.getText());
    }
}
