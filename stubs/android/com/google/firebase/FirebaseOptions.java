// Stand-in for Firebase's FirebaseOptions (not usable here): the API key, read from the
// google_api_key string resource.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String apiKey;

    private FirebaseOptions(String apiKey) {
        this.apiKey = apiKey;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_api_key", "string", context.getPackageName());
        return new FirebaseOptions(id == 0 ? null : context.getString(id));
    }

    public String getApiKey() {
        return apiKey;
    }
}
