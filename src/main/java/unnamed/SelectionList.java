/*
 * Raw ArrayList subclass that carries the rows selected for a file drag.
 */
package unnamed;

import java.util.ArrayList;

public class SelectionList extends ArrayList {
}
