/*
 * Gson-mapped record of an app with its display name, package name and icon, filled only by
 * deserialization from the keys appname, packagename and appicon and exposed read-only.
 */
package com.teltelin.sadvideostatus.d;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @Expose
    @SerializedName("appname")
    private String appName;
    @Expose
    @SerializedName("packagename")
    private String packageName;
    @Expose
    @SerializedName("appicon")
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
