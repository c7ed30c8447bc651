package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

	final class CutAction extends BaseAction {
		private JTextComponent textComponent;

		/**
		 * Constructor for CutAction
		 */
		public CutAction(TextPopupListener2 t, JTextComponent textComponent) {
			super(StringUtil.tran("Cut"), null, null, null, "cut");
			this.textComponent = textComponent;
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public final void actionPerformed(ActionEvent e) {
			textComponent.cut();
		}
		
		/* Override to check that textComponent is editable and text is selected */
		public final boolean isEnabled() {
			// Needs an editable component and a non-null selection. The component's own enabled
			// state is not checked here, unlike copy.
			if (textComponent.isEditable() && textComponent.getSelectedText() != null) {
				return true;
			}
			return false;
		}
	}
