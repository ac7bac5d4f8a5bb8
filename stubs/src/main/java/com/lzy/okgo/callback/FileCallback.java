// Stand-in for FileCallback of OkGo, the HTTP library com.lzy.okgo (served by no registry): writes
// the response body to folder/fileName and reports the progress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class FileCallback {
    private final String folder;
    private final String fileName;

    public FileCallback(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public abstract void onSuccess(Response<File> response);

    public void downloadProgress(Progress progress) {
    }

    public void onError(Response<File> response) {
    }

    public void onFinish() {
    }

    /** Called on the request's thread with a connection that answered 200. */
    public File convertResponse(HttpURLConnection conn) throws IOException {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = conn.getContentLengthLong();
        long current = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                final Progress p = new Progress();
                p.currentSize = current;
                p.totalSize = total;
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    public void run() {
                        downloadProgress(p);
                    }
                });
            }
        }
        return file;
    }
}
