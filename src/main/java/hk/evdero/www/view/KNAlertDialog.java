/*
 * A lazily created singleton that shows one text dialog at a time over the current activity.
 * showDialog does nothing while the application reports it is not in the foreground. Otherwise it
 * closes any dialog already showing, then builds a new AlertDialog holding the given text. Tapping
 * the content dismisses the dialog, and any dismissal clears the stored reference.
 */
package hk.evdero.www.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;

public class KNAlertDialog {
    private static KNAlertDialog instance;
    private AlertDialog dialog;

    public static KNAlertDialog getInstance() {
        if(instance == null) {
            instance = new KNAlertDialog();
        }
        return instance;
    }

    public void showDialog(String describe) {
        if (!KnApplication.INSTANCE.isForground())
            return;
        // The old dialog is closed before the null check, so showDialog(null) simply closes
        // whatever is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (describe == null) return;

        Activity activity = KnApplication.INSTANCE.getCurActivity();
        dialog = new AlertDialog.Builder(activity, R.style.alert_dialog_style).create();
        final AlertDialog created = dialog;
        // However the dialog is closed, the reference to it (and its activity) is dropped.
        created.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check stops a late dismissal of an older dialog from clearing the
                // reference to a newer one.
                if (dialog == created) dialog = null;
            }
        });

        View bgView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_account, null);
        TextView text = bgView.findViewById(R.id.text);
        text.setText(describe);

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown, and that layout would replace content set earlier.
        dialog.show();
        dialog.setContentView(bgView);
    }
}
