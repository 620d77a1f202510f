/*
 * Parses an app update check reply whose version object, a nested Version, describes the release
 * the server offers.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CheckVersion implements Serializable {

    private static final long serialVersionUID = -4569044299140815420L;

    public String status;

    public String description;

    public Version version;

    public static CheckVersion converInfo(String str) {
        return new Gson().fromJson(str, CheckVersion.class);
    }

    /**
     * Non-static inner class that Gson fills from the version key. versionId and isForce are ints,
     * so absent keys leave them 0 rather than null.
     */
    public class Version implements Serializable {

        private static final long serialVersionUID = 6022899687280900385L;

        public String versionCode;

        public String versionName;

        public String updateInfo;

        public String appUrl;

        public String appName;

        public String fileSize;

        public String appMd5;

        public int versionId;

        public int isForce;

    }
}
