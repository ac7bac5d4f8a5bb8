package hk.evdero.www.api.entity;

/**
 * Market server API exchange response information c ++ structure
 * Encapsulation
 *
 */
public class MarketSerExchangeInfo {

    /**
     * Byte arrays are kept by reference; setters store and getters return the same array.
     */
    private byte[] exchangeID;
    private byte[] exchangeName;
    private byte[] tag;
    private long time;


    /**
     * False on a new object until setIsAlive is called.
     */
    private boolean isAlive = false;

    public boolean isAlive() {
        return isAlive;
    }

    public byte[] getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(byte[] exchangeID) {
        this.exchangeID = exchangeID;
    }

    public byte[] getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(byte[] exchangeName) {
        this.exchangeName = exchangeName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public byte[] getTag() {
        return tag;
    }


    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
