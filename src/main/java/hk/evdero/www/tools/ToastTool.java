/*
 * Shows Toast messages, either for the platform's short or long duration or cancelled after a
 * chosen delay. Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package hk.evdero.www.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastTool {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示 duration 毫秒后取消
     */
    public static void show(Context context, String msg, int duration) {
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
        // The cancel is posted to the main looper and runs after duration milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, duration);
    }

    /**
     * K线缩放到最小比例时的提示
     */
    public static void notifyKNChartScale(Context context) {
        showShort(context, "已缩放到最小比例");
    }
}
