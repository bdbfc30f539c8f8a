// Stand-in for EasyPermissions' helper for a plain Activity host (served only as an AndroidX
// build); its rationale is a plain dialog whose positive button asks again.
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class a_2 extends g<Activity> {

    public a_2(Activity host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(c(), perms, requestCode);
    }

    @Override
    public void a(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... perms) {
        showRationale(this, rationale, positiveButton, negativeButton, theme, requestCode, perms);
    }

    static void showRationale(final g<?> host, String rationale, String positiveButton, String negativeButton,
                              int theme, final int requestCode, final String... perms) {
        new AlertDialog.Builder(host.b(), theme)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        host.a(requestCode, perms);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }

    @Override
    public boolean a(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(c(), perm);
    }

    @Override
    public Context b() {
        return c();
    }
}
