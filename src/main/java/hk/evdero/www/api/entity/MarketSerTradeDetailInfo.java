/*
 * Carries one pushed trade-detail record for a contract (time, latest price, traded volume,
 * position change and a one-byte trade flag) through plain getters and setters, with no
 * serialization of its own. The contract ID is kept as raw bytes, and setContractID stores the
 * caller's array itself, so later writes to that array show through getContractID.
 */
package hk.evdero.www.api.entity;

/**
 * 成交明细信息推送
 */
public class MarketSerTradeDetailInfo {
    private byte[] contractID; //合约ID
    private long time; //时间
    private double newestPrice; //最新价
    private int addPosition; //持仓增加量
    private int volume; //成交量
    private byte flag; //成交标识
    private boolean isAlive = false; //存活标志

    public byte[] getContractID() {
        return contractID;
    }

    public void setContractID(byte[] contractID) {
        this.contractID = contractID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(double newestPrice) {
        this.newestPrice = newestPrice;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getAddPosition() {
        return addPosition;
    }

    public void setAddPosition(int addPosition) {
        this.addPosition = addPosition;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public boolean isAlive() {
        return isAlive;
    }
}
