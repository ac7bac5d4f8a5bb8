/*
 * Runs a fixed chain of connections. connectLoginServer resolves and connects the login server,
 * and its finish message connects the market servers. On a connect with no catalog saved for the
 * current UTC day, the exchange, product and contract catalog is rebuilt before the
 * market-connected message goes out. userLogin then connects the trade server, and its connect
 * result sends the login. A successful login queries the last settlement confirmation, may require
 * the statement to be confirmed in a pop-up, and only then requests orders, condition orders,
 * positions, fills and funds and tells listeners the trade side is up. Most public request methods
 * increment the shared KNConstants.REQUEST_ID, call the native API and return at once, and results
 * come back only through the callbacks.
 */
package hk.evdero.www.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.igexin.sdk.PushManager;
import hk.evdero.www.KnApplication;
import hk.evdero.www.VersionUpdate;
import hk.evdero.www.activitys.BaseActivity;
import hk.evdero.www.activitys.CloudStopProfitLossActivity;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.LoginVerificationActivity;
import hk.evdero.www.activitys.QueryHisSettleActivity;
import hk.evdero.www.activitys.StopProfitOrLossActivity;
import hk.evdero.www.api.LoginServerNdkApi;
import hk.evdero.www.api.MarketServerNdkApi;
import hk.evdero.www.api.TradeServerNdkApi;
import hk.evdero.www.api.callback.LoginServerApiCallback;
import hk.evdero.www.api.callback.MarketServerApiCallback;
import hk.evdero.www.api.callback.TradeServerApiCallback;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Exchange;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.KNDtSrvExchangeFieldL1;
import hk.evdero.www.api.entity.KNDtSrvInstrumentFieldL1;
import hk.evdero.www.api.entity.KNDtSrvProductFieldL1;
import hk.evdero.www.api.entity.MarketSerConResponse;
import hk.evdero.www.api.entity.MarketSerContractInfo;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.MarketSerExchangeInfo;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.api.entity.MarketSerProductInfo;
import hk.evdero.www.api.entity.MarketSerTradeDetailInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerConResponse;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerLoginResponse;
import hk.evdero.www.api.entity.TradeSerLoginResponseV2;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.api.entity.TradeSerStatements;
import hk.evdero.www.api.entity.TradeSerStopProfitLossCloseNotify;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossStatus;
import hk.evdero.www.api.entity.TradeSerTradeDetailInfo;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.database.SQ_ExchangeHelper;
import hk.evdero.www.database.SQ_ProductHelper;
import hk.evdero.www.database.SQ_ServerAddressHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.ConditionOrderStatePushListener;
import hk.evdero.www.interfaces.ContractVliadOpenVoListener;
import hk.evdero.www.interfaces.DelegationListener;
import hk.evdero.www.interfaces.HistoryMarketDataListener;
import hk.evdero.www.interfaces.LoginListener;
import hk.evdero.www.interfaces.LoginVertificationCallBack;
import hk.evdero.www.interfaces.MarketDataPushListener;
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
import hk.evdero.www.tools.ConfigTool;
import hk.evdero.www.tools.DeviceUtil;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.NotifyTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.ConfirmSettlementDatePop;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.LoadDialogBuilder;
import hk.evdero.www.view.WhiteBGBlueTextDialog;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Android service that owns the native market, trade and login APIs and turns their callbacks into
 * messages for SocketServiceHandler. The callbacks only decode bytes, fill display strings and
 * post a message, and the handler does the rest. The service also registers itself with the
 * application for background changes.
 *
 * Owns the native login, market and trade server APIs. As a background-change callback, it drops
 * the market and trade connections when the app goes to the background and re-creates them on
 * return.
 *
 * Holds the login credentials and the market and trade server APIs, and passes server pushes on to
 * the registered listeners and observables. It also implements the application's background-change
 * callback.
 *
 * This service holds the native APIs for the login, market and trade servers. SocketServiceHandler
 * does the work on their messages and reads and writes this service's fields directly.
 */
public class SocketService extends Service implements KnApplication.SysBackgroundChangeCallback {

	private final String className = "SocketService";

	/** 交易服务连接状态 **/
	public static final int TRADE_CONNECTED = 0;
	/**
	 * connectTradeServer compares the status with the literal 2, and disConnectTradeSer compares
	 * it with 0 and 1. These three values must keep their numbers or those checks change meaning.
	 */
	public static final int TRADE_CONNECTING = 1;
	public static final int TRADE_DISCONNECTED = 2;

	/** 登录服务器Api */
	private LoginServerNdkApi ndkLoginServerApi;
	// c++ jni 的api
	/** 行情服务器Api */
	private MarketServerNdkApi ndkMarketServerApi;
	/** 交易服务器API */
	private TradeServerNdkApi ndkTradeServerApi;

	/**
	 * Created in onCreate before any native API, because every callback below posts to it. It uses
	 * the Looper of the thread that ran onCreate, which for a Service is the main thread.
	 */
	private SocketServiceHandler serviceHandler;
	/**
	 * The handler reports login results to it with codes 1, 2, 4, 5 and 100, but only while the
	 * current activity is a LoginActivity. A LoginActivity should set it before it starts a login.
	 */
	private LoginListener loginListener;
	/**
	 * Both callback objects are kept as fields so onDestroy can drop its references after the
	 * native connections are closed.
	 */
	private MarketServerApiCallback marketServerApiCallback;
	private TradeServerApiCallback tradeServerApiCallback;

	//实时行情数据
	public MarketDataPushObservable marketDataPushObservable;

	/**
	 * Used only for statement responses that arrive while isSettlementInfoForLogin is false and
	 * the current activity is a QueryHisSettleActivity. Any other statement response goes to the
	 * confirmation pop-up or is ignored.
	 */
	private QrySettleRspListener qrySettleRspListener;
	/**
	 * Receives the status, the decoded server message and the new password from the ModifyPassword
	 * case, after the handler has already stored a password that was accepted.
	 */
	private ModifyPasswordCallback modifyPasswordCallback;
	/** co:用户终端ID */
	private String deviceID;
	/**
	 * The credentials are set by userLogin and read by the TradeSerOnConnect case, which logs in
	 * again on every successful trade connect. background2foreground reconnects the trade server
	 * only while both are non-empty. logout, loginActivityKeyBack, a cancelled settlement and a
	 * failed login clear them.
	 */
	private String userName;
	private String password;

	/**
	 * The observables are created lazily by their add methods. The handler checks them for null on
	 * most paths, so a push that arrives before any listener was added is dropped.
	 */
	private ConditionOrderStateObservable conditionOrderStateObservable;
	private StopProfitLossObservable stopProfitLossObservable;
	private PositionsPushObservable positionsPushObservable;
	private SerNotifyListenerObservables serNotifyListenerObservables;
	private ContractValidOpenVoObservable contractValidOpenVoObservable;
	//历史行情数据
	public HistoryMarketObservable historyMarketObservable;
	/**
	 * removeAccountFundListener uses this field without creating it, so an add must come before
	 * any remove.
	 */
	private AccountFundObservable accountFundObservable;
	/**
	 * Starts as TRADE_DISCONNECTED and should hold one of the three status constants above.
	 *
	 * co:交易服务器连接状态(1:连接中,2:未连接)
	 */
	private int tradeSerConnectStatus = TRADE_DISCONNECTED;
	/**
	 * Told delegationUpdate after each live order change, and historyDelegationPush after a
	 * history batch or a single history record is stored.
	 */
	private DelegationListener delegationListener;
	/** co:交易服务器ip地址 */
	public String tradeSerAddress;
	/**
	 * Stays 0 until a trade server port is assigned.
	 *
	 * co:交易服务器端口号
	 */
	public int tradeSerPort = 0;
	/**
	 * Gets tradeDetailPush for each live fill and historyTradeDetailPush once the whole history
	 * batch has been appended.
	 */
	private TradeSerTradeDetailPushListener tradeDetailPushListener;
	/**
	 * The name of the chosen trade ServerInfo. When the trade connection comes up, the address,
	 * port and this name must together match an entry of KNConstants.TradeServerlists, or the
	 * handler treats the account as invalid.
	 */
	private String tradeSerName;
	/**
	 * Set before each disconnect that this service starts, and cleared by the next trade connect
	 * result. The disconnect case opens the reconnect dialog only while it is false, so only a
	 * drop the service did not request shows that dialog.
	 */
	private boolean isSelfDisTradeSer = false;
	/**
	 * True from logout until the next trade connect result. It is passed to tradeSerOnDisConnect
	 * so listeners can tell a logout from other disconnects.
	 */
	private boolean isLogoutDisTradeSer = false;
	/**
	 * The loading dialogs are kept so that later messages can dismiss them. Each field is set back
	 * to null after dismiss, so null means no dialog is being tracked.
	 */
	private AlertDialog connectTradeServerDialog;
	private AlertDialog connectMarketServerDialog;
	private AlertDialog connectLoginServerDialog;
	/**
	 * tag1 and tag2 are copied from the chosen ServerInfo by userLogin and saved to kn_configs
	 * only after a successful login reply.
	 */
	private String tag1;
	private String tag2;
	/**
	 * Set by disConnectMarketSer and cleared when the market connection comes up. While it is
	 * false, a market disconnect opens a new loading dialog instead of closing the current one.
	 */
	private boolean isSelfDisMarketSer = false;
	/**
	 * Collects history orders until the end record arrives. The handler clears it after adding its
	 * entries to KNConstants.delegations, and the trade disconnect case clears it too.
	 */
	private ArrayList<TradeSerDelegationPushInfo> tempDelegations = new ArrayList<TradeSerDelegationPushInfo>();
	/**
	 * Collects history fills until the invalid record that ends the list. It is cleared by the
	 * HistoryTradeDetailPush case after the copy, and by a trade disconnect.
	 */
	private ArrayList<TradeSerTradeDetailInfo> tempTradeDetails = new ArrayList<TradeSerTradeDetailInfo>();
	/**
	 * Decides what a statements response does. True opens the confirmation pop-up that gates the
	 * login, and false passes the statement to qrySettleRspListener. queryHisStatements sets it to
	 * false, and each confirmation-date response sets it back to true.
	 */
	private boolean isSettlementInfoForLogin = true;
	//最新行情服务器
	private ServerInfo curMarketServer;
	/** co:登录服务器地址与端口 */
	private String[] loginServer;
	/**
	 * Holds the exchanges received in the current catalog load, in arrival order. The exchange end
	 * marker sends one product query per entry, and the finished load writes them to the database.
	 */
	private ArrayList<Exchange> rspExchanges = new ArrayList<Exchange>();
	/**
	 * Holds the products of the exchange whose answer is arriving. Each product end marker files
	 * them under the first product's exchange ID, so each exchange's products are expected to
	 * arrive together and end before the next exchange's products begin.
	 */
	private ArrayList<Product> tempEidProducts = new ArrayList<Product>();
	/**
	 * A copy of KNConstants.CollocationsContractIDs taken before the catalog caches are cleared.
	 * onResContracts uses it to flag rebuilt contracts, and MarketSerOnConnect empties it once a
	 * load is done.
	 */
	private ArrayList<String> tempCollocationContractIDs = new ArrayList<String>();
	/**
	 * Maps each exchange ID to its products, filled as product lists end. It is read once all
	 * exchanges have ended, to send one contract query per product.
	 */
	private HashMap<String, ArrayList<Product>> eID_map_Products = new HashMap<String, ArrayList<Product>>();
	/**
	 * These counters are static, so every instance of the service shares them, and their values
	 * outlive a restarted service while the process lives.
	 *
	 * Counters for the catalog load. exchangesSize and productsSize count live records, while
	 * productLoadCount and contractLoadCount count end markers. A stage moves on only when the
	 * markers equal the count, so every query must be answered with exactly one end marker. The
	 * counters are static, so every instance of the service shares them.
	 */
	private static int productLoadCount = 0;
	/**
	 * Example: with 3 exchanges, exchangesSize reaches 3, and the third product end marker makes
	 * productLoadCount 3, which starts the contract queries. With 40 products, the fortieth
	 * contract end marker starts the save.
	 */
	private static int contractLoadCount = 0;
	private static int exchangesSize = 0;
	private static int productsSize = 0;
	/**
	 * A set keeps each subscribed contract ID once, so adding the same ID again leaves it
	 * unchanged.
	 *
	 * co:订阅品种合约集合
	 */
	private HashSet<String> subscribeContractIds = new HashSet<String>();
	/** co:订阅蜡烛图数据合约 */
	private HashMap<String, Integer> subscribeCandlestickContractIdMaps = new HashMap<String, Integer>();
	/**
	 * Sent with loginV2, and sent as an empty byte array when null. Both login reply cases set it
	 * back to null after a successful login.
	 */
	public String loginVerifyCode;

	/**
	 * 添加行情推送监听
	 **/
	public void addMarketDataPushListener(MarketDataPushListener p) {
		LogUtils.i("添加行情推送监听");

		// Created on first add so listeners can register before any quote arrives. The market
		// callbacks and the handler skip the observable while it is null.
		if (marketDataPushObservable == null) {
			marketDataPushObservable = new MarketDataPushObservable();
		}
		marketDataPushObservable.addObserver(p);
	}

	/**
	 * Does nothing if no listener was ever added, because only addMarketDataPushListener creates
	 * the observable.
	 */
	public void removeMarketDataPushListener(MarketDataPushListener p) {
		LogUtils.i("移除行情推送监听");

		if (marketDataPushObservable != null) {
			marketDataPushObservable.removeObserver(p);
		}
	}

