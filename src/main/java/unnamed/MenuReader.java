package unnamed;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a command menu file (ftpcmd.xml) into a {@link MenuDocument}.
 */
public class MenuReader {
	/** Validate against the document's DTD. */
	public boolean validating;
	/** Drop whitespace-only text between elements and trim texts. */
	public boolean skipWhitespace;
	/** Name of the class whose resources the file belongs to (for messages). */
	private final String owner;

	public MenuReader(String owner) {
		this.owner = owner;
	}

	public MenuDocument parse(InputSource source) throws IOException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		factory.setIgnoringElementContentWhitespace(skipWhitespace);
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", !validating);
		} catch (ParserConfigurationException e) {
			// parser without this feature
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			return new MenuDocument(builder.parse(source), skipWhitespace);
		} catch (ParserConfigurationException e) {
			throw new IOException("Cannot read the menu of " + owner + ": " + e.getMessage());
		}
	}
}
