/*
 * Builds a panel for editing a list of strings: a text field above a scrolling JList backed by
 * ExtensionListModel, plus and minus buttons below, and a description pane to the right. The model
 * keeps the caller's list, so button edits change that list directly. Choosing a row copies its
 * text into the field, and adding a row selects it. getItems reads the model back into a new
 * sorted list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final
class ExtensionListPanel extends JPanel
{
    private List items;
    private String description;
    private String label;


    private JButton addButton;

    private JButton removeButton;

    private JLabel extensionsLabel;
    JList              extensionList;

    private JPanel buttonPanel;
    private JPanel formPanel;
    private JPanel descriptionPanel;

    private JScrollPane listScroll;
    private JScrollPane descriptionScroll;

    JTextField inputField;

    private JTextPane           descriptionPane;


    public ExtensionListPanel(List items, String label, String description)
    {
        this.items = items;
        this.description = description;
        this.label = label;

        // The anonymous listeners below reach the panel's fields through this local.
        ExtensionListPanel source = this;
        source.formPanel        = new JPanel();
        source.extensionsLabel  = new JLabel();
        source.listScroll       = new JScrollPane();
        source.extensionList    = new JList();
        source.inputField       = new JTextField();
        source.buttonPanel      = new JPanel();
        source.addButton        = new JButton();
        source.removeButton     = new JButton();
        source.descriptionPanel = new JPanel();
        source.descriptionScroll= new JScrollPane();
        source.descriptionPane  = new JTextPane();

        source.setLayout(new BorderLayout());



        formPanel.setLayout(new GridBagLayout());

        // A missing bundle or key throws MissingResourceException here; the label text set from it
        // is replaced further down when a non-null label was passed.
        ResourceBundle localizedResource = ResourceBundle.getBundle("resources/bundle/strings");

        extensionsLabel.setText(localizedResource.getString("File_Extensions"));
        GridBagConstraints cons1 = new GridBagConstraints();
        cons1.anchor = GridBagConstraints.WEST;
        cons1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(extensionsLabel, cons1);


        listScroll.setMinimumSize(new Dimension(200, 150));
        listScroll.setPreferredSize(new Dimension(200, 150));

        // The model sorts the list passed to this constructor in place and keeps it, so that list
        // stays shared with the panel.
        extensionList.setModel(new ExtensionListModel(source, items));
        listScroll.setViewportView(extensionList);

        GridBagConstraints cons2 = new GridBagConstraints();
        cons2.gridx  = 0;
        cons2.gridy  = 2;
        cons2.anchor = GridBagConstraints.WEST;
        cons2.insets = new Insets(3, 3, 3, 3);
        formPanel.add(listScroll, cons2);


        // The input field sits at row 1 and the list at row 2, so on screen the field appears
        // above the list even though it is added after it.
        GridBagConstraints cons3 = new GridBagConstraints();
        cons3.gridx = 0;
        cons3.gridy = 1;
        cons3.fill  = GridBagConstraints.HORIZONTAL;
        cons3.anchor= GridBagConstraints.WEST;
        cons3.insets= new Insets(3, 3, 3, 3);
        formPanel.add(inputField, cons3);


        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        addButton.setText("+");
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ExtensionListPanel parent = source;
                // Blank or whitespace-only input is ignored; duplicates are not checked, so the
                // same text can be added twice.
                if (!parent.inputField.getText().trim().equals("")) {
                    ((ExtensionListModel) parent.extensionList.getModel()).addItem(parent.inputField.getText().trim());
                    // addItem appends at the end, so the new row is at size minus one: with 3 rows
                    // it becomes 4, and index 3 is selected and scrolled into view. Selecting it
                    // fires the selection listener, which writes the same text back into the
                    // field.
                    int defaultIndex = parent.extensionList.getModel().getSize();
                    parent.extensionList.setSelectedIndex(defaultIndex - 1);
                    parent.extensionList.scrollRectToVisible(parent.extensionList.getCellBounds(defaultIndex - 1, defaultIndex - 1));
                }
            }

        });
        buttonPanel.add(addButton);

        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ExtensionListPanel parent = source;
                // getSelectedIndex returns -1 when no row is selected, so the button does nothing
                // then.
                if (parent.extensionList.getSelectedIndex() >= 0) {
                    ((ExtensionListModel) parent.extensionList.getModel())
                            .removeItem(parent.extensionList.getSelectedIndex());
                }
            }

        });

        buttonPanel.add(removeButton);


        GridBagConstraints cons4 = new GridBagConstraints();
        cons4.gridx = 0;
        cons4.gridy = 3;
        cons4.fill  = GridBagConstraints.HORIZONTAL;
        formPanel.add(buttonPanel, cons4);


        source.add(formPanel, BorderLayout.WEST);



        descriptionPanel.setLayout(new BorderLayout());
        // Only the preferred height is small; the CENTER region of the outer BorderLayout still
        // stretches the pane to fill the remaining space.
        descriptionScroll.setPreferredSize(new Dimension(200, 24));
        descriptionPane.setText(description);
        descriptionScroll.setViewportView(descriptionPane);

        descriptionPanel.add(descriptionScroll, BorderLayout.CENTER);

        source.add(descriptionPanel, BorderLayout.CENTER);




        // Matching the panel background makes the description pane blend into the panel.
        source.descriptionPane.setBackground(source.getBackground());

        // A non-null label overrides the localized text; null keeps the bundle text.
        if (source.label != null)
            source.extensionsLabel.setText(source.label);

        source.extensionList.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                Object selected = null;
                ExtensionListPanel parent = source;
                // A cleared selection yields null and leaves the field unchanged; the cast
                // requires every list element to be a String.
                if ( (selected=parent.extensionList.getSelectedValue() ) != null )
                parent.inputField.setText( (String) selected );
            }
        } );
    }

    /**
     * Reads from the model rather than the items field, so rows added after construction are
     * included; the result is a new list, and sorting it does not reorder the model's rows.
     */
    public List getItems()
    {
        List items = new ArrayList(extensionList.getModel().getSize());

        for ( int i = 0; i < extensionList.getModel().getSize(); i++ ) {
            items.add(extensionList.getModel().getElementAt(i));
        }

        Collections.sort(items);

        return items;
    }
}
