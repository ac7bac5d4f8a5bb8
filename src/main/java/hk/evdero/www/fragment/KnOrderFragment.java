/*
 * Drives the order panel of a trading screen: keypad input, list taps and trade-server pushes
 * become panel text, and the order buttons become TradeSerPlaceOrderInfo orders sent through
 * MainActivity.socketService. Panel state is spread over three places: the selected flags of the
 * OrderFragmentViews buttons, the text of tv_priceType and tv_holdVo, and static KNConstants
 * collections (positionLists, contractID_map_Positions, mapPositions, guaDans) shared with other
 * classes. An order goes from onClick or a fast-command method through setPlaceOrderPrice, which
 * turns the price text into a price type and limit, and then into openPosition, closePosition,
 * closeTodayPosition, closeYesterdayPosition or separateOrder. Each of those takes the next value
 * of the per-account "orderID" counter kept by SPConfigUtils. init() must run before any view
 * work, and onAttach must have stored the host listener before any price arithmetic asks it for
 * the decimal count.
 */
package hk.evdero.www.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.ListViewAndHeadViewTouchLinstener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.ContractsListPop;
import hk.evdero.www.view.KnChooseAlertDialog;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.SkinListView;
import hk.evdero.www.view.VerMoveInterceptLinear;
import hk.evdero.www.view.VerMoveNoGlideViewpager;
import hk.evdero.www.view.WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Order-entry screen: shows account fund fields, a tabbed pager of order lists, and a five-key or
 * three-key order panel filled from the current contract, its market data and the shared position
 * map.
 *
 * Order tab of the trading screen. It builds nothing until it first becomes visible; then init()
 * reads the "accountFund", "curTag", "contract" and "product" arguments and builds the order keys,
 * the four record lists and the fund summary.
 *
 * Order-entry fragment for the current contract, driving a three-key layout when cur_layout is 1
 * and a five-key layout otherwise. The chosen order direction and open/close mode live in the
 * selected state of the OrderFragmentViews buttons and are read back when an order is sent.
 * Positions come from the shared KNConstants collections.
 *
 * Order screen fragment. It takes quantity keypad, price keypad, position and market pushes, and
 * keeps tv_priceType in step with them. In cur_layout 1 it also keeps the board open and close
 * texts in step.
 *
 * kn的下单面板的fragment
 *
 * Order-entry screen. It builds orders from the five-key or three-key layout. On trade-server
 * pushes it refreshes the delegation, pending, position and trade-detail tables and the
 * account-fund figures. Most push handlers do nothing until isInit is true.
 */
