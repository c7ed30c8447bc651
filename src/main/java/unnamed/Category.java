package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML class for:
 * 
 * category.
 */
public final class Category extends DefaultHandler implements Cloneable, CategoryContainer, NestedHandler, LexicalHandler
{
    /**
     * Subcategories and sites are kept in separate lists, so write emits all subcategories before
     * all sites, whatever their order in the input.
     */
    private List categories;
    /**
     * write casts each entry to SiteRecord, so addSite must only receive SiteRecord instances.
     */
    private List sites;
    
    /**
     * getName returns the default "New Category", but write includes the name only once hasName is
     * set.
     */
    private String name; private boolean hasName;
    private String id; private boolean hasId;

    /**
     * Active handler for events inside this category: itself, a nested category, or a site.
     */
    private NestedHandler parent;
    /**
     * Handler that regains control when this category is done. getParent returns it.
     */
    private NestedHandler outer;

    // used to filter out duplicate <category> tags in nested XML
    private boolean started = false;
    private boolean hasDtd;

    private boolean ignored;

    /**
     * Filled only by startPrefixMapping calls made directly on this category. The document keeps
     * the mappings it receives and does not pass them on.
     */
    private Map namespaces;
    
    private static Category instance = null;

    // creates a new, empty category
    public static Category create() {
        return new Category();
    }

    public Category() {
        categories = new LinkedList();
        sites = new LinkedList();
        
        name = "New Category"; hasName = false;
        hasId = false;

        hasDtd = false;
        ignored = false;

        namespaces = new HashMap();
    }

    // start getter and setter methods
    public final List getCategories() {
        return categories;
    }

    public final void addCategory(CategoryContainer a_category) {
        categories.add(a_category);
    }

    /**
     * List.remove drops only the first equal entry.
     */
    public final void removeCategory(CategoryContainer a_category) {
        categories.remove(a_category);
    }

    public final List getSubCategories() {
        return categories;
    }

    public final List getSites() {
        return sites;
    }

    public final void addSite(Site2 a_site) {
        sites.add(a_site);
    }

    public final void removeSite(Site2 a_site) {
        sites.remove(a_site);
    }

    public final String getName() {
        return name;
    }
    
    public final void setName(String a_name) {
        name = a_name; hasName = true;
    }
    
    public final String getId() {
        return id;
    }
    
    public final void setId(String a_id) {
        id = a_id; hasId = true;
    }
    // end getter and setter methods

    protected final void write(Writer stream, String indent) throws IOException {
        stream.write(indent);
        stream.write("<category");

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

        // <category name,id>
        if (hasName) {
            stream.write(" name=");
            stream.write("\"");
            stream.write(escape(name));
            stream.write("\"");
        }
        if (hasId) {
            stream.write(" id=");
            stream.write("\"");
            stream.write(escape(id));
            stream.write("\"");
        }

        stream.write(">");
        stream.write("\n");

        Iterator /* Category */ categoryIter = categories.iterator();
        Iterator /* Site */ siteIter = sites.iterator();
        while (categoryIter.hasNext()) {
            final Category category =
                (Category)categoryIter.next();

            category.write(stream, new StringBuffer(indent).append("  ").toString());
        }
        while (siteIter.hasNext()) {
            final SiteRecord site = (SiteRecord)siteIter.next();

            site.write(stream, new StringBuffer(indent).append("  ").toString());
        }

        stream.write(indent);
        stream.write("</category>\n");
    }

    /**
     * The same single-pass escaping as the document uses: "x'y" becomes "x&apos;y", and null gives
     * an empty string.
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

    // START XML functions

    public final NestedHandler getParent() {
        return outer;
    }

    public final void setOuter(final NestedHandler a_handler) {
        outer = a_handler;
    }

    public final void setParent(final NestedHandler a_handler) {
        parent = a_handler;
    }

    /**
     * <p>Receive notification of the beginning of the document. This is where any
     * document-level initialization should occur.</p>
     */
    public final void startDocument() {
    }

    /**
     * <p>This is a null function for <CODE>Category</CODE>.</p>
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

        if (parent != this) {
            parent.startElement(namespace, localName, qualifiedName, attributes);
            return;
        }

        Category category;
        SiteRecord site;
        // The first category start is this element's own tag, passed in by whoever created it, and
        // supplies name and id. Every later category start is a nested child.
        if (localName.equals("category") && !started) {
            final int length = attributes.getLength();
            String attribute;
            String value;

            // set elements here
            for (int i = 0; i < length; i++) {
                attribute = attributes.getLocalName(i);
                value = attributes.getValue(i);

                if (attribute.equals("name"))
                    setName(value);
                if (attribute.equals("id"))
                    setId(value);
            }

            started = true;
        } else if (localName.equals("category")) {
            // Here parent equals this, so the child records this category as outer and hands
            // control back to it when it finishes.
            category = Category.create();
            // If the tag was found inside another nested document, remember
            // the parent document so that it can be re-assigned later.
            category.setOuter(parent);
            // have the category pass itself to the XML parser
            category.setParent(category);
            parent = category;

            category.startElement(namespace, localName, qualifiedName, attributes);
            categories.add(category);
        } else if (localName.equals("site")) {
            // Sites take over events through the same handover. Elements other than category and
            // site are ignored at this level.
            site = SiteRecord.create();
            // If the tag was found inside another nested document, remember
            // the parent document so that it can be re-assigned later.
            site.setOuter(parent);
            // have the site pass itself to the XML parser
            site.setParent(site);
            parent = site;

            site.startElement(namespace, localName, qualifiedName, attributes);
            sites.add(site);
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
        // Any end tag that reaches this category while it is active hands control back to outer.
        // This includes the category's own closing tag.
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
     * <p>This is a null function for <CODE>Category</CODE>.</p>
     */
    public final void warning(SAXParseException exception) {
    }

    /**
     * <p>This is a null function for <CODE>Category</CODE>.</p>
     */
    public final void error(SAXParseException exception) {
    }

    /**
     * <p>This is a null function for <CODE>Category</CODE>.</p>
     */
    public final void fatalError(SAXParseException exception) {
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
        // An empty name leaves hasDtd false.
        if (name == null || name.equals(""))
            return;

        hasDtd = true;

        final StringBuffer buffer = new StringBuffer();
        boolean publicIDUsed = false;
        buffer.append("<!DOCTYPE ").append(name);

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
        buffer.toString();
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
