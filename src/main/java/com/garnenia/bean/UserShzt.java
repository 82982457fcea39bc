package com.garnenia.bean;

/**
 * Payload of verifyUserShzt; shzt stays 0 if the reply lacks it.
 */
public class UserShzt {
    private int shzt;

    public int getShzt() {
        return shzt;
    }
}
