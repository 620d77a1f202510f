/*
 * Serializable holder for the backend address: an HTTPS flag, an IP and a port kept as a string,
 * each with a getter and a setter.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isHttps;

    private String ip;

    /**
     * A string, not a number: nothing here checks that it is numeric or in range, and the tests
     * compare it as text.
     */
    private String port;

    public boolean getIsHttps() {
        return isHttps;
    }

    public void setIsHttps(boolean isHttps) {
        this.isHttps = isHttps;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
