/*
 * Routes the panel's property changes by name. A directory change goes to onDirectoryChanged.
 * Filter and selection changes each end editing and clear the selection. An orientation change is
 * applied to the source chooser and to the file table with its surroundings. Any other name falls
 * through with no effect.
 */
package unnamed;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

final class PropertyChangeHandler implements PropertyChangeListener {
    private RemoteDirectoryPanel panel;

    PropertyChangeHandler(final RemoteDirectoryPanel owner) {
        panel = owner;
    }

    public final void propertyChange(final PropertyChangeEvent propertychangeevent) {
        final String property = propertychangeevent.getPropertyName();
        if (property.equals("directoryChanged")) {
            panel.onDirectoryChanged(propertychangeevent);
            return;
        }

        if (property.equals("fileFilterChanged")) {
            RemoteDirectoryPanel.onPropertyCleared(panel, propertychangeevent);
            return;
        }

        if (property.equals("fileSelectionChanged")) {
            RemoteDirectoryPanel.onFileSelectionChanged(panel, propertychangeevent);
            return;
        }

        if (property.equals("componentOrientation")) {
            final ComponentOrientation componentorientation = (ComponentOrientation) propertychangeevent
                    .getNewValue();
            JFileChooser jfilechooser = (JFileChooser) propertychangeevent.getSource();
            // The orientation is reapplied to the whole chooser only when it really differs from
            // the old value.
            if (componentorientation != (ComponentOrientation) propertychangeevent.getOldValue()) {
                jfilechooser.applyComponentOrientation(componentorientation);
            }
            if (panel.fileTable != null) {
                panel.fileTable.setComponentOrientation(componentorientation);
                // Also sets the orientation on the container two levels above the table, which is
                // the scroll pane when the table sits in a JScrollPane viewport, so that area lays
                // out the same way.
                panel.fileTable.getParent().getParent().setComponentOrientation(componentorientation);
            }
            return;
        }

        if (property.equals("ancestor")) {
            if (propertychangeevent.getOldValue() == null) {
                propertychangeevent.getNewValue();
            }
            return;
        }
    }
}
