package com.garnenia.bean;

/**
 * Payload of myVioTrafficDetail: wftp is read from a JSON array into a String array, and pjnr and
 * pjfs carry the same names addVioTrafficPjnr sends; a missing pjfs reads as 0.
 */
public class VioTrafficDetail {
    private String id;
    private String wfdz;
    private String wfsj;
    private String zt;
    private String[] wftp;
    private String pjnr;
    private float pjfs;

    public String getId() {
        return id;
    }

    public String getWfdz() {
        return wfdz;
    }

    public String getWfsj() {
        return wfsj;
    }

    public String getZt() {
        return zt;
    }

    public String[] getWftp() {
        return wftp;
    }

    public String getPjnr() {
        return pjnr;
    }

    public float getPjfs() {
        return pjfs;
    }
}