    /**
     * Builds the handler and the three native APIs with their callbacks, but connects nothing.
     * connectLoginServer must be called afterwards to start the chain that leads to the market and
     * trade connections.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Registered first. background2foreground and foreground2background both check the native
        // APIs for null, so a visibility change before they exist does nothing.
        KnApplication.INSTANCE.setSysBackgroundChangeCallback(this);
        serviceHandler = new SocketServiceHandler(this);
        ndkTradeServerApi = new TradeServerNdkApi();
        // Each method turns one native trade event into a Message, and the handler works through
        // those messages later, in posting order. Writes here to KNConstants.AllContracts,
        // cur_userAccount, tempDelegations and tempTradeDetails happen on the thread that invoked
        // the callback, not through the handler.
        tradeServerApiCallback = new TradeServerApiCallback() {

            @Override
            public void onRtnServerMessage(TradeSerConResponse message, int RequestID) {


            }

            @Override
            public void onConnect(int reason) {
                // arg1 carries the native reason code. The TradeSerOnConnect case treats 0 as
                // connected and any other value as a failed connect.
                Message message = new Message();
                message.arg1 = reason;
                message.what = SocketServiceHandler.TradeSerOnConnect;
                serviceHandler.sendMessage(message);
                LogUtils.i("交易服务器:tradeSerCallback:onConnect():" + reason);
            }

            @Override
            public void onDisConnect() {
                LogUtils.i("交易服务器:tradeSerCallback:onDisConnect()");
                // The account is cleared at once, ahead of the queued disconnect message, so code
                // reading cur_userAccount before the handler runs already sees no account. The
                // handler clears it again.
                if (KNConstants.cur_userAccount != null) {
                    KNConstants.cur_userAccount = null;
                }
                serviceHandler.sendEmptyMessage(SocketServiceHandler.TradeSerOnDisConnect);
            }

            @Override
            public void onRspLogin(TradeSerLoginResponse loginResponse) {
                LogUtils.i("交易服务器:tradeSerCallback:onRspLogin()-" + loginResponse.toString());
                // Message.obtain takes a message from the pool. The response travels as a
                // Parcelable under loginResponse, the key the OnResUserLogin case reads.
                Message message = Message.obtain();
                message.what = SocketServiceHandler.OnResUserLogin;
                Bundle bundle = new Bundle();
                bundle.putParcelable("loginResponse", loginResponse);
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspLoginV2(TradeSerLoginResponseV2 loginResponse) {
                LogUtils.i("交易服务器:tradeSerCallback:onRspLoginV2()-" + loginResponse.toString());
                Message message = Message.obtain();
                message.what = SocketServiceHandler.OnResUserLoginV2;
                Bundle bundle = new Bundle();
                bundle.putParcelable("loginResponse", loginResponse);
                // The verification code bytes go under their own key, but the OnResUserLoginV2
                // case reads only loginResponse.
                bundle.putByteArray("verificationCode", loginResponse.getVerificateCode());
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRtnAccountFund(TradeSerAccountFundPushInfo accountFundPushInfo, int RequestID) {
                // The fund snapshot is forwarded unchanged. The handler passes it on only if a
                // fund listener was added.
                Bundle bundle = new Bundle();
                bundle.putParcelable("accountFundPushInfo", accountFundPushInfo);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.AccountFundPush;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }


            @Override
            public void onRspStatementsCfmData(long timeInMills, int RequestID) {
                LogUtils.i("onRspLogin:onRspStatementsCfmData()-" + timeInMills);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.OnRspQrySettlementOrderCmfDate;
                Bundle bundle = new Bundle();
                // The handler compares this value with the time that onRspCfmStatements saved, and
                // treats a difference under 24 * 60 * 60 as already confirmed. Both values must
                // therefore be in the same unit.
                bundle.putLong("date", timeInMills);
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspStatements(TradeSerStatements statements, int RequestID) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("statements", statements);
                Message message = new Message();
                message.what = SocketServiceHandler.OnRspQrySettlementOrder;
                message.setData(bundle);
                serviceHandler.sendMessage(message);

            }

            @Override
            public void onRspCfmStatements(long timeInMills, int requestID) {
                LogUtils.i("确认结算单响应--" + timeInMills);
                // Stored per account, in a preference file named account plus cur_userAccount,
                // which the OnRspQrySettlementOrderCmfDate case reads back for the next login. The
                // write happens on the callback's thread, without any message.
                SPConfigUtils.put(getApplicationContext(), "settlementCfmDate", timeInMills, "account" + KNConstants.cur_userAccount);
            }

            @Override
            public void onRspValidConOpenVo(TradeSerContractValidOpenVo contractValidOpenVo) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("validOpenVo", contractValidOpenVo);
                Message message = new Message();
                message.what = SocketServiceHandler.OnRspContractValidOpenVo;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRtnOrder(TradeSerDelegationPushInfo delegationPushInfo, int RequestID) {
                // An order with volume 0 is dropped before any formatting or message. placeOrder
                // likewise refuses to send volume 0, and condition-order results replayed through
                // this method follow the same rule.
                if (delegationPushInfo.getPlaceOrderInfo().getVolume() == 0) {
                    return;
                }
                LogUtils.i("报单响应:" + delegationPushInfo.getPlaceOrderInfo().getOrderID() + ",status=" + delegationPushInfo.getPlaceOrderState());
                // Contract IDs arrive as GBK bytes. An unknown contract gets a placeholder
                // Contract named by its ID with a 0.01 tick, and the placeholder is stored in
                // AllContracts so later pushes for the same ID find the same object.
                String contractID = StringTool.getGBK_Str(delegationPushInfo.getPlaceOrderInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                String contracts = contract1.getContractName();
                double minPriceTicker = contract1.getMinPriceTicker();

                delegationPushInfo.setS_stateDetail(StringTool.getGBK_Str(delegationPushInfo.getStateDetail()));
                delegationPushInfo.getPlaceOrderInfo().setContractName(contracts);
                // A tick with a fractional part sets the number of decimals. A tick of 0.05 prints
                // as 0.05, so the split gives 2. A tick of 0.00025 prints as 2.5E-4, so the
                // BigDecimal scale gives 5. A whole tick such as 5.0 formats prices with 0
                // decimals.
                if ((int) minPriceTicker < minPriceTicker) {
                    String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                    int points = 0;
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    delegationPushInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(delegationPushInfo.getPlaceOrderInfo().getLimtPrice(), points));

                } else {
                    delegationPushInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(delegationPushInfo.getPlaceOrderInfo().getLimtPrice(), 0));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("delegationPushInfo", delegationPushInfo);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.DelegationUpdate;
                message.setData(bundle);
                // Order, fill and position pushes are posted with a 500 ms delay while other
                // messages are not, so a message sent at the same moment without delay is handled
                // first. A trade disconnect clears pending messages, so a delayed push can be
                // dropped.
                serviceHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onRspHisPlaceOrder(TradeSerDelegationPushInfo delegationPushInfo, int RequestID) {
                // History orders arrive one at a time, and a record whose isEnd is true ends them.
                // Earlier records are formatted exactly like live pushes and buffered. The end
                // record itself is not added.
                if (!delegationPushInfo.isEnd()) {//未结束
                    String contractID = StringTool.getGBK_Str(delegationPushInfo.getPlaceOrderInfo().getContractID());
                    Contract contract1 = KNConstants.AllContracts.get(contractID);
                    if (contract1 == null) {
                        contract1 = new Contract(contractID, contractID, null, null);
                        contract1.setMinPriceTicker(0.01);
                        KNConstants.AllContracts.put(contractID, contract1);
                    }
                    double minPriceTicker = contract1.getMinPriceTicker();
                    if ((int) minPriceTicker < minPriceTicker) {
                        String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                        int points = 0;
                        if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                            points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                        } else {
                            points = sMinPriceTicker.split("\\.")[1].length();
                        }
                        delegationPushInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(delegationPushInfo.getPlaceOrderInfo().getLimtPrice(), points));
                    } else {
                        delegationPushInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(delegationPushInfo.getPlaceOrderInfo().getLimtPrice(), 0));
                    }
                    delegationPushInfo.getPlaceOrderInfo().setContractName(contract1.getContractName());
                    delegationPushInfo.setS_stateDetail(StringTool.getGBK_Str(delegationPushInfo.getStateDetail()));
                    tempDelegations.add(delegationPushInfo);
                } else {
                    // At the end marker the live order subscription is requested before the
                    // buffered list is posted. Live pushes wait 500 ms, so one that arrives right
                    // after this message is handled after the history list. DelegationUpdate then
                    // replaces the matching entry instead of adding a second one.
                    KNConstants.REQUEST_ID++;
                    if (ndkTradeServerApi != null) {
                        ndkTradeServerApi.reqDelegation(KNConstants.REQUEST_ID);
                    }
                    Bundle bundle102 = new Bundle();
                    bundle102.putParcelableArrayList("delegationPushInfos", tempDelegations);
                    Message message102 = Message.obtain();
                    message102.what = SocketServiceHandler.HistoryDelegationPush;
                    message102.setData(bundle102);
                    serviceHandler.sendMessage(message102);
                }
            }

            @Override
            public void onRtnTradeDetail(TradeSerTradeDetailInfo tradeDetailInfo, int RequestID) {
                // Invalid fills are skipped. Valid ones get both the order's limit price and the
                // fill price formatted with the contract's decimals, then go out with the same 500
                // ms delay as live orders.
                if (!tradeDetailInfo.isValid()) {
                    return;
                }
                String contractID = StringTool.getGBK_Str(tradeDetailInfo.getPlaceOrderInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                double minPriceTicker = contract1.getMinPriceTicker();

                if ((int) minPriceTicker < minPriceTicker) {
                    String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                    int points = 0;
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    tradeDetailInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(tradeDetailInfo.getPlaceOrderInfo().getLimtPrice(), points));
                    tradeDetailInfo.setS_price(StringTool.formatNumber(tradeDetailInfo.getPrice(), points));
                } else {
                    tradeDetailInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(tradeDetailInfo.getPlaceOrderInfo().getLimtPrice(), 0));
                    tradeDetailInfo.setS_price(StringTool.formatNumber(tradeDetailInfo.getPrice(), 0));
                }
                tradeDetailInfo.getPlaceOrderInfo().setContractName(contract1.getContractName());
                Bundle bundle = new Bundle();
                bundle.putParcelable("tradeDetailInfo", tradeDetailInfo);
                Message message = Message.obtain();
                message.setData(bundle);
                message.what = SocketServiceHandler.TradeDetailPush;
                serviceHandler.sendMessageDelayed(message, 500);

            }

            @Override
            public void onRspTradeDetail(TradeSerTradeDetailInfo tradeDetailInfo, int RequestID) {
                if (!tradeDetailInfo.isValid()) {
                    // an invalid entry ends the list
                    Bundle bundle112 = new Bundle();
                    // The whole buffer goes out in one message. The HistoryTradeDetailPush case
                    // appends it to KNConstants.tradeDetailInfos and then clears this buffer, so
                    // it must not be cleared here.
                    bundle112.putParcelableArrayList("tradeDetailInfos", tempTradeDetails);
                    Message message112 = Message.obtain();
                    message112.setData(bundle112);
                    message112.what = SocketServiceHandler.HistoryTradeDetailPush;
                    serviceHandler.sendMessage(message112);
                    return;
                }

                String contractID = StringTool.getGBK_Str(tradeDetailInfo.getPlaceOrderInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                double minPriceTicker = contract1.getMinPriceTicker();

                if ((int) minPriceTicker < minPriceTicker) {
                    String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                    int points = 0;
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    tradeDetailInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(tradeDetailInfo.getPlaceOrderInfo().getLimtPrice(), points));
                    tradeDetailInfo.setS_price(StringTool.formatNumber(tradeDetailInfo.getPrice(), points));
                } else {
                    tradeDetailInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(tradeDetailInfo.getPlaceOrderInfo().getLimtPrice(), 0));
                    tradeDetailInfo.setS_price(StringTool.formatNumber(tradeDetailInfo.getPrice(), 0));
                }
                tradeDetailInfo.getPlaceOrderInfo().setContractName(contract1.getContractName());

                // Kept in arrival order and appended later in that order. The live TradeDetailPush
                // case instead inserts each fill at the front.
                tempTradeDetails.add(tradeDetailInfo);

            }

            @Override
            public void onRtnPosition(TradeSerPositionPushInfo positionPushInfo, int RequestID) {
                // Unlike the other callbacks, no price is formatted here. The contract travels in
                // the bundle so the handler can format a first push for a contract and side with
                // that contract's tick.
                String contractID = StringTool.getGBK_Str(positionPushInfo.getContractID());
                positionPushInfo.setS_contractID(contractID);
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("positionPushInfo", positionPushInfo);
                bundle.putParcelable("contract", contract1);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.HoldPositionPush;
                message.setData(bundle);
                serviceHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onRtnConditionOrder(TradeSerCondiOrderStatePush condiOrderStatePush, int RequestID) {
                // Invalid pushes are dropped without a message. Valid ones get the contract name
                // and a formatted trigger price.
                if (!condiOrderStatePush.isValid()) {
                    return;
                }
                String contractID = StringTool.getGBK_Str(condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().setContractName(contract1.getContractName());
                TradeSerConditionOrderInfo conditionOrderInfo = condiOrderStatePush.getConditionOrderInfo();
                double minPriceTick = contract1.getMinPriceTicker();
                if ((int) minPriceTick < minPriceTick) {
                    String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                    int points = 0;
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    conditionOrderInfo.setsPriceCondition(StringTool.formatNumber(conditionOrderInfo.getPriceCondition(), points));
                } else {
                    // With a whole tick the trigger price is shown by casting to int, so 3505.0
                    // becomes 3505.
                    conditionOrderInfo.setsPriceCondition(Integer.toString((int) conditionOrderInfo.getPriceCondition()));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("condiOrderStatePush", condiOrderStatePush);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.ConditionOrderStatePush;
                message.setData(bundle);
                serviceHandler.sendMessage(message);

            }

            @Override
            public void onRspHisConditionOrder(TradeSerCondiOrderStatePush condiOrderStatePush, int RequestID) {
                if (!condiOrderStatePush.isValid()) {
                    return;
                }
                String contractID = StringTool.getGBK_Str(condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().setContractName(contract1.getContractName());
                TradeSerConditionOrderInfo conditionOrderInfo = condiOrderStatePush.getConditionOrderInfo();
                double minPriceTick = contract1.getMinPriceTicker();
                if ((int) minPriceTick < minPriceTick) {
                    String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                    int points = 0;
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    conditionOrderInfo.setsPriceCondition(StringTool.formatNumber(conditionOrderInfo.getPriceCondition(), points));
                } else {
                    conditionOrderInfo.setsPriceCondition(Integer.toString((int) conditionOrderInfo.getPriceCondition()));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("condiOrderStatePush", condiOrderStatePush);
                Message message = Message.obtain();
                // Prepared like the live push, but posted as OnRspHisConditionOrder. That case
                // also turns entries that are no longer waiting into single history order records.
                message.what = SocketServiceHandler.OnRspHisConditionOrder;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspAddStopProfitLoss(TradeSerStopProfitLossStatus stopProfitLossStatus, int RequestID) {
                LogUtils.i("止盈止损添加响应" + stopProfitLossStatus.toString());
                // Add and delete responses only get the contract name and the decoded ID. No price
                // is formatted for them.
                String contractID = StringTool.getGBK_Str(stopProfitLossStatus.getStopProfitLossInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                stopProfitLossStatus.getStopProfitLossInfo().setContractName(contract1.getContractName());
                stopProfitLossStatus.getStopProfitLossInfo().setS_contractID(contractID);
                Bundle bundle = new Bundle();
                bundle.putParcelable("stopProfitLossStatus", stopProfitLossStatus);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.AddStopProfitLossStatusPush;
                message.setData(bundle);
                serviceHandler.sendMessage(message);

            }

            @Override
            public void onRspDelStopProfitLoss(TradeSerStopProfitLossStatus stopProfitLossStatus, int RequestID) {
                LogUtils.i("止盈止损删除响应");
                String contractID = StringTool.getGBK_Str(stopProfitLossStatus.getStopProfitLossInfo().getContractID());
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                stopProfitLossStatus.getStopProfitLossInfo().setContractName(contract1.getContractName());
                stopProfitLossStatus.getStopProfitLossInfo().setS_contractID(contractID);
                Bundle bundle = new Bundle();
                bundle.putParcelable("stopProfitLossStatus", stopProfitLossStatus);
                Message message = Message.obtain();
                message.what = SocketServiceHandler.DelStopProfitLossStatusPush;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo, int RequestID) {

                // A valid record carries its contract's decimal count in savePointLaterCount. The
                // invalid record is still posted, without a bundle, so onRspHistory receives a
                // null info together with the request ID.
                if (stopProfitLossInfo.isValid()) {
                    String contractID = StringTool.getGBK_Str(stopProfitLossInfo.getContractID());
                    Contract contract1 = KNConstants.AllContracts.get(contractID);
                    if (contract1 == null) {
                        contract1 = new Contract(contractID, contractID, null, null);
                        contract1.setMinPriceTicker(0.01);
                        KNConstants.AllContracts.put(contractID, contract1);
                    }
                    // Stays 0 for whole ticks, so their prices keep no decimals.
                    int pointCount = 0;

                    if ((int) contract1.getMinPriceTicker() < contract1.getMinPriceTicker()) {

                        String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());

                        if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {

                            pointCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                        } else {
                            pointCount = sMinPriceTicker.split("\\.")[1].length();
                        }
                    }
                    stopProfitLossInfo.setContractName(contract1.getContractName());
                    stopProfitLossInfo.setS_contractID(contractID);
                    stopProfitLossInfo.setSavePointLaterCount(pointCount);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stopProfitLossInfo", stopProfitLossInfo);
                    Message message = Message.obtain();
                    message.what = SocketServiceHandler.HisStopProfitLossInfosPush;
                    message.arg1 = RequestID;
                    message.setData(bundle);
                    serviceHandler.sendMessage(message);

                } else {
                    Message message = Message.obtain();
                    message.what = SocketServiceHandler.HisStopProfitLossInfosPush;
                    message.arg1 = RequestID;

                    serviceHandler.sendMessage(message);
                }

            }


            @Override
            public void onRspStopProfitLossLog(TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify, int RequestID) {

            }

            @Override
            public void onRtnStopProfitLoss(TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify, int RequestID) {
                LogUtils.i("止盈止损平仓通知");
                // Invalid close notices are dropped without any message or toast.
                if (stopProfitLossCloseNotify.isValid()) {
                    String contractID = StringTool.getGBK_Str(stopProfitLossCloseNotify.getContractID());
                    Contract contract1 = KNConstants.AllContracts.get(contractID);
                    if (contract1 == null) {
                        contract1 = new Contract(contractID, contractID, null, null);
                        contract1.setMinPriceTicker(0.01);
                        KNConstants.AllContracts.put(contractID, contract1);
                    }
                    stopProfitLossCloseNotify.setContractName(contract1.getContractName());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stopProfitLossCloseNotify", stopProfitLossCloseNotify);
                    Message message = Message.obtain();
                    message.what = SocketServiceHandler.StopProfitLossCloseNotify;

                    message.setData(bundle);
                    serviceHandler.sendMessage(message);
                }
            }

            @Override
            public void onPasswordChanged(int status, byte[] message, byte[] newPassword) {
                Bundle bundle = new Bundle();
                // Both byte arrays are decoded as GBK here. The ModifyPassword case stores the new
                // password only when status is 2, and passes every status to the callback.
                bundle.putString("message", StringTool.getGBK_Str(message));
                bundle.putInt("status", status);
                bundle.putString("password", StringTool.getGBK_Str(newPassword));
                Message m = new Message();
                m.setData(bundle);
                m.what = SocketServiceHandler.ModifyPassword;
                serviceHandler.sendMessage(m);
            }
        };
        // The callback is given both to init and to setCallback. ConditionOrderStatePush later
        // gets it back through getCallback to replay condition-order results as order pushes.
        ndkTradeServerApi.init(tradeServerApiCallback);
        ndkTradeServerApi.setCallback(tradeServerApiCallback);

        ndkMarketServerApi = new MarketServerNdkApi();

        marketServerApiCallback = new MarketServerApiCallback() {

            @Override
            public void onConnected(final int resultCode, byte[] address, int port) {
                // A failed or addressless connect posts nothing, so the market loading dialog
                // stays open until a later result.
                if (address == null || resultCode != 0) {
                    return;
                }

                ServerInfo tempServerInfo = null;
                // The connected endpoint is matched against curMarketSers by address bytes and
                // port. connectMarketServer registered the addresses with the same getBytes
                // conversion, so the two sides compare like for like.
                for (ServerInfo info : KNConstants.curMarketSers) {
                    if (Arrays.equals(info.getAddress().getBytes(), address) && info.getPort() == port) {
                        tempServerInfo = info;
                        break;
                    }
                }
                if (tempServerInfo != null) {
                    Message msg = new Message();
                    msg.what = SocketServiceHandler.GetConnectMarketSerAddress;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("curMarketServerInfo", tempServerInfo);
                    msg.setData(bundle);
                    serviceHandler.sendMessage(msg);
                }

                LogUtils.i("行情服务器  onConnected成功");

                // The last catalog save time in milliseconds, read with a default of 0 when no
                // catalog has been saved yet.
                final long updateProductTime = (long) SPConfigUtils.get(getApplicationContext(), "productUpdateTime", 0l, "kn_configs");
                if (updateProductTime == 0) {//尚未保存过品种更新时间
                    LogUtils.i("查询交易所,更新品种");
                    // Collocation IDs are copied before the caches are cleared, so contracts
                    // rebuilt in onResContracts can be flagged again.
                    tempCollocationContractIDs.addAll(KNConstants.CollocationsContractIDs);
                    KNConstants.AllExchanges.clear();
                    KNConstants.AllContracts.clear();
                    KNConstants.AllProducts.clear();
                    // Zeroes the static counters and empties the buffers, so the end-marker counts
                    // start from this exchange query.
                    resetCatalogLoad();
                    // Returning here holds back MarketSerOnConnect until onResContracts finishes
                    // the load and posts it with arg1 set to 1.
                    KNConstants.REQUEST_ID++;
                    if (ndkMarketServerApi != null) {
                        ndkMarketServerApi.qryExchangeL1(KNConstants.REQUEST_ID);
                    }
                    return;
                } else if (System.currentTimeMillis() / (1000 * 3600 * 24) != updateProductTime / (1000 * 3600 * 24)) {//隔天更新品种数据
                    LogUtils.i("查询交易所,更新品种");
                    resetCatalogLoad();
                    tempCollocationContractIDs.addAll(KNConstants.CollocationsContractIDs);
                    KNConstants.AllExchanges.clear();
                    KNConstants.AllContracts.clear();
                    KNConstants.AllProducts.clear();
                    KNConstants.REQUEST_ID++;
                    if (ndkMarketServerApi != null) {
                        ndkMarketServerApi.qryExchangeL1(KNConstants.REQUEST_ID);
                    }
                    return;
                }
                // The catalog is current, so arg1 is the resultCode of 0, and listeners get
                // marketSerOnConnect(false). After a reload they get true.
                Message message = new Message();
                message.arg1 = resultCode;
                message.what = SocketServiceHandler.MarketSerOnConnect;
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspServerInfo(MarketSerConResponse message) {

                LogUtils.i("行情服务器  onRspServerInfo");


            }

            @Override
            public void onDisConnect() {
                serviceHandler.sendEmptyMessage(SocketServiceHandler.MarketSerOnDisConnect);
                LogUtils.i("行情服务器  onDisConnect");
            }

            @Override
            public void onResExchanges(MarketSerExchangeInfo exchangeInfo, int RequestID) {
                try {
                    // Each live record counts toward exchangesSize and is stored. The non-alive
                    // record ends the list and sends one product query per received exchange, and
                    // each query's answer is expected to end with its own end marker.
                    if (exchangeInfo.isAlive()) {
                        exchangesSize++;
                        Exchange exchange = new Exchange(new String(exchangeInfo.getExchangeID(), "GBK"), new String(exchangeInfo.getExchangeName(), "GBK"), new String(exchangeInfo.getTag(), "GBK"));
                        KNConstants.AllExchanges.put(exchange.getID(), exchange);
                        rspExchanges.add(exchange);
                    } else {
                        // With no exchanges received, no product query is sent, so this load posts
                        // no MarketSerOnConnect.
                        for (Exchange e : rspExchanges) {
                            KNConstants.REQUEST_ID++;
                            if (ndkMarketServerApi != null) {
                                ndkMarketServerApi.qryProductL1(e.getID().getBytes(), KNConstants.REQUEST_ID);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResProducts(MarketSerProductInfo productInfo, int RequestID) {
                if (productInfo.isAlive()) {
                    productsSize++;
                    try {
                        // The exchange is looked up by the product's exchange ID string, which
                        // onRspProductL1 decoded from GBK. The product's exchange must therefore
                        // already be in AllExchanges.
                        Exchange exchange = KNConstants.AllExchanges.get(productInfo.getExchangeID());
                        Product product1 = new Product();
                        product1.setProductID(new String(productInfo.getProductID(), "GBK"));
                        product1.setProductName(new String(productInfo.getProductName(), "GBK"));
                        product1.setExchangeID(exchange.getID());
                        // Tags chain from parent to child. A product's tag is the exchange tag, a
                        // comma and its own tag, and contracts append theirs the same way. For
                        // example, exchange A, product B and contract C give A,B,C.
                        product1.setTag(exchange.getTag() + "," + new String(productInfo.getTag(), "GBK"));
                        product1.setContractMultiple(productInfo.getContractMultiple());
                        product1.setMaxLimitOrderVolume(productInfo.getMaxLimitOrderVolume());
                        product1.setMinLimitOrderVolume(productInfo.getMinLimitOrderVolume());
                        product1.setMaxMarketOrderVolume(productInfo.getMaxMarketOrderVolume());
                        product1.setMinMarketOrderVolume(productInfo.getMinMarketOrderVolume());
                        product1.setMinPriceTick(productInfo.getMinPriceTick());
                        product1.setOpenCloseTime(new String(productInfo.getOpenCloseTime(), "GBK"));
                        product1.setProductType(productInfo.getProductType());
                        // The currency is a single byte, wrapped in a one-element array so it can
                        // be decoded.
                        product1.setTradeCurrencyID(new String(new byte[]{productInfo.getTradeCurrencyID()}, "GBK"));
                        // Products are keyed as exchangeID-productID, the same key onResContracts
                        // rebuilds to find a contract's product.
                        KNConstants.AllProducts.put(product1.getExchangeID() + "-" + product1.getProductID(), product1);
                        tempEidProducts.add(product1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The end marker files the buffered products under their exchange. An exchange
                    // with no products adds no entry but still counts toward productLoadCount.
                    if (!tempEidProducts.isEmpty()) {
                        ArrayList<Product> eidProducts = new ArrayList<Product>(tempEidProducts);
                        eID_map_Products.put(tempEidProducts.get(0).getExchangeID(), eidProducts);
                        tempEidProducts.clear();
                    }
                    productLoadCount++;

                    // Contract queries start only once every exchange's product list has ended.
                    // Products of exchanges missing from eID_map_Products get no query.
                    if (productLoadCount == exchangesSize) {
                        for (String eid : KNConstants.AllExchanges.keySet()) {
                            ArrayList<Product> products = eID_map_Products.get(eid);
                            if (products != null) {
                                for (Product product : products) {
                                    KNConstants.REQUEST_ID++;
                                    ndkMarketServerApi.qryInstrumentL1(eid.getBytes(), product.getProductID().getBytes(), KNConstants.REQUEST_ID);
                                }
                            }

                        }

                    }
                }
            }

            @Override
            public void onResContracts(MarketSerContractInfo contractInfo, int RequestID) {
                if (contractInfo.isAlive()) {
                    Contract contract2 = new Contract();
                    try {
                        String pID = new String(contractInfo.getProductID());
                        // The product must already be stored under exchangeID-productID, because
                        // its tick and tag are copied into the contract.
                        Product product = KNConstants.AllProducts.get(new String(contractInfo.getExchangeID()) + "-" + pID);
                        contract2.setContractID(new String(contractInfo.getContractID(), "GBK"));
                        contract2.setContractName(new String(contractInfo.getContractName(), "GBK"));
                        contract2.setProductID(pID);
                        contract2.setExchangeID(new String(contractInfo.getExchangeID(), "GBK"));
                        contract2.setMinPriceTicker(product.getMinPriceTick());
                        contract2.setTag(product.getTag() + "," + new String(contractInfo.getTag(), "GBK"));
                        // A contract keeps its collocation flag across a reload when its ID was in
                        // the copy taken before the caches were cleared.
                        if (tempCollocationContractIDs.contains(contract2.getContractID())) {
                            contract2.setIsCollocation(true);
                        }
                        KNConstants.AllContracts.put(contract2.getContractID(), contract2);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Counts one end marker per product query. When all have answered, the
                    // database tables are replaced with the in-memory catalog and the save time is
                    // written, so later connects on the same UTC day skip the load.
                    contractLoadCount++;
                    if (contractLoadCount == productsSize) {
                        SQ_ContractHelper.clearAll();
                        SQ_ContractHelper.clearHistoryAll();
                        SQ_ProductHelper.clearAll();
                        SQ_ExchangeHelper.clearAll();
                        SQ_ExchangeHelper.addExchanges(rspExchanges);
                        SQ_ProductHelper.addProducts(KNConstants.AllProducts.values());
                        SQ_ContractHelper.addContracts(KNConstants.AllContracts.values());
                        SPConfigUtils.put(getApplicationContext(), "productUpdateTime", System.currentTimeMillis(), "kn_configs");
                        Message message = new Message();
                        // arg1 1 is set only on this path, so MarketSerOnConnect can report
                        // through marketSerOnConnect(true) that the catalog was rebuilt.
                        message.arg1 = 1;
                        message.what = SocketServiceHandler.MarketSerOnConnect;
                        serviceHandler.sendMessage(message);
                    }
                }

            }

            // The three L1 callbacks convert native field records into the info types above and
            // call the same handlers, so both paths share the counters and buffers.
            @Override
            public void onRspExchangeL1(KNDtSrvExchangeFieldL1 pExchange, int nReqID) {
                MarketSerExchangeInfo exchangeInfo = new MarketSerExchangeInfo();
                exchangeInfo.setExchangeID(pExchange.getExchangeCode());
                exchangeInfo.setExchangeName(pExchange.getExchangeName());
                exchangeInfo.setTime(pExchange.getTime());
                exchangeInfo.setTag(pExchange.getTag());
                exchangeInfo.setIsAlive(pExchange.isAlive());
                onResExchanges(exchangeInfo, nReqID);
            }

            @Override
            public void onRspProductL1(KNDtSrvProductFieldL1 pProduct, int nReqID) {
                MarketSerProductInfo productInfo = new MarketSerProductInfo();
                // Only a live product carries data. The end marker is passed on with just its
                // alive flag, which onResProducts counts.
                if (pProduct.isAlive()) {
                    try {
                        productInfo.setExchangeID(new String(pProduct.getExchangeCode(), "GBK"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    productInfo.setProductID(pProduct.getProductCode());
                    productInfo.setProductName(pProduct.getProductName());
                    productInfo.setProductType(pProduct.getProductClass());
                    productInfo.setMinPriceTick(pProduct.getPriceTick());
                    productInfo.setTag(pProduct.getTag());
                    productInfo.setContractMultiple(pProduct.getVolumeMultiple());
                    productInfo.setOpenCloseTime(pProduct.getOpenCloseTime() != null ? new String(pProduct.getOpenCloseTime()).getBytes() : null);
                    productInfo.setTradeCurrencyID(pProduct.getTradeCurrencyID());
                    productInfo.setMinMarketOrderVolume(pProduct.getMinMarketOrderVolume());
                    productInfo.setMinLimitOrderVolume(pProduct.getMinLimitOrderVolume());
                    productInfo.setMaxLimitOrderVolume(pProduct.getMaxLimitOrderVolume());
                    productInfo.setMaxMarketOrderVolume(pProduct.getMaxMarketOrderVolume());
                }
                productInfo.setAlive(pProduct.isAlive());
                onResProducts(productInfo, nReqID);
            }

            @Override
            public void onRspInstrumentL1(KNDtSrvInstrumentFieldL1 pInstrument, int nReqID) {
                MarketSerContractInfo contractInfo = new MarketSerContractInfo();
                contractInfo.setContractID(pInstrument.getInstrumentCode());
                contractInfo.setContractName(pInstrument.getInstrumentName());
                contractInfo.setExchangeID(pInstrument.getExchangeCode());
                contractInfo.setProductID(pInstrument.getProductCode());
                contractInfo.setTag(pInstrument.getTag());
                contractInfo.setIsAlive(pInstrument.isAlive());
                onResContracts(contractInfo, nReqID);
            }

            @Override
            public void onResMarketHistoryData(MarketSerHistoryData historyData, int RequestID) {
                // The end record, whose isAlive is false, is forwarded too, so the observable
                // receives the final record as well as the data.
                if (!historyData.isAlive()) {
                    LogUtils.i("reqid=" + RequestID + ",历史数据响应:结束!");
                }
                if (historyMarketObservable != null) {
                    historyMarketObservable.historyMarketDataPush(historyData, RequestID);
                }
            }

            @Override
            public void onResTradeDetailHistoryData(MarketSerTradeDetailInfo tradeDetailInfo, int RequestID) {

            }

            @Override
            public void onRtnMarketData(MarketSerDataPushInfo pushInfo, int RequesID) {
                String contractID = StringTool.getGBK_Str(pushInfo.getContractID());
                pushInfo.setS_contractID(contractID);
                pushInfo.setS_exchangeID(StringTool.getGBK_Str(pushInfo.getExchangeID()));
                // Every quote is cached in mapMarketDatas before the contract check, so quotes for
                // unknown contracts are kept but not formatted or posted.
                KNConstants.mapMarketDatas.put(contractID, pushInfo);
                Contract contract = KNConstants.AllContracts.get(contractID);
                if (contract == null) {
                    return;
                }
                // The number instance uses the default locale, so the decimal separator follows
                // the device settings. Grouping is off, so 12345.5 does not get a thousands
                // separator.
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setGroupingUsed(false);

                int points = 0;
                if ((int) contract.getMinPriceTicker() < contract.getMinPriceTicker()) {
                    String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                }
                // Only the minimum is set, and the maximum is 3 unless the minimum raises it. With
                // a tick of 0.2 a price of 3505 shows as 3505.0, and 3505.25 keeps both decimals.
                numberFormat.setMinimumFractionDigits(points);

                // A field holding Double.MAX_VALUE or more is shown as --.
                if (pushInfo.getAskPrice() >= Double.MAX_VALUE) {
                    pushInfo.setS_askPrice("--");
                } else {
                    pushInfo.setS_askPrice(numberFormat.format(pushInfo.getAskPrice()));
                }
                if (pushInfo.getBidPrice() >= Double.MAX_VALUE) {
                    pushInfo.setS_bidPrice("--");
                } else {
                    pushInfo.setS_bidPrice(numberFormat.format(pushInfo.getBidPrice()));
                }
                if (pushInfo.getLowerLimitPrice() >= Double.MAX_VALUE) {
                    pushInfo.setS_downLimit("--");
                } else {
                    pushInfo.setS_downLimit(numberFormat.format(pushInfo.getLowerLimitPrice()));
                }
                if (pushInfo.getNewestPrice() >= Double.MAX_VALUE) {
                    pushInfo.setS_newestPrice("--");
                    pushInfo.setS_upDown("--");
                } else {
                    pushInfo.setS_newestPrice(numberFormat.format(pushInfo.getNewestPrice()));
                    double prePrice;
                    // Count_UpDowns_Price 1 measures the change from the previous settlement, and
                    // any other value measures it from the previous close. For example, a last
                    // price of 3510 against a reference of 3500 gives 10.
                    if (KNConstants.Count_UpDowns_Price == 1) {//昨结
                        prePrice = pushInfo.getPreSettlementPrice();
                    } else {//昨收
                        prePrice = pushInfo.getPreClosePrice();
                    }
                    pushInfo.setS_upDown(numberFormat.format(pushInfo.getNewestPrice() - prePrice));
                }
                if (pushInfo.getUpperLimitPrice() >= Double.MAX_VALUE) {
                    pushInfo.setS_upLimit("--");
                } else {
                    pushInfo.setS_upLimit(numberFormat.format(pushInfo.getUpperLimitPrice()));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("nowMarketData", pushInfo);
                Message message = new Message();
                message.setData(bundle);
                message.what = SocketServiceHandler.NowMarketDataPush;
                serviceHandler.sendMessage(message);
            }


            @Override
            public void onRtnTradeDetailData(MarketSerTradeDetailInfo tradeDetailInfo, int RequestID) {

            }

            //接收K线
            @Override
            public void onRspCandlestickData(KNCandlestickDataField pCandlestickDataField, boolean isEnd, int nRequestID) {
                // History bars are buffered in the handler's tempCandlesticks until isEnd. The
                // observable then gets a fresh copy and the buffer is cleared, so bars from two
                // overlapping queries would land in one list. The record passed with isEnd true is
                // not added.
                if (!isEnd) {
                    serviceHandler.tempCandlesticks.add(pCandlestickDataField);
                } else {
                    if (historyMarketObservable != null) {
                        historyMarketObservable.onRspHistoryKNChartData(new ArrayList<KNCandlestickDataField>(serviceHandler.tempCandlesticks), nRequestID);
                    }
                    serviceHandler.tempCandlesticks.clear();
                }
            }

            //实时收到一条K线数据
            @Override
            public void onRtnCandlestickData(KNCandlestickDataField pCandlestickDataField, int nRequestID) {
                // Live bars bypass the handler and go straight to the market observable on the
                // callback's thread.
                if (marketDataPushObservable != null) {
                    marketDataPushObservable.onRtnKNChartData(pCandlestickDataField);
                }
            }
        };
        ndkMarketServerApi.init(marketServerApiCallback);
        // The login server address is read once, at creation, and connectLoginServer uses this
        // copy.
        loginServer = ConfigTool.getLoginServer(getApplicationContext());
        ndkLoginServerApi = new LoginServerNdkApi();
        ndkLoginServerApi.init(new LoginServerApiCallback() {
            @Override
            public void onConnect() {
                LogUtils.i("登录服务器 onConnect");
            }

            @Override
            public void onConnected(int highVersion, int lowVersion, long publishDate) {
                LogUtils.i("登录服务器 onConnected");
                // A fresh login connection wipes both the stored and the in-memory server lists,
                // so afterwards they hold only the servers announced in this session.
                SQ_ServerAddressHelper.clearAll();
                KNConstants.MarketServerlists.clear();
                KNConstants.TradeServerlists.clear();
            }

            @Override
            public void onDisconnected() {
                LogUtils.i("登录服务器 onDisconnected");
            }

            @Override
            public void onRtnMarketServerInfo(int port, byte[] address, byte[] name) {
                // Announcements with an empty address or name are skipped.
                if (address == null || address.length == 0 || name == null || name.length == 0) {
                    return;
                }
                LogUtils.i("登录服务器 onRtnMarketServerInfo");
                try {
                    // Market entries carry no tags. They are stored with type 1, which the
                    // LoginSerFinish case queries, while trade entries use type 0.
                    ServerInfo info = new ServerInfo(null, null, new String(name, "GBK"), new String(address, "GBK"), port);
                    KNConstants.MarketServerlists.add(info);
                    SQ_ServerAddressHelper.addServerAddress(info, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRtnTradeServerInfo(int port, byte[] address, byte[] name) {
                if (address == null || address.length == 0 || name == null || name.length == 0) {
                    return;
                }
                try {
                    LogUtils.i("登录服务器 onRtnTradeServerInfo , address=" + new String(address, "GBK") + ",name=" + new String(name, "GBK"));
                    // The name splits on '-'. A-B-C gives tag1 A, tag2 B and name C; A-C gives
                    // tag1 A, an empty tag2 and name C; a name with no '-' gives empty tags. With
                    // four or more parts, only the first two and the last are used.
                    String[] tradeNameArray = new String(name, "GBK").split("-");
                    String tag1 = (tradeNameArray.length > 1) ? tradeNameArray[0] : "";
                    String tag2 = (tradeNameArray.length > 2) ? tradeNameArray[1] : "";
                    ServerInfo info = new ServerInfo(tag1, tag2, tradeNameArray[tradeNameArray.length - 1], new String(address, "GBK"), port);
                    KNConstants.TradeServerlists.add(info);
                    SQ_ServerAddressHelper.addServerAddress(info, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // The handler then disconnects the login server and starts the market connection.
                serviceHandler.sendEmptyMessage(SocketServiceHandler.LoginSerFinish);
            }
        });
    }

    /** co:登录服务器Api初始化并连接 */
    public void connectLoginServer(){
        // The dialog is shown on the calling thread before the worker starts. It is closed by
        // LoginSerFinish or by the failure path below.
        connectLoginServerDialog = LoadDialogBuilder.showDialog(KnApplication.INSTANCE.getCurActivity(), "获取配置信息");
        // Name resolution does network I/O, so it runs off the main thread. An unresolvable host
        // is logged and the dialog is closed with an alert, and connect is not called.
        new Thread(()->{
            try {
                // Index 0 holds the host name and index 1 the port text. The native API receives
                // the resolved numeric address.
                InetAddress address = InetAddress.getByName(loginServer[0]);
                ndkLoginServerApi.hosts(address.getHostAddress(), Integer.parseInt(loginServer[1]));
                ndkLoginServerApi.connect();
            } catch (UnknownHostException e) {
                ThrowableExtension.printStackTrace(e);
                // The failure is posted back to the handler so the dialog and the alert are
                // handled on its thread.
                serviceHandler.post(() -> {
                    if (connectLoginServerDialog != null) {
                        connectLoginServerDialog.dismiss();
                        connectLoginServerDialog = null;
                    }
                    KNAlertDialog.getInstance().showDialog("获取配置信息失败");
                });
            }
        }).start();
    }

