package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML class for:
 *
 * site: one <code>&lt;site .../&gt;</code> element of the site list, its attributes kept as text.
 * {@link Site#loadFromRecord(Site2)} and {@link Site#copyToRecord(Site2, boolean)} turn it into a
 * site and back.
 */
public final class SiteRecord extends DefaultHandler implements Cloneable, Site2, NestedHandler {
	private static final long serialVersionUID = 1L;

	private Map attributes = new LinkedHashMap();

	private transient NestedHandler parent;
	private transient NestedHandler outer;

	public static SiteRecord create() {
		return new SiteRecord();
	}

	private void set(String name, String value) {
		if (value == null) {
			this.attributes.remove(name);
		} else {
			this.attributes.put(name, value);
		}
	}

	public Object clone() {
		SiteRecord copy = new SiteRecord();
		copy.attributes.putAll(this.attributes);
		return copy;
	}

	public String toString() {
		String name = this.getName();
		return name == null || name.length() == 0 ? String.valueOf(this.getHName()) : name;
	}

	final void write(Writer stream, String indent) throws IOException {
		stream.write(indent);
		stream.write("<site");
		Iterator iter = this.attributes.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			stream.write(" ");
			stream.write((String) entry.getKey());
			stream.write("=\"");
			stream.write(escape((String) entry.getValue()));
			stream.write("\"");
		}
		stream.write("/>\n");
	}

	private static String escape(String str) {
		StringBuffer out = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			case '\n': out.append("&#10;"); break;
			case '\r': out.append("&#13;"); break;
			case '\t': out.append("&#9;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	// START XML functions

	public NestedHandler getParent() {
		return this.outer;
	}

	public void setOuter(NestedHandler handler) {
		this.outer = handler;
	}

	public void setParent(NestedHandler handler) {
		this.parent = handler;
	}

	public void startElement(String namespace, String localName, String qualifiedName, Attributes attrs)
			throws SAXException {
		if (this.parent != this) {
			this.parent.startElement(namespace, localName, qualifiedName, attrs);
			return;
		}
		if (localName.equals("site")) {
			for (int i = 0; i < attrs.getLength(); i++) {
				this.set(attrs.getLocalName(i), attrs.getValue(i));
			}
		}
	}

	public void endElement(String namespace, String localName, String qualifiedName) throws SAXException {
		if (this.parent != this) {
			this.parent.endElement(namespace, localName, qualifiedName);
			return;
		}
		// the site element ends here: give the parser back to the enclosing category
		NestedHandler newParent;
		if ((newParent = this.parent.getParent()) != null) {
			newParent.setParent(newParent);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.parent != this) {
			this.parent.characters(ch, start, length);
		}
	}

	// attributes

	public String getDevP() {
		return (String) this.attributes.get("devP");
	}

	public void setDevP(String value) {
		this.set("devP", value);
	}

	public String getDcConv() {
		return (String) this.attributes.get("dcConv");
	}

	public void setDcConv(String value) {
		this.set("dcConv", value);
	}

	public String getFtpPType() {
		return (String) this.attributes.get("ftpPType");
	}

	public void setFtpPType(String value) {
		this.set("ftpPType", value);
	}

	public String getSfxp() {
		return (String) this.attributes.get("sfxp");
	}

	public void setSfxp(String value) {
		this.set("sfxp", value);
	}

	public String getComm() {
		return (String) this.attributes.get("comm");
	}

	public void setComm(String value) {
		this.set("comm", value);
	}

	public String getLepa() {
		return (String) this.attributes.get("lepa");
	}

	public void setLepa(String value) {
		this.set("lepa", value);
	}

	public String getLPath() {
		return (String) this.attributes.get("lPath");
	}

	public void setLPath(String value) {
		this.set("lPath", value);
	}

	public String getSshP() {
		return (String) this.attributes.get("sshP");
	}

	public void setSshP(String value) {
		this.set("sshP", value);
	}

	public String getSshK() {
		return (String) this.attributes.get("sshK");
	}

	public void setSshK(String value) {
		this.set("sshK", value);
	}

	public String getSft() {
		return (String) this.attributes.get("sft");
	}

	public void setSft(String value) {
		this.set("sft", value);
	}

	public String getSpCFD() {
		return (String) this.attributes.get("spCFD");
	}

	public void setSpCFD(String value) {
		this.set("spCFD", value);
	}

	public String getUsList() {
		return (String) this.attributes.get("usList");
	}

	public void setUsList(String value) {
		this.set("usList", value);
	}

	public String getPw() {
		return (String) this.attributes.get("pw");
	}

	public void setPw(String value) {
		this.set("pw", value);
	}

	public String getSpDP() {
		return (String) this.attributes.get("spDP");
	}

	public void setSpDP(String value) {
		this.set("spDP", value);
	}

	public String getSpRPB() {
		return (String) this.attributes.get("spRPB");
	}

	public void setSpRPB(String value) {
		this.set("spRPB", value);
	}

	public String getRDelay() {
		return (String) this.attributes.get("rDelay");
	}

	public void setRDelay(String value) {
		this.set("rDelay", value);
	}

	public String getExpH() {
		return (String) this.attributes.get("expH");
	}

	public void setExpH(String value) {
		this.set("expH", value);
	}

	public String getSfl() {
		return (String) this.attributes.get("sfl");
	}

	public void setSfl(String value) {
		this.set("sfl", value);
	}

	public String getSEnc() {
		return (String) this.attributes.get("sEnc");
	}

	public void setSEnc(String value) {
		this.set("sEnc", value);
	}

	public String getName() {
		return (String) this.attributes.get("name");
	}

	public void setName(String value) {
		this.set("name", value);
	}

	public String getCDir() {
		return (String) this.attributes.get("cDir");
	}

	public void setCDir(String value) {
		this.set("cDir", value);
	}

	public String getTMode() {
		return (String) this.attributes.get("tMode");
	}

	public void setTMode(String value) {
		this.set("tMode", value);
	}

	public String getSpVP() {
		return (String) this.attributes.get("spVP");
	}

	public void setSpVP(String value) {
		this.set("spVP", value);
	}

	public String getCust() {
		return (String) this.attributes.get("cust");
	}

	public void setCust(String value) {
		this.set("cust", value);
	}

	public String getRrs() {
		return (String) this.attributes.get("rrs");
	}

	public void setRrs(String value) {
		this.set("rrs", value);
	}

	public String getSType() {
		return (String) this.attributes.get("sType");
	}

	public void setSType(String value) {
		this.set("sType", value);
	}

	public String getRCount() {
		return (String) this.attributes.get("rCount");
	}

	public void setRCount(String value) {
		this.set("rCount", value);
	}

	public String getSccc() {
		return (String) this.attributes.get("sccc");
	}

	public void setSccc(String value) {
		this.set("sccc", value);
	}

	public String getDPerm() {
		return (String) this.attributes.get("dPerm");
	}

	public void setDPerm(String value) {
		this.set("dPerm", value);
	}

	public String getDevPProd() {
		return (String) this.attributes.get("devPProd");
	}

	public void setDevPProd(String value) {
		this.set("devPProd", value);
	}

	public String getWURL() {
		return (String) this.attributes.get("wURL");
	}

	public void setWURL(String value) {
		this.set("wURL", value);
	}

	public String getRPath() {
		return (String) this.attributes.get("rPath");
	}

	public void setRPath(String value) {
		this.set("rPath", value);
	}

	public String getKDate() {
		return (String) this.attributes.get("kDate");
	}

	public void setKDate(String value) {
		this.set("kDate", value);
	}

	public String getDevPUser() {
		return (String) this.attributes.get("devPUser");
	}

	public void setDevPUser(String value) {
		this.set("devPUser", value);
	}

	public String getHOffset() {
		return (String) this.attributes.get("hOffset");
	}

	public void setHOffset(String value) {
		this.set("hOffset", value);
	}

	public String getMOffset() {
		return (String) this.attributes.get("mOffset");
	}

	public void setMOffset(String value) {
		this.set("mOffset", value);
	}

	public String getEsse() {
		return (String) this.attributes.get("esse");
	}

	public void setEsse(String value) {
		this.set("esse", value);
	}

	public String getPInhe() {
		return (String) this.attributes.get("pInhe");
	}

	public void setPInhe(String value) {
		this.set("pInhe", value);
	}

	public String getMCon() {
		return (String) this.attributes.get("mCon");
	}

	public void setMCon(String value) {
		this.set("mCon", value);
	}

	public String getSuIp() {
		return (String) this.attributes.get("suIp");
	}

	public void setSuIp(String value) {
		this.set("suIp", value);
	}

	public String getUn() {
		return (String) this.attributes.get("un");
	}

	public void setUn(String value) {
		this.set("un", value);
	}

	public String getFEGlobal() {
		return (String) this.attributes.get("fEGlobal");
	}

	public void setFEGlobal(String value) {
		this.set("fEGlobal", value);
	}

	public String getZMode() {
		return (String) this.attributes.get("zMode");
	}

	public void setZMode(String value) {
		this.set("zMode", value);
	}

	public String getEmd() {
		return (String) this.attributes.get("emd");
	}

	public void setEmd(String value) {
		this.set("emd", value);
	}

	public String getId() {
		return (String) this.attributes.get("id");
	}

	public void setId(String value) {
		this.set("id", value);
	}

	public String getLe() {
		return (String) this.attributes.get("le");
	}

	public void setLe(String value) {
		this.set("le", value);
	}

	public String getHName() {
		return (String) this.attributes.get("hName");
	}

	public void setHName(String value) {
		this.set("hName", value);
	}

	public String getAnon() {
		return (String) this.attributes.get("anon");
	}

	public void setAnon(String value) {
		this.set("anon", value);
	}

	public String getPort() {
		return (String) this.attributes.get("port");
	}

	public void setPort(String value) {
		this.set("port", value);
	}

	public String getListAL() {
		return (String) this.attributes.get("listAL");
	}

	public void setListAL(String value) {
		this.set("listAL", value);
	}

	public String getDmd() {
		return (String) this.attributes.get("dmd");
	}

	public void setDmd(String value) {
		this.set("dmd", value);
	}

	public String getUcConv() {
		return (String) this.attributes.get("ucConv");
	}

	public void setUcConv(String value) {
		this.set("ucConv", value);
	}

	public String getPath() {
		return (String) this.attributes.get("path");
	}

	public void setPath(String value) {
		this.set("path", value);
	}

	public String getRLink() {
		return (String) this.attributes.get("rLink");
	}

	public void setRLink(String value) {
		this.set("rLink", value);
	}

	public String getUdmd() {
		return (String) this.attributes.get("udmd");
	}

	public void setUdmd(String value) {
		this.set("udmd", value);
	}

	public String getAcct() {
		return (String) this.attributes.get("acct");
	}

	public void setAcct(String value) {
		this.set("acct", value);
	}

	public String getProxy() {
		return (String) this.attributes.get("proxy");
	}

	public void setProxy(String value) {
		this.set("proxy", value);
	}

	public String getSEol() {
		return (String) this.attributes.get("sEol");
	}

	public void setSEol(String value) {
		this.set("sEol", value);
	}

	public String getSaIdle() {
		return (String) this.attributes.get("saIdle");
	}

	public void setSaIdle(String value) {
		this.set("saIdle", value);
	}

	public String getSpBL() {
		return (String) this.attributes.get("spBL");
	}

	public void setSpBL(String value) {
		this.set("spBL", value);
	}

	public String getIClr() {
		return (String) this.attributes.get("iClr");
	}

	public void setIClr(String value) {
		this.set("iClr", value);
	}

	public String getFEOp() {
		return (String) this.attributes.get("fEOp");
	}

	public void setFEOp(String value) {
		this.set("fEOp", value);
	}

	public void setCMode(String value) {
		this.set("cMode", value);
	}

	public String getCMode() {
		return (String) this.attributes.get("cMode");
	}

	public String getKeepAliveCheck() {
		return (String) this.attributes.get("kaChk");
	}

	public void setKeepAliveCheck(String value) {
		this.set("kaChk", value);
	}

	public String getValidateCertificates() {
		return (String) this.attributes.get("vCert");
	}

	public void setValidateCertificates(String value) {
		this.set("vCert", value);
	}

	public String getSiteId() {
		return (String) this.attributes.get("id");
	}

	public String getRecordId() {
		return (String) this.attributes.get("id");
	}
}
