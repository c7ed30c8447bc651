package unnamed;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Error handler that prints parsing problems to standard error.
 */
public final class ErrorPrinter implements ErrorHandler
{
	/**
	 * <p>Receive notification of a warning in an XML document.</p>
	 * 
	 * @param exception The warning to raise.
	 */
	public final void warning(SAXParseException exception) {
		// Warnings are only printed, so parsing continues.
		System.err.println("Parsing Warning: " + exception.getMessage());
	}

	/**
	 * <p>Receive notification of an error in an XML document.</p>
	 * 
	 * @param exception The error to raise.
	 * @exception SAXParseException Always rethrown after printing.
	 */
	public final void error(SAXParseException exception) throws SAXParseException {
		System.err.println("Parsing Error: " + exception.getMessage());
		// Rethrowing ends the parse, so even recoverable validation errors fail the whole
		// document.
		throw exception;
	}

	/**
	 * <p>Receive notification of a fatalError in an XML document.</p>
	 * 
	 * @param exception The fatalError to raise.
	 * @exception SAXParseException Always rethrown after printing.
	 */
	public final void fatalError(SAXParseException exception) throws SAXParseException {
		System.err.println("Fatal Parsing Error: " + exception.getMessage());
		// A fatal error also stops the parse after printing.
		throw exception;
	}
}
