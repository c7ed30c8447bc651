package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML class for:
 * 
 * bookmarks.
 */
public final class Bookmarks
    extends DefaultHandler
    implements Cloneable, BookmarkDocument, NestedHandler, LexicalHandler
{
    /**
     * Top-level categories, in document order. write casts every entry to Category, so addCategory
     * must only receive Category instances or writing fails with a ClassCastException.
     */
    private List /* Category */ categories;
    /**
     * Each has-flag records whether the attribute was set or parsed. write emits an attribute only
     * when its flag is true, so getVersion returns the default "1" even though write leaves it
     * out.
     */
    private String version; private boolean hasVersion;
    private String enc; private boolean hasEnc;
    private String shadow; private boolean hasShadow;

    // This is either the empty string, if no DOCTYPE was specified, or
    // the DOCTYPE string in the document, if one was found
    private String doctype;
    /**
     * This value only fills the XML declaration, and null declares UTF-8. The Writer passed to
     * write must really use the declared charset.
     */
    private String encoding;
    /**
     * Handler currently receiving parse events. It equals this document at the top level and is a
     * Category while the parser is inside one.
     */
    private NestedHandler parent;
    private NestedHandler root;

    // used to filter out duplicate <bookmarks> tags in nested XML
    private boolean bookmarksSeen = false;
    /**
     * Set by startDTD. error and fatalError use it to report a missing DOCTYPE when validating.
     */
    private boolean hasDtd;
    private boolean validating;

    /**
     * Every prefix mapping reported during parsing lands here, including ones declared on nested
     * elements, because the parser calls this document directly and it does not forward mappings.
     * A later mapping for the same prefix replaces the earlier one.
     */
    private Map /* String */ namespaces;

    private static EntityResolver entityResolver;
    private static ErrorHandler errorHandler;

    private static Bookmarks instance = null;

    // creates a new, empty document
    public static Bookmarks create() {
        return new Bookmarks();
    }

    public Bookmarks() {
        categories = new LinkedList();
        version = "1"; hasVersion = false;
        hasEnc = false;
        hasShadow = false;

        doctype = "";
        hasDtd = false;
        validating = false;

        namespaces = new HashMap();
    }

    // start getter and setter methods
    public final List getCategories() {
        return categories;
    }

    public final void addCategory(CategoryContainer a_category) {
        categories.add(a_category);
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String a_version) {
        version = a_version; hasVersion = true;
    }

    /** @return "T" when the passwords in the file are encrypted with a master password */
    public final String getEnc() {
        return enc;
    }

    public final void setEnc(String a_enc) {
        enc = a_enc; hasEnc = a_enc != null;
    }

    public final String getShadow() {
        return shadow;
    }

    public final void setShadow(String a_shadow) {
        shadow = a_shadow; hasShadow = a_shadow != null;
    }

    // end getter and setter methods

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Writes the declaration, the DOCTYPE and the tree, then flushes and closes the Writer, so the
     * caller cannot append to it afterwards. With no DOCTYPE parsed, only an empty line follows
     * the declaration.
     */
    public final void write(Writer stream) throws IOException {
        stream.write("<?xml version=\"1.0\" ");
        if (encoding != null) {
            stream.write("encoding=\"");
            stream.write(encoding);
            stream.write("\"?>\n\n");
        } else {
            stream.write("encoding=\"UTF-8\"?>\n\n");
        }
        stream.write(doctype);
        stream.write("\n");
        write(stream, "");
        stream.flush();
        stream.close();
    }

    private final void write(Writer stream, String indent) throws IOException {
        stream.write(indent);
        stream.write("<bookmarks");

        // HashMap order is unspecified, so xmlns attributes may come out in any order. An empty or
        // blank prefix is the default namespace and is written as plain xmlns.
        Iterator /* String */ iter = namespaces.keySet().iterator();
        String prefix;
        String namespace;

        while (iter.hasNext()) {
            prefix = (String)iter.next();
            namespace = (String)namespaces.get(prefix);

            stream.write(" xmlns");
            if (!prefix.trim().equals("")) {
                stream.write(":");
                stream.write(prefix);
            }

            stream.write("=\"");
            stream.write(namespace);
            stream.write("\"\n        ");
        }

        // <bookmarks version,enc,shadow>
        if (hasVersion) {
            stream.write(" version=");
            stream.write("\"");
            stream.write(escape(version));
            stream.write("\"");
        }
        if (hasEnc) {
            stream.write(" enc=");
            stream.write("\"");
            stream.write(escape(enc));
            stream.write("\"");
        }
        if (hasShadow) {
            stream.write(" shadow=");
            stream.write("\"");
            stream.write(escape(shadow));
            stream.write("\"");
        }
        stream.write(">");
        stream.write("\n");

        // Each nesting level adds two spaces of indent. Categories are the only children written
        // here.
        Iterator /* Category */ bookmarksIter = categories.iterator();
        while (bookmarksIter.hasNext()) {
            final Category category =
                (Category)bookmarksIter.next();

            category.write(stream, new StringBuffer(indent).append("  ").toString());
        }

        stream.write(indent);
        stream.write("</bookmarks>\n");
    }

    /**
     * Replaces the five XML special characters with entities in one left-to-right pass, and null
     * yields an empty string. The scan resumes inside the inserted entity, whose remaining
     * characters are letters and ';', so nothing is escaped twice: "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escape(String str) {
        if (str == null)
            return "";

        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (c == '<')
                str =
                    new StringBuffer().append(str.substring(0, i)).append("&lt;").append(str.substring(i + 1))
                        .toString();
            else if (c == '>')
                str =
                    new StringBuffer().append(str.substring(0, i)).append("&gt;").append(str.substring(i + 1))
                        .toString();
            else if (c == '&')
                str =
                    new StringBuffer().append(str.substring(0, i)).append("&amp;").append(str.substring(i + 1))
                        .toString();
            else if (c == '\"')
                str =
                    new StringBuffer().append(str.substring(0, i)).append("&quot;").append(str.substring(i + 1))
                        .toString();
            else if (c == '\'')
                str =
                    new StringBuffer().append(str.substring(0, i)).append("&apos;").append(str.substring(i + 1))
                        .toString();
        }

        return str;
    }

    /**
     * Builds a new document from stream. Parse failures surface as an IOException carrying only
     * the SAX message. External general entities are never loaded; the external DTD and parameter
     * entities are loaded only when doValidation is true.
     */
    public final static BookmarkDocument parse(final Reader stream, final boolean doValidation)
        throws IOException {

        final Bookmarks inputDoc = create();
        inputDoc.validating = doValidation;

        // have the XML document pass itself to the XML parser
        inputDoc.parent = inputDoc;
        // root stays null, so endElement on this document never hands control to another handler.
        inputDoc.root = null;

        System.getProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
        XMLReader parser;

        try {
            // The reader is shared, so handlers and features are set again on every call. When no
            // resolver is configured here, a resolver left on the reader earlier stays in effect.
            parser = AppContext.xmlReader;

            if (entityResolver != null) {
                parser.setEntityResolver(entityResolver);
            }

            parser.setErrorHandler(inputDoc);
            // register this document as the LexicalHandler
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", inputDoc);
            parser.setContentHandler(inputDoc);
        } catch (SAXException e) {
            throw new IOException("Could not load XML parser: " + e.getMessage());
        }

        final InputSource inputSource = new InputSource(stream);

        try {
            parser.setFeature("http://xml.org/sax/features/validation", new Boolean(doValidation));
            // Namespace processing must be on, because startElement matches on localName, which
            // SAX may leave empty without it.
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            // With prefixes off, xmlns declarations stay out of the attribute list and arrive only
            // through startPrefixMapping.
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", doValidation);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", doValidation);
            parser.parse(inputSource);
        } catch (SAXException e) {
            throw new IOException("Error parsing XML document: " + e.getMessage());
        }

        return inputDoc;
    }

    // START XML functions

    public final NestedHandler getParent() {
        // root is never assigned anything but null, so this returns null
        return root;
    }

    public final void setParent(NestedHandler a_handler) {
        parent = a_handler;
    }

    /**
     * <p>Receive notification of the beginning of the document. This is where any
     * document-level initialization should occur.</p>
     */
    public final void startDocument() {
    }

    /**
     * <p>This is a null function for <CODE>Bookmarks</CODE>.</p>
     */
    public final void setDocumentLocator(Locator locator) {
    }

    /**
     * <p>Record a new namespace from this document.</p>
     * 
     * @param prefix The string prefix being defined in the document.
     * @param namespace The namespace that the prefix maps to.
     */
    public final void startPrefixMapping(String prefix, String namespace) {
        namespaces.put(prefix, namespace);
    }

    /**
     * <p>Receive notification of the beginning of an element. This is where any element
     * initialization should occur.</p>
     * 
     * @param namespace The namespace of the element, or the empty string if no namespace.
     * @param localName The local part of the namespaced element type, or the fully
     *        namespace-qualified element type if no namespace or if the SAX parser is
     *        not namespace aware.
     * @param qualifiedName The fully namespace-qualified element type, or the empty
     *        string if no namespace prefix was specified in the input source.
     * @param attributes The attributes of this element.
     * @exception SAXException When thrown by any handler that this handler delegates to.
     */
    public final void startElement(
        String namespace,
        String localName,
        String qualifiedName,
        Attributes attributes)
        throws SAXException {

        // While a child handler is active, every event goes to it, so this document handles only
        // events at its own level.
        if (parent != this) {
            parent.startElement(namespace, localName, qualifiedName, attributes);
            return;
        }

        Category category;
        // Only the first bookmarks element supplies attributes. Later bookmarks tags and any other
        // unknown element at this level are ignored.
        if (localName.equals("bookmarks") && !bookmarksSeen) {
            final int length = attributes.getLength();
            String attribute;
            String value;

            // set elements here
            for (int i = 0; i < length; i++) {
                attribute = attributes.getLocalName(i);
                value = attributes.getValue(i);

                if (attribute.equals("version"))
                    setVersion(value);

                // SAX attribute values are never null, so setting the flag directly gives the same
                // result as setEnc.
                if (attribute.equals("enc")) {
                    enc = value; hasEnc = true;
                }

                if (attribute.equals("shadow"))
                    setShadow(value);
            }

            bookmarksSeen = true;
        } else if (localName.equals("category")) {
            // The new category becomes the active handler and receives this same start event, so
            // it reads its own name and id. Its closing tag later hands control back to this
            // document.
            category = Category.create();
            // If the tag was found inside another nested document, remember
            // the parent document so that it can be re-assigned later.
            category.setOuter(parent);
            // have the category pass itself to the XML parser
            category.setParent(category);
            parent = category;

            category.startElement(namespace, localName, qualifiedName, attributes);
            categories.add(category);
        }
    }

    /**
     * <p>Receive notification of the end of an element. This is where any necessary
     * element finalization should occur.</p>
     * 
     * @param namespace The namespace of the element, or the empty string if no namespace.
     * @param localName The local part of the namespaced element type, or the fully
     *        namespace-qualified element type if no namespace or if the SAX parser is
     *        not namespace aware.
     * @param qualifiedName The fully namespace-qualified element type, or the empty
     *        string if no namespace prefix was specified in the input source.
     * @exception SAXException When thrown by any handler that this handler delegates to.
     */
    public final void endElement(String namespace, String localName, String qualifiedName)
        throws SAXException {

        if (parent != this) {
            parent.endElement(namespace, localName, qualifiedName);
            return;
        }

        // if the element ending here was found inside a nested tag, switch
        // the active parser (this handler) back to the outer element.
        NestedHandler newParent;
        // Reached for the closing bookmarks tag and for any end tag not taken by a child.
        // getParent is null here, so nothing changes.
        if ((newParent = parent.getParent()) != null)
            newParent.setParent(newParent);
    }

    /**
     * <p>Receive notification of character data inside an element. An element should
     * expect that blocks of character data will not end on arbitrary boundaries and
     * will have to be added to results.</p>
     * 
     * @param ch The data recived from the document.
     * @param start The first character in the array that may be used.
     * @param length The number of characters in the array that may be used from
     *        the start position.
     * @exception SAXException When thrown by any handler that this handler delegates to.
     */
    public final void characters(char[] ch, int start, int length) throws SAXException {
        if (parent != this) {
            parent.characters(ch, start, length);
            return;
        }

        new String(ch, start, length).trim();
    }

    /**
     * <p>Receive notification of a comment in an XML document.</p>
     * 
     * @param ch The comment data recived from the document.
     * @param start The first character in the array that may be used.
     * @param length The number of characters in the array that may be used from
     *        the start position.
     */
    public final void comment(char[] ch, int start, int length) {
    }

    /**
     * <p>Receive notification of a warning in an XML document.</p>
     * 
     * @param exception The warning to raise.
     * @exception SAXException When thrown by the client XML handler.
     */
    public final void warning(SAXParseException exception) throws SAXException {
        // send to custom ErrorHandler to allow user override
        if (errorHandler != null)
            errorHandler.warning(exception);
    }

    /**
     * <p>Receive notification of an error in an XML document.</p>
     * 
     * @param exception The error to raise.
     * @exception SAXException When thrown by the client XML handler.
     */
    public final void error(SAXParseException exception) throws SAXException {
        // if validating and no DTD was specified in the input XML document,
        // throw a SAXException so that the document errs
        if (validating && !hasDtd)
            throw new SAXException(
                "Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");

        // send to custom ErrorHandler to allow user override
        if (errorHandler != null)
            errorHandler.error(exception);
        else if (validating)
            throw exception;
    }

    /**
     * <p>Receive notification of a fatalError in an XML document.</p>
     * 
     * @param exception The fatalError to raise.
     * @exception SAXException When thrown by the client XML handler.
     */
    public final void fatalError(SAXParseException exception) throws SAXException {
        // if validating and no DTD was specified in the input XML document,
        // throw a SAXException so that the document errs
        if (validating && !hasDtd)
            throw new SAXException(
                "Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");

        // send to custom ErrorHandler to allow user override
        if (errorHandler != null)
            errorHandler.fatalError(exception);
    }

    /**
     * <p>Receive notification of the declaration of the DTD from an XML document.</p>
     * 
     * @param name This will always be the root element type of the given DTD.
     * @param publicID The public ID following the "PUBLIC" reference, or <CODE>null</CODE>
     *        if none exists.
     * @param systemID The system ID following the "SYSTEM" or "PUBLIC" reference,
     *        or <CODE>null</CODE> if none exists.
     */
    public final void startDTD(String name, String publicID, String systemID) {
        // An empty name leaves doctype empty and hasDtd false, so write emits no DOCTYPE.
        if (name == null || name.equals("")) {
            doctype = "";
            return;
        }

        // SAX reports the DTD before the root element, so hasDtd is known before any validation
        // error reaches error().
        hasDtd = true;

        final StringBuffer buffer = new StringBuffer();
        boolean publicIDUsed = false;
        buffer.append("<!DOCTYPE ").append(name);

        // PUBLIC carries both ids, SYSTEM only the system id. Public "P" with system "s.dtd" gives
        // <!DOCTYPE bookmarks PUBLIC "P" "s.dtd">, and system alone gives SYSTEM "s.dtd". The ids
        // are inserted verbatim.
        if (publicID != null && !publicID.equals("")) {
            buffer.append(" PUBLIC \"").append(publicID).append("\"");
            publicIDUsed = true;
        }
        if (systemID != null && !systemID.equals("")) {
            if (!publicIDUsed)
                buffer.append(" SYSTEM");
            buffer.append(" \"").append(systemID).append("\"");
        }
        buffer.append(">");
        doctype = buffer.toString();
    }

    public final void endDTD() {
    }

    public final void startEntity(String name) {
    }

    public final void endEntity(String name) {
    }

    public final void startCDATA() {
    }

    public final void endCDATA() {
    }
}
