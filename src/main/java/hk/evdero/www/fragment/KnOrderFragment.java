package hk.evdero.www.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import hk.evdero.www.R;
import hk.evdero.www.adapter.DelegationAdapter;
import hk.evdero.www.adapter.GuaDanAdapter;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.adapter.TradeDetailAdapter;
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.ContractsListPop;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.SkinListView;
import hk.evdero.www.view.VerMoveInterceptLinear;
import hk.evdero.www.view.VerMoveNoGlideViewpager;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Order-entry screen: shows account fund fields, a tabbed pager of order lists, and a five-key or
 * three-key order panel filled from the current contract, its market data and the shared position
 * map.
 */
public class KnOrderFragment extends Fragment implements View.OnClickListener
		,OrderHoldVoInpPop.OrderHoldVoInpPopListener
		,OrderPriceTypeInpPop.OrderPriceTypeListener
		,AddContractBottomPop.ContractTagSelectedListener
		,AccountFundListener
        ,TradeSerTradeDetailPushListener{

    private View fragmentView;
    private TextView tv_validFund ;
    private TextView tv_DynamicRights ;
    private TextView tv_risk ;
    private TabLayout tablayout;
    private VerMoveNoGlideViewpager viewpager ;
    private ViewPagerAdapter viewPagerAdapter ;
    private ArrayList<View> views ;
    private VerMoveInterceptLinear verMoveInterceptLinear ;
    private VerMoveViewListener verMoveViewListener ;
	
    private DecimalFormat decimalFormat ;
    private DecimalFormat decimalFormat2;
    private OrderFragmentViews orderFragmentViews ;
	private SkinListView lv_Delegation ,lv_Deal,lv_holdPo,lv_GuaDan;
	private DelegationAdapter delegationAdapter ;
	private TradeDetailAdapter tradeDetailAdapter ;
	private HoldPositionAdapter holdPositionAdapter ;
	private GuaDanAdapter guaDanAdapter ;
	private LinearLayout headview_delegation,headview_deal,headview_holdpo,headview_guadan ,fiveKeysLayout,threeKeysLayout;
    private RelativeLayout topLayout ;

    private Product product ;
    private Contract contract ;
    private MarketSerDataPushInfo rtnMarketData ;
    private TradeActivityAndFragmentsListener parentListener ;
    private WhiteBGBlueTextDialog toastDialog ;
    private OrderHoldVoInpPop holdVoInpPop ;
    private OrderPriceTypeInpPop priceTypeInpPop ;
    private ContractsListPop contractsListPop ;
    private ChartHScrollView delegationHScroll ;

    private WhiteBGBlueTextDialog placeOrderDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback  placeOrderDialogCallback ;
    private WhiteBGBlueTextDialog deleteOrderDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback deleteOrderCallback ;

    private WhiteBGBlueTextDialog threeCloseDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback threeCloseDialogCallback ;

    private WhiteBGBlueTextDialog threeAskOpenDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback threeAskOpenDialogCallback ;
    private WhiteBGBlueTextDialog threeBidOpenDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback threeBidOpenDialogCallback ;

    private WhiteBGBlueTextDialog fasterCloseDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback fasterCloseDialogCallback ;
    private WhiteBGBlueTextDialog fasterBackDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback fasterBackDialogCallback ;
    private WhiteBGBlueTextDialog fasterLockDialog ;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback fasterLockDialogCallback ;

    private boolean isInit = false;
    public static final int  FIVE_LAYOUT = 0 ;
    public static final int THREE_LAYOUT = 1  ;
    /**
     * Static, so the selected layout is shared by all instances. -1 means neither FIVE_LAYOUT nor
     * THREE_LAYOUT has been chosen yet.
     */
    public static int  cur_layout = -1  ;
    private String curTag ;

    /**
     * verMoveViewListener must be assigned before this runs, otherwise both views receive null.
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
     * Arguments go through setArguments so the framework can restore them when it recreates the
     * fragment.
     */
    public static KnOrderFragment newInstance(Bundle arguments) {
        KnOrderFragment orderFragment = new KnOrderFragment();
        orderFragment.setArguments(arguments);
        return orderFragment ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.toastDialog = KnToastDialog.createInstance(getActivity());
        // The inflated view is kept and returned again on later calls, so the layout is inflated
        // only once per instance. The toast dialog is still recreated on every call.
        if(fragmentView == null){
            fragmentView = inflater.inflate(R.layout.fragment_kn_order,container,false) ;
        }
        return  fragmentView ;
    }

    /**
     * Fills the three-key panel with contract name, prices, volumes, price type and close-board
     * text derived from the current position.
     */
    private void setThreeKeysDefaultUI(){
        // Does nothing until isInit is true, because the views and contract are not bound before
        // then.
        if (isInit){
            orderFragmentViews.tv_contractID.setText(contract.getContractName());

            if (rtnMarketData != null) {
                // Double.MAX_VALUE or above marks a price as absent, so "--" is shown instead of a
                // formatted number.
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
                orderFragmentViews.tv_newestVo.setText("--");
                orderFragmentViews.tv_sellPrice.setText("--");
                orderFragmentViews.tv_sellVo.setText("--");
                orderFragmentViews.tv_bidPrice.setText("--");
                orderFragmentViews.tv_bidVo.setText("--");
            }

            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());

            // Board prices are filled only when the newest price is at most 1E08. That also
            // excludes the Double.MAX_VALUE marker, so the board shows "--".
            if (rtnMarketData != null && rtnMarketData.getNewestPrice() <= 1E08) {
                setBoardOpenAskText(product.getSetting_priceType());
            } else {
                orderFragmentViews.boardTv_bidOpen.setText("--");
                orderFragmentViews.boardTv_askOpen.setText("--");
            }

            // The branch depends on the size of the whole shared position map, not a per-contract
            // count. Two or more entries are treated as a locked position.
            if (KNConstants.contractID_map_Positions.isEmpty()) {

                orderFragmentViews.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
                // With no positions, the product's default volume is shown.
                orderFragmentViews.boardTv_closePrice.setText("无仓位");

            } else if (KNConstants.contractID_map_Positions.size() == 1) {


                TradeSerPositionPushInfo p;
                byte side;
                // Positions are keyed by contract ID plus a "-50" or "-51" suffix. A "-50" entry
                // gives side '1' and a "-51" entry gives side '0', and that side is what
                // setBoardCloseText receives. With exactly one entry in the map, this code expects
                // it to be one of these two keys for the current contract, since p is read without
                // a further check.
                p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-50");
                if (p == null) {
                    p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                    side = '0';
                } else {
                    side = '1';
                }
                orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getTodayClosePosition() + p.getYesterdayClosePosition()));

                if (rtnMarketData != null && rtnMarketData.getNewestPrice() <= 1E08) {
                    setBoardCloseText(product.getSetting_priceType(), side);
                } else {
                    orderFragmentViews.boardTv_closePrice.setText("--");
                }


            } else {

                orderFragmentViews.boardTv_closePrice.setText("锁仓");
                // In the locked case the volume comes from the "-51" entry. If that entry is
                // absent, the text falls back to "1".
                TradeSerPositionPushInfo p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                if (p != null)
                    orderFragmentViews.tv_holdVo.setText(Integer.toString(p.getTodayClosePosition() + p.getYesterdayClosePosition()));
                else
                    orderFragmentViews.tv_holdVo.setText("1");

            }
        }
    }

    /**
     * Fills the five-key panel and presets side, open/close action and volume by simulating button
     * clicks based on the held positions.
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
                orderFragmentViews.tv_newestVo.setText("0");
                orderFragmentViews.tv_sellPrice.setText("--");
                orderFragmentViews.tv_sellVo.setText("0");
                orderFragmentViews.tv_bidPrice.setText("--");
                orderFragmentViews.tv_bidVo.setText("0");
            }

            orderFragmentViews.tv_priceType.setText(product.getSetting_priceType());
            // Two entries mean both sides are held, so the "-51" entry drives the default: bid
            // side, close action.
            if (KNConstants.contractID_map_Positions.size() == 2) {
                TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                // On a SpecialExchanges exchange, today's and yesterday's positions are closed
                // separately. Example: today 3, yesterday 2 gives closeToPo with volume 3; today
                // 0, yesterday 2 gives closePo with 2. Elsewhere closePo is used with the sum, 5.
                if (KNConstants.SpecialExchanges.contains(contract.getExchangeID())) {
                    if (pAsk.getTodayClosePosition() != 0) {
                        orderFragmentViews.btn_bid.performClick();
                        orderFragmentViews.btn_closeToPo.performClick();

                        // The volume is written after the button clicks, so any text those click
                        // handlers put in tv_holdVo is overwritten.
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

                TradeSerPositionPushInfo p;

                // A "-51" entry selects the bid button and a "-50" entry the sell button. The side
                // is clicked before the open or close button.
                p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                if (p == null) {
                    p = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-50");
                    orderFragmentViews.btn_sell.performClick();
                } else {
                    orderFragmentViews.btn_bid.performClick();
                }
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
                // With no positions, or more than two, the layout defaults to opening on the bid
                // side with the product's default volume.
                orderFragmentViews.btn_bid.performClick();
                orderFragmentViews.btn_openPo.performClick();

                orderFragmentViews.tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            }
        }
    }

	
	
}
