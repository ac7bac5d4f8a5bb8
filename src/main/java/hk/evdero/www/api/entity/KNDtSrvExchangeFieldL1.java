/*
 * Mutable holder for one exchange record: code, name and tag as raw byte arrays, a time value and
 * an alive flag, all passed through plain accessors.
 */
package hk.evdero.www.api.entity;

/**
 * L1 交易所信息
 */
public class KNDtSrvExchangeFieldL1 {
    private byte[] exchangeCode;
    private byte[] exchangeName;
    private byte[] tag;
    /**
     * Stored as given; nothing in this class fixes its unit.
     */
    private long time;

    /**
     * False on construction until setIsAlive(true) is called.
     */
    private boolean isAlive = false;

    public byte[] getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(byte[] exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public byte[] getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(byte[] exchangeName) {
        this.exchangeName = exchangeName;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
