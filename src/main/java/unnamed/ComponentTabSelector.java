package unnamed;

import javax.swing.JTabbedPane;

/**
 * <B>Description: </B><BR>
 * 
 * <PRE>
 * Removes the tab at a given index from the left or right tab pane.
 * </PRE>
 * 
 */
final class ComponentTabSelector implements TabSelector
{
  /**Keeps reference to containing frame.*/
  private MainFrame owner = null;
  /**Whether this selector serves the left pane rather than the right one.*/
  private boolean leftPane = false;
  
  public ComponentTabSelector(final MainFrame parentFrame,
      final boolean isLeftSelector)
  {
    owner = parentFrame;
    leftPane = isLeftSelector;
  }

  //--Interface Methods--------------
  public final boolean selectTabAt(final int tabIndex)
  {
    FilePanel closed = null;

    JTabbedPane tabs = null;
    // True selects localTabs, false remoteTabs.
    if (leftPane)
    {
      tabs = owner.localTabs;
    }
    else
    {
      tabs = owner.remoteTabs;
    }

    // The component must be a FilePanel. An index outside the pane makes getComponentAt throw
    // rather than return false.
    if ( (closed = (FilePanel)tabs.getComponentAt(tabIndex)) != null)
    {
      owner.removeTab(closed, leftPane);
      return true;
    }
    else
    {
      return false;
    }
  }
}
