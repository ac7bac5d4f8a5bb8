package hk.evdero.www.service;
import android.app.Service;
import android.os.Bundle;
import android.os.Message;

import hk.evdero.www.KnApplication;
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
import hk.evdero.www.observable.HistoryMarketObservable;
import hk.evdero.www.observable.MarketDataPushObservable;
import hk.evdero.www.tools.ConfigTool;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Android service that owns the native market, trade and login APIs and turns their callbacks into
 * messages for SocketServiceHandler. The callbacks only decode bytes, fill display strings and
 * post a message, and the handler does the rest. The service also registers itself with the
 * application for background changes.
 */
public class SocketService extends Service implements KnApplication.SysBackgroundChangeCallback {

    /**
     * Counters for the catalog load. exchangesSize and productsSize count live records, while
     * productLoadCount and contractLoadCount count end markers. A stage moves on only when the
     * markers equal the count, so every query must be answered with exactly one end marker. The
     * counters are static, so every instance of the service shares them.
     */
    private static int contractLoadCount = 0;
    private static int productLoadCount = 0;
    private static int productsSize = 0;
    private static int exchangesSize = 0;

    private SocketServiceHandler serviceHandler;

    private MarketServerNdkApi ndkMarketServerApi;// c++ jni 的api
    private MarketServerApiCallback marketServerApiCallback;
    private LoginServerNdkApi ndkLoginServerApi;

    private TradeServerNdkApi ndkTradeServerApi;
    private TradeServerApiCallback tradeServerApiCallback;

    private String[] loginServer;
    private String password;
    private String tag1;

    /**
     * Buffers filled by streamed responses until an end marker arrives. They hold history orders,
     * trade details, live exchanges, the products of the exchange now streaming, and collocation
     * contract IDs kept across a catalog reload. eID_map_Products maps an exchange ID to its
     * products.
     */
    private ArrayList<TradeSerDelegationPushInfo> tempDelegations;
    private ArrayList<TradeSerTradeDetailInfo> tempTradeDetails;
    private ArrayList<Exchange> rspExchanges;
    private ArrayList<Product> tempEidProducts;
    private ArrayList<String> tempCollocationContractIDs;
    private HashMap<String, ArrayList<Product>> eID_map_Products;

    //最新行情服务器
    private ServerInfo curMarketServer;
    //历史行情数据
    public HistoryMarketObservable historyMarketObservable;
    //实时行情数据
    public MarketDataPushObservable marketDataPushObservable;

