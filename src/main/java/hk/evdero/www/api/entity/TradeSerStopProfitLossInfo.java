/*
 * Holds one stop profit/loss setting for a contract and moves it through an Android Parcel. The
 * setting covers take-profit and stop-loss price and volume pairs, a moving price, a decimal-place
 * count, and side and flag bytes. Fields are written and read in one fixed sequence that starts
 * with the string form of the contract id and the name. Equality and hashing look only at the
 * byte-array id, the three prices and the two volumes, so settings that differ only in side, flags
 * or names count as equal.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class TradeSerStopProfitLossInfo implements Parcelable {

    /**
     * 合约id
     */
    private byte[] contractID;
    /**
     * Text form of the contract id; writeToParcel and toString use this string, not the byte
     * array.
     */
    private String s_contractID;
    private String contractName;
    /**
     * 买卖方向
     */
    private byte side;
    /**
     * 投保标志
     */
    private byte hedgeFlag;
    /**
     * 下单类方式
     */
    private byte splFlag;
    /**
     * 委托单时间类型
     */
    private byte validTime = 1;
    /**
     * 止盈价格
     */
    private double stopProfitPrice;
    /**
     * 止盈数量
     */
    private int stopProfitVolume = 0;
    /**
     * 止损价格
     */
    private double stopLossPrice;
    /**
     * 止损数量
     */
    private int stopLossVolume = 0;
    /**
     * 移动价格
     */
    private double flowPrice = 0;
    /**
     * 点后几位
     */
    private int savePointLaterCount = 0;
    private boolean valid;

    /**
     * Starts from the field initializers: validTime 1, both volumes 0, moving price 0 and decimal
     * count 0.
     */
    public TradeSerStopProfitLossInfo() {
    }

    /**
     * Reads twelve values in the order writeToParcel writes them: two strings, four bytes, the
     * profit price and volume, the loss price and volume, the moving price and the decimal count.
     * Whatever the parcel holds overwrites the initializer defaults, because those run before this
     * body.
     */
    protected TradeSerStopProfitLossInfo(Parcel in) {
        s_contractID = in.readString();
        contractName = in.readString();
        side = in.readByte();
        hedgeFlag = in.readByte();
        splFlag = in.readByte();
        validTime = in.readByte();
        stopProfitPrice = in.readDouble();
        stopProfitVolume = in.readInt();
        stopLossPrice = in.readDouble();
        stopLossVolume = in.readInt();
        flowPrice = in.readDouble();
        savePointLaterCount = in.readInt();
    }

    public int getSavePointLaterCount() {
        return savePointLaterCount;
    }

    public void setSavePointLaterCount(int savePointLaterCount) {
        this.savePointLaterCount = savePointLaterCount;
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

    public double getStopProfitPrice() {
        return stopProfitPrice;
    }

    public void setStopProfitPrice(double stopProfitPrice) {
        this.stopProfitPrice = stopProfitPrice;
    }

    public double getStopLossPrice() {
        return stopLossPrice;
    }

    public void setStopLossPrice(double stopLossPrice) {
        this.stopLossPrice = stopLossPrice;
    }

    public double getFlowPrice() {
        return flowPrice;
    }

    public void setFlowPrice(double flowPrice) {
        this.flowPrice = flowPrice;
    }

    public int getStopProfitVolume() {
        return stopProfitVolume;
    }

    public void setStopProfitVolume(int stopProfitVolume) {
        this.stopProfitVolume = stopProfitVolume;
    }

    public int getStopLossVolume() {
        return stopLossVolume;
    }

    public void setStopLossVolume(int stopLossVolume) {
        this.stopLossVolume = stopLossVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire layout, so keep it in step with the Parcel constructor.
        dest.writeString(s_contractID);
        dest.writeString(contractName);
        dest.writeByte(side);
        dest.writeByte(hedgeFlag);
        dest.writeByte(splFlag);
        dest.writeByte(validTime);
        dest.writeDouble(stopProfitPrice);
        dest.writeInt(stopProfitVolume);
        dest.writeDouble(stopLossPrice);
        dest.writeInt(stopLossVolume);
        dest.writeDouble(flowPrice);
        dest.writeInt(savePointLaterCount);
    }

    public static final Creator<TradeSerStopProfitLossInfo> CREATOR = new Creator<TradeSerStopProfitLossInfo>() {
        @Override
        public TradeSerStopProfitLossInfo createFromParcel(Parcel in) {
            return new TradeSerStopProfitLossInfo(in);
        }

        @Override
        public TradeSerStopProfitLossInfo[] newArray(int size) {
            return new TradeSerStopProfitLossInfo[size];
        }
    };

    @Override
    public String toString() {
        // Labels the string id as contractID and leaves out the name, the decimal count and the
        // valid flag.
        return "TradeSerStopProfitLossInfo{" +
                "contractID=" + s_contractID +
                ", side=" + side +
                ", hedgeFlag=" + hedgeFlag +
                ", splFlag=" + splFlag +
                ", validTime=" + validTime +
                ", stopProfitPrice=" + stopProfitPrice +
                ", stopProfitVolume=" + stopProfitVolume +
                ", stopLossPrice=" + stopLossPrice +
                ", stopLossVolume=" + stopLossVolume +
                ", flowPrice=" + flowPrice +
                '}';
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getS_contractID() {
        return s_contractID;
    }

    public void setS_contractID(String s_contractID) {
        this.s_contractID = s_contractID;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals this class. A null argument fails here before any field is read.
        if (obj == null || obj.getClass() != getClass()) return false;
        if (this == obj) return true;
        TradeSerStopProfitLossInfo entity = (TradeSerStopProfitLossInfo) obj;
        // Arrays.equals compares ids by content, so two null ids are equal, while a null and an
        // empty array are not. Prices use ==, so 0.0 and -0.0 match.
        return (Arrays.equals(entity.getContractID(), this.contractID) &&
                entity.getFlowPrice() == this.flowPrice &&
                entity.getStopLossPrice() == this.stopLossPrice &&
                entity.getStopProfitPrice() == this.stopProfitPrice &&
                entity.getStopLossVolume() == this.stopLossVolume &&
                entity.getStopProfitVolume() == this.stopProfitVolume);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        int result = Arrays.hashCode(contractID);
        // Each step multiplies the running value by 31 before adding the next field, so field
        // order matters. With a null id and every price and volume zero, Arrays.hashCode gives 0
        // and every later step stays 0.
        result = 31 * result + hashOfPrice(flowPrice);
        result = 31 * result + hashOfPrice(stopLossPrice);
        result = 31 * result + hashOfPrice(stopProfitPrice);
        result = 31 * result + stopLossVolume;
        result = 31 * result + stopProfitVolume;
        return result;
    }

    private static int hashOfPrice(double d) {
        // 0.0 and -0.0 compare equal with ==, so they must hash alike.
        long bits = Double.doubleToLongBits(d == 0.0 ? 0.0 : d);
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves, as
        // Double.hashCode does. For 0.0 all bits are zero, so the result is 0.
        return (int) (bits ^ (bits >>> 32));
    }


}
