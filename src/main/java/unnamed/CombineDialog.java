/*
 * A modal dialog that joins numbered segment files, whose names end in three digits such as .001,
 * into one output file. The Combine button checks both paths, gathers the run of consecutive
 * segments beside the input and hands it to startCombine. startCombine combines once on a
 * background thread. It then keeps asking through CombineDialog2 for another folder or file and
 * adds each find to the same output, numbering on from where the last search stopped, until the
 * user finishes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class CombineDialog extends JDialog {
	private JTextField inputField;
	private JLabel inputLabel;
	private JButton combineButton;
	private JTextField outputField;
	private JLabel outputLabel;
	private DescriptionArea descriptionArea;
	private JButton closeButton;
	private JButton inputBrowseButton;
	private JButton outputBrowseButton;
	private JSeparator separator;
	private JLabel titleLabel;
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JPanel fieldsPanel;
	private JPanel northPanel;

	/**
	 * rf may be null. When given, its path fills the input field, and a .001 path also fills the
	 * output field with that suffix removed.
	 */
	public CombineDialog(JFrame parent, RemoteFile rf) {
		super(parent, StringUtil.tran("Combine"), true);
		mainPanel = new JPanel();
		northPanel = new JPanel();
		titleLabel = new JLabel();
		descriptionArea = new DescriptionArea();
		separator = new JSeparator();
		fieldsPanel = new JPanel();
		inputLabel = new JLabel();
		inputField = new JTextField();
		inputBrowseButton = new JButton();
		outputLabel = new JLabel();
		outputField = new JTextField();
		outputBrowseButton = new JButton();
		buttonPanel = new JPanel();
		combineButton = new JButton();
		closeButton = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPanel.setLayout(new BorderLayout());

		northPanel.setLayout(new BorderLayout());

		titleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		ResourceBundle labels = ResourceBundle.getBundle("resources/bundle/strings");
		titleLabel.setText(labels.getString("Combine"));
		northPanel.add(titleLabel, BorderLayout.NORTH);

		descriptionArea.setColumns(20);
		descriptionArea.setRows(4);
		descriptionArea.setText(labels.getString("To_combine_a_set_of_files"));
		northPanel.add(descriptionArea, BorderLayout.CENTER);

		northPanel.add(separator, BorderLayout.SOUTH);

		mainPanel.add(northPanel, BorderLayout.NORTH);

		fieldsPanel.setLayout(new GridBagLayout());

		inputLabel.setText(labels.getString("Input_File"));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.EAST;
		fieldsPanel.add(inputLabel, constraints);

		inputField.setPreferredSize(new Dimension(200, 28));
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(inputField, constraints);

		inputBrowseButton.setText("...");
		inputBrowseButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				FileChooser chooser = new FileChooser(CombineDialog.this);
				chooser.setMode(0);
				if (!inputField.getText().trim().equals("")) {
					chooser.setSelectedFile(new File(inputField.getText().trim()));
				}
				int result = chooser.showOpenDialog(CombineDialog.this);
				// The fields change only when the chooser returns 0. Any other result leaves both
				// as they were.
				if (result == 0) {
					String path = chooser.getSelectedFile().getAbsolutePath();
					inputField.setText(path);
					// Suggests an output name. A .001 segment drops the suffix, so backup.zip.001
					// becomes backup.zip. Any other file gets _combined appended, so data.bin
					// becomes data.bin_combined. This replaces whatever the output field held.
					String newPath = path == null ? null
							: path.endsWith(".001") ? path.substring(0, path.length() - ".001".length()) : path + "_combined";
					if (newPath != null) {
						outputField.setText(newPath);
					}
				}
			}
		});
		fieldsPanel.add(inputBrowseButton, new GridBagConstraints());

		outputLabel.setText(labels.getString("Output_File"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.EAST;
		fieldsPanel.add(outputLabel, constraints);

		outputField.setPreferredSize(new Dimension(200, 28));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		fieldsPanel.add(outputField, constraints);

		outputBrowseButton.setText("...");
		outputBrowseButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				FileChooser chooser = new FileChooser(CombineDialog.this);
				chooser.setMode(0);
				if (!outputField.getText().trim().equals("")) {
					chooser.setSelectedFile(new File(outputField.getText().trim()));
				}
				int result = chooser.showSaveDialog(CombineDialog.this);
				if (result == 0) {
					String path = chooser.getSelectedFile().getAbsolutePath();
					outputField.setText(path);
				}
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 1;
		fieldsPanel.add(outputBrowseButton, constraints);

		mainPanel.add(fieldsPanel, BorderLayout.CENTER);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		combineButton.setText(labels.getString("Combine"));
		combineButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// The checks run in order: blank input, blank output, then whether the input
				// exists. Each failure shows a warning and leaves the dialog open for correction.
				if (inputField.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(CombineDialog.this, StringUtil.tran("Input file is not found") + "!", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (outputField.getText().trim().equals("")) {
					JOptionPane.showMessageDialog(CombineDialog.this, StringUtil.tran("Output file is not found") + "!", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				RemoteFile input = RemoteFile.fromFile(new File(inputField.getText().trim()));
				if (!input.exists()) {
					JOptionPane.showMessageDialog(CombineDialog.this, StringUtil.tran("Input file is not found") + "!", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				RemoteFile output = RemoteFile.fromFile(new File(outputField.getText().trim()));
				if (output.exists()) {
					// No, Cancel or closing the prompt all abort, so an existing file is replaced
					// only on an explicit Yes.
					int result = JOptionPane.showConfirmDialog(CombineDialog.this, StringUtil.tran("Do you want to overwrite the existing file?"), StringUtil.tran("Warning"), JOptionPane.YES_NO_CANCEL_OPTION);
					if (result != JOptionPane.YES_OPTION) {
						return;
					}
				}
				List segments = new ArrayList();
				// For a .001 input, the prefix is the name minus its last three digits, so
				// part.001 gives part. Consecutive segments are collected from 001 upward.
				// startNumber is one past the last one found, so later folder searches continue
				// the numbering.
				if (input.getPath().endsWith(".001")) {
					String name = input.getName();
					String prefix = name.substring(0, name.length() - "001".length());
					RemoteFile parent = input.getParentFile();
					// An input with no parent folder is ignored without a message, and nothing is
					// combined.
					if (parent != null) {
						collectSegments(parent, prefix, 1, segments);
						startCombine(parent, prefix, segments, output, segments.size() + 1);
					}
				} else {
					// Any other input is combined on its own. Its full name becomes the prefix for
					// segments added later, with numbering starting at 1.
					segments.add(input);
					RemoteFile parent = input.getParentFile();
					if (parent != null) {
						startCombine(parent, input.getName(), segments, output, 1);
					}
				}
			}
		});
		buttonPanel.add(combineButton);

		closeButton.setText(labels.getString("Close"));
		closeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();

		// Unlike the browse button, a path that does not end in .001 leaves the output field empty
		// here.
		if (rf != null) {
			String path = rf.getPath();
			inputField.setText(path);
			if (path.endsWith(".001")) {
				outputField.setText(path.substring(0, path.length() - ".001".length()));
			}
		}

		WindowUtil.center(parent, this);
	}

	/**
	 * Does all the work on a new thread. folder is where later prompts start, prefix and
	 * startNumber drive collectSegments for further folders, and output receives every segment.
	 */
	void startCombine(final RemoteFile folder, final String prefix, final List segments, final RemoteFile output, final int startNumber) {
		Thread thread = new Thread(new Runnable() {
			public final void run() {
				FileSplitter splitter = new FileSplitter();
				final ProgressDialog progressDialog = new ProgressDialog(CombineDialog.this, StringUtil.tran("Combine"), StringUtil.tran("Combine"));
				progressDialog.setDetailsVisible(false, true);
				progressDialog.setCursor(AppContext.waitCursor);
				splitter.setProgressDialog(progressDialog);
				try {
					progressDialog.setVisible(true);
					// Only this first call passes false as the third argument. Each later round
					// passes true to add to the same output.
					splitter.combine(segments, output, false, false);
					progressDialog.setVisible(false);
					int index = startNumber;
					// keep asking for further segments to append until the user is done
					while (true) {
						CombineDialog2 dialog = new CombineDialog2(CombineDialog.this, folder.getPath());
						dialog.setVisible(true);
						// A fresh list is made each round, so segments from earlier rounds are
						// never combined twice.
						List segments = new ArrayList();
						if (dialog.finished) {
							break;
						}
						String path = dialog.pathField.getText().trim();
						RemoteFile rf = RemoteFile.fromFile(new File(path));
						// A path that does not exist is skipped without a message, and the prompt
						// appears again.
						if (rf.exists()) {
							if (rf.isDirectory()) {
								// Folder searches start at the running index and advance it by the
								// number found. For example, startNumber 4 with segments 004 to
								// 006 found makes the next search start at 7. A single file does
								// not move the index.
								collectSegments(rf, prefix, index, segments);
								index += segments.size();
							} else {
								segments.add(rf);
							}
							progressDialog.setVisible(true);
							splitter.combine(segments, output, true, false);
							progressDialog.setVisible(false);
						}
					}
					// Reached only once the user finishes. After an IOException or a cancel, this
					// dialog stays open.
					CombineDialog.this.dispose();
					progressDialog.dispose();
				} catch (IOException e) {
					progressDialog.dispose();
					JOptionPane.showMessageDialog(CombineDialog.this, e.getMessage(), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
				} catch (UserCanceledException e) {
					progressDialog.showFinished(false);
				} finally {
					progressDialog.setCursor(AppContext.defaultCursor);
				}
			}
		});
		thread.start();
	}

	/**
	 * Appends to segments the files in folder whose names are prefix plus a three-character number
	 * at or above index. They are added in ascending order from index, stopping at the first
	 * missing number. A null prefix, or a folder that cannot be listed, adds nothing.
	 */
	void collectSegments(RemoteFile folder, final String prefix, int index, List segments) {
		if (prefix == null) {
			return;
		}
		File[] files = folder.getFile().listFiles(new FilenameFilter() {
			public final boolean accept(File dir, String name) {
				// The match is an exact prefix on everything except the last three characters. So
				// part.001 matches the prefix part. but part.0001 does not.
				if (name.length() >= "001".length() && prefix.equals(name.substring(0, name.length() - "001".length()))) {
					return true;
				}
				return false;
			}
		});
		if (files != null) {
			Map map = new HashMap();
			for (int i = 0; i < files.length; i++) {
				String segmentName = files[i].getName();
				String segmentNumberStr = segmentName.substring(segmentName.length() - 3);
				try {
					// Suffixes that are not numbers, such as part.abc, throw and are skipped.
					// Numbers below index are ignored.
					Integer segmentNumber = Integer.parseInt(segmentNumberStr);
					if (segmentNumber.intValue() >= index) {
						map.put(segmentNumber, RemoteFile.fromFile(files[i]));
					}
				} catch (NumberFormatException e) {
				}
			}
			// Walks up from index and stops at the first gap. For example, index 1 with 001, 002
			// and 004 present gives a map size of 3: it adds 001 and 002, then breaks at 003.
			for (int i = index; i < index + map.size(); i++) {
				RemoteFile rf = (RemoteFile) map.get(new Integer(i));
				if (rf != null) {
					segments.add(rf);
				} else {
					break;
				}
			}
		}
	}
}
