package unnamed;

public final class ThreadItem {

  public int threadIndex = 0;
  public int rowIndex = 0; // index of the table row this item refers to
  public String tooltip = null;
  public int position = -1;

}
