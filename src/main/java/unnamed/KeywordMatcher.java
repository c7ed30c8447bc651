package unnamed;

import java.util.Vector;

class KeywordMatcher {


  private Vector keywords = new Vector();

  /**
   * Add a keyword to the set of keywords we pay attention to
   */
  public void addKeyword(String w) {
    // Keywords are stored upper-cased, so matching ignores case.
    keywords.addElement(w.toUpperCase());
  }

  /**
   * If the string parameter passed in contains any of the keywords we are
   * looking for respond yes
   *
   * @return boolean - true if string contains keyword
   */
  public boolean matchesKeyword(String s) {
    String l = s.toUpperCase();
    for(int i = 0; i < keywords.size(); i++) {
      String keyword = (String) keywords.elementAt(i);
      // A keyword matches anywhere in the string, and the first match ends the search.
      if(l.indexOf(keyword) >= 0) {
        return true;
      }
    }
    return false;
  }
}
