/*
 * Shows a progress bar, a header with the operation label and the current item name, and a log of
 * messages that can be expanded or collapsed. Callers report progress through update, which throws
 * once the user has canceled. They log errors, skips and plain messages through the append
 * methods, which all go through insertMessage into the LogListModel. Closing the window, clicking
 * Cancel or calling close all set the shared canceled flag and dispose the dialog. Construction
 * builds the components, then installs the log model and renderer, then centers the dialog on its
 * owner.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Progress dialog with an expandable list of messages.
 */
public class ProgressDialog extends JDialog implements ProgressWindow
{
    private JButton cancelButton;
    private JButton detailsButton;
    private JLabel headerLabel;
    private JLabel messageLabel;
    private JList messageList;
    private JPanel buttonPanel;
    private JPanel headerPanel;
    private JPanel listPanel;
    private JPanel contentPanel;
    private JProgressBar progressBar;
    private JScrollPane scrollPane;
    
    /**
     * Set by the window-closing handler and by cancelButton_Clicked, and checked at the start of
     * every update call.
     */
    protected boolean canceled = false;
    private String labelText = null;
    /**
     * Incremented once for each non-null file passed to update.
     */
    private int processedCount = 0;
    /**
     * Tracks whether the log's scroll pane is shown, so the details button can toggle it.
     */
    boolean detailsVisible = false;
    /**
     * Ensures the site name is appended to the title only once, for the first non-null file.
     */
    private boolean titleUpdated = false;

