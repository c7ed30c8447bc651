/*
 * Menu action with the translated "Config Java Web Start" label and icon; triggering it calls
 * MainFrame's static Java Web Start viewer launcher.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ConfigWebStartAction extends BaseAction {
    private MainFrame mainFrame;

	protected ConfigWebStartAction(MainFrame m) {
		super(StringUtil.tran("Config Java Web Start"), AppContext.webStartIcon, null, null,"config_java_web_start");
		mainFrame = m;
	}

 	public final void actionPerformed(ActionEvent e) {
		MainFrame.launchJavaWebStartViewer();
 	}
  	
}
