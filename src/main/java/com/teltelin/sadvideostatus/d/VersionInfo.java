/*
 * Gson-mapped record pairing a version number with a package name; being Serializable, it can
 * travel inside a VideoItem, whose feature field holds it, and version is null when the key is
 * absent.
 */
package com.teltelin.sadvideostatus.d;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    @Expose
    @SerializedName("version")
    private Integer version;
    @Expose
    @SerializedName("packageName")
    private String packageName;

    public Integer getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

}
