// Stand-in for Firebase Dynamic Links' DynamicLinkData (not served): the deep link a dynamic
// link carries.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class DynamicLinkData {
    private final Uri link;

    public DynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
