/*
 * Mutable holder for one product's trading parameters: price tick, contract multiplier, trading
 * hours, currency, and minimum and maximum volumes per order type, plus an alive flag. It matches
 * KNDtSrvProductFieldL1 field for field, except that the exchange code is a String and several
 * names differ, such as productType, minPriceTick, contractMultiple and setAlive. Accessors pass
 * values through unchanged.
 */
package hk.evdero.www.api.entity;

/**
 * Market server API product information response c ++ structure
 * Encapsulation
 */
public class MarketSerProductInfo {
    /**
     * The only field held as a String; product id, name, tag and trading hours stay raw bytes.
     */
    private String exchangeID;
    private byte[] productID;
    private byte[] productName;
    private int productType; //品种类型
    /**
     * Stored as a double, so arithmetic with it carries floating-point rounding.
     */
    private double minPriceTick; //最小变动价位
    private byte[] tag;
    private int contractMultiple; //合约乘数
    private byte[] openCloseTime; //开市收市时间
    private byte tradeCurrencyID; //交易币种
    /**
     * The market and limit volume bounds are independent, and no ordering between a minimum and
     * its maximum is enforced.
     */
    private int minMarketOrderVolume;
    private int maxMarketOrderVolume;
    private int minLimitOrderVolume;
    private int maxLimitOrderVolume;

    /**
     * False on construction; setAlive, rather than setIsAlive as in KNDtSrvProductFieldL1, changes
     * it.
     */
    private boolean isAlive = false;

    public String getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(String exchangeID) {
        this.exchangeID = exchangeID;
    }

    public byte[] getProductID() {
        return productID;
    }

    public void setProductID(byte[] productID) {
        this.productID = productID;
    }

    public byte[] getProductName() {
        return productName;
    }

    public void setProductName(byte[] productName) {
        this.productName = productName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public double getMinPriceTick() {
        return minPriceTick;
    }

    public void setMinPriceTick(double minPriceTick) {
        this.minPriceTick = minPriceTick;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public int getContractMultiple() {
        return contractMultiple;
    }

    public void setContractMultiple(int contractMultiple) {
        this.contractMultiple = contractMultiple;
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

    public void setAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
