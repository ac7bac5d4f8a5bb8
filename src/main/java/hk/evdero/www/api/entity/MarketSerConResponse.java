/*
 * Holds the server and client high and low version numbers plus the server time reported after a
 * market server connection, and is the object MarketServerApiCallback.onRspServerInfo receives.
 * Each field is a plain int or long that stays 0 until its setter runs.
 */
package hk.evdero.www.api.entity;

/**
 * Market server API Connection response c ++ structure
 * Encapsulation
 *
 */
public class MarketSerConResponse {

    /**
     * Server and client values are kept apart for both the high and the low version, giving four
     * separate numbers.
     */
    private int serverHighVersion;
    private int clientHighVersion;
    private int serverLowVersion;
    private int clientLowVersion;
    /**
     * Server Time
     */
    private long time;

    public int getServerHighVersion() {
        return serverHighVersion;
    }

    public void setServerHighVersion(int serverHighVersion) {
        this.serverHighVersion = serverHighVersion;
    }

    public int getClientHighVersion() {
        return clientHighVersion;
    }

    public void setClientHighVersion(int clientHighVersion) {
        this.clientHighVersion = clientHighVersion;
    }

    public int getServerLowVersion() {
        return serverLowVersion;
    }

    public void setServerLowVersion(int serverLowVersion) {
        this.serverLowVersion = serverLowVersion;
    }

    public int getClientLowVersion() {
        return clientLowVersion;
    }

    public void setClientLowVersion(int clientLowVersion) {
        this.clientLowVersion = clientLowVersion;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
