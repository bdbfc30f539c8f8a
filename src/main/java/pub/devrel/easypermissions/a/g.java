/*
 * Base of the permission helpers. The static a overloads pick a subclass by API level and host
 * type, and b(...) uses the subclass's abstract methods to choose between showing the rationale
 * and requesting directly.
 */
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

abstract public class g<T> {

    public static g<? extends Activity> a(final Activity activity) {
        // Below API 23 (M), every host type gets f.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f<>(activity);
        }
        // AppCompatActivity must be tested before the plain-Activity fallback, because it is also
        // an Activity and would otherwise get a_2.
        if (activity instanceof android.support.v7.app.AppCompatActivity) {
            return new b_2((android.support.v7.app.AppCompatActivity) activity);
        }
        return new a_2(activity);
    }

    public static g<android.support.v4.app.Fragment> a(final android.support.v4.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f<>(fragment);
        }
        return new h(fragment);
    }

    public static g<Fragment> a(final Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f<>(fragment);
        }
        return new e(fragment);
    }

    /**
     * The host is set once by the constructor and returned by c().
     */
    private T a;

    public g(T host) {
        this.a = host;
    }

    // True when at least one of the permissions needs a rationale.
    private boolean a(String... perms) {
        for (String perm : perms) {
            // Stops at the first permission that needs a rationale; an empty array returns false,
            // so b(...) requests directly.
            if (a(perm)) {
                return true;
            }
        }
        return false;
    }

    public abstract void a(int code, String... perms);

    public abstract void a(final String rationale, final String positiveButton, final String negativeButton, final int theme, final int requestCode, final String ... perms);

    public abstract boolean a(String perm);

    public abstract Context b();

    // Shows the rationale if any permission needs one, otherwise requests the permissions directly.
    public void b(final String rationale, final String positiveButton, final String negativeButton, final int theme, final int requestCode, final String... perms) {
        if (a(perms)) {
            a(rationale, positiveButton, negativeButton, theme, requestCode, perms);
        } else {
            a(requestCode, perms);
        }
    }

    public T c() {
        return a;
    }
}
