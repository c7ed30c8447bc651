/*
 * Builds a modal dialog that splits one local file into consecutive parts of a chosen size, named
 * after the input path plus a numeric extension padded to three digits. On the event thread, the
 * Split button checks the input, turns the spinner value and unit into a byte count, and builds
 * the list of part files. It then hands that list to a FileSplitter on a new thread, which reports
 * through a ProgressDialog. A successful split disposes this dialog; on failure it stays open. The
 * input path comes from an optional RemoteFile argument or from the browse button.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 *  Dialog that splits a file into numbered parts.
 *
 */
public final class SplitDialog extends JDialog {
    private JButton browseButton;
    private JButton closeButton;
    private JButton splitButton;

    /**
     * Index 0 is MBytes and index 1 is KBytes; the Split handler reads the selected index, not the
     * text.
     */
    JComboBox unitBox;
    private JLabel inputLabel;
    private JLabel sizeLabel;
    private JLabel titleLabel;
    private DescriptionArea descriptionArea;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JPanel mainPanel;
    private JPanel headerPanel;
    private JSeparator separator;

    /**
     * Holds an Integer of at least 1 with no upper bound, as set by the SpinnerNumberModel below.
     */
    JSpinner sizeSpinner;
    JTextField inputPathField;

    public SplitDialog(JFrame owner, RemoteFile file) {
        super(owner, StringUtil.tran("Split"), true);

        SplitDialog self = this;
        this.buttonPanel = new JPanel();
        this.splitButton = new JButton();
        this.closeButton = new JButton();
        this.mainPanel = new JPanel();
        this.formPanel = new JPanel();
        this.inputLabel = new JLabel();
        this.inputPathField = new JTextField();
        this.browseButton = new JButton();
        this.sizeSpinner = new JSpinner();
        this.unitBox = new JComboBox();
        this.sizeLabel = new JLabel();
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.descriptionArea = new DescriptionArea();
        this.separator = new JSeparator();

        this.setDefaultCloseOperation(2);
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.splitButton.setText(bundle.getString("Split"));
        this.splitButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                RemoteFile inputFile;
                // A path that is missing or names a directory shows a warning (message type 2) and
                // leaves the dialog open for correction.
                if (!(inputFile = RemoteFile.forFile(new File(self.inputPathField.getText().trim()))).exists() || !inputFile.isFile()) {
                    JOptionPane.showMessageDialog(self, StringUtil.tran("Input file is not found") + "!", StringUtil.tran("Error"), 2);
                } else {
                    // An empty file closes the dialog without creating any parts; the part-count
                    // formula would otherwise give 0.
                    if (inputFile.getSize() == 0L) {
                        self.dispose();
                        return;
                    }

                    long fileSize = inputFile.getSize();
                    // The value is widened to long before the shift, so large sizes cannot
                    // overflow int: 4096 MBytes becomes 4096 << 20 = 4294967296 bytes.
                    long partSize = ((Integer)self.sizeSpinner.getValue()).intValue();
                    // Shifting by 20 multiplies by 1048576 (MBytes); shifting by 10 multiplies by
                    // 1024 (KBytes).
                    if (self.unitBox.getSelectedIndex() == 0) {
                        partSize <<= 20;
                    } else {
                        partSize <<= 10;
                    }

                    final long chunkSize = partSize;
                    // Ceiling division: a 262144000-byte file with 100-MByte parts (104857600
                    // bytes) gives 2 full parts plus a remainder, so 3 parts.
                    long partCount = fileSize / chunkSize + (long)(fileSize % chunkSize > 0L ? 1 : 0);
                    final List parts = new ArrayList();
                    String path = inputFile.getPath();

                    for(int i = 1; (long)i <= partCount; ++i) {
                        // part suffix is zero-padded to three digits
                        String suffix;
                        // Part 7 becomes 007 and 42 becomes 042; numbers of 100 or more are left
                        // as they are, so part 1000 gets the four-digit suffix 1000.
                        if ((suffix = String.valueOf(i)).length() == 1) {
                            suffix = "00" + suffix;
                        } else if (suffix.length() == 2) {
                            suffix = "0" + suffix;
                        }

                        // Parts sit beside the input, for example data.bin.001 and data.bin.002,
                        // and the list order matches the part numbers.
                        parts.add(RemoteFile.forFile(new File(path + "." + suffix)));
                    }

                    // The split runs on its own thread so the event thread stays free; the thread
                    // only reads the input file, part list and chunk size captured above.
                    new Thread(new Runnable() {
                        public final void run() {
                            FileSplitter splitter = new FileSplitter();
                            ProgressDialog progress;
                            (progress = new ProgressDialog(self, StringUtil.tran("Split"), StringUtil.tran("Split"))).setDetailsVisible(false, true);
                            progress.setVisible(true);
                            progress.setCursor(AppContext.waitCursor);
                            splitter.setProgressDialog(progress);

                            // On success this dialog is disposed. An IOException's message goes to
                            // the application error handler, and a FileException calls
                            // showFinished(false) on the progress dialog. The cursor is restored
                            // in every case.
                            try {
                                splitter.split(inputFile, parts, chunkSize);
                                self.dispose();
                            } catch (IOException e) {
                                AppContext.getErrorHandler().forCancelable((Cancelable)null).showMessage(e.getMessage());
                            } catch (FileException e) {
                                progress.showFinished(false);
                            } finally {
                                progress.setCursor(AppContext.defaultCursor);
                            }
                        }
                    }).start();
                }
            }
        });
        this.buttonPanel.add(this.splitButton);
        this.closeButton.setText(bundle.getString("Close"));
        this.closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                self.dispose();
            }
        });
        this.buttonPanel.add(this.closeButton);
        this.getContentPane().add(this.buttonPanel, "South");
        this.mainPanel.setLayout(new BorderLayout());
        this.formPanel.setLayout(new GridBagLayout());
        this.inputLabel.setText(bundle.getString("Input_File"));
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).anchor = 13;
        this.formPanel.add(this.inputLabel, constraints);
        this.inputPathField.setPreferredSize(new Dimension(200, 28));
        (constraints = new GridBagConstraints()).gridwidth = 2;
        this.formPanel.add(this.inputPathField, constraints);
        this.browseButton.setText("...");
        this.browseButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                FileChooser chooser;
                (chooser = new FileChooser(self)).setMode(0);
                // Unlike the combine dialog's mode 1, this chooser uses mode 0. Non-blank field
                // text seeds the chooser, and only a result of 0 writes the absolute path back.
                if (!self.inputPathField.getText().trim().equals("")) {
                    chooser.setInitialFile(new File(self.inputPathField.getText().trim()));
                }

                if (chooser.showDialog(self) == 0) {
                    File selected = chooser.getSelectedFile();
                    String absolutePath = selected.getAbsolutePath();
                    self.inputPathField.setText(absolutePath);
                }

            }
        });
        this.formPanel.add(this.browseButton, new GridBagConstraints());
        // Starts at 100, minimum 1, no maximum, step 1; the minimum keeps the chunk size positive,
        // so the part-count division never divides by zero.
        this.sizeSpinner.setModel(new SpinnerNumberModel(100, 1, null, 1));
        this.sizeSpinner.setPreferredSize(new Dimension(100, 28));
        (constraints = new GridBagConstraints()).gridx = 1;
        constraints.gridy = 1;
        constraints.fill = 2;
        constraints.anchor = 17;
        this.formPanel.add(this.sizeSpinner, constraints);
        this.unitBox.setModel(new DefaultComboBoxModel(new String[]{"MBytes", "KBytes"}));
        GridBagConstraints otherConstraints;
        (otherConstraints = new GridBagConstraints()).gridx = 2;
        otherConstraints.gridy = 1;
        otherConstraints.anchor = 13;
        this.formPanel.add(this.unitBox, otherConstraints);
        this.sizeLabel.setText(bundle.getString("Split_File_Size"));
        (otherConstraints = new GridBagConstraints()).gridx = 0;
        otherConstraints.gridy = 1;
        otherConstraints.anchor = 13;
        this.formPanel.add(this.sizeLabel, otherConstraints);
        this.mainPanel.add(this.formPanel, "Center");
        this.headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.headerPanel.setLayout(new BorderLayout());
        // Style 1 is Font.BOLD.
        this.titleLabel.setFont(new Font("Lucida Grande", 1, 13));
        this.titleLabel.setText(bundle.getString("Split"));
        this.headerPanel.add(this.titleLabel, "North");
        this.descriptionArea.setColumns(20);
        this.descriptionArea.setRows(4);
        this.descriptionArea.setText(bundle.getString("To_split_a_file"));
        this.headerPanel.add(this.descriptionArea, "Center");
        this.headerPanel.add(this.separator, "South");
        this.mainPanel.add(this.headerPanel, "North");
        this.getContentPane().add(this.mainPanel, "Center");
        this.pack();
        // A null file leaves the input field empty.
        if (file != null) {
            this.inputPathField.setText(file.getPath());
        }

        WindowUtil.center(owner, this);
    }
}
