package hk.evdero.www.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;

import hk.evdero.www.KnApplication;
import hk.evdero.www.activitys.CloudStopProfitLossActivity;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.LoginVerificationActivity;
import hk.evdero.www.activitys.StopProfitOrLossActivity;
import hk.evdero.www.api.MarketServerNdkApi;
import hk.evdero.www.api.TradeServerNdkApi;
import hk.evdero.www.api.callback.MarketServerApiCallback;
import hk.evdero.www.api.callback.TradeServerApiCallback;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.ConditionOrderStatePushListener;
import hk.evdero.www.interfaces.ContractVliadOpenVoListener;
import hk.evdero.www.interfaces.DelegationListener;
import hk.evdero.www.interfaces.HistoryMarketDataListener;
import hk.evdero.www.interfaces.LoginListener;
import hk.evdero.www.interfaces.LoginVertificationCallBack;
import hk.evdero.www.interfaces.ModifyPasswordCallback;
import hk.evdero.www.interfaces.PositionPushListener;
import hk.evdero.www.interfaces.QrySettleRspListener;
import hk.evdero.www.interfaces.SerNotifyListener;
import hk.evdero.www.interfaces.StopProfitLossListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.observable.AccountFundObservable;
import hk.evdero.www.observable.ConditionOrderStateObservable;
import hk.evdero.www.observable.ContractValidOpenVoObservable;
import hk.evdero.www.observable.HistoryMarketObservable;
import hk.evdero.www.observable.MarketDataPushObservable;
import hk.evdero.www.observable.PositionsPushObservable;
import hk.evdero.www.observable.SerNotifyListenerObservables;
import hk.evdero.www.observable.StopProfitLossObservable;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.ConfirmSettlementDatePop;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the login credentials and the market and trade server APIs, and passes server pushes on to
 * the registered listeners and observables. It also implements the application's background-change
 * callback.
 */
public class SocketService extends Service implements KnApplication.SysBackgroundChangeCallback {
    private String userName;
    private String tradeSerName;
    private String password;
    public String tradeSerAddress;

    private LoginListener loginListener;
    private DelegationListener delegationListener;
    private QrySettleRspListener qrySettleRspListener;
    private ModifyPasswordCallback modifyPasswordCallback;
    private TradeSerTradeDetailPushListener tradeDetailPushListener;
    private ContractValidOpenVoObservable contractValidOpenVoObservable;
    private AccountFundObservable accountFundObservable;
    private SerNotifyListenerObservables serNotifyListenerObservables;
    private PositionsPushObservable positionsPushObservable;
    private ConditionOrderStateObservable conditionOrderStateObservable;
    private StopProfitLossObservable stopProfitLossObservable;

    public MarketDataPushObservable marketDataPushObservable;
    public HistoryMarketObservable historyMarketObservable;

    private AlertDialog connectTradeServerDialog;
    private MarketServerApiCallback marketServerApiCallback;
    private TradeServerApiCallback tradeServerApiCallback;
    private MarketServerNdkApi ndkMarketServerApi;
    private TradeServerNdkApi ndkTradeServerApi;
    private SocketServiceHandler serviceHandler;

    public void removeAccountFundListener(AccountFundListener accountFundListener) {
        accountFundObservable.removeObservers(accountFundListener);
    }

    public void setQrySettleRspListener(QrySettleRspListener qrySettleRspListener) {
        this.qrySettleRspListener = qrySettleRspListener;
    }

    public synchronized void setTradeDetailPushListener(TradeSerTradeDetailPushListener tradeDetailPushListener) {
        this.tradeDetailPushListener = tradeDetailPushListener;
    }

    public synchronized void removeTradeDetailPushListener() {
        tradeDetailPushListener = null;
    }

    public void setModifyPasswordCallback(ModifyPasswordCallback callback) {
        this.modifyPasswordCallback = callback;
    }

