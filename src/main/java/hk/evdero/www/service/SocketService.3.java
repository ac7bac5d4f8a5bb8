package hk.evdero.www.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import hk.evdero.www.KnApplication;
import hk.evdero.www.activitys.BaseActivity;
import hk.evdero.www.api.LoginServerNdkApi;
import hk.evdero.www.api.MarketServerNdkApi;
import hk.evdero.www.api.TradeServerNdkApi;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.LoginVertificationCallBack;
import hk.evdero.www.observable.AccountFundObservable;
import hk.evdero.www.tools.DeviceUtil;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.LoadDialogBuilder;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Owns the native login, market and trade server APIs. As a background-change callback, it drops
 * the market and trade connections when the app goes to the background and re-creates them on
 * return.
 */
public class SocketService extends Service implements KnApplication.SysBackgroundChangeCallback{

    private AccountFundObservable accountFundObservable;
    private AlertDialog connectLoginServerDialog;
    private AlertDialog connectMarketServerDialog;
    private AlertDialog connectTradeServerDialog;
    private ServerInfo curMarketServer;
    /** co:登录服务器地址与端口 */
    private String[] loginServer;
    private SocketServiceHandler serviceHandler;

    /** co:交易服务器连接状态(1:连接中,2:未连接) */
    private int tradeSerConnectStatus = 2;
    private boolean isSelfDisTradeSer;
    private boolean isLogoutDisTradeSer;
    private boolean isSelfDisMarketSer;
    private boolean isSettlementInfoForLogin;


