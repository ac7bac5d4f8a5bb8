package hk.evdero.www.stubs.server;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the broker's login server: greets each client with its version and time, hands out
 * the market and trade servers of standins.txt (all at the stand-ins on 127.0.0.1), then finishes.
 */
final class LoginServer extends Server {
    private final Data data;
    private final int marketPort, tradePort;

    LoginServer(Data data, int port, int marketPort, int tradePort) throws IOException {
        super(port, "login stand-in");
        this.data = data;
        this.marketPort = marketPort;
        this.tradePort = tradePort;
    }

    @Override
    void opened(Peer p) {
        p.send("onConnected", "$0", 1, "$1", 0, "$2", System.currentTimeMillis() / 1000);
        for (String name : data.markets)
            p.send("onRtnMarketServerInfo", "$0", marketPort, "$1", "127.0.0.1", "$2", name);
        for (String name : data.trades)
            p.send("onRtnTradeServerInfo", "$0", tradePort, "$1", "127.0.0.1", "$2", name);
        p.send("onFinished");
    }

    @Override
    void received(Peer p, Map<String, String> m) {
    }
}
