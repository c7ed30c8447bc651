package unnamed;

import org.xml.sax.ContentHandler;

/**
 * A ContentHandler that can pass element events on to a current handler
 * and that knows the handler it belongs to. When an element ends, its
 * parent is made current again.
 */
public interface ElementHandler extends ContentHandler {
	/**
	 * Events go to the handler set here until it is set again, usually to itself.
	 */
	public void setCurrent(ElementHandler newCurrent);

	/**
	 * Null marks the top handler.
	 */
	public ElementHandler getParent();
}
