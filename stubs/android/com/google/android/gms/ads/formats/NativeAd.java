// Stand-in for AdMob's NativeAd (the AdMob SDK is not served): the assets the app reads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAd {
    public abstract VideoController getVideoController();

    public abstract List<Image> getImages();

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
