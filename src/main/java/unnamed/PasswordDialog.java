/*
 * Modal password prompt owned by the main frame's window. The OK button, or Enter in the password
 * field or combo, copies the typed password and the combo index into fields and disposes the
 * dialog; Cancel clears the password and sets cancelled. Callers read isCancelled, getPassword and
 * getSelectedIndex once the modal show returns. When isUpdate is false the title is only the
 * prefix and the "Update" label and combo are hidden, but the index is still read from the hidden
 * combo, which then stays on its first item.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

public final class PasswordDialog extends JDialog {
	/**
	 * Combo entries, translated once when the class loads; indices 0 and 1 are what
	 * getSelectedIndex can report.
	 */
	private static String[] comboItems = new String[] {StringUtil.tran("Session"),StringUtil.tran("Site_Manager")};
	public static int lastSelectedIndex = 0;
	
	/**
	 * Stays null until OK or Enter; closing the window through its frame leaves password null and
	 * cancelled false.
	 */
	String password = null;
	int selectedIndex = 0;
	boolean cancelled = false;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel formPanel;
    JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private JLabel updateLabel;
    JComboBox typeCombo;
    
    public final boolean isCancelled() {
		return cancelled;	
    }
    public final String getPassword() {
        return password;
    }
    
	public final int getSelectedIndex() {
		return selectedIndex;   
	}
	 
	/** 
	 * @param isUpdate if true show the type combo box  
	 */ 
	public PasswordDialog(String showPrefix, boolean isUpdate ) { 
		// With isUpdate the title is the localized "Input_Password" text, " : " and the prefix;
		// otherwise only the prefix. The true argument makes the dialog modal.
		super(AppContext.getMainFrame().getWindow(), (isUpdate? ResourceBundle.getBundle("resources/bundle/strings").getString("Input_Password") + " : " : "") + showPrefix, true);
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        formPanel = new javax.swing.JPanel();
        passwordField = new javax.swing.JPasswordField();
        passwordLabel = new javax.swing.JLabel();
		updateLabel = new JLabel();
		typeCombo = new JComboBox(comboItems);
		
        // A window close only disposes, with no handler, so none of the result fields change.
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		
        okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        okButton.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent e) {
        		cancelled = false;
        		// The field's char array is copied into a String, which is what getPassword hands
        		// out.
        		password = new String(passwordField.getPassword());        
        		selectedIndex = typeCombo.getSelectedIndex();
        		// JComboBox reports -1 when nothing is selected; clamping to 0 means callers
        		// always get a usable combo index.
        		if ( selectedIndex <0)
        			selectedIndex = 0;
				dispose();
        	}
        });

        buttonPanel.add(okButton);
        
        cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent e) {
        		password = null;   
        		cancelled = true;     
				dispose();
        	}
        });
        
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        formPanel.setLayout(new GridBagLayout());
        formPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        // Gives the field a 200-pixel preferred width so that the grid layout does not shrink it.
        passwordField.setPreferredSize(new Dimension(200, 24));
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();;

        // Two-row grid: labels in column 0 anchored east, inputs in column 1 stretched
        // horizontally, each with 3-pixel insets.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(passwordField, gridBagConstraints);

        passwordLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Password"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(passwordLabel, gridBagConstraints);
        
		updateLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Update"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(updateLabel, gridBagConstraints);        
        
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(typeCombo, gridBagConstraints);        
        
		getContentPane().add(formPanel, BorderLayout.CENTER);
		// pack lays out the components; the explicit setSize at the end then replaces the packed
		// size.
		pack();
		 
		// Enter repeats the OK button's steps; acting on keyPressed confirms as soon as the key
		// goes down.
		KeyListener keyListener = new KeyListener() {
        
        	public final void keyPressed(KeyEvent evt) { 
				if ( evt.getKeyCode() == KeyEvent.VK_ENTER) {				
	        		cancelled = false;
	        		password = new String(passwordField.getPassword());        
	        		selectedIndex = typeCombo.getSelectedIndex();
	        		if ( selectedIndex <0)
	        			selectedIndex = 0;
					dispose();
				}            
			}
				
			public final void keyReleased(KeyEvent evt) {}
			public final void keyTyped(KeyEvent evt) {}
			
		};
			// Registered on both inputs so that Enter confirms whichever of them has focus.
			passwordField.addKeyListener(keyListener);		
			typeCombo.addKeyListener(keyListener);
		if (!isUpdate)  { 
			typeCombo.setVisible(false);
			updateLabel.setVisible(false);
		}	
		// The fixed size is set before DialogUtil.center is called, so that call sees the final
		// size.
		setSize(350, 180);
		DialogUtil.center(this); 
	}    
}