    /** co:行情服务器Api初始化并连接 */
    public void connectMarketServer(BaseActivity activity){
        // Every server in curMarketSers is registered with host before connect, and onConnected
        // reports which one the native API reached. An empty list registers nothing.
        if (ndkMarketServerApi != null){
            for (ServerInfo marketSer : KNConstants.curMarketSers){
                ndkMarketServerApi.host(marketSer.getAddress().getBytes(), marketSer.getPort());
            }
            ndkMarketServerApi.connect();
            // The dialog is closed by MarketSerOnConnect, or by a disconnect message after
            // disConnectMarketSer.
            connectMarketServerDialog = LoadDialogBuilder.showDialog(activity, "连接行情服务器");
        }
    }

    /** co:交易服务器Api初始化并连接 */
    public void connectTradeServer(BaseActivity activity){
        // Needs an address set by userLogin. The host is set on every call, but connect runs only
        // from status 2. The status moves to 1 first, so a second call before the result does not
        // connect again.
        if(ndkTradeServerApi != null && tradeSerAddress != null){
            connectTradeServerDialog = LoadDialogBuilder.showDialog(activity, "连接交易服务器");
            ndkTradeServerApi.host(tradeSerAddress.getBytes(), tradeSerPort);
            if (tradeSerConnectStatus == 2){
                tradeSerConnectStatus = 1;
                ndkTradeServerApi.connect();
            }
        }
    }