    /** 登录服务器Api */
    private LoginServerNdkApi ndkLoginServerApi;
    /** co:登录服务器Api初始化并连接 */
    public void connectLoginServer(){
        connectLoginServerDialog = LoadDialogBuilder.showDialog(KnApplication.INSTANCE.getCurActivity(), "获取配置信息");
        // Name resolution does network I/O, so it runs off the main thread. An unresolvable host
        // is only logged, and connect is not called.
        new Thread(()->{
            try {
                // loginServer[0] is the host name and loginServer[1] the port as decimal text.
                InetAddress address = InetAddress.getByName(loginServer[0]);
                ndkLoginServerApi.hosts(address.getHostAddress(), Integer.parseInt(loginServer[1]));
                ndkLoginServerApi.connect();
            } catch (UnknownHostException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }).start();
    }

    /** 行情服务器Api */
    private MarketServerNdkApi ndkMarketServerApi;
    /** co:行情服务器Api初始化并连接 */
    public void connectMarketServer(BaseActivity activity){
        if (ndkMarketServerApi != null){
            // Every configured market server is registered before a single connect call.
            for (ServerInfo marketSer : KNConstants.curMarketSers){
                ndkMarketServerApi.host(marketSer.getAddress().getBytes(), marketSer.getPort());
            }
            ndkMarketServerApi.connect();
            connectMarketServerDialog = LoadDialogBuilder.showDialog(activity, "连接行情服务器");
        }
    }

    /** co:交易服务器ip地址 */
    public  String tradeSerAddress;
    private String tradeSerName;
    /** co:交易服务器端口号 */
    public int tradeSerPort;
    private String userName;
    private String password;
    private String tag1;
    private String tag2;
    /** 交易服务器API */
    private TradeServerNdkApi ndkTradeServerApi;
    /** co:交易服务器Api初始化并连接 */
    public void connectTradeServer(BaseActivity activity){
        if(ndkTradeServerApi != null && tradeSerAddress != null){
            connectTradeServerDialog = LoadDialogBuilder.showDialog(activity, "连接交易服务器");
            ndkTradeServerApi.host(tradeSerAddress.getBytes(), tradeSerPort);
            // The host is registered on every call, but connect is issued only from the
            // not-connected state (2). Repeated calls while connecting (1) do not start a second
            // connection.
            if (tradeSerConnectStatus == 2){
                tradeSerConnectStatus = 1;
                ndkTradeServerApi.connect();
            }
        }
    }

    public class SocketServiceBinder extends Binder{
        public SocketService getService(){
            return SocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("service 绑定");
        // Each bind gets a new binder, but all of them return this same service instance.
        return new SocketServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void background2foreground() {
        LogUtils.i("service 后台切前台");
        if (ndkMarketServerApi != null && ndkTradeServerApi != null){
            connectMarketServer(KnApplication.INSTANCE.getCurActivity());
            // Trade reconnection needs the credentials kept by userLogin. After logout they are
            // null, so only the market server reconnects.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
                connectTradeServer(KnApplication.INSTANCE.getCurActivity());
            }
        }
    }

    @Override
    public void foreground2background() {
        LogUtils.i("service 前台切后台");
        if (ndkMarketServerApi != null && ndkTradeServerApi != null){
            // The current account is cleared before both connections are dropped, and only when
            // both APIs exist.
            KNConstants.cur_userAccount = null;
            disConnectMarketSer();
            disConnectTradeSer();
        }
    }

    /** co:获取当前行情服务器 */
    public ServerInfo getCurMarketServer(){
        return curMarketServer;
    }

    /** co:订阅品种合约集合 */
    private HashSet<String> subscribeContractIds;
    /** co:订阅合约 */
    public void subScribeContract(String contractID){
        if(ndkMarketServerApi != null && contractID != null){
            subscribeContractIds.add(contractID);
            // REQUEST_ID is one global counter shared by all requests. It is incremented before
            // each call, so every request carries a fresh ID; as an int it wraps past
            // Integer.MAX_VALUE.
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.subscribeMarketData(contractID.getBytes(), KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅合约 */
    public void unSubScribeContract(String contractID){
        if(ndkMarketServerApi != null && contractID != null){
            subscribeContractIds.remove(contractID);
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.unSubscribeMarketData(contractID.getBytes(), KNConstants.REQUEST_ID);
        }
    }

    /** co:请求历史行情数据 */
    public void reqHistoryMarketData(String contractID, long startTime, long endTime, int requestID){
        if(ndkMarketServerApi != null){
            ndkMarketServerApi.reqHistoryData(contractID.getBytes(), startTime, endTime, requestID);
        }
    }

    /** co:请求蜡烛图数据 */
    public void qryCandlestickData(byte[] contractID, int type, int unit, long startTime, long endTime, int volume, int reqID){
        if (ndkMarketServerApi != null){
            ndkMarketServerApi.qryCandlestickData(contractID, type, unit, startTime, endTime, volume, reqID);
        }
    }

    /** co:订阅蜡烛图数据合约 */
    private HashMap<byte[], Integer> subscribeCandlestickContractIdMaps;
    public void subCandlestickData(byte[] contractID, int period){
        if (ndkMarketServerApi != null){
            subscribeCandlestickContractIdMaps.put(contractID, period);
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.subCandlestickData(contractID, period, KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅蜡烛图数据合约 */
    public void unsubCandlestickData(byte[] contractID, int period){
        if (ndkMarketServerApi != null){
            subscribeCandlestickContractIdMaps.remove(contractID);
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.unsubCandlestickData(contractID, period, KNConstants.REQUEST_ID);
        }
    }


    /** co:保存登录信息并连接交易服务器 */
    public void userLogin(BaseActivity activity, String userName, String mPassword, ServerInfo serverInfo){
        if (ndkTradeServerApi != null){
            // Credentials and server details are kept so the trade connection can be re-made when
            // the app returns to the foreground.
            this.userName = userName;
            password = mPassword;
            tradeSerName  = serverInfo.getName();
            tradeSerAddress = serverInfo.getAddress();
            tradeSerPort = serverInfo.getPort();
            tag1 = serverInfo.getTag1();
            tag2 = serverInfo.getTag2();
            connectTradeServer(activity);
        }
    }

    /** co:用户终端ID */
    private String deviceID;
    public String loginVerifyCode;
    /** co:发送登录请求，已发送返回true */
    public boolean loginVerify(String mLoginVerifyCode, LoginVertificationCallBack vertificationCallBack){
        boolean isLogin = false;
        // userLogin must have stored a user name first. A true result means the request was sent,
        // not that login succeeded.
        if (ndkTradeServerApi != null && !TextUtils.isEmpty(userName)){
            loginVerifyCode = mLoginVerifyCode;
            serviceHandler.loginVertificationCallBack = vertificationCallBack;
            // The device ID is computed once and cached. Each source is tried only when all
            // earlier ones gave an empty value, and the result may still be empty.
            if (this.deviceID == null) {
                DeviceUtil deviceUtil = new DeviceUtil(KnApplication.INSTANCE.getCurActivity());
                this.deviceID = deviceUtil.getPesudoUniqueID();
                if (TextUtils.isEmpty(this.deviceID)) {
                    this.deviceID = deviceUtil.getAndroidID();
                    if (TextUtils.isEmpty(this.deviceID)) {
                        this.deviceID = deviceUtil.getUniqueID();
                        if (TextUtils.isEmpty(this.deviceID)) {
                            this.deviceID = deviceUtil.getIMEI();
                            if (TextUtils.isEmpty(this.deviceID)) {
                                this.deviceID = deviceUtil.getBTMACAddress();
                                if (TextUtils.isEmpty(this.deviceID)) {
                                    this.deviceID = deviceUtil.getWLANMACAddress();
                                }
                            }
                        }
                    }
                }
            }
            // A null verify code is sent as an empty byte array. The device ID goes out with the
            // "Android DeviceID:" prefix.
            ndkTradeServerApi.loginV2(userName.getBytes(),password.getBytes(),loginVerifyCode == null ? "".getBytes(): loginVerifyCode.getBytes(),("Android DeviceID:" + deviceID).getBytes());
            // Message 1000 reaches serviceHandler 20 * 1000 ms = 20 s after the login request is
            // sent.
            serviceHandler.sendEmptyMessageDelayed(1000, 20*1000);
            isLogin =  true;
        }
        return isLogin;
    }

    /** co:移除登陆回调接口 */
    public void removeLoginVertificationCallBack(){
        // Clears the callback that loginVerify set on serviceHandler.
        serviceHandler.loginVertificationCallBack = null;
    }

    /** co:断开与交易服务器连接 */
    public void disConnectTradeSer(){
        if (ndkTradeServerApi != null){
            // The flag is set before the status check, so it is raised even when there was no
            // connection to drop.
            isSelfDisTradeSer = true;
            // Only a connecting (1) or zero state is torn down; when the status is already 2
            // nothing is disconnected. The status is set to 2 before the native disconnect starts,
            // so connectTradeServer can then call connect again.
            if (tradeSerConnectStatus == 1 || tradeSerConnectStatus == 0){
                tradeSerConnectStatus = 2;
                // The native disconnect runs on its own thread, so the caller (possibly the UI
                // thread) is not blocked.
                new Thread(()->ndkTradeServerApi.disconnect()).start();
                if (connectTradeServerDialog != null && connectTradeServerDialog.isShowing()) {
                    connectTradeServerDialog.dismiss();
                    connectTradeServerDialog = null;
                }
            }
        }
    }

    /** co:网络断开 */
    public void netWorkInvalid() {
        // The trade connection is dropped before the dialog is shown.
        disConnectTradeSer();
        KNAlertDialog.getInstance().showDialog("网络连接断开:退出登录");
    }

    /**
     * 登出
     */
    public void logout() {
        // A null address turns connectTradeServer into a no-op. Null credentials stop
        // background2foreground from reconnecting the trade server after logout.
        tradeSerAddress = null;
        tradeSerPort = 0;
        userName = null;
        password = null;
        // Set before disConnectTradeSer, so it is already true when the disconnect starts.
        isLogoutDisTradeSer = true;
        KNConstants.contractID_map_Positions.clear();
        disConnectTradeSer();
    }

    /** co:断开与行情服务器连接 */
    public void disConnectMarketSer(){
        if(ndkMarketServerApi != null){
            isSelfDisMarketSer = true;
            // Unlike the trade side there is no status check, and the disconnect runs on the
            // caller's thread.
            ndkMarketServerApi.disconnect();
        }
    }

    /** co:查询结算单的确认状态 */
    public void queryStatementsCfmData() {
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.queryStatementsCfmData(KNConstants.REQUEST_ID);
        }
    }

    /** co:查询结算单 */
    public void queryStatements(long tradeDay){
        if(ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.queryStatements( tradeDay, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询历史结算单 */
    public void queryHisStatements(long tradeDay) {
        if (ndkTradeServerApi != null){
            // Same request as queryStatements, except isSettlementInfoForLogin is cleared first.
            isSettlementInfoForLogin = false;
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.queryStatements(tradeDay, KNConstants.REQUEST_ID);
        }
    }

    /** co:结算单确认 */
    public void confirmStatements(long confirmDay){
        if (ndkTradeServerApi!=null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.confirmStatements(confirmDay, KNConstants.REQUEST_ID);
        }
    }

    /** co:报单，数量为0时不发送 */
    public void placeOrder(TradeSerPlaceOrderInfo placeOrderInfo){
        LogUtils.i("报单操作:id=" + placeOrderInfo.getOrderID() + ",combHedgeFlag="
                + (int) placeOrderInfo.getCombHedgeFlag() + ",volume=" + placeOrderInfo.getVolume());
        // The order is logged even when it is not sent. A volume of 0 or a missing API sends
        // nothing, and a null placeOrderInfo fails at the log line.
        if (ndkTradeServerApi != null && placeOrderInfo.getVolume() != 0){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqPlaceOrder(placeOrderInfo, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询历史委托 */
    public void qryHistoryOrder(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.qryHistoryOrder(KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅委托 */
    public void unsubDelegation(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqUnSubDelegation(KNConstants.REQUEST_ID);
        }
    }

    /** co:撤单 */
    public void cancelOrder(int orderID, int sessionID){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqCancelOrder(orderID, sessionID, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询止盈止损 */
    public void qryStopProfitLoss(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.QryStopProfitLoss(KNConstants.REQUEST_ID);
            LogUtils.i("查询止盈止损");
        }
    }

    /** co:订阅持仓 */
    public void subPositions(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.subPositions(KNConstants.REQUEST_ID);
        }
    }

    /** co:添加条件单 */
    public void addConditionOrder(TradeSerConditionOrderInfo conditionOrderInfo){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqAddConditionOrder(conditionOrderInfo, KNConstants.REQUEST_ID);
        }
    }

    /** co:删除条件单 */
    public void deleteConditionOrder(int orderID, int sessionID){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqDeleteConditionOrder(sessionID, orderID);
        }
    }

    /** co:修改条件单 */
    public void modifyConditionOrder(int sessionID, TradeSerConditionOrderInfo conditionOrderInfo){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqModConditionOrder(sessionID, conditionOrderInfo, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询历史条件单 */
    public void queryHistoryConditionOrder(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqQryHisConditionOrder(KNConstants.REQUEST_ID);
        }
    }

    /** co:订阅资金 */
    public void subAccountFund(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.subAccountFund(KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅资金 */
    public void unSubAccountFund(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.unsubAccountFund(KNConstants.REQUEST_ID);
        }
    }

    /** co:订阅成交明细 */
    public void subTradeDetail(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.subTradeDetail(KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅成交明细 */
    public void unsubTradeDetail(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.unsubTradeDetail(KNConstants.REQUEST_ID);
        }
    }

    /** co:请求历史成交明细 */
    public void reqHisTradeDetail(){
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqTradeDetail(KNConstants.REQUEST_ID);
        }
    }

    /** co:添加资金变动监听 */
    public void addAccountFundListener(AccountFundListener listener){
        // The observable is created on the first listener added.
        if (accountFundObservable == null){
            accountFundObservable = new AccountFundObservable();
        }
        accountFundObservable.addObservers(listener);
    }
}
