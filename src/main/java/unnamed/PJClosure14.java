package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PJClosure14 implements ActionListener {
    private UrlGeneratorDialog owner;

    PJClosure14(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.access$1100(this.owner, event);
    }
}