public class KnOrderFragment extends Fragment implements View.OnClickListener
		,OrderHoldVoInpPop.OrderHoldVoInpPopListener
		,OrderPriceTypeInpPop.OrderPriceTypeListener
		,AddContractBottomPop.ContractTagSelectedListener
		,AccountFundListener
        ,TradeSerTradeDetailPushListener{

    /**
     * Root view of the fragment. onCreateView inflates it only when it is still null, and init()
     * does the same when visibility arrives before onCreateView. Either way bindViews and every
     * later lookup work on this one instance.
     */
    private View fragmentView;
    //账户资金显示
    //有效资金
    private TextView tv_validFund ;
    //动态权益
    private TextView tv_DynamicRights ;
    //风险率
    private TextView tv_risk ;
    /**
     * Tab bar whose positions map one to one onto the pager pages. The listener set in init()
     * jumps the pager to the tab index without animation.
     */
    private TabLayout tablayout;
    private VerMoveNoGlideViewpager viewpager ;
    private ViewPagerAdapter viewPagerAdapter ;
    /**
     * The four page roots in the order init() adds them: hold positions, pending orders,
     * delegations, deals. Index i here must match tab i, because the tab listener passes the tab
     * position straight to setCurrentItem.
     */
    private ArrayList<View> views ;
    private VerMoveInterceptLinear verMoveInterceptLinear ;
    /**
     * Vertical-move callback taken from the host in onAttach. It is handed to
     * verMoveInterceptLinear and viewpager both in bindViews and again in onAttach, so it reaches
     * those views whichever of the two runs first.
     */
    private VerMoveViewListener verMoveViewListener ;
	
    /**
     * Price format derived by DecimalFormatTool from the current product's minimum price tick. It
     * is rebuilt in init() and in onChangeContract, so quote, board and keypad texts follow the
     * tick of whichever contract is shown.
     */
    private DecimalFormat decimalFormat ;
    /**
     * Fund format built from a fixed 0.01 tick and used for dynamic rights, available funds and
     * the risk percentage. Because tv_risk reads tv_DynamicRights back as a number, this format's
     * output must stay parseable by Double.parseDouble.
     */
    private DecimalFormat decimalFormat2;
    //当前下单布局的视图集合
    private OrderFragmentViews orderFragmentViews ;
	//lv_holdPo: 持仓列表
	private SkinListView lv_Delegation ,lv_Deal,lv_holdPo,lv_GuaDan;
	/**
	 * DelegationAdapter, TradeDetailAdapter and GuaDanAdapter receive the shared KNConstants lists
	 * in init(), and this class only asks them to redraw. The hold and pending adapters also keep
	 * a tapped-row index: -1 means no row, and many order paths read it through
	 * getClick_position().
	 */
	private DelegationAdapter delegationAdapter ;
	private TradeDetailAdapter tradeDetailAdapter ;
	private HoldPositionAdapter holdPositionAdapter ;
	//挂单adapter
	private GuaDanAdapter guaDanAdapter ;
	/**
	 * fiveKeysLayout and threeKeysLayout are kept once inflated, so changeFragmentUI can put
	 * either back into topLayout without inflating it again.
	 */
	private LinearLayout headview_delegation,headview_deal,headview_holdpo,headview_guadan ,fiveKeysLayout,threeKeysLayout;
    /**
     * Container for the active order layout. init() adds one layout, and changeFragmentUI removes
     * all children before adding the other, so one layout is shown at a time.
     */
    private RelativeLayout topLayout ;

    //用户产品
    private Product product ;
    //用户合约
    private Contract contract ;
    /**
     * Last quote passed to onRtnMarketData. It stays null until the first push. The quote, board
     * and price-key paths test it for null before reading it, showing "--", blank text or a prompt
     * instead.
     */
    private MarketSerDataPushInfo rtnMarketData ;
    /**
     * Host activity, set in onAttach only when it implements this interface. It switches contracts
     * for holdPoListItemClick and selected(Contract) and supplies getSavePointLaterCount for
     * PriceTypeCountTool, so those paths need the fragment attached to such a host.
     */
    private TradeActivityAndFragmentsListener parentListener ;
    //委托返回的提示消息
    private WhiteBGBlueTextDialog toastDialog ;
    //持仓对话框
    private OrderHoldVoInpPop holdVoInpPop ;
    /**
     * Price keypad, created on the first tap of either price box and then reused. Its dismiss
     * listener normalizes tv_priceType, onRtnMarketData refreshes its limit prices while it is
     * showing, and onChangeContract passes it the new tick.
     */
    private OrderPriceTypeInpPop priceTypeInpPop ;
    /**
     * Contract picker, created on the first search tap with curTag. A pick comes back through
     * selected(Contract), and the dismiss listener clears the search icon's selected state.
     */
    private ContractsListPop contractsListPop ;
    /**
     * Horizontal scroller in the delegation header. delegationUpdate and historyDelegationPush
     * scroll it with fullScroll before each redraw of the delegation list.
     */
    private ChartHScrollView delegationHScroll ;

    /**
     * Confirmation for five-key orders, shown only when KNConstants.ConfirmDialog is set. Its
     * right button clicks btn_placeOrder again; on that second pass onClick finds the dialog
     * showing, dismisses it and goes on to send the order.
     */
    private WhiteBGBlueTextDialog placeOrderDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback  placeOrderDialogCallback ;
    //删除单
    private WhiteBGBlueTextDialog deleteOrderDialog ;
    /**
     * Gets the pending-list index given to deleteOrderDialog.show(position) as data. That index is
     * checked against guaDans again before cancelling, so an index that is no longer in the list
     * shows a prompt instead.
     */
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback deleteOrderCallback ;

    // 三档买开卖开平仓的dialog
    private WhiteBGBlueTextDialog threeCloseDialog ;
    /**
     * The three-key confirmations for close, sell-open and buy-open use the same two-pass pattern
     * as placeOrderDialog: the right button clicks the matching order button, and the second pass
     * dismisses the dialog and sends.
     */
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback threeCloseDialogCallback ;

    private WhiteBGBlueTextDialog threeAskOpenDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback threeAskOpenDialogCallback ;
    private WhiteBGBlueTextDialog threeBidOpenDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback threeBidOpenDialogCallback ;

    /**
     * Fast close, reverse and lock confirmations receive a positionLists index through
     * show(position). Their right buttons act on that row only if the index is still inside
     * positionLists, and they dismiss the dialog in both cases.
     */
    private WhiteBGBlueTextDialog fasterCloseDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback fasterCloseDialogCallback ;
    private WhiteBGBlueTextDialog fasterBackDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback fasterBackDialogCallback ;
    private WhiteBGBlueTextDialog fasterLockDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback fasterLockDialogCallback ;

    //初始化标志，只有初始化完成才让交易系统的推送更新界面
    /**
     * Until this is true, onChangeContract only updates contract, product, the position map and
     * the format, and touches no view or adapter.
     *
     * While false, push callbacks skip all view work, list refresh included; onRtnMarketData still
     * stores the quote.
     */
    private boolean isInit = false;
    /**
     * The two layout codes stored in cur_layout and passed to changeFragmentUI. The checks in this
     * class compare with the literals 0 and 1 rather than with these names, so both forms must
     * keep the same values.
     */
    public static final int  FIVE_LAYOUT = 0 ;
    public static final int THREE_LAYOUT = 1  ;
    //当前的布局 -1:无布局 0:五档 1:三档
    /**
     * Static, so the selected layout is shared by all instances. -1 means neither FIVE_LAYOUT nor
     * THREE_LAYOUT has been chosen yet.
     *
     * Static, so every instance and any other reader share it. It stays -1 until the first init()
     * reads the saved style: 1 means the three-key layout, anything else the five-key layout.
     *
     * Static, so every instance shares the layout choice. The value 1 selects three-key handling;
     * any other value, including the initial -1, selects five-key handling.
     *
     * Static, so it is shared by every instance, and it is -1 until set. Only value 1 makes price
     * changes also write boardTv_bidOpen, boardTv_askOpen and boardTv_closePrice.
     *
     * Static, so the value is shared by every instance and outlives this fragment.
     * changeFragmentUI does nothing when it already equals the requested type.
     */
    public static int  cur_layout = -1  ;
    /**
     * Tag read from the "curTag" argument in init(). It is passed to ContractsListPop when the
     * picker is first built.
     */
    private String curTag ;

    /**
     * Finds the fund texts, pager, tab bar and top container in fragmentView and gives
     * verMoveViewListener to both vertical-move views. It is called from init() once fragmentView
     * exists. If onAttach ran before this, the listener is already set here; if it runs later,
     * onAttach sets it on these views itself.
     */
    private void  bindViews(View view){
        tv_DynamicRights= (TextView) view.findViewById(R.id.tv_DynamicRights);
        tv_validFund= (TextView) view.findViewById(R.id.tv_validFund);
        tv_risk= (TextView) view.findViewById(R.id.tv_risk);
        verMoveInterceptLinear = (VerMoveInterceptLinear) view.findViewById(R.id.verMoveInterceptLinear);
        viewpager = (VerMoveNoGlideViewpager) view.findViewById(R.id.viewpager);
        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
        viewpager.setVerMoveViewListener(verMoveViewListener);
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
    }


    /**
     * The arguments must carry "contract" and "product" parcelables, because init() reads
     * product's tick and the contract's ID straight away. "accountFund" is checked for null in
     * init(), and "curTag" is only passed on to the contract picker.
     */
    public static KnOrderFragment newInstance(Bundle arguments) {
        KnOrderFragment orderFragment = new KnOrderFragment();
        orderFragment.setArguments(arguments);
        return orderFragment ;
    }

    /**
     * Builds a toast dialog for the current activity on every call, but inflates the layout only
     * on the first call, so views found by bindViews stay valid when the framework asks for the
     * view again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.toastDialog = KnToastDialog.createInstance(getActivity());
        if(fragmentView == null){
            fragmentView = inflater.inflate(R.layout.fragment_kn_order,container,false) ;
        }
        return  fragmentView ;
    }

    /**
     * Resets the three-key panel for the current contract. Quote texts come from rtnMarketData,
     * the price text from the product default, and the open board prices from setBoardOpenAskText.
     * The close hint and the volume depend on how many sides of this contract
     * contractID_map_Positions holds: none, one, or both.
     */
    private void setThreeKeysDefaultUI(){
        if (isInit){
            orderFragmentViews.tv_contractID.setText(contract.getContractName());

            if (rtnMarketData != null) {
                // A price at or above Double.MAX_VALUE marks a missing quote and is shown as "--".
                // The bid and ask prices below use the same rule.
                if (rtnMarketData.getNewestPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_newestPrice.setText("--");
                } else {
                    orderFragmentViews.tv_newestPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                }

                if (rtnMarketData.getBidPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_bidPrice.setText("--");
                } else {
                    orderFragmentViews.tv_bidPrice.setText(decimalFormat.format(rtnMarketData.getBidPrice()));
                }

                if (rtnMarketData.getAskPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_sellPrice.setText("--");
                } else {
                    orderFragmentViews.tv_sellPrice.setText(decimalFormat.format(rtnMarketData.getAskPrice()));
                }

                // Volumes are shown as plain integers; only prices go through decimalFormat.
                orderFragmentViews.tv_newestVo.setText(Integer.toString(rtnMarketData.getDealVolume()));
                orderFragmentViews.tv_sellVo.setText(Integer.toString(rtnMarketData.getAskVolume()));
                orderFragmentViews.tv_bidVo.setText(Integer.toString(rtnMarketData.getBidVolume()));

            } else {
                orderFragmentViews.tv_newestPrice.setText("--");
                orderFragmentViews.tv_newestVo.setText("--");
                orderFragmentViews.tv_sellPrice.setText("--");
                orderFragmentViews.tv_sellVo.setText("--");
                orderFragmentViews.tv_bidPrice.setText("--");
                orderFragmentViews.tv_bidVo.setText("--");
            }

            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());

            // Board open prices are filled only when the newest price is at most 1E08. Otherwise
            // both open boards show "--", so a quote without a newest price never yields computed
            // board prices.
            if (rtnMarketData != null && rtnMarketData.getNewestPrice() <= 1E08) {
                setBoardOpenAskText(product.getSetting_priceType());
            } else {
                orderFragmentViews.boardTv_bidOpen.setText("--");
                orderFragmentViews.boardTv_askOpen.setText("--");
            }

            // No position for this contract: the volume falls back to the product's default lots
            // and the close board shows the no-position text.
            if (KNConstants.contractID_map_Positions.isEmpty()) {

                orderFragmentViews.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
                orderFragmentViews.boardTv_closePrice.setText("无仓位");

            } else if (KNConstants.contractID_map_Positions.size() == 1) {


                // One side held. A -50 entry means the close side is DIRECTION_ASK; otherwise the
                // -51 entry is read and the close side is DIRECTION_BID. The volume is today's
                // plus yesterday's closable lots, so today 2 and yesterday 3 show 5.
                TradeSerPositionPushInfo p;
                byte side;
                p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-50");
                if (p == null) {
                    p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                    side = KNConstants.DIRECTION_BID;
                } else {
                    side = KNConstants.DIRECTION_ASK;
                }
                orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getTodayClosePosition() + p.getYesterdayClosePosition()));

                if (rtnMarketData != null && rtnMarketData.getNewestPrice() <= 1E08) {
                    setBoardCloseText(product.getSetting_priceType(), side);
                } else {
                    orderFragmentViews.boardTv_closePrice.setText("--");
                }


            } else {

                // Both sides held: the close board shows the lock text. The volume comes from the
                // -51 entry, or is "1" if that entry is missing.
                orderFragmentViews.boardTv_closePrice.setText("锁仓");
                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                if (p != null)
                    orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getTodayClosePosition() + p.getYesterdayClosePosition()));
                else
                    orderFragmentViews.tv_holdVo.setText("1");

            }
        }
    }

    /**
     * Resets the five-key panel. After the quote texts it picks direction and open/close mode by
     * calling performClick on the buttons, so onClick's handlers for those buttons run, set colors
     * and may fill tv_holdVo. This method then overwrites tv_holdVo with its own figure.
     */
    public void setFiveKeysDefaultUI() {
        if (isInit) {
            orderFragmentViews.tv_contractID.setText(contract.getContractName());

            if (rtnMarketData != null) {
                if (rtnMarketData.getNewestPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_newestPrice.setText("--");
                } else {
                    orderFragmentViews.tv_newestPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                }

                if (rtnMarketData.getBidPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_bidPrice.setText("--");
                } else {
                    orderFragmentViews.tv_bidPrice.setText(decimalFormat.format(rtnMarketData.getBidPrice()));
                }

                if (rtnMarketData.getAskPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_sellPrice.setText("--");
                } else {
                    orderFragmentViews.tv_sellPrice.setText(decimalFormat.format(rtnMarketData.getAskPrice()));
                }

                orderFragmentViews.tv_newestVo.setText(Integer.toString(rtnMarketData.getDealVolume()));
                orderFragmentViews.tv_sellVo.setText(Integer.toString(rtnMarketData.getAskVolume()));
                orderFragmentViews.tv_bidVo.setText(Integer.toString(rtnMarketData.getBidVolume()));

            } else {
                orderFragmentViews.tv_newestPrice.setText("--");
                // Without a quote the volumes show "0" here, while the three-key reset shows "--".
                orderFragmentViews.tv_newestVo.setText("0");
                orderFragmentViews.tv_sellPrice.setText("--");
                orderFragmentViews.tv_sellVo.setText("0");
                orderFragmentViews.tv_bidPrice.setText("--");
                orderFragmentViews.tv_bidVo.setText("0");
            }

            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());
            // Both sides held: the panel defaults to buying to close the -51 entry. For exchanges
            // in SpecialExchanges, today's lots go through btn_closeToPo and only otherwise
            // yesterday's through btn_closePo; other exchanges close today's and yesterday's
            // together. Example: at such an exchange with today 0 and yesterday 4, btn_closePo is
            // chosen with 4 lots.
            if (KNConstants.contractID_map_Positions.size() == 2) {
                TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                if (KNConstants.SpecialExchanges.contains(contract.getExchangeID())) {
                    if (pAsk.getTodayClosePosition() != 0) {
                        orderFragmentViews.btn_bid.performClick();
                        orderFragmentViews.btn_closeToPo.performClick();

                        orderFragmentViews.tv_holdVo.setText(Integer.toString(pAsk.getTodayClosePosition()));
                    } else {
                        orderFragmentViews.btn_bid.performClick();
                        orderFragmentViews.btn_closePo.performClick();

                        orderFragmentViews.tv_holdVo.setText(Integer.toString(pAsk.getYesterdayClosePosition()));
                    }
                } else {
                    orderFragmentViews.btn_bid.performClick();
                    orderFragmentViews.btn_closePo.performClick();

                    orderFragmentViews.tv_holdVo.setText(Integer.toString(pAsk.getYesterdayClosePosition() + pAsk.getTodayClosePosition()));
                }

            } else if (KNConstants.contractID_map_Positions.size() == 1) {

                // One side held: a -51 entry selects buy, otherwise the -50 entry selects sell, so
                // the default order closes the side that is held.
                TradeSerPositionPushInfo p;

                p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                if (p == null) {
                    p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-50");
                    orderFragmentViews.btn_sell.performClick();
                } else {
                    orderFragmentViews.btn_bid.performClick();
                }
                // For SpecialExchanges the mode follows today's lots: today 2 gives btn_closeToPo
                // with 2. Today 0 with yesterday 5 gives btn_closePo with 5. Elsewhere btn_closePo
                // takes the sum.
                if (KNConstants.SpecialExchanges.contains(contract.getExchangeID())) {
                    if (p.getTodayClosePosition() != 0) {
                        orderFragmentViews.btn_closeToPo.performClick();

                        orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getTodayClosePosition()));
                    } else {
                        orderFragmentViews.btn_closePo.performClick();

                        orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getYesterdayClosePosition()));
                    }

                } else {
                    orderFragmentViews.btn_closePo.performClick();
                    orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getYesterdayClosePosition() + p.getTodayClosePosition()));
                }
            } else {
                // No position: buy-open with the product's default lots.
                orderFragmentViews.btn_bid.performClick();
                orderFragmentViews.btn_openPo.performClick();

                orderFragmentViews.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            }
        }
    }

    /**
     * Builds the fragment once from its arguments, in this order: formats, confirm dialogs, the
     * order layout chosen by the saved style, the four tab pages with their adapters, and this
     * contract's position map. It then sets isInit, draws the default panel and fills the fund
     * texts. isInit is set only after every adapter exists, because the default-UI methods and the
     * push handlers dereference them once it is true.
     */
    private void init() {
        TradeSerAccountFundPushInfo accountFundPushInfo = getArguments().getParcelable("accountFund");
        curTag = getArguments().getString("curTag");

        contract = getArguments().getParcelable("contract");
        product = getArguments().getParcelable("product");

        // setUserVisibleHint can call this before onCreateView has run, so the dialog is built
        // here if it is still missing.
        if (toastDialog == null) {
            toastDialog = KnToastDialog.createInstance(KnApplication.INSTANCE.getCurActivity());
        }
        // The price format depends on the product tick. The fund format uses a fixed 0.01 tick, so
        // fund figures keep the same decimals whatever contract is shown.
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        decimalFormat2 = DecimalFormatTool.getDecimalFormat(0.01);


        if (fragmentView == null) {
            fragmentView = LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.fragment_kn_order, null);
        }
        bindViews(fragmentView);


        // Every confirm callback below follows one pattern. The left button only dismisses. The
        // right button either clicks the order button again, whose handler then dismisses the
        // dialog, or acts on the index received as data.
        placeOrderDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                placeOrderDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                orderFragmentViews.btn_placeOrder.performClick();
            }
        };
        placeOrderDialog = KnChooseAlertDialog.createInstance("确定下单吗？", "取消", "确定", placeOrderDialogCallback,
                KnApplication.INSTANCE.getCurActivity());

        fasterCloseDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                fasterCloseDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                // data is the positionLists index passed to show(position). It is range-checked
                // here as well as in fasterCloseCommand, so an index that no longer fits does
                // nothing and the dialog still closes.
                if (data >= 0 && KNConstants.positionLists.size() > data) {
                    fasterClose(KNConstants.positionLists.get(data));
                }
                fasterCloseDialog.dismiss();
            }
        };
        fasterCloseDialog = KnChooseAlertDialog.createInstance("是否进行快速平仓？", "取消", "确定",
                fasterCloseDialogCallback, KnApplication.INSTANCE.getCurActivity());

        fasterBackDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                fasterBackDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                if (data >= 0 && KNConstants.positionLists.size() > data) {
                    fasterBackHand(KNConstants.positionLists.get(data));
                }
                fasterBackDialog.dismiss();
            }
        };
        fasterBackDialog = KnChooseAlertDialog.createInstance("是否进行快速反手？", "取消", "确定",
                fasterBackDialogCallback, KnApplication.INSTANCE.getCurActivity());

        fasterLockDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                fasterLockDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                if (data >= 0 && KNConstants.positionLists.size() > data) {
                    fasterLock(KNConstants.positionLists.get(data));
                }
                fasterLockDialog.dismiss();
            }
        };
        fasterLockDialog = KnChooseAlertDialog.createInstance("是否进行快速锁仓？", "取消", "确定",
                fasterLockDialogCallback, KnApplication.INSTANCE.getCurActivity());

        deleteOrderCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                deleteOrderDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                if (data >= 0 && KNConstants.guaDans.size() > data) {
                    TradeSerDelegationPushInfo guadanInfo = KNConstants.guaDans.get(data);
                    // A cancel needs the pending order's own order ID and session ID, both taken
                    // from the guaDans row.
                    cancelOrder(guadanInfo.getPlaceOrderInfo().getOrderID(), guadanInfo.getSessionID());
                    deleteOrderDialog.dismiss();
                } else {
                    deleteOrderDialog.dismiss();
                    toastDialog.setContent("请选中一笔挂单进行撤单");
                    toastDialog.show();
                }
            }
        };
        deleteOrderDialog = KnChooseAlertDialog.createInstance("是否进行撤单？", "取消", "确定",
                deleteOrderCallback, KnApplication.INSTANCE.getCurActivity());

        threeBidOpenDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                threeBidOpenDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                orderFragmentViews.btnOrder_bidOpen.performClick();
            }
        };
        threeBidOpenDialog = KnChooseAlertDialog.createInstance("确定下单吗？", "取消", "确定",
                threeBidOpenDialogCallback, KnApplication.INSTANCE.getCurActivity());

        threeAskOpenDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                threeAskOpenDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                orderFragmentViews.btnOrder_askOpen.performClick();
            }
        };
        threeAskOpenDialog = KnChooseAlertDialog.createInstance("确定下单吗？", "取消", "确定",
                threeAskOpenDialogCallback, KnApplication.INSTANCE.getCurActivity());

        threeCloseDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                threeCloseDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                orderFragmentViews.btnOrder_Close.performClick();
            }
        };
        threeCloseDialog = KnChooseAlertDialog.createInstance("确定下单吗？", "取消", "确定",
                threeCloseDialogCallback, KnApplication.INSTANCE.getCurActivity());

        // The saved style defaults to 1, so without a saved setting the three-key layout is built.
        // Any other stored value builds the five-key layout.
        cur_layout = (int) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(),
                "settingsOrderUIstyle", 1,
                "kn_configs");
        if (cur_layout == 1) {
            threeKeysLayout = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.three_keys_order_layout, null);
            // OrderFragmentViews binds the inflated layout with this fragment as click listener,
            // so its buttons report to onClick. The third argument matches the layout kind.
            orderFragmentViews = new OrderFragmentViews(threeKeysLayout, this, 1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            threeKeysLayout.setLayoutParams(lp);
            topLayout.addView(threeKeysLayout);
        } else {
            fiveKeysLayout = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.five_keys_order_layout, null);
            orderFragmentViews = new OrderFragmentViews(fiveKeysLayout, this, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fiveKeysLayout.setLayoutParams(lp);
            topLayout.addView(fiveKeysLayout);
        }
        // The tab order must match the order in which pages are added to views below, because the
        // tab listener maps tab position directly to pager item.
        tablayout.addTab(tablayout.newTab().setText("持仓"));
        tablayout.addTab(tablayout.newTab().setText("挂单"));
        tablayout.addTab(tablayout.newTab().setText("委托"));
        tablayout.addTab(tablayout.newTab().setText("成交"));
        views = new ArrayList<>();
        LinearLayout parentHoldPoView = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.placeorder_lv_holdpo, null);
        headview_holdpo = (LinearLayout) parentHoldPoView.findViewById(R.id.headview_holdpo);
        lv_holdPo = (SkinListView) parentHoldPoView.findViewById(R.id.lv_holdPo);
        views.add(parentHoldPoView);
        LinearLayout parentGuaDanView = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.placeorder_lv_gua_dan, null);
        headview_guadan = (LinearLayout) parentGuaDanView.findViewById(R.id.headview_guadan);
        lv_GuaDan = (SkinListView) parentGuaDanView.findViewById(R.id.lv_guadan);
        views.add(parentGuaDanView);

        LinearLayout parentDelegationView = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.placeorder_lv_delegation, null);
        headview_delegation = (LinearLayout) parentDelegationView.findViewById(R.id.headview_delegation);

        delegationHScroll = (ChartHScrollView) headview_delegation.findViewById(R.id.hscroll_item);
        lv_Delegation = (SkinListView) parentDelegationView.findViewById(R.id.lv_delegation);
        views.add(parentDelegationView);

        LinearLayout parentDealView = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.placeorder_lv_deal, null);
        headview_deal = (LinearLayout) parentDealView.findViewById(R.id.headview_deal);
        lv_Deal = (SkinListView) parentDealView.findViewById(R.id.lv_deal);
        views.add(parentDealView);

        // The pager adapter gets the four page roots in tab order.
        viewPagerAdapter = new ViewPagerAdapter(views);

        viewpager.setAdapter(viewPagerAdapter);
        // An off-screen limit of 4 keeps all four pages alive, so their adapters can refresh lists
        // that are not on screen without the pages being rebuilt.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setCurrentItem(0,false);


        // Links each header row to its list; the returned objects are not stored in this class.
        new ListViewAndHeadViewTouchLinstener(headview_delegation,
                lv_Delegation);
        new ListViewAndHeadViewTouchLinstener(headview_deal, lv_Deal);
        new ListViewAndHeadViewTouchLinstener(headview_guadan, lv_GuaDan);
        new ListViewAndHeadViewTouchLinstener(headview_holdpo, lv_holdPo);

        // Only selection matters: each selected tab jumps the pager to the same index without
        // animation, and unselect or reselect do nothing.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition(),false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Copies this contract's rows from positionLists into contractID_map_Positions under keys
        // "<contract id>-<side as int>", the form that the "-50" and "-51" lookups elsewhere
        // expect. Rows match when their contract ID bytes equal the contract ID string encoded
        // with the platform default charset.
        for (TradeSerPositionPushInfo p :
                KNConstants.positionLists) {

            if (Arrays.equals(p.getContractID(), contract.getContractID().getBytes())) {
                KNConstants.contractID_map_Positions.put(p.getS_contractID() + "-" + (int) p.getSide(), p);
            }
        }
        // The hold-position adapter gets this fragment and also serves as the list's click and
        // long-click listener.
        holdPositionAdapter = new HoldPositionAdapter(lv_holdPo, (ChartHScrollView) headview_holdpo.findViewById(R.id.hscroll_item), this);
        lv_holdPo.setAdapter(holdPositionAdapter);
        lv_holdPo.setOnItemClickListener(holdPositionAdapter);
        lv_holdPo.setOnItemLongClickListener(holdPositionAdapter);

        // Delegation, pending and deal adapters are built on the shared KNConstants lists and
        // drawn once right away; later pushes only ask them to redraw.
        delegationAdapter = new DelegationAdapter(lv_Delegation, delegationHScroll, KNConstants.delegations);
        lv_Delegation.setAdapter(delegationAdapter);
        delegationAdapter.updateMaxWidthOfStatusDescribe();
        delegationAdapter.notifyDataSetChanged();

        guaDanAdapter = new GuaDanAdapter(lv_GuaDan, (ChartHScrollView) headview_guadan.findViewById(R.id.hscroll_item), this, KNConstants.guaDans);
        lv_GuaDan.setAdapter(guaDanAdapter);
        guaDanAdapter.notifyDataSetChanged();
        lv_GuaDan.setOnItemClickListener(guaDanAdapter);
        tradeDetailAdapter = new TradeDetailAdapter(lv_Deal, (ChartHScrollView) headview_deal.findViewById(R.id.hscroll_item), KNConstants.tradeDetailInfos);
        lv_Deal.setAdapter(tradeDetailAdapter);
        tradeDetailAdapter.notifyDataSetChanged();

        // From here on the push handlers and default-UI methods touch views, so nothing after this
        // point may leave a view or adapter unbuilt.
        isInit = true;
        if (cur_layout == 1) {
            setThreeKeysDefaultUI();
        } else {
            setFiveKeysDefaultUI();
        }
        // Dynamic rights = previous balance + deposit - withdrawal + position profit + close
        // profit - commission. Example: 10000 + 500 - 0 + 200 + 100 - 20 = 10780.
        if (accountFundPushInfo != null) {
            double staticRights = accountFundPushInfo.getPreBanlance() + accountFundPushInfo.getDeposit() -
                    accountFundPushInfo.getWithdraw();
            tv_DynamicRights.setText(decimalFormat2.format(staticRights + accountFundPushInfo.getPositionProfit() +
                    accountFundPushInfo.getCloseProfit() - accountFundPushInfo.getCommission()));
            tv_validFund.setText(decimalFormat2.format(accountFundPushInfo.getFundsAvailable()));
            // Risk is current margin over the dynamic rights just written, read back from the
            // text, times 100. It must come after tv_DynamicRights is set. Example: margin 5390
            // over 10780 gives 50, shown with a percent sign.
            tv_risk.setText(decimalFormat2.format(accountFundPushInfo.getCurrMargin() /
                    Double.parseDouble(tv_DynamicRights.getText().toString()) * 100) + "%");
        }
    }

    /**
     * Pager visibility hook that drives lazy setup: the first visible call runs init(). With a
     * host listener present, becoming visible also clears any tapped hold or pending row. When a
     * user account is logged in, the account-fund subscription is opened on becoming visible and
     * closed on becoming hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!isInit) {
                init();
            }
            // Without a host listener the visible path stops here, and the subscription test below
            // is skipped for the same reason.
            if (parentListener == null) {
                return;
            }
            if (holdPositionAdapter != null) {
                if (holdPositionAdapter.getClick_position() >= 0) {
                    holdPositionAdapter.setClick_position(-1);
                    holdPositionAdapter.notifyDataSetChanged();
                }
            }
            if (guaDanAdapter != null) {
                if (guaDanAdapter.getClickPosition() >= 0) {
                    guaDanAdapter.setClick_position(-1);
                    guaDanAdapter.notifyDataSetChanged();
                }
            }
        }
        // Subscription follows visibility, so fund pushes reach accountFundPush only while this
        // page is on screen.
        if (KNConstants.cur_userAccount != null && parentListener != null) {
            if (isVisibleToUser) {
                MainActivity.socketService.subAccountFund();
            } else {
                MainActivity.socketService.unSubAccountFund();
            }
        }
    }

    /**
     * Points the three-key board at a tapped position. The close price is computed for the
     * opposite side: a side of 51 closes with DIRECTION_BID, any other side with DIRECTION_ASK.
     * Open prices are recomputed from the current price text, and the volume becomes all closable
     * lots of the row.
     */
    private void clickPositionModifyThreeKeysUI(TradeSerPositionPushInfo positionPushInfo) {
        int closeSide;
        if (positionPushInfo.getSide() == 51)
            closeSide = KNConstants.DIRECTION_BID;
        else
            closeSide = KNConstants.DIRECTION_ASK;
        // The price text is read back from tv_priceType, so the board follows whatever price type
        // or typed price the user last set.
        setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), (byte) closeSide);
        setBoardOpenAskText(orderFragmentViews.tv_priceType.getText().toString());
        orderFragmentViews.tv_holdVo.setText(Integer.toString(positionPushInfo.getTodayClosePosition()
                + positionPushInfo.getYesterdayClosePosition()));
    }

    /**
     * Sets the direction opposite the tapped position and picks btn_closeToPo when the row has
     * today's closable lots, else btn_closePo. The click handlers of those buttons then fill
     * tv_holdVo from the position map.
     */
    private void clickPositionModifyFiveKeysUI(TradeSerPositionPushInfo positionPushInfo) {
        byte side;
        if (positionPushInfo.getSide() == 51)
            side = KNConstants.DIRECTION_BID;
        else
            side = KNConstants.DIRECTION_ASK;
        if (side == KNConstants.DIRECTION_BID) {
            orderFragmentViews.btn_bid.performClick();
        } else {
            orderFragmentViews.btn_sell.performClick();
        }
        if (positionPushInfo.getTodayClosePosition() > 0) {
            orderFragmentViews.btn_closeToPo.performClick();
        } else {
            orderFragmentViews.btn_closePo.performClick();
        }
    }

    /**
     * Gets a positionLists index; a negative index is ignored. A row of another contract asks the
     * host to switch contract with false, so the tap survives and onChangeContract can apply it. A
     * row of this contract updates the panel for the current layout.
     */
    public void holdPoListItemClick(int position) {
        if (position < 0)
            return;
        TradeSerPositionPushInfo positionPushInfo = KNConstants.positionLists.get(position);
        String p_Cid = positionPushInfo.getS_contractID();
        if (!p_Cid.equals(contract.getContractID())) {
            parentListener.Order_changeContract(KNConstants.AllContracts.get(p_Cid), false);
        } else {
            if (cur_layout == 1) {
                clickPositionModifyThreeKeysUI(positionPushInfo);
            } else {
                clickPositionModifyFiveKeysUI(positionPushInfo);
            }
        }
    }

    /**
     * Switches the panel to another contract. contractID_map_Positions is rebuilt from
     * index_map_positions, which maps "<id>-50" and "<id>-51" keys to positionLists indexes, so
     * afterwards the map holds only this contract's sides. The format follows the new tick even
     * before init(). With isClearCheckState true, list taps are dropped and the default panel is
     * redrawn; with false, a still-tapped hold row is applied again.
     */
    public void onChangeContract(Contract contract, Product product, boolean isClearCheckState)
    {
        this.contract=contract;
        this.product=product;

        // The map is static and shared, so clearing it here drops the previous contract's entries
        // for every reader.
        KNConstants.contractID_map_Positions.clear();
        String keyBid = contract.getContractID()+"-50";
        String keyAsk = contract.getContractID()+"-51";
        Integer bidIndex = KNConstants.index_map_positions.get(keyBid);
        Integer askIndex = KNConstants.index_map_positions.get(keyAsk);
        if(bidIndex!=null)
        {
            TradeSerPositionPushInfo pBid = KNConstants.positionLists.get(bidIndex);
            if(pBid!=null)
            {
                KNConstants.contractID_map_Positions.put(keyBid,pBid);
            }
        }
        if(askIndex!=null)
        {
            TradeSerPositionPushInfo pAsk = KNConstants.positionLists.get(askIndex);
            if(pAsk!=null)
            {
                KNConstants.contractID_map_Positions.put(keyAsk,pAsk);
            }
        }
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        if(isInit)
        {
            // Volume and price text are reset to the product defaults first; the branches below
            // may overwrite them.
            orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());
            if(isClearCheckState)
            {
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                guaDanAdapter.setClick_position(-1);
                guaDanAdapter.notifyDataSetChanged();
                if(cur_layout == 1)
                {
                    setThreeKeysDefaultUI();
                }else
                {
                    setFiveKeysDefaultUI();
                }
            }else
            {
                // Tap kept: the row is read back from positionLists by its stored index and
                // applied through the layout's click-position method.
                if(holdPositionAdapter.getClick_position()>=0)
                {
                    TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                    if(cur_layout == 1)
                    {
                        clickPositionModifyThreeKeysUI(p);
                    }else
                    {
                        clickPositionModifyFiveKeysUI(p);
                    }
                }
            }
            if(contractsListPop!=null)
            {
                contractsListPop.setSelected(null);
            }
            orderFragmentViews.tv_contractID.setText(contract.getContractName());

            if(priceTypeInpPop!=null)
            {
                // The price keypad keeps its own tick, so it gets the new product's tick here.
                priceTypeInpPop.updateMinFloatPrice(product.getMinPriceTick());
            }
        }
    }

    @Override
    public void selected(ArrayList<Contract> contracts_all) {

    }

    @Override
    public void selected(Contract c) {
        parentListener.Order_changeContract(c,true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_priceType:
                orderFragmentViews.price_type.performClick();
                break;
            case R.id.price_type:
                // Built once with the current tick; onChangeContract keeps that tick current
                // afterwards.
                if(priceTypeInpPop==null)
                {
                    priceTypeInpPop = new OrderPriceTypeInpPop(KnApplication.INSTANCE.getCurActivity(),product.getMinPriceTick());
                    priceTypeInpPop.setPriceTypeListener(this);
                    //pop消失时把选择输入标识改为false
                    priceTypeInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.price_type.setSelected(false);
                            // On dismiss the typed price is normalized. Above 1e9 it shows "--",
                            // below the minimum tick it is cleared, otherwise it is reformatted
                            // with decimalFormat, and the three-key board mirrors the result. Text
                            // that is not a number, such as a price-type word, is left as it is.
                            // Example: with tick 0.5, "0.3" is below the tick and is cleared.
                            try{
                                Double price = Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString());
                                if(price>1000000000)
                                {
                                    orderFragmentViews.tv_priceType.setText("--");
                                    if(cur_layout == 1)
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("--");
                                        orderFragmentViews.boardTv_askOpen.setText("--");
                                        orderFragmentViews.boardTv_closePrice.setText("--");
                                    }
                                }else if(price < product.getMinPriceTick())
                                {
                                    orderFragmentViews.tv_priceType.setText("");
                                    if(cur_layout == 1)
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("");
                                        orderFragmentViews.boardTv_askOpen.setText("");
                                        orderFragmentViews.boardTv_closePrice.setText("");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(price));
                                    if(cur_layout == 1)
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(price));
                                    }
                                }
                            }catch(NumberFormatException e)
                            {

                            }
                        }
                    });
                }
                //改文字时为真，其他输入框为假
                orderFragmentViews.price_type.setSelected(true);
                // Only one input box is marked selected at a time, so the quantity box is cleared
                // before the price keypad opens.
                orderFragmentViews.holdVo.setSelected(false);
                priceTypeInpPop.show(orderFragmentViews.tv_priceType);
                if(priceTypeInpPop!=null) {
                    // The keypad shows limit-down and limit-up from the last quote, or blank text
                    // without one; onRtnMarketData keeps them current while the keypad is open.
                    priceTypeInpPop.getTv_downLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                    priceTypeInpPop.getTv_upLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                }
                break;
            case R.id.tv_holdVo:
                orderFragmentViews.holdVo.performClick();
                break;
            case R.id.holdVo:
                if(holdVoInpPop==null)
                {
                    // Built once. On dismiss the quantity box is unselected and its hint text
                    // becomes visible again.
                    holdVoInpPop = new OrderHoldVoInpPop(KnApplication.INSTANCE.getCurActivity());
                    holdVoInpPop.setHoldVoInpPopListener(this);
                    //pop消失时把选择输入标识改为false
                    holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.holdVo.setSelected(false);
                            orderFragmentViews.text_holdVo.setVisibility(View.VISIBLE);
                        }
                    });
                }
                orderFragmentViews.holdVo.setSelected(true);
                orderFragmentViews.price_type.setSelected(false);
                holdVoInpPop.show();
                // Asks for this contract's valid open volume. The answer arrives through
                // setContractValidOpen, which hands it to this keypad.
                MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(),(short)49);
                break;
            case R.id.img_search:
                if(contractsListPop ==null)
                {
                    contractsListPop = new ContractsListPop(KnApplication.INSTANCE.getCurActivity(),curTag);
                    contractsListPop.setContractTagSelectedListener(this);
                    //pop消失时把搜索图标点击标识改为false
                    contractsListPop.setOnDismissListener(() -> orderFragmentViews.choose_contract.setSelected(false));
                }
                // Opening the contract search drops any tapped hold or pending row, so no row from
                // the old contract is applied after the switch.
                if(holdPositionAdapter.getClick_position()>=0)
                {
                    holdPositionAdapter.setClick_position(-1);
                    holdPositionAdapter.notifyDataSetChanged();
                }
                if(guaDanAdapter.getClickPosition()>=0)
                {
                    guaDanAdapter.setClick_position(-1);
                    guaDanAdapter.notifyDataSetChanged();
                }
                // A second tap on the search icon closes the picker instead of reopening it.
                if(contractsListPop.isShowing())
                {
                    contractsListPop.dismiss();
                }else
                {
                    orderFragmentViews.choose_contract.setSelected(true);
                    contractsListPop.show(contract);
                }
                break;
            // The open, close and close-today buttons act as one radio group: the pressed one is
            // selected and white, the others unselected with the theme text color. Choosing open
            // resets the volume to the product default.
            case R.id.btn_openPo:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_openPo.setSelected(true);
                    orderFragmentViews.btn_openPo.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_closePo.setSelected(false);
                    orderFragmentViews.btn_closePo.setTextColor(orderFragmentViews.btn_closePo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closeToPo.setSelected(false);
                    orderFragmentViews.btn_closeToPo.setTextColor(orderFragmentViews.btn_closeToPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
                }

                break;
            // Close prefills tv_holdVo with what can be closed: a buy closes the -51 entry, a sell
            // the -50 entry. In this mode, exchanges in SpecialExchanges offer only yesterday's
            // lots and other exchanges today's plus yesterday's. Example: -51 with today 2 and
            // yesterday 3 and buy selected gives 3 at such an exchange and 5 elsewhere.
            case R.id.btn_closePo:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_openPo.setSelected(false);
                    orderFragmentViews.btn_openPo.setTextColor(orderFragmentViews.btn_openPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closePo.setSelected(true);
                    orderFragmentViews.btn_closePo.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_closeToPo.setSelected(false);
                    orderFragmentViews.btn_closeToPo.setTextColor(orderFragmentViews.btn_closeToPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    /**
                     * 平仓手数默认为持仓手数
                     */
                    if(KNConstants.contractID_map_Positions.isEmpty())
                    {
                        orderFragmentViews.tv_holdVo.setText("0");
                    }else
                    {
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }
                        }else
                        {
                            // Two entries: the side entry is read without a null check, relying on
                            // the map holding only this contract's -50 and -51 keys.
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }
                        }
                    }
                }
                break;
            // Same lookup as btn_closePo, except that exchanges in SpecialExchanges offer only
            // today's lots. Example: today 2 and yesterday 3 give 2 there and 5 elsewhere.
            case R.id.btn_closeToPo:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_openPo.setSelected(false);
                    orderFragmentViews.btn_openPo.setTextColor(orderFragmentViews.btn_openPo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closePo.setSelected(false);
                    orderFragmentViews.btn_closePo.setTextColor(orderFragmentViews.btn_closePo.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_closeToPo.setSelected(true);
                    orderFragmentViews.btn_closeToPo.setTextColor(Color.WHITE);
                    /**
                     * 平仓手数默认为持仓手数
                     */
                    if(KNConstants.contractID_map_Positions.isEmpty())
                    {
                        orderFragmentViews.tv_holdVo.setText("0");
                    }else
                    {
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(p!=null)
                                {
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText("0");
                                }
                            }
                        }else
                        {
                            if(orderFragmentViews.btn_bid.isSelected())
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }
                        }
                    }
                }
                break;
            // Selects buy, gives the order button the red background, then refills tv_holdVo for
            // the current mode. A buy closes side 51, so a tapped row counts only if its side is
            // 51; any other tapped row gives 0.
            case R.id.btn_bid:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_bid.setSelected(true);
                    orderFragmentViews.btn_bid.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_sell.setSelected(false);
                    orderFragmentViews.btn_sell.setTextColor(orderFragmentViews.btn_sell.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_placeOrder.setBackgroundResource(R.drawable.red_cornor_bg);

                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
                    }else if(orderFragmentViews.btn_closeToPo.isSelected())
                    {
                        /**
                         * 有点选持仓号情况
                         */
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)51)//点选的为相反方向持仓,根据实际交易所来确定手数
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else//没点选持仓根据个数来计算
                        {
                            // No tapped row: the number of map entries picks the case. Case 1
                            // checks the -51 entry for null, case 2 reads it directly, and any
                            // other size leaves tv_holdVo unchanged.
                            String keyAsk = contract.getContractID()+"-51";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(pAsk!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getTodayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getTodayClosePosition()+pAsk.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pAsk2 = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getTodayClosePosition()+pAsk2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }else
                    {
                        // This branch is btn_closePo mode: the same lookups as above, but at
                        // SpecialExchanges exchanges the figure is yesterday's lots.
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)51)
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else
                        {
                            String keyAsk = contract.getContractID()+"-51";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(pAsk!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getYesterdayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pAsk.getTodayClosePosition()+pAsk.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pAsk2 = KNConstants.contractID_map_Positions.get(keyAsk);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pAsk2.getTodayClosePosition()+pAsk2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            // Mirror of btn_bid for selling: green background, and the side to close is 50 with
            // the -50 entry.
            case R.id.btn_sell:
                if(orderFragmentViews !=null)
                {
                    orderFragmentViews.btn_bid.setSelected(false);
                    orderFragmentViews.btn_bid.setTextColor(orderFragmentViews.btn_bid.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
                    orderFragmentViews.btn_sell.setSelected(true);
                    orderFragmentViews.btn_sell.setTextColor(Color.WHITE);
                    orderFragmentViews.btn_placeOrder.setBackgroundResource(R.drawable.green_cornor_bg);

                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        orderFragmentViews.tv_holdVo.setText(product.getSetting_holdVo()+"");
                    }else if(orderFragmentViews.btn_closeToPo.isSelected())
                    {
                        /**
                         * 有点选持仓号情况
                         */
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)50)//点选的为相反方向持仓,根据实际交易所来确定手数
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else//没点选持仓根据个数来计算
                        {
                            String keyBid = contract.getContractID()+"-50";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(pBid!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getTodayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getTodayClosePosition()+pBid.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pBid2 = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getTodayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getTodayClosePosition()+pBid2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }else
                    {
                        if(holdPositionAdapter.getClick_position()>=0&& !KNConstants.positionLists.isEmpty())
                        {
                            TradeSerPositionPushInfo p = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                            if(p.getSide() == (byte)50)
                            {
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getYesterdayClosePosition()+"");
                                }else
                                {
                                    orderFragmentViews.tv_holdVo.setText(p.getTodayClosePosition()+p.getYesterdayClosePosition()+"");
                                }
                            }else
                            {
                                orderFragmentViews.tv_holdVo.setText("0");
                            }
                        }else
                        {
                            String keyBid = contract.getContractID()+"-50";
                            switch(KNConstants.contractID_map_Positions.size())
                            {
                                case 0:
                                    orderFragmentViews.tv_holdVo.setText("0");
                                    break;
                                case 1:
                                    TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(pBid!=null)
                                    {
                                        if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getYesterdayClosePosition()+"");
                                        }else
                                        {
                                            orderFragmentViews.tv_holdVo.setText(pBid.getTodayClosePosition()+pBid.getYesterdayClosePosition()+"");
                                        }
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText("0");
                                    }
                                    break;
                                case 2:
                                    TradeSerPositionPushInfo pBid2 = KNConstants.contractID_map_Positions.get(keyBid);
                                    if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getYesterdayClosePosition()+"");
                                    }else
                                    {
                                        orderFragmentViews.tv_holdVo.setText(pBid2.getTodayClosePosition()+pBid2.getYesterdayClosePosition()+"");
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            // Two-pass confirm. With ConfirmDialog on and the dialog hidden, the first click only
            // shows it. The dialog's right button clicks again; the dialog is now showing, so it
            // is dismissed and the order goes on. With ConfirmDialog off, the order goes on at the
            // first click.
            case R.id.btn_placeOrder:
                if(!placeOrderDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog){
                        placeOrderDialog.show();
                        break;
                    }
                }else{
                    placeOrderDialog.dismiss();
                }

                // The volume must be non-empty and not the literal "0", and the price text must be
                // non-empty; the price itself is checked later by setPlaceOrderPrice.
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("请设置价格");
                    toastDialog.show();
                    return;
                }

                // The typed lots, used by every branch below for both directions.
                int holdVo_bid = Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString());//输入手数
                // Buy branch: open sends at once; close needs the -51 entry, because a buy closes
                // it, and compares the lots with what that entry allows before sending.
                if(orderFragmentViews.btn_bid.isSelected())
                {
                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),KNConstants.DIRECTION_BID);
                    }else if(orderFragmentViews.btn_closePo.isSelected())
                    {
                        // btn_closePo at SpecialExchanges exchanges closes yesterday's lots only
                        // and checks against them; other exchanges check today + yesterday and let
                        // closePosition split by hedge flag. Example: asking 4 with yesterday 3 at
                        // such an exchange shows a prompt naming 3.
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-51";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有卖方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pAsk.getYesterdayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pAsk.getYesterdayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }else{
                                        /**
                                         * 平昨仓
                                         */
                                        closeYesterdayPosition(KNConstants.DIRECTION_BID,holdVo_bid);
                                    }
                                }else
                                {
                                    if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition(KNConstants.DIRECTION_BID,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pAsk.getYesterdayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+pAsk.getYesterdayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }else
                                {
                                    /**
                                     * 平昨仓
                                     */
                                    closeYesterdayPosition(KNConstants.DIRECTION_BID,holdVo_bid);
                                }
                            }else
                            {
                                if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition(KNConstants.DIRECTION_BID,holdVo_bid);
                            }
                        }
                    }else
                    {
                        // btn_closeToPo mode: at SpecialExchanges exchanges closeTodayPosition
                        // closes today's lots only; other exchanges are handled as in btn_closePo
                        // mode.
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-51";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有卖方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pAsk.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pAsk.getTodayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    /**
                                     * 平今仓
                                     */
                                    closeTodayPosition(KNConstants.DIRECTION_BID,holdVo_bid);
                                }else
                                {
                                    if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition(KNConstants.DIRECTION_BID,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pAsk.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("上期所合约.可平量不足,实际可平量为"+pAsk.getTodayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }
                                /**
                                 * 平今仓
                                 */
                                closeTodayPosition(KNConstants.DIRECTION_BID,holdVo_bid);
                            }else
                            {
                                if(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("非上期所合约.可平量不足,实际可平量为"+(pAsk.getYesterdayClosePosition()+pAsk.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition(KNConstants.DIRECTION_BID,holdVo_bid);
                            }
                        }
                    }
                }else{
                    // Sell branch mirrors the buy branch with the -50 entry and DIRECTION_ASK.
                    if(orderFragmentViews.btn_openPo.isSelected())
                    {
                        openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),KNConstants.DIRECTION_ASK);
                    }else if(orderFragmentViews.btn_closePo.isSelected())
                    {
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-50";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有买方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pBid.getYesterdayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pBid.getYesterdayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    /**
                                     * 平昨仓
                                     */
                                    closeYesterdayPosition(KNConstants.DIRECTION_ASK,holdVo_bid);
                                }else
                                {
                                    if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition(KNConstants.DIRECTION_ASK,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pBid.getYesterdayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+pBid.getYesterdayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }else
                                {
                                    /**
                                     * 平昨仓
                                     */
                                    closeYesterdayPosition(KNConstants.DIRECTION_ASK,Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()));

                                }
                            }else
                            {
                                if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition(KNConstants.DIRECTION_ASK,Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()));
                            }
                        }
                    }else
                    {
                        if(KNConstants.contractID_map_Positions.isEmpty())
                        {
                            toastDialog.setContent("此合约无仓位，不可平仓");
                            toastDialog.show();
                            return;
                        }
                        if(KNConstants.contractID_map_Positions.size()==1)
                        {
                            String key = contract.getContractID()+"-50";
                            if(!KNConstants.contractID_map_Positions.containsKey(key))
                            {
                                toastDialog.setContent("没有买方向的持仓，不可平仓");
                                toastDialog.show();
                                return;
                            }else{
                                TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(key);
                                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                                {
                                    if(pBid.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+pBid.getTodayClosePosition()+"手");
                                        toastDialog.show();
                                        return;
                                    }else
                                    {
                                        /**
                                         * 平今仓
                                         */
                                        closeTodayPosition(KNConstants.DIRECTION_ASK,holdVo_bid);
                                    }
                                }else
                                {
                                    if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                    {
                                        toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                        toastDialog.show();
                                        return;
                                    }
                                    closePosition(KNConstants.DIRECTION_ASK,holdVo_bid);
                                }
                            }
                        }else
                        {
                            TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                            if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                            {
                                if(pBid.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+pBid.getTodayClosePosition()+"手");
                                    toastDialog.show();
                                    return;
                                }else
                                {
                                    /**
                                     * 平今仓
                                     */
                                    closeTodayPosition(KNConstants.DIRECTION_ASK,holdVo_bid);

                                }
                            }else
                            {
                                if(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition()<holdVo_bid)
                                {
                                    toastDialog.setContent("可平量不足,实际可平量为"+(pBid.getYesterdayClosePosition()+pBid.getTodayClosePosition())+"手");
                                    toastDialog.show();
                                    return;
                                }
                                closePosition(KNConstants.DIRECTION_ASK,holdVo_bid);
                            }
                        }
                    }
                }

                {//清空持仓号
                    // Reached only when no check above returned, so a rejected order keeps the
                    // tapped hold row.
                    holdPositionAdapter.setClick_position(-1);
                    holdPositionAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.three_tv_priceType:
                orderFragmentViews.price_type.performClick();
                break;
            // Same keypad and dismiss handling as price_type, sharing one priceTypeInpPop, so
            // whichever box opened it first sets its listener.
            case R.id.three_price_type:
                if(priceTypeInpPop==null)
                {
                    priceTypeInpPop = new OrderPriceTypeInpPop(KnApplication.INSTANCE.getCurActivity(),product.getMinPriceTick());
                    priceTypeInpPop.setPriceTypeListener(this);
                    //pop消失时把选择输入标识改为false
                    priceTypeInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.price_type.setSelected(false);
                            try{
                                Double price = Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString());
                                if(price>1000000000)
                                {
                                    orderFragmentViews.tv_priceType.setText("--");
                                    if(cur_layout == 1)//三键版
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("--");
                                        orderFragmentViews.boardTv_askOpen.setText("--");
                                        orderFragmentViews.boardTv_closePrice.setText("--");
                                    }
                                }else if(price < product.getMinPriceTick())
                                {
                                    orderFragmentViews.tv_priceType.setText("");
                                    if(cur_layout == 1)//三键版
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText("");
                                        orderFragmentViews.boardTv_askOpen.setText("");
                                        orderFragmentViews.boardTv_closePrice.setText("");
                                    }
                                }else
                                {
                                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(price));
                                    if(cur_layout == 1)//三键版
                                    {
                                        orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(price));
                                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(price));
                                    }
                                }
                            }catch(NumberFormatException e)
                            {

                            }
                        }
                    });

                }
                //改文字时为真，其他输入框为假
                orderFragmentViews.price_type.setSelected(true);
                orderFragmentViews.holdVo.setSelected(false);
                priceTypeInpPop.show(orderFragmentViews.tv_priceType);
                if(priceTypeInpPop!=null) {
                    priceTypeInpPop.getTv_downLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                    priceTypeInpPop.getTv_upLimit().setText(rtnMarketData == null ? "" : decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                }
                break;
            case R.id.three_tv_holdVo:
                orderFragmentViews.holdVo.performClick();
                break;
            case R.id.three_holdVo:
                // Same quantity keypad as holdVo, shared through one holdVoInpPop, with the same
                // open-volume query.
                if(holdVoInpPop==null)
                {
                    holdVoInpPop = new OrderHoldVoInpPop(KnApplication.INSTANCE.getCurActivity());
                    holdVoInpPop.setHoldVoInpPopListener(this);
                    //pop消失时把选择输入标识改为false
                    holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.holdVo.setSelected(false);
                            orderFragmentViews.text_holdVo.setVisibility(View.VISIBLE);
                        }
                    });
                }
                orderFragmentViews.holdVo.setSelected(true);
                orderFragmentViews.price_type.setSelected(false);
                holdVoInpPop.show();
                MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(),(short)49);
                break;
            case R.id.three_img_search:
                // Toggles the contract picker as img_search does, but the tapped list rows are
                // left as they are.
                if(contractsListPop ==null)
                {
                    contractsListPop = new ContractsListPop(KnApplication.INSTANCE.getCurActivity(),curTag);
                    contractsListPop.setContractTagSelectedListener(this);
                    //pop消失时把搜索图标点击标识改为false
                    contractsListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            orderFragmentViews.choose_contract.setSelected(false);
                        }
                    });
                }
                if(contractsListPop.isShowing())
                {
                    contractsListPop.dismiss();
                }else
                {
                    orderFragmentViews.choose_contract.setSelected(true);
                    contractsListPop.show(contract);
                }
                break;

            // Three-key sell-open with the same two-pass confirm. After the volume and price
            // checks it opens with DIRECTION_ASK and clears the tapped hold row.
            case R.id.btnOrder_askOpen:
                if(!threeAskOpenDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog) {
                        threeAskOpenDialog.show();
                        break;
                    }
                }else{
                    threeAskOpenDialog.dismiss();
                }

                /**
                 * 三键版卖开
                 */
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("未设置价格");
                    toastDialog.show();
                    return;
                }
                openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),KNConstants.DIRECTION_ASK);
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                break;
            // Three-key buy-open: same flow as sell-open with DIRECTION_BID.
            case R.id.btnOrder_bidOpen:
                if(!threeBidOpenDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog) {
                        threeBidOpenDialog.show();
                        break;
                    }
                }else{
                    threeBidOpenDialog.dismiss();
                }

                /**
                 * 三键版买开
                 */
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("未设置价格");
                    toastDialog.show();
                    return;
                }
                openPosition(Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()),KNConstants.DIRECTION_BID);
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                break;
            // Three-key close. The close side is opposite a tapped row, or else opposite the
            // single held side. With both sides held and no row tapped, the user is asked to pick
            // a row.
            case R.id.btnOrder_Close:
                if(!threeCloseDialog.getDialog().isShowing()) {
                    if (KNConstants.ConfirmDialog) {
                        threeCloseDialog.show();
                        break;
                    }
                }else{
                    threeCloseDialog.dismiss();
                }

                /**
                 * 三键版平仓
                 */
                if(KNConstants.contractID_map_Positions.isEmpty())
                {
                    toastDialog.setContent("此合约无仓位，不可平仓");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_holdVo.getText().toString().isEmpty() || orderFragmentViews.tv_holdVo.getText().toString().equals("0"))
                {
                    toastDialog.setContent("未设置手数");
                    toastDialog.show();
                    return;
                }
                if(orderFragmentViews.tv_priceType.getText().toString().isEmpty())
                {
                    toastDialog.setContent("未设置价格");
                    toastDialog.show();
                    return;
                }
                int holdVoThree = Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString());
                TradeSerPositionPushInfo closeInfo;
                byte closeSide;
                // A tapped row is read from positionLists by its stored index. A side of 51 gives
                // DIRECTION_BID, any other side DIRECTION_ASK.
                if(holdPositionAdapter.getClick_position()>=0 && !KNConstants.contractID_map_Positions.isEmpty())
                {
                    //有点选持仓号，按所选持仓的反方向平仓
                    closeInfo = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                    closeSide = closeInfo.getSide() == (byte)51 ? KNConstants.DIRECTION_BID : KNConstants.DIRECTION_ASK;
                }else
                {
                    if(KNConstants.contractID_map_Positions.size()==2)
                    {
                        toastDialog.setContent("请先选择一笔持仓");
                        toastDialog.show();
                        return;
                    }
                    // After the size-2 case, any size other than 1 gets the no-position prompt.
                    if(KNConstants.contractID_map_Positions.size()!=1)
                    {
                        toastDialog.setContent("此合约无仓位，不可平仓");
                        toastDialog.show();
                        return;
                    }
                    if(KNConstants.contractID_map_Positions.containsKey(contract.getContractID()+"-51"))
                    {
                        closeInfo = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-51");
                        closeSide = KNConstants.DIRECTION_BID;
                    }else
                    {
                        closeInfo = KNConstants.contractID_map_Positions.get(contract.getContractID()+"-50");
                        closeSide = KNConstants.DIRECTION_ASK;
                    }
                }
                // At SpecialExchanges exchanges today's lots go first and the rest comes from
                // yesterday. Example: asking 5 with today 2 and yesterday 4 closes 2 today and 3
                // yesterday; asking 5 with today 2 and yesterday 2 fails the total check of 4.
                if(KNConstants.SpecialExchanges.contains(contract.getExchangeID()))
                {
                    int todayPositions = closeInfo.getTodayClosePosition();
                    int yesterdayPositions = closeInfo.getYesterdayClosePosition();
                    if(todayPositions+yesterdayPositions<holdVoThree)
                    {
                        toastDialog.setContent("可平量不足,实际可平量为"+(todayPositions+yesterdayPositions)+"手");
                        toastDialog.show();
                        return;
                    }
                    //先平今仓，不足部分平昨仓
                    if(holdVoThree<=todayPositions)
                    {
                        closeTodayPosition(closeSide,holdVoThree);
                    }else if(todayPositions>0)
                    {
                        closeTodayPosition(closeSide,todayPositions);
                        closeYesterdayPosition(closeSide,holdVoThree-todayPositions);
                    }else
                    {
                        closeYesterdayPosition(closeSide,holdVoThree);
                    }
                }else
                {
                    // Other exchanges send one closePosition call, which splits the lots across
                    // TouJi, TaoBao and TaoLi.
                    closePosition(closeSide,holdVoThree);
                }
                holdPositionAdapter.setClick_position(-1);
                holdPositionAdapter.notifyDataSetChanged();
                break;
			default:
                break;
        }
    }

    //持仓数量输入事件开始
    @Override
    public void holdvo_choose(int choose) {
        // Appends a keypad digit to the lots text; a current value of 0 is replaced instead.
        // Example: "0" then 5 gives "5", "1" then 5 gives "15", and empty text then 5 gives "5".
        if (!orderFragmentViews.tv_holdVo.getText().toString().isEmpty()) {
            int cur_vo = Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString());
            //如果已输数值为0,用数值覆盖已输数值
            if (cur_vo == 0) {
                orderFragmentViews.tv_holdVo.setText(Integer.toString(choose));
            } else {
                orderFragmentViews.tv_holdVo.append(Integer.toString(choose));
            }
        } else {
            orderFragmentViews.tv_holdVo.setText(Integer.toString(choose));
        }
    }

    /**
     * Adds one lot; empty text becomes "1". Example: "9" gives "10".
     */
    @Override
    public void holdvo_add() {
        if (orderFragmentViews.tv_holdVo.getText().toString().isEmpty()) {
            orderFragmentViews.tv_holdVo.setText("1");
        } else {
            orderFragmentViews.tv_holdVo.setText(((Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString())) + 1) + "");
        }
    }

    /**
     * Removes one lot; empty text or 0 becomes empty, so this key cannot make the count negative.
     * Example: "1" gives "0", then "0" gives "".
     */
    @Override
    public void holdvo_minus() {
        if (orderFragmentViews.tv_holdVo.getText().toString().isEmpty()
            || Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString()) == 0) {
            orderFragmentViews.tv_holdVo.setText("");
        } else {
            //不允许小于0的数字输入
            orderFragmentViews.tv_holdVo.setText(((Integer.parseInt(orderFragmentViews.tv_holdVo.getText().toString())) - 1) + "");
        }
    }

    /**
     * Backspace on the lots text: the last character is dropped, and an empty box stays empty.
     */
    @Override
    public void holdvo_delete() {
        if (orderFragmentViews.tv_holdVo.getText().toString().length() >= 1) {
            orderFragmentViews.tv_holdVo.setText(orderFragmentViews.tv_holdVo.getText().toString().substring(0
                , orderFragmentViews.tv_holdVo.length() - 1));
        } else {
            orderFragmentViews.tv_holdVo.setText("");
        }
    }

    //持仓数量输入事件结束

    //价格输入事件开始

    @Override
    public void priceType_choose(OrderPriceTypeInpPop pop, String choose) {
        // A price-type word or text from the keypad replaces the price text. On the three-key
        // board the close and open board prices are then recomputed for it.
        orderFragmentViews.tv_priceType.setText(choose);

        if (cur_layout == 1) {
            //当持仓列表选中某个position时
            if (holdPositionAdapter.getClick_position() >= 0 && !KNConstants.contractID_map_Positions.isEmpty()) {
                TradeSerPositionPushInfo info = KNConstants.positionLists.get(holdPositionAdapter.getClick_position());
                byte side = KNConstants.DIRECTION_ASK;
                // '3' is the char 51, so a tapped row of side 51 closes with DIRECTION_BID,
                // matching the 51 checks elsewhere.
                if (info.getSide() == '3') {
                    side = KNConstants.DIRECTION_BID;
                }
                setBoardCloseText(choose, side);
            } else {
                //持仓空或无持仓时
                if (KNConstants.contractID_map_Positions.isEmpty()) {
                    // No position and no tap: the close board shows the no-position hint instead
                    // of a price.
                    orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                } else {
                    //当前合约只持有某个side的具体仓位时,平仓side转变为他的反面
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        byte side = KNConstants.DIRECTION_ASK;
                        if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                            side = KNConstants.DIRECTION_BID;
                        }
                        setBoardCloseText(choose, side);
                    } else {
                        //当前合约持有2个side仓位时锁仓提示
                        orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                    }
                }
            }
            // Open prices are recomputed in every three-key case, after the close board is
            // settled.
            setBoardOpenAskText(choose);
        } else {
            // The five-key path sets the same text again and changes nothing else.
            orderFragmentViews.tv_priceType.setText(choose);
        }


    }

    /**
     * Digit or point key; -100 stands for the point and is ignored when the text already has one.
     */
    @Override
    public void priceType_choose(OrderPriceTypeInpPop pop, int choose) {
        if (choose == -100 && orderFragmentViews.tv_priceType.getText().toString().contains(".")) {
            return;
        }
        try {
            //已有“0.”时直接追加数字
            if (orderFragmentViews.tv_priceType.getText().toString().contains("0.")) {
                orderFragmentViews.tv_priceType.append(Integer.toString(choose));
            } else {
                //已输数值为0时,用输入内容覆盖
                if (Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()) == 0) {
                    if (choose == -100) {
                        orderFragmentViews.tv_priceType.setText("0.");
                    } else {
                        orderFragmentViews.tv_priceType.setText(Integer.toString(choose));
                    }
                } else {
                    //有数字输入时,可输入任意数
                    if (choose == -100) {
                        orderFragmentViews.tv_priceType.append(".");
                    } else {
                        orderFragmentViews.tv_priceType.append(Integer.toString(choose));
                    }
                }
            }
        } catch (NumberFormatException e) {
            //已输内容不是数字时用输入内容覆盖
            if (choose == -100) {
                orderFragmentViews.tv_priceType.setText("0.");
            } else {
                orderFragmentViews.tv_priceType.setText(Integer.toString(choose));
            }
        }
        // On the three-key board the raw text is copied to both open boards, and to the close
        // board when a row is tapped or one side is held. With no position or both sides held, the
        // matching hint is shown.
        if (cur_layout == 1) {
            String priceType = orderFragmentViews.tv_priceType.getText().toString();
            //当持仓列表选中某个position时
            if (holdPositionAdapter.getClick_position() >= 0) {
                orderFragmentViews.boardTv_closePrice.setText(priceType);
            } else {
                //持仓空或无持仓时提示
                if (KNConstants.contractID_map_Positions.isEmpty()) {
                    orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                } else {
                    //当前合约只持有某个side的具体仓位时
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(priceType);
                    } else {
                        //当前合约持有2个side仓位时锁仓提示
                        orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                    }
                }
            }
            orderFragmentViews.boardTv_bidOpen.setText(priceType);
            orderFragmentViews.boardTv_askOpen.setText(priceType);
        }
    }

    /**
     * Plus key. A numeric price is raised by one tick. A price-type word is turned into a concrete
     * price by PriceTypeCountTool.priceTypeAdd from the last quote, using the selected direction
     * in the five-key layout and DIRECTION_BID otherwise.
     */
    @Override
    public void priceType_add(OrderPriceTypeInpPop pop) {
        String priceType = orderFragmentViews.tv_priceType.getText().toString();
        try {
            // Parsing first sends non-numeric text, empty text included, to the catch branch.
            Double.parseDouble(priceType);
            if (priceType.isEmpty()) {
                //当前没有输入数据时
                if (rtnMarketData != null) {
                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(
                        PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                            , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                    if (cur_layout == 1) {
                        orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(
                            PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                                , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                        orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(
                            PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                                , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                        if (holdPositionAdapter.getClick_position() >= 0 ||
                            KNConstants.contractID_map_Positions.size() == 1) {
                            orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(
                                PriceTypeCountTool.sum(String.valueOf(product.getMinPriceTick())
                                    , String.valueOf(rtnMarketData.getNewestPrice()), parentListener.getSavePointLaterCount())));
                        }
                    }


                }
            } else {
                // Example: price 3500 with tick 0.2 gives 3500.2; the sum uses the host's decimal
                // count.
                double result = PriceTypeCountTool.sum(priceType,
                    Double.toString(product.getMinPriceTick()),
                    parentListener.getSavePointLaterCount());
                orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                if (cur_layout == 1) {
                    orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                    // The close board copies the price only when a close target exists: a tapped
                    // row or exactly one held side.
                    if (holdPositionAdapter.getClick_position() >= 0 ||
                        KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                    }
                }
            }
        } catch (NumberFormatException e) {
            //标准交易界面 点击+号更新价格
            if (cur_layout == 0) {
                // Five-key layout: the conversion uses the selected direction and needs a quote;
                // without one a prompt is shown.
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeAdd(priceType, orderFragmentViews.btn_bid.isSelected() ? KNConstants.DIRECTION_BID : KNConstants.DIRECTION_ASK,
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    if (orderFragmentViews.btn_bid.isSelected()) {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    } else {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    }
                }
            } else {
                // Any other layout value, the initial -1 included, takes this path with
                // DIRECTION_BID and also writes the board texts.
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeAdd(priceType, KNConstants.DIRECTION_BID,
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                    if (holdPositionAdapter.getClick_position() >= 0 ||
                        KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                    }
                }
            }
        }
    }

    /**
     * Minus key. Empty or non-positive text starts from the newest price less one tick. A positive
     * price drops one tick, and a result at or below 0 clears the price and the board texts.
     * Example: 3500 with tick 0.2 gives 3499.8, while 0.2 with tick 0.2 gives 0 and clears.
     */
    @Override
    public void priceType_minus(OrderPriceTypeInpPop pop) {
        String priceType = orderFragmentViews.tv_priceType.getText().toString();
        try {
            double result = 0;
            // With no quote, empty or non-positive text is left unchanged.
            if (priceType.isEmpty()) {
                //当前没有输入价格的时候
                if (rtnMarketData == null) {
                    return;
                }
                result = PriceTypeCountTool.sub(String.valueOf(rtnMarketData.getNewestPrice()),
                    Double.toString(product.getMinPriceTick()),
                    parentListener.getSavePointLaterCount());
            } else {
                if (Double.parseDouble(priceType) <= 0) {
                    if (rtnMarketData == null) {
                        return;
                    }
                    //如果当前价格小于等于0,按照当前最新价减去最小变动价
                    result = PriceTypeCountTool.sub(String.valueOf(rtnMarketData.getNewestPrice()),
                        Double.toString(product.getMinPriceTick()),
                        parentListener.getSavePointLaterCount());
                } else {
                    //如果当前价格大于0,按照当前输入价减去最小变动价
                    result = PriceTypeCountTool.sub(priceType,
                        Double.toString(product.getMinPriceTick()),
                        parentListener.getSavePointLaterCount());
                    // The board's close price is cleared only where it would otherwise show a
                    // price: a tapped row or one held side.
                    if (result <= 0) {
                        //如果减后出现负数或0
                        orderFragmentViews.tv_priceType.setText("");
                        if (cur_layout == 1) {
                            orderFragmentViews.boardTv_bidOpen.setText("");
                            orderFragmentViews.boardTv_askOpen.setText("");
                            if (holdPositionAdapter.getClick_position() >= 0 ||
                                KNConstants.contractID_map_Positions.size() == 1) {
                                orderFragmentViews.boardTv_closePrice.setText("");
                            }
                        }
                        return;
                    }
                }
            }
            // The result is written once to the price text and, on the three-key board, to both
            // open prices and the close price where a target exists.
            orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
            if (cur_layout == 1) {
                orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                if (holdPositionAdapter.getClick_position() >= 0 ||
                    KNConstants.contractID_map_Positions.size() == 1) {
                    orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                }
            }
        } catch (NumberFormatException e) {
            //标准交易界面 点击-号更新价格
            if (cur_layout == 0) {
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeMinus(priceType, orderFragmentViews.btn_bid.isSelected() ? KNConstants.DIRECTION_BID : KNConstants.DIRECTION_ASK,
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    if (orderFragmentViews.btn_bid.isSelected()) {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    } else {
                        orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    }
                }
            } else {
                if (rtnMarketData == null) {
                    toastDialog.setContent("\u5f53\u524d\u6ca1\u6709\u884c\u60c5\u4ef7\u683c,\u8bf7\u7b49\u5f85");
                    toastDialog.show();
                } else {
                    double result = PriceTypeCountTool.priceTypeMinus(priceType, KNConstants.DIRECTION_BID,
                        rtnMarketData, product, parentListener.getSavePointLaterCount());
                    orderFragmentViews.tv_priceType.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_bidOpen.setText(decimalFormat.format(result));
                    orderFragmentViews.boardTv_askOpen.setText(decimalFormat.format(result));
                    if (holdPositionAdapter.getClick_position() >= 0 ||
                        KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText(decimalFormat.format(result));
                    }
                }
            }
        }
    }

    /**
     * Backspace on the price text. Numeric text loses its last character; a price-type word is
     * cleared at once through the catch. On the three-key board the boards follow: they show the
     * shortened price, are cleared, or show the no-position or lock hint depending on how many
     * sides are held.
     */
    @Override
    public void priceType_delete(OrderPriceTypeInpPop pop) {
        String priceType = orderFragmentViews.tv_priceType.getText().toString();
        try {
            //两种界面对删除按钮分开处理
            if (cur_layout == 1) {
                //判断已输入价格不为空,如果时空任何删除按钮都不应该作用
                if (!priceType.isEmpty()) {
                    Double.parseDouble(priceType);
                    if (priceType.length() >= 1) {
                        String resultPriceType =
                            priceType.substring(0, priceType.length() - 1);
                        orderFragmentViews.tv_priceType.setText(resultPriceType);
                        // Removing the last character clears the open boards. The close board is
                        // cleared where a target exists; otherwise it shows a hint.
                        if (resultPriceType.isEmpty()) {
                            orderFragmentViews.boardTv_bidOpen.setText("");
                            orderFragmentViews.boardTv_askOpen.setText("");
                            //当持仓列表有选中的position时
                            if (holdPositionAdapter.getClick_position() >= 0) {
                                orderFragmentViews.boardTv_closePrice.setText("");
                            } else {
                                //当持仓只有一个side仓位进行相反的平仓时
                                if (KNConstants.contractID_map_Positions.size() == 1) {
                                    orderFragmentViews.boardTv_closePrice.setText("");
                                } else if (KNConstants.contractID_map_Positions.isEmpty()) {
                                    //当持仓为空时提示无仓位
                                    orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                                } else {
                                    //当前持仓是2个Side仓位时输入平仓价提示锁仓
                                    orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                                }
                            }

                        } else {
                            orderFragmentViews.boardTv_bidOpen.setText(resultPriceType);
                            orderFragmentViews.boardTv_askOpen.setText(resultPriceType);
                            //当持仓列表有选中的position时
                            if (holdPositionAdapter.getClick_position() >= 0) {
                                orderFragmentViews.boardTv_closePrice.setText(resultPriceType);
                            } else {
                                //当持仓只有一个side仓位进行相反的平仓时
                                if (!KNConstants.contractID_map_Positions.isEmpty() &&
                                    KNConstants.contractID_map_Positions.size() != 2) {
                                    orderFragmentViews.boardTv_closePrice.setText(resultPriceType);
                                }
                            }
                        }
                    } else {
                        orderFragmentViews.tv_priceType.setText("");
                    }
                }
            } else {
                //判断已输入价格不为空
                if (!priceType.isEmpty()) {
                    Double.parseDouble(priceType);
                    if (priceType.length() >= 1) {
                        orderFragmentViews.tv_priceType.setText(priceType.substring(0, priceType.length() - 1));
                    } else {
                        orderFragmentViews.tv_priceType.setText("");
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Non-numeric text is cleared whole, not character by character.
            orderFragmentViews.tv_priceType.setText("");
            if (cur_layout == 1) {
                //当持仓列表有选中的position时
                if (holdPositionAdapter.getClick_position() >= 0) {
                    orderFragmentViews.boardTv_closePrice.setText("");
                } else {
                    //当持仓只有一个side仓位进行相反的平仓时
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        orderFragmentViews.boardTv_closePrice.setText("");
                    } else if (KNConstants.contractID_map_Positions.isEmpty()) {
                        //当持仓为空时提示无仓位
                        orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                    } else {
                        //当当前合约持有2个side时提示锁仓
                        orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                    }
                }
                orderFragmentViews.boardTv_bidOpen.setText("");
                orderFragmentViews.boardTv_askOpen.setText("");
            }
        }
    }

    //价格输入事件结束

    //持仓事件开始
    /**
     * 持仓推送回调,刷新持仓列表,推送的持仓属于当前合约时刷新下单板价格
     */
    public void positionInfoPush(final TradeSerPositionPushInfo positionPushInfo, int op) {
        // op 2 redraws just the pushed row through refreshItem; any other op redraws the whole
        // list. The board changes only for a push about the current contract and only in the
        // three-key layout.
        if (isInit) {
            if (op == 2) {
                holdPositionAdapter.refreshItem(positionPushInfo, lv_holdPo);
            } else {
                holdPositionAdapter.notifyDataSetChanged();
            }

            //推送的持仓属于当前合约时刷新下单板
            if (positionPushInfo != null && positionPushInfo.getS_contractID().equals(contract.getContractID())) {
                if (cur_layout == 1) {
                    setBoardOpenAskText(orderFragmentViews.tv_priceType.getText().toString());
                    //当合约无持仓时
                    if (KNConstants.contractID_map_Positions.isEmpty()) {
                        orderFragmentViews.boardTv_closePrice.setText("\u65e0\u4ed3\u4f4d");
                    } else {
                        //当前合约只持有某个side的具体仓位时,平仓side转变为他的反面
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            byte side = KNConstants.DIRECTION_ASK;
                            if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                side = KNConstants.DIRECTION_BID;
                            }
                            setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), side);
                        } else {
                            // With both sides held, the lock hint is shown only when no row is
                            // tapped; a tapped row keeps its own close price.
                            if (holdPositionAdapter.getClick_position() < 0) {
                                orderFragmentViews.boardTv_closePrice.setText("\u9501\u4ed3");
                            }
                        }
                    }
                }
            }
        }
    }

    //行情动态加载事件开始
    public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo) {
        // The quote is stored before the isInit check, so getLimitPrice and the price keys have it
        // as soon as the panel exists. A missing newest price blanks the whole quote block;
        // otherwise each price is checked on its own.
        rtnMarketData = marketSerDataPushInfo;
        if (isInit && marketSerDataPushInfo != null) {
            if (marketSerDataPushInfo.getNewestPrice() >= Double.MAX_VALUE) {
                if (cur_layout == 1) {
                    orderFragmentViews.boardTv_bidOpen.setText("--");
                    orderFragmentViews.boardTv_askOpen.setText("--");
                    orderFragmentViews.boardTv_closePrice.setText("--");
                }
                orderFragmentViews.tv_newestPrice.setText("--");
                orderFragmentViews.tv_newestVo.setText("0");

                orderFragmentViews.tv_sellPrice.setText("--");
                orderFragmentViews.tv_sellVo.setText("0");

                orderFragmentViews.tv_bidPrice.setText("--");
                orderFragmentViews.tv_bidVo.setText("0");
            } else {
                //最新价
                if (marketSerDataPushInfo.getNewestPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_newestPrice.setText("--");
                } else {
                    orderFragmentViews.tv_newestPrice.setText(decimalFormat.format(marketSerDataPushInfo.getNewestPrice()));
                }
                //买价
                if (marketSerDataPushInfo.getBidPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_bidPrice.setText("--");
                } else {
                    orderFragmentViews.tv_bidPrice.setText(decimalFormat.format(marketSerDataPushInfo.getBidPrice()));
                }
                //卖价
                if (marketSerDataPushInfo.getAskPrice() >= Double.MAX_VALUE) {
                    orderFragmentViews.tv_sellPrice.setText("--");
                } else {
                    orderFragmentViews.tv_sellPrice.setText(decimalFormat.format(marketSerDataPushInfo.getAskPrice()));
                }

                //最新数量
                orderFragmentViews.tv_newestVo.setText(Integer.toString(marketSerDataPushInfo.getDealVolume()));
                //卖数量
                orderFragmentViews.tv_sellVo.setText(Integer.toString(marketSerDataPushInfo.getAskVolume()));
                //买数量
                orderFragmentViews.tv_bidVo.setText(Integer.toString(marketSerDataPushInfo.getBidVolume()));
                //对于当前打开的价格输入窗口同步涨跌停价
                if (priceTypeInpPop != null && priceTypeInpPop.isShowing()) {
                    priceTypeInpPop.getTv_downLimit().setText(decimalFormat.format(marketSerDataPushInfo.getLowerLimitPrice()));
                    priceTypeInpPop.getTv_upLimit().setText(decimalFormat.format(marketSerDataPushInfo.getUpperLimitPrice()));
                }
                // Three-key board: open prices are recomputed for the current price text. The
                // close price follows the one held side, or the tapped row when both sides are
                // held.
                if (cur_layout == 1) {
                    setBoardOpenAskText(orderFragmentViews.tv_priceType.getText().toString());
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        byte side = KNConstants.DIRECTION_ASK;
                        if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                            side = KNConstants.DIRECTION_BID;
                        }
                        setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), side);
                    }
                    if (KNConstants.contractID_map_Positions.size() == 2 && holdPositionAdapter.getClick_position() >= 0) {
                        if (holdPositionAdapter.getClick_position() >= 0 && KNConstants.positionLists.size()
                                > holdPositionAdapter.getClick_position()) {
                            byte side = KNConstants.DIRECTION_ASK;
                            // '3' is the char 51, the same side test as in priceType_choose.
                            if (KNConstants.positionLists.get(holdPositionAdapter.getClick_position()).getSide() == '3') {
                                side = KNConstants.DIRECTION_BID;
                            }
                            setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), side);
                        }
                    }
                }
            }
        }
    }

    //行情动态加载事件结束

	/**
	 * 获取订单价格框下方的买卖价
	 * @param loadType 对手价|卖一价|买一价|超价|市价|最新价|指定价
	 * @param buyOrSell '0'买，'1'卖
	 * @return 显示的价格，无效时为"--"
	 */
	private String getLimitPrice(String loadType,byte buyOrSell){
		// Starts from "--" and replaces it only when a branch finds a usable price; anything above
		// 1e9 counts as unusable. Names it does not know are parsed as a typed price. These
		// thresholds are 1e9, while the default-UI methods fill the board only when the newest
		// price is at most 1E08.
		String result = "--";
		switch (loadType){
			case "卖一价":
				result = rtnMarketData==null?"--":rtnMarketData.getAskPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getAskPrice());
				break;
			case "买一价":
				result = rtnMarketData==null?"--":rtnMarketData.getBidPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getBidPrice());
				break;
			case "最新价":
				result = rtnMarketData==null?"--":rtnMarketData.getNewestPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getNewestPrice());
				break;
			case "市价":
				// 买：涨停价，卖：跌停价
				if(rtnMarketData==null){
					result = "--";
				}else if(buyOrSell == KNConstants.DIRECTION_BID){
					//买
					result = rtnMarketData.getUpperLimitPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getUpperLimitPrice());
				}else{
					//卖
					result = rtnMarketData.getLowerLimitPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getLowerLimitPrice());
				}
				break;
			// Example: newest 3500, 3 over-price points and tick 0.5 give 3501.5 for a buy and
			// 3498.5 for a sell.
			case "超价":
				//A 买| 最新价 + 超价点数 * 最小变动 ；卖| 最新价 - 超价点数 * 最小变动
				if(rtnMarketData==null){
					result = "--";
					return result;
				}
				double price;
				if (buyOrSell == KNConstants.DIRECTION_BID){
					//买
					price = PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount());//小数位数
					result = price > 1e9 ? "--" : decimalFormat.format(price);
				}else{
					//卖
					price = 		PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount());//小数位数
					result = price > 1e9 ? "--" : decimalFormat.format(price);
				}
				break;
			case "对手价":
				// 买：卖一价，卖：买一价
				if (buyOrSell == KNConstants.DIRECTION_BID){
					//买
					result = rtnMarketData==null?"--":rtnMarketData.getAskPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getAskPrice());
				}else{
					//卖
					result = rtnMarketData==null?"--":rtnMarketData.getBidPrice() > 1e9 ? "--" : decimalFormat.format(rtnMarketData.getBidPrice());
				}
				break;
			// A typed price such as "3500" is reformatted; text that is neither a known name nor a
			// number gives "--".
			default:
				//指定价
				try {
					result = Double.parseDouble(loadType)>1e9?"--"
							:decimalFormat.format(Double.parseDouble(loadType));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					result = "--";
				}
				break;
		}
		return result;
	}

	/**
	 * 设置平仓价格框下方的价格
	 */
	private void setBoardCloseText(String closePriceText,byte buyOrSell){
		// Empty price text leaves the board as it is, so an earlier hint or price stays visible.
		if (TextUtils.isEmpty(closePriceText)){
			return;
		}
		String showPrice = getLimitPrice(closePriceText,buyOrSell);
		orderFragmentViews.boardTv_closePrice.setText(showPrice);
	}

	/**
	 * 设置开仓板面的买价与卖价
	 */
	private void setBoardOpenAskText(String openPriceText){
		// Both boards are computed from the same price text, once per side. With the
		// opponent-price name, the buy board shows the ask and the sell board the bid.
		if (TextUtils.isEmpty(openPriceText)){
			return;
		}
		String showPriceBid = getLimitPrice(openPriceText,KNConstants.DIRECTION_BID);
		String showPriceAsk = getLimitPrice(openPriceText,KNConstants.DIRECTION_ASK);
		orderFragmentViews.boardTv_bidOpen.setText(showPriceBid);
		orderFragmentViews.boardTv_askOpen.setText(showPriceAsk);
	}

	//填充委托单的价格类型与价格，价格无效时返回false
	private boolean setPlaceOrderPrice(TradeSerPlaceOrderInfo placeOrderInfo, String loadType) {
		// Maps the price text to the order's price type. Only the over-price name and typed prices
		// also set a limit price, and only those two cases can return false after showing a
		// prompt. The order's side must be set before the call, because the opponent and
		// over-price cases read it.
		boolean result = true;
		switch (loadType){
			case "对手价":
				if(placeOrderInfo.getSide() == KNConstants.DIRECTION_BID){
					placeOrderInfo.setPriceType((byte) 56);//买的时候设定为卖一
				}else{
					placeOrderInfo.setPriceType((byte) 67);//卖的时候设定为买一
				}
				break;
			case "最新价":
				//最新价
				placeOrderInfo.setPriceType((byte) 52);
				break;
			case "市价":
				//市价
				placeOrderInfo.setPriceType((byte) 49);
				break;
			case "卖一价":
				//卖一价
				placeOrderInfo.setPriceType((byte) 56);
				break;
			case "买一价":
				//买一价
				placeOrderInfo.setPriceType((byte) 67);
				break;
			case "超价":
				//超价
				if(rtnMarketData==null){
					toastDialog.setContent("当前没有行情价格,请等待");
					toastDialog.show();
					result = false;
					break;
				}
				placeOrderInfo.setPriceType((byte) 50);
				if(placeOrderInfo.getSide() == KNConstants.DIRECTION_BID){
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}else{
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}
				break;
			default:
				//指定价
				placeOrderInfo.setPriceType((byte) 50);
				try {
					// Example: "3500" gives price type 50 with limit 3500; "0" or "-1" shows the
					// prompt and returns false, and the caller sends nothing.
					double limtPrice = Double.parseDouble(loadType);
					if(limtPrice<=0){
						toastDialog.setContent("请设置有效的价格");
						toastDialog.show();
						result = false;
						break;
					}
					placeOrderInfo.setLimtPrice(limtPrice);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					toastDialog.setContent("请设置有效的价格");
					toastDialog.show();
					result = false;
				}
				break;
		}
		return result;
	}

	/**
	 * Both onAttach overloads copy the same two listeners from the host and set the vertical-move
	 * listener again on views that already exist. If both overloads run, the result is the same.
	 */
	@Override
	@TargetApi(23)
	public void onAttach(Context context) {
		if (context instanceof TradeActivityAndFragmentsListener){
			parentListener = (TradeActivityAndFragmentsListener) context;
		}
		if (context instanceof VerMoveViewListener){
			verMoveViewListener = (VerMoveViewListener) context;
		}
		if (verMoveInterceptLinear!= null){
			verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
		}
		if(viewpager!= null){
			viewpager.setVerMoveViewListener(verMoveViewListener);
		}
		super.onAttach(context);
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof TradeActivityAndFragmentsListener){
			parentListener = (TradeActivityAndFragmentsListener) activity;
		}
		if (activity instanceof VerMoveViewListener){
			verMoveViewListener = (VerMoveViewListener) activity;
		}
		if (verMoveInterceptLinear!= null){
			verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
		}
		if(viewpager!= null){
			viewpager.setVerMoveViewListener(verMoveViewListener);
		}
		super.onAttach(activity);
	}

	/**
	 * 快速平仓指令，需确认时弹出确认框
	 */
	public void fasterCloseCommand(int position) {
		// Entry point for a positionLists index. An open copy of the dialog is dismissed first, so
		// a new request replaces the old index. Out-of-range indexes do nothing; with
		// ConfirmDialog on the dialog carries the index, otherwise the close is sent at once.
		if (fasterCloseDialog.getDialog().isShowing()){
			fasterCloseDialog.dismiss();
		}
		if(position >= 0&&KNConstants.positionLists.size() > position ){
			if (KNConstants.ConfirmDialog){
				fasterCloseDialog.show(position);
			}else {
				fasterClose(KNConstants.positionLists.get(position));
			}
		}
	}

	/**
	 * 快速反手指令，需确认时弹出确认框
	 */
	public void fasterBackCommand(int position) {
		// Same entry pattern as fasterCloseCommand, for reversing.
		if (fasterBackDialog.getDialog().isShowing()){
			fasterBackDialog.dismiss();
		}
		if(position >= 0&&KNConstants.positionLists.size() > position ){
			if (KNConstants.ConfirmDialog){
				fasterBackDialog.show(position);
			}else {
				fasterBackHand(KNConstants.positionLists.get(position));
			}
		}
	}

	/**
	 * 快速锁仓指令，需确认时弹出确认框
	 */
	public void fasterLockCommand(int position) {
		// Same entry pattern as fasterCloseCommand, for locking.
		if (fasterLockDialog.getDialog().isShowing()){
			fasterLockDialog.dismiss();
		}
		if(position >= 0&&KNConstants.positionLists.size() > position ){
			if (KNConstants.ConfirmDialog){
				fasterLockDialog.show(position);
			}else {
				fasterLock(KNConstants.positionLists.get(position));
			}
		}
	}

	/**
	 * 拆单，并修改委托编号后下单
	 * 使用委托值拷贝方式
	 * @param placeOrderInfo
	 */
	private void separateOrder(TradeSerPlaceOrderInfo placeOrderInfo) {
		// The per-order maximum depends on the price type: 50 uses the limit-order maximum, any
		// other type the market-order maximum.
		int vol_total = placeOrderInfo.getVolume();//剩余的待下单的量
		int maxvol_everOrder ;//每次最大下单量
		if (placeOrderInfo.getPriceType() == 50){
			//限价
			maxvol_everOrder = product.getMaxLimitOrderVolume();
		}else{
			//市价
			maxvol_everOrder = product.getMaxMarketOrderVolume();
		}
		// Orders of the per-order maximum are sent until the rest fits in one order. With volume
		// 25 and a per-order maximum of 10, orders of 10, 10 and 5 are sent.
		if(vol_total > maxvol_everOrder) {
			//需要拆单
			//第一单
			placeOrderInfo.setVolume(maxvol_everOrder);
			// Every piece takes the next orderID: read from the per-account store, incremented,
			// sent, then stored, so the pieces get consecutive IDs. Example: a stored 41 and three
			// pieces give 42, 43 and 44.
			int orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
			placeOrderInfo.setOrderID(++orderID);//修改委托编号
			MainActivity.socketService.placeOrder(placeOrderInfo);
			SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);

			//第二单
			vol_total = vol_total - maxvol_everOrder;
			// The maxvol_everOrder > 0 test stops the loop when the product reports a zero
			// maximum.
			while(maxvol_everOrder > 0 && vol_total > maxvol_everOrder) {
				// Each middle piece and the last piece are built by cloneExceptVolume with their
				// own volume; the first piece is placeOrderInfo itself.
				TradeSerPlaceOrderInfo midOrder = placeOrderInfo.cloneExceptVolume(maxvol_everOrder);
				orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
				midOrder.setOrderID(++orderID);//修改委托编号
				MainActivity.socketService.placeOrder(midOrder);
				SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);
				vol_total = vol_total - maxvol_everOrder;
			}
			TradeSerPlaceOrderInfo newOrder = placeOrderInfo.cloneExceptVolume(vol_total);
			orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
			newOrder.setOrderID(++orderID);//修改委托编号
			MainActivity.socketService.placeOrder(newOrder);
			SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);
		}else{
			//不需要拆单
			int orderID = (int)SPConfigUtils.get(getActivity(),"orderID",0,"account"+KNConstants.cur_userAccount);
			placeOrderInfo.setOrderID(++orderID);//修改委托编号
			MainActivity.socketService.placeOrder(placeOrderInfo);
			SPConfigUtils.put(getContext(),"orderID",orderID,"account"+KNConstants.cur_userAccount);
		}
	}

	/**
	 * 快速平仓，重设委托编号
	 * @param positionPushInfo
	 */
	public void fasterClose(TradeSerPositionPushInfo positionPushInfo){
		// Closes every closable lot of one position row. The side is opposite the row, and the
		// price type comes from the per-account "fasterPlaOrDefaultPrice" setting, defaulting to
		// the opponent price. One order per hedge flag found in mapPositions goes through
		// separateOrder. At SpecialExchanges exchanges today's and yesterday's lots go as separate
		// orders with different offset flags.
		int close_totalVolume = positionPushInfo.getTodayClosePosition() + positionPushInfo.getYesterdayClosePosition();//可平量
		// A row with nothing closable shows a prompt and sends nothing.
		if(close_totalVolume == 0){
			toastDialog.setContent("可平量为0，不可平仓");
			toastDialog.show();
			return;
		}
		TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
		if (positionPushInfo.getSide() == 51)
			placeOrderInfo.setSide(KNConstants.DIRECTION_BID);//平单方向与原仓单相反
		else
			placeOrderInfo.setSide(KNConstants.DIRECTION_ASK);
		//价格类型
		String fastPrice = (String) SPConfigUtils.get(getContext(),"fasterPlaOrDefaultPrice","对手价","account"+KNConstants.cur_userAccount);
		switch (fastPrice){
			case "对手价":
				if(placeOrderInfo.getSide() == KNConstants.DIRECTION_BID){
					placeOrderInfo.setPriceType((byte) 56);//买的时候设定为卖一
				}else{
					placeOrderInfo.setPriceType((byte) 67);//卖的时候设定为买一
				}
				break;
			// The queue price uses the same book side as the order, the reverse of the
			// opponent-price mapping above: buying to close a 51 row uses 67, selling uses 56.
			case "排队价":
				if(positionPushInfo.getSide() == 51){
					placeOrderInfo.setPriceType((byte) 67);//买的时候设定为买一
				}else{
					placeOrderInfo.setPriceType((byte) 56);//卖的时候设定为卖一
				}
				break;
			case "超价":
				//超价
				if(rtnMarketData==null || !positionPushInfo.getS_contractID().equals(rtnMarketData.getS_contractID())){
					toastDialog.setContent("当前没有行情，请稍后下单");
					toastDialog.show();
					return;
				}
				placeOrderInfo.setPriceType((byte) 50);
				if(placeOrderInfo.getSide() == KNConstants.DIRECTION_BID){
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}else{
					placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()) 							//最新价
							,Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()) 	//点数*最小变动
							,parentListener.getSavePointLaterCount()));//小数位数
				}
				break;
			case "快速价":
				placeOrderInfo.setPriceType((byte) 1);
				break;
			case "最新价":
				//最新价
				placeOrderInfo.setPriceType((byte) 52);
				break;
			// Any other setting value uses the panel's price text as a limit price.
			default://用作手动输入的作用

				placeOrderInfo.setPriceType((byte) 50);
				//委托价
				placeOrderInfo.setLimtPrice(Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()));
				break;
		}
		placeOrderInfo.setValidFlag((byte) 0);
		//合约ID
		placeOrderInfo.setContractID(positionPushInfo.getContractID());
		placeOrderInfo.setContractName(positionPushInfo.getContract().getContractName());
		if (KNConstants.SpecialExchanges.contains(positionPushInfo.getContract().getExchangeID())){
			//特殊交易所，分平今与平昨
			StringBuilder sb = new StringBuilder();
			// mapPositions keys have the form "<contract>-<side>-<hedge part>". The three lookups
			// use 49, 51 and 50 as hedge parts, labelled by the line comments.
			sb = sb.append(positionPushInfo.getS_contractID())
					.append("-").append(positionPushInfo.getSide());
			//===投机仓
			TradeSerPositionPushInfo posiExplore = KNConstants.mapPositions.get(sb.toString()+ "-49");
			//===套保仓
			TradeSerPositionPushInfo posiHedge = KNConstants.mapPositions.get(sb.toString()+ "-51");
			//===套利仓
			TradeSerPositionPushInfo posiPreserV = KNConstants.mapPositions.get(sb.toString()+ "-50");
			//======处理平今仓
			if (positionPushInfo.getTodayClosePosition() > 0){
				// Today's lots first, then yesterday's. Each pass reuses placeOrderInfo and
				// changes only offset flag, volume and hedge flag before separateOrder gives it a
				// fresh orderID.
				placeOrderInfo.setCombOffsetFlag((byte) 51);
				if (posiExplore!= null  && posiExplore.getTodayClosePosition()!= 0) {
					placeOrderInfo.setVolume(posiExplore.getTodayClosePosition());
					placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
					separateOrder(placeOrderInfo);//下平今投机仓
				}
				if (posiHedge!= null && posiHedge.getTodayClosePosition()!= 0){
					placeOrderInfo.setVolume(posiHedge.getTodayClosePosition());
					placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平今套保仓
				}
				if (posiPreserV!= null && posiPreserV.getTodayClosePosition()!= 0){
					placeOrderInfo.setVolume(posiPreserV.getTodayClosePosition());
					placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平今套利仓
				}
			}
			//======处理平昨仓
			if (positionPushInfo.getYesterdayClosePosition() > 0){
				placeOrderInfo.setCombOffsetFlag((byte) 52);
				if(posiExplore!=null
						&&posiExplore.getYesterdayClosePosition()!=0){
					placeOrderInfo.setVolume(posiExplore.getYesterdayClosePosition());
					placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平昨投机仓
				}
				if(posiHedge!=null
						&&posiHedge.getYesterdayClosePosition()!=0){
					placeOrderInfo.setVolume(posiHedge.getYesterdayClosePosition());
					placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平昨套保仓
				}
				if(posiPreserV!=null
						&&posiPreserV.getYesterdayClosePosition()!=0){
					placeOrderInfo.setVolume(posiPreserV.getYesterdayClosePosition());
					placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
					int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
					placeOrderInfo.setOrderID(++orderID);//修改委托编号
					separateOrder(placeOrderInfo);//下平昨套利仓
				}
			}
		}else{
			//默认交易所，今昨一起平
			placeOrderInfo.setCombOffsetFlag((byte) 49);//设为平仓
			// Other exchanges use one offset flag and sum today's and yesterday's lots per hedge
			// flag. Example: TouJi today 1 and yesterday 2 give one order of 3, split further only
			// if 3 exceeds the maximum.
			StringBuilder sb = new StringBuilder();
			sb = sb.append(positionPushInfo.getS_contractID())
					.append("-").append(positionPushInfo.getSide());
			//===投机仓
			TradeSerPositionPushInfo posiExplore = KNConstants.mapPositions.get(sb.toString()+ "-49");
			//===套保仓
			TradeSerPositionPushInfo posiHedge = KNConstants.mapPositions.get(sb.toString()+ "-51");
			//===套利仓
			TradeSerPositionPushInfo posiPreserV = KNConstants.mapPositions.get(sb.toString()+ "-50");
			if(posiExplore!=null
					&&posiExplore.getTodayClosePosition()+posiExplore.getYesterdayClosePosition()!=0){
				placeOrderInfo.setVolume(posiExplore.getTodayClosePosition() + posiExplore.getYesterdayClosePosition());
				placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
				int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
				placeOrderInfo.setOrderID(++orderID);//修改委托编号
				separateOrder(placeOrderInfo);//下平投机仓
			}
			if(posiHedge!=null
					&&posiHedge.getTodayClosePosition()+posiHedge.getYesterdayClosePosition()!=0){
				placeOrderInfo.setVolume(posiHedge.getTodayClosePosition() + posiHedge.getYesterdayClosePosition());
				placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
				int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
				placeOrderInfo.setOrderID(++orderID);//修改委托编号
				separateOrder(placeOrderInfo);//下平套保仓
			}
			if(posiPreserV!=null
					&&posiPreserV.getTodayClosePosition()+posiPreserV.getYesterdayClosePosition()!=0){
				placeOrderInfo.setVolume(posiPreserV.getTodayClosePosition() + posiPreserV.getYesterdayClosePosition());
				placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
				int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
				placeOrderInfo.setOrderID(++orderID);//修改委托编号
				separateOrder(placeOrderInfo);//下平套利仓
			}
		}
		//重置状态位
		holdPositionAdapter.setClick_position(-1);
		holdPositionAdapter.notifyDataSetChanged();
	}

    /**
     * 快速锁仓
     *
     * @param positionPushInfo 单条的总持仓信息
     */
    public void fasterLock(TradeSerPositionPushInfo positionPushInfo) {
        //判断该合约总持仓是否为0，若等于0则弹出对话框提示不能锁仓
        int holdVo = positionPushInfo.getTodayPosition() + positionPushInfo.getYesterdayPosition();
        // The lock size is the total position, today + yesterday, not the closable lots. It is
        // opened on the opposite side as TouJi with offset 48 in a single order, without
        // separateOrder. A row with zero total only shows a prompt.
        if (holdVo == 0) {
            toastDialog.setContent("该合约总仓为0，不可锁仓");
            toastDialog.show();
        } else {
            //合约总持仓不为0，则下持仓手数数量的单
            //初始化一个下单信息
            TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
            //锁仓方向为当前持仓方向的反向
            if (positionPushInfo.getSide() == 51) {
                placeOrderInfo.setSide(KNConstants.DIRECTION_BID);
            } else {
                placeOrderInfo.setSide(KNConstants.DIRECTION_ASK);
            }
            String priceSetString = (String) SPConfigUtils.get(getContext(), "fasterPlaOrDefaultPrice", "对手价",
                    "account" + KNConstants.cur_userAccount);
            switch (priceSetString) {
                case "对手价":
                    if (placeOrderInfo.getSide() == KNConstants.DIRECTION_BID) {
                        placeOrderInfo.setPriceType((byte) 56);//卖一价
                    } else {
                        placeOrderInfo.setPriceType((byte) 67);//买一价
                    }
                    break;
                case "排队价":
                    if (positionPushInfo.getSide() == 51) {
                        placeOrderInfo.setPriceType((byte) 67);//买一价
                    } else {
                        placeOrderInfo.setPriceType((byte) 56);//卖一价
                    }
                    break;
                case "超价":
                    if (rtnMarketData == null || !positionPushInfo.getS_contractID().equals(rtnMarketData.getS_contractID())) {
                        toastDialog.setContent("当前没有行情，请稍后下单");
                        toastDialog.show();
                        return;
                    }
                    placeOrderInfo.setPriceType((byte) 50);
                    //设置超价的最小变动档
                    if (placeOrderInfo.getSide() == KNConstants.DIRECTION_BID) {
                        // Example: newest 3500, over-price points 2, tick 1 gives a limit of 3502
                        // for side 48 and 3498 otherwise. product and parentListener must be set
                        // before this branch runs.
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()),
                                Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                                parentListener.getSavePointLaterCount()));
                    } else {
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()),
                                Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                                parentListener.getSavePointLaterCount()));
                    }
                    break;
                case "最新价":
                    placeOrderInfo.setPriceType((byte) 52);
                    break;
                case "快速价":
                    placeOrderInfo.setPriceType((byte) 1);
                    break;
                default:
                    //其他价格按界面上的价格限价下单
                    placeOrderInfo.setPriceType((byte) 50);
                    placeOrderInfo.setLimtPrice(Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()));
                    break;
            }
            //设置开仓平仓方向为开仓
            placeOrderInfo.setCombOffsetFlag((byte) 48);
            placeOrderInfo.setValidFlag((byte) 0);
            //设置合约编码
            placeOrderInfo.setContractID(positionPushInfo.getContractID());
            placeOrderInfo.setContractName(positionPushInfo.getContract().getContractName());
            //设置本地订单编号
            //OrderID+1
            int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                    "account" + KNConstants.cur_userAccount);
            // Next orderID: the stored value plus one, saved back only after the order is sent.
            orderID += 1;
            placeOrderInfo.setOrderID(orderID);
            //设置投机套保标志
            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
            //下单手数
            placeOrderInfo.setVolume(holdVo);
            //下单
            MainActivity.socketService.placeOrder(placeOrderInfo);
            //保存当前订单编号
            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
            //刷新持仓列表
            holdPositionAdapter.setClick_position(-1);
            holdPositionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 快速锁仓的有效平量的单独批量下单实现，直接使用数据进行下单即可，其他因素已经在之前的计算中被排除，不用再执行
     *
     * @param side       该条持仓的持仓方向
     * @param contractID 该合约的合约码
     * @param holdVo     该合约该持仓方向的有效平量
     */
    public void fasterLockForValidCloseVo(byte side, byte[] contractID, int holdVo) {
        // Same order as fasterLock, but built from a raw side, contract ID bytes and volume, so
        // fasterBackHand can call it after fasterClose has used the row. No contract name is set
        // here.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        //锁仓方向为当前持仓方向的反向
        if (side == 51) {
            placeOrderInfo.setSide(KNConstants.DIRECTION_BID);
        } else {
            placeOrderInfo.setSide(KNConstants.DIRECTION_ASK);
        }
        String priceSetString = (String) SPConfigUtils.get(getContext(), "fasterPlaOrDefaultPrice", "对手价",
                "account" + KNConstants.cur_userAccount);
        switch (priceSetString) {
            case "对手价":
                if (placeOrderInfo.getSide() == KNConstants.DIRECTION_BID) {
                    placeOrderInfo.setPriceType((byte) 56);//卖一价
                } else {
                    placeOrderInfo.setPriceType((byte) 67);//买一价
                }
                break;
            case "排队价":
                if (side == 51) {
                    placeOrderInfo.setPriceType((byte) 67);//买一价
                } else {
                    placeOrderInfo.setPriceType((byte) 56);//卖一价
                }
                break;
            case "超价":
                // The contract ID bytes are turned into a string by StringTool.getGBK_Str to
                // compare them with the quote's contract.
                if (rtnMarketData == null || !StringTool.getGBK_Str(contractID).equals(rtnMarketData.getS_contractID())) {
                    toastDialog.setContent("当前没有行情，请稍后下单");
                    toastDialog.show();
                    return;
                }
                placeOrderInfo.setPriceType((byte) 50);
                //设置超价的最小变动档
                if (placeOrderInfo.getSide() == KNConstants.DIRECTION_BID) {
                    placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice()),
                            Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                            parentListener.getSavePointLaterCount()));
                } else {
                    placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice()),
                            Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()),
                            parentListener.getSavePointLaterCount()));
                }
                break;
            case "最新价":
                placeOrderInfo.setPriceType((byte) 52);
                break;
            case "快速价":
                placeOrderInfo.setPriceType((byte) 1);
                break;
            default:
                //其他价格按界面上的价格限价下单
                placeOrderInfo.setPriceType((byte) 50);
                placeOrderInfo.setLimtPrice(Double.parseDouble(orderFragmentViews.tv_priceType.getText().toString()));
                break;
        }
        //设置开仓平仓方向为开仓
        placeOrderInfo.setCombOffsetFlag((byte) 48);
        placeOrderInfo.setValidFlag((byte) 0);
        //设置合约编码
        placeOrderInfo.setContractID(contractID);
        //设置本地订单编号
        //OrderID+1
        int orderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                "account" + KNConstants.cur_userAccount);
        orderID += 1;
        placeOrderInfo.setOrderID(orderID);
        //设置投机套保标志
        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
        //下单手数
        placeOrderInfo.setVolume(holdVo);
        //下单
        MainActivity.socketService.placeOrder(placeOrderInfo);
        //保存当前订单编号
        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
        //刷新持仓列表
        holdPositionAdapter.setClick_position(-1);
        holdPositionAdapter.notifyDataSetChanged();
    }

    /**
     * 快速反手，先快速平仓，再按可平量反向开仓
     *
     * @param positionPushInfo 单条的总持仓信息
     */
    public void fasterBackHand(TradeSerPositionPushInfo positionPushInfo) {
        //判断该合约可平量是否为0，若等于0则弹出对话框提示不能反手
        int holdVo = positionPushInfo.getTodayClosePosition() + positionPushInfo.getYesterdayClosePosition();
        // Reverse: close all closable lots, then open the same amount on the same order side. Side
        // and contract ID are saved first, and both orders are sent one after the other. Example:
        // a row of side 50 with 3 closable lots gives a close of 3 with DIRECTION_ASK, then an
        // open of 3 with DIRECTION_ASK.
        if (holdVo == 0) {
            toastDialog.setContent("可平量为0，不可反手");
            toastDialog.show();
        } else {
            //先保存合约编码和当前持仓方向
            byte[] contractID = positionPushInfo.getContractID();
            byte side = positionPushInfo.getSide();
            //可平量不为0，则进行快速平仓操作
            fasterClose(positionPushInfo);
            //再进行一个快速锁仓操作的下单
            fasterLockForValidCloseVo(side, contractID, holdVo);

            //刷新持仓列表
            holdPositionAdapter.setClick_position(-1);
            holdPositionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 开仓下单
     *
     * @param volume 手数
     * @param side   买多还是卖空
     */
    private void openPosition(int volume, byte side) {
        // The next orderID is computed before the price is checked but stored only when the order
        // is sent, so a rejected price does not use up an ID. Opens are TouJi.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        //设置本地订单编号
        //OrderID+1
        int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                "account" + KNConstants.cur_userAccount);
        lastOrderID += 1;
        placeOrderInfo.setOrderID(lastOrderID);
        placeOrderInfo.setVolume(volume);
        placeOrderInfo.setContractID(contract.getContractID().getBytes());
        //固定投机仓
        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
        placeOrderInfo.setContractName(contract.getContractName());
        //设置下单价格
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());
        if (flag) {
            //标志设置为开仓
            placeOrderInfo.setCombOffsetFlag((byte) 48);
            //保存当前订单编号
            SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
            //开仓，平仓的话调用专门的平仓下单，这里仅调用开仓下单
            MainActivity.socketService.placeOrder(placeOrderInfo);
        }
    }

    /**
     * 下单平仓，分配单，直接按照投机，淘保，淘利的顺序进行相对应的平仓
     *
     * @param side   下单方向
     * @param volume 平仓手数
     */
    private void closePosition(byte side, int volume) {
        // Closes volume lots across hedge flags in the order TouJi, TaoBao, TaoLi, using each
        // fully before the next. The position side looked up is opposite the order side: a buy
        // closes 51, a sell closes 50. Example: asking 7 with TouJi 3, TaoBao 2 and TaoLi 5 sends
        // 3, 2 and 2.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        //设置下单方向
        placeOrderInfo.setSide(side);

        //设置平仓的时候的价格的处理
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());

        //下单平仓先设置合约编码，合约名字，开平标志
        if (flag) {
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            //标记为平仓
            placeOrderInfo.setCombOffsetFlag((byte) 49);
            //平仓对应的持仓方向
            byte positionSide;
            if (side == KNConstants.DIRECTION_BID) {
                positionSide = 51;
            } else {
                positionSide = 50;
            }
            //投机的HashMap的Key
            String keyTouji = contract.getContractID() + "-" + positionSide + "-" + TradeSerPositionPushInfo.TouJi;
            //淘保的HashMap的Key
            final String keyTaoBao = contract.getContractID() + "-" + positionSide + "-" + TradeSerPositionPushInfo.TaoBao;
            //淘利的HashMap的Key
            final String keyTaoLi = contract.getContractID() + "-" + positionSide + "-" + TradeSerPositionPushInfo.TaoLi;
            //获取投机的可平手数
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
            int toujiCloseVolume = 0;

            if (touJiData != null) {
                toujiCloseVolume = touJiData.getTodayClosePosition() + touJiData.getYesterdayClosePosition();
            }
            //如果可平量大于本次平仓量，则可直接下投机的平仓单
            if (volume <= toujiCloseVolume) {
                placeOrderInfo.setVolume(volume);
                //设置为投机仓
                placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                        "account" + KNConstants.cur_userAccount);
                lastOrderID += 1;
                placeOrderInfo.setOrderID(lastOrderID);
                //保存当前订单编号
                SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                //调用平仓下单
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {
                //大于投机可平量
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                int taobaoCloseVolume = 0;

                if (taoBaoData != null) {
                    taobaoCloseVolume = taoBaoData.getTodayClosePosition() + taoBaoData.getYesterdayClosePosition();
                }
                //若可平量加淘保的可平量大于下单的平仓量，则直接依次下投机和套保的平仓单
                if (volume <= (toujiCloseVolume + taobaoCloseVolume)) {
                    // A TouJi order of zero lots is skipped, and the TaoBao order takes the
                    // remainder.
                    if (toujiCloseVolume > 0) {
                        //投机平仓
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        //本次平的投机的仓位，所以需要设置成为投机的标志
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                        int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                "account" + KNConstants.cur_userAccount);
                        lastOrderID += 1;
                        placeOrderInfo.setOrderID(lastOrderID);
                        //保存当前订单编号
                        SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                        //调用平仓下单
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    //直接套保平仓
                    placeOrderInfo.setVolume(volume - toujiCloseVolume);
                    //设置为套保标志
                    placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                    int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                            "account" + KNConstants.cur_userAccount);
                    lastOrderID += 1;
                    placeOrderInfo.setOrderID(lastOrderID);
                    //保存当前订单编号
                    SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                    //调用平仓下单
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {
                    //可平量加套保的可平量还不足以本次的下单量，则再加上淘利量去判断一下
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                    int taoliCloseVolume = 0;

                    if (taoLiData != null) {
                        taoliCloseVolume = taoLiData.getTodayClosePosition() + taoLiData.getYesterdayClosePosition();
                    }
                    //若可平量加淘保加淘利的可平量大于下单的平仓量，则直接依次下投机,套保，和淘利的平仓单
                    if (volume <= (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume)) {
                        if (toujiCloseVolume > 0) {
                            //投机平仓
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            //本次平的投机的仓位，所以需要设置成为投机的标志
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                            int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                    "account" + KNConstants.cur_userAccount);
                            lastOrderID += 1;
                            placeOrderInfo.setOrderID(lastOrderID);
                            //保存当前订单编号
                            SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            //调用平仓下单
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        if (taobaoCloseVolume > 0) {
                            //套保平仓
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            //设置为套保标志
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                            int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                    "account" + KNConstants.cur_userAccount);
                            lastOrderID += 1;
                            placeOrderInfo.setOrderID(lastOrderID);
                            //保存当前订单编号
                            SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                            //调用平仓下单
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //淘利平仓
                        placeOrderInfo.setVolume(volume - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
                        int lastOrderID = (int) SPConfigUtils.get(getActivity(), "orderID", 0,
                                "account" + KNConstants.cur_userAccount);
                        lastOrderID += 1;
                        placeOrderInfo.setOrderID(lastOrderID);
                        //保存当前订单编号
                        SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);

                        //调用平仓下单
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        //可平仓手数不足
                        toastDialog.setContent("可平量不足,实际可平量为" + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) + "手");
                        toastDialog.show();
                    }
                }
            }
        }
    }

    //平今
    private void closeTodayPosition(byte side, int closeNum) {
        // Same TouJi, TaoBao, TaoLi split as closePosition, but it counts today's closable lots
        // only and flags the offset '3'. cur_side '3' and '2' are the chars 51 and 50, so the keys
        // match the "-51" and "-50" keys elsewhere.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        //设定委托价格
        boolean flag = setPlaceOrderPrice(placeOrderInfo, orderFragmentViews.tv_priceType.getText().toString());
        //若设定委托价格成功，则开始设定报单属性
        if(flag){
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            placeOrderInfo.setCombOffsetFlag((byte)'3');//平今
            byte cur_side;//主要是改KEY值
            if(side == KNConstants.DIRECTION_BID){
                cur_side = '3';
            } else {
                cur_side = '2';
            }
            //先获取投机持仓
            String touJiKey = contract.getContractID() + "-" + cur_side + "-" + TradeSerPositionPushInfo.TouJi;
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
                placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
                int orderID = (Integer) SPConfigUtils.get(getActivity(),"orderID", 0, "account"+ KNConstants.cur_userAccount);
                orderID += 1;
                placeOrderInfo.setOrderID(orderID);
                SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {//投机可平量不够
                //获取套保持仓
                String taoBaoKey = contract.getContractID() + "-" + cur_side + "-" + TradeSerPositionPushInfo.TaoBao;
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
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
                        int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                        orderID += 1;
                        placeOrderInfo.setOrderID(orderID);
                        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    //再以套保平今平剩余的量
                    placeOrderInfo.setVolume(closeNum - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);//套保
                    int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                    orderID += 1;
                    placeOrderInfo.setOrderID(orderID);
                    SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {//投机持仓+套保持仓可平量依然不够
                    //获取套利持仓
                    String taoLiKey = contract.getContractID() + "-" + cur_side + "-" + TradeSerPositionPushInfo.TaoLi;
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
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //以套保平今平该平的量
                        if(taobaoCloseVolume > 0){
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);//套保
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //再以套利平今平剩余的量
                        placeOrderInfo.setVolume(closeNum - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);//套利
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
        // Yesterday-only twin of closeTodayPosition, with offset '4'. Example: asking 4 with TouJi
        // yesterday 1 and TaoBao yesterday 5 sends 1 and 3; with TaoLi as well, the last order
        // takes what is left after TouJi and TaoBao.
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
            if(side == KNConstants.DIRECTION_BID){
                cur_side = '3';
            } else {
                cur_side = '2';
            }
            //先获取投机持仓
            String touJiKey = contract.getContractID() + "-" + cur_side + "-" + TradeSerPositionPushInfo.TouJi;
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
                placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
                int orderID = (Integer) SPConfigUtils.get(getActivity(),"orderID", 0, "account"+ KNConstants.cur_userAccount);
                orderID += 1;
                placeOrderInfo.setOrderID(orderID);
                SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {//投机可平量不够
                //获取套保持仓
                String taoBaoKey = contract.getContractID() + "-" + cur_side + "-" + TradeSerPositionPushInfo.TaoBao;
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
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
                        int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                        orderID += 1;
                        placeOrderInfo.setOrderID(orderID);
                        SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    //再以套保平昨平剩余的量
                    placeOrderInfo.setVolume(closeNum - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);//套保
                    int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                    orderID += 1;
                    placeOrderInfo.setOrderID(orderID);
                    SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {//投机持仓+套保持仓可平量依然不够
                    //获取套利持仓
                    String taoLiKey = contract.getContractID() + "-" + cur_side + "-" + TradeSerPositionPushInfo.TaoLi;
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
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //以套保平昨平该平的量
                        if(taobaoCloseVolume > 0){
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);//套保
                            int orderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
                            orderID += 1;
                            placeOrderInfo.setOrderID(orderID);
                            SPConfigUtils.put(getContext(), "orderID", orderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        //再以套利平昨平剩余的量
                        placeOrderInfo.setVolume(closeNum - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);//套利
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

    /**
     * Same entry pattern as the fast commands, for a guaDans index. With ConfirmDialog off the
     * pending order is cancelled at once by its order ID and session ID.
     */
    public void cancelOrderCommand(int position){
        if(deleteOrderDialog.getDialog().isShowing()){
            deleteOrderDialog.dismiss();
        }
        if(position >= 0 && KNConstants.guaDans.size() > position) {
            if(KNConstants.ConfirmDialog){
                deleteOrderDialog.show(position);
            } else {
                TradeSerDelegationPushInfo guadanInfo = KNConstants.guaDans.get(position);
                cancelOrder(guadanInfo.getPlaceOrderInfo().getOrderID(),guadanInfo.getSessionID());
            }
        }
    }

    /**
     * Sends the cancel for one pending order through the socket service; the result comes back as
     * trade-server pushes.
     */
    public void cancelOrder(int orderID, int sessionID){
        MainActivity.socketService.cancelOrder(orderID, sessionID);
    }

    /**
     * Scrolls the delegation header back, measures the status column width again and redraws the
     * delegation and pending lists.
     */
    public void delegationUpdate() {
        if(isInit) {
            //委托模块
            if (delegationAdapter != null) {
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

    /**
     * Same refresh as delegationUpdate, but gated on both adapters existing rather than on isInit;
     * the adapters are built in init().
     */
    public void historyDelegationPush() {
        if(delegationAdapter != null && guaDanAdapter != null){
            //委托模块
          delegationHScroll.fullScroll(View.FOCUS_UP);
          delegationAdapter.updateMaxWidthOfStatusDescribe();
          delegationAdapter.notifyDataSetChanged();
            //挂单模块
          guaDanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same figures as init(): dynamic rights from the balance formula, available funds, and risk
     * as margin over dynamic rights. tv_risk reads tv_DynamicRights back, so it must be set after
     * it. Example: margin 2000 over dynamic rights 8000 gives 25 with a percent sign.
     */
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

    /**
     * Redraws the deal list from the shared trade-detail list.
     */
    @Override
    public void tradeDetailPush() {
        if(isInit) {
            if (tradeDetailAdapter != null) {//交易明细
                tradeDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * History push redraws the same deal list.
     */
    @Override
    public void historyTradeDetailPush() {
        if(isInit) {
            tradeDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the analytics page named "OrderFragment"; onResume starts it under the same name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderFragment");
    }

    /**
     * Swaps the order panel between layouts after init(). Each layout is inflated at most once and
     * reused; topLayout is cleared, a new OrderFragmentViews binds the layout, cur_layout is
     * updated and the defaults are redrawn. Popups built earlier reach the panel through the
     * orderFragmentViews field, so they follow the new binding.
     */
    public void changeFragmentUI(int layoutType) {
        if(isInit) {
            if (cur_layout != layoutType) {
                orderFragmentViews = null;
                if (layoutType == 1) {//三档
                    if (threeKeysLayout == null) {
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
        // Redraws all four lists after a trade-server disconnect.
        if (isInit) {
            delegationAdapter.notifyDataSetChanged();        //委托表格
            guaDanAdapter.notifyDataSetChanged();            //挂单表格
            tradeDetailAdapter.notifyDataSetChanged();       //交易明细
            holdPositionAdapter.notifyDataSetChanged();      //持仓表格
        }
    }

    /**
     * Drops back to the default panel for the current layout.
     */
    public void cancelSelected() {
        if(isInit) {
            if (cur_layout == 1) {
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
        // Five-key: the lots are reset only in open mode, because the close modes show closable
        // lots; the three-key layout resets them in every case. The price text takes the product
        // default in both layouts.
        if(isInit) {
            if (cur_layout == 0) {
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
        // Answer to qryContractValidOpenVo; it is dropped if the quantity keypad was never opened.
        if(holdVoInpPop != null){
            holdVoInpPop.setContractValidOpen(validOpen4bid, validOpen4ask);
        }
    }

    //退出登录
    public void logout(){
        // Resets the delegation status column width and redraws all four lists from the shared
        // collections.
        if(isInit) {
            delegationAdapter.initMaxStateDescribeWidth();
            delegationAdapter.notifyDataSetChanged();
            guaDanAdapter.notifyDataSetChanged();
            holdPositionAdapter.notifyDataSetChanged();
            tradeDetailAdapter.notifyDataSetChanged();
        }
    }

    //加载皮肤
    public void onChangeSkin(){
        // Recolors only the unselected five-key buttons with the theme text color; selected ones
        // stay white, and the three-key layout is left as it is.
        if(isInit){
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
