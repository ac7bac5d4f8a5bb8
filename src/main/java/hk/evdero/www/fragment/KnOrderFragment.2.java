package hk.evdero.www.fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.DelegationAdapter;
import hk.evdero.www.adapter.GuaDanAdapter;
import hk.evdero.www.adapter.HoldPositionAdapter;
import hk.evdero.www.adapter.TradeDetailAdapter;
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.AccountFundListener;
import hk.evdero.www.interfaces.ListViewAndHeadViewTouchLinstener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.TradeSerTradeDetailPushListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.KnChooseAlertDialog;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.OrderFragmentViews;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.SkinListView;
import hk.evdero.www.view.VerMoveNoGlideViewpager;
import hk.evdero.www.view.WhiteBGBlueTextDialog;
import hk.evdero.www.view.WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Order tab of the trading screen. It builds nothing until it first becomes visible; then init()
 * reads the "accountFund", "curTag", "contract" and "product" arguments and builds the order keys,
 * the four record lists and the fund summary.
 */
public class KnOrderFragment extends Fragment implements View.OnClickListener,
        OrderHoldVoInpPop.OrderHoldVoInpPopListener, OrderPriceTypeInpPop.OrderPriceTypeListener,
        AddContractBottomPop.ContractTagSelectedListener, AccountFundListener,
        TradeSerTradeDetailPushListener {


    private OrderFragmentViews orderFragmentViews;
    private SkinListView lv_holdPo;
    private LinearLayout headview_holdpo;
    private Contract contract;
    private Product product;

    private HoldPositionAdapter holdPositionAdapter;
    private DelegationAdapter delegationAdapter;
    private GuaDanAdapter guaDanAdapter;
    private TradeDetailAdapter tradeDetailAdapter;

    private DecimalFormat decimalFormat;
    private DecimalFormat decimalFormat2;
    private LinearLayout fiveKeysLayout, threeKeysLayout;

    private RelativeLayout topLayout;
    private WhiteBGBlueTextDialog toastDialog;
    private TradeActivityAndFragmentsListener parentListener;
    private String curTag;

    private TextView tv_DynamicRights, tv_validFund, tv_risk;

    private VerMoveNoGlideViewpager viewpager;
    private TabLayout tablayout;
    private ArrayList<View> views;
    private LinearLayout headview_delegation, headview_deal, headview_guadan;
    private SkinListView lv_Delegation, lv_Deal, lv_GuaDan;
    private ViewPagerAdapter viewPagerAdapter;
    private ChartHScrollView delegationHScroll;
    private View fragmentView;

    private WhiteBGBlueTextDialog placeOrderDialog, fasterCloseDialog,
            fasterBackDialog, fasterLockDialog, deleteOrderDialog;

    private WhiteBgBlueTextDialogCallback placeOrderDialogCallback, fasterCloseDialogCallback,
            fasterBackDialogCallback, fasterLockDialogCallback, deleteOrderCallback;

    private WhiteBGBlueTextDialog threeBidOpenDialog, threeAskOpenDialog, threeCloseDialog; // 三档买开卖开平仓的dialog
    private WhiteBgBlueTextDialogCallback threeBidOpenDialogCallback, threeAskOpenDialogCallback, threeCloseDialogCallback;

    /**
     * Static, so every instance and any other reader share it. It stays -1 until the first init()
     * reads the saved style: 1 means the three-key layout, anything else the five-key layout.
     */
    public static int cur_layout = -1;

    private void init() {
        // Runs once per instance, guarded by isInit. "product" and "contract" are dereferenced
        // without a null check, so both arguments must be present. "accountFund" may be absent;
        // the fund summary is then left untouched.
        TradeSerAccountFundPushInfo accountFundPushInfo = getArguments().getParcelable("accountFund");
        curTag = getArguments().getString("curTag");

        contract = getArguments().getParcelable("contract");
        product = getArguments().getParcelable("product");

        if (toastDialog == null) {
            toastDialog = KnToastDialog.createInstance(KnApplication.INSTANCE.getCurActivity());
        }
        // Prices are formatted to the product's tick size, while fund figures always use two
        // decimals.
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        decimalFormat2 = DecimalFormatTool.getDecimalFormat(0.01);


        // An already inflated root view is reused rather than inflated again.
        if (fragmentView == null) {
            fragmentView = LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.fragment_kn_order, null);
        }
        bindViews(fragmentView);


        placeOrderDialogCallback = new WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                placeOrderDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                // Confirming runs the place-order button's own click handler, so the order takes
                // the same path as a direct tap.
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
                // data is an index into KNConstants.positionLists. An out-of-range value only
                // dismisses the dialog.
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
                // Only a negative index is filtered here, so data must be a valid positionLists
                // index.
                if (data >= 0) {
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
                // Same precondition as the reverse dialog: only a negative index is skipped.
                if (data >= 0) {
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
                // data indexes KNConstants.guaDans. With no valid selection the user is asked to
                // pick a pending order instead.
                if (data >= 0 && KNConstants.guaDans.size() > data) {
                    TradeSerDelegationPushInfo guadanInfo = KNConstants.guaDans.get(data);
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

        // The default of 1 means the three-key layout is used until the user saves another style.
        cur_layout = (int) SPConfigUtils.get(KnApplication.INSTANCE.getCurActivity(),
                "settingsOrderUIstyle", 1,
                "kn_configs");
        if (cur_layout == 1) {
            threeKeysLayout = (LinearLayout) LayoutInflater.from(KnApplication.INSTANCE.getCurActivity()).inflate(R.layout.three_keys_order_layout, null);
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
        // Tab order (positions, pending, orders, trades) must match the order in which pages are
        // added to views below. Tab position is used directly as the page index.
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

        viewPagerAdapter = new ViewPagerAdapter(views);

        viewpager.setAdapter(viewPagerAdapter);
        // A limit of 4 with four pages keeps every list page alive, so switching tabs does not
        // rebuild them.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setCurrentItem(0,false);


        new ListViewAndHeadViewTouchLinstener(headview_delegation,
                lv_Delegation);
        new ListViewAndHeadViewTouchLinstener(headview_deal, lv_Deal);
        new ListViewAndHeadViewTouchLinstener(headview_guadan, lv_GuaDan);
        new ListViewAndHeadViewTouchLinstener(headview_holdpo, lv_holdPo);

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

        // Indexes only positions of the current contract. The byte ID is compared with the
        // contract ID encoded by String.getBytes(). Keys are "contractID-side", e.g. ID "ab" with
        // side 51 gives "ab-51". A later position with the same key replaces the earlier one.
        for (TradeSerPositionPushInfo p :
                KNConstants.positionLists) {

            if (Arrays.equals(p.getContractID(), contract.getContractID().getBytes())) {
                KNConstants.contractID_map_Positions.put(p.getS_contractID() + "-" + (int) p.getSide(), p);
            }
        }
        holdPositionAdapter = new HoldPositionAdapter(lv_holdPo, (ChartHScrollView) headview_holdpo.findViewById(R.id.hscroll_item), this);
        lv_holdPo.setAdapter(holdPositionAdapter);
        lv_holdPo.setOnItemClickListener(holdPositionAdapter);
        lv_holdPo.setOnItemLongClickListener(holdPositionAdapter);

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

        // Set before the default key UI is applied, so a repeat visibility callback cannot start a
        // second init().
        isInit = true;
        if (cur_layout == 1) {
            setThreeKeysDefaultUI();
        } else {
            setFiveKeysDefaultUI();
        }
        // Static rights = previous balance + deposit - withdrawal. Dynamic rights add position and
        // close profit and subtract commission. Example: 10000 + 500 - 200 = 10300; 10300 + 150 +
        // 50 - 20 = 10480.00.
        if (accountFundPushInfo != null) {
            double staticRights = accountFundPushInfo.getPreBanlance() + accountFundPushInfo.getDeposit() -
                    accountFundPushInfo.getWithdraw();
            tv_DynamicRights.setText(decimalFormat2.format(staticRights + accountFundPushInfo.getPositionProfit() +
                    accountFundPushInfo.getCloseProfit() - accountFundPushInfo.getCommission()));
            tv_validFund.setText(decimalFormat2.format(accountFundPushInfo.getFundsAvailable()));
            // Risk is margin over dynamic rights, read back from the displayed two-decimal text.
            // Example: 2620 / 10480.00 * 100 = 25.00%.
            tv_risk.setText(decimalFormat2.format(accountFundPushInfo.getCurrMargin() /
                    Double.parseDouble(tv_DynamicRights.getText().toString()) * 100) + "%");
        }
    }

    private boolean isInit = false;

    /**
     * Visibility drives setup and the account-fund subscription. init() runs on the first visible
     * call even when parentListener is null. Row selections and subscriptions are only touched
     * once parentListener is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!isInit) {
                init();
            }
            if (parentListener == null) {
                return;
            }
            // Clears any selected row when the page is shown again, so a stale selection does not
            // carry over.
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
        // Fund pushes are subscribed only while this tab is visible and an account is logged in,
        // and unsubscribed when it is hidden.
        if (KNConstants.cur_userAccount != null && parentListener != null) {
            if (isVisibleToUser) {
                MainActivity.socketService.subAccountFund();
            } else {
                MainActivity.socketService.unSubAccountFund();
            }
        }
    }
    /**
     * Three-key layout: side 51 maps to 48 and every other side to 49. The mapped side and the
     * current price type set the close key text.
     */
    private void clickPositionModifyThreeKeysUI(TradeSerPositionPushInfo positionPushInfo) {
        int i;
        if (positionPushInfo.getSide() == 51)
            i = 48;
        else
            i = 49;
        setBoardCloseText(orderFragmentViews.tv_priceType.getText().toString(), (byte) i);
        setBoardOpenAskText(orderFragmentViews.tv_priceType.getText().toString());
        // The volume field is filled with all closable volume, today's plus yesterday's.
        orderFragmentViews.tv_holdVo.setText(Integer.toString(positionPushInfo.getTodayClosePosition()
                + positionPushInfo.getYesterdayClosePosition()));
    }

    /**
     * Five-key layout: same side mapping as the three-key version, applied by clicking the
     * matching direction button.
     */
    private void clickPositionModifyFiveKeysUI(TradeSerPositionPushInfo positionPushInfo) {
        byte side;
        if (positionPushInfo.getSide() == 51)
            side = 48;
        else
            side = 49;
        if (side == 48) {
            orderFragmentViews.btn_bid.performClick();
        } else {
            orderFragmentViews.btn_sell.performClick();
        }
        // Any closable volume from today selects the close-today button. Otherwise the plain close
        // button is selected.
        if (positionPushInfo.getTodayClosePosition() > 0) {
            orderFragmentViews.btn_closeToPo.performClick();
        } else {
            orderFragmentViews.btn_closePo.performClick();
        }
    }

    /**
     * A negative position is ignored. Any other value must be within KNConstants.positionLists.
     */
    public void holdPoListItemClick(int position) {
        if (position < 0)
            return;
        TradeSerPositionPushInfo positionPushInfo = KNConstants.positionLists.get(position);
        String p_Cid = positionPushInfo.getS_contractID();
        // A position of another contract makes the parent switch contracts instead of filling the
        // form. The form is only prefilled for the contract already shown.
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

}
