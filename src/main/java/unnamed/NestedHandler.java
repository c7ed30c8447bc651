/*
 * Lets handlers swap the active delegate for SAX events and name the outer handler.
 */
package unnamed;

import org.xml.sax.ContentHandler;

public interface NestedHandler extends ContentHandler {
    public void setParent(NestedHandler a_handler);

    public NestedHandler getParent();
}
