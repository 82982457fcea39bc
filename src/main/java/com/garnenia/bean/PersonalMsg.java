package com.garnenia.bean;

/**
 * Payload of the myPersonalMsg reply, filled by Gson from matching JSON keys and exposed through
 * getters only. Most fields are strings, so values arrive as the server formats them; shzt is an
 * int, so a missing key leaves it 0 and a non-numeric value makes the parse fail with code -1.
 */
public class PersonalMsg {
    private String xm;
    private String sfzhm;
    private String lxdz;
    private String sjhm;
    private String zjbs;
    private String syjbs;
    private String byjbs;
    private String jbcnl;
    private String zjbjj;
    private String syjbjj;
    private String byjbjj;
    private int shzt;

    public String getXm() {
        return xm;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public String getLxdz() {
        return lxdz;
    }

    public String getSjhm() {
        return sjhm;
    }

    public String getZjbs() {
        return zjbs;
    }

    public String getSyjbs() {
        return syjbs;
    }

    public String getByjbs() {
        return byjbs;
    }

    public String getJbcnl() {
        return jbcnl;
    }

    public String getZjbjj() {
        return zjbjj;
    }

    public String getSyjbjj() {
        return syjbjj;
    }

    public String getByjbjj() {
        return byjbjj;
    }

    public int getShzt() {
        return shzt;
    }
}
