package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PJClosure13 implements ActionListener {
    private UrlGeneratorDialog owner;

    PJClosure13(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.access$1100(this.owner, event);
    }
}