    /**
     * A local binder. Clients bound in the same process call getService and use this instance
     * directly.
     */
    public class SocketServiceBinder extends Binder{
        public SocketService getService(){
            return SocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("service 绑定");
        return new SocketServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Reconnects the market side on every return to the foreground, and the trade side only while
     * credentials are held. connectTradeServer also needs the stored address, so a logged-out user
     * is not reconnected.
     */
    @Override
    public void background2foreground() {
        LogUtils.i("service 后台切前台");
        if (ndkMarketServerApi != null && ndkTradeServerApi != null){
            connectMarketServer(KnApplication.INSTANCE.getCurActivity());
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
                connectTradeServer(KnApplication.INSTANCE.getCurActivity());
            }
        }
    }

    /**
     * Clears the current account and requests both disconnects. Each disconnect method sets its
     * self-disconnect flag first, so the disconnect messages that follow open no reconnect dialog.
     */
    @Override
    public void foreground2background() {
        LogUtils.i("service 前台切后台");
        if (ndkMarketServerApi != null && ndkTradeServerApi != null){
            KNConstants.cur_userAccount = null;
            disConnectMarketSer();
            disConnectTradeSer();
        }
    }

    /** co:获取当前行情服务器 */
    public ServerInfo getCurMarketServer(){
        return curMarketServer;
    }

    /**
     * Must run before the exchange query of a load, because the end-marker comparisons depend on
     * all four counters starting from 0. The collocation copy is not cleared here.
     */
    private void resetCatalogLoad() {
        productLoadCount = 0;
        contractLoadCount = 0;
        exchangesSize = 0;
        productsSize = 0;
        rspExchanges.clear();
        tempEidProducts.clear();
        eID_map_Products.clear();
    }

