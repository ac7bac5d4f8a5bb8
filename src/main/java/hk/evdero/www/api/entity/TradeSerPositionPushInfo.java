/*
 * Holds one pushed position record: the contract as raw bytes, as a String and as a Contract
 * object, along with side and hedge flag, yesterday's and today's positions and closes, average
 * prices, latest price, and profit and loss. Each numeric price also has its own String field, and
 * no setter derives one from the other, so whoever fills the object has to set both. The whole
 * record, including savePointLaterCount, crosses an Android Parcel through writeToParcel and the
 * matching constructor, which must keep the same field order.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 持仓推送结构体
 *
 */

public class TradeSerPositionPushInfo implements Parcelable {

    private byte[] contractID;
    /**
     * These are character literals, so as numbers they are 49, 50 and 51, not 1, 2 and 3; a byte
     * holding 1 does not equal TouJi.
     */
    public static final byte TouJi = '1';//投机
    public static final byte TaoLi = '2';//套利
    public static final byte TaoBao = '3';//套保

    /**
     * Three views of the contract travel together: the contractID bytes, this String and contract.
     * They are written and read separately, and none of them is computed from another here.
     */
    private String s_contractID;
    private Contract contract;
    private byte Side;
    private byte HedgeFlag;
    private int yesterdayPosition;
    private int todayPosition;
    private int yesterdayClosePosition;
    private int todayClosePosition;
    private double averageOpenPrice;
    private double averagePositionPrice;
    private double newestPrice;
    private double profitAndLoss;

    private String s_openAveragePrice;//平均开仓价
    private String s_holdAveragePrice;//平均持仓价
    private String s_newestPrice;//最新价
    private String s_profitAndLoss;//持仓盈亏
    /**
     * Starts at 0 and changes only through its setter; it is carried through the Parcel between
     * the double fields and the String fields.
     */
    private int savePointLaterCount = 0;

    public TradeSerPositionPushInfo() {
    }

    public byte[] getContractID() {
        return contractID;
    }

    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public byte getSide() {
        return Side;
    }

