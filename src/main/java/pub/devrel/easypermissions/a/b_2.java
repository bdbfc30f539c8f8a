package pub.devrel.easypermissions.a;

import android.content.Context;
import android.support.v4.app.n;

class b_2 extends d<android.support.v7.app.c> {

    public b_2(android.support.v7.app.c host) {
        super(host);
    }

    /**
     * The host activity supplies the fragment manager, serves as the Context, and receives the
     * permission calls.
     */
    @Override
    public n a() {
        return c().e();
    }

    @Override
    public void a(int requestCode, String... perms) {
        android.support.v4.app.a_2.a(c(), perms, requestCode);
    }

    @Override
    public boolean a(String perm) {
        return android.support.v4.app.a_2.a(c(), perm);
    }

    @Override
    public Context b() {
        return c();
    }
}
