// Stand-in for Answers' SearchEvent (not served).
package com.crashlytics.android.answers;

public class SearchEvent {
}
