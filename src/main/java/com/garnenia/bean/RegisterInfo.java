package com.garnenia.bean;

/**
 * Form data for registerByApp, filled through the setters and then turned by NetApi into request
 * pairs through Gson, one pair per non-null field, named exactly as the field. Renaming a field
 * therefore renames the parameter sent to the server, and adding a non-String field would break
 * the getAsString conversion there. Several fields have only setters; Gson reads fields directly,
 * so they are still sent.
 */
public class RegisterInfo {
    private String xm;
    private String sfzhm;
    private String lxdz;
    private String sjhm;
    private String yhkh;
    private String khm;
    private String yzmId;
    private String yzm;
    private String mm;
    private String cfmm;
    private String sfzzm;
    private String sfzbm;
    private String scsfz;
    private String yhid;

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getLxdz() {
        return lxdz;
    }

    public void setLxdz(String lxdz) {
        this.lxdz = lxdz;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getYhkh() {
        return yhkh;
    }

    public void setYhkh(String yhkh) {
        this.yhkh = yhkh;
    }

    public void setKhm(String khm) {
        this.khm = khm;
    }

    public void setYzmId(String yzmId) {
        this.yzmId = yzmId;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public String getCfmm() {
        return cfmm;
    }

    public void setCfmm(String cfmm) {
        this.cfmm = cfmm;
    }

    public void setSfzzm(String sfzzm) {
        this.sfzzm = sfzzm;
    }

    public void setSfzbm(String sfzbm) {
        this.sfzbm = sfzbm;
    }

    public void setScsfz(String scsfz) {
        this.scsfz = scsfz;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }
}
