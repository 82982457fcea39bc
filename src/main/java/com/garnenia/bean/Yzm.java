package com.garnenia.bean;

/**
 * Payload of sendCode, holding the one id field Gson reads from the reply's data.
 */
public class Yzm {
    private String id;

    public String getId() {
        return id;
    }
}