    /**
     * The handler is created before any API, because every callback posts to it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        KnApplication.INSTANCE.setSysBackgroundChangeCallback(this);
        serviceHandler = new SocketServiceHandler(this);
        ndkTradeServerApi = new TradeServerNdkApi();
        // Trade-server callback. Each handler posts one message with a fixed what code, and
        // receivers read the payload by the bundle keys used here, so codes and keys must stay in
        // step with SocketServiceHandler.
        tradeServerApiCallback = new TradeServerApiCallback() {

            @Override
            public void onRtnServerMessage(TradeSerConResponse message, int RequestID) {


            }

            @Override
            public void onConnect(int reason) {
                // Code 2 carries the connect reason in arg1.
                Message message = new Message();
                message.arg1 = reason;
                message.what = 2;
                serviceHandler.sendMessage(message);
                LogUtils.i("交易服务器:tradeSerCallback:onConnect():" + reason);
            }

            @Override
            public void onDisConnect() {
                LogUtils.i("交易服务器:tradeSerCallback:onDisConnect()");
                // The current account is dropped before message 3 is posted, so the handler
                // already sees no logged-in user.
                if (KNConstants.cur_userAccount != null) {
                    KNConstants.cur_userAccount = null;
                }
                serviceHandler.sendEmptyMessage(3);
            }

            @Override
            public void onRspLogin(TradeSerLoginResponse loginResponse) {
                LogUtils.i("交易服务器:tradeSerCallback:onRspLogin()-" + loginResponse.toString());
                Message message = Message.obtain();
                message.what = 116;
                Bundle bundle = new Bundle();
                bundle.putParcelable("loginResponse", loginResponse);
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspLoginV2(TradeSerLoginResponseV2 loginResponse) {
                LogUtils.i("交易服务器:tradeSerCallback:onRspLoginV2()-" + loginResponse.toString());
                Message message = Message.obtain();
                message.what = 121;
                Bundle bundle = new Bundle();
                bundle.putParcelable("loginResponse", loginResponse);
                // The verification code also goes into the bundle as raw bytes under its own key.
                bundle.putByteArray("verificationCode", loginResponse.getVerificateCode());
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRtnAccountFund(TradeSerAccountFundPushInfo accountFundPushInfo, int RequestID) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("accountFundPushInfo", accountFundPushInfo);
                Message message = Message.obtain();
                message.what = 104;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }


            @Override
            public void onRspStatementsCfmData(long timeInMills, int RequestID) {
                LogUtils.i("onRspLogin:onRspStatementsCfmData()-" + timeInMills);
                Message message = Message.obtain();
                message.what = 117;
                Bundle bundle = new Bundle();
                bundle.putLong("date", timeInMills);
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspStatements(TradeSerStatements statements, int RequestID) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("statements", statements);
                Message message = new Message();
                message.what = 113;
                message.setData(bundle);
                serviceHandler.sendMessage(message);

            }

            @Override
            public void onRspCfmStatements(long timeInMills, int requestID) {
                LogUtils.i("确认结算单响应--" + timeInMills);
                // The confirmation time is stored in a preferences file named after the current
                // account. With no account set, string concatenation yields "accountnull".
                SPConfigUtils.put(getApplicationContext(), "settlementCfmDate", timeInMills, "account" + KNConstants.cur_userAccount);
            }

            @Override
            public void onRspValidConOpenVo(TradeSerContractValidOpenVo contractValidOpenVo) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("validOpenVo", contractValidOpenVo);
                Message message = new Message();
                message.what = 115;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRtnOrder(TradeSerDelegationPushInfo delegationPushInfo, int RequestID) {
                // Pushes with zero volume are ignored and post nothing.
                if (delegationPushInfo.getPlaceOrderInfo().getVolume() == 0) {
                    return;
                }
                LogUtils.i("报单响应:" + delegationPushInfo.getPlaceOrderInfo().getOrderID() + ",status=" + delegationPushInfo.getPlaceOrderState());
                String contractID = StringTool.getGBK_Str(delegationPushInfo.getPlaceOrderInfo().getContractID());
                // An unknown contract gets a placeholder that uses its ID as its name and a 0.01
                // tick. The placeholder is cached in AllContracts, so later pushes for the same ID
                // reuse it. The callbacks below do the same.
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
                // Decimal places come from how the tick prints. 0.01 prints as "0.01", so the
                // digits after the point give 2. 1.0E-4 prints in scientific form, so the number
                // after "-" gives 4. A whole tick such as 1.0 fails this test and prices get 0
                // places.
                if ((int) minPriceTicker < minPriceTicker) {
                    String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());
                    int points = 0;
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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
                message.what = 101;
                message.setData(bundle);
                // Posted 500 ms late, like trade-detail and position pushes (codes 105 and 100).
                serviceHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onRspHisPlaceOrder(TradeSerDelegationPushInfo delegationPushInfo, int RequestID) {
                // History orders arrive one at a time, and each is formatted and buffered until
                // the record flagged as the end.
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
                            points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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
                    // The end record is not stored. It sends a delegation query with a new request
                    // ID and then posts the whole buffer as code 102.
                    KNConstants.REQUEST_ID++;
                    if (ndkTradeServerApi != null) {
                        ndkTradeServerApi.reqDelegation(KNConstants.REQUEST_ID);
                    }
                    Bundle bundle102 = new Bundle();
                    bundle102.putParcelableArrayList("delegationPushInfos", tempDelegations);
                    Message message102 = Message.obtain();
                    message102.what = 102;
                    message102.setData(bundle102);
                    serviceHandler.sendMessage(message102);
                }
            }

            @Override
            public void onRtnTradeDetail(TradeSerTradeDetailInfo tradeDetailInfo, int RequestID) {
                // Invalid pushes are dropped here, while in onRspTradeDetail an invalid record
                // marks the end of the list.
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
                        points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    tradeDetailInfo.getPlaceOrderInfo().setS_limitPrice(StringTool.formatNumber(tradeDetailInfo.getPlaceOrderInfo().getLimtPrice(), points));
                    // Limit price and fill price use the same number of decimal places.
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
                message.what = 105;
                serviceHandler.sendMessageDelayed(message, 500);

            }

            @Override
            public void onRspTradeDetail(TradeSerTradeDetailInfo tradeDetailInfo, int RequestID) {
                if (!tradeDetailInfo.isValid()) {
                    // an invalid entry ends the list
                    Bundle bundle112 = new Bundle();
                    bundle112.putParcelableArrayList("tradeDetailInfos", tempTradeDetails);
                    Message message112 = Message.obtain();
                    message112.setData(bundle112);
                    message112.what = 112;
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
                        points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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

                // Valid records are buffered until the invalid end record posts them as code 112.
                tempTradeDetails.add(tradeDetailInfo);

            }

            @Override
            public void onRtnPosition(TradeSerPositionPushInfo positionPushInfo, int RequestID) {
                String contractID = StringTool.getGBK_Str(positionPushInfo.getContractID());
                // The decoded ID is kept on the push so receivers need not decode the bytes again.
                positionPushInfo.setS_contractID(contractID);
                Contract contract1 = KNConstants.AllContracts.get(contractID);
                if (contract1 == null) {
                    contract1 = new Contract(contractID, contractID, null, null);
                    contract1.setMinPriceTicker(0.01);
                    KNConstants.AllContracts.put(contractID, contract1);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("positionPushInfo", positionPushInfo);
                // The contract travels with the position so the receiver has its name and tick.
                bundle.putParcelable("contract", contract1);
                Message message = Message.obtain();
                message.what = 100;
                message.setData(bundle);
                serviceHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onRtnConditionOrder(TradeSerCondiOrderStatePush condiOrderStatePush, int RequestID) {
                // Invalid condition-order pushes are dropped.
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
                        points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                    conditionOrderInfo.setsPriceCondition(StringTool.formatNumber(conditionOrderInfo.getPriceCondition(), points));
                } else {
                    // For whole ticks the trigger price is cast to int, which drops any fraction,
                    // so 3500.7 shows as "3500".
                    conditionOrderInfo.setsPriceCondition(Integer.toString((int) conditionOrderInfo.getPriceCondition()));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("condiOrderStatePush", condiOrderStatePush);
                Message message = Message.obtain();
                // Live condition-order pushes post 103, and onRspHisConditionOrder posts 114 with
                // the same bundle key.
                message.what = 103;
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
                        points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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
                message.what = 114;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspAddStopProfitLoss(TradeSerStopProfitLossStatus stopProfitLossStatus, int RequestID) {
                LogUtils.i("止盈止损添加响应" + stopProfitLossStatus.toString());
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
                message.what = 106;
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
                message.what = 107;
                message.setData(bundle);
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspStopProfitLoss(TradeSerStopProfitLossInfo stopProfitLossInfo, int RequestID) {

                // A valid record posts code 108 with the info bundle, and an invalid one posts
                // code 108 with no bundle, so the receiver tells them apart by the missing data.
                // arg1 carries the request ID in both cases.
                if (stopProfitLossInfo.isValid()) {
                    String contractID = StringTool.getGBK_Str(stopProfitLossInfo.getContractID());
                    Contract contract1 = KNConstants.AllContracts.get(contractID);
                    if (contract1 == null) {
                        contract1 = new Contract(contractID, contractID, null, null);
                        contract1.setMinPriceTicker(0.01);
                        KNConstants.AllContracts.put(contractID, contract1);
                    }
                    // Stays 0 for whole ticks, so savePointLaterCount is 0 for them.
                    int pointCount = 0;

                    if ((int) contract1.getMinPriceTicker() < contract1.getMinPriceTicker()) {

                        String sMinPriceTicker = Double.toString(contract1.getMinPriceTicker());

                        if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {

                            pointCount = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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
                    message.what = 108;
                    message.arg1 = RequestID;
                    message.setData(bundle);
                    serviceHandler.sendMessage(message);

                } else {
                    Message message = Message.obtain();
                    message.what = 108;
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
                // Invalid close notices post nothing.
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
                    message.what = 109;

                    message.setData(bundle);
                    serviceHandler.sendMessage(message);
                }
            }

            @Override
            public void onPasswordChanged(int status, byte[] message, byte[] newPassword) {
                Bundle bundle = new Bundle();
                // Message and new password arrive as GBK bytes and are decoded before being posted
                // as code 119.
                bundle.putString("message", StringTool.getGBK_Str(message));
                bundle.putInt("status", status);
                bundle.putString("password", StringTool.getGBK_Str(newPassword));
                Message m = new Message();
                m.setData(bundle);
                m.what = 119;
                serviceHandler.sendMessage(m);
            }
        };
        // The same callback is passed both to init and to setCallback.
        ndkTradeServerApi.init(tradeServerApiCallback);
        ndkTradeServerApi.setCallback(tradeServerApiCallback);

        ndkMarketServerApi = new MarketServerNdkApi();

        // Market-server callback. It also drives the catalog load: exchanges, then products per
        // exchange, then instruments per product, and finally the database write.
        marketServerApiCallback = new MarketServerApiCallback() {

            @Override
            public void onConnected(final int resultCode, byte[] address, int port) {
                // Failed connects, meaning a non-zero result, and connects with no address post
                // nothing.
                if (address == null || resultCode != 0) {
                    return;
                }

                ServerInfo tempServerInfo = null;
                // The connected server is found by comparing its address bytes, encoded with the
                // platform default charset, and its port. If none matches, code 120 is not posted,
                // but loading still goes on.
                for (ServerInfo info : KNConstants.curMarketSers) {
                    if (Arrays.equals(info.getAddress().getBytes(), address) && info.getPort() == port) {
                        tempServerInfo = info;
                        break;
                    }
                }
                if (tempServerInfo != null) {
                    Message msg = new Message();
                    msg.what = 120;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("curMarketServerInfo", tempServerInfo);
                    msg.setData(bundle);
                    serviceHandler.sendMessage(msg);
                }

                LogUtils.i("行情服务器  onConnected成功");

                // Last catalog update time, where 0 means none has been saved yet.
                final long updateProductTime = (long) SPConfigUtils.get(getApplicationContext(), "productUpdateTime", 0l, "kn_configs");
                if (updateProductTime == 0) {//尚未保存过品种更新时间
                    LogUtils.i("查询交易所,更新品种");
                    // A reload first keeps the collocation IDs, then empties the exchange,
                    // contract and product maps, then queries exchanges. The return skips message
                    // 5 here, and onResContracts posts it with arg1 = 1 once the load ends.
                    tempCollocationContractIDs.addAll(KNConstants.CollocationsContractIDs);
                    KNConstants.AllExchanges.clear();
                    KNConstants.AllContracts.clear();
                    KNConstants.AllProducts.clear();
                    // REQUEST_ID is a shared counter raised before every query so each query gets
                    // a fresh ID.
                    KNConstants.REQUEST_ID++;
                    if (ndkMarketServerApi != null) {
                        ndkMarketServerApi.qryExchangeL1(KNConstants.REQUEST_ID);
                    }
                    return;
                } else if (System.currentTimeMillis() / (1000 * 3600 * 24) != updateProductTime / (1000 * 3600 * 24)) {//隔天更新品种数据
                    LogUtils.i("查询交易所,更新品种");
                    // Same reload as above, taken when the saved day differs from today.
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
                // The catalog is current, so code 5 is posted at once with arg1 equal to
                // resultCode, which is always 0 here.
                Message message = new Message();
                message.arg1 = resultCode;
                message.what = 5;
                serviceHandler.sendMessage(message);
            }

            @Override
            public void onRspServerInfo(MarketSerConResponse message) {

                LogUtils.i("行情服务器  onRspServerInfo");


            }

            @Override
            public void onDisConnect() {
                // Code 1 signals a market-server disconnect.
                serviceHandler.sendEmptyMessage(1);
                LogUtils.i("行情服务器  onDisConnect");
            }

            @Override
            public void onResExchanges(MarketSerExchangeInfo exchangeInfo, int RequestID) {
                try {
                    // Live records are decoded from GBK and collected. The record that is not
                    // alive ends the list and sends one product query per collected exchange, each
                    // with its own request ID.
                    if (exchangeInfo.isAlive()) {
                        exchangesSize++;
                        Exchange exchange = new Exchange(new String(exchangeInfo.getExchangeID(), "GBK"), new String(exchangeInfo.getExchangeName(), "GBK"), new String(exchangeInfo.getTag(), "GBK"));
                        KNConstants.AllExchanges.put(exchange.getID(), exchange);
                        rspExchanges.add(exchange);
                    } else {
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
                        // The exchange must already be in AllExchanges, since its ID and tag are
                        // read without a null check.
                        Exchange exchange = KNConstants.AllExchanges.get(productInfo.getExchangeID());
                        Product product1 = new Product();
                        product1.setProductID(new String(productInfo.getProductID(), "GBK"));
                        product1.setProductName(new String(productInfo.getProductName(), "GBK"));
                        product1.setExchangeID(exchange.getID());
                        // The tag joins the exchange tag and the product tag with a comma, and
                        // contracts append their own tag in the same way.
                        product1.setTag(exchange.getTag() + "," + new String(productInfo.getTag(), "GBK"));
                        product1.setContractMultiple(productInfo.getContractMultiple());
                        product1.setMaxLimitOrderVolume(productInfo.getMaxLimitOrderVolume());
                        product1.setMinLimitOrderVolume(productInfo.getMinLimitOrderVolume());
                        product1.setMaxMarketOrderVolume(productInfo.getMaxMarketOrderVolume());
                        product1.setMinMarketOrderVolume(productInfo.getMinMarketOrderVolume());
                        product1.setMinPriceTick(productInfo.getMinPriceTick());
                        product1.setOpenCloseTime(new String(productInfo.getOpenCloseTime(), "GBK"));
                        product1.setProductType(productInfo.getProductType());
                        // The currency ID is a single byte turned into a one-character string.
                        product1.setTradeCurrencyID(new String(new byte[]{productInfo.getTradeCurrencyID()}, "GBK"));
                        // Products are keyed "exchangeID-productID", and onResContracts looks them
                        // up with the same form.
                        KNConstants.AllProducts.put(product1.getExchangeID() + "-" + product1.getProductID(), product1);
                        tempEidProducts.add(product1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Products of one exchange must arrive together, before that exchange's end
                    // marker, because the group is filed under the exchange ID of its first entry.
                    // An exchange with no products files nothing but still adds to
                    // productLoadCount.
                    if (!tempEidProducts.isEmpty()) {
                        ArrayList<Product> eidProducts = new ArrayList<Product>(tempEidProducts);
                        eID_map_Products.put(tempEidProducts.get(0).getExchangeID(), eidProducts);
                        tempEidProducts.clear();
                    }
                    productLoadCount++;

                    // Once every exchange has sent its end marker, one instrument query goes out
                    // for each product of every known exchange.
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
                        // Product and exchange IDs for the lookup are decoded with the platform
                        // default charset, while the stored contract fields use GBK. The product
                        // must already exist, since its tick and tag are read without a null
                        // check.
                        String pID = new String(contractInfo.getProductID());
                        Product product = KNConstants.AllProducts.get(new String(contractInfo.getExchangeID()) + "-" + pID);
                        contract2.setContractID(new String(contractInfo.getContractID(), "GBK"));
                        contract2.setContractName(new String(contractInfo.getContractName(), "GBK"));
                        contract2.setProductID(pID);
                        contract2.setExchangeID(new String(contractInfo.getExchangeID(), "GBK"));
                        contract2.setMinPriceTicker(product.getMinPriceTick());
                        contract2.setTag(product.getTag() + "," + new String(contractInfo.getTag(), "GBK"));
                        // A contract keeps its collocation flag across a reload by matching the
                        // IDs saved before the maps were cleared.
                        if (tempCollocationContractIDs.contains(contract2.getContractID())) {
                            contract2.setIsCollocation(true);
                        }
                        KNConstants.AllContracts.put(contract2.getContractID(), contract2);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    contractLoadCount++;
                    // After the last product's end marker, the database tables are emptied and
                    // rewritten from memory. The update time is then saved, so later connects on
                    // the same UTC day skip the reload.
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
                        message.arg1 = 1;
                        message.what = 5;
                        serviceHandler.sendMessage(message);
                    }
                }

            }

            @Override
            public void onRspExchangeL1(KNDtSrvExchangeFieldL1 pExchange, int nReqID) {
                // L1 records are turned into the older info types and passed through the same
                // handlers, so both paths share the buffers and counters.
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
                // Only live records carry data, and the end marker is passed on with just the
                // alive flag.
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
                    // The open/close time is copied through a String using the platform default
                    // charset, and null stays null.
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
                // The end record is still handed to the observable so it can finish that request.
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
                // Every push is cached in mapMarketDatas, even for contracts not in AllContracts.
                // Only known contracts are formatted and posted.
                KNConstants.mapMarketDatas.put(contractID, pushInfo);
                Contract contract = KNConstants.AllContracts.get(contractID);
                if (contract == null) {
                    return;
                }
                // Grouping is off so large prices print without separators. For example, 12500.5
                // with a 0.5 tick gives "12500.5".
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setGroupingUsed(false);

                int points = 0;
                if ((int) contract.getMinPriceTicker() < contract.getMinPriceTicker()) {
                    String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                        points = Integer.parseInt(sMinPriceTicker.split("-")[1]);
                    } else {
                        points = sMinPriceTicker.split("\\.")[1].length();
                    }
                }
                // Only the minimum is set, so a tick of 0.01 turns 3500 into "3500.00".
                numberFormat.setMinimumFractionDigits(points);

                // Double.MAX_VALUE marks a missing price, which is shown as "--".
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
                    // The change is measured from the previous settlement when Count_UpDowns_Price
                    // is 1, and from the previous close otherwise. Example: newest 3512, previous
                    // 3500 and tick 0.01 give "12.00".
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
                message.what = 110;
                serviceHandler.sendMessage(message);
            }


            @Override
            public void onRtnTradeDetailData(MarketSerTradeDetailInfo tradeDetailInfo, int RequestID) {

            }

            //接收K线
            @Override
            public void onRspCandlestickData(KNCandlestickDataField pCandlestickDataField, boolean isEnd, int nRequestID) {
                // Candlesticks are buffered in the handler until isEnd, and the end record itself
                // is not stored.
                if (!isEnd) {
                    serviceHandler.tempCandlesticks.add(pCandlestickDataField);
                } else {
                    if (historyMarketObservable != null) {
                        // A copy is handed over so that clearing the buffer does not empty the
                        // list the observable received.
                        historyMarketObservable.onRspHistoryKNChartData(new ArrayList<KNCandlestickDataField>(serviceHandler.tempCandlesticks), nRequestID);
                    }
                    serviceHandler.tempCandlesticks.clear();
                }
            }

            //实时收到一条K线数据
            @Override
            public void onRtnCandlestickData(KNCandlestickDataField pCandlestickDataField, int nRequestID) {
                // Live candlesticks go straight to the observable when one is set, and are dropped
                // otherwise.
                if (marketDataPushObservable != null) {
                    marketDataPushObservable.onRtnKNChartData(pCandlestickDataField);
                }
            }
        };
        ndkMarketServerApi.init(marketServerApiCallback);
        loginServer = ConfigTool.getLoginServer(getApplicationContext());
        ndkLoginServerApi = new LoginServerNdkApi();
        // Login-server callback. It rebuilds the market and trade server lists, both in memory and
        // in the database.
        ndkLoginServerApi.init(new LoginServerApiCallback() {
            @Override
            public void onConnect() {
                LogUtils.i("登录服务器 onConnect");
            }

            @Override
            public void onConnected(int highVersion, int lowVersion, long publishDate) {
                LogUtils.i("登录服务器 onConnected");
                // A new connection empties the stored server addresses and both lists before the
                // server sends fresh entries.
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
                // Entries with an empty address or name are skipped.
                if (address == null || address.length == 0 || name == null || name.length == 0) {
                    return;
                }
                LogUtils.i("登录服务器 onRtnMarketServerInfo");
                try {
                    ServerInfo info = new ServerInfo(null, null, new String(name, "GBK"), new String(address, "GBK"), port);
                    KNConstants.MarketServerlists.add(info);
                    // Type 1 marks a market server, while onRtnTradeServerInfo stores trade
                    // servers with type 0.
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
                    // The name is split on "-". "A-B-C" gives tag1 "A", tag2 "B" and name "C".
                    // "A-C" gives tag1 "A", tag2 "" and name "C". A name without "-" leaves both
                    // tags empty. With more parts, such as "A-B-C-D", the parts between the second
                    // and the last are dropped.
                    String[] tradeNameArray = new String(name, "GBK").split("-");
                    // This local tag1 hides the field of the same name.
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
                // Code 118 tells the handler the server list is complete.
                serviceHandler.sendEmptyMessage(118);
            }
        });
    }
}
