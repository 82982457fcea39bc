package com.garnenia.bean;

/**
 * One point of a VioRange read by Gson; missing keys leave the doubles at 0.
 */
public class VioPoint {
    private double jd;
    private double wd;
    private double bj;

    public double getJd() {
        return jd;
    }

    public double getWd() {
        return wd;
    }

    public double getBj() {
        return bj;
    }
}
