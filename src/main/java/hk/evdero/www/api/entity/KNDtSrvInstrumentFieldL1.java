/*
 * Carries one L1 instrument record as raw byte arrays for exchange, product, instrument code, tag
 * and name, plus an isAlive flag; it is the type MarketServerApiCallback.onRspInstrumentL1
 * delivers. Setters keep the array reference they receive rather than copying it.
 */
package hk.evdero.www.api.entity;

public class KNDtSrvInstrumentFieldL1 {
    private byte[] exchangeCode;
    private byte[] productCode;
    private byte[] instrumentCode;//Contract code
    private byte[] tag;
    private byte[] instrumentName;


    /**
     * Starts false, so a record stays not alive until setIsAlive(true) is called.
     */
    private boolean isAlive = false;

    public byte[] getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(byte[] exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public byte[] getProductCode() {
        return productCode;
    }

    public void setProductCode(byte[] productCode) {
        this.productCode = productCode;
    }

    public byte[] getInstrumentCode() {
        return instrumentCode;
    }

    public void setInstrumentCode(byte[] instrumentCode) {
        this.instrumentCode = instrumentCode;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public byte[] getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(byte[] instrumentName) {
        this.instrumentName = instrumentName;
    }


    public boolean isAlive() {
        return isAlive;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
}
