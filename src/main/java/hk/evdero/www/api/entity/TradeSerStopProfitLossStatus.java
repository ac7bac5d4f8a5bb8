/*
 * Pairs a stop profit/loss setting with a status byte and raw status-description bytes, and sends
 * all three through an Android Parcel. writeParcelable records the nested setting's class so the
 * reading side can find its CREATOR. The status byte and then the description array follow in that
 * order.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class TradeSerStopProfitLossStatus implements Parcelable {

    /**
     * 溢损信息
     */
    private TradeSerStopProfitLossInfo stopProfitLossInfo;
    /**
     * 委托状态
     */
    private byte status;
    /**
     * 委托状态描述
     */
    private byte[] statusDes;

    private boolean valid;

    public TradeSerStopProfitLossStatus() {
    }

    protected TradeSerStopProfitLossStatus(Parcel in) {
        // Uses the setting class's own loader so its CREATOR can be resolved; a null setting
        // written by writeParcelable comes back as null.
        stopProfitLossInfo = in.readParcelable(TradeSerStopProfitLossInfo.class.getClassLoader());
        status = in.readByte();
        statusDes = in.createByteArray();
    }

    public TradeSerStopProfitLossInfo getStopProfitLossInfo() {
        return stopProfitLossInfo;
    }

    public void setStopProfitLossInfo(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        this.stopProfitLossInfo = stopProfitLossInfo;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(byte[] statusDes) {
        this.statusDes = statusDes;
    }

    @Override
    public String toString() {
        // Includes the nested setting through its own toString and prints the description bytes as
        // a numeric list, not decoded text.
        return "TradeSerStopProfitLossStatus{" +
                "stopProfitLossInfo=" + stopProfitLossInfo +
                ", status=" + status +
                ", statusDes=" + Arrays.toString(statusDes) +
                ", valid=" + valid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stopProfitLossInfo, flags);
        dest.writeByte(status);
        dest.writeByteArray(statusDes);
    }

    public static final Creator<TradeSerStopProfitLossStatus> CREATOR = new Creator<TradeSerStopProfitLossStatus>() {
        @Override
        public TradeSerStopProfitLossStatus createFromParcel(Parcel in) {
            return new TradeSerStopProfitLossStatus(in);
        }

        @Override
        public TradeSerStopProfitLossStatus[] newArray(int size) {
            return new TradeSerStopProfitLossStatus[size];
        }
    };

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
