/*
 * Builds a permission editor whose layout depends on the model's type. A FileEntry2 gets read-only
 * and hidden checkboxes; a FolderTarget gets an entry table with add and remove buttons; a
 * PermissionEntryTarget gets the table plus a numeric permission field kept in step with the
 * model. A null model yields an empty panel. The model, table model, add button and popup menu are
 * package-visible because AddEntryAction and PopupMenuMouseAdapter read them. For a
 * GoogleStorageCredential the add button opens a menu built by buildPopupMenu, whose actions add
 * entries to the model and refresh this table.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

public final class PermissionPanel extends JPanel {

	/**
	 * The object being edited. Its type selects which controls the constructor builds, and entries
	 * are added to and removed from it directly.
	 */
	Credential model;
	
	private boolean subfolders = false;
	
	/**
	 * Comes from the model's getTableModel. After the model's entries change, callers fire
	 * fireTableDataChanged on it so the table shows them.
	 */
	DefaultTableModel tableModel = null;
	
	private BaseAction tableHelper;
	private JCheckBox hiddenBox;
	private JCheckBox readOnlyBox;
	
	JCheckBox subfolderBox;
	
	JTextField permissionField;
	
	private JScrollPane tableScroll;
	
	JTable table;
	
	private JLabel permissionLabel;
	
	JButton addButton;
	private JButton removeButton;
	
	/**
	 * subfolder only decides whether the "apply to subfolders" checkbox is shown. helper is
	 * attached to the entry table through BaseAction.install.
	 */
	public PermissionPanel(Credential model, boolean subfolder, BaseAction helper) {
		this.model = model;
		
		this.subfolders = subfolder;
		
		this.tableHelper = helper;
		

		final PermissionPanel panel = this;
		setLayout(new GridBagLayout());
		// Every non-null model other than a FileEntry2 gets the table components, but only the
		// FolderTarget and PermissionEntryTarget branches below place them.
		if(model!=null){
			if(model instanceof FileEntry2){
				panel.readOnlyBox = new JCheckBox();
				panel.hiddenBox = new JCheckBox();
			}else{
				panel.tableModel = (DefaultTableModel)panel.model.getTableModel();
				panel.tableScroll = new JScrollPane();
				panel.table = new JTable();
				panel.subfolderBox = new JCheckBox();
				panel.permissionLabel = new JLabel();
				panel.permissionField = new JTextField();
				panel.addButton = new JButton();
				panel.removeButton = new JButton();
				
				panel.tableScroll.setPreferredSize(new Dimension(430, 120));
				panel.tableScroll.setBorder(null);
		        
				panel.table.setModel(panel.tableModel);
				
				panel.table.getTableHeader().setBorder(null);
				
				panel.table.setBorder(null);
		       
				panel.table.setShowGrid(false);
				panel.table.setIntercellSpacing(new Dimension(0,0));
				
				
				
				// Shows the value under the pointer as the tooltip, so identifiers cut off by the
				// column width can still be read.
				panel.table.addMouseMotionListener(new MouseMotionAdapter() {
				   public final void mouseMoved(final MouseEvent aome) {
				      final Point point = aome.getPoint();
				      final int row = panel.table.rowAtPoint(point);
				      final int column = panel.table.columnAtPoint(point);
				      panel.table.setToolTipText(String.valueOf(panel.table.getValueAt(row, column)));
				   }
				});
				

				panel.tableScroll.setViewportView(panel.table);
				
				// Matching the viewport to the table background keeps the empty area below the
				// last row from showing a different colour.
				panel.tableScroll.getViewport().setBackground(panel.table.getBackground());
				
				BaseAction.install(panel.table, panel.tableHelper, 1);
			}
		}
			
		GridBagConstraints the4 = new GridBagConstraints(); 
		if(panel.model instanceof FileEntry2){
			FileEntry2 fileEntry = (FileEntry2)panel.model;
			the4.gridx = 0;
	    	the4.gridy = 0;
	    	
	    	panel.readOnlyBox.setText(StringUtil.tran("Read Only"));
	    	panel.readOnlyBox.setSelected(false);
			panel.readOnlyBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			panel.readOnlyBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			
			GridBagConstraints the5 = new GridBagConstraints();
			the5.insets = new Insets(3, 3, 3, 3);
			panel.add(panel.readOnlyBox, the5);
			
	    	the5.gridx = 1;
	    	the5.gridy = 0;

	    	panel.hiddenBox.setText(StringUtil.tran("Hidden"));
	    	panel.hiddenBox.setSelected(false);
	    	panel.hiddenBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    	panel.hiddenBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    	GridBagConstraints the6 = new GridBagConstraints();
	    	the6.insets = new Insets(3, 3, 3, 3);
	    	panel.add(panel.hiddenBox, the6);
		}else if(panel.model instanceof FolderTarget){
			// Grid for folders: the table spans all three columns of row 0, and + and - sit in
			// columns 0 and 1 of row 1. The optional subfolder checkbox takes column 2 of that
			// row, anchored east.
			the4.gridx = 0;
	    	the4.gridy = 0;
	    	the4.gridwidth = 3;
	    	
	    	the4.anchor = GridBagConstraints.WEST;
	    	the4.insets = new Insets(3, 3, 3, 3);
			panel.add(panel.tableScroll, the4);

	    	panel.addButton.setText("+");
			GridBagConstraints constraints70 = new GridBagConstraints();
			constraints70.gridx = 0;
			constraints70.gridy = 1;

			panel.add(panel.addButton, constraints70);

			panel.removeButton.setText("-");
			GridBagConstraints constraints60 = new GridBagConstraints();
			constraints60.gridx = 1;
			constraints60.gridy = 1;

			panel.add(panel.removeButton, constraints60);

			if(panel.subfolders){
				panel.subfolderBox.setText(StringUtil.tran("Apply changes to subfolders"));
				
				panel.subfolderBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		    	panel.subfolderBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		    	
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 2;
				constraints.gridy = 1;
				constraints.anchor = GridBagConstraints.EAST;
				constraints.insets = new Insets(3, 3, 3, 3);

				panel.add(panel.subfolderBox, constraints);
				
			}
			// A GoogleStorageCredential gets a menu of entry kinds instead of the plain prompt.
			// This check sits inside the FolderTarget branch, so the prompt below serves the other
			// folder targets.
			if(panel.model instanceof GoogleStorageCredential) {
				panel.addButton.addMouseListener(new PopupMenuMouseAdapter(panel));
			}else
				panel.addButton.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						FolderTarget fo = (FolderTarget)panel.model;
						String id = JOptionPane.showInputDialog(panel, 
								StringUtil.tran("User Email/ID"),
								StringUtil.tran("Add User"),
								JOptionPane.QUESTION_MESSAGE);
						
						// Only cancel (null) skips the add. Text that EmailUtil accepts as an
						// email becomes a UserEntry; anything else becomes an AccessKey whose id
						// is the same text.
						if(id!=null)
						{
							if (EmailUtil.isEmail(id))
								fo.addEntry(new UserEntry(id));
							else
							{
								AccessKey access=new AccessKey(id);
								access.id = id;
								fo.addEntry(access);
							}
							panel.tableModel.fireTableDataChanged();
						}
					}
				});
			
			panel.removeButton.addActionListener(new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					FolderTarget fo = (FolderTarget)panel.model;
					// getSelectedRow is -1 when nothing is selected. The table is refreshed only
					// when removeEntry reports success.
					int row = panel.table.getSelectedRow();
					
					if(row>=0){
						if(fo.removeEntry(row))
							panel.tableModel.fireTableDataChanged();
					}
				}
			});
			
		}else if(panel.model instanceof PermissionEntryTarget){
		
				// The table is placed as in the folder layout, but the subfolder checkbox takes
				// all of row 1 and the permission label and field go on row 2.
				the4.gridx = 0;
		    	the4.gridy = 0;
		    	the4.gridwidth = 3;
		    	the4.anchor = GridBagConstraints.WEST;
		    	the4.insets = new Insets(3, 3, 3, 3);
				panel.add(panel.tableScroll, the4);
				
				if(panel.subfolders){
					panel.subfolderBox.setText(StringUtil.tran("Apply changes to subfolders"));
					
					panel.subfolderBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			    	panel.subfolderBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			    		
					GridBagConstraints constraints = new GridBagConstraints();
					constraints.gridx = 0;
					constraints.gridy = 1;
					constraints.gridwidth = 3;
					constraints.anchor = GridBagConstraints.WEST;
					constraints.insets = new Insets(3, 3, 3, 3);

					panel.add(panel.subfolderBox, constraints);
				}
						
				panel.permissionLabel.setText(StringUtil.tran("Permission"));
				
				GridBagConstraints constraints50 = new GridBagConstraints();
				constraints50.gridx = 0;
				constraints50.gridy = 2;
				constraints50.insets = new Insets(3, 3, 3, 3);
				panel.add(panel.permissionLabel, constraints50);

				panel.permissionField.setPreferredSize(new Dimension(60, 20));
				GridBagConstraints constraints10 = new GridBagConstraints();
				constraints10.gridx = 1;
				constraints10.gridy = 2;
				constraints10.insets = new Insets(3, 3, 3, 3);
				panel.add(panel.permissionField, constraints10);
				panel.permissionField.setHorizontalAlignment(SwingConstants.TRAILING);
				

				// Every key release pushes the field into the model. An empty field counts as 0,
				// "755" is stored as the int 755, and text that Integer.parseInt rejects leaves
				// the model unchanged.
				panel.permissionField.addKeyListener(new KeyAdapter(){
					public final void keyReleased(KeyEvent e) {
						try{
							
							String permission = panel.permissionField.getText().trim();
							if(permission.equals(""))
								permission="0";
							
							if(panel.model!=null&&
									panel.model instanceof PermissionEntryTarget){
								((PermissionEntryTarget)panel.model).setPermission(Integer.parseInt(permission));
							}
						}catch(NumberFormatException ex){
							// character is not number
							return;
						}
					}

				});
			
				
				// Any change to the entry table rewrites the field from the model's own permission
				// text, so the field shows what the model holds after entries change.
				panel.tableModel.addTableModelListener(new TableModelListener(){
						public final void tableChanged(TableModelEvent e) {
							panel.permissionField.setText(panel.getPermissionText());
					}});
				
				
				panel.permissionField.addMouseListener(new TextPopupListener2(panel.permissionField));

				
				// Sets the initial value, since the listeners above only react to later changes.
				panel.permissionField.setText(panel.getPermissionText());
		}

	}
	
	/**
	 * Falls back to "000" when the model is not a PermissionEntryTarget, including when it is
	 * null.
	 */
	public final String getPermissionText(){
		if (model!=null && model instanceof PermissionEntryTarget){
			return ((PermissionEntryTarget)model).getPermissionText();
		}
		return "000";
	}
	
	JPopupMenu popupMenu = null;
	/**
	 * Creates a new menu with five entry kinds on every call. For any other model, popupMenu is
	 * left untouched.
	 */
	protected final void buildPopupMenu(){
		 if(model!=null&& model instanceof GoogleStorageCredential){
			 popupMenu = new JPopupMenu();
			 popupMenu.add(new AddEntryAction(this,"User By Id", "UserById"));
			 popupMenu.add(new AddEntryAction(this, "User By Email", "UserByEmail"));
			 popupMenu.add(new AddEntryAction(this, "Group By Id", "GroupById"));
			 popupMenu.add(new AddEntryAction(this, "Group By Email", "GroupByEmail"));
			 popupMenu.add(new AddEntryAction(this, "Group By Domain", "GroupByDomain"));
		 }
	 }

}
