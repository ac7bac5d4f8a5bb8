/*
 * Mutable holder for one product record. It holds codes and names as raw byte arrays, price tick,
 * contract multiplier, trading-hours bytes and a currency byte. It also keeps minimum and maximum
 * order volumes for market and limit orders, plus an alive flag. MarketSerProductInfo carries the
 * same data under other names, with the exchange code as a String. Every accessor stores or
 * returns its value unchanged.
 */
package hk.evdero.www.api.entity;

/**
 * L1 品种信息
 */
public class KNDtSrvProductFieldL1 {
    /**
     * The codes are byte arrays, so equals compares references; matching two codes needs
     * Arrays.equals or a decode first.
     */
    private byte[] exchangeCode;
    private byte[] productCode;
    private byte[] productName;
    private int productClass; //品种类型
    private double priceTick; //最小变动价位
    private byte[] tag;
    private int volumeMultiple; //合约乘数
    private byte[] openCloseTime; //开市收市时间 HH:mm-HH:mm,...
    /**
     * A single byte code; this class does not map it to a currency.
     */
    private byte tradeCurrencyID; //交易币种
    /**
     * Market and limit volume bounds are stored separately, and nothing here checks that a minimum
     * does not exceed its maximum.
     */
    private int minMarketOrderVolume;
    private int maxMarketOrderVolume;
    private int minLimitOrderVolume;
    private int maxLimitOrderVolume;

    /**
     * False on construction; only setIsAlive changes it.
     */
    private boolean isAlive = false;

    public byte[] getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(byte[] exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public byte[] getProductCode() {
        return productCode;
    }

    public void setProductCode(byte[] productCode) {
        this.productCode = productCode;
    }

    public byte[] getProductName() {
        return productName;
    }

    public void setProductName(byte[] productName) {
        this.productName = productName;
    }

    public int getProductClass() {
        return productClass;
    }

    public void setProductClass(int productClass) {
        this.productClass = productClass;
    }

    public double getPriceTick() {
        return priceTick;
    }

    public void setPriceTick(double priceTick) {
        this.priceTick = priceTick;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public int getVolumeMultiple() {
        return volumeMultiple;
    }

    public void setVolumeMultiple(int volumeMultiple) {
        this.volumeMultiple = volumeMultiple;
    }

    public byte[] getOpenCloseTime() {
        return openCloseTime;
    }

    public void setOpenCloseTime(byte[] openCloseTime) {
        this.openCloseTime = openCloseTime;
    }

    public byte getTradeCurrencyID() {
        return tradeCurrencyID;
    }

    public void setTradeCurrencyID(byte tradeCurrencyID) {
        this.tradeCurrencyID = tradeCurrencyID;
    }

    public int getMinMarketOrderVolume() {
        return minMarketOrderVolume;
    }

    public void setMinMarketOrderVolume(int minMarketOrderVolume) {
        this.minMarketOrderVolume = minMarketOrderVolume;
    }

    public int getMaxMarketOrderVolume() {
        return maxMarketOrderVolume;
    }

    public void setMaxMarketOrderVolume(int maxMarketOrderVolume) {
        this.maxMarketOrderVolume = maxMarketOrderVolume;
    }

    public int getMinLimitOrderVolume() {
        return minLimitOrderVolume;
    }

    public void setMinLimitOrderVolume(int minLimitOrderVolume) {
        this.minLimitOrderVolume = minLimitOrderVolume;
    }

    public int getMaxLimitOrderVolume() {
        return maxLimitOrderVolume;
    }

    public void setMaxLimitOrderVolume(int maxLimitOrderVolume) {
        this.maxLimitOrderVolume = maxLimitOrderVolume;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
