package unnamed;

import org.w3c.dom.Document;

/**
 * A parsed command menu file.
 */
public class MenuDocument {
	private final Document document;
	private final boolean skipWhitespace;

	MenuDocument(Document document, boolean skipWhitespace) {
		this.document = document;
		this.skipWhitespace = skipWhitespace;
	}

	public MenuNode getRoot() {
		return new MenuNode(document.getDocumentElement(), skipWhitespace);
	}
}
