package hk.evdero.www.service;

import android.app.AlertDialog;
import android.app.Service;

import hk.evdero.www.KnApplication;
import hk.evdero.www.api.LoginServerNdkApi;
import hk.evdero.www.api.MarketServerNdkApi;
import hk.evdero.www.api.TradeServerNdkApi;
import hk.evdero.www.api.callback.MarketServerApiCallback;
import hk.evdero.www.api.callback.TradeServerApiCallback;
import hk.evdero.www.api.entity.Exchange;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerTradeDetailInfo;
import hk.evdero.www.interfaces.DelegationListener;
import hk.evdero.www.interfaces.LoginListener;
import hk.evdero.www.interfaces.MarketDataPushListener;
import hk.evdero.www.interfaces.ModifyPasswordCallback;
import hk.evdero.www.interfaces.QrySettleRspListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SocketService extends Service implements KnApplication.SysBackgroundChangeCallback {

	private final String className = "SocketService";

	/** 交易服务连接状态 **/
	public static final int TRADE_CONNECTED = 0;
	/**
	 * TRADE_CONNECTING sits between connected and disconnected while a connection attempt is in
	 * progress.
	 */
	public static final int TRADE_CONNECTING = 1;
	public static final int TRADE_DISCONNECTED = 2;

	private LoginServerNdkApi ndkLoginServerApi;
	private MarketServerNdkApi ndkMarketServerApi;
	private TradeServerNdkApi ndkTradeServerApi;

	private SocketServiceHandler serviceHandler;
	private LoginListener loginListener;
	private MarketServerApiCallback marketServerApiCallback;
	private TradeServerApiCallback tradeServerApiCallback;

	public MarketDataPushObservable marketDataPushObservable;

	private QrySettleRspListener qrySettleRspListener;
	private ModifyPasswordCallback modifyPasswordCallback;
	private String deviceID;
	private String userName;
	private String password;

	private ConditionOrderStateObservable conditionOrderStateObservable;
	private StopProfitLossObservable stopProfitLossObservable;
	private PositionsPushObservable positionsPushObservable;
	private SerNotifyListenerObservables serNotifyListenerObservables;
	private ContractValidOpenVoObservable contractValidOpenVoObservable;
	public HistoryMarketObservable historyMarketObservable;
	private AccountFundObservable accountFundObservable;
	/**
	 * Starts as TRADE_DISCONNECTED and should hold one of the three status constants above.
	 */
	private int tradeSerConnectStatus = TRADE_DISCONNECTED;
	private DelegationListener delegationListener;
	public String tradeSerAddress;
	/**
	 * Stays 0 until a trade server port is assigned.
	 */
	public int tradeSerPort = 0;
	private TradeSerTradeDetailPushListener tradeDetailPushListener;
	private String tradeSerName;
	private boolean isSelfDisTradeSer = false;
	private boolean isLogoutDisTradeSer = false;
	private AlertDialog connectTradeServerDialog;
	private AlertDialog connectMarketServerDialog;
	private AlertDialog connectLoginServerDialog;
	private String tag1;
	private String tag2;
	private boolean isSelfDisMarketSer = false;
	private ArrayList<TradeSerDelegationPushInfo> tempDelegations = new ArrayList<TradeSerDelegationPushInfo>();
	private ArrayList<TradeSerTradeDetailInfo> tempTradeDetails = new ArrayList<TradeSerTradeDetailInfo>();
	private boolean isSettlementInfoForLogin = true;
	private ServerInfo curMarketServer;
	private String[] loginServer;
	private ArrayList<Exchange> rspExchanges = new ArrayList<Exchange>();
	private ArrayList<Product> tempEidProducts = new ArrayList<Product>();
	private ArrayList<String> tempCollocationContractIDs = new ArrayList<String>();
	private HashMap<String, ArrayList<Product>> eID_map_Products = new HashMap<String, ArrayList<Product>>();
	/**
	 * These counters are static, so every instance of the service shares them, and their values
	 * outlive a restarted service while the process lives.
	 */
	private static int productLoadCount = 0;
	private static int contractLoadCount = 0;
	private static int exchangesSize = 0;
	private static int productsSize = 0;
	/**
	 * A set keeps each subscribed contract ID once, so adding the same ID again leaves it
	 * unchanged.
	 */
	private HashSet<String> subscribeContractIds = new HashSet<String>();
	/**
	 * Arrays use identity for equals and hashCode, so a lookup only finds an entry when given the
	 * very same byte[] instance that was put, not an equal copy.
	 */
	private HashMap<byte[], Integer> subscribeCandlestickContractIdMaps = new HashMap<byte[], Integer>();
	public String loginVerifyCode;

	/**
	 * 添加行情推送监听
	 **/
	public void addMarketDataPushListener(MarketDataPushListener p) {
		LogUtils.i("添加行情推送监听");

		// Created on first add, so a listener can register before anything else sets up the
		// observable.
		if (marketDataPushObservable == null) {
			marketDataPushObservable = new MarketDataPushObservable();
		}
		marketDataPushObservable.addObserver(p);
	}

	public void removeMarketDataPushListener(MarketDataPushListener p) {
		LogUtils.i("移除行情推送监听");

		// Removing before any listener was added does nothing instead of throwing on a null
		// observable.
		if (marketDataPushObservable != null) {
			marketDataPushObservable.removeObserver(p);
		}
	}

}
