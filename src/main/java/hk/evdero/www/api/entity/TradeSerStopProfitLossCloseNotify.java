/*
 * Carries one stop profit/loss close notification across Android components through Parcelable. It
 * holds contract id bytes, four direction and flag bytes, a price, a volume, an int submission
 * time and a contract name. writeToParcel and the Parcel constructor must handle these fields in
 * one shared order. The framework uses CREATOR to rebuild an instance from that sequence.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class TradeSerStopProfitLossCloseNotify implements Parcelable {

    /**
     * 合约id
     */
    private byte[] contractID;
    /**
     * 买卖方向
     */
    private byte side;
    /**
     * 投保标志
     */
    private byte hedgeFlag;
    /**
     * 下单方式
     */
    private byte splFlag;
    /**
     * 委托单时间类型
     */
    private byte validTime;
    /**
     * 溢损价格
     */
    private double stopProfitLossPrice;
    /**
     * 溢损数量
     */
    private int stopProfitLossVolume;
    /**
     * 溢损提交时间
     */
    private int stopProfitLossTime;
    private String contractName;
    private boolean valid;


    public TradeSerStopProfitLossCloseNotify() {
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them: the
     * byte array, four single bytes, a double, two ints, then the name. A change on one side must
     * be mirrored on the other, or every later value is read from the wrong position.
     */
    protected TradeSerStopProfitLossCloseNotify(Parcel in) {
        contractID = in.createByteArray();
        side = in.readByte();
        hedgeFlag = in.readByte();
        splFlag = in.readByte();
        validTime = in.readByte();
        stopProfitLossPrice = in.readDouble();
        stopProfitLossVolume = in.readInt();
        stopProfitLossTime = in.readInt();
        contractName = in.readString();
    }

    public byte[] getContractID() {
        return contractID;
    }

    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public byte getSide() {
        return side;
    }

    public void setSide(byte side) {
        this.side = side;
    }

    public byte getHedgeFlag() {
        return hedgeFlag;
    }

    public void setHedgeFlag(byte hedgeFlag) {
        this.hedgeFlag = hedgeFlag;
    }

    public byte getSplFlag() {
        return splFlag;
    }

    public void setSplFlag(byte splFlag) {
        this.splFlag = splFlag;
    }

    public byte getValidTime() {
        return validTime;
    }

    public void setValidTime(byte validTime) {
        this.validTime = validTime;
    }

    public double getStopProfitLossPrice() {
        return stopProfitLossPrice;
    }

    public void setStopProfitLossPrice(double stopProfitLossPrice) {
        this.stopProfitLossPrice = stopProfitLossPrice;
    }

    public int getStopProfitLossVolume() {
        return stopProfitLossVolume;
    }

    public void setStopProfitLossVolume(int stopProfitLossVolume) {
        this.stopProfitLossVolume = stopProfitLossVolume;
    }

    /**
     * Widens the stored int to long on return, while the setter still takes an int.
     */
    public long getStopProfitLossTime() {
        return stopProfitLossTime;
    }

    public void setStopProfitLossTime(int stopProfitLossTime) {
        this.stopProfitLossTime = stopProfitLossTime;
    }

    @Override
    public String toString() {
        // Prints the id bytes through Arrays.toString as a list of signed numbers such as [1, 2],
        // not as text; the contract name and valid flag are not included.
        return "TradeSerStopProfitLossCloseNotify{" +
                "contractID=" + Arrays.toString(contractID) +
                ", side=" + side +
                ", hedgeFlag=" + hedgeFlag +
                ", splFlag=" + splFlag +
                ", validTime=" + validTime +
                ", stopProfitLossPrice=" + stopProfitLossPrice +
                ", stopProfitLossVolume=" + stopProfitLossVolume +
                ", stopProfitLossTime=" + stopProfitLossTime +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor, so no special content flag
        // applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray records the length before the bytes, using -1 for null, so
        // createByteArray on the read side gives back null for a null id.
        dest.writeByteArray(contractID);
        dest.writeByte(side);
        dest.writeByte(hedgeFlag);
        dest.writeByte(splFlag);
        dest.writeByte(validTime);
        dest.writeDouble(stopProfitLossPrice);
        dest.writeInt(stopProfitLossVolume);
        dest.writeInt(stopProfitLossTime);
        dest.writeString(contractName);
    }

    /**
     * The framework looks up this static field by name to rebuild instances; newArray only
     * allocates an empty array of the requested length.
     */
    public static final Creator<TradeSerStopProfitLossCloseNotify> CREATOR = new Creator<TradeSerStopProfitLossCloseNotify>() {
        @Override
        public TradeSerStopProfitLossCloseNotify createFromParcel(Parcel in) {
            return new TradeSerStopProfitLossCloseNotify(in);
        }

        @Override
        public TradeSerStopProfitLossCloseNotify[] newArray(int size) {
            return new TradeSerStopProfitLossCloseNotify[size];
        }
    };

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }
}
