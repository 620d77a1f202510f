/*
 * Parses the configuration reply. Status and description sit at the top level, and the object
 * under appConfig becomes an AppConfigInfo, reached through getAppConfig.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GetAppConfig implements Serializable {

    private static final long serialVersionUID = 5306124106806276978L;

    public String status;

    public String description;

    private AppConfigInfo appConfig;

    public static GetAppConfig converInfo(String str) {
        return new Gson().fromJson(str, GetAppConfig.class);
    }

    public AppConfigInfo getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfigInfo appConfig) {
        this.appConfig = appConfig;
    }

}
