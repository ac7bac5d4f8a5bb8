/*
 * Connection state callbacks for the trade and market servers, including a failure to connect to
 * the trade server.
 */
package hk.evdero.www.interfaces;

public interface SerNotifyListener {
    public void tradeSerOnConnect();
    public void tradeSerOnDisConnect(boolean isInitiative);
    public void failedToConnectTradeSer();
    public void marketSerOnConnect(boolean isUpdateContract);
    public void marketSerOnDisConnect();
}
