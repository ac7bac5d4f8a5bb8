package hk.evdero.www.fragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.DelegationAdapter;
import hk.evdero.www.adapter.GuaDanAdapter;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.adapter.TradeDetailAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;

/**
 * Order-entry screen. It builds orders from the five-key or three-key layout. On trade-server
 * pushes it refreshes the delegation, pending, position and trade-detail tables and the
 * account-fund figures. Most push handlers do nothing until isInit is true.
 */
public class KnOrderFragment extends Fragment
implements View.OnClickListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener,
OrderPriceTypeInpPop.OrderPriceTypeListener,AddContractBottomPop.ContractTagSelectedListener,
AccountFundListener,TradeSerTradeDetailPushListener{

    private Contract contract;          //用户合约
    private Product product;            //用户产品

    private OrderFragmentViews orderFragmentViews;//当前下单布局的视图集合
    private RelativeLayout topLayout;
    private LinearLayout fiveKeysLayout;
    private LinearLayout threeKeysLayout;

    private ChartHScrollView delegationHScroll;
    private HoldPositionAdapter holdPositionAdapter;
    private DelegationAdapter delegationAdapter;
    private GuaDanAdapter guaDanAdapter;  //挂单adapter
    private TradeDetailAdapter tradeDetailAdapter;

    private WhiteBGBlueTextDialog deleteOrderDialog;//删除单
    private WhiteBGBlueTextDialog toastDialog;//委托返回的提示消息

    private boolean isInit = false;//初始化标志，只有初始化完成才让交易系统的推送更新界面
    private DecimalFormat decimalFormat2;

    /**
     * Static, so the value is shared by every instance and outlives this fragment.
     * changeFragmentUI does nothing when it already equals the requested type.
     */
    public static int cur_layout = -1;//当前的布局 -1:无布局 0:五档 1:三档

    //持仓对话框
    private OrderHoldVoInpPop holdVoInpPop;

    //账户资金显示
    private TextView tv_DynamicRights;//动态权益
    private TextView tv_validFund;    //有效资金
    private TextView tv_risk;         //风险率


    //平今
    private void closeTodayPosition(byte side, int closeNum) {
        // Splits one close-today request across tiers in a fixed order: speculation, then hedge,
        // then arbitrage. It can send up to three orders, all from this one object, and each send
        // overwrites the volume, hedge flag and order ID. If all three tiers together cannot cover
        // closeNum, nothing is sent and the dialog shows the total closable volume. If the price
        // cannot be set, nothing is sent.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        //设定委托价格
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());
        //若设定委托价格成功，则开始设定报单属性
        if(flag){
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            placeOrderInfo.setCombOffsetFlag((byte)'3');//平今
            // Side '0' reads the positions stored under side '3', and any other side reads side
            // '2'. Only the map key changes; the order keeps the original side.
            byte cur_side;//主要是改KEY值
            if(side == '0'){
                cur_side = '3';
            } else {
                cur_side = '2';
            }
            //先获取投机持仓
            String touJiKey = contract.getContractID() + "-" + cur_side + "-" + 49;
            // The key is the contract ID, the side code and the hedge flag, joined by "-". A byte
            // and an int concatenate as decimal numbers, so contract "IF1901" with side '3' gives
            // "IF1901-51-49". The numbers 49, 51 and 50 are the char codes of the hedge flags '1',
            // '3' and '2' set on the orders below.
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(touJiKey);
            //投机的平今可平量
            int toujiCloseVolume = 0;
            if(touJiData == null){
                toujiCloseVolume = 0;
            } else {
                toujiCloseVolume = touJiData.getTodayClosePosition();
            }
            //若下单量不大于投机可平量，直接以投机平今下单
            if (closeNum <= toujiCloseVolume) {
                placeOrderInfo.setVolume(closeNum);
                placeOrderInfo.setCombHedgeFlag((byte)'1');//投机
                // Order IDs come from a per-account counter kept in SPConfigUtils under "account"
                // plus cur_userAccount. The code reads it, adds one, stores it, then sends, so
                // every split order gets its own ID. For example, a stored 41 gives this order 42.
                int orderID = (Integer) SPConfigUtils.get(getActivity(),"orderID", 0, "account"+ KNConstants.cur_userAccount);
                orderID += 1;
                placeOrderInfo.setOrderID(orderID);
                SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {//投机可平量不够
                //获取套保持仓
                String taoBaoKey = contract.getContractID() + "-" + cur_side + "-" + 51;
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(taoBaoKey);
                //套保的即日可平量
                int taobaoCloseVolume = 0;
                if(taoBaoData == null){
                    taobaoCloseVolume = 0;
                }else {
                    taobaoCloseVolume = taoBaoData.getTodayClosePosition();
                }
                //若投机可平量加上套保可平量不小于下单数量
                if (closeNum <= (toujiCloseVolume + taobaoCloseVolume)) {
                    //以投机平今平该平的量
                    if(toujiCloseVolume > 0){
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        placeOrderInfo.setCombHedgeFlag((byte)'1');//投机
                        int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                        orderID += 1;
                        placeOrderInfo.setOrderID(orderID);
                        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    //再以套保平今平剩余的量
                    placeOrderInfo.setVolume(closeNum - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag((byte)'3');//套保
                    int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                    orderID += 1;
                    placeOrderInfo.setOrderID(orderID);
                    SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {//投机持仓+套保持仓可平量依然不够
                    //获取套利持仓
                    String taoLiKey = contract.getContractID() + "-" + cur_side + "-" + 50;
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(taoLiKey);
                    int taoliCloseVolume = 0;
                    if(taoLiData == null){
                        taoliCloseVolume = 0;
                    }else {
                        taoliCloseVolume = taoLiData.getTodayClosePosition();
                    }
                    if (closeNum <= (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume)) {
                        //以投机平今平该平的量
                        if(toujiCloseVolume > 0){
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            placeOrderInfo.setCombHedgeFlag((byte) '1');//投机
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //以套保平今平该平的量
                        if(taobaoCloseVolume > 0){
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag((byte) '3');//套保
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //再以套利平今平剩余的量
                        placeOrderInfo.setVolume(closeNum - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag((byte) '2');//套利
                        int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                        orderID += 1;
                        placeOrderInfo.setOrderID(orderID);
                        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        toastDialog.setContent("可平量不足,投机套保套利.实际可平量为"
                                + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume)
                                + "手");
                        toastDialog.show();
                    }
                }
            }
        }
    }

    //平昨
    private void closeYesterdayPosition(byte side, int closeNum) {
        // Same tiered split as closeTodayPosition, but with offset flag '4' and each tier's
        // yesterday closable volume.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        //设定委托价格
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());
        //若设定委托价格成功，则开始设定报单属性
        if(flag){
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            placeOrderInfo.setCombOffsetFlag((byte)'4');//平昨
            byte cur_side;//主要是改KEY值
            if(side == '0'){
                cur_side = '3';
            } else {
                cur_side = '2';
            }
            //先获取投机持仓
            String touJiKey = contract.getContractID() + "-" + cur_side + "-" + 49;
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(touJiKey);
            //投机的昨仓可平量
            int toujiCloseVolume = 0;
            if(touJiData == null){
                toujiCloseVolume = 0;
            } else {
                toujiCloseVolume = touJiData.getYesterdayClosePosition();
            }
            //若下单量不大于投机可平量，直接以投机平昨下单
            if (closeNum <= toujiCloseVolume) {
                placeOrderInfo.setVolume(closeNum);
                placeOrderInfo.setCombHedgeFlag((byte)'1');//投机
                int orderID = (Integer) SPConfigUtils.get(getActivity(),"orderID", 0, "account"+ KNConstants.cur_userAccount);
                orderID += 1;
                placeOrderInfo.setOrderID(orderID);
                SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {//投机可平量不够
                //获取套保持仓
                String taoBaoKey = contract.getContractID() + "-" + cur_side + "-" + 51;
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(taoBaoKey);
                //套保的昨仓可平量
                int taobaoCloseVolume = 0;
                if(taoBaoData == null){
                    taobaoCloseVolume = 0;
                }else {
                    taobaoCloseVolume = taoBaoData.getYesterdayClosePosition();
                }
                //若投机可平量加上套保可平量不小于下单数量
                if (closeNum <= (toujiCloseVolume + taobaoCloseVolume)) {
                    //以投机平昨平该平的量
                    if(toujiCloseVolume > 0){
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        placeOrderInfo.setCombHedgeFlag((byte)'1');//投机
                        int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                        orderID += 1;
                        placeOrderInfo.setOrderID(orderID);
                        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    //再以套保平昨平剩余的量
                    placeOrderInfo.setVolume(closeNum - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag((byte)'3');//套保
                    int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                    orderID += 1;
                    placeOrderInfo.setOrderID(orderID);
                    SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {//投机持仓+套保持仓可平量依然不够
                    //获取套利持仓
                    String taoLiKey = contract.getContractID() + "-" + cur_side + "-" + 50;
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(taoLiKey);
                    int taoliCloseVolume = 0;
                    if(taoLiData == null){
                        taoliCloseVolume = 0;
                    }else {
                        taoliCloseVolume = taoLiData.getYesterdayClosePosition();
                    }
                    if (closeNum <= (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume)) {
                        //以投机平昨平该平的量
                        if(toujiCloseVolume > 0){
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            placeOrderInfo.setCombHedgeFlag((byte) '1');//投机
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //以套保平昨平该平的量
                        if(taobaoCloseVolume > 0){
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag((byte) '3');//套保
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //再以套利平昨平剩余的量
                        placeOrderInfo.setVolume(closeNum - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag((byte) '2');//套利
                        int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                        orderID += 1;
                        placeOrderInfo.setOrderID(orderID);
                        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        toastDialog.setContent("可平量不足,实际可平量为"
                                + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume)
                                + "手");
                        toastDialog.show();
                    }
                }
            }
        }
    }

    public void cancelOrderCommand(int position){
        // Any open delete dialog is closed first, so only one confirmation shows at a time.
        // Positions outside guaDans are ignored.
        if(deleteOrderDialog.getDialog().isShowing()){
            deleteOrderDialog.dismiss();
        }
        if(position >= 0 && KNConstants.guaDans.size() > position) {
            // With ConfirmDialog on, the dialog is shown for this position instead of cancelling.
            // Otherwise the pending order's order ID and session ID go straight to socketService.
            if(KNConstants.ConfirmDialog){
                deleteOrderDialog.show(position);
            } else {
                TradeSerDelegationPushInfo guadanInfo = KNConstants.guaDans.get(position);
                cancelOrder(guadanInfo.getPlaceOrderInfo().getOrderID(),guadanInfo.getSessionID());
            }
        }
    }

    public void cancelOrder(int orderID, int sessionID){
        MainActivity.socketService.cancelOrder(orderID, sessionID);
    }

    public void delegationUpdate() {
        if(isInit) {
            //委托模块
            if (delegationAdapter != null) {
                // Scrolls the delegation table back to the top and remeasures the status column
                // before the data refresh.
                delegationHScroll.fullScroll(View.FOCUS_UP);
                delegationAdapter.updateMaxWidthOfStatusDescribe();
                delegationAdapter.notifyDataSetChanged();
            }
            //挂单模块
            if (guaDanAdapter != null) {
                guaDanAdapter.notifyDataSetChanged();
            }
        }
    }

    public void historyDelegationPush() {
        // Not gated by isInit, unlike delegationUpdate; it runs whenever both adapters exist.
        if(delegationAdapter != null && guaDanAdapter != null){
            //委托模块
          delegationHScroll.fullScroll(View.FOCUS_UP);
          delegationAdapter.updateMaxWidthOfStatusDescribe();
          delegationAdapter.notifyDataSetChanged();
            //挂单模块
          guaDanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void accountFundPush(TradeSerAccountFundPushInfo accountFundPushInfo) {
        if(isInit) {
            //账户动态权益
            if(tv_DynamicRights != null && decimalFormat2 != null) {
                //静态权益
                double staticRights = accountFundPushInfo.getPreBanlance() + accountFundPushInfo.getDeposit()
                        - accountFundPushInfo.getWithdraw();
                double dynamicRights = staticRights
                        + accountFundPushInfo.getPositionProfit()//持仓盈亏
                        + accountFundPushInfo.getCloseProfit()//平仓盈亏
                        - accountFundPushInfo.getCommission();//手续费
                tv_DynamicRights.setText(decimalFormat2.format(dynamicRights));
            }
            if(tv_validFund != null && decimalFormat2 != null) {
                tv_validFund.setText(decimalFormat2.format(accountFundPushInfo.getFundsAvailable()));
            }
            //风险率依赖已显示的动态权益
            if(tv_risk != null && decimalFormat2 != null) {
                //保证金占用/当前权益
                tv_risk.setText(decimalFormat2.format(accountFundPushInfo.getCurrMargin() / Double.parseDouble(tv_DynamicRights.getText().toString()) * 100) + "%");
            }
        }
    }

    @Override
    public void tradeDetailPush() {
        if(isInit) {
            if (tradeDetailAdapter != null) {//交易明细
                tradeDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void historyTradeDetailPush() {
        if(isInit) {
            tradeDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the two calls pair
        // up.
        MobclickAgent.onPageEnd("OrderFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderFragment");
    }

    public void changeFragmentUI(int layoutType) {
        if(isInit) {
            if (cur_layout != layoutType) {
                // Asking for the layout already shown does nothing. Any value other than 1 builds
                // the five-key layout. orderFragmentViews is rebuilt for the new layout, so later
                // calls reach that layout's views.
                orderFragmentViews = null;
                if (layoutType == 1) {//三档
                    if (threeKeysLayout == null) {
                        // Each layout is inflated once and then reused. Inflating with a null
                        // parent leaves no layout params, so they are set here before the view is
                        // added to topLayout.
                        threeKeysLayout = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.three_keys_order_layout, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        threeKeysLayout.setLayoutParams(lp);
                    }
                    topLayout.removeAllViews();
                    topLayout.addView(threeKeysLayout);
                    orderFragmentViews = new OrderFragmentViews(threeKeysLayout, this, 1);
                    cur_layout = 1;
                    setThreeKeysDefaultUI();
                } else {//五档
                    if (fiveKeysLayout == null) {
                        fiveKeysLayout = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.five_keys_order_layout, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        fiveKeysLayout.setLayoutParams(lp);
                    }
                    topLayout.removeAllViews();
                    topLayout.addView(fiveKeysLayout);
                    orderFragmentViews = new OrderFragmentViews(fiveKeysLayout, this, 0);
                    cur_layout = 0;
                    setFiveKeysDefaultUI();
                }
            }
        }
    }

    /**
     * 交易系统断线
     *
     */
    public void tradeSerDisConnect(){
        if (isInit) {
            // Once isInit is set, these four adapters are used without null checks, so all of them
            // must exist by then.
            delegationAdapter.notifyDataSetChanged();        //委托表格
            guaDanAdapter.notifyDataSetChanged();            //挂单表格
            tradeDetailAdapter.notifyDataSetChanged();       //交易明细
            holdPositionAdapter.notifyDataSetChanged();      //持仓表格
        }
    }

    public void cancelSelected() {
        if(isInit) {
            if (cur_layout == 1) {
                // Resets to the default UI of whichever layout is current; a value of -1 falls
                // through to the five-key reset.
                setThreeKeysDefaultUI();
            } else {
                setFiveKeysDefaultUI();
            }
        }
    }


    /**
     * 当前产品的默认设置变化后刷新下单量和价格类型
     *
     */
    public void curProductDefaultSetIsChanged() {
        if(isInit) {
            if (cur_layout == 0) {
                // In the five-key layout the default volume is applied only while open is
                // selected. The three-key layout always takes it. Both layouts refresh the price
                // type.
                if (orderFragmentViews.btn_openPo.isSelected()) {
                    orderFragmentViews.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
                }
            } else {
                orderFragmentViews.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            }
            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());
        }
    }

    //设置可开仓量
    public void setContractValidOpen(int validOpen4bid, int validOpen4ask) {
        // Does nothing until the volume popup exists.
        if(holdVoInpPop != null){
            holdVoInpPop.setContractValidOpen(validOpen4bid, validOpen4ask);
        }
    }

    //退出登录
    public void logout(){
        if(isInit) {
            // Resets the status column width before the tables refresh.
            delegationAdapter.initMaxStateDescribeWidth();
            delegationAdapter.notifyDataSetChanged();
            guaDanAdapter.notifyDataSetChanged();
            holdPositionAdapter.notifyDataSetChanged();
            tradeDetailAdapter.notifyDataSetChanged();
        }
    }

    //加载皮肤
    public void onChangeSkin(){
        if(isInit){
            // Only the five-key layout is recolored, and selected buttons keep their current
            // color. AppTheme 0 selects the day text color.
            if(cur_layout == 0) {
                int color = getResources().getColor(KNConstants.AppTheme== 0?R.color.TextColor1_day:R.color.TextColor1);
                if(!orderFragmentViews.btn_bid.isSelected()) {
                    orderFragmentViews.btn_bid.setTextColor(color);
                }

                if(!orderFragmentViews.btn_sell.isSelected()) {
                    orderFragmentViews.btn_sell.setTextColor(color);
                }

                if(!orderFragmentViews.btn_openPo.isSelected()) {
                    orderFragmentViews.btn_openPo.setTextColor(color);
                }

                if(!orderFragmentViews.btn_closePo.isSelected()) {
                    orderFragmentViews.btn_closePo.setTextColor(color);
                }

                if(!orderFragmentViews.btn_closeToPo.isSelected()) {
                    orderFragmentViews.btn_closeToPo.setTextColor(color);
                }
            }
        }
    }

}
