/*
 * Editable row for typing a path and pressing Enter to navigate the browser's listing. The
 * constructor fills the icon and text from a RemoteFile, or clears the browser's current file when
 * given null. It then attaches a PathKeyListener that sends every key press back to
 * handleKeyPressed. On Enter, the typed text resolves in one of four ways: the unchanged display
 * path expands to the absolute path; a navigable file becomes the new directory; a non-navigable
 * file's parent is opened; anything else restores the current directory's absolute path, or clears
 * the field when that path is not a local directory.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

final class PathEntryRow extends EditableRow
{
    /**
     * Set to true whenever Enter is handled. This class never resets it.
     */
    boolean enterPressed;
    private FileRowContext owner;

    public PathEntryRow(FileRowContext context, Object object)
    {
        owner = context;
        enterPressed = false;
        // With no value, the row gets no icon or name. Only the text field setup runs, and the
        // browser's current file is cleared.
        if(object == null)
        {
            FilePanel.log.debug("# 1, value is null!");
            context.browser.setCurrentFile(null);
            textField.setBorder(null);
            // With focus traversal keys disabled, Tab reaches the key listener instead of moving
            // focus out of the field.
            textField.setFocusTraversalKeysEnabled(false);
            textField.addKeyListener(new PathKeyListener(context, this));
            return;
        }
        Icon icon;
        RemoteFile remotefile;
        if((remotefile = (RemoteFile)object).isDirectory())
            icon = AppContext.directoryIcon;
        else
            icon = AppContext.getInstance().getIconProvider().getIcon(remotefile);
        label.setIcon(icon);
        label.setText(" ");
        textField.setText(remotefile.getName());
        textField.setBorder(null);
        textField.setFocusTraversalKeysEnabled(false);
        textField.addKeyListener(new PathKeyListener(context, this));
    }

    final void handleKeyPressed(KeyEvent keyevent)
    {
        if(keyevent.getKeyCode() == KeyEvent.VK_ENTER)
        {
            enterPressed = true;
            Object obj;
            RemoteFile remotefile;
            // Without a session nothing is resolved, and the typed text stays as entered.
            if(owner.browser.session == null)
            {
                FilePanel.log.error("jTextField_keyPressed, currentDir is null. Probably has not connected");
                return;
            }
            // Empty text is ignored.
            if(textField.getText() != null && !textField.getText().equals(""))
            {
                obj = owner.browser.listing.directory.getDisplayPath();
                // Enter on the unchanged display path replaces it with the absolute path. If
                // java.io.File reports that path is not an existing directory, the field is
                // cleared instead.
                if(textField.getText().equals(obj))
                {
                    try
                    {
                        File file;
                        if(!(file = new File(owner.browser.listing.directory.getAbsolutePath())).isDirectory())
                        {
                            textField.setText("");
                            return;
                        }
                        textField.setText(owner.browser.listing.directory.getAbsolutePath());
                    }
                    catch(IOException ioexception)
                    {
                        FilePanel.log.error(ioexception);
                    }
                    return;
                }
                // fromString may return null or an invalid file. Both cases fall through to the
                // fallback at the end.
                if((obj = RemoteFile.fromString(textField.getText())) != null && ((RemoteFile) (obj)).isValid())
                {
                    if(((RemoteFile) (obj)).isNavigable())
                    {
                        // Setting the same directory again is skipped, so Enter on the current
                        // folder only rewrites the text.
                        if(!((RemoteFile) (obj)).equals(owner.browser.listing.directory))
                            owner.browser.listing.setDirectory(((RemoteFile) (obj)));
                        textField.setText(((RemoteFile) (obj)).getPath());
                        return;
                    }
                    // A non-navigable entry opens its parent directory and shows that path.
                    if((remotefile = ((RemoteFile) (obj)).getParent()) != null)
                    {
                        owner.browser.listing.setDirectory(remotefile);
                        textField.setText(remotefile.getPath());
                        return;
                    }
                    // A non-navigable entry with no parent leaves the directory unchanged and
                    // restores the current absolute path.
                    try
                    {
                        textField.setText(owner.browser.listing.directory.getAbsolutePath());
                        return;
                    }
                    catch(IOException ioexception1)
                    {
                        FilePanel.log.error(ioexception1);
                    }
                    return;
                }
                // Fallback for text that did not parse or was invalid. It uses the same
                // restore-or-clear rule as the unchanged-path case.
                try
                {
                    File file1;
                    if(!(file1 = new File(owner.browser.listing.directory.getAbsolutePath())).isDirectory())
                    {
                        textField.setText("");
                        return;
                    }
                    textField.setText(owner.browser.listing.directory.getAbsolutePath());
                }
                catch(IOException ioexception2)
                {
                    FilePanel.log.error(ioexception2);
                }
                return;
            }
        } else
        {
            int i = keyevent.getKeyCode();
        }
    }
}
