package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A single <policy> element with its attributes and text.
 */
public final class PolicyElement
   extends DefaultHandler
   implements Cloneable,Policy3,ElementHandler,LexicalHandler {

   /**
    * Each has-flag records whether the setter was called. An attribute set to null is still
    * written, as an empty value, while one never set is left out.
    */
   private String limitToIpAddressCIDR;
   private boolean hasLimit;
   private String name;
   private boolean hasName;
   private String type;
   private boolean hasType;
   private String description;
   private boolean hasDescription;
   private String resourcePath;
   private boolean hasResourcePath;
   private String privateKeyFile;
   private boolean hasPrivateKeyFile;
   private String keyPairId;
   private boolean hasKeyPairId;
   private String subType;
   private boolean hasSubType;

   /**
    * Stays null until characters or endElement sets it; null makes writeElement close the tag as
    * an empty element.
    */
   private String text;

   private boolean hasDoctype;

   private boolean validating;

   /**
    * current is this element while it handles its own events; parent is made current again when
    * this element ends.
    */
   private ElementHandler current;
   private ElementHandler parent;

   /**
    * Only the first policy start tag seen by this handler supplies attributes.
    */
   private boolean attributesRead = false;
   /**
    * Prefix to URI mappings, written back as xmlns declarations. The empty prefix stands for the
    * default namespace.
    */
   private Map namespaces;

   private static PolicyElement instance = null;
   
   /**
    * Creates a new element.
    * 
    * @return  A new instance of this class.
    */
   public static PolicyElement newInstance() {
      return new PolicyElement();
   }

   /**
    * Every attribute starts unset and there is no text, so a new element writes as a bare empty
    * policy tag.
    */
   public PolicyElement() {
      limitToIpAddressCIDR = null;
      hasLimit = false;
      name = null;
      hasName = false;
      type = null;
      hasType = false;
      description = null;
      hasDescription = false;
      resourcePath = null;
      hasResourcePath = false;
      privateKeyFile = null;
      hasPrivateKeyFile = false;
      keyPairId = null;
      hasKeyPairId = false;
      subType = null;
      hasSubType = false;

      text = null;

      hasDoctype = false;
      validating = false;

      namespaces = new HashMap();
   }

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getLimitToIpAddressCIDR() {
		return limitToIpAddressCIDR;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setLimitToIpAddressCIDR(String value) {
		limitToIpAddressCIDR = value;
		hasLimit = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setName(String value) {
		this.name = value;
		this.hasName = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getType() {
		return this.type;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setType(String value) {
		this.type = value;
		this.hasType = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getDescription() {
		return this.description;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setDescription(String value) {
		this.description = value;
		this.hasDescription = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getResourcePath() {
		return this.resourcePath;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setResourcePath(String value) {
		this.resourcePath = value;
		this.hasResourcePath = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getPrivateKeyFile() {
		return this.privateKeyFile;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setPrivateKeyFile(String value) {
		this.privateKeyFile = value;
		this.hasPrivateKeyFile = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getKeyPairId() {
		return this.keyPairId;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setKeyPairId(String value) {
		this.keyPairId = value;
		this.hasKeyPairId = true;
	}

	/**
	 * Returns the value of this attribute, or null if it was never set.
	 */
	public final String getSubType() {
		return this.subType;
	}

	/**
	 * Sets the value of this attribute.
	 *
	 * @param value The value to associate with this attribute.
	 *              Until a value is set, this attribute is not written out.
	 */
	public final void setSubType(String value) {
		this.subType = value;
		this.hasSubType = true;
	}

	/**
	 * Write this XML Object out to the given writer.
	 *
	 * @param w  The writer to write to.
	 * @param indent  The indentation string for this node.
	 *
	 * @exception IOException If an I/O error occurs.
	 */
	protected final void writeElement(Writer w, String indent)
	  throws IOException {

		w.write(indent);
		w.write("<policy");
		// HashMap order is not fixed, so the declarations may come out in any order.
		for (Iterator nsString = namespaces.keySet().iterator(); nsString.hasNext();) {
			String prefix = (String)nsString.next();
			String uri = (String)namespaces.get(prefix);


			// write out the namespace declaration
			w.write(" xmlns");

			// if the prefix is blank it is the default ns. Otherwise write it
			if (!prefix.trim().equals("")) {
				w.write(":");
				w.write(prefix);
			}
			w.write("=\"");
			w.write(uri);
			// Each declaration ends with a newline and padding, so the next attribute starts on a
			// continuation line.
			w.write("\"\n        ");
		}

		if (hasLimit) {
			w.write(" limitToIpAddressCIDR=\"");
			w.write(escapeXml(limitToIpAddressCIDR));
			w.write("\"");
		}
		if (hasName) {
			w.write(" name=\"");
			w.write(escapeXml(name));
			w.write("\"");
		}
		if (hasType) {
			w.write(" type=\"");
			w.write(escapeXml(type));
			w.write("\"");
		}
		if (hasDescription) {
			w.write(" description=\"");
			w.write(escapeXml(description));
			w.write("\"");
		}
		if (hasResourcePath) {
			w.write(" resourcePath=\"");
			w.write(escapeXml(resourcePath));
			w.write("\"");
		}
		if (hasPrivateKeyFile) {
			w.write(" privateKeyFile=\"");
			w.write(escapeXml(privateKeyFile));
			w.write("\"");
		}
		if (hasKeyPairId) {
			w.write(" keyPairId=\"");
			w.write(escapeXml(keyPairId));
			w.write("\"");
		}
		if (hasSubType) {
			w.write(" subType=\"");
			w.write(escapeXml(subType));
			w.write("\"");
		}

		// if the element has a #PCDATA value, write it out
		if (text != null) {
			w.write(">");
			String finalText = text;
			if (finalText == null) {
				finalText = "";
			}
			else {
				if (finalText.startsWith("<![CDATA[")
				  && finalText.endsWith("]]>")) {
					// already a CDATA section, written as is
				}
				// otherwise escape the special characters
				else {
					String newText = finalText;
					// Each entity is spliced in at x, and the loop then steps past its leading
					// ampersand; the rest of the entity holds no special characters, so nothing is
					// escaped twice. Example: "a<b" becomes "a&lt;b".
					for (int x = 0; x < newText.length(); x++) {
						char c = newText.charAt(x);
						switch (c) {
							case '<':
								newText = newText.substring(0, x) + "&lt;" + newText.substring(x + 1);
								break;
							case '>':
								newText = newText.substring(0, x) + "&gt;" + newText.substring(x + 1);
								break;
							case '&':
								newText = newText.substring(0, x) + "&amp;" + newText.substring(x + 1);
								break;
							case '"':
								newText = newText.substring(0, x) + "&quot;" + newText.substring(x + 1);
								break;
							case '\'':
								newText = newText.substring(0, x) + "&apos;" + newText.substring(x + 1);
								break;
						}
					}
					finalText = newText;
				}
			}
			w.write(finalText);
			// write out the end tag
			w.write("</policy>\n");
		}

		// if no text value exists, just close out the tag
		else {
			w.write("/>\n");
		}

	}

	/**
	 * Returns an empty string for null, so an attribute set to null is written as an empty value.
	 * Escapes both quote kinds, so the result fits inside a double-quoted attribute.
	 */
	private static String escapeXml(String text)
	{
		if (text == null)
			return "";
		String newText = text;
		for (int x = 0; x < newText.length(); x++) {
			char c = newText.charAt(x);
			switch (c) {
				case '<':
					newText = newText.substring(0, x) + "&lt;" + newText.substring(x + 1);
					break;
				case '>':
					newText = newText.substring(0, x) + "&gt;" + newText.substring(x + 1);
					break;
				case '&':
					newText = newText.substring(0, x) + "&amp;" + newText.substring(x + 1);
					break;
				case '"':
					newText = newText.substring(0, x) + "&quot;" + newText.substring(x + 1);
					break;
				case '\'':
					newText = newText.substring(0, x) + "&apos;" + newText.substring(x + 1);
					break;
			}
		}
		return newText;
	}

   public final ElementHandler getParent(){
      return parent;
   }

   public final void setParent(ElementHandler parent) {
      this.parent = parent;
   }

   /**
    * Set to the element itself before its events arrive.
    */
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
    * A later mapping for the same prefix replaces the earlier one.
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
         // While a child handler is current, this element only forwards the event.
         current.startElement(namespaceURI, lName, rawQName, attrs);
         return;
      }

      // is this a policy node?
      if(lName.equals("policy") &&
         !attributesRead) {
         for(int i = 0, length = attrs.getLength(); i < length; i++) {
            // Matched by local name, which relies on namespace processing being on, as parse()
            // sets it.
            String name = attrs.getLocalName(i);
            String value = attrs.getValue(i);

            // The checks are separate ifs, but each name can match at most one of them.
            if(name.equals("limitToIpAddressCIDR")) {
               this.setLimitToIpAddressCIDR(value);
            } 
            if(name.equals("name")) {
               this.setName(value);
            } 
            if(name.equals("type")) {
               this.setType(value);
            } 
            if(name.equals("description")) {
               this.setDescription(value);
            } 
            if(name.equals("resourcePath")) {
               this.setResourcePath(value);
            } 
            if(name.equals("privateKeyFile")) {
               this.setPrivateKeyFile(value);
            } 
            if(name.equals("keyPairId")) {
               this.setKeyPairId(value);
            } 
            if(name.equals("subType")) {
               this.setSubType(value);
            } 
         }

         this.attributesRead = true;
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

      // an element without text still gets a start and an end tag
      if(text == null) {
         text = "";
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

      // Each chunk is trimmed on its own before joining; for example, chunks "a " and "b" give
      // "ab".
      String newString = new String(buf, offset, len);
      newString = newString.trim();
      if(text == null) {
         text = newString;
      }
      // append to the text collected so far
      else {
         text = new StringBuffer(text).append(newString).toString();
      }
   }

   public final void comment(char buf [], int offset, int len) {

   }

   //=========================================================================
   //= ErrorHandler methods
   //=========================================================================
   public final void warning(SAXParseException ex) {

   }

   public final void error(SAXParseException ex) {

   }

   public final void fatalError(SAXParseException ex) {

   }
   //=========================================================================
   //= LexicalHandler methods
   //=========================================================================
   public final void startDTD(String name, String publicId, String systemId) {
      // hasDoctype is set only for a DOCTYPE that has a name.
      if((name == null)
         || name.equals("")) {
         return;
      }

      hasDoctype = true;

      StringBuffer doctypeBuffer = new StringBuffer();
      doctypeBuffer.append("<!DOCTYPE ").append(name);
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

      doctypeBuffer.toString();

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
