package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 * The schedule of queue items: when to start and how often to repeat.
 * <ul>
 * <li>(owner, schedule): edits a schedule (null for a new one); when confirmed, the result
 * is in schedule (also segment);</li>
 * <li>(owner, 0): the same editor, applied to the selected queue items;</li>
 * <li>(owner, 1): lists the scheduled queue items and can remove their schedule.</li>
 * </ul>
 */
public class ScheduleDialog extends JDialog {

	/** interval units, by RepeatSchedule.intervalType -1..4 */
	private static final String[] UNITS = { "Minutes", "Hours", "Days", "Weeks", "Months", "Years" };

	public boolean confirmed = false;
	public RepeatSchedule schedule = null;
	public RepeatSchedule segment = null;

	private JSpinner startSpinner;
	private JCheckBox repeatBox;
	private JSpinner intervalSpinner;
	private JComboBox unitCombo;
	private final boolean applyToSelection;

	public ScheduleDialog(Frame owner, RepeatSchedule initial) {
		super(owner, StringUtil.tran("Schedule"), true);
		this.applyToSelection = false;
		buildEditor(initial);
	}

	public ScheduleDialog(Frame owner, int mode) {
		super(owner, StringUtil.tran("Schedule"), true);
		this.applyToSelection = mode == 0;
		if (mode == 1) {
			buildList();
		} else {
			QueuePanel queue = AppContext.getInstance().getQueue();
			RepeatSchedule initial = null;
			if (queue != null) {
				int row = queue.getQueueTable().getSelectedRow();
				List items = queue.getQueueModel().getItems();
				if (row >= 0 && row < items.size()) {
					initial = ((TransferTask) items.get(row)).getSegment();
				}
			}
			buildEditor(initial);
		}
	}

	private void buildEditor(RepeatSchedule initial) {
		Date start = initial != null && initial.startTime > 0 ? new Date(initial.startTime) : new Date();
		startSpinner = new JSpinner(new SpinnerDateModel(start, null, null, java.util.Calendar.MINUTE));
		startSpinner.setEditor(new JSpinner.DateEditor(startSpinner, "yyyy-MM-dd HH:mm"));
		repeatBox = new JCheckBox(StringUtil.tran("Repeat every"), initial != null && initial.enabled);
		intervalSpinner = new JSpinner(new SpinnerNumberModel(initial != null && initial.interval > 0 ? initial.interval : 1, 1, 9999, 1));
		unitCombo = new JComboBox();
		for (int i = 0; i < UNITS.length; i++) {
			unitCombo.addItem(StringUtil.tran(UNITS[i]));
		}
		int unit = initial != null ? initial.intervalType : 1;
		unitCombo.setSelectedIndex(Math.max(0, Math.min(UNITS.length - 1, unit + 1)));
		repeatBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateStates();
			}
		});
		updateStates();

		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		form.add(new JLabel(StringUtil.tran("Start on")), c);
		c.gridx = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(startSpinner, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		form.add(repeatBox, c);
		c.gridx = 1;
		form.add(intervalSpinner, c);
		c.gridx = 2;
		form.add(unitCombo, c);

		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept();
			}
		});
		layout(form, ok);
	}

	private void updateStates() {
		intervalSpinner.setEnabled(repeatBox.isSelected());
		unitCombo.setEnabled(repeatBox.isSelected());
	}

	private void accept() {
		RepeatSchedule s = new RepeatSchedule();
		s.startTime = ((Date) startSpinner.getValue()).getTime();
		s.enabled = repeatBox.isSelected();
		s.interval = ((Number) intervalSpinner.getValue()).intValue();
		s.intervalType = unitCombo.getSelectedIndex() - 1;
		schedule = s;
		segment = s;
		confirmed = true;
		if (applyToSelection) {
			QueuePanel queue = AppContext.getInstance().getQueue();
			if (queue != null) {
				int[] rows = queue.getQueueTable().getSelectedRows();
				List items = queue.getQueueModel().getItems();
				if (rows.length == 0) {
					JOptionPane.showMessageDialog(this, StringUtil.tran("Please select some queue items first") + "!");
					return;
				}
				for (int i = 0; i < rows.length; i++) {
					if (rows[i] < items.size()) {
						((TransferTask) items.get(rows[i])).setSegment(s);
					}
				}
				queue.getQueueModel().refreshVisibleRows();
			}
		}
		dispose();
	}

	/** The scheduled items of the queue; "Remove" takes the schedule off the selected ones. */
	private void buildList() {
		final QueuePanel queue = AppContext.getInstance().getQueue();
		final DefaultListModel model = new DefaultListModel();
		final java.util.ArrayList scheduled = new java.util.ArrayList();
		if (queue != null) {
			List items = queue.getQueueModel().getItems();
			synchronized (queue.getQueueModel()) {
				for (int i = 0; i < items.size(); i++) {
					TransferTask task = (TransferTask) items.get(i);
					RepeatSchedule s = task.getSegment();
					if (s != null) {
						scheduled.add(task);
						String repeat = s.enabled ? ", " + StringUtil.tran("Repeat every") + " " + s.interval + " "
								+ StringUtil.tran(UNITS[Math.max(0, Math.min(UNITS.length - 1, s.intervalType + 1))]) : "";
						model.addElement(GlobalOptions.getInstance().getDateTimeFormat().format(new Date(s.startTime)) + repeat
								+ "  " + task.getSourceField() + " -> " + task.getTargetField());
					}
				}
			}
		}
		final JList list = new JList(model);
		JButton remove = new JButton(StringUtil.tran("Remove"));
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selected = list.getSelectedIndices();
				for (int i = selected.length - 1; i >= 0; i--) {
					((TransferTask) scheduled.remove(selected[i])).setSegment(null);
					model.remove(selected[i]);
				}
				if (queue != null) {
					queue.getQueueModel().refreshVisibleRows();
				}
			}
		});
		JScrollPane pane = new JScrollPane(list);
		pane.setPreferredSize(new java.awt.Dimension(520, 260));
		layout(pane, remove);
	}

	private void layout(JComponent center, JButton action) {
		JButton close = new JButton(StringUtil.tran("Cancel"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(action);
		buttons.add(close);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(center, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(getOwner());
	}
}
