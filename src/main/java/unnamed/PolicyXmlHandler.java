package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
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
 * Reads and writes a <policies> document made of <policy> elements.
 */
public final class PolicyXmlHandler
   extends DefaultHandler
   implements Cloneable,Policy2,ElementHandler,LexicalHandler {

   /**
    * Holds the sections in document order. writeElement casts each one to PolicyElement, so only
    * that class may be added.
    */
   private List policies;

   /**
    * Starts empty and is written before the root as is, so a document read without a DOCTYPE is
    * written back without one.
    */
   private String doctype;
   private boolean hasDoctype;

   private boolean validating;

   private ElementHandler current;
   private ElementHandler parent;

   /**
    * Only the first policies start tag is taken as the root.
    */
   private boolean rootSeen = false;

   private Map namespaces;

   /**
    * Static, so the resolver and error handler apply to every instance and every parse.
    */
   private static EntityResolver entityResolver;

   private static ErrorHandler errorHandler;
   private static PolicyXmlHandler instance = null;
   
   /**
    * Creates a new handler.
    * 
    * @return  A new instance of this class.
    */
   public static PolicyXmlHandler newInstance() {
      return new PolicyXmlHandler();
   }

   public PolicyXmlHandler() {
      policies = new LinkedList();
      doctype = new String("");
      hasDoctype = false;
      validating = false;
      namespaces = new HashMap();
   }

   public final List getSections() {
      return policies;
   }

   /**
    * The section must be a PolicyElement, or writeTo fails with a ClassCastException.
    */
   public final void addSection(Policy3 section) {
      policies.add(section);
   }

   /**
    * Write this XML Object out to the given stream.
    *
    * @param out  The output stream to write to.
    *
    * @exception  IOException If an I/O error occurs.
    */
   public final void writeTo(OutputStream out)
     throws IOException{
      // Written as UTF-8 to match the encoding named in the declaration.
      Writer w = new OutputStreamWriter(out, "UTF-8");
      // write out the XML header & DTD
      w.write("<?xml version=\"1.0\" ");
      w.write("encoding=\"UTF-8\"?>\n\n");
      w.write(doctype);
      w.write("\n");

      // write out the policy
      writeElement(w,"");

      w.flush();
      // Closing the writer also closes the caller's stream.
      w.close();
   }

   // indent is written before the opening and the closing tag
   private void writeElement(Writer w,String indent)
      throws IOException {

      w.write(indent);
      w.write("<policies");
      // Declarations from anywhere in the document end up on the root element, in HashMap order.
      for (Iterator nsString = namespaces.keySet().iterator();
           nsString.hasNext();){
         String prefix = (String)nsString.next();
         String uri = (String)namespaces.get(prefix);

         // write out the namespace declaration
         w.write(" xmlns");

         // if the prefix is blank it is the default ns. Otherwise write it
         if(!prefix.trim().equals("")) {
            w.write(":");
            w.write(prefix);
         }
         w.write("=\"");
         w.write(uri);
         w.write("\"\n        ");
      }
      w.write(">");
      w.write("\n");


      // write all of the children
      for(Iterator policiesIter = policies.iterator();
          policiesIter.hasNext();){
         PolicyElement pe = (PolicyElement)policiesIter.next();
         // Each child is indented two spaces deeper than the root; for example, "" becomes "  ".
         pe.writeElement(w,new StringBuffer(indent).append("  ").toString());
      }

      // write the end tag
      w.write(indent);
      w.write("</policies>\n");
   }

   public static void setErrorHandler(ErrorHandler errorHandler) {
      PolicyXmlHandler.errorHandler = errorHandler;
   }

   /**
    * Read in an XML document from the given stream.
    *
    * @param in  The input stream to read the document from.
    * @param validating  Indicated if validation is to be enforced.
    *
    * @exception  IOException If an I/O error occurs.
    */
   public static Policy2 parse(Reader in,final boolean validating)
     throws IOException {
      // A fresh handler for each call, so sections and namespaces from earlier parses do not carry
      // over.
      PolicyXmlHandler handler = (PolicyXmlHandler)PolicyXmlHandler.newInstance();
      handler.validating = validating;
      // The handler must be its own current handler before events arrive, or startElement would
      // forward to null.
      handler.setCurrent((ElementHandler)handler);
      handler.parent = null;

      XMLReader xmlReader = null;

      // Configure an instance of this class as the DTD & content handler
      System.getProperty
         ("org.xml.sax.driver","org.apache.xerces.parsers.SAXParser");
      try {
         // The reader comes from AppContext, so its handlers and features are set again on every
         // call.
         xmlReader = AppContext.xmlReader;
        // Without a resolver set here, the reader keeps whatever resolver it already had.
        if (entityResolver != null) {
          xmlReader.setEntityResolver(entityResolver);
        }
        xmlReader.setErrorHandler(handler);
        // Needed for startDTD to see the DOCTYPE. A reader that does not know this property throws
        // a SAXException, reported as an IOException.
        xmlReader.setProperty
           ("http://xml.org/sax/properties/lexical-handler",
            (LexicalHandler)handler);
        xmlReader.setContentHandler(handler);
      }
      catch(SAXException saxe) {
        throw new IOException(
           new StringBuffer()
              .append("Could not load XML parser: ")
              .append(saxe.getMessage())
              .toString());
      }

      // Wrap the input stream in an InputSource
      // and parse it.
      InputSource input = new InputSource(in);
      try {
         xmlReader.setFeature
            ("http://xml.org/sax/features/validation",
             new Boolean(validating));
         // Namespace processing supplies the local names matched in startElement and the prefix
         // mappings kept in namespaces. With namespace-prefixes off, xmlns attributes stay out of
         // the attribute lists.
         xmlReader.setFeature
            ("http://xml.org/sax/features/namespaces",
             Boolean.valueOf(true).booleanValue());
         xmlReader.setFeature
            ("http://xml.org/sax/features/namespace-prefixes",
             Boolean.valueOf(false).booleanValue());
      
         // Any SAXException, including those thrown by error() and fatalError(), becomes an
         // IOException that carries only the message.
         xmlReader.parse(input);
      }
      catch(SAXException saxe) {
         throw new IOException
            (new StringBuffer()
               .append("Error parsing XML document: ")
               .append(saxe.getMessage())
               .toString());
      }

      return (Policy2)handler;
   }

   public final ElementHandler getParent(){
      return parent;
   }

   public final void setCurrent(ElementHandler current) {
      this.current = current;
   }

   //=========================================================================
   //= ContentHandler methods
   //=========================================================================

   public final void startDocument() {

   }

   public final void setDocumentLocator(Locator locator) {

   }

   /**
    * Collects every mapping in the document, not only those on the root.
    */
   public final void startPrefixMapping(String prefix, String uri){

      namespaces.put(prefix, uri);

   }

   // This is the method of DefaultHandler that we override for
   // element-handling.
   //
   public final void startElement(String namespaceURI, String lName, // local name
                            String rawQName, // raw name
                            Attributes attrs)
      throws SAXException{
      // do we have a sub-handler to deal with this?
      if(current != (ElementHandler)this) {
         current.startElement(namespaceURI, lName, rawQName, attrs);
         return;
      }

      // is this a policies node?
      if(lName.equals("policies")
         && !rootSeen) {
         for(int i = 0, length = attrs.getLength(); i < length; i++) {
            String name = attrs.getLocalName(i);
            String value = attrs.getValue(i);
         }

         // The root's attributes are not stored, so they are not written back.
         rootSeen = true;
         return;
      }

      // is this a policy node?
      if(lName.equals("policy")) {
         // The new element becomes current before its start event is replayed to it, so it reads
         // its own attributes. When it ends, it makes this handler current again.
         PolicyElement pe = PolicyElement.newInstance();
         pe.setParent(current);
         pe.setCurrent((ElementHandler)pe);
         current = (ElementHandler)pe;
         pe.startElement(namespaceURI, lName, rawQName, attrs);
         // Added at its start tag, so the list keeps document order.
         policies.add(pe);
         return;
      }
   }

   public final void endElement(String namespaceURI,
                          String lName,
                          String qName)
      throws SAXException{
      // do we have a sub-handler to deal with this?
      if(current != (ElementHandler)this) {
         current.endElement(namespaceURI, lName, qName);
         return;
      }

      // set current element to the parent so it can be accounted for
      ElementHandler parent = current.getParent();
      if(parent != null) {
         parent.setCurrent(parent);
      }
   }

   public final void characters(char buf [], int offset, int len)
      throws SAXException{
      // do we have a sub-handler to deal with this?
      if(current != (ElementHandler)this) {
         current.characters(buf, offset, len);
         return;
      }

      String newString = new String(buf, offset, len);
      newString.trim();
   }

   public final void comment(char buf [], int offset, int len) {

   }

   //=========================================================================
   //= ErrorHandler methods
   //=========================================================================
   public final void warning(SAXParseException ex)
     throws SAXException{
      // Without a registered handler, warnings are dropped and parsing goes on.
      if(errorHandler != null) {
         errorHandler.warning(ex);
      }
   }

   /**
    * With validation on and no DOCTYPE seen, any error stops the parse, and the parser's message
    * is replaced.
    */
   public final void error(SAXParseException ex)
     throws SAXException{
      // If the document is validating and there is no DOCTYPE declaration,
      // throw an exception.
      //
      if(validating
         && (!hasDoctype)) {
         throw new SAXException
            ("Validation is turned on, but no DTD has been specified in "
               + "the input XML document. Please supply a DTD through a "
               + "DOCTYPE reference.");
      }
      // end validation

      if(errorHandler != null) {
         errorHandler.error(ex);
      }
   }

   public final void fatalError(SAXParseException ex)
      throws SAXException{
      // If the document is validating and there is no DOCTYPE declaration,
      // throw an exception.
      //
      if(validating
         && (!hasDoctype)) {
         throw new SAXException
            ("Validation is turned on, but no DTD has been specified in "
               + "the input XML document. Please supply a DTD through a "
               + "DOCTYPE reference.");
      }
      // end validation

      if(errorHandler != null) {
         errorHandler.fatalError(ex);
      }
   }
   //=========================================================================
   //= LexicalHandler methods
   //=========================================================================
   public final void startDTD(String name, String publicId, String systemId) {
      // Without a DOCTYPE name there is nothing to write back out.
      if((name == null)
         || name.equals("")) {
         // Clears any earlier value; hasDoctype stays as it was.
         doctype = "";
         return;
      }

      hasDoctype = true;

      StringBuffer doctypeBuffer = new StringBuffer();
      doctypeBuffer.append("<!DOCTYPE ").append(name);
      // Example: name "policies" with system id "p.dtd" and no public id gives <!DOCTYPE policies
      // SYSTEM "p.dtd">. With a public id, the SYSTEM keyword is left out.
      boolean hasPublic = false;

      // write out the PUBLIC ID if it exists
      if(!((publicId == null)
         || publicId.equals(""))) {
         doctypeBuffer.append(" PUBLIC \"").append(publicId).append("\"");
         hasPublic = true;
      }

      // write out the SYSTEM ID if it exists
      if(!((systemId == null)
         || systemId.equals(""))) {
         if(!hasPublic) {
            doctypeBuffer.append(" SYSTEM");
         }
         doctypeBuffer.append(" \"").append(systemId).append("\"");
      }

      // close out the DOCTYPE statement
      doctypeBuffer.append(">");

      doctype = doctypeBuffer.toString();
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
