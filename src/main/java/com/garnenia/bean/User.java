/*
 * Logged-in user as stored in preferences by AppContext, which needs it to be Serializable; its
 * token is what AppContext reads back for requests.
 */
package com.garnenia.bean;

import java.io.Serializable;

public class User implements Serializable {
    private String mobile;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }
}
