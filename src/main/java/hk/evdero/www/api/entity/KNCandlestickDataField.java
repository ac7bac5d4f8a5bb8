/*
 * Mutable holder for one candlestick bar of a contract. It keeps open, high, low and close prices
 * plus volume, position, trading day and update time, each set and read through plain accessors
 * with no checks or conversion.
 */
package hk.evdero.www.api.entity;

/**
 * K线数据: updateTime 为秒, period 为 KNPeriodUnit
 */
public class KNCandlestickDataField {
    /**
     * Raw bytes stored as given; this class does no decoding.
     */
    private byte[] contractID;
    private int period;
    /**
     * Nothing checks that high is at least low or that open and close lie between them; values are
     * kept exactly as set.
     */
    private double open;
    private double high;
    private double low;
    private double close;
    private int volume;
    private int position; //持仓量
    /**
     * Kept as a plain int; this class does not interpret its format.
     */
    private int tradingDay;
    private long updateTime;

    /**
     * Returns the stored array itself, so a change made by one caller is seen by every later
     * reader.
     */
    public byte[] getContractID() {
        return contractID;
    }

    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTradingDay() {
        return tradingDay;
    }

    public void setTradingDay(int tradingDay) {
        this.tradingDay = tradingDay;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
