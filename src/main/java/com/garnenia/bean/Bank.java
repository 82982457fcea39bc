package com.garnenia.bean;

/**
 * Read-only record for one entry of the list Gson builds from the myBank reply; with no setters,
 * its fields are filled only by deserialization from JSON keys of the same names.
 */
public class Bank {
    private String id;
    private String yhkh;
    private String zhm;
    private String khh;
    private String xzqhmc;
    private String bdsj;
    private String tb;

    public String getId() {
        return id;
    }

    public String getYhkh() {
        return yhkh;
    }

    public String getZhm() {
        return zhm;
    }

    public String getKhh() {
        return khh;
    }

    public String getXzqhmc() {
        return xzqhmc;
    }

    public String getBdsj() {
        return bdsj;
    }

    public String getTb() {
        return tb;
    }
}
