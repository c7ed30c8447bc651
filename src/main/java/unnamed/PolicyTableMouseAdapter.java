package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Accepts double click operation on policy table to
 * edit selected policy.
 **/
public final class PolicyTableMouseAdapter extends MouseAdapter {

    private PolicyListDialog dialog;

    protected PolicyTableMouseAdapter(PolicyListDialog parent) {
        super();
        dialog = parent;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // A triple click also counts. The first click has already selected the row that gets
        // edited.
        if(evt.getClickCount() >= 2) {
            PolicyListDialog.editSelectedPolicy(dialog, null);
        }
    }
}
