/*
 * Represents a pushed state change for a conditional order: the condition order it refers to,
 * time, session, traded volume, operator code, order-placing state and a state description, plus a
 * validity flag. It can cross Android components as a Parcelable. The nested condition order is
 * written with writeValue and read back with readValue, so that nested class's own Parcelable code
 * decides which of its fields survive. writeToParcel and the Parcel constructor share one field
 * order, and CREATOR exposes that constructor.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 委托状态——条件单状态推送
 */
public class TradeSerCondiOrderStatePush implements Parcelable {
    private TradeSerConditionOrderInfo conditionOrderInfo; //条件单信息
    private long time; //时间
    private int sessionID; //会话ID
    private int dealVolume; //成交量
    private byte[] operatorCode; //操作员代码
    private int placeOrderState; //下单状态
    private byte[] stateDetail; //状态说明
    /**
     * Set only through setValid or from a parcel; nothing in this class derives it from the other
     * fields.
     */
    private boolean valid;

    public TradeSerConditionOrderInfo getConditionOrderInfo() {
        return conditionOrderInfo;
    }

    public void setConditionOrderInfo(TradeSerConditionOrderInfo conditionOrderInfo) {
        this.conditionOrderInfo = conditionOrderInfo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public int getDealVolume() {
        return dealVolume;
    }

    public void setDealVolume(int dealVolume) {
        this.dealVolume = dealVolume;
    }

    public byte[] getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(byte[] operatorCode) {
        this.operatorCode = operatorCode;
    }

    public int getPlaceOrderState() {
        return placeOrderState;
    }

    public void setPlaceOrderState(int placeOrderState) {
        this.placeOrderState = placeOrderState;
    }

    public byte[] getStateDetail() {
        return stateDetail;
    }

    public void setStateDetail(byte[] stateDetail) {
        this.stateDetail = stateDetail;
    }

    @Override
    public String toString() {
        return "TradeSerCondiOrderStatePush{" +
                "conditionOrderInfo=" + conditionOrderInfo +
                ", time=" + time +
                ", sessionID=" + sessionID +
                ", dealVolume=" + dealVolume +
                ", operatorCode=" + Arrays.toString(operatorCode) +
                ", placeOrderState=" + placeOrderState +
                ", stateDetail=" + Arrays.toString(stateDetail) +
                '}';
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's kind and, for a Parcelable, its class name before its
        // contents; it also handles null, so a missing condition order reads back as null.
        dest.writeValue(this.conditionOrderInfo);
        dest.writeLong(this.time);
        dest.writeInt(this.sessionID);
        dest.writeInt(this.dealVolume);
        // writeByteArray stores a length followed by the bytes, and stores a null array as length
        // -1, which createByteArray turns back into null.
        dest.writeByteArray(this.operatorCode);
        dest.writeInt(this.placeOrderState);
        dest.writeByteArray(this.stateDetail);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
    }

    protected TradeSerCondiOrderStatePush(Parcel in) {
        // The class loader of TradeSerConditionOrderInfo is needed so that readValue can resolve
        // the written class name and find its CREATOR.
        this.conditionOrderInfo = (TradeSerConditionOrderInfo) in.readValue(TradeSerConditionOrderInfo.class.getClassLoader());
        this.time = in.readLong();
        this.sessionID = in.readInt();
        this.dealVolume = in.readInt();
        this.operatorCode = in.createByteArray();
        this.placeOrderState = in.readInt();
        this.stateDetail = in.createByteArray();
        this.valid = in.readByte() != 0;
    }

    public static final Creator<TradeSerCondiOrderStatePush> CREATOR = new Creator<TradeSerCondiOrderStatePush>() {
        public TradeSerCondiOrderStatePush createFromParcel(Parcel source) {
            return new TradeSerCondiOrderStatePush(source);
        }

        public TradeSerCondiOrderStatePush[] newArray(int size) {
            return new TradeSerCondiOrderStatePush[size];
        }
    };

    public TradeSerCondiOrderStatePush() {
    }
}
