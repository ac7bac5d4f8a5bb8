// Stand-in for Progress of OkGo, the HTTP library com.lzy.okgo (served by no registry): bytes done
// and the body's length (-1 when the server does not say).
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
