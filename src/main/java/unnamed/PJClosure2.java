package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PJClosure2 implements ActionListener {
    private UrlGeneratorDialog owner;

    PJClosure2(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.access$1000(this.owner, event);
    }
}
