/*
 * Holds one point of a contract's price history (time, latest and average price, traded volume and
 * open-interest volume) plus a draw time and a liveness flag, and can be passed between Android
 * components as a Parcelable. Instances are built either from the six market values or from those
 * values plus a draw time; the no-argument constructor leaves every field at its Java default.
 * writeToParcel and the Parcel constructor must walk the fields in the same order, and CREATOR
 * connects that constructor to the framework.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 历史数据实体
 */
public class MarketSerHistoryData implements Parcelable {
    private String contractID; //合约ID
    private long time; //时间
    private double newestPrice; //最新价
    private double averagePrice; //均价
    private int dealVolume; //成交量
    private int holdPositionVolume; //持仓量

    /**
     * Only the seven-argument constructor, setDrawTime and parcel reading set this; otherwise it
     * stays 0.
     */
    private long drawTime; //绘制时间
    /**
     * There is no public setter, so this stays false unless a parcel carrying a nonzero flag byte
     * is read back.
     */
    private boolean isAlive=false; //存活标志


    public MarketSerHistoryData() {
    }

    public MarketSerHistoryData(String contractID, long time, double newestPrice, double averagePrice, int dealVolume, int holdPositionVolume) {
        this.contractID = contractID;
        this.time = time;
        this.newestPrice = newestPrice;
        this.averagePrice = averagePrice;
        this.dealVolume = dealVolume;
        this.holdPositionVolume = holdPositionVolume;
    }

    /**
     * Same as the six-value constructor but also fills drawTime; draw_time is the third argument,
     * between time and newestPrice, so the two adjacent long arguments must not be swapped by
     * callers.
     */
    public MarketSerHistoryData(String contractID, long time, long draw_time, double newestPrice, double averagePrice, int dealVolume, int holdPositionVolume) {
        this.contractID = contractID;
        this.time = time;
        this.drawTime = draw_time;
        this.newestPrice = newestPrice;
        this.averagePrice = averagePrice;
        this.dealVolume = dealVolume;
        this.holdPositionVolume = holdPositionVolume;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(double newestPrice) {
        this.newestPrice = newestPrice;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public int getDealVolume() {
        return dealVolume;
    }

    public void setDealVolume(int dealVolume) {
        this.dealVolume = dealVolume;
    }

    public int getHoldPositionVolume() {
        return holdPositionVolume;
    }

    public void setHoldPositionVolume(int holdPositionVolume) {
        this.holdPositionVolume = holdPositionVolume;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public String getContractID() {
        return contractID;
    }

    public void setContractID(String contractID) {
        this.contractID = contractID;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contractID);
        dest.writeLong(this.time);
        dest.writeDouble(this.newestPrice);
        dest.writeDouble(this.averagePrice);
        dest.writeInt(this.dealVolume);
        dest.writeInt(this.holdPositionVolume);
        dest.writeByte(this.isAlive ? (byte) 1 : (byte) 0);
        dest.writeLong(this.drawTime);
    }

    protected MarketSerHistoryData(Parcel in) {
        this.contractID = in.readString();
        this.time = in.readLong();
        this.newestPrice = in.readDouble();
        this.averagePrice = in.readDouble();
        this.dealVolume = in.readInt();
        this.holdPositionVolume = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        this.isAlive = in.readByte() != 0;
        this.drawTime = in.readLong();
    }

    /**
     * The framework calls createFromParcel to rebuild a single instance from a parcel and newArray
     * to size typed arrays of this class.
     */
    public static final Creator<MarketSerHistoryData> CREATOR = new Creator<MarketSerHistoryData>() {
        public MarketSerHistoryData createFromParcel(Parcel source) {
            return new MarketSerHistoryData(source);
        }

        public MarketSerHistoryData[] newArray(int size) {
            return new MarketSerHistoryData[size];
        }
    };
}
