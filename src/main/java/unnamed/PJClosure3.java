package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PJClosure3 implements ActionListener {
    private UrlGeneratorDialog owner;

    PJClosure3(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.access$1200(this.owner, event);
    }
}
