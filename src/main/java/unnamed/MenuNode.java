package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of a command menu file (ftpcmd.xml): GROUP and CMD elements with a
 * NAME attribute, a CMD's SCRIPT with one child element per command line.
 */
public class MenuNode {
	private final Element element;
	private final boolean skipWhitespace;

	MenuNode(Element element, boolean skipWhitespace) {
		this.element = element;
		this.skipWhitespace = skipWhitespace;
	}

	public String getTagName() {
		return element.getTagName();
	}

	/** @return the attribute's value, null when it is missing */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** @return the child elements (as MenuNode) and, unless whitespace is skipped, the text between them (as String) */
	public List getChildren() {
		List children = new ArrayList();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new MenuNode((Element) n, skipWhitespace));
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				String text = n.getNodeValue();
				if (!skipWhitespace || text.trim().length() > 0)
					children.add(skipWhitespace ? text.trim() : text);
			}
		}
		return children;
	}

	/** @return the first child element with this tag, or null */
	public MenuNode getChild(String tagName) {
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals(tagName))
				return new MenuNode((Element) n, skipWhitespace);
		}
		return null;
	}

	/** @return the element's text */
	public String getText() {
		String text = element.getTextContent();
		return text == null ? null : skipWhitespace ? text.trim() : text;
	}
}
