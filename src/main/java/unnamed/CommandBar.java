/*
 * Command-line panel: an editable combo box whose typed text is run against the active view when
 * Enter is pressed or the run button is clicked. For a RemoteDirectoryPanel the line goes to a
 * CommandRunner thread; for a BrowserView "cd" navigates the view and anything else is launched
 * locally, and the line is added to the history. rebuildMenus reads a command tree from ftpcmd.xml
 * in the config home, copied from a bundled resource on first use, and turns its GROUP and CMD
 * nodes into menus whose actions call runCommands. The ready flag, read by CommandRunner, widens a
 * run to every directory panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;

import resources.bundle.StringUtil;

/**
 * <B>Description: </B><BR>
 * 
 * <PRE>
 * UI component responsible for executing commands.
 * </PRE>
 * 
 */
public class CommandBar extends JPanel
{
  private static Log log = LogFactory.getLog(CommandBar.class);
  /**
   * Static and shared by every CommandBar; set by loadCommandTree on first use and reused
   * afterwards.
   */
  private static RemoteFile commandTree = null;
  /**
   * Read by CommandRunner through isReady: when true a command goes to every RemoteDirectoryPanel
   * tab, otherwise only to the active one.
   */
  private boolean ready = false;
  protected ClearAllHistoryAction clearHistoryAction =
    new ClearAllHistoryAction(this);
  private SubmitToAllTabsAction commandAction 
    = new SubmitToAllTabsAction(this);
  
  protected JCheckBoxMenuItem commandMenuItem 
    = new JCheckBoxMenuItem(commandAction);

  /**
   * Holds the JMenu and JMenuItem objects built by rebuildMenus; a non-empty vector tells
   * rebuildMenus the work is already done.
   */
  protected Vector menuItems = new Vector();

  private JPanel inputPanel = new JPanel();
  /**
   * Package-visible so CommandRunner can append its substituted commands to the same history.
   */
  JComboBox commandBox = new JComboBox();
  private JButton runButton = new JButton();
  private JLabel promptLabel = new JLabel();
  
