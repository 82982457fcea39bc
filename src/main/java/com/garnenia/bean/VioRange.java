package com.garnenia.bean;

import java.util.List;

/**
 * Entry of the getRangeInfos list; Gson fills points from a nested JSON array, and it stays null
 * when that key is absent.
 */
public class VioRange {
    private String fwmc;
    private String fwlx;
    private String sjfw;
    private List<VioPoint> points;

    public String getFwmc() {
        return fwmc;
    }

    public String getFwlx() {
        return fwlx;
    }

    public String getSjfw() {
        return sjfw;
    }

    public List<VioPoint> getPoints() {
        return points;
    }
}