    /** co:订阅合约 */
    public void subScribeContract(String contractID){
        // The ID is remembered before the request is sent, so MarketSerOnConnect subscribes it
        // again after every reconnect. A null ID or a missing API does nothing at all.
        if(ndkMarketServerApi != null && contractID != null){
            subscribeContractIds.add(contractID);
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.subscribeMarketData(contractID.getBytes(), KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅合约 */
    public void unSubScribeContract(String contractID){
        // Removing the ID from the set also stops it from being subscribed again on the next
        // reconnect.
        if(ndkMarketServerApi != null && contractID != null){
            subscribeContractIds.remove(contractID);
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.unSubscribeMarketData(contractID.getBytes(), KNConstants.REQUEST_ID);
        }
    }

    /** co:请求历史行情数据 */
    public void reqHistoryMarketData(String contractID, long startTime, long endTime, int requestID){
        // Uses the caller's request ID instead of the shared counter. That ID comes back with each
        // onResMarketHistoryData record. contractID must not be null.
        if(ndkMarketServerApi != null){
            ndkMarketServerApi.reqHistoryData(contractID.getBytes(), startTime, endTime, requestID);
        }
    }

    /** co:请求蜡烛图数据 */
    public void qryCandlestickData(byte[] contractID, int type, int unit, long startTime, long endTime, int volume, int reqID){
        // The caller's reqID is passed through, and onRspCandlestickData hands it to the
        // observable along with the finished bars.
        if (ndkMarketServerApi != null){
            ndkMarketServerApi.qryCandlestickData(contractID, type, unit, startTime, endTime, volume, reqID);
        }
    }

    public void subCandlestickData(byte[] contractID, int period){
        if (ndkMarketServerApi != null){
            // The map keeps one period per contract. Subscribing periods 1 and then 5 for the same
            // contract leaves only 5 to be restored on reconnect.
            subscribeCandlestickContractIdMaps.put(StringTool.getGBK_Str(contractID), period);
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.subCandlestickData(contractID, period, KNConstants.REQUEST_ID);
        }
    }

    /** co:取消订阅蜡烛图数据合约 */
    public void unsubCandlestickData(byte[] contractID, int period){
        if (ndkMarketServerApi != null){
            // Removes the contract from the restore map whatever period is passed, while the
            // native unsubscribe uses the given period.
            subscribeCandlestickContractIdMaps.remove(StringTool.getGBK_Str(contractID));
            KNConstants.REQUEST_ID ++;
            ndkMarketServerApi.unsubCandlestickData(contractID, period, KNConstants.REQUEST_ID);
        }
    }

    /** co:保存登录信息并连接交易服务器 */
    public void userLogin(BaseActivity activity, String userName, String mPassword, ServerInfo serverInfo){
        // Stores the credentials and the chosen server, then connects. The login request itself is
        // sent by the TradeSerOnConnect case once the connection succeeds. serverInfo must not be
        // null.
        if (ndkTradeServerApi != null){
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

    /** co:发送登录请求，已发送返回true */
    public boolean loginVerify(String mLoginVerifyCode, LoginVertificationCallBack vertificationCallBack){
        boolean isLogin = false;
        // Needs a stored user name, so userLogin must have run first. The return value only says
        // whether the request was sent, not whether the login succeeded.
        if (ndkTradeServerApi != null && !TextUtils.isEmpty(userName)){
            loginVerifyCode = mLoginVerifyCode;
            serviceHandler.loginVertificationCallBack = vertificationCallBack;
            // The device ID is computed once and then cached. Each source is tried in turn until
            // one gives a non-empty value, and the login sends whatever results after the Android
            // DeviceID: prefix.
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
            ndkTradeServerApi.loginV2(userName.getBytes(),password.getBytes(),loginVerifyCode == null ? "".getBytes(): loginVerifyCode.getBytes(),("Android DeviceID:" + deviceID).getBytes());
            // The OnResUserLoginV2 case removes this 20-second timeout. If the timeout fires
            // first, LOGIN_TIMEOUT shows an alert and closes the trade connection.
            serviceHandler.sendEmptyMessageDelayed(SocketServiceHandler.LOGIN_TIMEOUT, 20*1000);
            isLogin =  true;
        }
        return isLogin;
    }

    /** co:移除登陆回调接口 */
    public void removeLoginVertificationCallBack(){
        serviceHandler.loginVertificationCallBack = null;
    }

    /** co:断开与交易服务器连接 */
    public void disConnectTradeSer(){
        // The self flag is set even when no disconnect follows. The next disconnect message
        // therefore opens no dialog, until a connect result clears the flag.
        if (ndkTradeServerApi != null){
            isSelfDisTradeSer = true;
            if (tradeSerConnectStatus == 1 || tradeSerConnectStatus == 0){
                // The status becomes 2 before the native call, so a repeated call skips it. The
                // native disconnect runs on a new thread, so this method returns without waiting.
                tradeSerConnectStatus = 2;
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
        // Only the trade side is closed here. The market connection is left to its own callbacks.
        disConnectTradeSer();
        KNAlertDialog.getInstance().showDialog("网络连接断开:退出登录");
    }

    /**
     * 登出
     */
    public void logout() {
        // A null address makes connectTradeServer do nothing until the next userLogin, and null
        // credentials stop background2foreground from reconnecting. isLogoutDisTradeSer is handed
        // to listeners with the disconnect that follows.
        tradeSerAddress = null;
        tradeSerPort = 0;
        userName = null;
        password = null;
        isLogoutDisTradeSer = true;
        // Only the raw position map is cleared here. The trade disconnect case clears the other
        // account caches.
        KNConstants.contractID_map_Positions.clear();
        disConnectTradeSer();
    }

    /** co:断开与行情服务器连接 */
    public void disConnectMarketSer(){
        if(ndkMarketServerApi != null){
            // The flag is set first, so the resulting disconnect message closes the dialog instead
            // of opening one. Unlike the trade side, the native call runs on the calling thread.
            isSelfDisMarketSer = true;
            ndkMarketServerApi.disconnect();
        }
    }

    /** co:查询结算单的确认状态 */
    public void queryStatementsCfmData() {
        // The reply arrives in onRspStatementsCfmData and drives the settlement step of the login.
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.queryStatementsCfmData(KNConstants.REQUEST_ID);
        }
    }

    /** co:查询结算单 */
    public void queryStatements(long tradeDay){
        // Sends the same request as queryHisStatements, but leaves isSettlementInfoForLogin as it
        // is. During login that value is true, so the reply opens the confirmation pop-up.
        if(ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.queryStatements( tradeDay, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询历史结算单 */
    public void queryHisStatements(long tradeDay) {
        if (ndkTradeServerApi != null){
            // The flag routes the reply to qrySettleRspListener instead of the pop-up. It stays
            // false until the next confirmation-date response.
            isSettlementInfoForLogin = false;
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.queryStatements(tradeDay, KNConstants.REQUEST_ID);
        }
    }

    /** co:结算单确认 */
    public void confirmStatements(long confirmDay){
        // The pop-up's confirm path calls this with 0L. The reply arrives in onRspCfmStatements,
        // which stores the time per account.
        if (ndkTradeServerApi!=null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.confirmStatements(confirmDay, KNConstants.REQUEST_ID);
        }
    }

    /** co:报单，数量为0时不发送 */
    public void placeOrder(TradeSerPlaceOrderInfo placeOrderInfo){
        LogUtils.i("报单操作:id=" + placeOrderInfo.getOrderID() + ",combHedgeFlag="
                + (int) placeOrderInfo.getCombHedgeFlag() + ",volume=" + placeOrderInfo.getVolume());
        // An order with zero volume is logged but not sent.
        if (ndkTradeServerApi != null && placeOrderInfo.getVolume() != 0){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqPlaceOrder(placeOrderInfo, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询历史委托 */
    public void qryHistoryOrder(){
        // History comes back through onRspHisPlaceOrder, whose end marker also subscribes to live
        // orders.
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
        // An order is named by its order ID and session ID, the same pair the handler uses to
        // match order updates.
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqCancelOrder(orderID, sessionID, KNConstants.REQUEST_ID);
        }
    }

    /** co:查询止盈止损 */
    public void qryStopProfitLoss(){
        // Records come back one by one through onRspStopProfitLoss, and an invalid record follows
        // them.
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.QryStopProfitLoss(KNConstants.REQUEST_ID);
            LogUtils.i("查询止盈止损");
        }
    }

    /** co:订阅持仓 */
    public void subPositions(){
        // Positions arrive through onRtnPosition and are merged into rows by the HoldPositionPush
        // case.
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
            // The native call takes sessionID before orderID, the reverse of this method's
            // parameters, and it takes no request ID.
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
        // Records come back through onRspHisConditionOrder.
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqQryHisConditionOrder(KNConstants.REQUEST_ID);
        }
    }

    /** co:订阅资金 */
    public void subAccountFund(){
        // Fund snapshots arrive through onRtnAccountFund and reach the fund observable once a
        // listener exists.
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
        // Live fills arrive through onRtnTradeDetail, delayed by 500 ms, and each one notifies the
        // user.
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
        // History fills arrive through onRspTradeDetail and end with an invalid record.
        if (ndkTradeServerApi != null){
            KNConstants.REQUEST_ID ++;
            ndkTradeServerApi.reqTradeDetail(KNConstants.REQUEST_ID);
        }
    }

    /** co:添加资金变动监听 */
    public void addAccountFundListener(AccountFundListener listener){
        if (accountFundObservable == null){
            accountFundObservable = new AccountFundObservable();
        }
        accountFundObservable.addObservers(listener);
    }

    /**
     * Expects addAccountFundListener to have run, since that method is the one that creates the
     * observable.
     */
    public void removeAccountFundListener(AccountFundListener accountFundListener) {
        accountFundObservable.removeObservers(accountFundListener);
    }

    public void setQrySettleRspListener(QrySettleRspListener qrySettleRspListener) {
        this.qrySettleRspListener = qrySettleRspListener;
    }

    /**
     * The synchronized setters lock this service, but the handler reads the same fields without
     * that lock.
     */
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
     * The observable is created here on first use, and the market callbacks use it for both
     * history ticks and candlestick batches.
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

    public void addContractValidOpenVoListener(ContractVliadOpenVoListener contractVliadOpenVoListener) {
        if (null == contractValidOpenVoObservable) {
            contractValidOpenVoObservable = new ContractValidOpenVoObservable();
        }
        contractValidOpenVoObservable.addObserver(contractVliadOpenVoListener);
    }

    /**
     * The remove methods for these observables expect that the matching add already created the
     * observable.
     */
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

    public synchronized void addSerNotifyListener(SerNotifyListener serNotifyListener) {
        if (null == serNotifyListenerObservables) {
            serNotifyListenerObservables = new SerNotifyListenerObservables();
        }
        serNotifyListenerObservables.add(serNotifyListener);
    }

    public synchronized void removeSerNotifyListener(SerNotifyListener serNotifyListener) {
        serNotifyListenerObservables.remove(serNotifyListener);
    }

    /**
     * The add response arrives in onRspAddStopProfitLoss and reaches observers as onRspAdd.
     */
    public void addStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID++;
            ndkTradeServerApi.AddStopProfitLoss(stopProfitLossInfo, KNConstants.REQUEST_ID);
        }
    }

    /**
     * The delete response arrives in onRspDelStopProfitLoss and reaches observers as onRspDelete.
     */
    public void delStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID++;
            ndkTradeServerApi.DelStopProfitLoss(stopProfitLossInfo, KNConstants.REQUEST_ID);
        }
    }

    /**
     * No request ID is sent. The result comes through onRspValidConOpenVo.
     */
    public void qryContractValidOpenVo(byte[] contractID, short insureFlag) {
        if (ndkTradeServerApi != null)
            ndkTradeServerApi.queryContractValidOpenVolume(contractID, insureFlag);

    }

    public void reqModifyPassword(String oldPassword, String newPassword) {
        // The counter is increased but not passed on. The result arrives through
        // onPasswordChanged.
        if (ndkTradeServerApi != null) {
            KNConstants.REQUEST_ID++;
            ndkTradeServerApi.reqModifyPassword(oldPassword.getBytes(), newPassword.getBytes());
        }
    }

    /**
     * Listeners go first, then the background registration and the connections, then the API
     * references. The handler queue is cleared last, so no message queued before that point runs
     * against the null APIs.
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
        // Unregistered before the disconnects so that a visibility change can no longer reconnect.
        KnApplication.INSTANCE.setSysBackgroundChangeCallback(null);
        disConnectMarketSer();
        // Set directly because the trade disconnect below skips disConnectTradeSer and its status
        // check, and runs on this thread.
        isSelfDisTradeSer = true;
        if (ndkTradeServerApi != null) {
            ndkTradeServerApi.disconnect();
        }
        if (ndkLoginServerApi != null) {
            ndkLoginServerApi.disconnect();
        }
        marketServerApiCallback = null;
        tradeServerApiCallback = null;
        tradeSerAddress = null;
        ndkMarketServerApi = null;
        ndkTradeServerApi = null;
        serviceHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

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
     * Leaving the login screen drops the pending credentials and the trade address, and closes any
     * trade connection.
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
     *
     * Turns numbered messages into changes to the shared KNConstants caches, dialogs and observer
     * calls. A Handler processes its messages one at a time on its Looper thread, so the list
     * updates here never interleave with each other.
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
        /**
         * The handler reads and writes the service's private fields through this reference, as a
         * nested class may.
         */
        private SocketService socketService;
        /**
         * Filled and emptied only by onRspCandlestickData, never by handleMessage.
         */
        public ArrayList<KNCandlestickDataField> tempCandlesticks;
        /**
         * Notification times use HH:mm:ss in the China locale. The formatter is used only inside
         * handleMessage, so it stays on the handler's thread.
         */
        private SimpleDateFormat hmsFormat;
        /**
         * Set by loginVerify and cleared by removeLoginVertificationCallBack. The login and
         * settlement cases check it for null before use.
         */
        public LoginVertificationCallBack loginVertificationCallBack;
        /**
         * The last confirmation pop-up shown. A trade disconnect while it is still showing runs
         * the cancel path.
         */
        private ConfirmSettlementDatePop settlementDatePop;

        public SocketServiceHandler(SocketService socketService) {
            tempCandlesticks = new ArrayList<>();
            this.socketService = socketService;
            hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        }

        private ConfirmSettlementDatePop.ConfirmSettlementDatePopListener settlementDatePopListener = new ConfirmSettlementDatePop.ConfirmSettlementDatePopListener() {
            // Cancelling ends the login: the credentials are cleared and the trade side is
            // disconnected. The login screen gets code 4, and the verification screen's callback
            // gets an error.
            @Override
            public void cancel(ConfirmSettlementDatePop pop) {
                socketService.userName = null;
                socketService.password = null;
                socketService.disConnectTradeSer();
                KNConstants.cur_userAccount = null;
                if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {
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
                // Confirming sends the confirmation and then the same six account requests that
                // the already-confirmed path in OnRspQrySettlementOrderCmfDate sends.
                socketService.confirmStatements(0L);
                socketService.qryHistoryOrder();
                socketService.queryHistoryConditionOrder();
                socketService.subPositions();
                socketService.reqHisTradeDetail();
                socketService.subTradeDetail();
                socketService.subAccountFund();
                // The active screen decides the follow-up. The login screen gets code 100, and the
                // verification screen gets onLoginFinish. The two stop profit/loss screens query
                // their records again and lose the trade dialog, and any other screen also only
                // loses the trade dialog.
                if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {
                    socketService.loginListener.onRspLogin(100, "登录成功");
                } else if (!((KnApplication.INSTANCE.getCurActivity() instanceof CloudStopProfitLossActivity) ||
                        KnApplication.INSTANCE.getCurActivity() instanceof StopProfitOrLossActivity)) {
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
                    socketService.qryStopProfitLoss();
                    if (socketService.connectTradeServerDialog != null) {
                        socketService.connectTradeServerDialog.dismiss();
                        socketService.connectTradeServerDialog = null;
                    }
                }
                // Listeners learn the trade side is connected only now, after login and
                // settlement, not when the socket connected.
                socketService.serNotifyListenerObservables.tradeSerOnConnect();
                pop.dismiss();
            }
        };

        /**
         * Cases fall into three groups: connection events, account pushes that rebuild the shared
         * KNConstants lists, and login or settlement steps that chain further requests. Messages
         * posted from inside a case, including replays through the trade callback, queue behind
         * the current one.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MarketSerOnDisConnect:// 行情连接断开
                    socketService.curMarketServer = null;
                    // A drop the service did not request opens a loading dialog that stays open
                    // until the next MarketSerOnConnect. A requested drop closes any open dialog.
                    if (!socketService.isSelfDisMarketSer) {
                        socketService.connectMarketServerDialog = LoadDialogBuilder
                                .showDialog(KnApplication.INSTANCE.getCurActivity(), "连接行情服务器");
                    } else if (socketService.connectMarketServerDialog != null) {
                        socketService.connectMarketServerDialog.dismiss();
                        socketService.connectMarketServerDialog = null;
                    }
                    if (socketService.serNotifyListenerObservables != null)
                        socketService.serNotifyListenerObservables.marketSerOnDisConnect();
                    break;
                case TradeSerOnDisConnect:// 交易连接断开
                    // Every account cache is emptied, so after a reconnect the lists are rebuilt
                    // from the history queries the next login sends.
                    KNConstants.cur_userAccount = null;
                    socketService.tempDelegations.clear();
                    socketService.tempTradeDetails.clear();
                    KNConstants.guaDans.clear();
                    KNConstants.index_map_positions.clear();
                    KNConstants.positionLists.clear();
                    KNConstants.mapPositions.clear();
                    KNConstants.delegations.clear();
                    KNConstants.tradeDetailInfos.clear();
                    KNConstants.conditionNoTriggerPrices.clear();
                    KNConstants.conditionNoTriggerTimes.clear();
                    KNConstants.conditionTriggerPrices.clear();
                    KNConstants.conditionTriggerTimes.clear();
                    LogUtils.i("交易接口-清空账户相关缓存");
                    // Removes every pending message: the delayed order, fill and position pushes,
                    // any login or settlement timeout, and queued market quotes. None of them runs
                    // against the emptied caches.
                    removeCallbacksAndMessages(null);
                    // The cancel path clears the credentials, so a drop during settlement
                    // confirmation ends the login.
                    if (KnApplication.INSTANCE.getCurActivity() != null && settlementDatePop != null) {
                        if (settlementDatePop.isShowing()) {
                            settlementDatePopListener.cancel(settlementDatePop);
                        }
                    }
                    if (socketService.serNotifyListenerObservables != null)
                        socketService.serNotifyListenerObservables.tradeSerOnDisConnect(socketService.isLogoutDisTradeSer);
                    if (!socketService.isSelfDisTradeSer) {// 非主动断开，显示交易连接对话框
                        LogUtils.i("交易服务器:外部原因断开,showDialog");
                        // The status becomes 1 even though this case issues no connect, so
                        // connectTradeServer will not call connect until the status returns to 2.
                        socketService.tradeSerConnectStatus = 1;
                        socketService.connectTradeServerDialog = LoadDialogBuilder.showDialog(
                                KnApplication.INSTANCE.getCurActivity(), "连接交易服务器");
                    }
                    break;
                case TradeSerOnConnect:// 交易服务器连接结果
                    // Both flags reset on every connect result, success or failure.
                    socketService.isLogoutDisTradeSer = false;
                    socketService.isSelfDisTradeSer = false;
                    int isConnect = msg.arg1;
                    if (isConnect == 0) {// 连接服务器成功
                        socketService.tradeSerConnectStatus = 0;
                        LogUtils.i("交易服务器:连接成功");
                        // Without stored credentials the socket stays connected but no login is
                        // sent. Only the push client ID below is registered.
                        if (socketService.userName != null && socketService.password != null) {
                            boolean isInvalidAccount = true;
                            // The account's server must still appear, by address, port and name,
                            // in the trade list announced in this session. Otherwise the user is
                            // told the account is invalid and the connection is closed.
                            for (ServerInfo tr : KNConstants.TradeServerlists) {
                                if (tr.getAddress().equals(socketService.tradeSerAddress) && tr.getPort() == socketService.tradeSerPort && tr.getName().equals(socketService.tradeSerName)) {
                                    isInvalidAccount = false;
                                    break;
                                }
                            }
                            // 无效账户
                            if (isInvalidAccount) {
                                KNAlertDialog.getInstance().showDialog("此账户已失效,请重新登录");
                                if (socketService.loginListener != null)
                                    socketService.loginListener.onRspLogin(5, "此账户已失效,请重新登录");
                                if (this.loginVertificationCallBack != null)
                                    this.loginVertificationCallBack.onRspError(null);
                                if (socketService.connectTradeServerDialog != null) {
                                    socketService.connectTradeServerDialog.dismiss();
                                    socketService.connectTradeServerDialog = null;
                                }
                                socketService.disConnectTradeSer();
                                // Leaving here also skips registering the push client ID.
                                break;
                            }
                            // The same fallback order as in loginVerify fills the device ID on the
                            // first login of this service.
                            if (socketService.deviceID == null) {
                                DeviceUtil deviceUtil = new DeviceUtil(KnApplication.INSTANCE.getCurActivity());
                                socketService.deviceID = deviceUtil.getPesudoUniqueID();
                                if (TextUtils.isEmpty(socketService.deviceID)) {
                                    socketService.deviceID = deviceUtil.getAndroidID();
                                    if (TextUtils.isEmpty(socketService.deviceID)) {
                                        socketService.deviceID = deviceUtil.getUniqueID();
                                        if (TextUtils.isEmpty(socketService.deviceID)) {
                                            socketService.deviceID = deviceUtil.getIMEI();
                                            if (TextUtils.isEmpty(socketService.deviceID)) {
                                                socketService.deviceID = deviceUtil.getBTMACAddress();
                                                if (TextUtils.isEmpty(socketService.deviceID)) {
                                                    socketService.deviceID = deviceUtil.getWLANMACAddress();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (socketService.ndkTradeServerApi != null) {
                                // Uses the first login call, so the reply comes back as
                                // OnResUserLogin, which removes this 20-second timeout.
                                socketService.ndkTradeServerApi.login(socketService.userName.getBytes(), socketService.password.getBytes(), ("Android DeviceID:" + socketService.deviceID).getBytes());
                                sendEmptyMessageDelayed(LOGIN_TIMEOUT, 20000);
                            }
                        }
                        // The push SDK client ID is sent to the trade server after each successful
                        // connect, whether or not a login was sent.
                        String CID = PushManager.getInstance().getClientid(socketService.getApplicationContext());
                        if (CID != null && socketService.ndkTradeServerApi != null) {
                            socketService.ndkTradeServerApi.setDeviceID(CID.getBytes());
                        }
                    } else {// 连接失败
                        LogUtils.i("交易服务器:连接失败");
                        // No login was sent on a failed connect, but any pending timeout is
                        // removed. disConnectTradeSer moves the status from 1 to 2, so a later
                        // connectTradeServer can try again.
                        removeMessages(LOGIN_TIMEOUT);
                        KNAlertDialog.getInstance().showDialog("交易服务器连接失败!");
                        socketService.disConnectTradeSer();
                    }
                    break;
                case MarketSerOnConnect:// 行情连接成功
                    socketService.isSelfDisMarketSer = false;
                    // The catalog buffers are emptied here, after a load has finished or been
                    // skipped.
                    if (!socketService.rspExchanges.isEmpty()) {
                        socketService.rspExchanges.clear();
                    }
                    if (!socketService.tempEidProducts.isEmpty()) {
                        socketService.tempEidProducts.clear();
                    }
                    if (!socketService.tempCollocationContractIDs.isEmpty()) {
                        socketService.tempCollocationContractIDs.clear();
                    }
                    if (socketService.connectMarketServerDialog != null) {// 行情连接成功
                        socketService.connectMarketServerDialog.dismiss();
                        socketService.connectMarketServerDialog = null;
                    }
                    // 连接成功后，恢复行情订阅
                    for (String cid : socketService.subscribeContractIds) {
                        // The prefix increment gives each replayed subscription a new request ID.
                        // Subscriptions are replayed after every market connect, not only after a
                        // reload.
                        socketService.ndkMarketServerApi.subscribeMarketData(cid.getBytes(), ++KNConstants.REQUEST_ID);
                    }
                    for (Map.Entry<String, Integer> m : socketService.subscribeCandlestickContractIdMaps.entrySet()) {
                        socketService.ndkMarketServerApi.subCandlestickData(m.getKey().getBytes(), m.getValue(), ++KNConstants.REQUEST_ID);
                    }
                    // msg.arg1 is 1 only after a catalog rebuild in onResContracts.
                    if (socketService.serNotifyListenerObservables != null)
                        socketService.serNotifyListenerObservables.marketSerOnConnect(msg.arg1 == 1);
                    // Limits version checks to one per 60 seconds across reconnects. A reconnect
                    // 30 s after a check skips it.
                    if (System.currentTimeMillis() - KNConstants.lastCheckAppVersionTime >= 60000L) {
                        // 行情连接成功之后做检查版本更新
                        KNConstants.lastCheckAppVersionTime = System.currentTimeMillis();
                        VersionUpdate.getInstance().begin();
                    }
                    break;
                case HoldPositionPush:// 持仓推送
                    // Pushes come per contract, side and hedge flag, while positionLists keeps one
                    // merged row per contract and side. index_map_positions maps contract-side to
                    // the row's index, and mapPositions keeps the raw entries under
                    // contract-side-hedge.
                    TradeSerPositionPushInfo pushData = msg.getData().getParcelable("positionPushInfo");
                    if (pushData != null) {
                        TradeSerPositionPushInfo lastPosition = null;
                        String keyShort = pushData.getS_contractID() + "-" + (int) pushData.getSide();
                        Integer indexValue = KNConstants.index_map_positions.get(keyShort);
                        int lastIndexValue = -1;
                        if (indexValue != null) {
                            lastIndexValue = indexValue;
                            // The stored index is checked against the list size before use, and an
                            // out-of-range index is treated as no row.
                            if (lastIndexValue >= 0 && KNConstants.positionLists.size() > lastIndexValue) {
                                lastPosition = KNConstants.positionLists.get(lastIndexValue);
                            }
                        }
                        if (lastPosition != null) {
                            Contract contract = lastPosition.getContract();
                            pushData.setContract(contract);

                            // A raw entry with no today or yesterday volume is removed from
                            // mapPositions. Otherwise it replaces the stored entry for its hedge
                            // flag.
                            if (pushData.getTodayPosition() + pushData.getYesterdayPosition() == 0) {
                                String key = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + (int) pushData.getHedgeFlag();
                                KNConstants.mapPositions.remove(key);
                            } else {
                                String key = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + (int) pushData.getHedgeFlag();
                                KNConstants.mapPositions.put(key, pushData);
                            }
                            // The row is rebuilt from whichever of the three hedge-flag entries
                            // exist, whatever flag this push carried.
                            String keyTouji = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + TradeSerPositionPushInfo.TouJi;
                            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
                            String keyTaoLi = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + TradeSerPositionPushInfo.TaoLi;
                            TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                            String keyTaoBao = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + TradeSerPositionPushInfo.TaoBao;
                            TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                            int yesterdayPosition = (touJiData == null ? 0 : touJiData.getYesterdayPosition()) + (taoLiData == null ? 0 : taoLiData.getYesterdayPosition()) + (taoBaoData == null ? 0 : taoBaoData.getYesterdayPosition());
                            int todayPosition = (touJiData == null ? 0 : touJiData.getTodayPosition()) + (taoLiData == null ? 0 : taoLiData.getTodayPosition()) + (taoBaoData == null ? 0 : taoBaoData.getTodayPosition());
                            // Averages are weighted by volume. For example, 2 lots at 100 and 3
                            // lots at 110 give (200 + 330) / 5 = 106. totalPositions cannot be 0
                            // inside this branch.
                            if (yesterdayPosition + todayPosition != 0) {
                                int yesterdayClosePosition = (touJiData == null ? 0 : touJiData.getYesterdayClosePosition()) + (taoLiData == null ? 0 : taoLiData.getYesterdayClosePosition()) + (taoBaoData == null ? 0 : taoBaoData.getYesterdayClosePosition());
                                int todayClosePosition = (touJiData == null ? 0 : touJiData.getTodayClosePosition()) + (taoLiData == null ? 0 : taoLiData.getTodayClosePosition()) + (taoBaoData == null ? 0 : taoBaoData.getTodayClosePosition());
                                double newestPrice = pushData.getNewestPrice();
                                double profitAndLoss = (touJiData == null ? 0 : touJiData.getProfitAndLoss()) + (taoLiData == null ? 0 : taoLiData.getProfitAndLoss()) + (taoBaoData == null ? 0 : taoBaoData.getProfitAndLoss());
                                int totalPositions = (todayPosition + yesterdayPosition);
                                double averageOpenPrice = ((touJiData == null ? 0 : touJiData.getAverageOpenPrice() * (touJiData.getTodayPosition() + touJiData.getYesterdayPosition())) + (taoLiData == null ? 0 : taoLiData.getAverageOpenPrice() * (taoLiData.getTodayPosition() + taoLiData.getYesterdayPosition())) + (taoBaoData == null ? 0 : taoBaoData.getAverageOpenPrice() * (taoBaoData.getTodayPosition() + taoBaoData.getYesterdayPosition()))) / totalPositions;
                                double averagePositionPrice = ((touJiData == null ? 0 : touJiData.getAveragePositionPrice() * (touJiData.getTodayPosition() + touJiData.getYesterdayPosition())) + (taoLiData == null ? 0 : taoLiData.getAveragePositionPrice() * (taoLiData.getTodayPosition() + taoLiData.getYesterdayPosition())) + (taoBaoData == null ? 0 : taoBaoData.getAveragePositionPrice() * (taoBaoData.getTodayPosition() + taoBaoData.getYesterdayPosition()))) / totalPositions;
                                int savePointLaterCount = 0;
                                double minPriceTicker = contract.getMinPriceTicker();
                                if ((int) minPriceTicker < minPriceTicker) {
                                    String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                                        // Double.toString switches to scientific form for small
                                        // ticks, so the decimal count is that of the exact value.
                                        // For example, 1.0E-4 gives four decimals.
                                        savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                                    } else {
                                        savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                                    }
                                }
                                // The newest price is formatted with the default HALF_EVEN
                                // rounding, and HALF_UP applies only to the averages. With 1
                                // decimal, an average of 106.25 shows as 106.3.
                                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                                numberFormat.setGroupingUsed(false);
                                numberFormat.setMinimumFractionDigits(savePointLaterCount);
                                numberFormat.setMaximumFractionDigits(savePointLaterCount);
                                String s_newestPrice = numberFormat.format(newestPrice);
                                numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                                String s_openAveragePrice = numberFormat.format(averageOpenPrice);
                                String s_holdAveragePrice = numberFormat.format(averagePositionPrice);
                                // Raising the minimum to 2 also raises a smaller maximum, so a
                                // whole-tick contract shows a profit of 12.5 as 12.50. With 4
                                // decimals, 12.34567 shows as 12.3457.
                                numberFormat.setMinimumFractionDigits(2);
                                String s_profitAndLoss = numberFormat.format(profitAndLoss);

                                // A new object replaces the row at the same index, so the row
                                // keeps its place in the list. Observers get type 2 with the
                                // merged row.
                                TradeSerPositionPushInfo positionForList = new TradeSerPositionPushInfo();
                                positionForList.setContract(contract);
                                positionForList.setContractID(pushData.getContractID());
                                positionForList.setS_contractID(pushData.getS_contractID());
                                positionForList.setSide(pushData.getSide());
                                positionForList.setYesterdayPosition(yesterdayPosition);
                                positionForList.setYesterdayClosePosition(yesterdayClosePosition);
                                positionForList.setTodayPosition(todayPosition);
                                positionForList.setTodayClosePosition(todayClosePosition);
                                positionForList.setAverageOpenPrice(averageOpenPrice);
                                positionForList.setS_openAveragePrice(s_openAveragePrice);
                                positionForList.setAveragePositionPrice(averagePositionPrice);
                                positionForList.setS_holdAveragePrice(s_holdAveragePrice);
                                positionForList.setNewestPrice(newestPrice);
                                positionForList.setS_newestPrice(s_newestPrice);
                                positionForList.setProfitAndLoss(profitAndLoss);
                                positionForList.setS_profitAndLoss(s_profitAndLoss);
                                KNConstants.positionLists.remove(lastIndexValue);
                                KNConstants.positionLists.add(lastIndexValue, positionForList);
                                if (socketService.positionsPushObservable != null) {
                                    socketService.positionsPushObservable.positionInfoPush(positionForList, 2);
                                }
                            } else {
                                // When every hedge entry is empty, the row and its three raw
                                // entries are removed. The map entries from that index onward are
                                // rewritten, so in rows A, B, C, removing B maps C to index 1.
                                // Observers get type 1 with the push.
                                KNConstants.positionLists.remove(lastIndexValue);
                                KNConstants.index_map_positions.remove(lastPosition.getS_contractID() + "-" + (int) lastPosition.getSide());
                                KNConstants.mapPositions.remove(keyTouji);
                                KNConstants.mapPositions.remove(keyTaoBao);
                                KNConstants.mapPositions.remove(keyTaoLi);
                                for (int i = lastIndexValue; i < KNConstants.positionLists.size(); i++) {
                                    TradeSerPositionPushInfo p = KNConstants.positionLists.get(i);
                                    KNConstants.index_map_positions.put(p.getS_contractID() + "-" + (int) p.getSide(), i);
                                }
                                if (socketService.positionsPushObservable != null) {
                                    socketService.positionsPushObservable.positionInfoPush(pushData, 1);
                                }
                            }
                        } else {
                            // A push with no existing row uses the contract from the bundle. A
                            // zero-volume push is formatted but neither stored nor announced.
                            Contract contract = (Contract) msg.getData().getParcelable("contract");
                            pushData.setContract(contract);
                            int savePointLaterCount = 0;
                            double minPriceTicker = contract.getMinPriceTicker();
                            if ((int) minPriceTicker < minPriceTicker) {
                                String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                                if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                                    savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                                } else {
                                    savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                                }
                            }
                            NumberFormat numberFormat = NumberFormat.getNumberInstance();
                            numberFormat.setGroupingUsed(false);
                            numberFormat.setMinimumFractionDigits(savePointLaterCount);
                            numberFormat.setMaximumFractionDigits(savePointLaterCount);
                            pushData.setSavePointLaterCount(savePointLaterCount);
                            pushData.setS_newestPrice(numberFormat.format(pushData.getNewestPrice()));
                            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                            pushData.setS_openAveragePrice(numberFormat.format(pushData.getAverageOpenPrice()));
                            pushData.setS_holdAveragePrice(numberFormat.format(pushData.getAveragePositionPrice()));
                            numberFormat.setMinimumFractionDigits(2);
                            pushData.setS_profitAndLoss(numberFormat.format(pushData.getProfitAndLoss()));
                            if (pushData.getTodayPosition() + pushData.getYesterdayPosition() != 0) {
                                KNConstants.positionLists.add(0, pushData);
                                String key = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + (int) pushData.getHedgeFlag();
                                KNConstants.mapPositions.put(key, pushData);
                                // A new row goes to the front. Every stored index shifts up by one
                                // before the new key is set to 0, so rows at 0 and 1 move to 1 and
                                // 2. Observers get type 0.
                                for (Map.Entry<String, Integer> entry : KNConstants.index_map_positions.entrySet()) {
                                    entry.setValue(entry.getValue() + 1);
                                }
                                KNConstants.index_map_positions.put(contract.getContractID() + "-" + (int) pushData.getSide(), 0);
                                if (socketService.positionsPushObservable != null) {
                                    socketService.positionsPushObservable.positionInfoPush(pushData, 0);
                                }
                            }
                        }
                    }
                    break;
                case DelegationUpdate:// 委托推送消息
                    TradeSerDelegationPushInfo delegationPushInfo = msg.getData().getParcelable("delegationPushInfo");
                    if (delegationPushInfo != null) {
                        // Notifications need a current activity, but the lists below are updated
                        // either way.
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
                            // Only the submitted and cancelled states notify. Orientation picks
                            // the landscape or the normal toast, and each state passes its own
                            // pair of preference keys to notifyPhone.
                            if (delegationPushInfo.getPlaceOrderState() == KNConstants.STATE_SUBMIT) {
                                // The push time is multiplied by 1000 before it becomes a Date, so
                                // it arrives in seconds.
                                String message1 = "委托回报通知 " + hmsFormat.format(new Date(delegationPushInfo.getTime() * 1000L));
                                String message2 = "[" + StringTool.getGBK_Str(delegationPushInfo.getPlaceOrderInfo().getContractID()) + "]" + "报单"
                                        + delegationPushInfo.getPlaceOrderInfo().getOrderID() + " 状态 "
                                        + (delegationPushInfo.getS_stateDetail().isEmpty() ? "已提交" : delegationPushInfo.getS_stateDetail());
                                if (KnApplication.INSTANCE.getCurActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    NotifyTool.showLandToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeDelegation", "notifyVoiceDelegation");
                                } else {
                                    NotifyTool.showToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeDelegation", "notifyVoiceDelegation");
                                }
                            } else if (delegationPushInfo.getPlaceOrderState() == KNConstants.STATE_REVOKE) {
                                String message1 = "委托回报通知 " + hmsFormat.format(new Date(delegationPushInfo.getTime() * 1000L));
                                String message2 = "[" + StringTool.getGBK_Str(delegationPushInfo.getPlaceOrderInfo().getContractID()) + "]" + "报单"
                                        + delegationPushInfo.getPlaceOrderInfo().getOrderID() + "已撤单:" + StringTool.getGBK_Str(delegationPushInfo.getStateDetail());
                                if (KnApplication.INSTANCE.getCurActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    NotifyTool.showLandToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeRevoke", "notifyVoiceRevoke");
                                } else {
                                    NotifyTool.showToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeRevoke", "notifyVoiceRevoke");
                                }
                            }
                        }
                        // guaDans keeps only orders in STATE_NO_DEAL or STATE_PART_DEAL. Orders
                        // are matched by order ID and session ID, and the last match wins. A match
                        // is replaced in place while still working, and removed once it leaves
                        // those states. A new working order goes to the front.
                        TradeSerDelegationPushInfo lastGuaDan = null;
                        for (TradeSerDelegationPushInfo guaDan : KNConstants.guaDans) {
                            if (guaDan.getPlaceOrderInfo().getOrderID() == delegationPushInfo.getPlaceOrderInfo().getOrderID()
                                    && guaDan.getSessionID() == delegationPushInfo.getSessionID()) {
                                lastGuaDan = guaDan;
                            }
                        }
                        if (lastGuaDan != null) {
                            if (delegationPushInfo.getPlaceOrderState() == KNConstants.STATE_NO_DEAL
                                    || delegationPushInfo.getPlaceOrderState() == KNConstants.STATE_PART_DEAL) {
                                int index = KNConstants.guaDans.indexOf(lastGuaDan);
                                KNConstants.guaDans.remove(lastGuaDan);
                                KNConstants.guaDans.add(index, delegationPushInfo);
                            } else {
                                KNConstants.guaDans.remove(lastGuaDan);
                            }
                        } else {
                            if (delegationPushInfo.getPlaceOrderState() == KNConstants.STATE_NO_DEAL
                                    || delegationPushInfo.getPlaceOrderState() == KNConstants.STATE_PART_DEAL) {
                                KNConstants.guaDans.add(0, delegationPushInfo);
                            }
                        }
                        // delegations holds each order and session pair once. An update replaces
                        // the entry in place, and a new order goes to the front.
                        TradeSerDelegationPushInfo lastDelegation = null;
                        for (TradeSerDelegationPushInfo delegation : KNConstants.delegations) {
                            if (delegation.getPlaceOrderInfo().getOrderID() == delegationPushInfo.getPlaceOrderInfo().getOrderID()
                                    && delegation.getSessionID() == delegationPushInfo.getSessionID()) {
                                lastDelegation = delegation;
                            }
                        }
                        if (lastDelegation != null) {
                            int index = KNConstants.delegations.indexOf(lastDelegation);
                            KNConstants.delegations.remove(lastDelegation);
                            KNConstants.delegations.add(index, delegationPushInfo);
                        } else {
                            KNConstants.delegations.add(0, delegationPushInfo);
                        }
                        if (socketService.delegationListener != null) socketService.delegationListener.delegationUpdate();
                    }
                    break;
                case HistoryDelegationPush:// 委托历史记录
                    ArrayList<TradeSerDelegationPushInfo> delegationPushInfosH = msg.getData().getParcelableArrayList("delegationPushInfos");
                    // A list from onRspHisPlaceOrder is appended after any live entries. Its
                    // working orders are each put at the front of guaDans, so the last one in the
                    // list ends up first.
                    if (delegationPushInfosH != null) {
                        KNConstants.delegations.addAll(delegationPushInfosH);
                        for (TradeSerDelegationPushInfo delegationPushInfoH : delegationPushInfosH) {
                            if (delegationPushInfoH.getPlaceOrderState() == KNConstants.STATE_NO_DEAL
                                    || delegationPushInfoH.getPlaceOrderState() == KNConstants.STATE_PART_DEAL) {
                                KNConstants.guaDans.add(0, delegationPushInfoH);
                            }
                        }
                        if (socketService.delegationListener != null)
                            socketService.delegationListener.historyDelegationPush();
                        socketService.tempDelegations.clear();
                    } else {// 单条委托记录，未收到过的才加入
                        // This branch serves records posted by OnRspHisConditionOrder. Duplicates
                        // are found by order ID alone, and a new record is appended at the end.
                        TradeSerDelegationPushInfo delegation = msg.getData().getParcelable("delegationPushInfo");
                        if (delegation != null) {
                            int rid = delegation.getPlaceOrderInfo().getOrderID();
                            boolean noFound = true;
                            for (TradeSerDelegationPushInfo d : KNConstants.delegations) {
                                if (d.getPlaceOrderInfo().getOrderID() == rid) {
                                    noFound = false;
                                    break;
                                }
                            }
                            if (noFound) {
                                KNConstants.delegations.add(delegation);
                                if (delegation.getPlaceOrderState() == KNConstants.STATE_NO_DEAL
                                        || delegation.getPlaceOrderState() == KNConstants.STATE_PART_DEAL) {
                                    KNConstants.guaDans.add(0, delegation);
                                }
                                if (socketService.delegationListener != null)
                                    socketService.delegationListener.historyDelegationPush();
                            }
                        }
                    }
                    break;
                case ConditionOrderStatePush:// 条件单状态推送
                    TradeSerCondiOrderStatePush condiOrderStatePush = msg.getData().getParcelable("condiOrderStatePush");
                    if (condiOrderStatePush != null) {
                        if (condiOrderStatePush.getPlaceOrderState() != KNConstants.STATE_NO_TRIGGER) {// 非预备状态
                            // A condition order that is no longer waiting becomes an order push,
                            // replayed through onRtnOrder with request ID -1. It therefore gets
                            // the same formatting, zero-volume check and 500 ms delayed
                            // DelegationUpdate as a live order.
                            TradeSerDelegationPushInfo createDelegation = new TradeSerDelegationPushInfo();
                            TradeSerPlaceOrderInfo placeOrderInfo = condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo();
                            createDelegation.setPlaceOrderInfo(placeOrderInfo);
                            createDelegation.setTime(condiOrderStatePush.getTime());
                            createDelegation.setDealVolume(condiOrderStatePush.getDealVolume());
                            createDelegation.setIsEnd(false);
                            createDelegation.setOperatorCode(condiOrderStatePush.getOperatorCode());
                            createDelegation.setPlaceOrderState(condiOrderStatePush.getPlaceOrderState());
                            createDelegation.setStateDetail(condiOrderStatePush.getStateDetail());
                            createDelegation.setS_stateDetail(StringTool.getGBK_Str(condiOrderStatePush.getStateDetail()));
                            createDelegation.setSessionID(condiOrderStatePush.getSessionID());
                            if (socketService.ndkTradeServerApi != null) {
                                socketService.ndkTradeServerApi.getCallback().onRtnOrder(createDelegation, -1);
                            }
                        }
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
                            if (condiOrderStatePush.getPlaceOrderState() == KNConstants.STATE_SUBMIT) {
                                WhiteBGBlueTextDialog toastDialog = KnToastDialog.createInstance(null);
                                // Type 2 and type 3 get their own trigger messages, and any other
                                // type gets the third one. The time shown is the device time at
                                // handling, not the push time.
                                if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 2) {
                                    toastDialog.setContent("[" + condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName() + "]价格条件单触发,时间\n" + hmsFormat.format(new Date(System.currentTimeMillis())));
                                } else if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 3) {
                                    toastDialog.setContent("[" + condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName() + "]时间价格条件单触发,时间\n" + hmsFormat.format(new Date(System.currentTimeMillis())));
                                } else {
                                    toastDialog.setContent("[" + condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName() + "]时间条件单触发,时间\n" + hmsFormat.format(new Date(System.currentTimeMillis())));
                                }
                                toastDialog.show();
                                // The shake preference defaults to on and the sound preference to
                                // off. Both on vibrates and plays the notification sound, shake
                                // alone vibrates, sound alone plays, and neither does nothing.
                                if ((boolean) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(), "notifyShakeCondition", true, "kn_configs")) {
                                    if ((boolean) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(), "notifyVoiceCondition", false, "kn_configs")) {// 震动+声音
                                        Vibrator vibrator = (Vibrator) KnApplication.INSTANCE.getCurActivity().getSystemService(Service.VIBRATOR_SERVICE);
                                        // With repeat -1 the pattern runs once: wait 200 ms,
                                        // vibrate 200, pause 200, vibrate 200.
                                        vibrator.vibrate(new long[]{200, 200, 200, 200}, -1);
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(KnApplication.INSTANCE.getCurActivity(), notification);
                                        r.play();
                                    } else {// 震动
                                        Vibrator vibrator = (Vibrator) KnApplication.INSTANCE.getCurActivity().getSystemService(Service.VIBRATOR_SERVICE);
                                        vibrator.vibrate(new long[]{200, 200, 200, 200}, -1);
                                    }
                                } else {
                                    if ((boolean) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(), "notifyVoiceCondition", false, "kn_configs")) {// 声音
                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(KnApplication.INSTANCE.getCurActivity(), notification);
                                        r.play();
                                    }
                                }
                            } else if (condiOrderStatePush.getPlaceOrderState() == KNConstants.STATE_REVOKE) {
                                String title = "条件单通知";
                                String conditionTypeStr = null;
                                switch (condiOrderStatePush.getConditionOrderInfo().getConditionType()) {
                                    case KNConstants.Condition_Time:
                                        conditionTypeStr = "时间";
                                        break;
                                    case KNConstants.Condition_Price:
                                        conditionTypeStr = "价格";
                                        break;
                                    case KNConstants.Condition_Time_Price:
                                        conditionTypeStr = "时间价格";
                                        break;
                                }
                                String content = "[" + StringTool.getGBK_Str(condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractID()) + "]"
                                        + conditionTypeStr + "条件单已撤单";
                                if (KnApplication.INSTANCE.getCurActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    NotifyTool.showLandToast(KnApplication.INSTANCE.getCurActivity(), title, content);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeCondition", "notifyVoiceCondition");
                                } else {
                                    NotifyTool.showToast(KnApplication.INSTANCE.getCurActivity(), title, content);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeCondition", "notifyVoiceCondition");
                                }
                            }
                        }
                        if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 2) {//价格条件单
                            // Price conditions live in conditionNoTriggerPrices and
                            // conditionTriggerPrices, and other types live in the two time lists.
                            // An entry matches by session ID, order ID and contract ID bytes, and
                            // the last match in each list is used.
                            TradeSerCondiOrderStatePush lastStatePushPrice = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionNoTriggerPrices) {
                                if (statePush.getSessionID() == condiOrderStatePush.getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePush
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushPrice = statePush;
                                }
                            }
                            TradeSerCondiOrderStatePush lastStatePushPriceTrigger = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionTriggerPrices) {
                                if (statePush.getSessionID() == condiOrderStatePush.getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePush
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushPriceTrigger = statePush;
                                }
                            }
                            // A cancel removes the entry from both lists. A waiting state replaces
                            // in place, or goes to the front of the waiting list. Any other state
                            // leaves the waiting list and replaces in place, or goes to the front
                            // of the triggered list. Observers are told in all three cases.
                            if (condiOrderStatePush.getPlaceOrderState() == KNConstants.STATE_REVOKE) {
                                if (lastStatePushPrice != null) {
                                    KNConstants.conditionNoTriggerPrices.remove(lastStatePushPrice);
                                }
                                if (lastStatePushPriceTrigger != null) {
                                    KNConstants.conditionTriggerPrices.remove(lastStatePushPriceTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePush);
                            } else {
                                if (condiOrderStatePush.getPlaceOrderState() == KNConstants.STATE_NO_TRIGGER) {
                                    // 准备单
                                    if (lastStatePushPrice != null) {
                                        int index = KNConstants.conditionNoTriggerPrices.indexOf(lastStatePushPrice);
                                        KNConstants.conditionNoTriggerPrices.remove(lastStatePushPrice);
                                        KNConstants.conditionNoTriggerPrices
                                                .add(index, condiOrderStatePush);
                                    } else {
                                        KNConstants.conditionNoTriggerPrices
                                                .add(0, condiOrderStatePush);
                                    }
                                } else {
                                    // 触发单
                                    if (lastStatePushPrice != null) {
                                        KNConstants.conditionNoTriggerPrices
                                                .remove(lastStatePushPrice);
                                    }
                                    if (lastStatePushPriceTrigger != null) {
                                        int index = KNConstants.conditionTriggerPrices
                                                .indexOf(lastStatePushPriceTrigger);
                                        KNConstants.conditionTriggerPrices
                                                .remove(lastStatePushPriceTrigger);
                                        KNConstants.conditionTriggerPrices
                                                .add(index, condiOrderStatePush);
                                    } else {
                                        KNConstants.conditionTriggerPrices
                                                .add(0, condiOrderStatePush);
                                    }
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePush);
                            }
                        } else {
                            // The same steps run on the time lists, for every condition type other
                            // than 2.
                            TradeSerCondiOrderStatePush lastStatePushT = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionNoTriggerTimes) {
                                if (statePush.getSessionID() == condiOrderStatePush.getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePush
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushT = statePush;
                                }
                            }
                            TradeSerCondiOrderStatePush lastStatePushTTrigger = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionTriggerTimes) {
                                if (statePush.getSessionID() == condiOrderStatePush.getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePush
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushTTrigger = statePush;
                                }
                            }
                            if (condiOrderStatePush.getPlaceOrderState() == KNConstants.STATE_REVOKE) {
                                if (lastStatePushT != null) {
                                    KNConstants.conditionNoTriggerTimes.remove(lastStatePushT);
                                }
                                if (lastStatePushTTrigger != null) {
                                    KNConstants.conditionTriggerTimes.remove(lastStatePushTTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePush);
                            } else {
                                if (condiOrderStatePush.getPlaceOrderState() == KNConstants.STATE_NO_TRIGGER) {
                                    // 准备单
                                    if (lastStatePushT != null) {
                                        int index = KNConstants.conditionNoTriggerTimes
                                                .indexOf(lastStatePushT);
                                        KNConstants.conditionNoTriggerTimes.remove(lastStatePushT);
                                        KNConstants.conditionNoTriggerTimes.add(index,
                                                condiOrderStatePush);
                                    } else {
                                        KNConstants.conditionNoTriggerTimes.add(0,
                                                condiOrderStatePush);
                                    }
                                } else {
                                    // 触发单
                                    if (lastStatePushT != null) {
                                        KNConstants.conditionNoTriggerTimes
                                                .remove(lastStatePushT);
                                    }
                                    if (lastStatePushTTrigger != null) {
                                        int index = KNConstants.conditionTriggerTimes
                                                .indexOf(lastStatePushTTrigger);
                                        KNConstants.conditionTriggerTimes
                                                .remove(lastStatePushTTrigger);
                                        KNConstants.conditionTriggerTimes.add(index,
                                                condiOrderStatePush);
                                    } else {
                                        KNConstants.conditionTriggerTimes.add(0,
                                                condiOrderStatePush);
                                    }
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePush);
                            }
                        }
                    }
                    break;
                case AccountFundPush:// 账户资金推送
                    TradeSerAccountFundPushInfo accountFundPushInfo = msg.getData().getParcelable("accountFundPushInfo");
                    if (accountFundPushInfo != null && socketService.accountFundObservable != null)
                        socketService.accountFundObservable.accountFundPush(accountFundPushInfo);
                    break;
                case TradeDetailPush:// 交易记录（成交记录）推送
                    TradeSerTradeDetailInfo tradeDetailInfo = msg.getData().getParcelable("tradeDetailInfo");
                    if (tradeDetailInfo != null) {
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
                            // Each live fill notifies and goes to the front of tradeDetailInfos,
                            // while history fills are appended. Live fills therefore come before
                            // history in the list.
                            String message1 = "成交通知 " + hmsFormat.format(new Date(tradeDetailInfo.getTime() * 1000L));
                            String message2 = "[" + StringTool.getGBK_Str(tradeDetailInfo.getPlaceOrderInfo().getContractID()) + "]" +
                                    "报单" + tradeDetailInfo.getPlaceOrderInfo().getOrderID() +
                                    " 成交 " + tradeDetailInfo.getVolume();
                            if (KnApplication.INSTANCE.getCurActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                NotifyTool.showLandToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeDeal", "notifyVoiceDeal");
                            } else {
                                NotifyTool.showToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeDeal", "notifyVoiceDeal");
                            }
                        }
                        KNConstants.tradeDetailInfos.add(0, tradeDetailInfo);
                        if (socketService.tradeDetailPushListener != null)
                            socketService.tradeDetailPushListener.tradeDetailPush();
                    }
                    break;
                // The status is forwarded even when the bundle holds none.
                case AddStopProfitLossStatusPush:// 止盈/止损 添加 响应
                    TradeSerStopProfitLossStatus stopProfitLossStatus = msg.getData().getParcelable("stopProfitLossStatus");
                    if (socketService.stopProfitLossObservable != null)
                        socketService.stopProfitLossObservable.onRspAdd(stopProfitLossStatus);
                    break;
                case DelStopProfitLossStatusPush:// 止盈/止损 删除 响应
                    TradeSerStopProfitLossStatus stopProfitLossStatus2 = msg.getData().getParcelable("stopProfitLossStatus");
                    if (socketService.stopProfitLossObservable != null)
                        socketService.stopProfitLossObservable.onRspDelete(stopProfitLossStatus2);
                    break;
                // A null info comes from the invalid record of onRspStopProfitLoss. arg1 carries
                // the request ID in both cases.
                case HisStopProfitLossInfosPush:// 查询止盈/止损记录
                    TradeSerStopProfitLossInfo stopProfitLossInfo = msg.getData().getParcelable("stopProfitLossInfo");
                    if (socketService.stopProfitLossObservable != null)
                        socketService.stopProfitLossObservable.onRspHistory(stopProfitLossInfo, msg.arg1);
                    break;
                case StopProfitLossCloseNotify:// 止盈/止损 停止 通知
                    TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify = msg.getData().getParcelable("stopProfitLossCloseNotify");
                    if (stopProfitLossCloseNotify != null) {
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
                            WhiteBGBlueTextDialog toastDialog = KnToastDialog.createInstance(null);
                            String sSplFlag;
                            String state;
                            String content;
                            // For fired stop-profit and stop-loss notices, a negative volume
                            // reports failure, 0 reports nothing closable, and a positive volume
                            // reports the lots closed. The two invalid types report contract, side
                            // and volume. Other flags show nothing but are still forwarded.
                            switch (stopProfitLossCloseNotify.getSplFlag()) {
                                case KNConstants.SPL_CLOSE_NOTIFY_SP:
                                    sSplFlag = "止盈";
                                    if (stopProfitLossCloseNotify.getStopProfitLossVolume() < 0) {
                                        state = "失败";
                                    } else if (stopProfitLossCloseNotify.getStopProfitLossVolume() == 0) {
                                        state = "实际可平量为0";
                                    } else {
                                        state = "平仓" + stopProfitLossCloseNotify.getStopProfitLossVolume() + "手";
                                    }
                                    content = "[" + stopProfitLossCloseNotify.getContractName() + "]" + (stopProfitLossCloseNotify.getSide() == 51 ? "空头" : "多头") + "持仓触发" + sSplFlag + state;
                                    toastDialog.setContent(content);
                                    toastDialog.show();
                                    break;
                                case KNConstants.SPL_CLOSE_NOTIFY_SL:
                                    sSplFlag = "止损";
                                    if (stopProfitLossCloseNotify.getStopProfitLossVolume() < 0) {
                                        state = "失败";
                                    } else if (stopProfitLossCloseNotify.getStopProfitLossVolume() == 0) {
                                        state = "实际可平量为0";
                                    } else {
                                        state = "平仓" + stopProfitLossCloseNotify.getStopProfitLossVolume() + "手";
                                    }
                                    content = "[" + stopProfitLossCloseNotify.getContractName() + "]" + (stopProfitLossCloseNotify.getSide() == 51 ? "空头" : "多头") + "持仓触发" + sSplFlag + state;
                                    toastDialog.setContent(content);
                                    toastDialog.show();
                                    break;
                                case KNConstants.SPL_CLOSE_NOTIFY_SP_INVALID:
                                    String contractID = StringTool.getGBK_Str(stopProfitLossCloseNotify.getContractID());
                                    String s = stopProfitLossCloseNotify.getSide() == 50 ? "买" : "卖";
                                    int volume = stopProfitLossCloseNotify.getStopProfitLossVolume();
                                    content = "[失效提醒]" + contractID + s + "方向" + volume + "手止盈单，请检查设置";
                                    toastDialog.setContent(content);
                                    toastDialog.show();
                                    break;
                                case KNConstants.SPL_CLOSE_NOTIFY_SL_INVALID:
                                    String contractIDloss = StringTool.getGBK_Str(stopProfitLossCloseNotify.getContractID());
                                    String s_ = stopProfitLossCloseNotify.getSide() == 50 ? "买" : "卖";
                                    int volume_ = stopProfitLossCloseNotify.getStopProfitLossVolume();
                                    content = "[失效提醒]" + contractIDloss + s_ + "方向" + volume_ + "手止损单，请检查设置";
                                    toastDialog.setContent(content);
                                    toastDialog.show();
                                    break;
                            }
                        }
                        if (socketService.stopProfitLossObservable != null)
                            socketService.stopProfitLossObservable.onRtnStatus(stopProfitLossCloseNotify);
                    }
                    break;
                case NowMarketDataPush:// 行情推送
                    MarketSerDataPushInfo nowMarketData = msg.getData().getParcelable("nowMarketData");
                    if (nowMarketData != null && socketService.marketDataPushObservable != null)
                        socketService.marketDataPushObservable.marketDataPush(nowMarketData);
                    break;
                case HistoryTradeDetailPush:// 查询成交记录
                    ArrayList<TradeSerTradeDetailInfo> tradeDetailInfosh = msg.getData().getParcelableArrayList("tradeDetailInfos");
                    if (tradeDetailInfosh != null) {
                        KNConstants.tradeDetailInfos.addAll(tradeDetailInfosh);
                        if (socketService.tradeDetailPushListener != null)
                            socketService.tradeDetailPushListener.historyTradeDetailPush();
                        socketService.tempTradeDetails.clear();
                    }
                    break;
                case OnRspQrySettlementOrder:// 查询历史结算单
                    // Any response cancels the content timeout that the confirmation-date case
                    // started.
                    removeMessages(QRY_SETTLEMENT_CONTENT_TIMEOUT);
                    TradeSerStatements statements = msg.getData().getParcelable("statements");
                    if (statements != null) {
                        // For a login the statement has to be confirmed in the pop-up, whose
                        // listener either completes the login or logs out. Without a current
                        // activity nothing is shown.
                        if (socketService.isSettlementInfoForLogin) {// 结算单等待确认
                            if (KnApplication.INSTANCE.getCurActivity() != null) {
                                settlementDatePop = new ConfirmSettlementDatePop(KnApplication.INSTANCE.getCurActivity());
                                settlementDatePop.setConfirmSettlementDatePopListener(settlementDatePopListener);
                                settlementDatePop.setContent(statements.getContent());
                                settlementDatePop.show();
                            }
                        } else {// 查询历史结算单
                            // Historical statements reach the listener only while a
                            // QueryHisSettleActivity is in front.
                            if (KnApplication.INSTANCE.getCurActivity() instanceof QueryHisSettleActivity) {
                                if (socketService.qrySettleRspListener != null) {
                                    socketService.qrySettleRspListener.onRspSettlements(statements);
                                }
                            }
                        }
                    }
                    break;
                case OnRspHisConditionOrder:// 条件单历史记录
                    TradeSerCondiOrderStatePush condiOrderStatePushH = msg.getData().getParcelable("condiOrderStatePush");
                    if (condiOrderStatePushH != null) {
                        // Entries that are no longer waiting become single history order records.
                        // They are posted as HistoryDelegationPush with only a delegationPushInfo
                        // key, so they take that case's single-record branch, which skips order
                        // IDs already stored.
                        if (condiOrderStatePushH.getPlaceOrderState() != KNConstants.STATE_NO_TRIGGER) {// 非预备状态
                            TradeSerDelegationPushInfo createDelegation = new TradeSerDelegationPushInfo();
                            TradeSerPlaceOrderInfo placeOrderInfo = condiOrderStatePushH.getConditionOrderInfo().getPlaceOrderInfo();
                            createDelegation.setPlaceOrderInfo(placeOrderInfo);
                            createDelegation.setTime(condiOrderStatePushH.getTime());
                            createDelegation.setDealVolume(condiOrderStatePushH.getDealVolume());
                            createDelegation.setIsEnd(false);
                            createDelegation.setOperatorCode(condiOrderStatePushH.getOperatorCode());
                            createDelegation.setPlaceOrderState(condiOrderStatePushH.getPlaceOrderState());
                            createDelegation.setStateDetail(condiOrderStatePushH.getStateDetail());
                            createDelegation.setS_stateDetail(StringTool.getGBK_Str(condiOrderStatePushH.getStateDetail()));
                            createDelegation.setSessionID(condiOrderStatePushH.getSessionID());

                            String contractID = StringTool.getGBK_Str(createDelegation.getPlaceOrderInfo().getContractID());
                            Contract contract = KNConstants.AllContracts.get(contractID);
                            if (contract == null) {
                                // An unknown contract gets a temporary Contract that is not stored
                                // in AllContracts, and its limit price gets 2 decimals.
                                contract = new Contract(contractID, contractID, null, null, false);
                                int savePointLaterCount = 2;
                                createDelegation.getPlaceOrderInfo().setS_limitPrice(
                                        StringTool.formatNumber(
                                                createDelegation.getPlaceOrderInfo().getLimtPrice(),
                                                savePointLaterCount));
                            } else {
                                createDelegation.getPlaceOrderInfo().setContractName(contract.getContractName());
                                int savePointLaterCount = 0;
                                double minPriceTicker = contract.getMinPriceTicker();
                                if ((int) minPriceTicker < minPriceTicker) {
                                    String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                                        savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                                    } else {
                                        savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                                    }
                                    createDelegation.getPlaceOrderInfo().setS_limitPrice(
                                            StringTool.formatNumber(
                                                    createDelegation.getPlaceOrderInfo().getLimtPrice(),
                                                    savePointLaterCount));
                                } else {
                                    createDelegation.getPlaceOrderInfo().setS_limitPrice(
                                            StringTool.formatNumber(
                                                    createDelegation.getPlaceOrderInfo().getLimtPrice(),
                                                    0));
                                }
                            }
                            String name = contract.getContractName();
                            createDelegation.setS_stateDetail(StringTool.getGBK_Str(createDelegation.getStateDetail()));
                            createDelegation.getPlaceOrderInfo().setContractName(name);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("delegationPushInfo", createDelegation);
                            Message message = Message.obtain();
                            message.what = HistoryDelegationPush;
                            message.setData(bundle);
                            sendMessage(message);
                        }
                        // The list updates repeat those of ConditionOrderStatePush, but without
                        // any notification.
                        if (condiOrderStatePushH.getConditionOrderInfo().getConditionType() == 2) {// 价格条件单
                            TradeSerCondiOrderStatePush lastStatePushPrice = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionNoTriggerPrices) {
                                if (statePush.getSessionID() == condiOrderStatePushH.getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePushH
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePushH
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushPrice = statePush;
                                }
                            }
                            TradeSerCondiOrderStatePush lastStatePushPriceTrigger = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionTriggerPrices) {
                                if (statePush.getSessionID() == condiOrderStatePushH.getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePushH
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePushH
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushPriceTrigger = statePush;
                                }
                            }
                            if (condiOrderStatePushH.getPlaceOrderState() == KNConstants.STATE_REVOKE) {
                                if (lastStatePushPrice != null) {
                                    KNConstants.conditionNoTriggerPrices.remove(lastStatePushPrice);
                                }
                                if (lastStatePushPriceTrigger != null) {
                                    KNConstants.conditionTriggerPrices.remove(lastStatePushPriceTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePushH);
                            } else {
                                if (condiOrderStatePushH.getPlaceOrderState() == KNConstants.STATE_NO_TRIGGER) {
                                    // 准备单
                                    if (lastStatePushPrice != null) {
                                        int index = KNConstants.conditionNoTriggerPrices
                                                .indexOf(lastStatePushPrice);
                                        KNConstants.conditionNoTriggerPrices
                                                .remove(lastStatePushPrice);
                                        KNConstants.conditionNoTriggerPrices.add(index,
                                                condiOrderStatePushH);
                                    } else {
                                        KNConstants.conditionNoTriggerPrices.add(0,
                                                condiOrderStatePushH);
                                    }
                                } else {
                                    // 触发单
                                    if (lastStatePushPrice != null) {
                                        KNConstants.conditionNoTriggerPrices
                                                .remove(lastStatePushPrice);
                                    }
                                    if (lastStatePushPriceTrigger != null) {
                                        int index = KNConstants.conditionTriggerPrices
                                                .indexOf(lastStatePushPriceTrigger);
                                        KNConstants.conditionTriggerPrices
                                                .remove(lastStatePushPriceTrigger);
                                        KNConstants.conditionTriggerPrices.add(index,
                                                condiOrderStatePushH);
                                    } else {
                                        KNConstants.conditionTriggerPrices.add(0,
                                                condiOrderStatePushH);
                                    }
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePushH);
                            }
                        } else {
                            TradeSerCondiOrderStatePush lastStatePushT = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionNoTriggerTimes) {
                                if (statePush.getSessionID() == condiOrderStatePushH
                                        .getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePushH
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePushH
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushT = statePush;
                                }
                            }
                            TradeSerCondiOrderStatePush lastStatePushTTrigger = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionTriggerTimes) {
                                if (statePush.getSessionID() == condiOrderStatePushH
                                        .getSessionID()
                                        && statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID() == condiOrderStatePushH
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo()
                                        .getOrderID()
                                        && Arrays.equals(statePush
                                        .getConditionOrderInfo()
                                        .getPlaceOrderInfo().getContractID(),
                                        condiOrderStatePushH
                                                .getConditionOrderInfo()
                                                .getPlaceOrderInfo()
                                                .getContractID())) {
                                    lastStatePushTTrigger = statePush;
                                }
                            }
                            if (condiOrderStatePushH.getPlaceOrderState() == KNConstants.STATE_REVOKE) {
                                if (lastStatePushT != null) {
                                    KNConstants.conditionNoTriggerTimes.remove(lastStatePushT);
                                }
                                if (lastStatePushTTrigger != null) {
                                    KNConstants.conditionTriggerTimes.remove(lastStatePushTTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePushH);
                            } else {
                                if (condiOrderStatePushH.getPlaceOrderState() == KNConstants.STATE_NO_TRIGGER) {
                                    // 准备单
                                    if (lastStatePushT != null) {
                                        int index = KNConstants.conditionNoTriggerTimes
                                                .indexOf(lastStatePushT);
                                        KNConstants.conditionNoTriggerTimes
                                                .remove(lastStatePushT);
                                        KNConstants.conditionNoTriggerTimes.add(index,
                                                condiOrderStatePushH);
                                    } else {
                                        KNConstants.conditionNoTriggerTimes.add(0,
                                                condiOrderStatePushH);
                                    }
                                } else {
                                    // 触发单
                                    if (lastStatePushT != null) {
                                        KNConstants.conditionNoTriggerTimes
                                                .remove(lastStatePushT);
                                    }
                                    if (lastStatePushTTrigger != null) {
                                        int index = KNConstants.conditionTriggerTimes
                                                .indexOf(lastStatePushTTrigger);
                                        KNConstants.conditionTriggerTimes
                                                .remove(lastStatePushTTrigger);
                                        KNConstants.conditionTriggerTimes.add(index,
                                                condiOrderStatePushH);
                                    } else {
                                        KNConstants.conditionTriggerTimes.add(0,
                                                condiOrderStatePushH);
                                    }
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePushH);
                            }
                        }
                    }
                    break;
                case OnRspContractValidOpenVo:// 合约可开手数查询响应
                    TradeSerContractValidOpenVo validOpenVo = msg.getData().getParcelable("validOpenVo");
                    if (validOpenVo != null)
                        if (socketService.contractValidOpenVoObservable != null)
                            socketService.contractValidOpenVoObservable.onRspContractValidOpenVo(validOpenVo);
                    break;
                case OnResUserLogin:// 登录响应
                    // Any login reply closes the trade dialog and cancels the login timeout.
                    if (socketService.connectTradeServerDialog != null) {
                        socketService.connectTradeServerDialog.dismiss();
                        socketService.connectTradeServerDialog = null;
                    }
                    removeMessages(LOGIN_TIMEOUT);
                    TradeSerLoginResponse loginResponse = msg.getData().getParcelable("loginResponse");
                    if (loginResponse != null) {
                        // On return code 0, the server and user are saved for the next start,
                        // cur_userAccount is set, and the confirmation-date query starts with an
                        // 8-second timeout.
                        if (loginResponse.getReturnCode() == 0) {
                            // 保存本次登录信息
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginUser",
                                    StringTool.getGBK_Str(loginResponse.getUsername()), "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTag1",
                                    socketService.tag1, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTag2",
                                    socketService.tag2, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTradeName",
                                    socketService.tradeSerName, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTradeAddress",
                                    socketService.tradeSerAddress, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTradePort",
                                    socketService.tradeSerPort, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "mmcURL",
                                    StringTool.getGBK_Str(loginResponse.getMmcURL()), "kn_configs");
                            KNConstants.cur_userAccount = StringTool.getGBK_Str(loginResponse.getUsername());
                            if (this.loginVertificationCallBack != null) {
                                this.loginVertificationCallBack.onRspSuccess();
                            }
                            // 查询最后确认的结算单日期
                            socketService.queryStatementsCfmData();
                            sendEmptyMessageDelayed(QRY_SETTLEMENT_DATE_TIMEOUT, 8000);
                            socketService.loginVerifyCode = null;
                        } else {
                            // Code 2 asks for a verification code: the login screen gets code 2,
                            // and any other screen except the verification screen opens it. Code 3
                            // reports a wrong code and keeps the connection. Any other code logs
                            // out.
                            switch (loginResponse.getReturnCode()) {
                                case 2:// 需要验证码
                                    if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {// 当前登录界面
                                        if (socketService.loginListener != null)
                                            socketService.loginListener
                                                    .onRspLogin(
                                                            2,
                                                            StringTool.getGBK_Str(loginResponse.getErrDescription()));
                                    } else {
                                        if (!(KnApplication.INSTANCE.getCurActivity() instanceof LoginVerificationActivity)) {
                                            KnApplication.INSTANCE
                                                    .getCurActivity()
                                                    .startActivity(
                                                            new Intent(
                                                                    KnApplication.INSTANCE
                                                                            .getCurActivity(),
                                                                    LoginVerificationActivity.class));
                                        }
                                    }
                                    break;
                                case 3:// 验证错误
                                    if (this.loginVertificationCallBack != null) {
                                        this.loginVertificationCallBack.onRspError("验证错误");
                                    }
                                    break;
                                default:// 其他情况
                                    socketService.userName = null;
                                    socketService.password = null;
                                    socketService.disConnectTradeSer();
                                    KNAlertDialog.getInstance().showDialog(StringTool.getGBK_Str(loginResponse.getErrDescription()));
                                    if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {// 当前登录界面
                                        if (socketService.loginListener != null)
                                            socketService.loginListener
                                                    .onRspLogin(
                                                            1,
                                                            StringTool.getGBK_Str(loginResponse.getErrDescription()));
                                        if (this.loginVertificationCallBack != null) {
                                            this.loginVertificationCallBack.onRspError(null);
                                        }
                                    } else {
                                        // Away from the login screen, a rejected login reaches the
                                        // service listeners as failedToConnectTradeSer.
                                        if (socketService.serNotifyListenerObservables != null)
                                            socketService.serNotifyListenerObservables.failedToConnectTradeSer();
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case OnRspQrySettlementOrderCmfDate:// 结算单确认日期查询响应
                    removeMessages(QRY_SETTLEMENT_DATE_TIMEOUT);
                    // Set back to true so that a statement requested below opens the confirmation
                    // pop-up.
                    socketService.isSettlementInfoForLogin = true;
                    // The saved confirmation time defaults to 1 when this account has none. In
                    // that case the statement is fetched and must be confirmed.
                    long lastDate = (long) SPConfigUtils.get(socketService.getApplicationContext(), "settlementCfmDate", (long) 1, "account" + KNConstants.cur_userAccount);
                    if (lastDate == 1) {
                        socketService.queryStatements(0L);// 请求历史结算单内容
                        sendEmptyMessageDelayed(QRY_SETTLEMENT_CONTENT_TIMEOUT, 8000);
                    } else {
                        long lastConfirmedDate = msg.getData().getLong("date");
                        // The server's date and the saved one count as the same confirmation when
                        // they differ by less than 86400. A gap of 1000 skips the pop-up and goes
                        // straight to the six account requests.
                        if (Math.abs(lastConfirmedDate - lastDate) < 24 * 60 * 60) {
                            socketService.qryHistoryOrder();
                            socketService.queryHistoryConditionOrder();
                            socketService.subPositions();
                            socketService.reqHisTradeDetail();
                            socketService.subTradeDetail();
                            socketService.subAccountFund();
                            if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {// 当前登录界面
                                socketService.loginListener.onRspLogin(100, "登录成功");// 跳转主界面
                            } else if (KnApplication.INSTANCE.getCurActivity() instanceof LoginVerificationActivity) {
                                if (this.loginVertificationCallBack != null) {
                                    this.loginVertificationCallBack.onLoginFinish();
                                }
                            } else if (KnApplication.INSTANCE.getCurActivity() instanceof CloudStopProfitLossActivity
                                    || KnApplication.INSTANCE.getCurActivity() instanceof StopProfitOrLossActivity) {
                                socketService.qryStopProfitLoss();
                            }
                            // As in the pop-up's confirm path, listeners hear of the trade
                            // connection only after the settlement check.
                            socketService.serNotifyListenerObservables.tradeSerOnConnect();
                        } else {
                            socketService.queryStatements(0L);
                            sendEmptyMessageDelayed(QRY_SETTLEMENT_CONTENT_TIMEOUT, 8000);
                        }
                    }
                    break;
                // Each timeout shows an alert and goes through disConnectTradeSer, which sets the
                // self flag first, so the disconnect case opens no reconnect dialog.
                case LOGIN_TIMEOUT:// 交易服务器-登录超时
                    KNAlertDialog.getInstance().showDialog("登录超时");
                    socketService.disConnectTradeSer();
                    break;

                case QRY_SETTLEMENT_DATE_TIMEOUT:// 交易服务器-查询结算单确认日期
                    KNAlertDialog.getInstance().showDialog("查询结算单确认日期超时");
                    socketService.disConnectTradeSer();
                    break;

                case QRY_SETTLEMENT_CONTENT_TIMEOUT:// 交易服务器-查询结算单内容
                    KNAlertDialog.getInstance().showDialog("查询结算单内容超时");
                    socketService.disConnectTradeSer();
                    break;

                case LoginSerFinish:// 断开登录服务器，连接行情服务器
                    // The login server is closed here. Market servers stored with type 1 fill
                    // the list before the market connection starts, unless SelectAddrActivity
                    // has already put the chosen server in it.
                    socketService.ndkLoginServerApi.disconnect();
                    if (socketService.connectLoginServerDialog != null) {
                        socketService.connectLoginServerDialog.dismiss();
                        socketService.connectLoginServerDialog = null;
                    }
                    if (KNConstants.curMarketSers.isEmpty())
                        KNConstants.curMarketSers.addAll(SQ_ServerAddressHelper.queryAll(1));
                    // connectMarketServer registers every listed server and opens the market
                    // dialog over the current activity.
                    socketService.connectMarketServer(KnApplication.INSTANCE.getCurActivity());
                    break;
                case ModifyPassword:// 修改密码
                    String message = msg.getData().getString("message");
                    String password = msg.getData().getString("password");
                    int status = msg.getData().getInt("status");
                    if (status == 2) socketService.password = password;// 修改成功：之后重连登录用新密码
                    // The callback receives every status, along with the decoded server message
                    // and the new password.
                    if (socketService.modifyPasswordCallback != null) {
                        socketService.modifyPasswordCallback.onPasswordChanged(status, message, password);
                    }
                    break;
                case GetConnectMarketSerAddress://当前选中行情服务器
                    // Posted by onConnected before the catalog check, so curMarketServer is set
                    // before MarketSerOnConnect is handled.
                    socketService.curMarketServer = (ServerInfo) msg.getData().get("curMarketServerInfo");
                    break;
                case OnResUserLoginV2:// 登录响应
                    // Unlike the first login reply, this case leaves the trade dialog open. It
                    // shows every failure code and passes it to the verification callback as an
                    // error, without disconnecting.
                    removeMessages(LOGIN_TIMEOUT);
                    TradeSerLoginResponseV2 loginResponseV2 = msg.getData().getParcelable("loginResponse");
                    if (loginResponseV2 != null) {
                        if (loginResponseV2.getReturnCode() == 0) {
                            // 保存本次登录信息
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginUser",
                                    StringTool.getGBK_Str(loginResponseV2.getUsername()), "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTag1",
                                    socketService.tag1, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTag2",
                                    socketService.tag2, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTradeName",
                                    socketService.tradeSerName, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTradeAddress",
                                    socketService.tradeSerAddress, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "lastLoginTradePort",
                                    socketService.tradeSerPort, "kn_configs");
                            SPConfigUtils.put(socketService.getApplicationContext(), "mmcURL",
                                    StringTool.getGBK_Str(loginResponseV2.getMmcURL()), "kn_configs");
                            KNConstants.cur_userAccount = StringTool.getGBK_Str(loginResponseV2.getUsername());
                            if (this.loginVertificationCallBack != null) {
                                this.loginVertificationCallBack.onRspSuccess();
                            }
                            // 查询最后确认的结算单日期
                            socketService.queryStatementsCfmData();
                            sendEmptyMessageDelayed(QRY_SETTLEMENT_DATE_TIMEOUT, 8000);
                            socketService.loginVerifyCode = null;
                        } else {
                            KNAlertDialog.getInstance().showDialog(StringTool.getGBK_Str(loginResponseV2.getErrDescription()));
                            if (this.loginVertificationCallBack != null) {
                                this.loginVertificationCallBack.onRspError(null);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
