/*
 * Declares an empty hidden class that only implements FirebaseApp.AppInterop.
 */
package com.google.firebase.dynamiclinks.internal;

import com.google.android.gms.common.internal.Hide;
import com.google.firebase.FirebaseApp;

@Hide
public final class DynamicLinksImpl implements FirebaseApp.AppInterop {

}