  public CommandBar()
  {
    new ButtonGroup();
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    inputPanel.setLayout(new BorderLayout());
    commandBox.setEditable(true);
    commandBox.setPreferredSize(new Dimension(150, 24));
    inputPanel.add(commandBox, BorderLayout.CENTER);
    runButton.setIcon(AppContext.runIcon);
    // Not focusable, so clicking the button leaves keyboard focus in the command editor.
    runButton.setFocusable(false);
    // Runs the typed line; the Enter handler below repeats the same steps, so a change here
    // belongs in both.
    runButton.addActionListener(new ActionListener() {
       public final void actionPerformed(ActionEvent e) {      	  
           Cancelable cancel = null;
          // Nothing runs while no view is active.
          if ((cancel = AppContext.getInstance().getActiveView()) == null)
        	  return;
            String cmd = null;
            // Reads the editor's current text rather than the selected item, so a line typed but
            // not yet committed is used; blank or all-space input is ignored.
            if (!(cmd =  commandBox.getEditor().getItem().toString().trim()).equals(""))
            {
              File runDir = null;
              String cmdOnly = cmd;
              String cmdArgs = "";
              int firstSpacePos = -1;  
              // Splits at the first space, e.g. "cd pub/a b" gives command "cd" and arguments
              // "pub/a b"; a line without a space is all command with empty arguments. The text is
              // trimmed, so the space is never at index 0.
              if ((firstSpacePos = cmd.indexOf(" ")) > 0)
              {
                cmdOnly = cmd.substring(0, firstSpacePos);
                cmdArgs = cmd.substring(firstSpacePos + 1);
              }
              
              // Remote panels get the whole untouched line on a CommandRunner thread, which does
              // its own placeholder substitution and history update, so this branch returns before
              // the history code.
              if (cancel instanceof RemoteDirectoryPanel)
              {
                Vector commands = new Vector();
                commands.add(cmd);
                CommandRunner cRunner = new CommandRunner(CommandBar.this, commands);
                cRunner.start();
				return;
              }
              if (cancel instanceof BrowserView)
              {
                // The working directory for a launch is the view's current file, or null when it
                // has none.
                RemoteFile runFile = ((BrowserView)cancel).getCurrentFile();
                if (runFile != null)
                {
                  runDir = runFile.toFile();
                }  
                // On Windows a bare "cmd" or "cmd.exe" is given "/C start" as its arguments.
                if (Environment.isWindows() && 
                    (cmdOnly.equals("cmd") || cmdOnly.equals("cmd.exe")) &&
                    (cmdArgs.trim().equals("")))
                {
                    cmdArgs = "/C start";
                }
                //add this to the history list
                if ((commandBox.getItemCount() == 0) ||
                   (!commandBox.getItemAt(commandBox.getItemCount() - 1).toString().equals(cmd)))
                {
                  commandBox.addItem(cmd);
                }
                commandBox.setSelectedItem(cmd);
                // "cd" is handled inside the view: the arguments are resolved against the current
                // file and the view navigates there, and when resolve returns null nothing
                // happens. Any other command goes to WindowUtil.launch. A view that is neither a
                // RemoteDirectoryPanel nor a BrowserView runs nothing.
                if (cmdOnly.equals("cd"))
                {
                  RemoteFile cdFile = null;
                  if ((cdFile = RemoteFile.resolve(((BrowserView)cancel).getCurrentFile(),
                    cmdArgs)) != null)
                  {
                    ((BrowserView)cancel).navigateTo(cdFile);
                  }
                }
                else
                {
                  WindowUtil.launch(cmdOnly, cmdArgs, runDir, null);
                }
              }
            }
              
          }
        });
      
      
      inputPanel.add(runButton, BorderLayout.EAST);
      promptLabel.setText(" [L] > ");
      inputPanel.add(promptLabel, BorderLayout.WEST);
      this.add(inputPanel, BorderLayout.CENTER);
      if (!AppContext.getInstance().registered)
      {
        //disable run button
        runButton.setEnabled(false);
        // The button was built with an icon and no text, so its label becomes just the prefix
        // beside the icon.
        runButton.setText(StringUtil.PRO_PREFIX + runButton.getText());
      }
    // Matches the prompt and the command text to the table font from the global options.
    promptLabel.setFont(GlobalOptions.getInstance().getTableFont());
    commandBox.setFont(GlobalOptions.getInstance().getTableFont());
    // Enter in the combo editor runs the line through the same steps as the run button.
    commandBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == e.VK_ENTER)
        {
          Cancelable cancel = null;
          if ((cancel = AppContext.getInstance().getActiveView()) == null)
        	  return;
            String cmd = null;
            if (!(cmd =  commandBox.getEditor().getItem().toString().trim()).equals(""))
            {
              File runDir = null;
              String cmdOnly = cmd;
              String cmdArgs = "";
              int firstSpacePos = -1;  
              if ((firstSpacePos = cmd.indexOf(" ")) > 0)
              {
                cmdOnly = cmd.substring(0, firstSpacePos);
                cmdArgs = cmd.substring(firstSpacePos + 1);
              }
              
              if (cancel instanceof RemoteDirectoryPanel)
              {
                Vector commands = new Vector();
                commands.add(cmd);
                CommandRunner cRunner = new CommandRunner(CommandBar.this, commands);
                cRunner.start();
				return;
              }
              if (cancel instanceof BrowserView)
              {
                RemoteFile runFile = ((BrowserView)cancel).getCurrentFile();
                if (runFile != null)
                {
                  runDir = runFile.toFile();
                }  
                if (Environment.isWindows() && 
                    (cmdOnly.equals("cmd") || cmdOnly.equals("cmd.exe")) &&
                    (cmdArgs.trim().equals("")))
                {
                    cmdArgs = "/C start";
                }
                //add this to the history list
                if ((commandBox.getItemCount() == 0) ||
                   (!commandBox.getItemAt(commandBox.getItemCount() - 1).toString().equals(cmd)))
                {
                  commandBox.addItem(cmd);
                }
                commandBox.setSelectedItem(cmd);
                if (cmdOnly.equals("cd"))
                {
                  RemoteFile cdFile = null;
                  if ((cdFile = RemoteFile.resolve(((BrowserView)cancel).getCurrentFile(),
                    cmdArgs)) != null)
                  {
                    ((BrowserView)cancel).navigateTo(cdFile);
                  }
                }
                else
                {
                  WindowUtil.launch(cmdOnly, cmdArgs, runDir, null);
                }
              }
            }
          }
      }
      });
    
    //bind the command box editor to the text popup
    final TextPopupListener popup = new TextPopupListener(this,
          (JTextComponent)commandBox.getEditor().getEditorComponent());

    // Attaches the TextPopupListener built above to the editor component for its mouse events.
    commandBox.getEditor().getEditorComponent().addMouseListener(popup);
    WindowUtil.styleButton(runButton);
    // Sets the prompt for whatever view is active when the bar is built; refreshPrompt ignores a
    // null view, so the initial " [L] > " text stays when none is active.
    this.refreshPrompt(AppContext.getInstance().getActiveView());
  }

  public final void setReady(final boolean isReady)
  {
    ready = isReady;
  }

  public final boolean isReady()
  {
    return ready;
  }

  /**
   * Updates only when the given view is the active one, so calls for background views leave the
   * label alone. The view is cast to FilePanel, so any Cancelable passed here while active must be
   * one.
   */
  public final void refreshPrompt(Cancelable cancel)
  {
    if ((cancel != null) && 
      (AppContext.getInstance().getActiveView() == cancel))
    {
      String promptStr = "";
      RemoteFile activeFile = null;
      String activeFileStr = "";
      // The prompt is the current path shortened by WindowUtil.shorten with a limit of 20,
      // followed by " >"; with no current file an empty string is shortened instead.
      if ((activeFile = ((FilePanel)cancel).getCurrentFile()) != null)
      {
        activeFileStr = WindowUtil.shorten(activeFile.getPath(), 20, true);
      }
      else
      {
        activeFileStr = WindowUtil.shorten("", 20, true);
      }
      
      if (cancel.isFinished())
      {
        promptStr = promptStr + activeFileStr + " >";
      }
      else
      {
        promptStr = promptStr + activeFileStr + " >";
      }
      promptLabel.setText(promptStr);

      // A canceled view shows the submit icon and its tooltip; any other state shows the run icon.
      if (cancel.isCanceled())
      {
        runButton.setIcon(AppContext.submitIcon);
        runButton.setToolTipText("Submit command to remote site");
      }
      else
      {
        runButton.setIcon(AppContext.runIcon);
        runButton.setToolTipText("Run the command");
      }
    }
  }
  
  /**
   * Resolves ftpcmd.xml in the config home once and caches it in commandTree. If the file does not
   * exist it copies the bundled resources/ftpcmd.xml into it, only when writable; IO errors are
   * dropped and the cached object is returned whether or not the copy worked. A null from fromFile
   * returns null and leaves the cache empty, so the next call tries again.
   */
  private static RemoteFile loadCommandTree()
  {
    if (commandTree == null)
    {
      if ((commandTree = RemoteFile.fromFile(
        new File(AppPaths.getConfigHome(), "ftpcmd.xml"))) == null)
      {
        return null;
      }
      if (!commandTree.exists())
      {
        java.io.InputStream in = null;
        java.io.OutputStream out = null;

        try
        {
          if (commandTree.canWrite())
          {
            out = commandTree.openOutputStream();
            if (((in = commandTree.getClass().getClassLoader().getResourceAsStream(
              "resources/ftpcmd.xml")) != null) && (out != null))
            {
              // Copies one byte at a time until read returns -1 at end of stream.
              int bits = -1;
              while ((bits = in.read()) != -1)
              {
                out.write(bits);
              }
            }
          }

        }
        catch (java.io.IOException e)
        {
        } finally
        {
          // Both streams are closed in finally so a failed copy does not leave them open; errors
          // from close are ignored.
          if (in != null)
          {
            try
            {
              in.close();
            } catch (java.io.IOException e)
            {
            }
          }
          if (out != null)
          {
            try
            {
              out.close();
            } catch (java.io.IOException e)
            {
            }
          }
        }
      }
    }
    return commandTree;
  }

  /**
   * Builds the command menus once: a non-empty menuItems returns at once, so later edits to
   * ftpcmd.xml are not picked up. Any exception, including one from a null loadCommandTree result,
   * is logged and stops the build, keeping whatever items were already added.
   */
  protected final void rebuildMenus()
  {
    if (menuItems.size() > 0)
    {
      return;
    }

    try
    {
      MenuReader reader = new MenuReader(AppContext.resourceOwner.getClass().getName());
      reader.validating = false;
      reader.skipWhitespace = true;

      //load commands from XML file
      java.io.InputStream in = loadCommandTree().openInputStream();
      MenuDocument doc = null;
      MenuNode root = null;
      List children = null;
      // Walks the root's top-level children: a GROUP becomes a JMenu with the group icon, filled
      // by populateMenu, and a CMD with a SCRIPT child becomes one action.
      for (Iterator i = (children = (root = (doc = reader.parse(
        new InputSource(in))).getRoot()).getChildren()).iterator(); i.hasNext(); )
      {
        MenuNode metaNode = (MenuNode)i.next();
        if ("GROUP".equals(metaNode.getTagName()))
        {
          JMenu groupItem = new JMenu(metaNode.getAttribute("NAME"));
          groupItem.setIcon(AppContext.groupIcon);
          menuItems.add(groupItem);
          populateMenu(groupItem, metaNode);
        }
        else if ("CMD".equals(metaNode.getTagName()) && 
          ((root = metaNode.getChild("SCRIPT")) != null))
        {
          // root is reused for the SCRIPT node here; the outer iterator was taken earlier, so the
          // top-level walk is not affected.
          children = root.getChildren();
          Vector commands = new Vector();
          MenuNode childNode = null;
          Object nodeObj = null;

          String scriptStr = null;
          for (Iterator s = children.iterator(); s.hasNext(); )
          {
            // Each MenuNode child with non-empty text adds one command line, in document order;
            // other children are skipped.
            if ((nodeObj = s.next()) instanceof MenuNode)
            {
              if (((scriptStr = (childNode = (MenuNode)nodeObj).getText()) != null) &&
                !scriptStr.equals(""))
              {
                commands.add(scriptStr);
              }
            }
          }

          // A CMD with no usable lines gets no menu item. The tooltip joins the lines with
          // newlines, e.g. "USER a" and "PWD" give "USER a\nPWD".
          if (commands.size() > 0)
          {
            String tipStr = "";
            for (Iterator s = commands.iterator(); s.hasNext(); )
            {
              tipStr = tipStr + (String)s.next();
              if (s.hasNext())
              {
                tipStr = tipStr + "\n";
              }
            }

            // The action keeps the command vector and passes it to runCommands when chosen.
            menuItems.add(new JMenuItem(new FtpCommandAction(CommandBar.this, 
              metaNode.getAttribute("NAME"),
              commands, tipStr)));
          }
        }
      }

    } catch (Exception e)
    {
      log.error(e.getMessage(), e);
    }

  }
  

  /**
   * Same GROUP and CMD rules as rebuildMenus, but items go into the given menu; nested GROUPs
   * recurse, so menu depth follows the XML nesting. Reassigning root to the SCRIPT node does not
   * disturb the walk, since its iterator was taken first.
   */
  private void populateMenu(final JMenu group, MenuNode root)
  {
    List children = null;
    MenuNode childNode = null;
    MenuNode metaNode = null;
    for (Iterator i = (children = root.getChildren()).iterator(); i.hasNext(); )
    {
      metaNode = (MenuNode)i.next();
      if ("GROUP".equals(metaNode.getTagName()))
      {
        JMenu groupItem = new JMenu(metaNode.getAttribute("NAME"));
        groupItem.setIcon(AppContext.groupIcon);
        group.add(groupItem);
        populateMenu(groupItem, metaNode);
      }
      else if ("CMD".equals(metaNode.getTagName()) && 
        ((root = metaNode.getChild("SCRIPT")) != null))
      {
        children = root.getChildren();
        Vector commands = new Vector();
        Object nodeObj = null;
        String scriptStr = null;
        for (Iterator s = children.iterator(); s.hasNext(); )
        {
          if ((nodeObj = s.next()) instanceof MenuNode)
          {
            if (((scriptStr = (childNode = (MenuNode)nodeObj).getText()) != null) &&
              !scriptStr.equals(""))
            {
              commands.add(scriptStr);
            }
          }
        }

        if (commands.size() > 0)
        {
          String tipStr = "";
          for (Iterator s = commands.iterator(); s.hasNext(); )
          {
            tipStr = tipStr + (String)s.next();
            if (s.hasNext())
            {
              tipStr = tipStr + "\n";
            }
          }

          group.add(new JMenuItem(new FtpCommandAction(CommandBar.this,
             metaNode.getAttribute("NAME"),
            commands, tipStr)));
        }
      }
    }
  }

  /**
   * Each call starts a new CommandRunner thread, so runs requested close together may overlap.
   */
  protected final void runCommands(final Vector commands)
  {
    CommandRunner cRunner = new CommandRunner(CommandBar.this, commands);
    cRunner.start();
  }

  /**
   * After removing all items, selecting an empty string also blanks the editable text field.
   */
  protected final void clearHistory()
  {
    commandBox.removeAllItems();
    commandBox.setSelectedItem("");
  }
  
}
