/*
 * Contract for one site entry inside a category: Category.startElement builds a SiteRecord for
 * each site element, hands it the element's attributes, and stores it in the category's site list,
 * whose add and remove methods take this type. Every property is exposed as a String getter and
 * setter pair, so values keep whatever text form they had as attributes. When a category is
 * written, each stored site is cast to SiteRecord and asked to write itself, so objects placed in
 * that list need to be SiteRecord instances.
 */
package unnamed;

import java.io.Serializable;

/**
 * XML class for:
 * 
 * site.
 */
public interface Site2 extends Serializable
{
    /**
     * Interface fields are implicitly public static final, so init runs once when the interface is
     * initialized and ready then holds true.
     */
    static boolean ready = init();

    static boolean init() {
        // The accessor pairs below follow this array's order, one pair per name, from devP through
        // cMode.
        String[] attributeNames =
            new String[] { "devP", "dcConv", "ftpPType", "sfxp", "comm", "lepa", "lPath", "sshP", "sshK", "sft",
                "spCFD", "usList", "pw", "spDP", "spRPB", "rDelay", "expH", "sfl", "sEnc", "name", "cDir", "tMode",
                "spVP", "cust", "rrs", "sType", "rCount", "sccc", "dPerm", "devPProd", "wURL", "rPath", "kDate",
                "devPUser", "hOffset", "mOffset", "esse", "pInhe", "mCon", "suIp", "un", "fEGlobal", "zMode", "emd",
                "id", "le", "hName", "anon", "port", "listAL", "dmd", "ucConv", "path", "rLink", "udmd", "acct",
                "proxy", "sEol", "saIdle", "spBL", "iClr", "fEOp", "cMode" };

        return true;
    }

    /**
     * Each pair maps to the attribute of the same name; a getter returns the stored String, and
     * the interface leaves unset or absent values to the implementation.
     */
    String getDevP();
    
    public void setDevP(String a_devP);

    String getDcConv();
    
    public void setDcConv(String a_dcConv);

    String getFtpPType();
    
    public void setFtpPType(String a_ftpPType);

    String getSfxp();
    
    public void setSfxp(String a_sfxp);

    String getComm();
    
    public void setComm(String a_comm);

    String getLepa();
    
    public void setLepa(String a_lepa);

    String getLPath();
    
    public void setLPath(String a_lPath);

    String getSshP();
    
    public void setSshP(String a_sshP);

    String getSshK();
    
    public void setSshK(String a_sshK);

    String getSft();
    
    public void setSft(String a_sft);

    String getSpCFD();
    
    public void setSpCFD(String a_spCFD);

    String getUsList();
    
    public void setUsList(String a_usList);

    String getPw();
    
    public void setPw(String a_pw);

    String getSpDP();
    
    public void setSpDP(String a_spDP);

    String getSpRPB();
    
    public void setSpRPB(String a_spRPB);

    String getRDelay();
    
    public void setRDelay(String a_rDelay);

    String getExpH();
    
    public void setExpH(String a_expH);

    String getSfl();
    
    public void setSfl(String a_sfl);

    String getSEnc();
    
    public void setSEnc(String a_sEnc);

    /**
     * Distinct from CategoryContainer.getName: this is the site's own name attribute, while the
     * category name belongs to the enclosing category.
     */
    String getName();
    
    public void setName(String a_name);

    String getCDir();
    
    public void setCDir(String a_cDir);

    String getTMode();
    
    public void setTMode(String a_tMode);

    String getSpVP();
    
    public void setSpVP(String a_spVP);

    String getCust();
    
    public void setCust(String a_cust);

    String getRrs();
    
    public void setRrs(String a_rrs);

    String getSType();
    
    public void setSType(String a_sType);

    String getRCount();
    
    public void setRCount(String a_rCount);

    String getSccc();
    
    public void setSccc(String a_sccc);

    String getDPerm();
    
    public void setDPerm(String a_dPerm);

    String getDevPProd();
    
    public void setDevPProd(String a_devPProd);

    String getWURL();
    
    public void setWURL(String a_wURL);

    String getRPath();
    
    public void setRPath(String a_rPath);

    String getKDate();
    
    public void setKDate(String a_kDate);

    String getDevPUser();
    
    public void setDevPUser(String a_devPUser);

    String getHOffset();
    
    public void setHOffset(String a_hOffset);

    String getMOffset();
    
    public void setMOffset(String a_mOffset);

    String getEsse();
    
    public void setEsse(String a_esse);

    String getPInhe();
    
    public void setPInhe(String a_pInhe);

    String getMCon();
    
    public void setMCon(String a_mCon);

    String getSuIp();
    
    public void setSuIp(String a_suIp);

    String getUn();
    
    public void setUn(String a_un);

    String getFEGlobal();
    
    public void setFEGlobal(String a_fEGlobal);

    String getZMode();
    
    public void setZMode(String a_zMode);

    String getEmd();
    
    public void setEmd(String a_emd);

    /**
     * getSiteId and getRecordId are documented to return this same value, so all three must stay
     * consistent when an implementation changes.
     */
    String getId();
    
    public void setId(String a_id);

    String getLe();
    
    public void setLe(String a_le);

    String getHName();
    
    public void setHName(String a_hName);

    String getAnon();
    
    public void setAnon(String a_anon);

    /**
     * Held as a String like every other value here; nothing in the contract makes it numeric, so
     * callers converting it must handle text that does not parse.
     */
    String getPort();
    
    public void setPort(String a_port);

    String getListAL();
    
    public void setListAL(String a_listAL);

    String getDmd();
    
    public void setDmd(String a_dmd);

    String getUcConv();
    
    public void setUcConv(String a_ucConv);

    String getPath();
    
    public void setPath(String a_path);

    String getRLink();
    
    public void setRLink(String a_rLink);

    String getUdmd();
    
    public void setUdmd(String a_udmd);

    String getAcct();
    
    public void setAcct(String a_acct);

    String getProxy();
    
    public void setProxy(String a_proxy);

    String getSEol();
    
    public void setSEol(String a_sEol);

    String getSaIdle();
    
    public void setSaIdle(String a_saIdle);

    String getSpBL();
    
    public void setSpBL(String a_spBL);

    String getIClr();
    
    public void setIClr(String a_iClr);

    String getFEOp();
    
    public void setFEOp(String a_fEOp);

    public void setCMode(String a_cMode);

    String getCMode();

    /**
     * These two pairs come after cMode, the last name in the attribute array, and follow the same
     * String get and set pattern.
     */
    String getKeepAliveCheck();

    public void setKeepAliveCheck(String a_kaChk);

    String getValidateCertificates();

    public void setValidateCertificates(String a_vCert);

    /** @return the id of the site (attribute "id"), the key of the site in the site list */
    String getSiteId();

    /** @return the same as {@link #getSiteId()} */
    String getRecordId();
}
