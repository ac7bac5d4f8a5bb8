/*
 * Builds and shows a cancelable loading dialog holding a message and a LoadAnimation whose dot
 * colour follows the app theme. The animation is stopped whenever the dialog is dismissed or the
 * activity is destroyed.
 */
package hk.evdero.www.view;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.activitys.BaseActivity;
import hk.evdero.www.entity.KNConstants;

public class LoadDialogBuilder {

    public static AlertDialog showDialog(final BaseActivity activity, String describe) {

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.load_dialog_style).create();

        View view = LayoutInflater.from(activity).inflate(R.layout.load_dialog, null);
        TextView tvDescribe = (TextView) view.findViewById(R.id.tvDescribe);

        final LoadAnimation animationView = (LoadAnimation) view.findViewById(R.id.loadView);

        if (KNConstants.AppTheme == 0) {
            animationView.setPointColor(R.color.FocusColor_day);
        } else {
            animationView.setPointColor(R.color.FocusColor);
        }

        tvDescribe.setText(describe);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Without this the refresh loop would keep reposting for as long as the view lives.
        dialog.setOnDismissListener(d -> animationView.stop());

        activity.registerOnActivityDestroyListener(() -> {
            if (dialog.isShowing()) {
                animationView.stop();
                dialog.dismiss();
            }
        });
        animationView.start();
        dialog.show();
        // Set after show() because AlertDialog installs its own layout while first being shown,
        // which would replace a view set earlier.
        dialog.setContentView(view);
        return dialog;
    }
}
