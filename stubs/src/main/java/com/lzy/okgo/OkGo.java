// Stand-in for OkGo, the HTTP library com.lzy.okgo (served by no registry): GET requests made with
// the JDK's HttpURLConnection on a background thread, the callbacks posted on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /**
     * In this stub init ignores the application and changes nothing, whereas OkGo's own init keeps
     * the application for its later requests.
     */
    public OkGo init(Application app) {
        return this;
    }

    /** How many more times a request is tried after its connection fails. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static class GetRequest<T> {
        private final String url;

        GetRequest(String url) {
            this.url = url;
        }

        public void execute(final FileCallback callback) {
            new Thread(new Runnable() {
                public void run() {
                    Response<File> response = null;
                    for (int i = 0; response == null; i++) {
                        HttpURLConnection conn = null;
                        try {
                            conn = (HttpURLConnection) new URL(url).openConnection();
                            int code = conn.getResponseCode();
                            if (code == HttpURLConnection.HTTP_OK)
                                response = new Response<>(callback.convertResponse(conn), code, conn.getResponseMessage(), null);
                            else
                                response = new Response<>(null, code, conn.getResponseMessage(), new IOException("HTTP " + code + " " + url));
                        } catch (IOException e) {
                            if (i >= INSTANCE.retryCount) response = new Response<>(null, -1, e.getMessage(), e);
                        } finally {
                            if (conn != null) conn.disconnect();
                        }
                    }
                    final Response<File> result = response;
                    INSTANCE.delivery.post(new Runnable() {
                        public void run() {
                            if (result.getException() == null) callback.onSuccess(result);
                            else callback.onError(result);
                            callback.onFinish();
                        }
                    });
                }
            }).start();
        }
    }
}
