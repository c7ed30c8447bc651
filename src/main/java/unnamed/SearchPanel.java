/*
 * Search bar holding a query field, previous and next buttons, a case-sensitivity box and a close
 * button. Enter and the next button both go through performSearch, which passes true as the second
 * search argument; the previous button passes false. Every search sends the trimmed query and the
 * checkbox state to the listener, and is skipped when the query is blank or no listener is set.
 * Closing only hides the panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SearchPanel extends JPanel {
	/**
	 * Assigned from outside; while it is null, every search request is silently dropped.
	 */
	BookmarkTreePanel.SearchListener listener;
	
    public SearchPanel() {
        initComponents();

		// Styling runs after initComponents because the buttons are created there.
		WindowUtil.styleButton(nextButton);
		WindowUtil.styleButton(prevButton);		
		WindowUtil.styleButton(closeButton);
    }


   private void initComponents() { 
		closeButton = new JButton();
		inputPanel = new JPanel();
		searchField = new JTextField();
		prevButton = new JButton();
		nextButton = new JButton();
		caseSensitiveBox = new JCheckBox();

		setLayout(new BorderLayout());

		closeButton.setText(" X ");
		closeButton.addActionListener(
			new ActionListener() {
		        public final void actionPerformed(ActionEvent event) {
		            // Hides the whole bar; the query text and checkbox state are kept for the next
		            // time it is shown.
		            setVisible(false);
		        }
		    }
		);
		add(closeButton, BorderLayout.EAST);

		inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.X_AXIS));

		searchField.setPreferredSize(new Dimension(120, 28));
		searchField.addKeyListener(
			new KeyAdapter() {
				@Override
				public final void keyPressed(KeyEvent e) {
					// Enter runs the same search as the next button.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						performSearch();
					}
				}
			}
		);		
		inputPanel.add(searchField);

		prevButton.setText(" ^ ");
		prevButton.addActionListener(
			new ActionListener() {
		        public final void actionPerformed(ActionEvent event) {
		        	// Example: a query of "  " trims to empty, so nothing is sent.
		        	if (!searchField.getText().trim().equals("") && listener != null) {
		        		listener.search(searchField.getText().trim(), false, caseSensitiveBox.isSelected());
		        	}
		        }
		    }
		);
		inputPanel.add(prevButton);

		nextButton.setText(" v ");
		nextButton.addActionListener(
			new ActionListener() {
		        public final void actionPerformed(ActionEvent event) {
		        	performSearch();
		        }
		    }
		);
		inputPanel.add(nextButton);

		// A missing bundle or key here throws a MissingResourceException while the panel is being
		// built.
		ResourceBundle resources = ResourceBundle.getBundle("resources/bundle/strings");
		caseSensitiveBox.setText(resources.getString("Case_Sensitive"));		
		inputPanel.add(caseSensitiveBox);		
		
		add(inputPanel, BorderLayout.WEST);
	}
	
	void performSearch() {
    	if (!searchField.getText().trim().equals("") && listener != null) {
    		listener.search(
    			searchField.getText().trim(), 
    			true, 
    			caseSensitiveBox.isSelected());
    	}		
	}
	

    private JButton closeButton;
    private JButton nextButton;
    private JButton prevButton;
    /**
     * Left package-private so SearchAction2 can focus the query field.
     */
    JCheckBox caseSensitiveBox;
    private JPanel inputPanel;
    JTextField searchField;
}
