/*
 * Carries a settlement statement as an undecoded byte array and parcels it as one length-prefixed
 * byte array; turning the bytes into text is left to callers.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 结算单, content 为 GBK 文本
 */
public class TradeSerStatements implements Parcelable {
    /**
     * The setter stores the array reference it is given and the getter returns that same
     * reference, so a caller's later changes to the array show through.
     */
    private byte[] content;

    public TradeSerStatements() {
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null content is written as length -1, and createByteArray turns that back into null,
        // so an empty record survives the round trip.
        dest.writeByteArray(content);
    }

    protected TradeSerStatements(Parcel in) {
        content = in.createByteArray();
    }

    public static final Creator<TradeSerStatements> CREATOR = new Creator<TradeSerStatements>() {
        @Override
        public TradeSerStatements createFromParcel(Parcel in) {
            return new TradeSerStatements(in);
        }

        @Override
        public TradeSerStatements[] newArray(int size) {
            return new TradeSerStatements[size];
        }
    };
}
