package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Shows the size of the selected files while it is being added up, in the properties dialog;
 * when done the result goes into the size field of the dialog. Cancel stops the counting.
 */
public class SizeProgressDialog extends JDialog implements ProgressWindow {
	private final PropertiesDialog owner;
	private final SizeCounter counter;
	private final JLabel currentLabel = new JLabel(" ");
	private final JLabel sizeLabel = new JLabel(" ");
	private volatile boolean canceled;

	public SizeProgressDialog(PropertiesDialog owner, SizeCounter counter) {
		super(owner, StringUtil.tran("Calculating Size"), false);
		this.owner = owner;
		this.counter = counter;
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				canceled = true;
			}
		});
		JPanel labels = new JPanel(new BorderLayout(4, 4));
		labels.add(this.currentLabel, BorderLayout.NORTH);
		labels.add(this.sizeLabel, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(labels, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(420, 140);
		setLocationRelativeTo(owner);
	}

	private void show(final String current) {
		final String size = this.counter.describe();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (current != null) {
					currentLabel.setText(current);
				}
				sizeLabel.setText(size);
			}
		});
	}

	/** Shows the file being counted; stops the counting once canceled. */
	public void update(RemoteFile file) {
		if (this.canceled) {
			throw SizeProgressDialog.<RuntimeException>rethrow(new UserCanceledException(StringUtil.tran("Canceled")));
		}
		show(file == null ? null : file.getPath());
	}

	/** Throws a checked exception undeclared, as {@link ProgressWindow#update} may. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public void onFailure(RemoteFile file, Exception e) {
		show(e.getMessage());
	}

	public void onMessage(String message) {
		show(null);
	}

	public void onSkip(RemoteFile file) {
		show(null);
	}

	/** Puts the result into the properties dialog and closes. */
	public void finish(boolean success) {
		final String size = this.counter.describe();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				owner.sizeField.setText(canceled ? size + " (" + StringUtil.tran("Canceled") + ")" : size);
				dispose();
			}
		});
	}
}
