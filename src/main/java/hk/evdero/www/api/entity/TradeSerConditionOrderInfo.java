/*
 * Describes a conditional order: a condition type and comparison operator, a price condition held
 * both as a double and as a string, a time condition, the order to place, and a validity flag. It
 * can be parcelled; its parcel layout holds the condition values, the flag and the price string in
 * one order shared by writeToParcel and the Parcel constructor.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 条件单信息
 */
public class TradeSerConditionOrderInfo implements Parcelable {
    private byte conditionType; //条件类型
    private byte operator; //运算符
    /**
     * This field is package-private, not private, so other classes in this package can read and
     * write it directly as well as through the accessors.
     */
    double priceCondition; //价格条件
    private long timeCondition; //时间条件

    private TradeSerPlaceOrderInfo placeOrderInfo;

    private boolean valid;
    /**
     * Nothing in this class links this value to priceCondition; each one is set on its own.
     */
    private String sPriceCondition; //条件单价格

    public byte getConditionType() {
        return conditionType;
    }

    public void setConditionType(byte conditionType) {
        this.conditionType = conditionType;
    }

    public byte getOperator() {
        return operator;
    }

    public void setOperator(byte operator) {
        this.operator = operator;
    }

    public double getPriceCondition() {
        return priceCondition;
    }

    public void setPriceCondition(double priceCondition) {
        this.priceCondition = priceCondition;
    }

    public long getTimeCondition() {
        return timeCondition;
    }

    public void setTimeCondition(long timeCondition) {
        this.timeCondition = timeCondition;
    }

    public TradeSerPlaceOrderInfo getPlaceOrderInfo() {
        return placeOrderInfo;
    }

    public void setPlaceOrderInfo(TradeSerPlaceOrderInfo placeOrderInfo) {
        this.placeOrderInfo = placeOrderInfo;
    }

    @Override
    public String toString() {
        return "TradeSerConditionOrderInfo{" +
                "conditionType=" + conditionType +
                ", operator=" + operator +
                ", priceCondition=" + priceCondition +
                ", timeCondition=" + timeCondition +
                '}';
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getsPriceCondition() {
        return sPriceCondition;
    }

    public void setsPriceCondition(String sPriceCondition) {
        this.sPriceCondition = sPriceCondition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.conditionType);
        dest.writeByte(this.operator);
        dest.writeDouble(this.priceCondition);
        dest.writeLong(this.timeCondition);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeString(this.sPriceCondition);
    }

    public TradeSerConditionOrderInfo() {
    }

    protected TradeSerConditionOrderInfo(Parcel in) {
        this.conditionType = in.readByte();
        this.operator = in.readByte();
        this.priceCondition = in.readDouble();
        this.timeCondition = in.readLong();
        this.valid = in.readByte() != 0;
        this.sPriceCondition = in.readString();
    }

    public static final Creator<TradeSerConditionOrderInfo> CREATOR = new Creator<TradeSerConditionOrderInfo>() {
        public TradeSerConditionOrderInfo createFromParcel(Parcel source) {
            return new TradeSerConditionOrderInfo(source);
        }

        public TradeSerConditionOrderInfo[] newArray(int size) {
            return new TradeSerConditionOrderInfo[size];
        }
    };
}
