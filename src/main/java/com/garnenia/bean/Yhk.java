package com.garnenia.bean;

/**
 * Payload of bankCardIsXmccb, holding two string fields read by Gson.
 */
public class Yhk {
    private String isXmccb;
    private String yhId;

    public String getIsXmccb() {
        return isXmccb;
    }

    public String getYhId() {
        return yhId;
    }
}
