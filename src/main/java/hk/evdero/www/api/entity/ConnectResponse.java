package hk.evdero.www.api.entity;

/**
 * Connected response class
 *
 */
public class ConnectResponse {

    /**
     * Communications supported the highest version of the service
     */
    private int highVersion;
    /**
     * Communications lowest version of the service support
     */
    private int lowVersion;
    /**
     * Server time
     */
    private long time;

    /**
     * highVersion and lowVersion bound the communication versions the service supports. The
     * setters take any int, so nothing here keeps lowVersion at or below highVersion.
     */
    public int getHighVersion() {
        return highVersion;
    }

    public void setHighVersion(int highVersion) {
        this.highVersion = highVersion;
    }

    public int getLowVersion() {
        return lowVersion;
    }

    public void setLowVersion(int lowVersion) {
        this.lowVersion = lowVersion;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
