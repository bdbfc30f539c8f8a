// Stand-in for AdMob's VideoController (the AdMob SDK is not served).
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();
}
