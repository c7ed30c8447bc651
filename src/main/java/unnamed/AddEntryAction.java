/*
 * Asks the user for an identifier and adds a permission entry of the kind named by the action key
 * to the panel's model. Each instance is one popup menu item. After a non-blank answer it builds
 * the entry, stores the trimmed text as its identifier and makes the panel's table redraw.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class AddEntryAction extends BaseAction {
		private String actionKey;
		private String label;
		private PermissionPanel panel;

		protected AddEntryAction(PermissionPanel panel, String label,
				String key) {
			super(label, null, null, null, null);
			this.panel = panel;
			this.actionKey = key;
			this.label = label;
		}
		
		
		public final void actionPerformed(ActionEvent e) {

			String newId = JOptionPane.showInputDialog(this.panel,
					label, StringUtil.tran("Input"),
					JOptionPane.INFORMATION_MESSAGE);

			// Cancel gives null and a blank answer is ignored, so neither adds an entry.
			if(newId!=null&&!newId.trim().equals(""))
			{
				String key = actionKey;
				GoogleStorageCredential fo = (GoogleStorageCredential)panel.model;
				EntryType idType = null;
				
				if(key.equals("UserById")){
					idType = new KeyCredential();
				}else if(key.equals("UserByEmail")){
					idType = new UserByEmailType();
				}else if(key.equals("GroupById")){
					idType = new GroupByIdType();
				}else if(key.equals("GroupByEmail")){
					idType = new GroupByEmailType();
				}else if(key.equals("GroupByDomain")){
					idType = new GroupByDomainType();
				}else if(key.equals("AllUsers")){
					idType = new AllUsersType();
				}else if(key.equals("AllAuthenticatedUsers")){
					idType = new AllAuthenticatedUsersType();
				}
				
				// A key that matches none of the branches leaves idType null, so nothing is added.
				if(idType!=null){
					idType.setIdentifier(newId.trim());
					fo.addEntry(idType);
					panel.tableModel.fireTableDataChanged();
				}
			}
	}

     
}
