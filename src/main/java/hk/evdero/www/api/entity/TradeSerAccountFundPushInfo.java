/*
 * Holds one account's fund figures as eleven doubles and makes them an Android Parcelable so they
 * can be passed between components. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two lists
 * must stay aligned because a Parcel carries no field names: a swapped or missing entry would
 * shift every later value into the wrong field. The no-argument constructor leaves every amount at
 * 0.0, and the setters fill the amounts in one at a time.
 */
package hk.evdero.www.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资金推送结构体
 */
public class TradeSerAccountFundPushInfo implements Parcelable {
    private double preBanlance; //上日结存
    private double deposit; //入金
    private double withdraw; //出金
    private double closeProfit; //平仓盈亏
    private double positionProfit; //持仓盈亏
    private double commission; //手续费
    private double frozenCommission; //冻结手续费
    private double currMargin; //占用保证金
    private double frozenMargin; //冻结保证金
    private double fundsAvailable; //可用资金
    private double credit; //信用额度

    /**
     * Creates an empty record with every amount at 0.0, to be filled through the setters.
     */
    public TradeSerAccountFundPushInfo() {
    }

    public double getPreBanlance() {
        return preBanlance;
    }

    public void setPreBanlance(double preBanlance) {
        this.preBanlance = preBanlance;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(double withdraw) {
        this.withdraw = withdraw;
    }

    public double getCloseProfit() {
        return closeProfit;
    }

    public void setCloseProfit(double closeProfit) {
        this.closeProfit = closeProfit;
    }

    public double getPositionProfit() {
        return positionProfit;
    }

    public void setPositionProfit(double positionProfit) {
        this.positionProfit = positionProfit;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getFrozenCommission() {
        return frozenCommission;
    }

    public void setFrozenCommission(double frozenCommission) {
        this.frozenCommission = frozenCommission;
    }

    public double getCurrMargin() {
        return currMargin;
    }

    public void setCurrMargin(double currMargin) {
        this.currMargin = currMargin;
    }

    public double getFrozenMargin() {
        return frozenMargin;
    }

    public void setFrozenMargin(double frozenMargin) {
        this.frozenMargin = frozenMargin;
    }

    public double getFundsAvailable() {
        return fundsAvailable;
    }

    public void setFundsAvailable(double fundsAvailable) {
        this.fundsAvailable = fundsAvailable;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds only doubles and no file descriptors, so no
        // CONTENTS_FILE_DESCRIPTOR flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven values go out in field order. A new field must be added both here and at the
        // same position in the Parcel constructor, or reading will misalign.
        dest.writeDouble(preBanlance);
        dest.writeDouble(deposit);
        dest.writeDouble(withdraw);
        dest.writeDouble(closeProfit);
        dest.writeDouble(positionProfit);
        dest.writeDouble(commission);
        dest.writeDouble(frozenCommission);
        dest.writeDouble(currMargin);
        dest.writeDouble(frozenMargin);
        dest.writeDouble(fundsAvailable);
        dest.writeDouble(credit);
    }

    /**
     * Rebuilds a record by reading the doubles in exactly the order writeToParcel wrote them. It
     * is protected, so outside code goes through CREATOR.
     */
    protected TradeSerAccountFundPushInfo(Parcel in) {
        preBanlance = in.readDouble();
        deposit = in.readDouble();
        withdraw = in.readDouble();
        closeProfit = in.readDouble();
        positionProfit = in.readDouble();
        commission = in.readDouble();
        frozenCommission = in.readDouble();
        currMargin = in.readDouble();
        frozenMargin = in.readDouble();
        fundsAvailable = in.readDouble();
        credit = in.readDouble();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild single records and
     * arrays of them from a Parcel.
     */
    public static final Creator<TradeSerAccountFundPushInfo> CREATOR = new Creator<TradeSerAccountFundPushInfo>() {
        @Override
        public TradeSerAccountFundPushInfo createFromParcel(Parcel in) {
            return new TradeSerAccountFundPushInfo(in);
        }

        @Override
        public TradeSerAccountFundPushInfo[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new TradeSerAccountFundPushInfo[size];
        }
    };
}
