/*
 * Holds one pushed market quote for a contract, the object MarketServerApiCallback.onRtnMarketData
 * delivers, and lets Android copy it between components as a Parcelable. Identifiers exist twice,
 * as byte arrays and as Strings, and six further String fields hold text forms of prices; only the
 * String identifiers and the numeric fields go into a Parcel. The Parcel constructor and
 * writeToParcel must list those values in the same order and with the same types, or every later
 * field is read from the wrong bytes. toString prints the arrays element by element and skips the
 * six text price fields.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class MarketSerDataPushInfo implements Parcelable {
    /**
     * Exchange ID
     */
    private byte[] exchangeID;
    /**
     * Contract code
     */
    private byte[] contractID;

    /**
     * Set through their own setters and not derived from the byte arrays above; these Strings, not
     * the arrays, are what writeToParcel saves.
     */
    private String s_exchangeID;
    private String s_contractID;

    /**
     * update time
     */
    private long updateTime;
    /**
     * Latest Price
     */
    private double newestPrice;

    /**
     * Previous settlement price
     */
    private double preSettlementPrice;
    /**
     * Yesterday's closing price
     */
    private double preClosePrice;
    /**
     * pre-position
     */
    private double preHoldPositionVolume;
    /**
     * Opening price
     */
    private double openPrice;
    /**
     * Account price
     */
    private double statementPrice;
    /**
     * Highest price
     */
    private double highestPrice;
    /**
     * Lowest price
     */
    private double lowestPrice;
    /**
     * Average price
     */
    private double averagePrice;
    /**
     * Turnover
     */
    private int dealVolume;
    /**
     * Open interest
     */
    private int holdPositionVolume;
    /**
     * Upper Limit
     */
    private double upperLimitPrice;
    /**
     * Floor price
     */
    private double lowerLimitPrice;
    /**
     * The strongest demand
     */
    private int bidVolume;
    /**
     * Best Bid
     */
    private double bidPrice;
    /**
     * The number of strongest supply
     */
    private int askVolume;
    /**
     * Best price supply
     */
    private double askPrice;

    /**
     * Sent as the last int in the Parcel, after askPrice.
     */
    private int storageMinus;


    /**
     * These six Strings are never written to a Parcel, so a copy rebuilt through CREATOR has them
     * all null.
     */
    private String s_newestPrice;
    private String s_upDown;
    private String s_bidPrice;
    private String s_askPrice;
    private String s_upLimit;
    private String s_downLimit;

    /**
     * Reads 21 values in the exact order writeToParcel writes them: two Strings, one long, then
     * doubles and ints interleaved as declared. The exchangeID and contractID arrays are not in
     * the Parcel, so they come back null.
     */
    protected MarketSerDataPushInfo(Parcel in) {
        s_exchangeID = in.readString();
        s_contractID = in.readString();
        updateTime = in.readLong();
        newestPrice = in.readDouble();
        preSettlementPrice = in.readDouble();
        preClosePrice = in.readDouble();
        // Read as a double even though the other volume fields are ints; writeToParcel uses
        // writeDouble here too, so the two sides agree.
        preHoldPositionVolume = in.readDouble();
        openPrice = in.readDouble();
        statementPrice = in.readDouble();
        highestPrice = in.readDouble();
        lowestPrice = in.readDouble();
        averagePrice = in.readDouble();
        // dealVolume and holdPositionVolume are ints, so the read switches from readDouble to
        // readInt here to stay in step with the writer.
        dealVolume = in.readInt();
        holdPositionVolume = in.readInt();
        upperLimitPrice = in.readDouble();
        lowerLimitPrice = in.readDouble();
        bidVolume = in.readInt();
        bidPrice = in.readDouble();
        askVolume = in.readInt();
        askPrice = in.readDouble();
        // Last value read; a value added to writeToParcel must also be read here, in the same
        // position.
        storageMinus = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a quote from a Parcel and newArray to make a typed
     * array of the requested size.
     */
    public static final Creator<MarketSerDataPushInfo> CREATOR = new Creator<MarketSerDataPushInfo>() {
        @Override
        public MarketSerDataPushInfo createFromParcel(Parcel in) {
            return new MarketSerDataPushInfo(in);
        }

        @Override
        public MarketSerDataPushInfo[] newArray(int size) {
            return new MarketSerDataPushInfo[size];
        }
    };


    /**
     * Leaves all numbers at 0 and all arrays and Strings null until setters fill them.
     */
    public MarketSerDataPushInfo() {

    }

    public byte[] getExchangeID() {
        return exchangeID;
    }

    /**
     * Stores the given array reference without copying, and does not update s_exchangeID.
     */
    public void setExchangeID(byte[] exchangeID) {
        this.exchangeID = exchangeID;
    }

    public byte[] getContractID() {
        return contractID;
    }

    /**
     * Same as setExchangeID: s_contractID is left unchanged.
     */
    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public double getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(double newestPrice) {
        this.newestPrice = newestPrice;
    }

    public double getPreSettlementPrice() {
        return preSettlementPrice;
    }

    public void setPreSettlementPrice(double preSettlementPrice) {
        this.preSettlementPrice = preSettlementPrice;
    }

    public double getPreClosePrice() {
        return preClosePrice;
    }

    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public double getPreHoldPositionVolume() {
        return preHoldPositionVolume;
    }

    public void setPreHoldPositionVolume(double preHoldPositionVolume) {
        this.preHoldPositionVolume = preHoldPositionVolume;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getStatementPrice() {
        return statementPrice;
    }

    public void setStatementPrice(double statementPrice) {
        this.statementPrice = statementPrice;
    }

    public double getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(double highestPrice) {
        this.highestPrice = highestPrice;
    }

    public double getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(double lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public int getDealVolume() {
        return dealVolume;
    }

    /**
     * Stored as an int, so a volume above Integer.MAX_VALUE cannot be held.
     */
    public void setDealVolume(int dealVolume) {
        this.dealVolume = dealVolume;
    }

    public int getHoldPositionVolume() {
        return holdPositionVolume;
    }

    public void setHoldPositionVolume(int holdPositionVolume) {
        this.holdPositionVolume = holdPositionVolume;
    }

    public double getUpperLimitPrice() {
        return upperLimitPrice;
    }

    public void setUpperLimitPrice(double upperLimitPrice) {
        this.upperLimitPrice = upperLimitPrice;
    }

    public double getLowerLimitPrice() {
        return lowerLimitPrice;
    }

    public void setLowerLimitPrice(double lowerLimitPrice) {
        this.lowerLimitPrice = lowerLimitPrice;
    }

    public int getBidVolume() {
        return bidVolume;
    }

    public void setBidVolume(int bidVolume) {
        this.bidVolume = bidVolume;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public int getAskVolume() {
        return askVolume;
    }

    public void setAskVolume(int askVolume) {
        this.askVolume = askVolume;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    /**
     * String form of the exchange ID; unlike the array, it survives a Parcel round trip.
     */
    public String getS_exchangeID() {
        return s_exchangeID;
    }

    public void setS_exchangeID(String s_exchangeID) {
        this.s_exchangeID = s_exchangeID;
    }

    public String getS_contractID() {
        return s_contractID;
    }

    public void setS_contractID(String s_contractID) {
        this.s_contractID = s_contractID;
    }

    public int getStorageMinus() {
        return storageMinus;
    }

    public void setStorageMinus(int storageMinus) {
        this.storageMinus = storageMinus;
    }


    /**
     * Not parceled, so this returns null on a copy made through CREATOR unless it is set again.
     */
    public String getS_newestPrice() {
        return s_newestPrice;
    }

    public void setS_newestPrice(String s_newestPrice) {
        this.s_newestPrice = s_newestPrice;
    }

    public String getS_upDown() {
        return s_upDown;
    }

    public void setS_upDown(String s_upDown) {
        this.s_upDown = s_upDown;
    }

    public String getS_bidPrice() {
        return s_bidPrice;
    }

    public void setS_bidPrice(String s_bidPrice) {
        this.s_bidPrice = s_bidPrice;
    }

    public String getS_askPrice() {
        return s_askPrice;
    }

    public void setS_askPrice(String s_askPrice) {
        this.s_askPrice = s_askPrice;
    }

    public String getS_upLimit() {
        return s_upLimit;
    }

    public void setS_upLimit(String s_upLimit) {
        this.s_upLimit = s_upLimit;
    }

    public String getS_downLimit() {
        return s_downLimit;
    }

    public void setS_downLimit(String s_downLimit) {
        this.s_downLimit = s_downLimit;
    }

    /**
     * Returns 0 because the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same 21 values the Parcel constructor reads, in the same order; the byte arrays
     * and the six text price fields are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(s_exchangeID);
        dest.writeString(s_contractID);
        dest.writeLong(updateTime);
        dest.writeDouble(newestPrice);
        dest.writeDouble(preSettlementPrice);
        dest.writeDouble(preClosePrice);
        // Written as a double to match readDouble in the constructor, though the field holds a
        // volume.
        dest.writeDouble(preHoldPositionVolume);
        dest.writeDouble(openPrice);
        dest.writeDouble(statementPrice);
        dest.writeDouble(highestPrice);
        dest.writeDouble(lowestPrice);
        dest.writeDouble(averagePrice);
        // Ints again for the two volumes, placed between averagePrice and upperLimitPrice just as
        // the reader expects.
        dest.writeInt(dealVolume);
        dest.writeInt(holdPositionVolume);
        dest.writeDouble(upperLimitPrice);
        dest.writeDouble(lowerLimitPrice);
        dest.writeInt(bidVolume);
        dest.writeDouble(bidPrice);
        dest.writeInt(askVolume);
        dest.writeDouble(askPrice);
        dest.writeInt(storageMinus);
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte, for example [65, 66] for a two-byte array, and prints
        // null for a missing array.
        return "MarketSerDataPushInfo{" +
                "exchangeID=" + Arrays.toString(exchangeID) +
                ", contractID=" + Arrays.toString(contractID) +
                ", s_exchangeID='" + s_exchangeID + '\'' +
                ", s_contractID='" + s_contractID + '\'' +
                ", updateTime=" + updateTime +
                ", newestPrice=" + newestPrice +
                ", preSettlementPrice=" + preSettlementPrice +
                ", preClosePrice=" + preClosePrice +
                ", preHoldPositionVolume=" + preHoldPositionVolume +
                ", openPrice=" + openPrice +
                ", statementPrice=" + statementPrice +
                ", highestPrice=" + highestPrice +
                ", lowestPrice=" + lowestPrice +
                ", averagePrice=" + averagePrice +
                ", dealVolume=" + dealVolume +
                ", holdPositionVolume=" + holdPositionVolume +
                ", upperLimitPrice=" + upperLimitPrice +
                ", lowerLimitPrice=" + lowerLimitPrice +
                ", bidVolume=" + bidVolume +
                ", bidPrice=" + bidPrice +
                ", askVolume=" + askVolume +
                ", askPrice=" + askPrice +
                ", storageMinus=" + storageMinus +
                '}';
    }
}
