/*
 * Callback run once an interstitial ad step ends, whether shown or skipped.
 */
package com.teltelin.sadvideostatus.c;

public interface AdCallback {
    void onFinished();
}
