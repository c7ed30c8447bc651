package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PJClosure implements ActionListener {
    private UrlGeneratorDialog owner;

    PJClosure(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.access$800(this.owner, event);
    }
}
