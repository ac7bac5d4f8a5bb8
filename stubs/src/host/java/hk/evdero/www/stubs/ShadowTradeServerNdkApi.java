package hk.evdero.www.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

import hk.evdero.www.api.TradeServerNdkApi;
import hk.evdero.www.api.callback.TradeServerApiCallback;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;

/**
 * Stands in for the native library kntdapi behind TradeServerNdkApi: reaches the trade server at the
 * host given by host() over TCP. onConnect(0) says connected, onConnect(-1) that the host did not
 * answer (tried again every 3 s until disconnect()), onDisConnect() that a connection ended. Requests
 * go out with the arguments in the places the app puts them (passwords as given); the answers and
 * pushes arrive on the reader thread through the callback given to init().
 */
@Implements(TradeServerNdkApi.class)
public class ShadowTradeServerNdkApi {
    private TradeServerApiCallback callback;
    private final Link link = new Link() {
        @Override
        void opened(String address, int port) {
            callback.onConnect(0);
        }

        @Override
        void failed() {
            callback.onConnect(-1);
        }

        @Override
        void closed() {
            callback.onDisConnect();
        }
    };

    private void send(String op, Object entity, Object... kv) {
        Map<String, String> fields = Link.fields(entity);
        for (int i = 0; i + 1 < kv.length; i += 2)
            fields.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        link.send(op, fields);
    }

    @Implementation
    protected boolean init(TradeServerApiCallback apiCallback) {
        callback = apiCallback;
        link.receiver = apiCallback;
        return true;
    }

    @Implementation
    protected void connect() {
        link.connect();
    }

    @Implementation
    protected void disconnect() {
        link.disconnect();
    }

    @Implementation
    protected void host(byte[] addr, int port) {
        link.host(new String(addr), port);
    }

    @Implementation
    protected void login(byte[] user, byte[] password, byte[] device) {
        link.send("login", "user", Link.text(user), "pwd", Link.text(password), "dev", Link.text(device));
    }

    @Implementation
    protected void loginV2(byte[] user, byte[] password, byte[] code, byte[] device) {
        link.send("loginV2", "user", Link.text(user), "pwd", Link.text(password), "code", Link.text(code), "dev", Link.text(device));
    }

    @Implementation
    protected void setDeviceID(byte[] deviceID) {
        link.send("setDeviceID", "id", Link.text(deviceID));
    }

    @Implementation
    protected void qryHistoryOrder(int reqID) {
        link.send("qryHistoryOrder", "req", reqID);
    }

    @Implementation
    protected void subAccountFund(int reqID) {
        link.send("subAccountFund", "req", reqID);
    }

    @Implementation
    protected void unsubAccountFund(int reqID) {
        link.send("unsubAccountFund", "req", reqID);
    }

    @Implementation
    protected void reqDelegation(int reqID) {
        link.send("reqDelegation", "req", reqID);
    }

    @Implementation
    protected void reqUnSubDelegation(int reqID) {
        link.send("reqUnSubDelegation", "req", reqID);
    }

    @Implementation
    protected void subPositions(int reqID) {
        link.send("subPositions", "req", reqID);
    }

    @Implementation
    protected void reqTradeDetail(int reqID) {
        link.send("reqTradeDetail", "req", reqID);
    }

    @Implementation
    protected void subTradeDetail(int reqID) {
        link.send("subTradeDetail", "req", reqID);
    }

    @Implementation
    protected void unsubTradeDetail(int reqID) {
        link.send("unsubTradeDetail", "req", reqID);
    }

    @Implementation
    protected void AddStopProfitLoss(TradeSerStopProfitLossInfo info, int reqID) {
        send("AddStopProfitLoss", info, "req", reqID);
    }

    @Implementation
    protected void DelStopProfitLoss(TradeSerStopProfitLossInfo info, int reqID) {
        send("DelStopProfitLoss", info, "req", reqID);
    }

    @Implementation
    protected void QryStopProfitLoss(int reqID) {
        link.send("QryStopProfitLoss", "req", reqID);
    }

    @Implementation
    protected void reqPlaceOrder(TradeSerPlaceOrderInfo info, int reqID) {
        send("reqPlaceOrder", info, "req", reqID);
    }

    @Implementation
    protected void reqCancelOrder(int orderID, int sessionID, int reqID) {
        link.send("reqCancelOrder", "orderID", orderID, "sid", sessionID, "req", reqID);
    }

    @Implementation
    protected void reqQryHisConditionOrder(int reqID) {
        link.send("reqQryHisConditionOrder", "req", reqID);
    }

    @Implementation
    protected void reqAddConditionOrder(TradeSerConditionOrderInfo info, int reqID) {
        send("reqAddConditionOrder", info, "req", reqID);
    }

    @Implementation
    protected void reqDeleteConditionOrder(int sessionID, int orderID) {
        link.send("reqDeleteConditionOrder", "sid", sessionID, "orderID", orderID);
    }

    @Implementation
    protected void reqModConditionOrder(int sessionID, TradeSerConditionOrderInfo info, int reqID) {
        send("reqModConditionOrder", info, "sid", sessionID, "req", reqID);
    }

    @Implementation
    protected void reqModifyPassword(byte[] oldPassword, byte[] newPassword) {
        link.send("reqModifyPassword", "old", Link.text(oldPassword), "new", Link.text(newPassword));
    }

    @Implementation
    protected void queryContractValidOpenVolume(byte[] contractID, short hedgeFlag) {
        link.send("queryContractValidOpenVolume", "cid", Link.text(contractID), "hedge", hedgeFlag);
    }

    @Implementation
    protected void queryStatements(long date, int reqID) {
        link.send("queryStatements", "date", date, "req", reqID);
    }

    @Implementation
    protected void queryStatementsCfmData(int reqID) {
        link.send("queryStatementsCfmData", "req", reqID);
    }

    @Implementation
    protected void confirmStatements(long date, int reqID) {
        link.send("confirmStatements", "date", date, "req", reqID);
    }
}
