package com.garnenia.bean;

/**
 * One row of the myVioTraffic list read by Gson; zt is an int here, while VioTrafficDetail holds
 * zt as a String.
 */
public class VioTraffic {
    private String id;
    private String wftp;
    private String wfdz;
    private String wfsj;
    private int zt;

    public String getId() {
        return id;
    }

    public String getWftp() {
        return wftp;
    }

    public String getWfdz() {
        return wfdz;
    }

    public String getWfsj() {
        return wfsj;
    }

    public int getZt() {
        return zt;
    }
}
