package hk.evdero.www.service;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import com.igexin.sdk.PushManager;

import hk.evdero.www.KnApplication;
import hk.evdero.www.VersionUpdate;
import hk.evdero.www.activitys.CloudStopProfitLossActivity;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.LoginVerificationActivity;
import hk.evdero.www.activitys.QueryHisSettleActivity;
import hk.evdero.www.activitys.StopProfitOrLossActivity;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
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
import hk.evdero.www.database.SQ_ServerAddressHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.LoginVertificationCallBack;
import hk.evdero.www.tools.DeviceUtil;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.NotifyTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.ConfirmSettlementDatePop;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.LoadDialogBuilder;
import hk.evdero.www.view.WhiteBGBlueTextDialog;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * This service holds the native APIs for the login, market and trade servers. SocketServiceHandler
 * does the work on their messages and reads and writes this service's fields directly.
 */
public class SocketService extends Service implements KnApplication.SysBackgroundChangeCallback {
    /**
     * Kept with userName for automatic login after each trade reconnect. Cleared when the server
     * rejects a login with an unlisted code.
     */
    private String password;

    /**
     * getService hands back this service instance itself, so every bound caller shares its state.
     */
    public class SocketServiceBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    /**
     * Turns numbered messages into changes to the shared KNConstants caches, dialogs and observer
     * calls. A Handler processes its messages one at a time on its Looper thread, so the list
     * updates here never interleave with each other.
     */
    public static class SocketServiceHandler extends Handler {
        private SimpleDateFormat hmsFormat;
        private ConfirmSettlementDatePop settlementDatePop;
        private SocketService socketService;
        /**
         * Receives login success, errors and finish events. It is null-checked at every use.
         */
        public LoginVertificationCallBack loginVertificationCallBack;