    /**
     * The observable is created on first use, so a listener can be set before any history data
     * arrives.
     */
    public synchronized void setHistoryMarketDataListener(HistoryMarketDataListener historyMarketDataListener) {
        if (historyMarketObservable != null) {
            historyMarketObservable.setHistoryMarketDataListener(historyMarketDataListener);
        } else {
            historyMarketObservable = new HistoryMarketObservable();
            historyMarketObservable.setHistoryMarketDataListener(historyMarketDataListener);
        }
    }

    public synchronized void removeHistoryMarketDataListener() {
        if (historyMarketObservable != null) {
            historyMarketObservable.removeHistoryMarketDataListener();
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setDelegationListener(DelegationListener listener) {
        delegationListener = listener;
    }

    public void removeDelegationListener() {
        delegationListener = null;
    }

    /**
     * The observable is created only here, so each matching remove call requires an earlier add.
     * The remove methods use the observable without a null check.
     */
    public void addContractValidOpenVoListener(ContractVliadOpenVoListener contractVliadOpenVoListener) {
        if (null == contractValidOpenVoObservable) {
            contractValidOpenVoObservable = new ContractValidOpenVoObservable();
        }
        contractValidOpenVoObservable.addObserver(contractVliadOpenVoListener);
    }

    public void removeContractValidOpenVoListener(ContractVliadOpenVoListener contractVliadOpenVoListener) {
        contractValidOpenVoObservable.removeObserver(contractVliadOpenVoListener);
    }

    public void addPositionPushListener(PositionPushListener positionPushListener) {
        if (null == positionsPushObservable) {
            positionsPushObservable = new PositionsPushObservable();
        }
        positionsPushObservable.addObserver(positionPushListener);
    }

    public void removePositionPushListener(PositionPushListener positionPushListener) {
        positionsPushObservable.removeObserver(positionPushListener);
    }

    public void addConditionOrderStatePushListener(ConditionOrderStatePushListener listener) {
        if (null == conditionOrderStateObservable) {
            conditionOrderStateObservable = new ConditionOrderStateObservable();
        }
        conditionOrderStateObservable.addObserver(listener);
    }

    public void removeConditionOrderStatePushListener(ConditionOrderStatePushListener listener) {
        conditionOrderStateObservable.removeObserver(listener);
    }


    /**
     * As with the other add methods, removeStopProfitLossListener throws if no listener was ever
     * added.
     */
    public void addStopProfitLossListener(StopProfitLossListener listener) {
        LogUtils.i("添加止盈止损监听");
        if (null == stopProfitLossObservable) {
            stopProfitLossObservable = new StopProfitLossObservable();
        }
        stopProfitLossObservable.addObserver(listener);
    }

    public synchronized void removeStopProfitLossListener(StopProfitLossListener listener) {
        LogUtils.i("移除止盈止损监听");
        stopProfitLossObservable.removeObserver(listener);
    }

    /**
     * This is the only place serNotifyListenerObservables is created. The settlement confirm path
     * calls it without a null check.
     */
    public synchronized void addSerNotifyListener(SerNotifyListener serNotifyListener) {
        if (null == serNotifyListenerObservables) {
            serNotifyListenerObservables = new SerNotifyListenerObservables();
        }
        serNotifyListenerObservables.add(serNotifyListener);
    }

    public synchronized void removeSerNotifyListener(SerNotifyListener serNotifyListener) {
        serNotifyListenerObservables.remove(serNotifyListener);
    }

    public void addStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        if (ndkTradeServerApi != null) {
            // Every request shares the static REQUEST_ID counter, and it is advanced before it is
            // sent. If it is 7, this request goes out with 8.
            KNConstants.REQUEST_ID++;
            ndkTradeServerApi.AddStopProfitLoss(stopProfitLossInfo, KNConstants.REQUEST_ID);
        }
    }

    public void delStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        // When the trade API is null, as it is after onDestroy, this method does nothing.
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID++;
            ndkTradeServerApi.DelStopProfitLoss(stopProfitLossInfo, KNConstants.REQUEST_ID);
        }
    }


    /**
     * Unlike the add and delete calls, this query passes no request id.
     */
    public void qryContractValidOpenVo(byte[] contractID, short insureFlag) {
        if (ndkTradeServerApi != null)
            ndkTradeServerApi.queryContractValidOpenVolume(contractID, insureFlag);

    }

    public void reqModifyPassword(String oldPassword, String newPassword) {
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID++;
            // The strings are encoded with the platform default charset. A null password throws
            // before anything is sent.
            ndkTradeServerApi.reqModifyPassword(oldPassword.getBytes(), newPassword.getBytes());
        }
    }

    /**
     * Detaches all listeners, then drops the API references. After that, the request methods do
     * nothing because of their null checks.
     */
    @Override
    public void onDestroy() {
        LogUtils.i("socketService 销毁");
        if (marketDataPushObservable != null) {
            marketDataPushObservable.removeListeners();
        }
        if (historyMarketObservable != null) {
            historyMarketObservable.removeHistoryMarketDataListener();
        }
        if (stopProfitLossObservable != null) {
            stopProfitLossObservable.removeListeners();
        }
        if (serNotifyListenerObservables != null) {
            serNotifyListenerObservables.removeListeners();
        }
        if (contractValidOpenVoObservable != null) {
            contractValidOpenVoObservable.removeListeners();
        }
        if (positionsPushObservable != null) {
            positionsPushObservable.removeListeners();
        }
        if (conditionOrderStateObservable != null) {
            conditionOrderStateObservable.removeListeners();
        }
        if (accountFundObservable != null) {
            accountFundObservable.removeListeners();
        }
        loginListener = null;
        delegationListener = null;
        tradeDetailPushListener = null;
        qrySettleRspListener = null;
        modifyPasswordCallback = null;
        marketServerApiCallback = null;
        tradeServerApiCallback = null;
        tradeSerAddress = null;
        ndkMarketServerApi = null;
        ndkTradeServerApi = null;
        // A null token removes every pending message and callback. This includes the login and
        // settlement timeouts. serviceHandler must have been created before the service is
        // destroyed.
        serviceHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This only logs and returns true. Nothing is stopped or disconnected here.
     */
    @Override
    public boolean stopService(Intent name) {
        LogUtils.i("socketService 停止");
        return true;
    }

    public String getUserName() {
        return userName;
    }

    public String getTradeSerName() {
        return tradeSerName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Clears the stored credentials and address, then disconnects from the trade server.
     */
    public void loginActivityKeyBack() {
        userName = null;
        password = null;
        tradeSerAddress = null;
        disConnectTradeSer();
    }

    /**
     * The connection states use codes 1, 2, 3 and 5, the pushes use 100 to 121, and the timeouts
     * use 1000 to 1002. All codes go through this one handler, so a new code must not reuse an
     * existing value.
     */
    public static class SocketServiceHandler extends Handler {
        public static final int LOGIN_TIMEOUT = 1000;//登录超时
        public static final int QRY_SETTLEMENT_DATE_TIMEOUT = 1001;//查询结算日期超时
        public static final int QRY_SETTLEMENT_CONTENT_TIMEOUT = 1002;//查询结算单内容超时
        public static final int HoldPositionPush = 100;
        public static final int DelegationUpdate = 101;//委托更新
        public static final int HistoryDelegationPush = 102;
        public static final int ConditionOrderStatePush = 103;//条件单状态推送
        public static final int AccountFundPush = 104;//账户资金状态推送
        public static final int TradeDetailPush = 105;//成交明细
        public static final int AddStopProfitLossStatusPush = 106;//添加止盈止损状态推送
        public static final int DelStopProfitLossStatusPush = 107;//删除止盈止损状态推送
        public static final int HisStopProfitLossInfosPush = 108;//历史止盈止损列表推送
        public static final int StopProfitLossCloseNotify = 109;//止盈止损关闭通知
        public static final int NowMarketDataPush = 110;//实时行情推送
        public static final int HistoryTradeDetailPush = 112;//查询历史成交记录推送
        public static final int OnRspQrySettlementOrder = 113;//查询结算单回调
        public static final int OnRspHisConditionOrder = 114;//查询历史条件单回调
        public static final int OnRspContractValidOpenVo = 115;//查询可开合约量
        public static final int OnResUserLogin = 116;//登录回调
        public static final int OnRspQrySettlementOrderCmfDate = 117;//确认日期
        public static final int LoginSerFinish = 118;//登录完成
        public static final int ModifyPassword = 119;//修改密码
        public static final int GetConnectMarketSerAddress = 120;//获取行情连接的地址
        public static final int MarketSerOnDisConnect = 1;
        public static final int TradeSerOnConnect = 2;
        public static final int TradeSerOnDisConnect = 3;
        public static final int MarketSerOnConnect = 5;
        public static final int OnResUserLoginV2 = 121;//登录回调
        private SocketService socketService;
        public ArrayList<KNCandlestickDataField> tempCandlesticks;
        private SimpleDateFormat hmsFormat;
        public LoginVertificationCallBack loginVertificationCallBack;
        private ConfirmSettlementDatePop settlementDatePop;

        public SocketServiceHandler(SocketService socketService) {
            tempCandlesticks = new ArrayList<>();
            WeakReference<SocketService> socketServiceWeakReference = new WeakReference<>(socketService);
            this.socketService = socketServiceWeakReference.get();
            // Formats times as 24-hour values, e.g. 14:05:09.
            hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        }

        /**
         * Handles the answer to the settlement statement prompt. Confirming finishes the login,
         * and cancelling logs the user out.
         */
        private ConfirmSettlementDatePop.ConfirmSettlementDatePopListener settlementDatePopListener = new ConfirmSettlementDatePop.ConfirmSettlementDatePopListener() {
            @Override
            public void cancel(ConfirmSettlementDatePop pop) {
                socketService.userName = null;
                socketService.password = null;
                socketService.disConnectTradeSer();
                KNConstants.cur_userAccount = null;
                if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {
                    // Code 4 is reported only while the login screen is current, so loginListener
                    // must be set by then.
                    socketService.loginListener.onRspLogin(4, "结算单未确认");
                }
                if (loginVertificationCallBack != null) {
                    loginVertificationCallBack.onRspError(null);
                }
                pop.dismiss();
                ToastTool.showShort(KnApplication.INSTANCE.getCurActivity(), "结算单未确认,退出登录");

            }

            @Override
            public void confirm(ConfirmSettlementDatePop pop) {
                // The statement is confirmed first. The history queries and push subscriptions
                // that follow it are issued in this order.
                socketService.confirmStatements(0L);
                socketService.qryHistoryOrder();
                socketService.queryHistoryConditionOrder();
                socketService.subPositions();
                socketService.reqHisTradeDetail();
                socketService.subTradeDetail();
                socketService.subAccountFund();
                // Which screen gets the result depends on the current activity. The login screen
                // receives code 100.
                if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {
                    socketService.loginListener.onRspLogin(100, "登录成功");
                } else if (!((KnApplication.INSTANCE.getCurActivity() instanceof CloudStopProfitLossActivity) ||
                        KnApplication.INSTANCE.getCurActivity() instanceof StopProfitOrLossActivity)) {
                    // The verification screen is told the login finished, while any other screen
                    // only loses the reconnect dialog.
                    if (KnApplication.INSTANCE.getCurActivity() instanceof LoginVerificationActivity) {
                        if (loginVertificationCallBack != null) {
                            loginVertificationCallBack.onLoginFinish();
                        }
                    } else {
                        if (socketService.connectTradeServerDialog != null) {
                            socketService.connectTradeServerDialog.dismiss();
                            socketService.connectTradeServerDialog = null;
                        }
                    }
                } else {
                    // The stop profit/loss screens also query their list again before the dialog
                    // is dismissed.
                    socketService.qryStopProfitLoss();
                    if (socketService.connectTradeServerDialog != null) {
                        socketService.connectTradeServerDialog.dismiss();
                        socketService.connectTradeServerDialog = null;
                    }
                }
                // Connection listeners are notified on every confirm path, before the prompt
                // closes.
                socketService.serNotifyListenerObservables.tradeSerOnConnect();
                pop.dismiss();
            }
        };

    }

}
