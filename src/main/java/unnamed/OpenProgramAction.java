package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Open a file using a custom registered application.
 */
public final class OpenProgramAction extends BaseAction
{
	private ProgramAssociation program = null;
	private RemoteFile file = null;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 * @param program The program association, i.e., the file associates with the application.
	 * @param file The file to open with.
	 */
	protected OpenProgramAction(FilePanel browser, ProgramAssociation program, RemoteFile file)
	{
		// The icon comes from the program's own path, not from the file being opened. The pro
		// prefix applies only to remote browsers without pro.
		super((browser.isRemote() && !AppContext.getInstance().pro ? StringUtil.PRO_PREFIX : "") +
			program.name, AppContext.getInstance().getIcons().getIconFor(RemoteFile.fromPath(program.path)),
			program.name, null, "open_program");

		this.browser = browser;
		this.program = program;
		this.file = file;
	}

	/**
	 * Open the selected file with a custom registered application.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The static call uses only the program and the file. The browser matters only for the
		// label and the enabled state.
		FilePanel.openFileWith(program, file);
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// Remote browsers need pro; local ones are always enabled.
		if (browser.isRemote() && !AppContext.getInstance().pro)
		{
			return false;
		}

		return true;
	}
}
