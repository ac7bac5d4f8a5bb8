/*
 * Describes one executed trade and carries it through an Android Parcel. The trade holds the
 * originating order, trade id bytes, a long time value, the price as both double and string, and
 * the volume. The Parcel constructor reads back exactly the sequence writeToParcel emits,
 * including the valid flag as a byte and the string price last.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class TradeSerTradeDetailInfo implements Parcelable {

    /**
     * 委托单信息
     */
    private TradeSerPlaceOrderInfo placeOrderInfo;
    /**
     * 成交编号
     */
    private byte[] tradeID;
    /**
     * 成交时间
     */
    private long time;
    /**
     * 成交价
     */
    private double price;
    private String s_price;
    /**
     * 成交量
     */
    private int volume;
    private boolean valid;


    public TradeSerTradeDetailInfo() {
    }

    protected TradeSerTradeDetailInfo(Parcel in) {
        // Resolves the order object through its own class's loader; a null order reads back as
        // null.
        placeOrderInfo = in.readParcelable(TradeSerPlaceOrderInfo.class.getClassLoader());
        tradeID = in.createByteArray();
        time = in.readLong();
        price = in.readDouble();
        volume = in.readInt();
        // Booleans travel as a byte: true is written as 1, and any non-zero byte reads back as
        // true.
        valid = in.readByte() != 0;
        s_price = in.readString();
    }

    public TradeSerPlaceOrderInfo getPlaceOrderInfo() {
        return placeOrderInfo;
    }

    public void setPlaceOrderInfo(TradeSerPlaceOrderInfo placeOrderInfo) {
        this.placeOrderInfo = placeOrderInfo;
    }

    public byte[] getTradeID() {
        return tradeID;
    }

    public void setTradeID(byte[] tradeID) {
        this.tradeID = tradeID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Leaves out the string price and the valid flag, and prints the order through its own
        // toString.
        return "TradeSerTradeDetailInfo{" +
                "placeOrderInfo=" + placeOrderInfo +
                ", tradeID=" + Arrays.toString(tradeID) +
                ", time=" + time +
                ", price=" + price +
                ", volume=" + volume +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must match the constructor: order, id bytes, time, price, volume, valid
        // byte, string price.
        dest.writeParcelable(placeOrderInfo, flags);
        dest.writeByteArray(tradeID);
        dest.writeLong(time);
        dest.writeDouble(price);
        dest.writeInt(volume);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(s_price);
    }

    public static final Creator<TradeSerTradeDetailInfo> CREATOR = new Creator<TradeSerTradeDetailInfo>() {
        @Override
        public TradeSerTradeDetailInfo createFromParcel(Parcel in) {
            return new TradeSerTradeDetailInfo(in);
        }

        @Override
        public TradeSerTradeDetailInfo[] newArray(int size) {
            return new TradeSerTradeDetailInfo[size];
        }
    };

    public String getS_price() {
        return s_price;
    }

    public void setS_price(String s_price) {
        this.s_price = s_price;
    }
}
