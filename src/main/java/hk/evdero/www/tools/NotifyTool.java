/*
 * Gives user feedback in two ways: a custom toast view shown through KnToast, or a vibration
 * and/or the default notification ringtone. Each path first reads flags through SPConfigUtils from
 * the kn_configs store, so saved settings decide whether anything happens at all. The two toast
 * methods differ only in the layout they inflate.
 */
package hk.evdero.www.tools;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.R;

public class NotifyTool {

    public static  void showLandToast(Context context, String msg, String msg2) {
        // Nothing is shown when settingsFloatNotify is 0, and 1 is the fallback argument. The
        // Integer cast needs the returned value to be an Integer.
        if (((Integer) SPConfigUtils.get(context,"settingsFloatNotify",1,"kn_configs")).intValue() != 0) {
            LinearLayout toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.land_toast_dialog_layout,
                    null, false);
            TextView tv =  toastView.findViewById(R.id.content);
            tv.setText(msg);
            TextView msgTv2 =  toastView.findViewById(R.id.content2);
            msgTv2.setText(msg2);
            // Touching the toast dismisses it through KnToast.cancel and returns true to consume
            // the event.
            toastView.setOnTouchListener((v, event) -> {
                KnToast.cancel();
                return  true;
            });
            KnToast.makeText(context, toastView).show();
        }
    }

    public static  void showToast(Context context, String msg, String msg2) {
        if (((Integer) SPConfigUtils.get(context,"settingsFloatNotify",1,"kn_configs")).intValue() != 0) {
            LinearLayout toastView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast_dialog_layout,
                    null, false);
            TextView tv =  toastView.findViewById(R.id.content);
            tv.setText(msg);
            TextView msgTv2 =  toastView.findViewById(R.id.content2);
            msgTv2.setText(msg2);
            toastView.setOnTouchListener((v, event) -> {
                KnToast.cancel();
                return  true;
            });
            KnToast.makeText(context, toastView).show();
        }
    }

    /**
     * Both parameters are setting keys, not values: the vibrate flag (fallback true) and the sound
     * flag (fallback false) give four cases. With both set the phone vibrates and rings, vibrate
     * alone only vibrates, sound alone only rings, and with neither set nothing happens.
     */
    public static void notifyPhone(Context context, String KEY_NOTIFY_TYPE_Vibrator, String KEY_NOTIFY_TYPE_Voice) {
        if ((Boolean) SPConfigUtils.get(context, KEY_NOTIFY_TYPE_Vibrator, true, "kn_configs")) {

            if ((Boolean) SPConfigUtils.get(context, KEY_NOTIFY_TYPE_Voice, false, "kn_configs")) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern alternates off and on times and starts with a delay: wait 200 ms,
                // vibrate 200 ms, wait 200 ms, vibrate 200 ms. Repeat index -1 plays it once.
                vibrator.vibrate(new long[]{200, 200, 200, 200}, -1);
                //android获取系统通知铃声：
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } else {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{200, 200, 200, 200}, -1);
            }
        } else {
            if ((Boolean) SPConfigUtils.get(context, KEY_NOTIFY_TYPE_Voice, false, "kn_configs")) {
                //android获取系统通知铃声：
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();

            }
        }

    }

}
