/*
 * Performs one HTTP request on a new thread and reports the outcome to a Handler as a Message. A
 * 200 response carries the UTF-8 body under "json" with what set to the caller's msgWhat. Any
 * other status or any exception uses the HttpErrorCode or HttpException what code instead and puts
 * the caller's msgWhat in arg2, so the handler can tell which request failed.
 */
package hk.evdero.www.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection请求
 */
public class KNHttpURLConnection {
    /**
     * What codes for the failure messages; a caller whose own msgWhat is 1000 or 2000 could not
     * tell its success message apart from these.
     */
    public static final int HttpException = 1000;
    public static final int HttpErrorCode = 2000;

    public static void connect(final String address, final Handler handler, final int msgWhat, final String reqMethod) {
        LogUtils.i("http请求：address=" + address);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                ByteArrayOutputStream baos = null;
                try {
                    URL url = new URL(address);
                    connection = (HttpURLConnection) url.openConnection();
                    // The 8000 ms limit applies to opening the connection only; getResponseCode
                    // then sends the request and waits for the status.
                    connection.setConnectTimeout(8000);
                    connection.setRequestMethod(reqMethod);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        LogUtils.i("http请求成功");
                        in = connection.getInputStream();
                        baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // Reads 1 KB chunks until end of stream and decodes only after the whole
                        // body is collected, so multi-byte UTF-8 characters split across chunks
                        // stay intact.
                        while ((len = in.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        String content = new String(baos.toByteArray(), "utf-8");
                        LogUtils.i("http响应内容：" + content);
                        Message message = new Message();
                        message.what = msgWhat;
                        Bundle bundle = new Bundle();
                        bundle.putString("json", content);
                        message.setData(bundle);
                        handler.sendMessage(message);

                    } else {
                        LogUtils.e("http请求错误：" + connection.getResponseCode());
                        Message message = new Message();
                        message.what = HttpErrorCode;
                        // arg1 carries the HTTP status, for example 404, while arg2 identifies the
                        // original request.
                        message.arg1 = connection.getResponseCode();
                        message.arg2 = msgWhat;
                        handler.sendMessage(message);
                    }
                } catch (final Exception e) {
                    LogUtils.e("http请求异常：" + e.getMessage());
                    Message message = new Message();
                    message.what = HttpException;
                    message.arg2 = msgWhat;
                    Bundle bundle = new Bundle();
                    // The exception message, which may be null, goes under "http"; a malformed
                    // address, a timeout or a read failure all end up here.
                    bundle.putString("http", e.getMessage());
                    message.setData(bundle);
                    handler.sendMessage(message);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                        // Both streams go to CloseUtils.close, and in is still null whenever the
                        // status was not 200.
                        CloseUtils.close(in, baos);
                    }
                }
            }
        }).start();
    }

}
