/*
 * Declares JNI entry points for the trading service, backed by the native library kntdapi. They
 * cover login, account, position and order subscriptions, order placement and cancellation,
 * stop-profit/loss and condition orders, password change and statements. Most requests carry an
 * int nRequestID, and order-related calls hand whole entity objects to native code. A Java-side
 * callback reference is also kept through setCallback and getCallback.
 */
package hk.evdero.www.api;

import hk.evdero.www.api.callback.TradeServerApiCallback;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;

public class TradeServerNdkApi {
    /**
     * Set only through setCallback. Nothing in this class passes it to init, so callers supply the
     * callback to init themselves.
     */
    private TradeServerApiCallback callback;

    static {
        // Runs once when the class is first initialized; if the library cannot be found, loading
        // throws UnsatisfiedLinkError.
        System.loadLibrary("kntdapi");
    }

    public void setCallback(TradeServerApiCallback callback) {
        this.callback = callback;
    }

    public TradeServerApiCallback getCallback() {
        return callback;
    }


    public native boolean init(TradeServerApiCallback apiCallback);

    public native void connect();

    public native void disconnect();

    public native void host(byte[] addr, int port);

    /**
     * Account ID, encrypted password and server type are all passed as raw byte arrays.
     */
    public native void login(byte[] accountID, byte[] pwdEnc, byte[] serverType);

    public native void loginV2(byte[] accountID, byte[] pwdEnc, byte[] macID, byte[] mocID2);

    public native void setDeviceID(byte[] deviceID);

    public native void qryHistoryOrder(int nRequestID);

    public native void subAccountFund(int nRequestID);

    public native void unsubAccountFund(int nRequestID);

    public native void reqDelegation(int nRequestID);

    public native void reqUnSubDelegation(int nRequestID);

    public native void subPositions(int nRequestID);

    public native void unsubPositions(int nRequestID);

    public native void reqTradeDetail(int nRequestID);

    public native void subTradeDetail(int nRequestID);

    public native void unsubTradeDetail(int nRequestID);

    /**
     * Adding and deleting both take the full stop-profit/loss entity rather than an ID.
     */
    public native void AddStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo, int nRequestID); //添加止盈

    public native void DelStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo, int nRequestID); //删除止盈

    public native void QryStopProfitLoss(int nRequestID); //查询止盈

    public native void QryStopProfitLossLog(int nRequestID);//查询止盈日志

    public native void reqPlaceOrder(TradeSerPlaceOrderInfo placeOrderInfo, int nRequestID);

    /**
     * Cancellation identifies the order by both the local order ID and the system order ID.
     */
    public native void reqCancelOrder(int nOrderID, int nSysOrderID, int nRequestID); //撤单

    public native void reqQryHisConditionOrder(int nRequestID);

    public native void reqAddConditionOrder(TradeSerConditionOrderInfo placeConditionInfo, int nRequestID);

    public native void reqDeleteConditionOrder(int nOrderID, int nRequestID);

    /**
     * Modification takes the target order ID plus a full replacement condition-order entity.
     */
    public native void reqModConditionOrder(int nOrderID, TradeSerConditionOrderInfo placeConditionInfo, int nRequestID);

    public native void reqModifyPassword(byte[] oldPassword, byte[] newPassword);

    public native void queryContractValidOpenVolume(byte[] contractID, short orderType);

    public native void queryStatements(long Date, int nRequestID);

    public native void queryStatementsCfmData(int nRequestID);

    public native void confirmStatements(long Date, int nRequestID);
}
