/*
 * Holds how much volume of a contract can still be opened on the buy side and on the sell side,
 * along with the contract ID as raw bytes and a hedge flag. It moves between Android components as
 * a Parcelable, writing and reading its four fields in the same order, and CREATOR calls the
 * Parcel constructor.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 合约可开量
 */
public class TradeSerContractValidOpenVo implements Parcelable {
    private byte[] contractID; //合约ID
    /**
     * Kept as an int; this class defines no meaning for its code values.
     */
    private int hedgeFlag; //投机套保标志
    private int buyOpenAble; //买入可开
    private int sellOpenAble; //卖出可开

    public byte[] getContractID() {
        return contractID;
    }

    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public int getHedgeFlag() {
        return hedgeFlag;
    }

    public void setHedgeFlag(int hedgeFlag) {
        this.hedgeFlag = hedgeFlag;
    }

    public int getBuyOpenAble() {
        return buyOpenAble;
    }

    public void setBuyOpenAble(int buyOpenAble) {
        this.buyOpenAble = buyOpenAble;
    }

    public int getSellOpenAble() {
        return sellOpenAble;
    }

    public void setSellOpenAble(int sellOpenAble) {
        this.sellOpenAble = sellOpenAble;
    }

    @Override
    public String toString() {
        return "TradeSerContractValidOpenVo{" +
                "contractID=" + contractID +
                ", hedgeFlag=" + hedgeFlag +
                ", buyOpenAble=" + buyOpenAble +
                ", sellOpenAble=" + sellOpenAble +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte array is written with its length, so contract IDs of any size, and null,
        // round-trip through createByteArray.
        dest.writeByteArray(this.contractID);
        dest.writeInt(this.hedgeFlag);
        dest.writeInt(this.buyOpenAble);
        dest.writeInt(this.sellOpenAble);
    }

    public TradeSerContractValidOpenVo() {
    }

    /**
     * Reads the byte array first and then the three ints, in the order writeToParcel wrote them.
     */
    protected TradeSerContractValidOpenVo(Parcel in) {
        this.contractID = in.createByteArray();
        this.hedgeFlag = in.readInt();
        this.buyOpenAble = in.readInt();
        this.sellOpenAble = in.readInt();
    }

    public static final Creator<TradeSerContractValidOpenVo> CREATOR = new Creator<TradeSerContractValidOpenVo>() {
        public TradeSerContractValidOpenVo createFromParcel(Parcel source) {
            return new TradeSerContractValidOpenVo(source);
        }

        public TradeSerContractValidOpenVo[] newArray(int size) {
            return new TradeSerContractValidOpenVo[size];
        }
    };
}
