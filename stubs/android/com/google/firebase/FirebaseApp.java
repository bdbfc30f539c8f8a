// Stand-in for Firebase's FirebaseApp (firebase-common is served only as an AndroidX build):
// the app instance that FirebaseInitProvider creates at start-up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;
    private final FirebaseOptions options;

    /**
     * What a Firebase component offers to the others.
     */
    public interface AppInterop {
    }

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /**
     * Null until FirebaseInitProvider has run.
     */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext(), FirebaseOptions.fromResource(context));
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
