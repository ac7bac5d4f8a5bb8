/*
 * Declares JNI entry points backed by the native library knlgapi, which the static block loads
 * when the class is first initialized. init takes a callback object and hosts takes an address
 * string and a port.
 */
package hk.evdero.www.api;

import hk.evdero.www.api.callback.LoginServerApiCallback;

public class LoginServerNdkApi {
    static {
        System.loadLibrary("knlgapi");
    }

    public native boolean init(LoginServerApiCallback apiCallback);

    public native boolean hosts(String address, int port);

    public native boolean connect();

    public native boolean disconnect();
}
