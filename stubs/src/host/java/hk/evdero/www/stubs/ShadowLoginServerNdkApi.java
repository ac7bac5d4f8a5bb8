package hk.evdero.www.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import hk.evdero.www.api.LoginServerNdkApi;
import hk.evdero.www.api.callback.LoginServerApiCallback;

/**
 * Stands in for the native library knlgapi behind LoginServerNdkApi: reaches the login server at the
 * host and port given by hosts() over TCP. connect() answers onConnect(); the server's list then
 * arrives on the reader thread; a host that does not answer (tried again every 3 s) and each end of
 * a connection give onDisconnected().
 */
@Implements(LoginServerNdkApi.class)
public class ShadowLoginServerNdkApi {
    private LoginServerApiCallback callback;
    private final Link link = new Link() {
        @Override
        void failed() {
            callback.onDisconnected();
        }

        @Override
        void closed() {
            callback.onDisconnected();
        }
    };

    @Implementation
    protected boolean init(LoginServerApiCallback apiCallback) {
        callback = apiCallback;
        link.receiver = apiCallback;
        return true;
    }

    @Implementation
    protected boolean hosts(String address, int port) {
        link.host(address, port);
        return true;
    }

    @Implementation
    protected boolean connect() {
        callback.onConnect();
        link.connect();
        return true;
    }

    @Implementation
    protected boolean disconnect() {
        link.disconnect();
        return true;
    }
}