    // ---------------------------------------------------------------
	public ProgressDialog(Frame owner, String title, String label)
	{
	    // These constructors create a non-modal dialog.
	    this(owner, title, label, false);
	}
	// ---------------------------------------------------------------
	public ProgressDialog(Frame owner, String title, String label, boolean modal)
	{
	    super(owner, title, modal);
	    this.labelText = label;
		// initComponents must run first, because initList uses the label, list and scroll pane
		// that it creates.
		initComponents();
        initList();

        // center over parent
        WindowUtil.centerOn(owner, this);
    }
	// ---------------------------------------------------------------
    public ProgressDialog(Dialog owner, String title, String label)
    {
        this(owner, title, label, false);
    }
	// ---------------------------------------------------------------
    private ProgressDialog(Dialog owner, String title, String label, boolean modal)
    {
        super(owner, title, false);
        this.labelText = label;
        initComponents();
        initList();

        // center over parent
        WindowUtil.centerOn(owner, this);
    }
	// ---------------------------------------------------------------
    private void initList()
    {
        // Replaces the "name" placeholder that initComponents puts in the label.
        messageLabel.setText("");
        // create the message log
        messageList.setModel(new LogListModel(this));
        messageList.setCellRenderer(new LogCellRenderer(this));
        // The log starts expanded, and this call also re-packs the dialog so it fits the scroll
        // pane.
        setDetailsVisible(true, true);
    }
	// ---------------------------------------------------------------
    /*
    *  Switches the dialog to its finished state.
    */
    public void showFinished(boolean error)
    {
        // The dialog stays open and the button becomes Close. Clicking it then runs
        // cancelButton_Clicked, which sets canceled and disposes the dialog.
        cancelButton.setText(tran("Close"));
        progressBar.setIndeterminate(false);
        // Indeterminate mode is turned off first, so setting the value to the maximum shows a full
        // bar.
        progressBar.setValue(progressBar.getMaximum());
        headerLabel.setText(tran("Finished") + " ");
        messageLabel.setText("");
    }
	// ---------------------------------------------------------------
    /**
     * Switches to the finished state when finished is true; otherwise sets
     * whether the running operation can be canceled.
     */
    public final void showFinished(boolean finished, boolean cancelable)
    {
        // A finished operation goes to the one-argument showFinished with error set to false.
        if (finished)
            showFinished(false);
        else
            cancelButton.setEnabled(cancelable);
    }
	// ---------------------------------------------------------------
	public void onFailure(RemoteFile file, Exception e)
	{
		// The translated "Error" prefix makes LogCellRenderer highlight the entry. If getMessage
		// returns null, the text ends in "null" through string concatenation.
		if (file != null)
			appendMessage(tran("Error") + " " + file.getName() + ": " + e.getMessage());
		else
			appendMessage(tran("Error") + " " + e.getMessage());
	}
	// ---------------------------------------------------------------
    private void initComponents()
    {
      listPanel = new JPanel();
      scrollPane = new JScrollPane();
      messageList = new JList();
      contentPanel = new JPanel();
      progressBar = new JProgressBar();
      buttonPanel = new JPanel();
      cancelButton = new JButton();
      detailsButton = new JButton();
      headerPanel = new JPanel();
      headerLabel = new JLabel();
      messageLabel = new JLabel();
    
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // Closing the window sets canceled just as the Cancel button does, so the next update call
      // throws.
      addWindowListener(new WindowAdapter()
      {
        @Override
        public final void windowClosing(WindowEvent e)
        {
          canceled = true;
          dispose();
        }
      });
    
      listPanel.setLayout(new BorderLayout());
    
      scrollPane.setViewportView(messageList);
    
      listPanel.add(scrollPane, BorderLayout.CENTER);
    
      // The log sits in CENTER and the controls in NORTH, so hiding the scroll pane and re-packing
      // shrinks the dialog down to the controls.
      getContentPane().add(listPanel, BorderLayout.CENTER);
    
      contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      contentPanel.setLayout(new BorderLayout());
    
      progressBar.setIndeterminate(true);
      progressBar.setPreferredSize(new Dimension(250, 16));
      contentPanel.add(progressBar, BorderLayout.CENTER);
    
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));
      buttonPanel.setLayout(new BorderLayout());
    
      // The two button labels come straight from the strings bundle, not through tran. A missing
      // key throws MissingResourceException while the dialog is being built.
      ResourceBundle b = ResourceBundle.getBundle(
          "resources/bundle/strings");
      
      cancelButton.setText(b.getString("cancel"));
      cancelButton.addActionListener(new ActionListener()
      {
        public final void actionPerformed(ActionEvent e)
        {
          cancelButton_Clicked();
        }
      });
      buttonPanel.add(cancelButton, BorderLayout.EAST);
    
      detailsButton.setText(b.getString("More"));
      detailsButton.addActionListener(new ActionListener()
      {
        public final void actionPerformed(ActionEvent e)
        {
          // Flips the current state; setDetailsVisible stores the new value back into
          // detailsVisible.
          setDetailsVisible(!detailsVisible, true);
        }
      });
      buttonPanel.add(detailsButton, BorderLayout.WEST);
    
      contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    
      headerPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
      headerPanel.setLayout(new BorderLayout());
    
      // The trailing space separates the header text from messageLabel, which sits to its right.
      headerLabel.setText(labelText + " ");
      headerPanel.add(headerLabel, BorderLayout.WEST);
    
      messageLabel.setText("name");
      headerPanel.add(messageLabel, BorderLayout.CENTER);
    
      contentPanel.add(headerPanel, BorderLayout.NORTH);
    
      getContentPane().add(contentPanel, BorderLayout.NORTH);
    
      pack();
    }

	// ---------------------------------------------------------------
	final void cancelButton_Clicked()
	{
		canceled = true;
		dispose();
	}
	// ---------------------------------------------------------------
	public final void setDetailsVisible(boolean visible, boolean update)
	{
		if (visible)
		{
			detailsButton.setIcon(AppContext.hideDetailsIcon);
			scrollPane.setVisible(true);
		}
		else
		{
			detailsButton.setIcon(AppContext.showDetailsIcon);
			scrollPane.setVisible(false);
		}
		this.detailsVisible = visible; 
    // Re-packs on every call so the dialog size follows whether the log is visible.
    pack();
	}
	// ---------------------------------------------------------------
	/**
	 * Called for each processed file; fails once the user has canceled.
	 */
	public void update(RemoteFile currentFile)
	{
        // The cancel check comes before the null check, so even an update with no file throws
        // after a cancel. rethrow lets UserCanceledException escape without a throws clause,
        // whatever its type.
        if (this.canceled)
        	throw rethrow(new UserCanceledException(tran("User canceled")));
        if (currentFile == null) return;
        if (!this.titleUpdated)
        {
            // Appends the first file's site name in parentheses; for example, "Upload" becomes
            // "Upload (Site)".
            setTitle(getTitle() + " (" + currentFile.getSite().getName() + ")");
            this.titleUpdated = true;
        }
	    boolean updateText = true;
	    this.processedCount++;
	    if (updateText)
	    	messageLabel.setText(currentFile.getName());
	}
	// ---------------------------------------------------------------
    /**
     * Sets the status message shown next to the header.
     */
    public final void setMessage(String message)
    {
    	messageLabel.setText(message);
    }
    // ---------------------------------------------------------------
	public final void onSkip(RemoteFile file)
	{
		appendMessage(tran("Skipped") + " " + file.getName());
	}
	// ---------------------------------------------------------------
    /**
     *  This method closes the progress window.
     */
    public final void close()
    {
        // Works exactly like the Cancel button, so closing this way also marks the dialog canceled
        // and makes the next update throw.
        cancelButton_Clicked();
    }
	// ---------------------------------------------------------------
	public final void appendMessage(String msg)
	{
		// Passing the current size as the index places the message after the last entry.
		insertMessage(messageList.getModel().getSize(), msg);
	}

	public final void onMessage(String msg)
	{
		appendMessage(msg);
	}

	public void finish(boolean error)
	{
		showFinished(error);
	}
	// ---------------------------------------------------------------
	private void insertMessage(int index, String message)
	{
		// A negative index, such as -1 from replaceLastMessage on an empty log, is clamped to 0.
		if (index<0)
			index = 0;
		int messageCount = messageList.getModel().getSize();
		// Once more than 10000 messages are present, the whole log is cleared before inserting.
		// For example, with 10001 entries the new message becomes the only entry, at index 0.
		if (messageCount > 10000) // maximum number of messages in list
		{
			((LogListModel)messageList.getModel()).clear();
			messageCount = 0;
		}
		// An index past the end, including one computed before a clear, is clamped to the current
		// count, which keeps insertItem's index within 0 to size.
		if (index>messageCount)
			index = messageCount;
		((LogListModel)messageList.getModel()).insertItem(index, message);
	}
	// ---------------------------------------------------------------
	public final void replaceLastMessage(String msg)
	{
		// On an empty log the index is -1, so the message is inserted instead. Otherwise the last
		// entry is overwritten in place, which lets a status line change without the log growing.
		int index = messageList.getModel().getSize()-1;
		if (index <= messageList.getModel().getSize()-1 && index >= 0)
			((LogListModel)messageList.getModel()).setItem(index, msg);
		else
			insertMessage(index, msg);
	}
	// ---------------------------------------------------------------
	/**
	 * Throws the given exception without requiring a throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// At the call site T is inferred as RuntimeException, so the compiler sees no checked
		// exception. Because of erasure the cast does nothing at runtime, so the original
		// throwable is thrown unchanged. The RuntimeException return type lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}
	// ---------------------------------------------------------------
}
