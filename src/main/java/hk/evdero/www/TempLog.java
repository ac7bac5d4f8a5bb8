/*
 * Debug log that writes each message through LogUtils and appends a timestamped line to an
 * in-memory buffer; sendLogs offers that buffer to other apps as plain text through a chooser.
 */
package hk.evdero.www;

import android.app.Activity;
import android.content.Intent;

import hk.evdero.www.tools.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 临时日志: 写入 LogUtils 并记在内存中, sendLogs 以文本分享出去
 */
public class TempLog {
    /**
     * Shared by both synchronized methods; it holds every line since process start, and nothing
     * here clears it.
     */
    private static final StringBuilder logs = new StringBuilder();

    public static synchronized void log(String cls, String method, String msg) {
        LogUtils.i(cls, method + ":" + msg);
        // One line per call in the form "MM-dd HH:mm:ss Class.method: message".
        logs.append(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                .append(' ').append(cls).append('.').append(method).append(": ").append(msg).append('\n');
    }

    public static synchronized void sendLogs(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "日志");
        intent.putExtra(Intent.EXTRA_TEXT, logs.toString());
        activity.startActivity(Intent.createChooser(intent, "发送日志"));
    }
}
