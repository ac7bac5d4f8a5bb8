/*
 * Holds one candlestick bar and makes it an Android Parcelable. The prices are doubles; volume,
 * position and trading day are ints; the update time is a long. writeToParcel and the Parcel
 * constructor must list the fields in the same order and with the same types, because a Parcel is
 * read by position. Reading an int where a double was written would misalign everything after it.
 * CREATOR is the entry Android uses to rebuild bars and arrays of bars.
 */
package hk.evdero.www.chart.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * K线数据类: 开高低收, 成交量, 持仓量, 交易日, 更新时间(秒)
 */
public class KNCandlestickChartField implements Parcelable {
    private double open;
    private double high;
    private double low;
    private double close;
    private int volume;
    private int position;
    private int tradingDay;
    private long updateTime;

    /**
     * Leaves every field at zero, to be filled through the setters.
     */
    public KNCandlestickChartField() {
    }

    public double getOpen() {
        return open;
    }
    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }
    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }
    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }
    public void setClose(double close) {
        this.close = close;
    }

    public int getVolume() {
        return volume;
    }
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public int getTradingDay() {
        return tradingDay;
    }
    public void setTradingDay(int tradingDay) {
        this.tradingDay = tradingDay;
    }

    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(open);
        dest.writeDouble(high);
        dest.writeDouble(low);
        dest.writeDouble(close);
        // The three ints follow the four doubles, and the long comes last; the constructor reads
        // them back in exactly this sequence.
        dest.writeInt(volume);
        dest.writeInt(position);
        dest.writeInt(tradingDay);
        dest.writeLong(updateTime);
    }

    /**
     * Protected so that rebuilding goes through CREATOR; it reads in writeToParcel's order.
     */
    protected KNCandlestickChartField(Parcel in) {
        open = in.readDouble();
        high = in.readDouble();
        low = in.readDouble();
        close = in.readDouble();
        volume = in.readInt();
        position = in.readInt();
        tradingDay = in.readInt();
        updateTime = in.readLong();
    }

    public static final Creator<KNCandlestickChartField> CREATOR = new Creator<KNCandlestickChartField>() {
        @Override
        public KNCandlestickChartField createFromParcel(Parcel in) {
            return new KNCandlestickChartField(in);
        }

        @Override
        public KNCandlestickChartField[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new KNCandlestickChartField[size];
        }
    };
}
