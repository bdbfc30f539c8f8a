// Stand-in for Firebase Dynamic Links' internal driver (not served). The link-shortening service
// is gone, so zzaf answers with the long dynamic link composed from the builder's options:
// https://<domain>/?link=<deep link>&<each Android and social parameter>.
package com.google.android.gms.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLinkComponents;
import com.google.firebase.dynamiclinks.DynamicLinkData;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public final class zzepn extends FirebaseDynamicLinks {

    public zzepn(Context context) {
    }

    @Override
    public Task<DynamicLinkData> getDynamicLink(Intent intent) {
        return getDynamicLink(intent.getData());
    }

    /**
     * Gives the deep link of a dynamic link, or null data for any other address.
     */
    @Override
    public Task<DynamicLinkData> getDynamicLink(Uri dynamicLinkUri) {
        String link = dynamicLinkUri == null ? null : dynamicLinkUri.getQueryParameter("link");
        return Tasks.forResult(link == null ? null : new DynamicLinkData(Uri.parse(link)));
    }

    @Override
    public DynamicLinkComponents.DynamicLinkBuilder createDynamicLink() {
        return new DynamicLinkComponents.DynamicLinkBuilder(this);
    }

    public Task<ShortDynamicLink> zzaf(Bundle options) {
        Bundle parameters = options.getBundle("parameters");
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(options.getString("domain")).path("/");
        for (String key : parameters.keySet()) {
            builder.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        final Uri longLink = builder.build();
        return Tasks.forResult((ShortDynamicLink) new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return longLink;
            }
        });
    }
}
