/*
 * Holds one tradable contract's identifiers and display settings and lets Android pass it between
 * components as a Parcelable. The CREATOR rebuilds an instance through the Parcel constructor,
 * which must read fields in exactly the order writeToParcel writes them. Two contracts are equal
 * when their contractID values match, and hashCode hashes that same field, so instances behave
 * consistently as keys in hash maps and sets.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contract entity <br/>
 *
 */
public class Contract implements Parcelable {

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray
     * to make a typed array of the requested size.
     */
    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel in) {
            return new Contract(in);
        }

        @Override
        public Contract[] newArray(int size) {
            return new Contract[size];
        }
    };
    /**
     * Contract codes
     */
    private String contractID;
    /**
     * Contract name
     */
    private String contractName;
    /**
     * Product code
     */
    private String productID;
    /**
     * Exchange ID
     */
    private String exchangeID;

    /**
     * Minimum transaction unit
     */
    private double minPriceTicker = 0.1;

    /**
     * Such contracts are open
     */
    private boolean isCollocation = false;

    private String tag;

    /**
     * Leaves every String field null, minPriceTicker at 0.1 and isCollocation false until setters
     * fill them.
     */
    public Contract() {
    }

    /**
     * Reads in write order: four Strings, the tick double, one byte for isCollocation, then tag.
     * Any shift in this order makes every later field read the wrong bytes.
     */
    protected Contract(Parcel in) {
        contractID = in.readString();
        contractName = in.readString();
        productID = in.readString();
        exchangeID = in.readString();
        minPriceTicker = in.readDouble();
        // Any nonzero byte is read as true, matching the 1 or 0 that writeToParcel writes.
        isCollocation = (in.readByte() != 0);
        tag = in.readString();
    }

    /**
     * Leaves minPriceTicker at its 0.1 default, isCollocation false and tag null.
     */
    public Contract(String contractID, String contractName, String productID, String exchangeID) {
        this.contractID = contractID;
        this.contractName = contractName;
        this.productID = productID;
        this.exchangeID = exchangeID;
    }

    public Contract(String contractID, String contractName, String productID, String exchangeID, boolean isCollocation) {
        this.contractID = contractID;
        this.contractName = contractName;
        this.productID = productID;
        this.exchangeID = exchangeID;
        this.isCollocation = isCollocation;
    }

    public String getContractID() {
        return contractID;
    }

    public void setContractID(String contractID) {
        this.contractID = contractID;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(String exchangeID) {
        this.exchangeID = exchangeID;
    }

    @Override
    public String toString() {
        // Leaves out minPriceTicker, isCollocation and tag, so two contracts can print alike while
        // differing in those fields.
        return "Contract{" +
                "contractID='" + contractID + '\'' +
                ", contractName='" + contractName + '\'' +
                ", productID='" + productID + '\'' +
                ", exchangeID='" + exchangeID + '\'' +
                '}';

    }

    /**
     * Contract equals if contractId contractId equals , it will return true
     */
    @Override
    public boolean equals(Object object) {
        // Only contractID is compared; name, product, exchange, tick and tag are ignored, so a
        // contract with ID "X" equals any other contract with ID "X" whatever its other fields.
        if (object instanceof Contract) {
            Contract ins = (Contract) object;
            return ins.getContractID().equals(getContractID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null contractID hashes to 0; otherwise the String hash is used, so equal IDs always
        // land in the same bucket.
        return contractID == null ? 0 : contractID.hashCode();
    }

    public double getMinPriceTicker() {
        return minPriceTicker;
    }

    public void setMinPriceTicker(double minPriceTicker) {
        this.minPriceTicker = minPriceTicker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contractID);
        dest.writeString(contractName);
        dest.writeString(productID);
        dest.writeString(exchangeID);
        dest.writeDouble(minPriceTicker);
        // Encodes the flag as byte 1 for true and 0 for false, which the Parcel constructor reads
        // back.
        dest.writeByte((byte) (isCollocation ? 1 : 0));
        dest.writeString(tag);
    }

    public boolean isCollocation() {
        return isCollocation;
    }

    public void setIsCollocation(boolean isCollocation) {
        this.isCollocation = isCollocation;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }
}
