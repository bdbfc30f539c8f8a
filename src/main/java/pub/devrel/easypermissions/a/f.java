/*
 * Serves every host below API 23, where g's factories choose it. Both request paths throw
 * IllegalStateException, and the rationale check always answers false.
 */
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

class f<T> extends g<T> {

    public f(T host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        // Should never be called on API < 23
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public void a(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String ... perms) {
        // Should never be called on API < 23
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context b() {
        // Resolves the Context by the host's runtime type. An Activity is itself the context, a
        // support Fragment gives getContext(), and a platform Fragment gives getActivity(); any
        // other host throws.
        if (c() instanceof Activity) {
            return (Context) c();
        } else if (c() instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) c()).getContext();
        } else if (c() instanceof Fragment) {
            return ((Fragment) c()).getActivity();
        } else {
            throw new IllegalStateException("Unknown host: " + c());
        }
    }

    /**
     * Returning false sends g.b straight to the direct request method.
     */
    @Override
    public boolean a(String perm) {
        return false;
    }
}
