/*
 * Carries one contract entry from the market server as raw byte arrays for exchange, product,
 * contract ID, name and tag, plus an isAlive flag, and is what
 * MarketServerApiCallback.onResContracts receives. The bytes are stored as given and never turned
 * into Strings here.
 */
package hk.evdero.www.api.entity;

/**
 * Market server API Contract information response c ++ structure
 * Encapsulation
 *
 */
public class MarketSerContractInfo {

    private byte[] exchangeID;
    private byte[] productID;
    private byte[] contractID;
    private byte[] contractName;
    private byte[] tag;


    /**
     * Defaults to false; only setIsAlive changes it.
     */
    private boolean isAlive = false;

    public boolean isAlive() {
        return isAlive;
    }

    public byte[] getContractID() {
        return contractID;
    }

    /**
     * Keeps the caller's array reference, so changing that array afterwards changes this object
     * too.
     */
    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public byte[] getContractName() {
        return contractName;
    }

    public void setContractName(byte[] contractName) {
        this.contractName = contractName;
    }

    public byte[] getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(byte[] exchangeID) {
        this.exchangeID = exchangeID;
    }

    public byte[] getProductID() {
        return productID;
    }

    public void setProductID(byte[] productID) {
        this.productID = productID;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
