package hk.evdero.www.stubs.server;

import java.io.IOException;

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

    /** Sets a contract's price as the market would; subscribers get it at once. */
    public static synchronized void setPrice(String contractID, double price) {
        market.setPrice(contractID, price);
    }
}
