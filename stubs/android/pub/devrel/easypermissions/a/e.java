// Stand-in for EasyPermissions' helper for a framework Fragment host (served only as an AndroidX build).
package pub.devrel.easypermissions.a;

import android.app.Fragment;
import android.content.Context;

class e extends g<Fragment> {

    public e(Fragment host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        c().requestPermissions(perms, requestCode);
    }

    @Override
    public void a(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... perms) {
        a_2.showRationale(this, rationale, positiveButton, negativeButton, theme, requestCode, perms);
    }

    @Override
    public boolean a(String perm) {
        return c().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public Context b() {
        return c().getActivity();
    }
}
