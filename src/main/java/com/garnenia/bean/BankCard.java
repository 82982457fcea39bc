package com.garnenia.bean;

/**
 * Payload of getBankCard, filled by Gson from the reply's data object.
 */
public class BankCard {
    private String khyh;
    private String ssdq;

    public String getKhyh() {
        return khyh;
    }

    public String getSsdq() {
        return ssdq;
    }
}
