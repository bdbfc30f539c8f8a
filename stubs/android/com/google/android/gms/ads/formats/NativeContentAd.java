// Stand-in for AdMob's NativeContentAd (the AdMob SDK is not served; none is ever loaded).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
