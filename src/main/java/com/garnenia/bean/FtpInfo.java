package com.garnenia.bean;

/**
 * Server details read by Gson from the getFtpInfo reply, kept by AppContext and used by
 * VedioActivity to connect, log in and change to path before uploading.
 */
public class FtpInfo {
    private String ip;
    private int port;
    private String username;
    private String password;
    private String path;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }
}
