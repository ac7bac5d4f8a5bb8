package hk.evdero.www.stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hk.evdero.www.stubs.Link;

/**
 * Starts and stops the stand-ins of the broker's servers, in this JVM on 127.0.0.1: the login server
 * at 17001 (assets/config.properties points the app there), which hands out the market server at
 * 17002 and the trade servers at 17003. stop() also ends the app's connections to them, so that no
 * retry outlives a run.
 */
public final class StandIns {
    public static final int LOGIN_PORT = 17001, MARKET_PORT = 17002, TRADE_PORT = 17003;
    private static LoginServer login;
    private static MarketServer market;
    private static TradeServer trade;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (login != null)
            return;
        WebServer.start();
        Data data = new Data();
        market = new MarketServer(data, MARKET_PORT);
        trade = new TradeServer(data, market, TRADE_PORT);
        login = new LoginServer(data, LOGIN_PORT, MARKET_PORT, TRADE_PORT);
    }

    public static synchronized void stop() {
        MarketServer.offset = 0;
        if (login == null)
            return;
        WebServer.stop();
        login.close();
        market.close();
        trade.close();
        Link.endAll();
        login = null;
        market = null;
        trade = null;
    }

    /** Sets the stand-ins' clock to the given time (epoch seconds), from which it runs on; before start(), kept until stop(). */
    public static void setClock(long epochSecond) {
        MarketServer.offset = epochSecond - System.currentTimeMillis() / 1000;
    }

    /** The stand-ins' clock, in epoch seconds. */
    public static long now() {
        return MarketServer.now();
    }

    /** How many clients of the market stand-in subscribe to the contract's quotes. */
    public static synchronized int subscribers(String contractID) {
        return market.subscribers(contractID);
    }

    /** The push client id that the trade stand-in keeps for the account (setDeviceID). */
    public static synchronized String deviceID(String account) {
        return trade.device(account);
    }

    /** The requests of one kind (op) that the market stand-in received, oldest first. */
    public static synchronized List<Map<String, String>> marketRequests(String op) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> q : market.requests)
            if (q.get(Wire.OP).equals(op))
                r.add(q);
        return r;
    }

    /** A K-line bar as the market stand-in serves it: {open, high, low, close, volume, open interest}. */
    public static synchronized double[] kline(String contractID, int unit, long from) {
        return market.kline(contractID, unit, from);
    }

    /** Sets a contract's price as the market would; subscribers get it at once. */
    public static synchronized void setPrice(String contractID, double price) {
        market.setPrice(contractID, price);
    }

    /** Sets the lots offered at a contract's bid and ask, kept as the price moves; orders fill from them. */
    public static synchronized void setVolumes(String contractID, int bid, int ask) {
        market.setVolumes(contractID, bid, ask);
    }
}
