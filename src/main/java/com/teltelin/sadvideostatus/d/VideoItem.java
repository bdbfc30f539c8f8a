/*
 * Holds one entry of a video list, either parsed by Gson from JSON or built in code as a marker
 * row. Most records of a page carry the video fields and ad flags, while a page's final record is
 * read only for its next link or its error flag. Because it is Serializable, an item can be put
 * into an Intent extra, as the notification handler does.
 */
package com.teltelin.sadvideostatus.d;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("thumb")
    private String thumb;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("ads")
    private boolean ads;
    @Expose
    @SerializedName("big")
    private boolean big;
    @Expose
    @SerializedName("native")
    private boolean nativeAd;
    @Expose
    @SerializedName("adcounter")
    private Integer adCounter;
    /**
     * Link to the following page; it is only read from a page's last record, and its spaces are
     * later replaced by %20.
     */
    @Expose
    @SerializedName("next")
    private String next;
    /**
     * Set on a single-record page to mark that no more pages exist; the video list then appends an
     * END row.
     */
    @Expose
    @SerializedName("error")
    private boolean error;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("ad")
    private String ad;
    @Expose
    @SerializedName("views")
    private String views;
    @Expose
    @SerializedName("feature")
    VersionInfo feature;

    /**
     * Row kind for items built in code: the video list adds "ADS", "END" and "ERROR" rows, and the
     * notification handler uses "".
     */
    private String type = "DUMMY";

    /**
     * Every item made in code must state its row kind, because this is the only constructor.
     */
    public VideoItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getViews() {
        return views;
    }

    public String getAd() {
        return ad;
    }

    public String getImage() {
        return image;
    }

    public boolean isError() {
        return error;
    }

    public String getNext() {
        return next;
    }


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public boolean isAds() {
        return ads;
    }

    public boolean isBig() {
        return big;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public Integer getAdCounter() {
        return adCounter;
    }

    public VersionInfo getFeature() {
        return feature;
    }

    /**
     * Used by the notification handler, which fills views with a random count.
     */
    public void setViews(String views) {
        this.views = views;
    }
}