        /**
         * Messages 1 and 5 are market drop and connect, 2 and 3 are trade connect result and drop,
         * 100 to 121 are data and replies, and 1000 to 1002 are timeouts this handler posts to
         * itself.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 行情连接断开
                    // The lost server stops counting as current; message 120 sets it again.
                    socketService.curMarketServer = null;
                    // The reconnect dialog appears only for drops the app did not start. A
                    // self-initiated drop just closes any dialog still open.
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
                case 3:// 交易连接断开
                    // Clearing the account and every per-account cache means the next login
                    // rebuilds positions, orders, trades and condition orders from scratch,
                    // instead of mixing old entries with new ones.
                    KNConstants.cur_userAccount = null;
                    // The temp lists are cleared here too. The history replies 102 and 112 clear
                    // them again after a bulk load.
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
                    // A null token drops every pending message and callback on this handler. That
                    // includes the 1000, 1001 and 1002 timeouts, queued pushes and any 102 posted
                    // by message 114, so none of them runs against the cleared state.
                    removeCallbacksAndMessages(null);
                    if (KnApplication.INSTANCE.getCurActivity() != null && settlementDatePop != null) {
                        if (settlementDatePop.isShowing()) {
                            settlementDatePopListener.cancel(settlementDatePop);
                        }
                    }
                    if (socketService.serNotifyListenerObservables != null)
                        socketService.serNotifyListenerObservables.tradeSerOnDisConnect(socketService.isLogoutDisTradeSer);
                    // A drop the app did not ask for sets tradeSerConnectStatus to 1 and shows the
                    // reconnect dialog. A self-initiated drop does neither.
                    if (!socketService.isSelfDisTradeSer) {// 非主动断开，显示交易连接对话框
                        LogUtils.i("交易服务器:外部原因断开,showDialog");
                        socketService.tradeSerConnectStatus = 1;
                        socketService.connectTradeServerDialog = LoadDialogBuilder.showDialog(
                                KnApplication.INSTANCE.getCurActivity(), "连接交易服务器");
                    }
                    break;
                case 2:// 交易服务器连接结果
                    // Both flags are reset on every connect result, so a later drop counts as
                    // external unless the service sets them again first.
                    socketService.isLogoutDisTradeSer = false;
                    socketService.isSelfDisTradeSer = false;
                    int isConnect = msg.arg1;
                    // arg1 of 0 means connected; any other value is handled as a failure.
                    if (isConnect == 0) {// 连接服务器成功
                        socketService.tradeSerConnectStatus = 0;
                        LogUtils.i("交易服务器:连接成功");
                        // Login is sent only while both a user name and a password are held.
                        // Clearing them, as the default branch of message 116 does, stops
                        // automatic login on reconnect.
                        if (socketService.userName != null && socketService.password != null) {
                            boolean isInvalidAccount = true;
                            // The address, port and name used for this session must still appear
                            // in TradeServerlists. If none matches, the account is treated as no
                            // longer valid and the connection is closed.
                            for (ServerInfo tr : KNConstants.TradeServerlists) {
                                if (tr.getAddress().equals(socketService.tradeSerAddress) && tr.getPort() == socketService.tradeSerPort && tr.getName().equals(socketService.tradeSerName)) {
                                    isInvalidAccount = false;
                                    break;
                                }
                            }
                            // 无效账户
                            if (isInvalidAccount) {
                                // The user sees the alert, the login screen gets code 5 and the
                                // verification screen gets an error, all before the link is
                                // closed.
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
                                // This leaves the switch, so no login is sent and no push client
                                // ID is set for this connection.
                                break;
                            }
                            // The device ID is worked out once per service and then kept. Each
                            // source is tried only when the previous one gave null or an empty
                            // string, and the last source is used whatever it returns.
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
                                // The device ID goes out with the "Android DeviceID:" prefix. All
                                // three strings are turned into bytes with the platform default
                                // charset.
                                socketService.ndkTradeServerApi.login(socketService.userName.getBytes(), socketService.password.getBytes(), ("Android DeviceID:" + socketService.deviceID).getBytes());
                                // 20000 ms = 20 s for a login reply; after that, message 1000
                                // drops the connection. The timeout is removed by login replies
                                // 116 and 121, by a failed connect and by a trade disconnect.
                                sendEmptyMessageDelayed(1000, 20000);
                            }
                        }
                        // The push client ID is sent whenever the trade API exists, even with no
                        // stored credentials. A null ID is skipped.
                        String CID = PushManager.getInstance().getClientid(socketService.getApplicationContext());
                        if (CID != null && socketService.ndkTradeServerApi != null) {
                            socketService.ndkTradeServerApi.setDeviceID(CID.getBytes());
                        }
                    } else {// 连接失败
                        LogUtils.i("交易服务器:连接失败");
                        // The login timeout is removed before disconnecting, so it cannot raise a
                        // second alert later.
                        removeMessages(1000);
                        KNAlertDialog.getInstance().showDialog("交易服务器连接失败!");
                        socketService.disConnectTradeSer();
                    }
                    break;
                case 5:// 行情连接成功
                    // Clearing this flag makes the next market drop show the reconnect dialog
                    // again (see message 1).
                    socketService.isSelfDisMarketSer = false;
                    // Exchange, product and contract-ID caches from the previous connection are
                    // cleared, so replies on this connection are not merged with stale ones.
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
                        // Every saved quote and candlestick subscription is sent again, because a
                        // new connection starts with none. Each request takes a fresh ID from the
                        // pre-incremented KNConstants.REQUEST_ID.
                        socketService.ndkMarketServerApi.subscribeMarketData(cid.getBytes(), ++KNConstants.REQUEST_ID);
                    }
                    for (Map.Entry<byte[], Integer> m : socketService.subscribeCandlestickContractIdMaps.entrySet()) {
                        socketService.ndkMarketServerApi.subCandlestickData(m.getKey(), m.getValue(), ++KNConstants.REQUEST_ID);
                    }
                    // marketSerOnConnect receives true only when arg1 is 1.
                    if (socketService.serNotifyListenerObservables != null)
                        socketService.serNotifyListenerObservables.marketSerOnConnect(msg.arg1 == 1);
                    // 60000 ms: the version check runs only if at least one minute has passed
                    // since lastCheckAppVersionTime.
                    if (System.currentTimeMillis() - KNConstants.lastCheckAppVersionTime >= 60000L) {
                        // 行情连接成功之后做检查版本更新
                        VersionUpdate.getInstance().begin();
                    }
                    break;
                case 100:// 持仓推送
                    TradeSerPositionPushInfo pushData = msg.getData().getParcelable("positionPushInfo");
                    if (pushData != null) {
                        TradeSerPositionPushInfo lastPosition = null;
                        String keyShort = pushData.getS_contractID() + "-" + (int) pushData.getSide();
                        // index_map_positions maps "contract-side" to the row's index in
                        // positionLists. Every insert or removal below must keep these indices in
                        // step with the list.
                        Integer indexValue = KNConstants.index_map_positions.get(keyShort);
                        int lastIndexValue = -1;
                        if (indexValue != null) {
                            lastIndexValue = indexValue;
                            // A stale or out-of-range index is ignored. The push then takes the
                            // new-position branch below, as if no row existed.
                            if (lastIndexValue >= 0 && KNConstants.positionLists.size() > lastIndexValue) {
                                lastPosition = KNConstants.positionLists.get(lastIndexValue);
                            }
                        }
                        if (lastPosition != null) {
                            Contract contract = lastPosition.getContract();
                            pushData.setContract(contract);

                            // mapPositions holds one entry per contract, side and hedge flag. A
                            // push whose today plus yesterday lots is zero removes its entry
                            // before the totals are rebuilt, so that flag stops counting.
                            if (pushData.getTodayPosition() + pushData.getYesterdayPosition() == 0) {
                                String key = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + (int) pushData.getHedgeFlag();
                                KNConstants.mapPositions.remove(key);
                            } else {
                                String key = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + (int) pushData.getHedgeFlag();
                                KNConstants.mapPositions.put(key, pushData);
                            }
                            String keyTouji = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + 49;
                            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
                            String keyTaoLi = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + 50;
                            TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                            String keyTaoBao = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + 51;
                            TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                            // The list row for one contract and side is the sum of the three
                            // per-flag entries kept under hedge flags 49, 50 and 51. A flag with
                            // no entry adds zero to every total.
                            int yesterdayPosition = (touJiData == null ? 0 : touJiData.getYesterdayPosition()) + (taoLiData == null ? 0 : taoLiData.getYesterdayPosition()) + (taoBaoData == null ? 0 : taoBaoData.getYesterdayPosition());
                            int todayPosition = (touJiData == null ? 0 : touJiData.getTodayPosition()) + (taoLiData == null ? 0 : taoLiData.getTodayPosition()) + (taoBaoData == null ? 0 : taoBaoData.getTodayPosition());
                            if (yesterdayPosition + todayPosition != 0) {
                                int yesterdayClosePosition = (touJiData == null ? 0 : touJiData.getYesterdayClosePosition()) + (taoLiData == null ? 0 : taoLiData.getYesterdayClosePosition()) + (taoBaoData == null ? 0 : taoBaoData.getYesterdayClosePosition());
                                int todayClosePosition = (touJiData == null ? 0 : touJiData.getTodayClosePosition()) + (taoLiData == null ? 0 : taoLiData.getTodayClosePosition()) + (taoBaoData == null ? 0 : taoBaoData.getTodayClosePosition());
                                double newestPrice = pushData.getNewestPrice();
                                double profitAndLoss = (touJiData == null ? 0 : touJiData.getProfitAndLoss()) + (taoLiData == null ? 0 : taoLiData.getProfitAndLoss()) + (taoBaoData == null ? 0 : taoBaoData.getProfitAndLoss());
                                int totalPositions = (todayPosition + yesterdayPosition);
                                // Each hedge flag's average is weighted by that flag's total lots.
                                // For example, 2 lots at 100 under flag 49 and 3 lots at 105 under
                                // flag 50 give (200 + 315) / 5 = 103. totalPositions cannot be
                                // zero here because of the check above.
                                double averageOpenPrice = ((touJiData == null ? 0 : touJiData.getAverageOpenPrice() * (touJiData.getTodayPosition() + touJiData.getYesterdayPosition())) + (taoLiData == null ? 0 : taoLiData.getAverageOpenPrice() * (taoLiData.getTodayPosition() + taoLiData.getYesterdayPosition())) + (taoBaoData == null ? 0 : taoBaoData.getAverageOpenPrice() * (taoBaoData.getTodayPosition() + taoBaoData.getYesterdayPosition()))) / totalPositions;
                                double averagePositionPrice = ((touJiData == null ? 0 : touJiData.getAveragePositionPrice() * (touJiData.getTodayPosition() + touJiData.getYesterdayPosition())) + (taoLiData == null ? 0 : taoLiData.getAveragePositionPrice() * (taoLiData.getTodayPosition() + taoLiData.getYesterdayPosition())) + (taoBaoData == null ? 0 : taoBaoData.getAveragePositionPrice() * (taoBaoData.getTodayPosition() + taoBaoData.getYesterdayPosition()))) / totalPositions;
                                int savePointLaterCount = 0;
                                double minPriceTicker = contract.getMinPriceTicker();
                                // The cast drops the fraction, so this is true only for a tick
                                // with a fractional part. A whole tick such as 5.0 keeps zero
                                // decimals for every price formatted below.
                                if ((int) minPriceTicker < minPriceTicker) {
                                    String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                                        // Double.toString switches to scientific form for small
                                        // ticks, so the decimal count is read from the exponent.
                                        // For example, 1.0E-4 splits to "4", giving four decimals.
                                        savePointLaterCount = Integer.parseInt(sMinPriceTicker.split("-")[1]);
                                    } else {
                                        // In plain form the digits after the point are counted. A
                                        // tick of 0.25 prints as "0.25" and gives two decimals;
                                        // 0.5 gives one.
                                        savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                                    }
                                }
                                // Grouping is off, so prices never get separators. Equal minimum
                                // and maximum digits fix the count: with two decimals, 3.5 becomes
                                // "3.50".
                                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                                numberFormat.setGroupingUsed(false);
                                numberFormat.setMinimumFractionDigits(savePointLaterCount);
                                numberFormat.setMaximumFractionDigits(savePointLaterCount);
                                String s_newestPrice = numberFormat.format(newestPrice);
                                // The rounding mode is set only after the newest price is
                                // formatted. That price therefore keeps NumberFormat's default
                                // half-even rounding, while both averages round half-up.
                                numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                                String s_openAveragePrice = numberFormat.format(averageOpenPrice);
                                String s_holdAveragePrice = numberFormat.format(averagePositionPrice);
                                // Raising the minimum above the current maximum lifts the maximum
                                // too. Profit and loss therefore always shows at least two
                                // decimals: with a whole tick, 1234.5 prints as "1234.50"; with a
                                // four-decimal tick it keeps up to four.
                                numberFormat.setMinimumFractionDigits(2);
                                String s_profitAndLoss = numberFormat.format(profitAndLoss);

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
                                // Removing and re-adding at the same index replaces the row in
                                // place, so the list order and every stored index stay valid.
                                KNConstants.positionLists.remove(lastIndexValue);
                                KNConstants.positionLists.add(lastIndexValue, positionForList);
                                if (socketService.positionsPushObservable != null) {
                                    // The observer gets 2 for an in-place update. The branch below
                                    // passes 1 for a removed row, and the new-position branch
                                    // passes 0.
                                    socketService.positionsPushObservable.positionInfoPush(positionForList, 2);
                                }
                            } else {
                                // When all three flags sum to zero, the row disappears: its list
                                // entry, its index and all three per-flag entries are dropped.
                                KNConstants.positionLists.remove(lastIndexValue);
                                KNConstants.index_map_positions.remove(lastPosition.getS_contractID() + "-" + (int) lastPosition.getSide());
                                KNConstants.mapPositions.remove(keyTouji);
                                KNConstants.mapPositions.remove(keyTaoBao);
                                KNConstants.mapPositions.remove(keyTaoLi);
                                // Rows after the removed one have shifted down by one, so their
                                // stored indices are rewritten from the removed position to the
                                // end.
                                for (int i = lastIndexValue; i < KNConstants.positionLists.size(); i++) {
                                    TradeSerPositionPushInfo p = KNConstants.positionLists.get(i);
                                    KNConstants.index_map_positions.put(p.getS_contractID() + "-" + (int) p.getSide(), i);
                                }
                                if (socketService.positionsPushObservable != null) {
                                    socketService.positionsPushObservable.positionInfoPush(pushData, 1);
                                }
                            }
                        } else {
                            // For a position not yet listed, the sender must put the contract in
                            // the bundle. It is dereferenced at once, with no null check.
                            Contract contract = (Contract) msg.getData().getParcelable("contract");
                            pushData.setContract(contract);
                            int savePointLaterCount = 0;
                            double minPriceTicker = contract.getMinPriceTicker();
                            if ((int) minPriceTicker < minPriceTicker) {
                                String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                                if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                                    savePointLaterCount = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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
                            // A first push with zero lots adds no row and notifies no observer,
                            // though its strings were still formatted above.
                            if (pushData.getTodayPosition() + pushData.getYesterdayPosition() != 0) {
                                KNConstants.positionLists.add(0, pushData);
                                String key = pushData.getS_contractID() + "-" + (int) pushData.getSide() + "-" + (int) pushData.getHedgeFlag();
                                KNConstants.mapPositions.put(key, pushData);
                                // The new row goes to index 0, so every stored index moves up by
                                // one before the new key is stored with 0.
                                for (Map.Entry<String, Integer> entry : KNConstants.index_map_positions.entrySet()) {
                                    entry.setValue(entry.getValue() + 1);
                                }
                                // This key is built from contract.getContractID(), while the
                                // lookup above builds it from pushData.getS_contractID(). Both
                                // must render the same text, or the next push for this row is not
                                // found.
                                KNConstants.index_map_positions.put(contract.getContractID() + "-" + (int) pushData.getSide(), 0);
                                if (socketService.positionsPushObservable != null) {
                                    socketService.positionsPushObservable.positionInfoPush(pushData, 0);
                                }
                            }
                        }
                    }
                    break;
                case 101:// 委托推送消息
                    TradeSerDelegationPushInfo delegationPushInfo = msg.getData().getParcelable("delegationPushInfo");
                    if (delegationPushInfo != null) {
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
                            // Only states 41 and 53 raise a toast, vibration or sound, and only
                            // while an activity is in front. The lists below are updated either
                            // way.
                            if (delegationPushInfo.getPlaceOrderState() == 41) {
                                // The push time is in seconds and is multiplied by 1000L to give
                                // the milliseconds Date expects. The long literal keeps the
                                // product from overflowing an int.
                                String message1 = "委托回报通知 " + hmsFormat.format(new Date(delegationPushInfo.getTime() * 1000L));
                                String message2 = "[" + StringTool.getGBK_Str(delegationPushInfo.getPlaceOrderInfo().getContractID()) + "]" + "报单"
                                        + delegationPushInfo.getPlaceOrderInfo().getOrderID() + " 状态 "
                                        + (delegationPushInfo.getS_stateDetail().isEmpty() ? "已提交" : delegationPushInfo.getS_stateDetail());
                                // Landscape screens get their own toast layout. The vibration and
                                // sound settings use the same keys in both orientations.
                                if (KnApplication.INSTANCE.getCurActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    NotifyTool.showLandToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeDelegation", "notifyVoiceDelegation");
                                } else {
                                    NotifyTool.showToast(KnApplication.INSTANCE.getCurActivity(), message1, message2);
                                    NotifyTool.notifyPhone(KnApplication.INSTANCE.getCurActivity(), "notifyShakeDelegation", "notifyVoiceDelegation");
                                }
                            } else if (delegationPushInfo.getPlaceOrderState() == 53) {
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
                        TradeSerDelegationPushInfo lastGuaDan = null;
                        // Matching uses order ID and session ID together. If several entries
                        // match, the last one in the list is used.
                        for (TradeSerDelegationPushInfo guaDan : KNConstants.guaDans) {
                            if (guaDan.getPlaceOrderInfo().getOrderID() == delegationPushInfo.getPlaceOrderInfo().getOrderID()
                                    && guaDan.getSessionID() == delegationPushInfo.getSessionID()) {
                                lastGuaDan = guaDan;
                            }
                        }
                        if (lastGuaDan != null) {
                            // guaDans holds only orders in state 97 or 49. A matching entry is
                            // replaced at its own index while the order stays in one of those
                            // states, and removed otherwise. An unseen order is added at the front
                            // only in those states.
                            if (delegationPushInfo.getPlaceOrderState() == 97
                                    || delegationPushInfo.getPlaceOrderState() == 49) {
                                int index = KNConstants.guaDans.indexOf(lastGuaDan);
                                KNConstants.guaDans.remove(lastGuaDan);
                                KNConstants.guaDans.add(index, delegationPushInfo);
                            } else {
                                KNConstants.guaDans.remove(lastGuaDan);
                            }
                        } else {
                            if (delegationPushInfo.getPlaceOrderState() == 97
                                    || delegationPushInfo.getPlaceOrderState() == 49) {
                                KNConstants.guaDans.add(0, delegationPushInfo);
                            }
                        }
                        TradeSerDelegationPushInfo lastDelegation = null;
                        for (TradeSerDelegationPushInfo delegation : KNConstants.delegations) {
                            if (delegation.getPlaceOrderInfo().getOrderID() == delegationPushInfo.getPlaceOrderInfo().getOrderID()
                                    && delegation.getSessionID() == delegationPushInfo.getSessionID()) {
                                lastDelegation = delegation;
                            }
                        }
                        // The full delegation list keeps every state. A known order is replaced at
                        // its index; a new one goes first, so the newest shows on top.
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
                case 102:// 委托历史记录
                    ArrayList<TradeSerDelegationPushInfo> delegationPushInfosH = msg.getData().getParcelableArrayList("delegationPushInfos");
                    // A bulk history reply appends to the existing list. tempDelegations is
                    // cleared only after the listener has been told.
                    if (delegationPushInfosH != null) {
                        KNConstants.delegations.addAll(delegationPushInfosH);
                        for (TradeSerDelegationPushInfo delegationPushInfoH : KNConstants.delegations) {
                            if (delegationPushInfoH.getPlaceOrderState() == 97
                                    || delegationPushInfoH.getPlaceOrderState() == 49) {
                                KNConstants.guaDans.add(0, delegationPushInfoH);
                            }
                        }
                        if (socketService.delegationListener != null)
                            socketService.delegationListener.historyDelegationPush();
                        socketService.tempDelegations.clear();
                    } else {// 单条委托记录，未收到过的才加入
                        // Single records match on order ID alone, without the session. A new one
                        // goes to the end of the list, after the history.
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
                                if (delegation.getPlaceOrderState() == 97
                                        || delegation.getPlaceOrderState() == 49) {
                                    KNConstants.guaDans.add(0, delegation);
                                }
                                if (socketService.delegationListener != null)
                                    socketService.delegationListener.historyDelegationPush();
                            }
                        }
                    }
                    break;
                case 103:// 条件单状态推送
                    TradeSerCondiOrderStatePush condiOrderStatePush = msg.getData().getParcelable("condiOrderStatePush");
                    if (condiOrderStatePush != null) {
                        // Every state except 98 is also turned into an ordinary delegation and run
                        // through the trade callback's onRtnOrder with -1. The order therefore
                        // shows among the delegations as well.
                        if (condiOrderStatePush.getPlaceOrderState() != 98) {// 非预备状态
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
                            if (condiOrderStatePush.getPlaceOrderState() == 41) {
                                WhiteBGBlueTextDialog toastDialog = KnToastDialog.createInstance(null);
                                // Condition types 2 and 3 have their own wording. Any other type
                                // is announced as a time condition.
                                if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 2) {
                                    toastDialog.setContent("[" + condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName() + "]价格条件单触发,时间\n" + hmsFormat.format(new Date(System.currentTimeMillis())));
                                } else if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 3) {
                                    toastDialog.setContent("[" + condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName() + "]时间价格条件单触发,时间\n" + hmsFormat.format(new Date(System.currentTimeMillis())));
                                } else {
                                    toastDialog.setContent("[" + condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName() + "]时间条件单触发,时间\n" + hmsFormat.format(new Date(System.currentTimeMillis())));
                                }
                                toastDialog.show();
                                // If the keys are absent from "kn_configs", vibration defaults to
                                // on and sound to off.
                                if ((boolean) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(), "notifyShakeCondition", true, "kn_configs")) {
                                    if ((boolean) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(), "notifyVoiceCondition", false, "kn_configs")) {// 震动+声音
                                        Vibrator vibrator = (Vibrator) KnApplication.INSTANCE.getCurActivity().getSystemService(Service.VIBRATOR_SERVICE);
                                        // The pattern starts with a 200 ms pause, then vibrates,
                                        // pauses and vibrates again, each for 200 ms. A repeat
                                        // index of -1 plays it once.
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
                            } else if (condiOrderStatePush.getPlaceOrderState() == 53) {
                                String title = "条件单通知";
                                String conditionTypeStr = null;
                                // A type outside 1 to 3 leaves conditionTypeStr null, and string
                                // concatenation then prints "null".
                                switch (condiOrderStatePush.getConditionOrderInfo().getConditionType()) {
                                    case 1:
                                        conditionTypeStr = "时间";
                                        break;
                                    case 2:
                                        conditionTypeStr = "价格";
                                        break;
                                    case 3:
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
                        // Condition type 2 is kept in the price lists. Every other type, including
                        // 1 and 3, goes to the time lists.
                        if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 2) {//价格条件单
                            TradeSerCondiOrderStatePush lastStatePushPrice = null;
                            for (TradeSerCondiOrderStatePush statePush : KNConstants.conditionNoTriggerPrices) {
                                // An entry matches on session ID, order ID and contract ID. The
                                // contract ID is a byte array, so it is compared by content with
                                // Arrays.equals, not by reference. If several entries match, the
                                // last one wins.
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
                            // State 53 drops the order from both the waiting list and the
                            // triggered list. The observer still receives the push.
                            if (condiOrderStatePush.getPlaceOrderState() == 53) {
                                if (lastStatePushPrice != null) {
                                    KNConstants.conditionNoTriggerPrices.remove(lastStatePushPrice);
                                }
                                if (lastStatePushPriceTrigger != null) {
                                    KNConstants.conditionTriggerPrices.remove(lastStatePushPriceTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePush);
                            } else {
                                // State 98 keeps the order in the waiting list: an old entry is
                                // replaced at its own index, or a new one is added at the front.
                                if (condiOrderStatePush.getPlaceOrderState() == 98) {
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
                                        // Any other state means the order has left the waiting
                                        // list. It is removed there and placed in the triggered
                                        // list, either replaced in place or added at the front.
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
                            if (condiOrderStatePush.getPlaceOrderState() == 53) {
                                if (lastStatePushT != null) {
                                    KNConstants.conditionNoTriggerTimes.remove(lastStatePushT);
                                }
                                if (lastStatePushTTrigger != null) {
                                    KNConstants.conditionTriggerTimes.remove(lastStatePushTTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePush);
                            } else {
                                if (condiOrderStatePush.getPlaceOrderState() == 98) {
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
                case 104:// 账户资金推送
                    // Fund and quote pushes are dropped when no observer is registered. Nothing is
                    // cached here.
                    TradeSerAccountFundPushInfo accountFundPushInfo = msg.getData().getParcelable("accountFundPushInfo");
                    if (accountFundPushInfo != null && socketService.accountFundObservable != null)
                        socketService.accountFundObservable.accountFundPush(accountFundPushInfo);
                    break;
                case 105:// 交易记录（成交记录）推送
                    TradeSerTradeDetailInfo tradeDetailInfo = msg.getData().getParcelable("tradeDetailInfo");
                    if (tradeDetailInfo != null) {
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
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
                        // Live trades go to the front, newest first. History from message 112 is
                        // appended to the end.
                        KNConstants.tradeDetailInfos.add(0, tradeDetailInfo);
                        if (socketService.tradeDetailPushListener != null)
                            socketService.tradeDetailPushListener.tradeDetailPush();
                    }
                    break;
                case 106:// 止盈/止损 添加 响应
                    TradeSerStopProfitLossStatus stopProfitLossStatus = msg.getData().getParcelable("stopProfitLossStatus");
                    // Add, delete and query replies are forwarded even when the status or info
                    // object is null. Only the observer check guards them.
                    if (socketService.stopProfitLossObservable != null)
                        socketService.stopProfitLossObservable.onRspAdd(stopProfitLossStatus);
                    break;
                case 107:// 止盈/止损 删除 响应
                    TradeSerStopProfitLossStatus stopProfitLossStatus2 = msg.getData().getParcelable("stopProfitLossStatus");
                    if (socketService.stopProfitLossObservable != null)
                        socketService.stopProfitLossObservable.onRspDelete(stopProfitLossStatus2);
                    break;
                case 108:// 查询止盈/止损记录
                    TradeSerStopProfitLossInfo stopProfitLossInfo = msg.getData().getParcelable("stopProfitLossInfo");
                    if (socketService.stopProfitLossObservable != null)
                        socketService.stopProfitLossObservable.onRspHistory(stopProfitLossInfo, msg.arg1);
                    break;
                case 109:// 止盈/止损 停止 通知
                    TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify = msg.getData().getParcelable("stopProfitLossCloseNotify");
                    if (stopProfitLossCloseNotify != null) {
                        if (KnApplication.INSTANCE.getCurActivity() != null) {
                            WhiteBGBlueTextDialog toastDialog = KnToastDialog.createInstance(null);
                            String sSplFlag;
                            String state;
                            String content;
                            // Flags 0 and 1 report a triggered take-profit or stop-loss; 2 and 3
                            // are invalidation reminders. Any other flag shows no dialog but still
                            // reaches the observer below.
                            switch (stopProfitLossCloseNotify.getSplFlag()) {
                                case 0:
                                    sSplFlag = "止盈";
                                    // A negative volume means the close failed, zero means nothing
                                    // could be closed, and a positive value is the number of lots
                                    // closed.
                                    if (stopProfitLossCloseNotify.getStopProfitLossVolume() < 0) {
                                        state = "失败";
                                    } else if (stopProfitLossCloseNotify.getStopProfitLossVolume() == 0) {
                                        state = "实际可平量为0";
                                    } else {
                                        state = "平仓" + stopProfitLossCloseNotify.getStopProfitLossVolume() + "手";
                                    }
                                    // Side 51 is shown as 空头 and every other side as 多头. The
                                    // reminders below show 50 as 买 and anything else as 卖.
                                    content = "[" + stopProfitLossCloseNotify.getContractName() + "]" + (stopProfitLossCloseNotify.getSide() == 51 ? "空头" : "多头") + "持仓触发" + sSplFlag + state;
                                    toastDialog.setContent(content);
                                    toastDialog.show();
                                    break;
                                case 1:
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
                                case 2:
                                    String contractID = StringTool.getGBK_Str(stopProfitLossCloseNotify.getContractID());
                                    String s = stopProfitLossCloseNotify.getSide() == 50 ? "买" : "卖";
                                    int volume = stopProfitLossCloseNotify.getStopProfitLossVolume();
                                    content = "[失效提醒]" + contractID + s + "方向" + volume + "手止盈单，请检查设置";
                                    toastDialog.setContent(content);
                                    toastDialog.show();
                                    break;
                                case 3:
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
                case 110:// 行情推送
                    MarketSerDataPushInfo nowMarketData = msg.getData().getParcelable("nowMarketData");
                    if (nowMarketData != null && socketService.marketDataPushObservable != null)
                        socketService.marketDataPushObservable.marketDataPush(nowMarketData);
                    break;
                case 112:// 查询成交记录
                    ArrayList<TradeSerTradeDetailInfo> tradeDetailInfosh = msg.getData().getParcelableArrayList("tradeDetailInfos");
                    if (tradeDetailInfosh != null) {
                        KNConstants.tradeDetailInfos.addAll(tradeDetailInfosh);
                        if (socketService.tradeDetailPushListener != null)
                            socketService.tradeDetailPushListener.historyTradeDetailPush();
                        socketService.tempTradeDetails.clear();
                    }
                    break;
                case 113:// 查询历史结算单
                    // Any statement reply cancels the 8 s timeout 1002, even one whose bundle
                    // holds no statement.
                    removeMessages(1002);
                    TradeSerStatements statements = msg.getData().getParcelable("statements");
                    if (statements != null) {
                        // This flag decides whether the statement goes to the confirmation popup
                        // or to the history listener. The history listener is called only while
                        // QueryHisSettleActivity is in front.
                        if (socketService.isSettlementInfoForLogin) {// 结算单等待确认
                            if (KnApplication.INSTANCE.getCurActivity() != null) {
                                // The popup is kept in a field so a trade disconnect (message 3)
                                // can cancel it while it is still showing.
                                settlementDatePop = new ConfirmSettlementDatePop(KnApplication.INSTANCE.getCurActivity());
                                settlementDatePop.setConfirmSettlementDatePopListener(settlementDatePopListener);
                                settlementDatePop.setContent(statements.getContent());
                                settlementDatePop.show();
                            }
                        } else {// 查询历史结算单
                            if (KnApplication.INSTANCE.getCurActivity() instanceof QueryHisSettleActivity) {
                                if (socketService.qrySettleRspListener != null) {
                                    socketService.qrySettleRspListener.onRspSettlements(statements);
                                }
                            }
                        }
                    }
                    break;
                case 114:// 条件单历史记录
                    TradeSerCondiOrderStatePush condiOrderStatePushH = msg.getData().getParcelable("condiOrderStatePush");
                    if (condiOrderStatePushH != null) {
                        // As with live pushes, every state except 98 becomes a delegation. The
                        // contract lookup below fills in its name and a limit-price string that
                        // uses the tick's decimal count.
                        if (condiOrderStatePushH.getPlaceOrderState() != 98) {// 非预备状态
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
                            // A contract missing from AllContracts gets a Contract built from its
                            // ID alone, so the shown name is the ID. Its limit price is shown with
                            // two decimals.
                            if (contract == null) {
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
                                // This is the same tick rule as the position push. A whole tick
                                // formats the limit price with no decimals.
                                if ((int) minPriceTicker < minPriceTicker) {
                                    String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                                    if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                                        savePointLaterCount = Integer.parseInt(sMinPriceTicker.split("-")[1]);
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
                            // The delegation is posted back as message 102 rather than added
                            // directly. It then goes through the single-record branch there, which
                            // skips any order ID already listed. It is handled after the current
                            // message finishes.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("delegationPushInfo", createDelegation);
                            Message message = Message.obtain();
                            message.what = 102;
                            message.setData(bundle);
                            sendMessage(message);
                        }
                        // Price and time condition lists follow the same state rules as message
                        // 103.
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
                            if (condiOrderStatePushH.getPlaceOrderState() == 53) {
                                if (lastStatePushPrice != null) {
                                    KNConstants.conditionNoTriggerPrices.remove(lastStatePushPrice);
                                }
                                if (lastStatePushPriceTrigger != null) {
                                    KNConstants.conditionTriggerPrices.remove(lastStatePushPriceTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePushH);
                            } else {
                                if (condiOrderStatePushH.getPlaceOrderState() == 98) {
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
                            if (condiOrderStatePushH.getPlaceOrderState() == 53) {
                                if (lastStatePushT != null) {
                                    KNConstants.conditionNoTriggerTimes.remove(lastStatePushT);
                                }
                                if (lastStatePushTTrigger != null) {
                                    KNConstants.conditionTriggerTimes.remove(lastStatePushTTrigger);
                                }
                                if (socketService.conditionOrderStateObservable != null)
                                    socketService.conditionOrderStateObservable.updateConditionList(condiOrderStatePushH);
                            } else {
                                if (condiOrderStatePushH.getPlaceOrderState() == 98) {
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
                case 115:// 合约可开手数查询响应
                    TradeSerContractValidOpenVo validOpenVo = msg.getData().getParcelable("validOpenVo");
                    if (validOpenVo != null)
                        if (socketService.contractValidOpenVoObservable != null)
                            socketService.contractValidOpenVoObservable.onRspContractValidOpenVo(validOpenVo);
                    break;
                case 116:// 登录响应
                    // The connect dialog is closed on every login reply, whether it succeeds or
                    // not.
                    if (socketService.connectTradeServerDialog != null) {
                        socketService.connectTradeServerDialog.dismiss();
                        socketService.connectTradeServerDialog = null;
                    }
                    removeMessages(1000);
                    TradeSerLoginResponse loginResponse = msg.getData().getParcelable("loginResponse");
                    if (loginResponse != null) {
                        // A return code of 0 saves the user, tags, trade server and MMC URL under
                        // "kn_configs" for the next login.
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
                            // 8000 ms = 8 s for the confirm-date reply; after that, message 1001
                            // drops the connection.
                            sendEmptyMessageDelayed(1001, 8000);
                            // A verification code is used for one login only.
                            socketService.loginVerifyCode = null;
                        } else {
                            switch (loginResponse.getReturnCode()) {
                                // Code 2 asks for a verification code. The login screen is told
                                // directly; any other screen opens LoginVerificationActivity
                                // unless it is already in front.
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
                                    // Any other code clears the stored credentials before
                                    // disconnecting, so the reconnect path in message 2 will not
                                    // retry with them.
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
                                        if (socketService.serNotifyListenerObservables != null)
                                            socketService.serNotifyListenerObservables.failedToConnectTradeSer();
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case 117:// 结算单确认日期查询响应
                    // The confirm-date reply cancels the 8 s timeout set after a successful login.
                    removeMessages(1001);
                    // From here on, a statement reply (113) is treated as one awaiting
                    // confirmation, not as a history query.
                    socketService.isSettlementInfoForLogin = true;
                    // The last confirmed settlement date is stored per account, under "account"
                    // plus the user name. The default of 1 marks an account that has never
                    // confirmed.
                    long lastDate = (long) SPConfigUtils.get(socketService.getApplicationContext(), "settlementCfmDate", (long) 1, "account" + KNConstants.cur_userAccount);
                    if (lastDate == 1) {
                        // With no confirmation on record, the latest statement is fetched with 0
                        // so it can be confirmed. Message 1002 drops the connection if the
                        // statement has not arrived within 8 s.
                        socketService.queryStatements(0L);// 请求历史结算单内容
                        sendEmptyMessageDelayed(1002, 8000);
                    } else {
                        long lastConfirmedDate = msg.getData().getLong("date");
                        // 24 * 60 * 60 = 86,400, one day counted in seconds. A server date within
                        // that distance of the stored date counts as already confirmed, and login
                        // completes without showing the statement.
                        if (Math.abs(lastConfirmedDate - lastDate) < 24 * 60 * 60) {
                            // These queries and subscriptions refill the account caches that
                            // message 3 clears on a trade disconnect.
                            socketService.qryHistoryOrder();
                            socketService.queryHistoryConditionOrder();
                            socketService.subPositions();
                            socketService.reqHisTradeDetail();
                            socketService.subTradeDetail();
                            socketService.subAccountFund();
                            if (KnApplication.INSTANCE.getCurActivity() instanceof LoginActivity) {// 当前登录界面
                                // loginListener is called here without a null check, so on the
                                // login screen it must be set before this reply arrives.
                                socketService.loginListener.onRspLogin(100, "登录成功");// 跳转主界面
                            } else if (KnApplication.INSTANCE.getCurActivity() instanceof LoginVerificationActivity) {
                                if (this.loginVertificationCallBack != null) {
                                    this.loginVertificationCallBack.onLoginFinish();
                                }
                            } else if (KnApplication.INSTANCE.getCurActivity() instanceof CloudStopProfitLossActivity
                                    || KnApplication.INSTANCE.getCurActivity() instanceof StopProfitOrLossActivity) {
                                socketService.qryStopProfitLoss();
                            }
                            // serNotifyListenerObservables is likewise used without a null check
                            // on this path, so it must be set before login completes.
                            socketService.serNotifyListenerObservables.tradeSerOnConnect();
                        } else {
                            // A confirmation more than a day away from the server date means a new
                            // statement must be shown and confirmed before login finishes.
                            socketService.queryStatements(0L);
                            sendEmptyMessageDelayed(1002, 8000);
                        }
                    }
                    break;
                // Any of the three timeouts, 1000, 1001 or 1002, ends in a trade disconnect, so
                // the login flow restarts from the connect step.
                case 1000:// 交易服务器-登录超时
                    KNAlertDialog.getInstance().showDialog("登录超时");
                    socketService.disConnectTradeSer();
                    break;

                // This timeout is set 8 s after a successful login reply and removed when message
                // 117 arrives.
                case 1001:// 交易服务器-查询结算单确认日期
                    KNAlertDialog.getInstance().showDialog("查询结算单确认日期超时");
                    socketService.disConnectTradeSer();
                    break;

                // This timeout is set 8 s after a statement request and removed when message 113
                // arrives.
                case 1002:// 交易服务器-查询结算单内容
                    KNAlertDialog.getInstance().showDialog("查询结算单内容超时");
                    socketService.disConnectTradeSer();
                    break;

                case 118:// 断开登录服务器，连接行情服务器
                    // The login server is closed here. Market servers stored with type 1 replace
                    // the current list before the market connection starts.
                    socketService.ndkLoginServerApi.disconnect();
                    if (socketService.connectLoginServerDialog != null) {
                        socketService.connectLoginServerDialog.dismiss();
                        socketService.connectLoginServerDialog = null;
                    }
                    KNConstants.curMarketSers.clear();
                    KNConstants.curMarketSers.addAll(SQ_ServerAddressHelper.queryAll(1));
                    socketService.connectMarketServer(KnApplication.INSTANCE.getCurActivity());
                    break;
                case 119:// 修改密码
                    String message = msg.getData().getString("message");
                    String password = msg.getData().getString("password");
                    int status = msg.getData().getInt("status");
                    // Status, message and password are passed to the callback unchanged.
                    if (socketService.modifyPasswordCallback != null) {
                        socketService.modifyPasswordCallback.onPasswordChanged(status, message, password);
                    }
                    break;
                case 120://当前选中行情服务器
                    // This records which market server is selected; message 1 resets it to null on
                    // a drop.
                    socketService.curMarketServer = (ServerInfo) msg.getData().get("curMarketServerInfo");
                    break;
                case 121:// 登录响应
                    // Message 121 follows the same success path as 116. It does not close the
                    // connect dialog, and on failure it only shows the error and notifies the
                    // verification callback; the stored credentials stay.
                    removeMessages(1000);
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
                            sendEmptyMessageDelayed(1001, 8000);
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
