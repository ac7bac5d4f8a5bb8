package hk.evdero.www.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import hk.evdero.www.api.MarketServerNdkApi;
import hk.evdero.www.api.callback.MarketServerApiCallback;

/**
 * Stands in for the native library kndtapi behind MarketServerNdkApi: reaches the market server over
 * TCP, trying the hosts given since the last connect() in turn. onConnected(0, address, port) names
 * the one reached, onConnected(-1, null, 0) says none answered (tried again every 3 s), and
 * onDisConnect() ends a connection. Requests go out with the arguments in the places the app puts
 * them; the answers arrive on the reader thread.
 */
@Implements(MarketServerNdkApi.class)
public class ShadowMarketServerNdkApi {
    private MarketServerApiCallback callback;
    private final Link link = new Link() {
        @Override
        void opened(String address, int port) {
            callback.onConnected(0, address.getBytes(), port);
        }

        @Override
        void failed() {
            callback.onConnected(-1, null, 0);
        }

        @Override
        void closed() {
            callback.onDisConnect();
        }
    };

    @Implementation
    protected boolean init(MarketServerApiCallback apiCallback) {
        callback = apiCallback;
        link.receiver = apiCallback;
        return true;
    }

    @Implementation
    protected void host(byte[] address, int port) {
        link.host(new String(address), port);
    }

    @Implementation
    protected void connect() {
        link.connect();
    }

    @Implementation
    protected void disconnect() {
        link.disconnect();
    }

    @Implementation
    protected void subscribeMarketData(byte[] contractID, int reqID) {
        link.send("subscribeMarketData", "cid", Link.text(contractID), "req", reqID);
    }

    @Implementation
    protected void unSubscribeMarketData(byte[] contractID, int reqID) {
        link.send("unSubscribeMarketData", "cid", Link.text(contractID), "req", reqID);
    }

    @Implementation
    protected void qryCandlestickData(byte[] contractID, int queryType, int unit, long start, long end, int count, int reqID) {
        link.send("qryCandlestickData", "cid", Link.text(contractID), "type", queryType, "unit", unit,
                "start", start, "end", end, "count", count, "req", reqID);
    }

    @Implementation
    protected void subCandlestickData(byte[] contractID, int unit, int reqID) {
        link.send("subCandlestickData", "cid", Link.text(contractID), "unit", unit, "req", reqID);
    }

    @Implementation
    protected void unsubCandlestickData(byte[] contractID, int unit, int reqID) {
        link.send("unsubCandlestickData", "cid", Link.text(contractID), "unit", unit, "req", reqID);
    }

    @Implementation
    protected boolean qryInstrumentL1(byte[] exchangeID, byte[] productID, int reqID) {
        link.send("qryInstrumentL1", "ex", Link.text(exchangeID), "pr", Link.text(productID), "req", reqID);
        return true;
    }

    @Implementation
    protected void qryExchangeL1(int reqID) {
        link.send("qryExchangeL1", "req", reqID);
    }

    @Implementation
    protected void qryProductL1(byte[] exchangeID, int reqID) {
        link.send("qryProductL1", "ex", Link.text(exchangeID), "req", reqID);
    }

    @Implementation
    protected void reqHistoryData(byte[] contractID, long start, long end, int reqID) {
        link.send("reqHistoryData", "cid", Link.text(contractID), "start", start, "end", end, "req", reqID);
    }
}
