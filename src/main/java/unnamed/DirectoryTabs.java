package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * The tabs of one side: each tab has a close button, and a middle click on a
 * tab closes it too; closing goes through the side's TabSelector.
 */
public class DirectoryTabs extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	private TabSelector closer = null;

	public DirectoryTabs() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isMiddleMouseButton(e)) {
					int index = indexAtLocation(e.getX(), e.getY());
					if (index >= 0) {
						close(index);
					}
				}
			}
		});
	}

	/** Sets who closes the tabs. */
	public void addTab(TabSelector selector) {
		this.closer = selector;
	}

	private void close(int index) {
		if (closer != null && index >= 0 && index < getTabCount()) {
			closer.selectTabAt(index);
		}
	}

	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		setTabComponentAt(index, new TabHeader(component));
	}

	/** Title and icon as set on the tab, and a close button. */
	private final class TabHeader extends JPanel {
		private static final long serialVersionUID = 1L;

		TabHeader(final Component component) {
			super(new FlowLayout(FlowLayout.LEFT, 2, 0));
			setOpaque(false);
			JLabel label = new JLabel() {
				private static final long serialVersionUID = 1L;

				public String getText() {
					int i = indexOfComponent(component);
					return i >= 0 ? getTitleAt(i) : "";
				}

				public Icon getIcon() {
					int i = indexOfComponent(component);
					return i >= 0 ? getIconAt(i) : null;
				}
			};
			add(label);
			JButton closeButton = new JButton("x");
			closeButton.setToolTipText(StringUtil.tran("Close Tab"));
			closeButton.setMargin(new Insets(0, 2, 0, 2));
			closeButton.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 1));
			closeButton.setContentAreaFilled(false);
			closeButton.setFocusable(false);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close(indexOfComponent(component));
				}
			});
			add(closeButton);
		}
	}
}
