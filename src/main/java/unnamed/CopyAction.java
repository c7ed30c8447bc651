package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

	final class CopyAction extends BaseAction {
		private JTextComponent textComponent;

		/**
		 * Constructor for CopyAction
		 */
		public CopyAction(TextPopupListener2 t, JTextComponent textComponent) {
			super(StringUtil.tran("Copy"), null, null, null, "copy");
			this.textComponent = textComponent;
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public final void actionPerformed(ActionEvent e) {
			textComponent.copy();
		}
		
		/* Override to check that text is selected and textComponent is enabled */
		public final boolean isEnabled() {
			// Enabled only while text is selected and the component is enabled. A null selection
			// means there is nothing to copy.
			if (textComponent.getSelectedText() != null && textComponent.isEnabled()) {
		        return true;
			}
			return false;
		}
	}
