// Stand-in for AdMob's AdSize (the AdMob SDK is not served).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
