// Stand-in for Crashlytics Answers (not served): events go to the log only.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view: " + event.contentName);
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search");
    }
}
