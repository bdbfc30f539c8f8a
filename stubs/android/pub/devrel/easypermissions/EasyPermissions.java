// Stand-in for EasyPermissions (served only as an AndroidX build): the two calls the app makes,
// through the project's own helpers in pub.devrel.easypermissions.a.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import pub.devrel.easypermissions.a.g;

public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the rationale first when Android asks for one, else asks for the permissions; the
     * answer reaches the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        g.a(host).b(rationale, host.getString(android.R.string.ok), host.getString(android.R.string.cancel),
                0, requestCode, perms);
    }
}