    public void setSide(byte side) {
        Side = side;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public byte getHedgeFlag() {
        return HedgeFlag;
    }

    public void setHedgeFlag(byte hedgeFlag) {
        HedgeFlag = hedgeFlag;
    }

    public int getYesterdayPosition() {
        return yesterdayPosition;
    }

    public void setYesterdayPosition(int yesterdayPosition) {
        this.yesterdayPosition = yesterdayPosition;
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    public void setTodayPosition(int todayPosition) {
        this.todayPosition = todayPosition;
    }

    public int getYesterdayClosePosition() {
        return yesterdayClosePosition;
    }

    public void setYesterdayClosePosition(int yesterdayClosePosition) {
        this.yesterdayClosePosition = yesterdayClosePosition;
    }

    public int getTodayClosePosition() {
        return todayClosePosition;
    }

    public void setTodayClosePosition(int todayClosePosition) {
        this.todayClosePosition = todayClosePosition;
    }

    public double getAverageOpenPrice() {
        return averageOpenPrice;
    }

    public void setAverageOpenPrice(double averageOpenPrice) {
        this.averageOpenPrice = averageOpenPrice;
    }

    public double getAveragePositionPrice() {
        return averagePositionPrice;
    }

    public void setAveragePositionPrice(double averagePositionPrice) {
        this.averagePositionPrice = averagePositionPrice;
    }

    public double getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(double newestPrice) {
        this.newestPrice = newestPrice;
    }

    public double getProfitAndLoss() {
        return profitAndLoss;
    }

    public void setProfitAndLoss(double profitAndLoss) {
        this.profitAndLoss = profitAndLoss;
    }

    @Override
    public String toString() {
        // new String(contractID) decodes with the platform default charset and requires contractID
        // to be set; a null array throws NullPointerException here. The String fields,
        // s_contractID, contract and savePointLaterCount do not appear in the output.
        return "TradeSerPositionPushInfo{" +
                "contractID=" + new String(contractID) +
                ", side=" + Side +
                ", hedgeFlag=" + HedgeFlag +
                ", yesterdayPosition=" + yesterdayPosition +
                ", todayPosition=" + todayPosition +
                ", yesterdayClosePosition=" + yesterdayClosePosition +
                ", todayClosePosition=" + todayClosePosition +
                ", averageOpenPrice=" + averageOpenPrice +
                ", averagePositionPrice=" + averagePositionPrice +
                ", newestPrice=" + newestPrice +
                ", profitAndLoss=" + profitAndLoss +
                '}';
    }

    public String getS_profitAndLoss() {
        return s_profitAndLoss;
    }

    public void setS_profitAndLoss(String s_profitAndLoss) {
        this.s_profitAndLoss = s_profitAndLoss;
    }

    public String getS_contractID() {
        return s_contractID;
    }

    public void setS_contractID(String s_contractID) {
        this.s_contractID = s_contractID;
    }

    public int getSavePointLaterCount() {
        return savePointLaterCount;
    }

    public void setSavePointLaterCount(int savePointLaterCount) {
        this.savePointLaterCount = savePointLaterCount;
    }

    public String getS_openAveragePrice() {
        return s_openAveragePrice;
    }

    public void setS_openAveragePrice(String s_openAveragePrice) {
        this.s_openAveragePrice = s_openAveragePrice;
    }

    public String getS_newestPrice() {
        return s_newestPrice;
    }

    public void setS_newestPrice(String s_newestPrice) {
        this.s_newestPrice = s_newestPrice;
    }

    public String getS_holdAveragePrice() {
        return s_holdAveragePrice;
    }

    public void setS_holdAveragePrice(String s_holdAveragePrice) {
        this.s_holdAveragePrice = s_holdAveragePrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order: contract bytes, contract String, nested contract, two flags, four
        // int positions, four doubles, the counter, then four display Strings. The constructor
        // below reads exactly this sequence.
        dest.writeByteArray(contractID);
        dest.writeString(s_contractID);
        // writeParcelable records the class name before the contract's own data, and a null
        // contract is written as a null marker that reads back as null.
        dest.writeParcelable(contract, flags);
        dest.writeByte(Side);
        dest.writeByte(HedgeFlag);
        dest.writeInt(yesterdayPosition);
        dest.writeInt(todayPosition);
        dest.writeInt(yesterdayClosePosition);
        dest.writeInt(todayClosePosition);
        dest.writeDouble(averageOpenPrice);
        dest.writeDouble(averagePositionPrice);
        dest.writeDouble(newestPrice);
        dest.writeDouble(profitAndLoss);
        dest.writeInt(savePointLaterCount);
        dest.writeString(s_openAveragePrice);
        dest.writeString(s_holdAveragePrice);
        dest.writeString(s_newestPrice);
        dest.writeString(s_profitAndLoss);
    }

    protected TradeSerPositionPushInfo(Parcel in) {
        contractID = in.createByteArray();
        s_contractID = in.readString();
        // Reads back what writeParcelable stored above, using Contract's class loader to resolve
        // the recorded class name.
        contract = in.readParcelable(Contract.class.getClassLoader());
        Side = in.readByte();
        HedgeFlag = in.readByte();
        // The four position counts and four doubles come back in write order; reading a double
        // where an int was written would shift every later field.
        yesterdayPosition = in.readInt();
        todayPosition = in.readInt();
        yesterdayClosePosition = in.readInt();
        todayClosePosition = in.readInt();
        averageOpenPrice = in.readDouble();
        averagePositionPrice = in.readDouble();
        newestPrice = in.readDouble();
        profitAndLoss = in.readDouble();
        // Must sit between the doubles and the Strings, where writeToParcel placed it.
        savePointLaterCount = in.readInt();
        s_openAveragePrice = in.readString();
        s_holdAveragePrice = in.readString();
        s_newestPrice = in.readString();
        s_profitAndLoss = in.readString();
    }

    /**
     * Found by name during unparceling; newArray returns an array of nulls of the given size.
     */
    public static final Creator<TradeSerPositionPushInfo> CREATOR = new Creator<TradeSerPositionPushInfo>() {
        @Override
        public TradeSerPositionPushInfo createFromParcel(Parcel in) {
            return new TradeSerPositionPushInfo(in);
        }

        @Override
        public TradeSerPositionPushInfo[] newArray(int size) {
            return new TradeSerPositionPushInfo[size];
        }
    };
}
