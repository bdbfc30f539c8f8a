/*
 * Shows the rationale by passing its arguments to i.a and giving the subclass's FragmentManager,
 * under a fixed tag, to the returned object's a.
 */
package pub.devrel.easypermissions.a;

import android.support.v4.app.FragmentManager;

import pub.devrel.easypermissions.i;

abstract public class d<T> extends g<T> {

    public d(T host) {
        super(host);
    }

    @Override
    public void a(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... perms) {
        i.a(rationale, positiveButton, negativeButton, theme, requestCode, perms)
                .a(a(), "RationaleDialogFragmentCompat");
    }

    public abstract FragmentManager a();
}
