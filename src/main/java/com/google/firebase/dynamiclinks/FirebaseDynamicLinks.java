/*
 * Declares the operations for reading incoming dynamic links and starting new ones, and hands out
 * one shared instance. getInstance() builds a zzepn from the default FirebaseApp's application
 * context and holds it only weakly, so once it is garbage collected the next call creates a fresh
 * one.
 */
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.internal.zzepn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;

public abstract class FirebaseDynamicLinks {
    private static WeakReference<FirebaseDynamicLinks> instance;

    public abstract Task<DynamicLinkData> getDynamicLink(Intent intent);

    public abstract Task<DynamicLinkData> getDynamicLink(Uri dynamicLinkUri);

    public abstract DynamicLinkComponents.DynamicLinkBuilder createDynamicLink();

    public static synchronized FirebaseDynamicLinks getInstance() {

        FirebaseDynamicLinks dynamicLinksDriver = null;

        // The assignment inside the condition takes a strong reference before the null test, so
        // the object checked is the one returned and can't be collected in between.
        if (instance == null || (dynamicLinksDriver = instance.get()) == null) {

            FirebaseApp firebaseApp = FirebaseApp.getInstance();

            Context context = firebaseApp.getApplicationContext();
            dynamicLinksDriver = new zzepn(context);
            instance = new WeakReference<>(dynamicLinksDriver);
        }
        return dynamicLinksDriver;
    }
}
