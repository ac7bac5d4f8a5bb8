/*
 * Describes one order request: contract code and name, price type and price, volume, side and
 * several one-byte flags, plus stop-profit and stop-loss tick counts. It is parcelable so it can
 * pass between Android components, and cloneExceptVolume makes a copy that differs only in volume.
 * The price appears twice, as the double limtPrice and the String s_limitPrice, and the setters
 * never touch each other's field, so callers set each one separately.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 委托操作请求
 *
 */

public class TradeSerPlaceOrderInfo implements Parcelable, Cloneable {
    private int orderID;//委托ID
    private byte[] contractID;//合约代码
    private byte PriceType;//价格类型
    private double limtPrice;//价格
    private int volume;//数量
    private byte side;//买卖方向
    private byte CombOffsetFlag;//开平标志

    private byte CombHedgeFlag;//投机套保标志


    private byte ValidFlag;//成交类型

    private byte StopProfitFlag;//止损止盈BYTE 标志
    private int StopProfitTicks;//止盈：止盈价跳数
    private int StopLossTicks;//止损：止损价跳数
    private String contractName;//合约name
    private String s_limitPrice;//价格

    // 浅拷贝当前委托，仅替换数量
    public TradeSerPlaceOrderInfo cloneExceptVolume(int v) {
        TradeSerPlaceOrderInfo tempObject = null;
        try {
            // Object.clone copies every field as it is, so the copy shares the same contractID
            // array with this object; writing into those bytes changes both orders.
            tempObject = (TradeSerPlaceOrderInfo) super.clone();
            // Example: an order with volume 10 cloned with v set to 3 yields a copy holding 3 with
            // the same orderID, price and flags, while this order keeps 10.
            tempObject.setVolume(v);
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; if it did, the
            // method would print the trace and return null.
            e.printStackTrace();
        }
        return tempObject;
    }

    public TradeSerPlaceOrderInfo() {
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public byte[] getContractID() {
        return contractID;
    }

    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public byte getPriceType() {
        return PriceType;
    }

    public void setPriceType(byte priceType) {
        PriceType = priceType;
    }

    public double getLimtPrice() {
        return limtPrice;
    }

    public void setLimtPrice(double limtPrice) {
        this.limtPrice = limtPrice;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public byte getSide() {
        return side;
    }

    public void setSide(byte side) {
        this.side = side;
    }

    public byte getCombOffsetFlag() {
        return CombOffsetFlag;
    }

    public void setCombOffsetFlag(byte combOffsetFlag) {
        CombOffsetFlag = combOffsetFlag;
    }

    public byte getCombHedgeFlag() {
        return CombHedgeFlag;
    }

    public void setCombHedgeFlag(byte combHedgeFlag) {
        CombHedgeFlag = combHedgeFlag;
    }

    public byte getValidFlag() {
        return ValidFlag;
    }

    public void setValidFlag(byte validFlag) {
        ValidFlag = validFlag;
    }

    public byte getStopProfitFlag() {
        return StopProfitFlag;
    }

    public void setStopProfitFlag(byte stopProfitFlag) {
        StopProfitFlag = stopProfitFlag;
    }

    public int getStopProfitTicks() {
        return StopProfitTicks;
    }

    public void setStopProfitTicks(int stopProfitTicks) {
        StopProfitTicks = stopProfitTicks;
    }

    public int getStopLossTicks() {
        return StopLossTicks;
    }

    public void setStopLossTicks(int stopLossTicks) {
        StopLossTicks = stopLossTicks;
    }

    public String getS_limitPrice() {
        return s_limitPrice;
    }

    public void setS_limitPrice(String s_limitPrice) {
        this.s_limitPrice = s_limitPrice;
    }

    @Override
    public String toString() {
        // Prints only orderID and the offset and hedge flags as plain numbers; the other fields
        // are left out of the text.
        return "TradeSerPlaceOrderInfo{" +
                "orderID=" + orderID +
                ", combOffsetFlag=" + CombOffsetFlag +
                ", combHedgeFlag=" + CombHedgeFlag +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fourteen fields in declaration order, and the Parcel constructor reads them
        // back with the same order and types. Each byte flag takes one writeByte and each tick
        // count one writeInt.
        dest.writeInt(orderID);
        dest.writeByteArray(contractID);
        dest.writeByte(PriceType);
        dest.writeDouble(limtPrice);
        dest.writeInt(volume);
        dest.writeByte(side);
        dest.writeByte(CombOffsetFlag);
        dest.writeByte(CombHedgeFlag);
        dest.writeByte(ValidFlag);
        dest.writeByte(StopProfitFlag);
        dest.writeInt(StopProfitTicks);
        dest.writeInt(StopLossTicks);
        dest.writeString(contractName);
        dest.writeString(s_limitPrice);
    }

    protected TradeSerPlaceOrderInfo(Parcel in) {
        orderID = in.readInt();
        // A contractID written as null comes back as null; an empty array comes back as an empty
        // array.
        contractID = in.createByteArray();
        PriceType = in.readByte();
        limtPrice = in.readDouble();
        volume = in.readInt();
        side = in.readByte();
        CombOffsetFlag = in.readByte();
        CombHedgeFlag = in.readByte();
        ValidFlag = in.readByte();
        StopProfitFlag = in.readByte();
        StopProfitTicks = in.readInt();
        StopLossTicks = in.readInt();
        // contractName and s_limitPrice may be null; readString returns null wherever a null was
        // written.
        contractName = in.readString();
        s_limitPrice = in.readString();
    }

    /**
     * Parcel uses this field, including when TradeSerDelegationPushInfo reads its nested order
     * through readParcelable.
     */
    public static final Creator<TradeSerPlaceOrderInfo> CREATOR = new Creator<TradeSerPlaceOrderInfo>() {
        @Override
        public TradeSerPlaceOrderInfo createFromParcel(Parcel in) {
            return new TradeSerPlaceOrderInfo(in);
        }

        @Override
        public TradeSerPlaceOrderInfo[] newArray(int size) {
            return new TradeSerPlaceOrderInfo[size];
        }
    };
}
