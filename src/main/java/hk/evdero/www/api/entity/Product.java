/*
 * Describes a tradable product: exchange and name, type, contract multiplier, minimum price tick,
 * market and limit order volume bounds, trading currency and trading hours. It also holds locally
 * kept order-entry defaults and a free tag. All of it is plain state reached through getters and
 * setters. The class can move between Android components as a Parcelable: writeToParcel and the
 * Parcel constructor walk the eighteen fields in one shared order, and CREATOR hands that
 * constructor to the framework.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品种信息实体
 */
public class Product implements Parcelable {
    private String productID; //品种代码(EURUSD)
    private String ExchangeID; //交易所代码
    private String productName; //品种名称
    private int productType; //品种类型
    private int contractMultiple; //合约乘数
    private double minPriceTick; //最小变动价位
    private int maxMarketOrderVolume; //市价单最大量
    private int minMarketOrderVolume; //市价单最小量
    private int maxLimitOrderVolume; //限价单最大量
    private int minLimitOrderVolume; //限价单最小量
    private String tradeCurrencyID; //交易币种
    private String openCloseTime; //开市收市时间

    //--------------------------------持仓列表（本地）参数--------------------------------
    private int setting_holdVo = 1; //持仓量
    /**
     * The settings group starts on the line above with a hold volume of 1; together these give a
     * fresh Product order defaults of volume 1, the 对手价 price type, 1 point over price, and 0
     * points each for stop loss and take profit.
     */
    private String setting_priceType = "对手价"; //委托价格
    private int setting_overPricePoint = 1; //超价(点）
    private int setting_stopLossPoint = 0; //止损(点)
    private int setting_stopProfitPoint = 0; //止盈(点)
    /**
     * Free-form marker with no fixed meaning inside this class; it is the last value in the parcel
     * layout.
     */
    private String tag;//标记

    public String getProductID() {
        return productID;
    }

    public String getExchangeID() {
        return ExchangeID;
    }

    public void setExchangeID(String exchangeID) {
        ExchangeID = exchangeID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getContractMultiple() {
        return contractMultiple;
    }

    public void setContractMultiple(int contractMultiple) {
        this.contractMultiple = contractMultiple;
    }

    public double getMinPriceTick() {
        return minPriceTick;
    }

    public void setMinPriceTick(double minPriceTick) {
        this.minPriceTick = minPriceTick;
    }

    public int getMaxMarketOrderVolume() {
        return maxMarketOrderVolume;
    }

    public void setMaxMarketOrderVolume(int maxMarketOrderVolume) {
        this.maxMarketOrderVolume = maxMarketOrderVolume;
    }

    public int getMinMarketOrderVolume() {
        return minMarketOrderVolume;
    }

    public void setMinMarketOrderVolume(int minMarketOrderVolume) {
        this.minMarketOrderVolume = minMarketOrderVolume;
    }

    public int getMaxLimitOrderVolume() {
        return maxLimitOrderVolume;
    }

    public void setMaxLimitOrderVolume(int maxLimitOrderVolume) {
        this.maxLimitOrderVolume = maxLimitOrderVolume;
    }

    public int getMinLimitOrderVolume() {
        return minLimitOrderVolume;
    }

    public void setMinLimitOrderVolume(int minLimitOrderVolume) {
        this.minLimitOrderVolume = minLimitOrderVolume;
    }

    public String getTradeCurrencyID() {
        return tradeCurrencyID;
    }

    public void setTradeCurrencyID(String tradeCurrencyID) {
        this.tradeCurrencyID = tradeCurrencyID;
    }

    public String getOpenCloseTime() {
        return openCloseTime;
    }

    public void setOpenCloseTime(String openCloseTime) {
        this.openCloseTime = openCloseTime;
    }

    public int getSetting_holdVo() {
        return setting_holdVo;
    }

    public void setSetting_holdVo(int setting_holdVo) {
        this.setting_holdVo = setting_holdVo;
    }

    public String getSetting_priceType() {
        return setting_priceType;
    }

    public void setSetting_priceType(String setting_priceType) {
        this.setting_priceType = setting_priceType;
    }

    public int getSetting_overPricePoint() {
        return setting_overPricePoint;
    }

    public void setSetting_overPricePoint(int setting_overPricePoint) {
        this.setting_overPricePoint = setting_overPricePoint;
    }

    public int getSetting_stopLossPoint() {
        return setting_stopLossPoint;
    }

    public void setSetting_stopLossPoint(int setting_stopLossPoint) {
        this.setting_stopLossPoint = setting_stopLossPoint;
    }

    public int getSetting_stopProfitPoint() {
        return setting_stopProfitPoint;
    }

    public void setSetting_stopProfitPoint(int setting_stopProfitPoint) {
        this.setting_stopProfitPoint = setting_stopProfitPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productID);
        dest.writeString(this.ExchangeID);
        dest.writeString(this.productName);
        dest.writeInt(this.productType);
        dest.writeInt(this.contractMultiple);
        dest.writeDouble(this.minPriceTick);
        dest.writeInt(this.maxMarketOrderVolume);
        dest.writeInt(this.minMarketOrderVolume);
        dest.writeInt(this.maxLimitOrderVolume);
        dest.writeInt(this.minLimitOrderVolume);
        dest.writeString(this.tradeCurrencyID);
        dest.writeString(this.openCloseTime);
        dest.writeInt(this.setting_holdVo);
        dest.writeString(this.setting_priceType);
        dest.writeInt(this.setting_overPricePoint);
        dest.writeInt(this.setting_stopLossPoint);
        dest.writeInt(this.setting_stopProfitPoint);
        dest.writeString(this.tag);
    }

    /**
     * Leaves every product field at its Java default (null, 0 or 0.0), while the five settings
     * keep their declared defaults.
     */
    public Product() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; adding, removing or reordering a field
     * on one side without the other shifts every later value. Values from the parcel overwrite the
     * setting defaults, so a restored product keeps whatever settings were current when it was
     * written.
     */
    protected Product(Parcel in) {
        this.productID = in.readString();
        this.ExchangeID = in.readString();
        this.productName = in.readString();
        this.productType = in.readInt();
        this.contractMultiple = in.readInt();
        // Read with readDouble to match writeDouble; an int read here would consume the wrong
        // number of bytes and misalign every field after it.
        this.minPriceTick = in.readDouble();
        this.maxMarketOrderVolume = in.readInt();
        this.minMarketOrderVolume = in.readInt();
        this.maxLimitOrderVolume = in.readInt();
        this.minLimitOrderVolume = in.readInt();
        this.tradeCurrencyID = in.readString();
        this.openCloseTime = in.readString();
        this.setting_holdVo = in.readInt();
        // A null price type that was written out reads back as null and replaces the 对手价 default.
        this.setting_priceType = in.readString();
        this.setting_overPricePoint = in.readInt();
        this.setting_stopLossPoint = in.readInt();
        this.setting_stopProfitPoint = in.readInt();
        this.tag = in.readString();
    }

    /**
     * Lets the framework rebuild a Product, or size an array of them, for example when a list of
     * products travels in an Intent or Bundle.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
