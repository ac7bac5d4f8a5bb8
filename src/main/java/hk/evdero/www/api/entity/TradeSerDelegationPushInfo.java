/*
 * Carries one pushed update about an order's latest state: the order itself as a nested
 * TradeSerPlaceOrderInfo, plus time, session, filled volume, operator and state fields, and an end
 * marker. Instances are filled through setters or rebuilt from an Android Parcel. writeToParcel
 * and the Parcel constructor must handle the same nine fields in the same order, because the
 * Parcel holds no field names.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 委托推送，推送委托的最新状态
 *
 */

public class TradeSerDelegationPushInfo implements Parcelable{

    private TradeSerPlaceOrderInfo placeOrderInfo;
    private long time;
    private int sessionID;
    private int dealVolume;//成交数量
    private byte[] operatorCode;
    //下单状态
    private int placeOrderState;
    private byte[] stateDetail;
    private String s_stateDetail;//描述

    /**
     * Starts false and changes only through setIsEnd; it crosses a Parcel as one byte, 1 for true
     * and 0 for false.
     */
    private boolean isEnd = false;

    public TradeSerDelegationPushInfo() {
    }

    public TradeSerPlaceOrderInfo getPlaceOrderInfo() {
        return placeOrderInfo;
    }


    public String getS_stateDetail() {
        return s_stateDetail;
    }

    public void setS_stateDetail(String s_stateDetail) {
        this.s_stateDetail = s_stateDetail;
    }

    public void setPlaceOrderInfo(TradeSerPlaceOrderInfo placeOrderInfo) {
        this.placeOrderInfo = placeOrderInfo;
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

    /**
     * The byte-array getters and setters hand over the array reference itself, so bytes a caller
     * changes also change what this object holds and later writes.
     */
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
        // placeOrderInfo may be null and then prints as null, for example on instances read back from
        // a Parcel. operatorCode prints byte by byte, while stateDetail prints only as an array
        // reference.
        return "TradeSerDelegationPushInfo{" +
                "placeOrderInfo=(" + placeOrderInfo +
                "), time=" + time +
                ", sessionID=" + sessionID +
                ", dealVolume=" + dealVolume +
                ", operatorCode=" + Arrays.toString(operatorCode) +
                ", placeOrderState=" + placeOrderState +
                ", stateDetail=" + stateDetail +
                '}';
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested order goes first and is written by writeParcelable together with its class
        // name, so a null placeOrderInfo also round-trips and comes back as null.
        dest.writeParcelable(placeOrderInfo, flags);
        dest.writeLong(time);
        dest.writeInt(sessionID);
        dest.writeInt(dealVolume);
        dest.writeByteArray(operatorCode);
        dest.writeInt(placeOrderState);
        dest.writeByteArray(stateDetail);
        dest.writeString(s_stateDetail);
        dest.writeByte((byte) (isEnd ? 1 : 0));
    }

    protected TradeSerDelegationPushInfo(Parcel in) {
        // Reads must mirror writeToParcel exactly. Swapping two reads, say time and sessionID,
        // would pull a long where an int was written and shift every later field.
        placeOrderInfo = in.readParcelable(TradeSerPlaceOrderInfo.class.getClassLoader());
        time = in.readLong();
        sessionID = in.readInt();
        dealVolume = in.readInt();
        operatorCode = in.createByteArray();
        placeOrderState = in.readInt();
        stateDetail = in.createByteArray();
        s_stateDetail = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written above.
        isEnd = in.readByte() != 0;
    }

    /**
     * Android finds this field by name when unparceling; newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<TradeSerDelegationPushInfo> CREATOR = new Creator<TradeSerDelegationPushInfo>() {
        @Override
        public TradeSerDelegationPushInfo createFromParcel(Parcel in) {
            return new TradeSerDelegationPushInfo(in);
        }

        @Override
        public TradeSerDelegationPushInfo[] newArray(int size) {
            return new TradeSerDelegationPushInfo[size];
        }
    };
}
