// Stand-in for EasyPermissions' rationale dialog (served only as an AndroidX build): explains
// the request; its positive button asks for the permissions again.
package pub.devrel.easypermissions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import pub.devrel.easypermissions.a.g;

public class i extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    public static i a(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... perms) {
        Bundle args = new Bundle();
        args.putString("rationale", rationale);
        args.putString("positiveButton", positiveButton);
        args.putString("negativeButton", negativeButton);
        args.putInt("theme", theme);
        args.putInt("requestCode", requestCode);
        args.putStringArray("perms", perms);
        i dialog = new i();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity(), args.getInt("theme"))
                .setMessage(args.getString("rationale"))
                .setPositiveButton(args.getString("positiveButton"), this)
                .setNegativeButton(args.getString("negativeButton"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            g<?> host = getParentFragment() != null ? g.a(getParentFragment()) : g.a(getActivity());
            host.a(getArguments().getInt("requestCode"), getArguments().getStringArray("perms"));
        }
    }
}
