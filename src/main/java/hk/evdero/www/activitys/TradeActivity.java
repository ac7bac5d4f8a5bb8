/*
 * Runs the trading screen for one contract. It has five pager pages: condition orders, order book,
 * time-share chart, K-line and order board, chosen through a custom tab strip. A quick-order panel
 * appears as a bottom popup in portrait and as an inline panel in landscape. Socket-service pushes
 * registered in onCreate arrive here, are filtered by the current contract and go on to the
 * fragments and the visible panel. Every contract switch moves the quote and candle subscriptions,
 * recomputes price precision and rebuilds the formatter. Order buttons check the panel's text,
 * optionally confirm, map the price type to order fields and send one order per hedge-flag bucket
 * needed.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctj.www.skin.widget.SkinCompatSupportable;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.adapter.FragmentAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.database.OnChangeSkinListener;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.ConditionFragment;
import hk.evdero.www.fragment.HandicapFragment;
import hk.evdero.www.fragment.KNChartFragment;
import hk.evdero.www.fragment.KnOrderFragment;
import hk.evdero.www.fragment.KnShareTimeFragment;
import hk.evdero.www.interfaces.ConditionOrderStatePushListener;
import hk.evdero.www.interfaces.ContractVliadOpenVoListener;
import hk.evdero.www.interfaces.DelegationListener;
import hk.evdero.www.interfaces.HistoryMarketDataListener;
import hk.evdero.www.interfaces.MarketDataPushListener;
import hk.evdero.www.interfaces.MiniPlaceOrderListener;
import hk.evdero.www.interfaces.PositionPushListener;
import hk.evdero.www.interfaces.SerNotifyListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.interfaces.WheelViewListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.KNChartIndicatorPop;
import hk.evdero.www.view.KNChartPeriodPop;
import hk.evdero.www.view.KNTabLayout;
import hk.evdero.www.view.KnChooseAlertDialog;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.LandMiniFasterPOrderOperator;
import hk.evdero.www.view.LandOrderPriceTypeInpPop;
import hk.evdero.www.view.MiniPlaceOrderPop;
import hk.evdero.www.view.NoGlideViewPager;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.SelectImageView;
import hk.evdero.www.view.WheelViewPop;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

////////////////////////////////////////交易主页面开始/////////////////////////////////////////////

public class TradeActivity extends BaseActivity implements View.OnClickListener, MarketDataPushListener
        , VerMoveViewListener, MiniPlaceOrderListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener
        , MiniPlaceOrderPop.PriceTypeListener, SerNotifyListener, PositionPushListener
        , DelegationListener, ConditionOrderStatePushListener, ContractVliadOpenVoListener
        , TradeActivityAndFragmentsListener, HistoryMarketDataListener, WheelViewListener, SkinCompatSupportable {
    /**
     * Used as the result code, not a request code, when the screen finishes through the back arrow
     * or the back key. The result intent carries the ID of the contract shown last, so the caller
     * learns which contract the user ended on.
     */
    public static final int TRADE_ACTIVITY_FOR_RESULT = 1;
    /**
     * Values of the reqCode extra. onCreate selects the time-share tab (index 2) for 10 and the
     * order tab (index 4) for 11. Any other value, including the -1 default, leaves the tab
     * strip's own initial selection in place.
     */
    public static final int OPEN_SHARE_PAGE = 10;
    public static final int OPEN_ORDER_PAGE = 11;
    private Handler handler;
    private KNTabLayout tabLayout;
    private KNChartFragment knChartFragment;
    private HandicapFragment handicapFragment;
    private ConditionFragment conditionFragment;
    private KnShareTimeFragment knShareTimeFragment;
    private KnOrderFragment knOrderFragment;
    private FragmentAdapter fragmentAdapter;
    /**
     * Portrait quick-order popup. Its dismiss listener blanks the volume and price type and sets
     * the three board prices to --, so each reopen refills them from the product's saved settings.
     */
    private MiniPlaceOrderPop miniPlaceOrderPop;
    /**
     * Latest quote accepted for the current contract, null until the first matching push. Several
     * paths treat a highest price at or above Double.MAX_VALUE as a quote with no usable prices
     * and show -- instead.
     */
    private MarketSerDataPushInfo nowMarketData;
    /**
     * Contract picker opened by vertical drags in verticalMove; the chosen index comes back
     * through onItemSelect.
     */
    private WheelViewPop wheelViewPop;
    /**
     * Decimal places of the contract's minimum price tick. It is passed as the precision argument
     * of every PriceTypeCountTool call and handed to fragments through getSavePointLaterCount. It
     * starts at 1 and is only rewritten when the tick has a fractional part.
     */
    private int savePointLaterCount = 1;
    /**
     * Screen-opening request read from the intent, -1 when the caller passes none.
     */
    private int reqCode = -1;
    /**
     * Contract and product currently shown. The three contract-switch paths replace both and hand
     * them to every fragment.
     */
    private Contract contract;
    private Product product;
    private DrawerLayout drawer_layout;
    /**
     * landMiniFasterPlaceOrder is inflated on the first landscape-capable quick-order tap and
     * added to fasterPlaceOrderViewGroup, which later only toggles its visibility.
     */
    private LinearLayout menu_view, landMiniFasterPlaceOrder;
    private NoGlideViewPager viewpager;
    private ArrayList<Fragment> fragments;
    private ImageView img_back, img_menu;
    private SelectImageView img_selectPeriodUnit, img_fasterPlaceOrder;
    private RelativeLayout to_sysSettings, to_historySettle, to_cloudConditionOrder
            , to_cloudStopProfitLoss, to_about, to_login, fasterPlaceOrderViewGroup
            , open_knchartIndicator, to_resetPassword, rlQuestion, to_addFund;
    private TextView tv_contractName, tv_login, tv_showOrderTitle;
    private LinearLayout top_bar;
    /**
     * Logout confirmation. Its OK button clicks to_login again, and that second pass finds the
     * dialog showing and runs the logout branch.
     */
    private WhiteBGBlueTextDialog loginDialog;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback loginDialogCallback;
    private KNChartPeriodPop knChartPeriodPop;
    private KNChartIndicatorPop knChartIndicatorPop;
    /**
     * Landscape counterpart of miniPlaceOrderPop. It stays null until the quick-order button is
     * first tapped by a logged-in user, so the keypad callbacks reach it only after that tap.
     */
    private LandMiniFasterPOrderOperator landMiniFasterPOrderOperator;
    /**
     * Formatter built from the product's minimum tick. Quote-derived and computed board prices
     * pass through it, so it is rebuilt on every contract switch.
     */
    private DecimalFormat decimalFormat;
    /**
     * One message dialog reused for every validation and warning message: setContent, then show.
     */
    private WhiteBGBlueTextDialog toastDialog;
    /**
     * Request code for the settings screen, handled in onActivityResult.
     */
    public static final int SysSettings_For_Result = 20;

    /**
     * State is built in dependency order. Contract, precision and product come first, then the
     * views, since bindViews writes the contract name. The popup, formatter, fragments and pager
     * follow. Socket listeners and the quote subscription come last, so no push arrives while a
     * field it touches is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        // -1 when the caller gives no reqCode. Only 10 and 11 change the opening tab further down.
        reqCode = getIntent().getIntExtra("reqCode", -1);
        // Starts the push SDK with the application context each time this screen is created.
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        handler = new Handler();
        // The contractID extra must name an entry of KNConstants.AllContracts. The precision check
        // right below dereferences the result without a null test.
        contract = KNConstants.AllContracts.get(getIntent().getStringExtra("contractID"));
        // 报价精度，默认为小数点后一位
        if ((int) contract.getMinPriceTicker() < contract.getMinPriceTicker()) {
            // Quote precision is the number of decimals in the contract's minimum price tick. An
            // integral tick skips this block, so the count keeps its previous value, which is 1 on
            // first use. Double.toString switches to scientific notation below 10^-3, which is why
            // there are two paths. A tick of 0.25 prints as "0.25" and gives 2 decimals, and 0.005
            // prints as "0.005" and gives 3. A tick of 0.0001 prints as "1.0E-4", whose exact value
            // gives 4.
            String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
            if (!sMinPriceTicker.contains("E") && !sMinPriceTicker.contains("e")) {
                savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
            } else {
                savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
            }
        }
        // Products are keyed as exchangeID-productID. An unknown product gets a fresh Product that
        // carries the contract's product ID and a 0.01 minimum tick, so the formatter and
        // fragments below still get a non-null product.
        product = KNConstants.AllProducts.get(contract.getExchangeID() + "-" + contract.getProductID());
        if (product == null) {
            product = new Product();
            product.setProductID(contract.getProductID());
            product.setMinPriceTick(0.01);
        }
        // bindViews needs contract already set because it writes the contract name into the title
        // bar.
        bindViews();
        loginDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                loginDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                // Clicking to_login while this dialog is still showing sends onClick into its
                // logout branch.
                to_login.performClick();
            }
        };
        // Built once with the question 是否退出登录？ (log out?) and reused for every later logout
        // attempt.
        loginDialog = KnChooseAlertDialog.createInstance("是否退出登录？", "取消", "确定", loginDialogCallback, this);
        miniPlaceOrderPop = new MiniPlaceOrderPop(this);
        // The reset on dismiss makes the next open start from the product's default volume and
        // price type instead of stale keypad input. It also clears the button's selected look.
        miniPlaceOrderPop.setOnDismissListener(() -> {
            img_fasterPlaceOrder.setSelect(false);
            miniPlaceOrderPop.setTv_holdVo("");
            miniPlaceOrderPop.setTv_priceType("");
            miniPlaceOrderPop.setBoardTv_bidOpen("--");
            miniPlaceOrderPop.setBoardTv_askOpen("--");
            miniPlaceOrderPop.setBoardTv_closePrice("--");
        });
        miniPlaceOrderPop.setPriceTypeListener(this);
        miniPlaceOrderPop.setHoldVoInpPopListener(this);
        miniPlaceOrderPop.setMiniPlaceOrderListener(this);
        // Built from the product's tick after the fallback above, so price decimals follow the
        // product rather than the contract's own tick.
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        toastDialog = KnToastDialog.createInstance(this);
        fragments = new ArrayList<>();
        // Each fragment gets its own Bundle. The condition, time-share and order fragments take
        // contract and product as parcelables, while the chart takes plain IDs, the tick and the
        // trading hours.
        Bundle conditionBundle = new Bundle();
        conditionBundle.putParcelable("contract", contract);
        conditionBundle.putParcelable("product", product);
        conditionFragment = ConditionFragment.NewInstance(conditionBundle);
        Bundle shareBundle = new Bundle();
        shareBundle.putParcelable("contract", contract);
        shareBundle.putParcelable("product", product);
        knShareTimeFragment = KnShareTimeFragment.newInstance(shareBundle);
        Bundle orderBundle = new Bundle();
        // Optional account-fund snapshot from the caller. The order fragment receives it only when
        // the extra is present.
        TradeSerAccountFundPushInfo accountFundPushInfo = getIntent().getParcelableExtra("accountFund");
        orderBundle.putParcelable("contract", contract);
        orderBundle.putParcelable("product", product);
        orderBundle.putString("curTag", getIntent().getStringExtra("curTag"));
        if (accountFundPushInfo != null) {
            orderBundle.putParcelable("accountFund", accountFundPushInfo);
        }
        // The order fragment also receives the caller's curTag string, which the cloud
        // condition-order menu row passes on as well.
        knOrderFragment = KnOrderFragment.newInstance(orderBundle);
        Bundle chartBundle = new Bundle();
        chartBundle.putString("contractID", contract.getContractID());
        chartBundle.putString("productID", contract.getProductID());
        chartBundle.putString("exchangeID", contract.getExchangeID());
        chartBundle.putDouble("minPriceTick", product.getMinPriceTick());
        chartBundle.putString("openCloseTime", product.getOpenCloseTime());
        // The K-line fragment reads contract, product and exchange IDs, tick and trading hours
        // from plain extras, so later switches reach it through onChangeContract rather than
        // through this bundle.
        knChartFragment = KNChartFragment.newInstance(chartBundle);

        Bundle handicapBundle = new Bundle();
        handicapBundle.putParcelable("rtnMarketData", nowMarketData);
        handicapBundle.putParcelable("product", product);
        handicapFragment = HandicapFragment.newInstance(handicapBundle);

        // Insertion order fixes the page indexes: 0 condition orders, 1 order book, 2 time-share,
        // 3 K-line, 4 order board. The tab handler, failedToConnectTradeSer and
        // onConfigurationChanged all compare against these numbers.
        fragments.add(conditionFragment);
        fragments.add(handicapFragment);
        fragments.add(knShareTimeFragment);
        fragments.add(knChartFragment);
        fragments.add(knOrderFragment);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(fragmentAdapter);
        // With five pages, a limit of 4 keeps every page's fragment attached from any pager
        // position, so forwarded pushes and direct fragment calls reach attached fragments.
        viewpager.setOffscreenPageLimit(4);
        // Selection runs through onTabSelected, so the order page still requires a login. Without
        // an account it opens LoginActivity and reselects the tab of the pager's current page.
        switch (reqCode) {
            case OPEN_SHARE_PAGE:
                tabLayout.getTabAt(2).select();
                break;
            case OPEN_ORDER_PAGE:
                tabLayout.getTabAt(4).select();
                break;
        }
        wheelViewPop = new WheelViewPop(TradeActivity.this);
        wheelViewPop.setWheelViewCallback(TradeActivity.this);
        // Listeners added with add* join a list and are removed by instance in onDestroy. set*
        // calls fill a single slot and are cleared there by the no-argument removes.
        MainActivity.socketService.addSerNotifyListener(this);
        MainActivity.socketService.addMarketDataPushListener(this);
        // The order fragment itself receives account-fund and trade-detail pushes. This activity
        // only forwards delegation updates to it.
        MainActivity.socketService.setDelegationListener(this);
        MainActivity.socketService.addPositionPushListener(this);
        MainActivity.socketService.setHistoryMarketDataListener(this);
        MainActivity.socketService.addConditionOrderStatePushListener(this);
        MainActivity.socketService.addAccountFundListener(knOrderFragment);
        MainActivity.socketService.setTradeDetailPushListener(knOrderFragment);
        MainActivity.socketService.addContractValidOpenVoListener(this);
        // The quote subscription starts after all receivers are registered. The back arrow and
        // back key drop it again.
        MainActivity.socketService.subScribeContract(contract.getContractID());
    }

    /**
     * Looks up views and wires clicks, and shows the account-only menu rows according to login
     * state. It then builds the five custom tabs with their skin and selection listeners.
     */
    private void bindViews() {
        fasterPlaceOrderViewGroup = findViewById(R.id.fasterPlaceOrderViewGroup);
        drawer_layout = findViewById(R.id.drawer_layout);
        menu_view = findViewById(R.id.menu_view);
        viewpager = findViewById(R.id.viewpager);
        open_knchartIndicator = findViewById(R.id.open_knchartIndicator);
        rlQuestion = menu_view.findViewById(R.id.toQuestion);
        img_back = findViewById(R.id.img_back);
        img_fasterPlaceOrder = findViewById(R.id.img_fasterPlaceOrder);
        img_menu = findViewById(R.id.img_menu);
        tv_contractName = findViewById(R.id.tv_contractName);
        tv_showOrderTitle = findViewById(R.id.tv_showOrderTitle);
        top_bar = findViewById(R.id.top_bar);
        to_sysSettings = findViewById(R.id.to_sysSettings);
        to_historySettle = findViewById(R.id.to_historySettle);
        to_cloudConditionOrder = findViewById(R.id.to_cloudConditionOrder);
        to_cloudStopProfitLoss = findViewById(R.id.to_cloudStopLoss);
        to_about = findViewById(R.id.to_about);
        to_login = findViewById(R.id.to_login);
        tv_login = findViewById(R.id.tv_login);
        tabLayout = findViewById(R.id.tabLayout);
        img_selectPeriodUnit = findViewById(R.id.img_selectPeriodUnit);
        to_addFund = findViewById(R.id.addFund);
        to_resetPassword = findViewById(R.id.resetPassword);
        to_sysSettings.setOnClickListener(this);
        to_historySettle.setOnClickListener(this);
        to_cloudConditionOrder.setOnClickListener(this);
        to_cloudStopProfitLoss.setOnClickListener(this);
        to_login.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        img_fasterPlaceOrder.setOnClickListener(this);
        to_about.setOnClickListener(this);
        open_knchartIndicator.setOnClickListener(this);
        img_selectPeriodUnit.setOnClickListener(this);
        to_resetPassword.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);
        to_addFund.setOnClickListener(this);
        // Top-up, password reset and question rows need an account. tradeSerOnConnect and
        // tradeSerOnDisConnect toggle the same three rows later.
        if (KNConstants.cur_userAccount == null) {
            to_resetPassword.setVisibility(View.GONE);
            to_addFund.setVisibility(View.GONE);
            rlQuestion.setVisibility(View.GONE);
        } else {
            to_resetPassword.setVisibility(View.VISIBLE);
            to_addFund.setVisibility(View.VISIBLE);
            rlQuestion.setVisibility(View.VISIBLE);
        }
        // The login row reads 退出登录 (log out) for a logged-in user and 登录 (log in) otherwise.
        // onClick and the trade-server callbacks keep it in step.
        if (KNConstants.cur_userAccount != null) {
            tv_login.setText("退出登录");
        } else {
            tv_login.setText("登录");
        }
        tv_contractName.setText(contract.getContractName());
        // The drawer cannot be swiped open; the menu button and closeMenu are the ways it moves.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Five tabs are added in the same order as the pager's fragments, so tab position and page
        // index coincide everywhere in this class.
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.top_icon_tab_custom_layout));
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.top_icon_tab_custom_layout));
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.top_icon_tab_custom_layout));
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.top_icon_tab_custom_layout));
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.top_icon_tab_custom_layout));
        // Theme 0 selects the _day colours throughout. Every tab starts in the unfocused colour,
        // and onTabSelected later paints the chosen one.
        View view = tabLayout.getTabAt(0).getCustomView();
        ImageView iv = view.findViewById(R.id.icon);
        TextView tv = view.findViewById(R.id.text);
        iv.setImageResource(R.mipmap.btn_ordercondition);
        iv.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        tv.setText("条件单");
        tv.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        view = tabLayout.getTabAt(1).getCustomView();
        iv = view.findViewById(R.id.icon);
        tv = view.findViewById(R.id.text);
        iv.setImageResource(R.mipmap.btn_handicap);
        iv.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        tv.setText("盘口");
        tv.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        view = tabLayout.getTabAt(2).getCustomView();
        iv = view.findViewById(R.id.icon);
        tv = view.findViewById(R.id.text);
        iv.setImageResource(R.mipmap.btn_timemarket);
        iv.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        tv.setText("分时图");
        tv.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        view = tabLayout.getTabAt(3).getCustomView();
        iv = view.findViewById(R.id.icon);
        tv = view.findViewById(R.id.text);
        iv.setImageResource(R.mipmap.btn_kline);
        iv.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        tv.setText("K线");
        tv.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        view = tabLayout.getTabAt(4).getCustomView();
        iv = view.findViewById(R.id.icon);
        tv = view.findViewById(R.id.text);
        iv.setImageResource(R.mipmap.btn_trade);
        iv.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        tv.setText("下单");
        tv.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
        // On a skin change, icons and labels are recoloured: the selected tab gets the focus
        // colour, the rest the plain tab colour, both picked by the current theme. Tabs without a
        // custom view are skipped.
        tabLayout.setOnChangeSkinListener(new OnChangeSkinListener() {
            @Override
            public void onChangeSkin() {
                int textColor;
                if (KNConstants.AppTheme == 0) {
                    textColor = getResources().getColor(R.color.bottomTabTextColor_day);
                } else {
                    textColor = getResources().getColor(R.color.bottomTabTextColor);
                }
                int FocusColor;
                if (KNConstants.AppTheme == 0) {
                    FocusColor = getResources().getColor(R.color.FocusColor_day);
                } else {
                    FocusColor = getResources().getColor(R.color.FocusColor);
                }
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View view = tabLayout.getTabAt(i).getCustomView();
                    if (view != null) {
                        if (i == tabLayout.getSelectedTabPosition()) {
                            ImageView iv = view.findViewById(R.id.icon);
                            iv.setColorFilter(FocusColor);
                            TextView tv = view.findViewById(R.id.text);
                            tv.setTextColor(FocusColor);
                        } else {
                            ImageView iv = view.findViewById(R.id.icon);
                            iv.setColorFilter(textColor);
                            TextView tv = view.findViewById(R.id.text);
                            tv.setTextColor(textColor);
                        }
                    }
                }
            }

            // Applies a new typeface to every tab label, skipping tabs that have no custom view.
            @Override
            public void onChangeFont(Typeface typeface) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View view = tabLayout.getTabAt(i).getCustomView();
                    if (view != null) {
                        TextView tv = view.findViewById(R.id.text);
                        tv.setTypeface(typeface);
                    }
                }
            }
        });
        // Selecting a tab paints it in the focus colour and closes both charts' crosshair popups.
        // It then sets the page, title, requested orientation and the visibility of the
        // quick-order and period buttons.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int FocusColor;
                if (KNConstants.AppTheme == 0) {
                    FocusColor = getResources().getColor(R.color.FocusColor_day);
                } else {
                    FocusColor = getResources().getColor(R.color.FocusColor);
                }
                // The view is also marked selected, and onTabUnselected clears that state, so
                // layout selectors can react as well as the colour filters.
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                ImageView iv = view.findViewById(R.id.icon);
                TextView tv = view.findViewById(R.id.text);
                iv.setColorFilter(FocusColor);
                tv.setTextColor(FocusColor);
                view.setSelected(true);
                switch (tab.getPosition()) {
                    case 0:
                        knChartFragment.dismissShiZiLinePop();
                        knShareTimeFragment.dismissShiZiLinePop();
                        // Condition orders need an account. Without one, LoginActivity opens and
                        // the tab of the pager's unchanged page is selected again, which runs this
                        // handler for that tab and restores the tab strip to the page on screen.
                        if (KNConstants.cur_userAccount == null) {
                            startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                            tabLayout.getTabAt(viewpager.getCurrentItem()).select();
                        } else {
                            // Non-chart pages lock portrait. onResume sets SCREEN_ORIENTATION_USER
                            // again, and onConfigurationChanged locks portrait once more if the
                            // device turns while such a page shows.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            img_selectPeriodUnit.setVisibility(View.GONE);
                            viewpager.setCurrentItem(0, false);
                            tv_showOrderTitle.setText("条件单");
                            img_fasterPlaceOrder.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        knChartFragment.dismissShiZiLinePop();
                        knShareTimeFragment.dismissShiZiLinePop();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        viewpager.setCurrentItem(1, false);
                        tv_showOrderTitle.setText("盘口");
                        img_fasterPlaceOrder.setVisibility(View.VISIBLE);
                        img_selectPeriodUnit.setVisibility(View.GONE);
                        break;
                    case 2:
                        knChartFragment.dismissShiZiLinePop();
                        knShareTimeFragment.dismissShiZiLinePop();
                        // Only the time-share and K-line pages follow the device's orientation.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        viewpager.setCurrentItem(2, false);
                        tv_showOrderTitle.setText("分时");
                        img_fasterPlaceOrder.setVisibility(View.VISIBLE);
                        img_selectPeriodUnit.setVisibility(View.GONE);
                        break;
                    case 3:
                        knChartFragment.dismissShiZiLinePop();
                        knShareTimeFragment.dismissShiZiLinePop();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        viewpager.setCurrentItem(3, false);
                        // The title is built from the chart's unit and period: unit 1 minutes, 2
                        // days, 3 weeks, 4 months, 5 quarters, 6 years, 7 hours. Unit 1 with
                        // period 15 gives 15分钟, and unit 4 with period 3 reads 1季 (one quarter).
                        // An unknown unit leaves the previous title.
                        int unit = knChartFragment.getUnit();
                        int period = knChartFragment.getPeriod();
                        switch (unit) {
                            case 1:
                                tv_showOrderTitle.setText(period + "分钟");
                                break;
                            case 2:
                                tv_showOrderTitle.setText(period + "天");
                                break;
                            case 3:
                                tv_showOrderTitle.setText(period + "周");
                                break;
                            case 4:
                                if (period == 3) {
                                    tv_showOrderTitle.setText("1季");
                                } else {
                                    tv_showOrderTitle.setText(period + "月");
                                }
                                break;
                            case 5:
                                tv_showOrderTitle.setText(period + "季");
                                break;
                            case 6:
                                tv_showOrderTitle.setText(period + "年");
                                break;
                            case 7:
                                tv_showOrderTitle.setText(period + "小时");
                                break;
                        }
                        // The period selector is shown on the K-line page only; every other branch
                        // hides it.
                        img_selectPeriodUnit.setVisibility(View.VISIBLE);
                        img_fasterPlaceOrder.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        knChartFragment.dismissShiZiLinePop();
                        knShareTimeFragment.dismissShiZiLinePop();
                        // Same login guard as tab 0. On success the pager moves to the order
                        // board.
                        if (KNConstants.cur_userAccount == null) {
                            startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                            tabLayout.getTabAt(viewpager.getCurrentItem()).select();
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            viewpager.setCurrentItem(4, false);
                            tv_showOrderTitle.setText("下单板");
                            // Condition and order pages make the quick-order button INVISIBLE,
                            // which keeps its space in the bar, while the chart and order-book
                            // pages show it.
                            img_fasterPlaceOrder.setVisibility(View.INVISIBLE);
                            img_selectPeriodUnit.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // Restores the unfocused theme colour to the tab being left and clears its selected
            // state.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                ImageView iv = view.findViewById(R.id.icon);
                TextView tv = view.findViewById(R.id.text);
                iv.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
                tv.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
                view.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Routes every click wired in bindViews. Most menu rows close the drawer first and send a
     * logged-out user to LoginActivity instead of their target.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addFund:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    // Two package-name markers select an external browser VIEW intent for funding.
                    // Any other package opens AddFundActivity.
                    if (getPackageName().contains("efRuiLian") || getPackageName().contains("qihuoDaRen")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri url = Uri.parse("http://pay.example/");
                        intent.setData(url);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(TradeActivity.this, AddFundActivity.class));
                    }
                }
                break;
            case R.id.img_back:
                // Returns the current contract ID with result code TRADE_ACTIVITY_FOR_RESULT, then
                // finishes; onKeyDown repeats this for the back key.
                Intent intent = new Intent();
                intent.putExtra("contractID", contract.getContractID());
                setResult(TRADE_ACTIVITY_FOR_RESULT, intent);
                // The quote subscription is dropped before finishing. onDestroy only removes
                // listeners and does not unsubscribe.
                MainActivity.socketService.unSubScribeContract(contract.getContractID());
                finish();
                break;
            case R.id.img_fasterPlaceOrder:
                // The period popup is closed first. The period button does the reverse for the
                // portrait popup.
                if (knChartPeriodPop != null && knChartPeriodPop.isShowing()) {
                    knChartPeriodPop.dismiss();
                }
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    // Guard for a missing popup, built with the same dismiss reset and listeners
                    // that onCreate sets up.
                    if (miniPlaceOrderPop == null) {
                        miniPlaceOrderPop = new MiniPlaceOrderPop(TradeActivity.this);
                        miniPlaceOrderPop.setOnDismissListener(() -> {
                            img_fasterPlaceOrder.setSelect(false);
                            miniPlaceOrderPop.setTv_holdVo("");
                            miniPlaceOrderPop.setTv_priceType("");
                            miniPlaceOrderPop.setBoardTv_bidOpen("--");
                            miniPlaceOrderPop.setBoardTv_askOpen("--");
                            miniPlaceOrderPop.setBoardTv_closePrice("--");
                        });
                        miniPlaceOrderPop.setPriceTypeListener(this);
                        miniPlaceOrderPop.setHoldVoInpPopListener(this);
                        miniPlaceOrderPop.setMiniPlaceOrderListener(this);
                    }
                    // The landscape panel is inflated once, stretched to its parent and wrapped in
                    // LandMiniFasterPOrderOperator. That wrapper receives this activity three
                    // times plus the product's tick.
                    if (landMiniFasterPOrderOperator == null) {
                        landMiniFasterPlaceOrder = (LinearLayout) LayoutInflater.from(TradeActivity.this).inflate(R.layout.pop_faster_place_order_land, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        landMiniFasterPlaceOrder.setLayoutParams(lp);
                        fasterPlaceOrderViewGroup.addView(landMiniFasterPlaceOrder);
                        landMiniFasterPOrderOperator = new LandMiniFasterPOrderOperator(landMiniFasterPlaceOrder, TradeActivity.this,
                                TradeActivity.this, TradeActivity.this, product.getMinPriceTick());
                    }
                    // The current orientation picks the panel: the inline group in landscape, the
                    // bottom popup in portrait. Each tap toggles whichever one applies.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (fasterPlaceOrderViewGroup.getVisibility() == View.VISIBLE) {
                            img_fasterPlaceOrder.setSelect(false);
                            fasterPlaceOrderViewGroup.setVisibility(View.INVISIBLE);
                        } else {
                            // Opening fills volume and price type from the product's saved
                            // settings. The open prices come from the last quote via
                            // getLimitPrice.
                            landMiniFasterPOrderOperator.setTv_holdVo(Integer.toString(product.getSetting_holdVo()));
                            landMiniFasterPOrderOperator.setTv_priceType(product.getSetting_priceType());
                            // With no quote yet, or one whose highest price is at
                            // Double.MAX_VALUE, both open prices show -- instead.
                            if (nowMarketData == null || nowMarketData.getHighestPrice() >= Double.MAX_VALUE) {
                                landMiniFasterPOrderOperator.setBoardTv_bidOpen("--");
                                landMiniFasterPOrderOperator.setBoardTv_askOpen("--");
                            } else {
                                landMiniFasterPOrderOperator.setBoardTv_bidOpen(getLimitPrice(product.getSetting_priceType(), KNConstants.DIRECTION_BID, nowMarketData));
                                landMiniFasterPOrderOperator.setBoardTv_askOpen(getLimitPrice(product.getSetting_priceType(), KNConstants.DIRECTION_ASK, nowMarketData));
                            }
                            // contractID_map_Positions holds the entries positionInfoPush stored
                            // for the contract shown at push time. No entry shows 无仓位 (no
                            // position) and two show 锁仓 (locked). With one entry a close price is
                            // shown: a bid price if the -51 entry exists, otherwise an ask price.
                            int size = KNConstants.contractID_map_Positions.size();
                            if (size == 0) {
                                landMiniFasterPOrderOperator.setBoardTv_closePrice("无仓位");
                            } else if (size == 2) {
                                landMiniFasterPOrderOperator.setBoardTv_closePrice("锁仓");
                            } else {
                                if (nowMarketData == null || nowMarketData.getHighestPrice() >= Double.MAX_VALUE) {
                                    landMiniFasterPOrderOperator.setBoardTv_closePrice("--");
                                } else {
                                    byte direction;
                                    if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                        direction = KNConstants.DIRECTION_BID;
                                    } else {
                                        direction = KNConstants.DIRECTION_ASK;
                                    }
                                    landMiniFasterPOrderOperator.setBoardTv_closePrice(getLimitPrice(product.getSetting_priceType(), direction, nowMarketData));
                                }
                            }
                            // The button is marked selected only when the panel is actually shown.
                            // Closing by tap or dismiss clears it.
                            img_fasterPlaceOrder.setSelect(true);
                            fasterPlaceOrderViewGroup.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Same fill rules as the landscape branch, applied to the popup, which
                        // then shows at the bottom.
                        if (miniPlaceOrderPop.isShowing()) {
                            img_fasterPlaceOrder.setSelect(false);
                            miniPlaceOrderPop.dismiss();
                        } else {
                            miniPlaceOrderPop.setTv_holdVo(Integer.toString(product.getSetting_holdVo()));
                            miniPlaceOrderPop.setTv_priceType(product.getSetting_priceType());
                            if (nowMarketData == null || nowMarketData.getHighestPrice() >= Double.MAX_VALUE) {
                                miniPlaceOrderPop.setBoardTv_bidOpen("--");
                                miniPlaceOrderPop.setBoardTv_askOpen("--");
                            } else {
                                miniPlaceOrderPop.setBoardTv_bidOpen(getLimitPrice(product.getSetting_priceType(), KNConstants.DIRECTION_BID, nowMarketData));
                                miniPlaceOrderPop.setBoardTv_askOpen(getLimitPrice(product.getSetting_priceType(), KNConstants.DIRECTION_ASK, nowMarketData));
                            }
                            int size = KNConstants.contractID_map_Positions.size();
                            if (size == 0) {
                                miniPlaceOrderPop.setBoardTv_closePrice("无仓位");
                            } else if (size == 2) {
                                miniPlaceOrderPop.setBoardTv_closePrice("锁仓");
                            } else {
                                if (nowMarketData == null || nowMarketData.getHighestPrice() >= Double.MAX_VALUE) {
                                    miniPlaceOrderPop.setBoardTv_closePrice("--");
                                } else {
                                    byte direction;
                                    if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                        direction = KNConstants.DIRECTION_BID;
                                    } else {
                                        direction = KNConstants.DIRECTION_ASK;
                                    }
                                    miniPlaceOrderPop.setBoardTv_closePrice(getLimitPrice(product.getSetting_priceType(), direction, nowMarketData));
                                }
                            }
                            img_fasterPlaceOrder.setSelect(true);
                            miniPlaceOrderPop.showBottom();
                        }
                    }
                }
                break;
            case R.id.img_menu:
                // Both popups and both charts' crosshair popups close before the drawer toggles,
                // so none stays on screen with the menu.
                if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing())
                    miniPlaceOrderPop.dismiss();
                if (knChartPeriodPop != null && knChartPeriodPop.isShowing())
                    knChartPeriodPop.dismiss();
                knChartFragment.dismissShiZiLinePop();
                knShareTimeFragment.dismissShiZiLinePop();
                if (drawer_layout.isDrawerOpen(menu_view)) {
                    drawer_layout.closeDrawer(menu_view);
                } else {
                    drawer_layout.openDrawer(menu_view);
                }
                break;
            case R.id.img_selectPeriodUnit:
                if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing())
                    miniPlaceOrderPop.dismiss();
                // Built once. A pick saves period and unit under knchart_timeperiod and
                // knchart_timeunit in the kn_configs store and tells the K-line fragment to
                // switch.
                if (knChartPeriodPop == null) {
                    knChartPeriodPop = new KNChartPeriodPop(this);
                    knChartPeriodPop.setSelectListener(new KNChartPeriodPop.PeriodPopSelectListener() {
                        @Override
                        public void select(int period, int unit) {
                            // The saved values let the chart's period survive restarts; the
                            // fragment is told directly so the current chart changes at once.
                            SPConfigUtils.put(TradeActivity.this, "knchart_timeperiod", period, "kn_configs");
                            SPConfigUtils.put(TradeActivity.this, "knchart_timeunit", unit, "kn_configs");
                            knChartFragment.periodChange(period, unit);
                        }
                    });
                    knChartPeriodPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            img_selectPeriodUnit.setSelect(false);
                            // In landscape the screen leaves fullscreen while the period popup
                            // shows and returns to fullscreen when it is dismissed.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                fullscreen(true);
                            }
                        }
                    });
                }
                if (knChartPeriodPop.isShowing()) {
                    knChartPeriodPop.dismiss();
                    img_selectPeriodUnit.setSelect(false);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fullscreen(false);
                    }
                    knChartPeriodPop.show();
                    img_selectPeriodUnit.setSelect(true);
                }
                break;
            case R.id.open_knchartIndicator:
                // Built once and wired to the K-line fragment as its indicator callback, so
                // choices inside it go straight to that fragment.
                if (knChartIndicatorPop == null) {
                    knChartIndicatorPop = new KNChartIndicatorPop(this);
                    knChartIndicatorPop.setIndicatorCallback(knChartFragment);
                }
                knChartIndicatorPop.show();
                break;
            case R.id.resetPassword:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(TradeActivity.this, ResetPasswordActivity.class));
                }
                break;
            case R.id.toQuestion:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(TradeActivity.this, QuestionActivity.class));
                }
                break;
            case R.id.to_about:
                drawer_layout.closeDrawer(menu_view);
                startActivity(new Intent(TradeActivity.this, AboutActivity.class));
                break;
            case R.id.to_cloudConditionOrder:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(TradeActivity.this, CloudConditionOrderActivity.class);
                    intent1.putExtra("curTag", getIntent().getStringExtra("curTag"));
                    startActivity(intent1);
                }
                break;
            case R.id.to_cloudStopLoss:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(TradeActivity.this, CloudStopProfitLossActivity.class));
                }
                break;
            case R.id.to_historySettle:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(TradeActivity.this, QueryHisSettleActivity.class));
                }
                break;
            case R.id.to_login:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(TradeActivity.this, LoginActivity.class));
                } else {
                    // For a logged-in user this is two steps. The first tap shows the
                    // confirmation, and its OK button clicks this row again. Seeing the dialog
                    // showing, that second pass logs out.
                    if (!loginDialog.getDialog().isShowing()) {
                        loginDialog.show();
                    } else {
                        loginDialog.dismiss();
                        // MainActivity's static login label is reset too, so the previous screen
                        // reads 登录 when the user returns.
                        tv_login.setText("登录");
                        MainActivity.tv_login.setText("登录");
                        // Clearing the shared account first makes later login checks see a
                        // logged-out user. The pager then moves to the time-share page unless it
                        // is already there, because the condition and order pages require an
                        // account.
                        KNConstants.cur_userAccount = null;
                        if (viewpager.getCurrentItem() != 2)
                            tabLayout.getTabAt(2).select();
                        // The socket logout comes before the fragment resets. The time-share chart
                        // is redrawn, since it can show account holdings.
                        MainActivity.socketService.logout();
                        conditionFragment.logout();
                        knOrderFragment.logout();
                        knShareTimeFragment.reDraw();
                    }
                }
                break;
            case R.id.to_sysSettings:
                drawer_layout.closeDrawer(menu_view);
                // The settings screen gets the current product and reports back to
                // onActivityResult under SysSettings_For_Result.
                Intent data = new Intent(TradeActivity.this, SysSettingsActivity.class);
                data.putExtra("product", product);
                startActivityForResult(data, SysSettings_For_Result);
                break;
        }
    }

    /**
     * true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false clears both. Used only in
     * landscape around the period popup.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Clears the shared position map and notifies both chart fragments. It then unregisters every
     * listener onCreate registered, so the socket service stops calling this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        LogUtils.i("交易页面onDestroy");
        // The position map lives in KNConstants and is shared, so leaving stale entries would give
        // another screen wrong close-price or locked-position states.
        KNConstants.contractID_map_Positions.clear();
        knShareTimeFragment.activityOnDestroy();
        knChartFragment.activityOnDestroy();
        MainActivity.socketService.removeSerNotifyListener(this);
        MainActivity.socketService.removeHistoryMarketDataListener();
        MainActivity.socketService.removeMarketDataPushListener(this);
        MainActivity.socketService.removePositionPushListener(this);
        MainActivity.socketService.removeConditionOrderStatePushListener(this);
        MainActivity.socketService.removeAccountFundListener(knOrderFragment);
        MainActivity.socketService.removeTradeDetailPushListener();
        MainActivity.socketService.removeDelegationListener();
        MainActivity.socketService.removeContractValidOpenVoListener(this);
        super.onDestroy();
    }

    /**
     * Quotes for other contracts are dropped. An accepted quote replaces nowMarketData and reaches
     * each fragment. Board prices on the visible panel update only when the quote is usable, and
     * they use that panel's current price-type text.
     */
    @Override
    public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo) {
        if (marketSerDataPushInfo.getS_contractID().equals(contract.getContractID())) {
            nowMarketData = marketSerDataPushInfo;
            // A highest price at or above Double.MAX_VALUE marks the quote as unusable; such a
            // quote leaves the panel's prices as they were.
            boolean isInvalid = marketSerDataPushInfo.getHighestPrice() >= Double.MAX_VALUE;
            if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing()) {
                if (!isInvalid) {
                    String bidOpenPrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString(), KNConstants.DIRECTION_BID, marketSerDataPushInfo);
                    miniPlaceOrderPop.setBoardTv_bidOpen(bidOpenPrice);
                    String askOpenPrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString(), KNConstants.DIRECTION_ASK, marketSerDataPushInfo);
                    miniPlaceOrderPop.setBoardTv_askOpen(askOpenPrice);
                    // The close price refreshes only when exactly one position entry exists. The
                    // 无仓位 and 锁仓 labels set elsewhere stay untouched.
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        byte direction;
                        if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                            direction = KNConstants.DIRECTION_BID;
                        } else {
                            direction = KNConstants.DIRECTION_ASK;
                        }
                        String closePrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString(), direction, marketSerDataPushInfo);
                        miniPlaceOrderPop.setBoardTv_closePrice(closePrice);
                    }
                }
            } else {
                // The popup takes priority. The landscape group updates only when the popup is not
                // showing and the group is visible.
                if (fasterPlaceOrderViewGroup.getVisibility() == View.VISIBLE) {
                    if (!isInvalid) {
                        String bidOpenPrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString()
                                , KNConstants.DIRECTION_BID, marketSerDataPushInfo);
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen(bidOpenPrice);
                        String askOpenPrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString(),
                                KNConstants.DIRECTION_ASK, marketSerDataPushInfo);
                        landMiniFasterPOrderOperator.setBoardTv_askOpen(askOpenPrice);
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            byte direction;
                            if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                direction = KNConstants.DIRECTION_BID;
                            } else {
                                direction = KNConstants.DIRECTION_ASK;
                            }
                            String closePrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString(),
                                    direction, marketSerDataPushInfo);
                            landMiniFasterPOrderOperator.setBoardTv_closePrice(closePrice);
                        }
                    }
                }
            }
            // Forwarding happens for every matching quote, usable or not, so fragments apply their
            // own validity checks.
            if (handicapFragment != null)
                handicapFragment.onRtnMarketData(marketSerDataPushInfo);
            if (knOrderFragment != null)
                knOrderFragment.onRtnMarketData(marketSerDataPushInfo);
            if (knShareTimeFragment != null)
                knShareTimeFragment.onRtnMarketData(marketSerDataPushInfo);
            if (knChartFragment != null)
                knChartFragment.onRtnMarketData(marketSerDataPushInfo);
            if (conditionFragment != null)
                conditionFragment.onRtnMarketData(marketSerDataPushInfo);
        }
    }

    /**
     * Candles carry the contract ID as bytes. They are compared with the current ID encoded in the
     * default charset, and matches go to the K-line fragment.
     */
    @Override
    public void onRtnKNChartData(KNCandlestickDataField candlestickDataField) {
        if (Arrays.equals(candlestickDataField.getContractID(), contract.getContractID().getBytes())) {
            if (knChartFragment != null)
                knChartFragment.onRtnCandlestickData(candlestickDataField);
        }
    }

    /**
     * 获取对应价格类型的最新价格
     */
    public String getLimitPrice(String priceType, byte direction, MarketSerDataPushInfo marketSerDataPushInfo) {
        // Turns a price-type label or a typed number into display text for one side. For 对手价 a bid
        // shows the ask price and an ask shows the bid price. 买一价 and 卖一价 show best bid and best
        // ask, 市价 shows the upper limit for a bid and the lower for an ask, and 最新价 shows the last
        // price. A null quote or any value above 1E09 shows --.
        String s;
        switch (priceType) {
            case "对手价":
                s = direction == KNConstants.DIRECTION_BID ? marketSerDataPushInfo == null ? "--" : marketSerDataPushInfo.getAskPrice() > 1E09 ? "--"
                        : decimalFormat.format(marketSerDataPushInfo.getAskPrice()) : marketSerDataPushInfo == null ? "--" : marketSerDataPushInfo.getBidPrice() > 1E09 ? "--" : decimalFormat.format(marketSerDataPushInfo.getBidPrice());
                break;
            case "买一价":
                s = marketSerDataPushInfo == null ? "--" : marketSerDataPushInfo.getBidPrice() > 1E09 ? "--" : decimalFormat.format(marketSerDataPushInfo.getBidPrice());
                break;
            case "卖一价":
                s = marketSerDataPushInfo == null ? "--" : marketSerDataPushInfo.getAskPrice() > 1E09 ? "--" : decimalFormat.format(marketSerDataPushInfo.getAskPrice());
                break;
            case "市价":
                s = marketSerDataPushInfo == null ? "--" : direction == KNConstants.DIRECTION_BID ? marketSerDataPushInfo.getUpperLimitPrice() > 1E09 ? "--" : decimalFormat.format(marketSerDataPushInfo.getUpperLimitPrice()) : marketSerDataPushInfo.getLowerLimitPrice() > 1E09 ? "--" : decimalFormat.format(marketSerDataPushInfo.getLowerLimitPrice());
                break;
            case "最新价":
                s = marketSerDataPushInfo == null ? "--" : marketSerDataPushInfo.getNewestPrice() > 1E09 ? "--" : decimalFormat.format(marketSerDataPushInfo.getNewestPrice());
                break;
            case "超价":
                // 超价 moves the last price by overPricePoint ticks, up for a bid and down for an
                // ask. With a last price of 3500.0, 2 points and a 1.0 tick, sum receives 3500.0
                // and 2.0 with savePointLaterCount as precision, and the result is formatted.
                if (marketSerDataPushInfo == null) {
                    s = "--";
                } else {
                    if (direction == KNConstants.DIRECTION_BID) {
                        double sum = PriceTypeCountTool.sum(Double.toString(marketSerDataPushInfo.getNewestPrice()),
                                Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()), savePointLaterCount);
                        s = sum > 1E09 ? "--" : decimalFormat.format(sum);
                    } else {
                        double sub = PriceTypeCountTool.sub(Double.toString(marketSerDataPushInfo.getNewestPrice()),
                                Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()), savePointLaterCount);
                        s = sub > 1E09 ? "--" : decimalFormat.format(sub);
                    }
                }
                break;
            default:
                // Any other text is read as a typed price. 3500.5 is formatted, text that is not a
                // number prints its stack trace and shows --, and a value above 1E09 also shows
                // --.
                try {
                    s = Double.parseDouble(priceType) > 1E09 ? "--" : decimalFormat.format(Double.parseDouble(priceType));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    s = "--";
                }
        }
        return s;
    }

    /**
     * The methods down to closeMenu serve fragments through TradeActivityAndFragmentsListener.
     * They give access to the top bar, the title, both popups, the price precision and drawer
     * closing.
     */
    @Override
    public LinearLayout getTopBar() {
        return top_bar;
    }

    /**
     * Contract switch asked for by the order page; null or the same ID does nothing. Quote and
     * candle subscriptions move from the old ID to the new one, using the chart's current period.
     * This happens before this.contract changes, because the unsubscribe calls read the old ID
     * from it.
     */
    @Override
    public void Order_changeContract(Contract contract, boolean isClearChoosedState) {
        if (contract != null && !contract.getContractID().equals(this.contract.getContractID())) {
            MainActivity.socketService.unSubScribeContract(this.contract.getContractID());
            MainActivity.socketService.unsubCandlestickData(this.contract.getContractID().getBytes(), knChartFragment.getPeriod());
            MainActivity.socketService.subScribeContract(contract.getContractID());
            MainActivity.socketService.subCandlestickData(contract.getContractID().getBytes(), knChartFragment.getPeriod());
            this.contract = contract;
            // 报价精度，默认为小数点后一位
            if ((int) this.contract.getMinPriceTicker() < this.contract.getMinPriceTicker()) {
                String sMinPriceTicker = Double.toString(this.contract.getMinPriceTicker());
                if (!sMinPriceTicker.contains("E") && !sMinPriceTicker.contains("e")) {
                    savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                } else {
                    savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                }
            }
            // Without a product ID, a fresh Product with a 0.1 tick is used; otherwise the
            // AllProducts entry under exchangeID-productID.
            if (contract.getProductID() == null) {
                product = new Product();
                product.setMinPriceTick(0.1);
            } else {
                product = KNConstants.AllProducts.get(contract.getExchangeID() + "-" + contract.getProductID());
            }
            // isClearChoosedState goes to the order fragment only; the condition fragment always
            // receives true on this path.
            knOrderFragment.onChangeContract(contract, product, isClearChoosedState);
            knShareTimeFragment.reloadContractProduct(contract, product);
            knChartFragment.onChangeContract(contract, product);
            conditionFragment.onChangeContract(contract, product, true);
            if (handicapFragment != null)
                handicapFragment.reloadProduct(product.getMinPriceTick());
            tv_contractName.setText(this.contract.getContractName());
            // The formatter is rebuilt last, after the fragments have been told, and follows the
            // new product's tick for every later formatted price.
            decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        }
    }

    @Override
    public void setTitle(String text) {
        tv_showOrderTitle.setText(text);
    }

    @Override
    public MiniPlaceOrderPop getMiniPlaceOrderPop() {
        return miniPlaceOrderPop;
    }

    @Override
    public KNChartPeriodPop getKNChartPeriodPop() {
        return knChartPeriodPop;
    }

    @Override
    public int getSavePointLaterCount() {
        return savePointLaterCount;
    }

    @Override
    public void closeMenu() {
        if (drawer_layout.isDrawerOpen(menu_view)) {
            drawer_layout.closeDrawer(menu_view);
        }
    }

    /**
     * A vertical drag opens the contract wheel at the current contract's position in
     * subContractIDs. While the wheel shows, later moves go to its touch handling. With no
     * subscribed contracts, an alert asks the user to subscribe first.
     */
    @Override
    public void verticalMove(float moveX, float moveY, int action) {
        if (KNConstants.subContractIDs.isEmpty()) {
            KNAlertDialog.getInstance().showDialog("请先订阅合约");
        } else {
            if (!wheelViewPop.isShowing()) {
                // indexOf gives -1 when the shown contract is not in subContractIDs; that value is
                // passed to the wheel as is.
                wheelViewPop.show(KNConstants.subContractIDs.indexOf(contract.getContractID()), moveX, moveY);
            } else {
                wheelViewPop.onTouchEvent(moveX, moveY, action);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * On a quote-server reconnect, the order book is redrawn from the last cached quote, which can
     * still be null.
     */
    @Override
    public void marketSerOnConnect(boolean isUpdateContract) {
        if (handicapFragment != null)
            handicapFragment.onRtnMarketData(nowMarketData);
    }

    /**
     * Tells the time-share fragment that quotes stopped and returns the order book to its default
     * display.
     */
    @Override
    public void marketSerOnDisConnect() {
        if (knShareTimeFragment != null)
            knShareTimeFragment.marketSerOnDisConnect();
        if (handicapFragment != null)
            handicapFragment.defaultUI();
    }

    /**
     * Pending handler work is dropped, and the account-only menu rows and the log-out label
     * return, matching what bindViews shows for a logged-in user.
     */
    @Override
    public void tradeSerOnConnect() {
        LogUtils.i("交易服务器连接成功");
        handler.removeCallbacksAndMessages(null);
        tv_login.setText("退出登录");
        to_addFund.setVisibility(View.VISIBLE);
        to_resetPassword.setVisibility(View.VISIBLE);
        rlQuestion.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the account rows and notifies the order and condition fragments. It closes whichever
     * quick-order panel is open and clears the button's selection.
     */
    @Override
    public void tradeSerOnDisConnect(boolean isUser) {
        to_addFund.setVisibility(View.GONE);
        to_resetPassword.setVisibility(View.GONE);
        rlQuestion.setVisibility(View.GONE);
        if (knOrderFragment != null)
            knOrderFragment.tradeSerDisConnect();
        if (conditionFragment != null)
            conditionFragment.tradeSerDisConnect();
        if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing()) {
            miniPlaceOrderPop.dismiss();
            img_fasterPlaceOrder.setSelect(false);
        }
        if (fasterPlaceOrderViewGroup.getVisibility() == View.VISIBLE) {
            fasterPlaceOrderViewGroup.setVisibility(View.GONE);
            img_fasterPlaceOrder.setSelect(false);
        }
        tv_login.setText("登录");
    }

    /**
     * Moves the pager off a login-only page to the time-share tab. With the order book present,
     * those pages are 0 and 4; the other branch checks 0 and 3.
     */
    @Override
    public void failedToConnectTradeSer() {
        if (handicapFragment == null) {
            if (viewpager.getCurrentItem() == 0 || viewpager.getCurrentItem() == 3) {
                tabLayout.getTabAt(2).select();
            }
        } else {
            if (viewpager.getCurrentItem() == 0 || viewpager.getCurrentItem() == 4) {
                tabLayout.getTabAt(2).select();
            }
        }
    }

    /**
     * Handles the settings request whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SysSettings_For_Result:
                // The order UI style is reread from kn_configs, default 1, and applied even when
                // the settings screen returns no data.
                int cur_layout = (int) SPConfigUtils.get(this, "settingsOrderUIstyle", 1, "kn_configs");
                if (knOrderFragment != null)
                    knOrderFragment.changeFragmentUI(cur_layout);
                if (data != null) {
                    boolean isChangeProductSet = data.getBooleanExtra("isChangedProductDefa", false);
                    boolean isChangeUpDownCountPrice = data.getBooleanExtra("isChangeUpDownCountPrice", false);
                    if (isChangeProductSet) {
                        // Changed product defaults are picked up by reloading the product from
                        // AllProducts under its own exchange and product IDs.
                        product = KNConstants.AllProducts.get(product.getExchangeID() + "-" + product.getProductID());
                        if (knOrderFragment != null)
                            knOrderFragment.curProductDefaultSetIsChanged();
                    }
                    // A changed up/down price setting is passed to the order book and both charts,
                    // which redraw their price figures.
                    if (isChangeUpDownCountPrice) {
                        if (handicapFragment != null)
                            handicapFragment.changeUpDownCountPrice();
                        if (knShareTimeFragment != null)
                            knShareTimeFragment.changeUpDownCountPrice();
                        if (knChartFragment != null)
                            knChartFragment.onChangeUpDownCountPrice();
                    }
                }
                break;
        }
    }

    /**
     * Ends the analytics session that onResume starts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Resumes the analytics session and lets the screen follow the device again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each resume reopens rotation. onConfigurationChanged locks portrait again if the device
        // turns while a non-chart page shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * While a price keypad is open, the popup shows the product's tick and the quote's limit
     * prices, or -- with no quote. The landscape keypad, once built, gets the same values.
     */
    @Override
    public void priceTypeKeyBoardShow() {
        miniPlaceOrderPop.setTv_min_float(decimalFormat.format(product.getMinPriceTick()));
        miniPlaceOrderPop.setTv_upLimit(nowMarketData == null ? "--" : decimalFormat.format(nowMarketData.getUpperLimitPrice()));
        miniPlaceOrderPop.setTv_downLimit(nowMarketData == null ? "--" : decimalFormat.format(nowMarketData.getLowerLimitPrice()));
        if (landMiniFasterPOrderOperator != null && landMiniFasterPOrderOperator.getPriceTypeInpPop() != null) {
            LandOrderPriceTypeInpPop priceTypeInpPop = landMiniFasterPOrderOperator.getPriceTypeInpPop();
            priceTypeInpPop.updateMinFloatPrice(product.getMinPriceTick());
            priceTypeInpPop.setTv_upLimit(nowMarketData == null ? "--" : decimalFormat.format(nowMarketData.getUpperLimitPrice()));
            priceTypeInpPop.setTv_downLimit(nowMarketData == null ? "--" : decimalFormat.format(nowMarketData.getLowerLimitPrice()));
        }
    }

    /**
     * Closing the keypad blanks the helper labels in both panels, then tidies the popup's typed
     * price.
     */
    @Override
    public void priceTypeKeyBoardDismiss() {
        miniPlaceOrderPop.setTv_min_float("-");
        miniPlaceOrderPop.setTv_upLimit("--");
        miniPlaceOrderPop.setTv_downLimit("--");
        if (landMiniFasterPOrderOperator != null && landMiniFasterPOrderOperator.getPriceTypeInpPop() != null) {
            LandOrderPriceTypeInpPop priceTypeInpPop = landMiniFasterPOrderOperator.getPriceTypeInpPop();
            priceTypeInpPop.setTv_min_float("--");
            priceTypeInpPop.setTv_upLimit("--");
            priceTypeInpPop.setTv_downLimit("--");
        }
        // Zero or a negative price clears the price and the board. A positive number is
        // reformatted and copied to all three board prices. A named price type fails to parse and
        // is kept unchanged.
        try {
            double priceType = Double.parseDouble(miniPlaceOrderPop.getTv_priceType().getText().toString());
            if (priceType <= 0) {
                miniPlaceOrderPop.setTv_priceType("");
                miniPlaceOrderPop.setBoardTv_bidOpen("");
                miniPlaceOrderPop.setBoardTv_askOpen("");
                miniPlaceOrderPop.setBoardTv_closePrice("");
            } else {
                miniPlaceOrderPop.setTv_priceType(decimalFormat.format(priceType));
                miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(priceType));
                miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(priceType));
                miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(priceType));
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Opening the volume keypad asks the server for the contract's openable volume; the answer
     * comes back in onRspContractVliadOpenVo.
     */
    @Override
    public void holdVoKeyBoardShow() {
        MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(), (short) 49);
    }

    @Override
    public void holdVoKeyBoardDismiss() {

    }


    /**
     * Checks the tapped panel's volume and price, then either shows the confirmation or sends the
     * order at once, depending on KNConstants.ConfirmDialog. An empty or 0 volume, or an empty
     * price, only shows a message.
     */
    @Override
    public void placeOrderBidOpen(String priceType, String holdVo) {
        if (!holdVo.isEmpty() && !holdVo.equals("0")) {
            if (priceType.isEmpty()) {
                toastDialog.setContent("请设置价格");
                toastDialog.show();
            } else {
                // The dialog and its callback are built once and reused. The callback therefore
                // reads price type and volume from whichever panel is showing at confirmation
                // time, not from this call's arguments.
                if (bidOpenDialog == null) {
                    bidOpenDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
                        @Override
                        public void onClickLeft(int data) {
                            bidOpenDialog.dismiss();
                        }

                        @Override
                        public void onClickRight(int data) {
                            String priceType;
                            int holdVo;
                            if (miniPlaceOrderPop.isShowing()) {
                                priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
                                holdVo = Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString());
                            } else {
                                priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
                                holdVo = Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString());
                            }
                            openPosition(holdVo, KNConstants.DIRECTION_BID, priceType);
                            bidOpenDialog.dismiss();
                        }
                    };
                    bidOpenDialog = KnChooseAlertDialog.createInstance("是否进行下单？", "取消", "确定", bidOpenDialogCallback, this);
                }
                // A confirmation still open from an earlier tap is closed before it is shown
                // again.
                if (bidOpenDialog.getDialog().isShowing()) {
                    bidOpenDialog.dismiss();
                }
                // Without confirmation the volume string is parsed here; the checks above
                // guarantee it is not empty or 0.
                if (KNConstants.ConfirmDialog)
                    bidOpenDialog.show();
                else
                    openPosition(Integer.parseInt(holdVo), KNConstants.DIRECTION_BID, priceType);
            }
        } else {
            toastDialog.setContent("请设置有效手数");
            toastDialog.show();
        }
    }

    /**
     * Same flow as the bid open, with one extra rule: nothing proceeds until a quote for the
     * contract has arrived.
     */
    @Override
    public void placeOrderAskOpen(String priceType, String holdVo) {
        // Only the ask and close paths require a quote before anything else. For the bid,
        // setPlaceOrderPrice still refuses 超价 without one.
        if (nowMarketData == null) {
            toastDialog.setContent("当前没有行情价格，请等待");
            toastDialog.show();
        } else {
            if (!holdVo.isEmpty() && !holdVo.equals("0")) {
                if (priceType.isEmpty()) {
                    toastDialog.setContent("请设置价格");
                    toastDialog.show();
                } else {
                    if (askOpenDialog == null) {
                        askOpenDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
                            @Override
                            public void onClickLeft(int data) {
                                askOpenDialog.dismiss();
                            }

                            @Override
                            public void onClickRight(int data) {
                                String priceType;
                                int holdVo;
                                if (miniPlaceOrderPop.isShowing()) {
                                    priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
                                    holdVo = Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString());
                                } else {
                                    priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
                                    holdVo = Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString());
                                }
                                openPosition(holdVo, KNConstants.DIRECTION_ASK, priceType);
                                askOpenDialog.dismiss();

                            }
                        };
                        askOpenDialog = KnChooseAlertDialog.createInstance("是否进行下单？", "取消", "确定", askOpenDialogCallback, this);
                    }
                    if (askOpenDialog.getDialog().isShowing()) {
                        askOpenDialog.dismiss();
                    }
                    if (KNConstants.ConfirmDialog)
                        askOpenDialog.show();
                    else
                        openPosition(Integer.parseInt(holdVo), KNConstants.DIRECTION_ASK, priceType);
                }
            } else {
                toastDialog.setContent("请设置有效手数");
                toastDialog.show();
            }
        }
    }

    /**
     * Closes the single position side of the current contract. Missing quote, volume, price or
     * position, or two position entries (locked), each stop with a message; the locked message
     * points the user to the order page.
     */
    @Override
    public void placeOrderClose(String priceType, String holdVo) {
        if (nowMarketData == null) {
            toastDialog.setContent("当前没有行情价格，请等待");
            toastDialog.show();
        } else {
            if (!holdVo.isEmpty() && !holdVo.equals("0")) {
                if (priceType.isEmpty()) {
                    toastDialog.setContent("请设置价格");
                    toastDialog.show();
                } else {
                    // The map counts per-side entries. Zero means nothing to close, and two means
                    // both sides are held and this panel will not choose between them.
                    if (KNConstants.contractID_map_Positions.isEmpty()) {
                        toastDialog.setContent("此合约无仓位，不可平仓");
                        toastDialog.show();
                    } else if (KNConstants.contractID_map_Positions.size() == 2) {
                        toastDialog.setContent("此合约锁仓状态，请到下单页面进行平仓");
                        toastDialog.show();
                    } else {
                        if (closeDialog == null) {
                            closeDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
                                @Override
                                public void onClickLeft(int data) {
                                    closeDialog.dismiss();
                                }

                                @Override
                                public void onClickRight(int data) {
                                    byte direction;
                                    TradeSerPositionPushInfo positionPushInfo;
                                    // The side follows the stored entry: the -51 entry is closed
                                    // with a bid, otherwise the -50 entry with an ask. If a push
                                    // removed the entry after the tap, the callback ends with the
                                    // no-position message.
                                    if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                        direction = KNConstants.DIRECTION_BID;
                                        positionPushInfo = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                                    } else {
                                        direction = KNConstants.DIRECTION_ASK;
                                        positionPushInfo = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-50");
                                    }
                                    if (positionPushInfo == null) {
                                        toastDialog.setContent("此合约无仓位，不可平仓");
                                        toastDialog.show();
                                        closeDialog.dismiss();
                                        return;
                                    }
                                    String priceType;
                                    int holdVo;
                                    if (miniPlaceOrderPop.isShowing()) {
                                        priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
                                        holdVo = Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString());
                                    } else {
                                        priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
                                        holdVo = Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString());
                                    }
                                    // Today's and yesterday's closable amounts come from the
                                    // per-side entry, while the close methods later split by hedge
                                    // flag using mapPositions.
                                    int todayPositions = positionPushInfo.getTodayClosePosition();
                                    int yesterdayPositions = positionPushInfo.getYesterdayClosePosition();
                                    // The request is checked against today's plus yesterday's
                                    // closable lots: 2 today and 4 yesterday allow at most 6.
                                    if ((todayPositions + yesterdayPositions) < holdVo) {
                                        toastDialog.setContent("可平量不足,实际可平量为" + (todayPositions + yesterdayPositions) + "手");
                                        toastDialog.show();
                                        closeDialog.dismiss();
                                    } else {
                                        // For exchanges in SpecialExchanges, today's lots close
                                        // first and the rest as yesterday's, so 5 lots with 2
                                        // today send a today-close of 2 and a yesterday-close of
                                        // 3. Other exchanges get one plain close for the whole
                                        // amount.
                                        if (KNConstants.SpecialExchanges.contains(contract.getExchangeID())) {
                                            if (holdVo <= todayPositions) {
                                                closeTodayPosition(direction, priceType, holdVo);
                                            } else {
                                                if (todayPositions > 0) {
                                                    closeTodayPosition(direction, priceType, todayPositions);
                                                    closeYesterdayPosition(direction, priceType, holdVo - todayPositions);
                                                } else
                                                    closeYesterdayPosition(direction, priceType, holdVo);
                                            }
                                        } else {
                                            closePosition(direction, priceType, holdVo);
                                        }
                                        closeDialog.dismiss();
                                    }
                                }
                            };
                            closeDialog = KnChooseAlertDialog.createInstance("是否进行下单？", "取消", "确定", closeDialogCallback, this);
                        }
                        if (closeDialog.getDialog().isShowing()) {
                            closeDialog.dismiss();
                        }
                        if (KNConstants.ConfirmDialog)
                            closeDialog.show();
                        else {
                            // Same checks as the confirmation callback, but using this call's
                            // price type and volume arguments.
                            byte direction;
                            TradeSerPositionPushInfo positionPushInfo;
                            if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                direction = KNConstants.DIRECTION_BID;
                                positionPushInfo = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-51");
                            } else {
                                direction = KNConstants.DIRECTION_ASK;
                                positionPushInfo = KNConstants.contractID_map_Positions.get(contract.getContractID() + "-50");
                            }
                            if (positionPushInfo == null) {
                                toastDialog.setContent("此合约无仓位，不可平仓");
                                toastDialog.show();
                                return;
                            }
                            int todayPositions = positionPushInfo.getTodayClosePosition();
                            int yesterdayPositions = positionPushInfo.getYesterdayClosePosition();
                            // The volume string was checked for empty and 0 above, so it is parsed
                            // only here, once.
                            int intHoldVo = Integer.parseInt(holdVo);
                            if ((todayPositions + yesterdayPositions) < intHoldVo) {
                                toastDialog.setContent("可平量不足,实际可平量为" + (todayPositions + yesterdayPositions) + "手");
                                toastDialog.show();
                            } else {
                                if (KNConstants.SpecialExchanges.contains(contract.getExchangeID())) {
                                    if (intHoldVo <= todayPositions) {
                                        closeTodayPosition(direction, priceType, intHoldVo);
                                    } else {
                                        if (todayPositions > 0) {
                                            closeTodayPosition(direction, priceType, todayPositions);
                                            closeYesterdayPosition(direction, priceType, intHoldVo - todayPositions);
                                        } else
                                            closeYesterdayPosition(direction, priceType, intHoldVo);
                                    }
                                } else {
                                    closePosition(direction, priceType, intHoldVo);
                                }
                            }
                        }
                    }
                }
            } else {
                toastDialog.setContent("请设置有效手数");
                toastDialog.show();
            }
        }
    }

    /**
     * A named price type picked from the list goes to the visible panel. The board prices are
     * recomputed for it from the last quote.
     */
    @Override
    public void priceType_choose(String value) {
        if (miniPlaceOrderPop.isShowing()) {
            miniPlaceOrderPop.setTv_priceType(value);
            String bidOpenPrice = getLimitPrice(value, KNConstants.DIRECTION_BID, nowMarketData);
            miniPlaceOrderPop.setBoardTv_bidOpen(bidOpenPrice);
            String askOpenPrice = getLimitPrice(value, KNConstants.DIRECTION_ASK, nowMarketData);
            miniPlaceOrderPop.setBoardTv_askOpen(askOpenPrice);
            // The close price is refreshed only for exactly one position entry, choosing the bid
            // side when the -51 entry exists.
            if (KNConstants.contractID_map_Positions.size() == 1) {
                byte direction;
                if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                    direction = KNConstants.DIRECTION_BID;
                } else {
                    direction = KNConstants.DIRECTION_ASK;
                }
                String closePrice = getLimitPrice(value, direction, nowMarketData);
                miniPlaceOrderPop.setBoardTv_closePrice(closePrice);
            }
        } else {
            landMiniFasterPOrderOperator.setTv_priceType(value);
            String bidOpenPrice = getLimitPrice(value, KNConstants.DIRECTION_BID, nowMarketData);
            landMiniFasterPOrderOperator.setBoardTv_bidOpen(bidOpenPrice);
            String askOpenPrice = getLimitPrice(value, KNConstants.DIRECTION_ASK, nowMarketData);
            landMiniFasterPOrderOperator.setBoardTv_askOpen(askOpenPrice);
            if (KNConstants.contractID_map_Positions.size() == 1) {
                byte direction;
                if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                    direction = KNConstants.DIRECTION_BID;
                } else {
                    direction = KNConstants.DIRECTION_ASK;
                }
                String closePrice = getLimitPrice(value, direction, nowMarketData);
                landMiniFasterPOrderOperator.setBoardTv_closePrice(closePrice);
            }
        }
    }

    /**
     * Digit entry for the price. The board prices echo the raw typed text, not a formatted value.
     */
    @Override
    public void priceType_choose(int value) {
        if (miniPlaceOrderPop.isShowing()) {
            // -100 stands for the decimal point key; a second point is ignored
            if (value == -100 && miniPlaceOrderPop.getTv_priceType().getText().toString().contains(".")) {

            } else {
                try {
                    // Text containing 0. takes the digit directly, so 0. then 5 gives 0.5.
                    // Otherwise the text is parsed. A zero value becomes 0. on the point key or 0
                    // on a digit, and a non-zero value appends, so 35, point, 5 gives 35.5.
                    if (miniPlaceOrderPop.getTv_priceType().getText().toString().contains("0.")) {
                        miniPlaceOrderPop.getTv_priceType().getText().append(Integer.toString(value));
                    } else {
                        double valueDouble = Double.parseDouble(miniPlaceOrderPop.getTv_priceType().getText().toString());
                        if (valueDouble == 0) {
                            if (value == -100) {
                                miniPlaceOrderPop.setTv_priceType("0.");
                            } else {
                                miniPlaceOrderPop.setTv_priceType("0");
                            }
                        } else {
                            if (value == -100) {
                                miniPlaceOrderPop.getTv_priceType().append(".");
                            } else {
                                miniPlaceOrderPop.getTv_priceType().append(Integer.toString(value));
                            }
                        }
                    }
                    String priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
                    miniPlaceOrderPop.setBoardTv_bidOpen(priceType);
                    miniPlaceOrderPop.setBoardTv_askOpen(priceType);
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        miniPlaceOrderPop.setBoardTv_closePrice(priceType);
                    }
                } catch (NumberFormatException e) {
                    // Empty text or a named price type fails the parse and is replaced by the key
                    // itself: 0. for the point, otherwise the digit, so typing 7 over 最新价 gives 7.
                    if (value == -100) {
                        miniPlaceOrderPop.setTv_priceType("0.");
                        miniPlaceOrderPop.setBoardTv_bidOpen("0.");
                        miniPlaceOrderPop.setBoardTv_askOpen("0.");
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            miniPlaceOrderPop.setBoardTv_closePrice("0.");
                        }
                    } else {
                        miniPlaceOrderPop.setTv_priceType(Integer.toString(value));
                        miniPlaceOrderPop.setBoardTv_bidOpen(Integer.toString(value));
                        miniPlaceOrderPop.setBoardTv_askOpen(Integer.toString(value));
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            miniPlaceOrderPop.setBoardTv_closePrice(Integer.toString(value));
                        }
                    }
                }
            }
        } else {
            // The landscape panel gets the same handling on its own text.
            if (value == -100 && landMiniFasterPOrderOperator.getTv_priceType().getText().toString().contains(".")) {

            } else {
                try {
                    if (landMiniFasterPOrderOperator.getTv_priceType().getText().toString().contains("0.")) {
                        landMiniFasterPOrderOperator.getTv_priceType().getText().append(Integer.toString(value));
                    } else {
                        double valueDouble = Double.parseDouble(landMiniFasterPOrderOperator.getTv_priceType().getText().toString());
                        if (valueDouble == 0) {
                            if (value == -100) {
                                landMiniFasterPOrderOperator.setTv_priceType("0.");
                            } else {
                                landMiniFasterPOrderOperator.setTv_priceType("0");
                            }
                        } else {
                            if (value == -100) {
                                landMiniFasterPOrderOperator.getTv_priceType().append(".");
                            } else {
                                landMiniFasterPOrderOperator.getTv_priceType().append(Integer.toString(value));
                            }
                        }
                    }
                    String priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
                    landMiniFasterPOrderOperator.setBoardTv_bidOpen(priceType);
                    landMiniFasterPOrderOperator.setBoardTv_askOpen(priceType);
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        landMiniFasterPOrderOperator.setBoardTv_closePrice(priceType);
                    }
                } catch (NumberFormatException e) {
                    if (value == -100) {
                        landMiniFasterPOrderOperator.setTv_priceType("0.");
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen("0.");
                        landMiniFasterPOrderOperator.setBoardTv_askOpen("0.");
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice("0.");
                        }
                    } else {
                        landMiniFasterPOrderOperator.setTv_priceType(Integer.toString(value));
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen(Integer.toString(value));
                        landMiniFasterPOrderOperator.setBoardTv_askOpen(Integer.toString(value));
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice(Integer.toString(value));
                        }
                    }
                }
            }
        }
    }

    /**
     * Raises the price by one tick on the visible panel. A named price type is resolved from the
     * quote first.
     */
    @Override
    public void priceType_add() {
        if (miniPlaceOrderPop.isShowing()) {
            String priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
            // An empty popup price starts from the last price plus one tick: with a last price of
            // 3500.0 and a 1.0 tick, sum receives 3500.0 and 1.0. With no quote nothing changes.
            if (priceType.isEmpty()) {
                if (nowMarketData != null) {
                    miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(PriceTypeCountTool.sum(String.valueOf(nowMarketData.getNewestPrice()), String.valueOf(product.getMinPriceTick()), savePointLaterCount)));
                    miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(PriceTypeCountTool.sum(String.valueOf(nowMarketData.getNewestPrice()), String.valueOf(product.getMinPriceTick()), savePointLaterCount)));
                    miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(PriceTypeCountTool.sum(String.valueOf(nowMarketData.getNewestPrice()), String.valueOf(product.getMinPriceTick()), savePointLaterCount)));
                    miniPlaceOrderPop.setTv_priceType(decimalFormat.format(PriceTypeCountTool.sum(String.valueOf(nowMarketData.getNewestPrice()), String.valueOf(product.getMinPriceTick()), savePointLaterCount)));
                }
            } else {
                try {
                    // The parsed value is unused; the parse makes a named price type throw and
                    // reach the catch below.
                    double dPriceType = Double.parseDouble(priceType);
                    double newPriceType = PriceTypeCountTool.sum(priceType, Double.toString(product.getMinPriceTick()), savePointLaterCount);
                    miniPlaceOrderPop.setTv_priceType(decimalFormat.format(newPriceType));
                    miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                    miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                    }
                } catch (NumberFormatException e) {
                    if (nowMarketData == null) {
                        toastDialog.setContent("当前没有行情价格,请等待");
                        toastDialog.show();
                    } else {
                        // There, priceTypeAdd derives the new number from the quote and product
                        // for the ask side, and it replaces the label in the price field.
                        double newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, KNConstants.DIRECTION_ASK, nowMarketData, product, savePointLaterCount);
                        miniPlaceOrderPop.setTv_priceType(decimalFormat.format(newPriceType));
                        miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                        miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                        }
                    }
                }
            }
        } else {
            String priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
            if (priceType.isEmpty()) {
                // An empty landscape price starts at the tick itself, written unformatted by
                // Double.toString, so a 0.2 tick gives 0.2.
                landMiniFasterPOrderOperator.setBoardTv_bidOpen(Double.toString(product.getMinPriceTick()));
                landMiniFasterPOrderOperator.setBoardTv_askOpen(Double.toString(product.getMinPriceTick()));
                landMiniFasterPOrderOperator.setBoardTv_closePrice(Double.toString(product.getMinPriceTick()));
                landMiniFasterPOrderOperator.setTv_priceType(Double.toString(product.getMinPriceTick()));
            } else {
                try {
                    double dPriceType = Double.parseDouble(priceType);
                    double newPriceType = PriceTypeCountTool.sum(priceType, Double.toString(product.getMinPriceTick()), savePointLaterCount);
                    landMiniFasterPOrderOperator.setTv_priceType(decimalFormat.format(newPriceType));
                    landMiniFasterPOrderOperator.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                    landMiniFasterPOrderOperator.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        landMiniFasterPOrderOperator.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                    }
                } catch (NumberFormatException e) {
                    if (nowMarketData == null) {
                        toastDialog.setContent("当前没有行情价格,请等待");
                        toastDialog.show();
                    } else {
                        double newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, KNConstants.DIRECTION_ASK, nowMarketData, product, savePointLaterCount);
                        landMiniFasterPOrderOperator.setTv_priceType(decimalFormat.format(newPriceType));
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                        landMiniFasterPOrderOperator.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                        }
                    }
                }
            }
        }
    }

    /**
     * Lowers the price by one tick on the visible panel.
     */
    @Override
    public void priceType_minus() {
        if (miniPlaceOrderPop.isShowing()) {
            String priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
            try {
                if (priceType.isEmpty()) {
                    if (nowMarketData == null)
                        return;
                    double newPriceType = PriceTypeCountTool.sub(String.valueOf(nowMarketData.getNewestPrice()), Double.toString(product.getMinPriceTick()), savePointLaterCount);
                    miniPlaceOrderPop.setTv_priceType(decimalFormat.format(newPriceType));
                    miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                    miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                    }
                } else {
                    double dPriceType = Double.parseDouble(priceType);
                    // Zero or negative text restarts from the last price minus one tick, as empty
                    // text does. Without a quote the method returns with no change.
                    if (dPriceType <= 0) {
                        if (nowMarketData == null)
                            return;
                        double newPriceType = PriceTypeCountTool.sub(String.valueOf(nowMarketData.getNewestPrice()), Double.toString(product.getMinPriceTick()), savePointLaterCount);
                        miniPlaceOrderPop.setTv_priceType(decimalFormat.format(newPriceType));
                        miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                        miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                        }
                    } else {
                        double newPriceType = PriceTypeCountTool.sub(priceType, Double.toString(product.getMinPriceTick()), savePointLaterCount);
                        // A result at or below zero clears the price and board: 0.5 with a tick of
                        // 1.0 gives -0.5 and is cleared.
                        if (newPriceType <= 0) {
                            miniPlaceOrderPop.getTv_priceType().setText("");
                            miniPlaceOrderPop.setBoardTv_bidOpen("");
                            miniPlaceOrderPop.setBoardTv_askOpen("");
                            if (KNConstants.contractID_map_Positions.size() == 1) {
                                miniPlaceOrderPop.setBoardTv_closePrice("");
                            }
                        } else {
                            miniPlaceOrderPop.setTv_priceType(decimalFormat.format(newPriceType));
                            miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                            miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                            if (KNConstants.contractID_map_Positions.size() == 1) {
                                miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Named price types land here. priceTypeMinus resolves them from the quote for the
                // bid side, and with no quote a wait message shows.
                if (nowMarketData == null) {
                    toastDialog.setContent("当前没有行情价格,请等待");
                    toastDialog.show();
                } else {
                    double newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, KNConstants.DIRECTION_BID, nowMarketData, product, savePointLaterCount);
                    miniPlaceOrderPop.setTv_priceType(decimalFormat.format(newPriceType));
                    miniPlaceOrderPop.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                    miniPlaceOrderPop.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        miniPlaceOrderPop.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                    }
                }
            }
        } else {
            String priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
            try {
                if (priceType.isEmpty()) {
                    if (nowMarketData == null)
                        return;
                    double newPriceType = PriceTypeCountTool.sub(String.valueOf(nowMarketData.getNewestPrice()), Double.toString(product.getMinPriceTick()), savePointLaterCount);
                    landMiniFasterPOrderOperator.setTv_priceType(decimalFormat.format(newPriceType));
                    landMiniFasterPOrderOperator.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                    landMiniFasterPOrderOperator.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        landMiniFasterPOrderOperator.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                    }
                } else {
                    double dPriceType = Double.parseDouble(priceType);
                    if (dPriceType <= 0) {
                        if (nowMarketData == null)
                            return;
                        double newPriceType = PriceTypeCountTool.sub(String.valueOf(nowMarketData.getNewestPrice()), Double.toString(product.getMinPriceTick()), savePointLaterCount);
                        landMiniFasterPOrderOperator.setTv_priceType(decimalFormat.format(newPriceType));
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                        landMiniFasterPOrderOperator.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                        }
                    } else {
                        double newPriceType = PriceTypeCountTool.sub(priceType, Double.toString(product.getMinPriceTick()), savePointLaterCount);
                        if (newPriceType <= 0) {
                            landMiniFasterPOrderOperator.getTv_priceType().setText("");
                            landMiniFasterPOrderOperator.setBoardTv_bidOpen("");
                            landMiniFasterPOrderOperator.setBoardTv_askOpen("");
                            if (KNConstants.contractID_map_Positions.size() == 1) {
                                landMiniFasterPOrderOperator.setBoardTv_closePrice("");
                            }
                        } else {
                            landMiniFasterPOrderOperator.setTv_priceType(decimalFormat.format(newPriceType));
                            landMiniFasterPOrderOperator.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                            landMiniFasterPOrderOperator.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                            if (KNConstants.contractID_map_Positions.size() == 1) {
                                landMiniFasterPOrderOperator.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                if (nowMarketData == null) {
                    toastDialog.setContent("当前没有行情价格,请等待");
                    toastDialog.show();
                } else {
                    double newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, KNConstants.DIRECTION_BID, nowMarketData, product, savePointLaterCount);
                    landMiniFasterPOrderOperator.setTv_priceType(decimalFormat.format(newPriceType));
                    landMiniFasterPOrderOperator.setBoardTv_bidOpen(decimalFormat.format(newPriceType));
                    landMiniFasterPOrderOperator.setBoardTv_askOpen(decimalFormat.format(newPriceType));
                    if (KNConstants.contractID_map_Positions.size() == 1) {
                        landMiniFasterPOrderOperator.setBoardTv_closePrice(decimalFormat.format(newPriceType));
                    }
                }
            }
        }
    }

    /**
     * Backspace on the price field of the visible panel.
     */
    @Override
    public void priceType_delete() {
        if (miniPlaceOrderPop.isShowing()) {
            String priceType = miniPlaceOrderPop.getTv_priceType().getText().toString();
            try {
                if (!priceType.isEmpty()) {
                    double dPriceType = Double.parseDouble(priceType);
                    // The parse above only admits numeric text. 3500.5 becomes 3500. and the board
                    // echoes it, and one remaining character becomes empty.
                    String newPriceType = priceType.substring(0, priceType.length() - 1);
                    miniPlaceOrderPop.setTv_priceType(newPriceType);
                    if (newPriceType.isEmpty()) {
                        miniPlaceOrderPop.setBoardTv_bidOpen("");
                        miniPlaceOrderPop.setBoardTv_askOpen("");
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            miniPlaceOrderPop.setBoardTv_closePrice("");
                        }
                    } else {
                        miniPlaceOrderPop.setBoardTv_bidOpen(newPriceType);
                        miniPlaceOrderPop.setBoardTv_askOpen(newPriceType);
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            miniPlaceOrderPop.setBoardTv_closePrice(newPriceType);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // A named price type fails the parse and is cleared completely rather than
                // shortened.
                miniPlaceOrderPop.setTv_priceType("");
                miniPlaceOrderPop.setBoardTv_bidOpen("");
                miniPlaceOrderPop.setBoardTv_askOpen("");
                if (KNConstants.contractID_map_Positions.size() == 1) {
                    miniPlaceOrderPop.setBoardTv_closePrice("");
                }
            }
        } else {
            String priceType = landMiniFasterPOrderOperator.getTv_priceType().getText().toString();
            try {
                if (!priceType.isEmpty()) {
                    double dPriceType = Double.parseDouble(priceType);
                    String newPriceType = priceType.substring(0, priceType.length() - 1);
                    landMiniFasterPOrderOperator.setTv_priceType(newPriceType);
                    if (newPriceType.isEmpty()) {
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen("");
                        landMiniFasterPOrderOperator.setBoardTv_askOpen("");
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice("");
                        }
                    } else {
                        landMiniFasterPOrderOperator.setBoardTv_bidOpen(newPriceType);
                        landMiniFasterPOrderOperator.setBoardTv_askOpen(newPriceType);
                        if (KNConstants.contractID_map_Positions.size() == 1) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice(newPriceType);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                landMiniFasterPOrderOperator.setTv_priceType("");
                landMiniFasterPOrderOperator.setBoardTv_bidOpen("");
                landMiniFasterPOrderOperator.setBoardTv_askOpen("");
                if (KNConstants.contractID_map_Positions.size() == 1) {
                    landMiniFasterPOrderOperator.setBoardTv_closePrice("");
                }
            }
        }
    }

    /**
     * Appends a digit to the volume. A current 0 is replaced instead of extended, so 0 then 3
     * gives 3, and 12 then 3 gives 123.
     */
    @Override
    public void holdvo_choose(int number) {
        if (miniPlaceOrderPop.isShowing()) {
            if (!miniPlaceOrderPop.getTv_holdVo().getText().toString().isEmpty()) {
                int valueInt = Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString());
                if (valueInt == 0) {
                    miniPlaceOrderPop.setTv_holdVo(Integer.toString(number));
                } else {
                    miniPlaceOrderPop.getTv_holdVo().append(Integer.toString(number));
                }
            } else {
                miniPlaceOrderPop.setTv_holdVo(Integer.toString(number));
            }
        } else {
            if (!landMiniFasterPOrderOperator.getTv_holdVo().getText().toString().isEmpty()) {
                int valueInt = Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString());
                if (valueInt == 0) {
                    landMiniFasterPOrderOperator.setTv_holdVo(Integer.toString(number));
                } else {
                    landMiniFasterPOrderOperator.getTv_holdVo().append(Integer.toString(number));
                }
            } else {
                landMiniFasterPOrderOperator.setTv_holdVo(Integer.toString(number));
            }
        }
    }

    /**
     * An empty volume becomes 1; otherwise it grows by one, so 9 becomes 10.
     */
    @Override
    public void holdvo_add() {
        if (miniPlaceOrderPop.isShowing()) {
            if (miniPlaceOrderPop.getTv_holdVo().getText().toString().isEmpty()) {
                miniPlaceOrderPop.setTv_holdVo("1");
            } else {
                miniPlaceOrderPop.setTv_holdVo(Integer.toString(Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString()) + 1));
            }
        } else {
            if (landMiniFasterPOrderOperator.getTv_holdVo().getText().toString().isEmpty()) {
                landMiniFasterPOrderOperator.setTv_holdVo("1");
            } else {
                landMiniFasterPOrderOperator.setTv_holdVo(Integer.toString(Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString()) + 1));
            }
        }
    }

    /**
     * An empty or 0 volume becomes empty; otherwise it drops by one, so 1 goes to 0 and the next
     * tap to empty.
     */
    @Override
    public void holdvo_minus() {
        if (miniPlaceOrderPop.isShowing()) {
            if (miniPlaceOrderPop.getTv_holdVo().getText().toString().isEmpty() || Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString()) == 0) {
                miniPlaceOrderPop.setTv_holdVo("");
            } else {
                miniPlaceOrderPop.setTv_holdVo(Integer.toString(Integer.parseInt(miniPlaceOrderPop.getTv_holdVo().getText().toString()) - 1));
            }
        } else {
            if (landMiniFasterPOrderOperator.getTv_holdVo().getText().toString().isEmpty() || Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString()) == 0) {
                landMiniFasterPOrderOperator.setTv_holdVo("");
            } else {
                landMiniFasterPOrderOperator.setTv_holdVo(Integer.toString(Integer.parseInt(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString()) - 1));
            }
        }
    }

    /**
     * Removes the last digit, so 12 becomes 1 and 1 becomes empty; empty stays empty.
     */
    @Override
    public void holdvo_delete() {
        if (miniPlaceOrderPop.isShowing()) {
            if (miniPlaceOrderPop.getTv_holdVo().getText().toString().length() >= 1) {
                miniPlaceOrderPop.setTv_holdVo(miniPlaceOrderPop.getTv_holdVo().getText().toString().substring(0, miniPlaceOrderPop.getTv_holdVo().getText().toString().length() - 1));
            } else {
                miniPlaceOrderPop.setTv_holdVo("");
            }
        } else {
            if (landMiniFasterPOrderOperator.getTv_holdVo().getText().toString().length() >= 1) {
                landMiniFasterPOrderOperator.setTv_holdVo(landMiniFasterPOrderOperator.getTv_holdVo().getText().toString().substring(0, landMiniFasterPOrderOperator.getTv_holdVo().getText().toString().length() - 1));
            } else {
                landMiniFasterPOrderOperator.setTv_holdVo("");
            }
        }
    }

    /**
     * 创建下单对象时设置价格类型和价格
     */
    public boolean setPlaceOrderPrice(TradeSerPlaceOrderInfo placeOrderInfo, String priceType) {
        // Maps the panel's price type to order fields. It returns false, after showing a message,
        // when no order should be sent, and every shown caller sends only on true.
        boolean flag = true;
        switch (priceType) {
            case "对手价":
                // 对手价 uses code 56 for a bid and 67 for an ask, the same codes that 卖一价 and 买一价
                // use below.
                if (placeOrderInfo.getSide() == KNConstants.DIRECTION_BID) {
                    placeOrderInfo.setPriceType((byte) 56);
                } else {
                    placeOrderInfo.setPriceType((byte) 67);
                }
                break;
            case "买一价":
                placeOrderInfo.setPriceType((byte) 67);
                break;
            case "卖一价":
                placeOrderInfo.setPriceType((byte) 56);
                break;
            case "市价":
                placeOrderInfo.setPriceType((byte) 49);
                break;
            case "最新价":
                placeOrderInfo.setPriceType((byte) 52);
                break;
            // 超价 needs a quote. The limit is the last price plus or minus overPricePoint ticks,
            // computed as in getLimitPrice.
            case "超价":
                if (nowMarketData == null) {
                    toastDialog.setContent("当前没有行情价格,请等待");
                    toastDialog.show();
                    flag = false;
                } else {
                    placeOrderInfo.setPriceType((byte) 50);
                    if (placeOrderInfo.getSide() == KNConstants.DIRECTION_BID) {
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(nowMarketData.getNewestPrice())
                                , Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()), savePointLaterCount));
                    } else {
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(nowMarketData.getNewestPrice())
                                , Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick()), savePointLaterCount));
                    }
                }
                break;
            default:
                // Typed prices use code 50 and must parse to a positive number. 0, -3 or abc each
                // return false with a message.
                placeOrderInfo.setPriceType((byte) 50);
                try {
                    double price = Double.parseDouble(priceType);
                    if (price <= 0) {
                        toastDialog.setContent("请设置有效的价格");
                        toastDialog.show();
                        flag = false;
                    } else {
                        placeOrderInfo.setLimtPrice(price);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    toastDialog.setContent("请设置有效的价格");
                    toastDialog.show();
                    flag = false;
                }

        }
        return flag;
    }

    /**
     * Confirmation dialogs and callbacks for the three order buttons, created on first use and
     * reused afterwards.
     */
    private WhiteBGBlueTextDialog bidOpenDialog;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback bidOpenDialogCallback;
    private WhiteBGBlueTextDialog askOpenDialog;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback askOpenDialogCallback;
    private WhiteBGBlueTextDialog closeDialog;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback closeDialogCallback;

    /**
     * 判断是否开启系统自动旋转
     */
    private boolean isOpenRotation() {
        // Reads the system auto-rotate setting. A missing setting leaves status 0, which counts as
        // off.
        int status = 0;
        try {
            status = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status == 1;
    }

    /**
     * Adjusts the chrome on rotation and hands the order panel over between its portrait and
     * landscape forms.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // viewpager is null before bindViews runs; then only the default handling happens.
        if (viewpager == null) {
            super.onConfigurationChanged(newConfig);
        } else {
            // With auto-rotate off the screen is put back to portrait, as it is while the drawer
            // is open.
            if (!isOpenRotation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onConfigurationChanged(newConfig);
            } else {
                // An open drawer keeps the screen portrait whatever page shows.
                if (drawer_layout.isDrawerOpen(menu_view)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    super.onConfigurationChanged(newConfig);
                } else {
                    // In landscape, non-chart pages are sent back to portrait, the chart on screen
                    // gets its landscape hook, and the menu button and tabs are hidden.
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (viewpager.getCurrentItem() != 2 && viewpager.getCurrentItem() != 3) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        if (viewpager.getCurrentItem() == 2)
                            knShareTimeFragment.onLandscapeChange();
                        if (viewpager.getCurrentItem() == 3)
                            knChartFragment.onLandscapeChange();
                        img_menu.setVisibility(View.GONE);
                        // An open portrait popup is closed and the quick-order button clicked. Its
                        // handler reads the now-landscape configuration and shows the inline panel
                        // instead.
                        if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing()) {
                            miniPlaceOrderPop.dismiss();
                            img_fasterPlaceOrder.performClick();
                        }
                        tabLayout.setVisibility(View.GONE);
                        // A logged-out user cannot open order entry in landscape, so the button is
                        // removed.
                        if (KNConstants.cur_userAccount == null) {
                            img_fasterPlaceOrder.setVisibility(View.GONE);
                        }
                    } else {
                        // In portrait, both charts get their portrait hook. An open inline panel
                        // is hidden and its two keypad popups are closed.
                        knShareTimeFragment.onPortraitChange();
                        knChartFragment.onPortraitChange();
                        if (fasterPlaceOrderViewGroup.getVisibility() == View.VISIBLE) {
                            fasterPlaceOrderViewGroup.setVisibility(View.INVISIBLE);
                            img_fasterPlaceOrder.setSelect(false);
                            if (landMiniFasterPOrderOperator.getHoldVoInpPop().isShowing()) {
                                landMiniFasterPOrderOperator.getHoldVoInpPop().dismiss();
                            }
                            if (landMiniFasterPOrderOperator.getPriceTypeInpPop().isShowing()) {
                                landMiniFasterPOrderOperator.getPriceTypeInpPop().dismiss();
                            }
                            // The click then reopens order entry through the portrait branch of
                            // the handler, as the bottom popup.
                            img_fasterPlaceOrder.performClick();
                        }
                        img_menu.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        // The quick-order button returns on pages 1 to 3 only, matching the tab
                        // handler.
                        if (viewpager.getCurrentItem() == 1 || viewpager.getCurrentItem() == 2 || viewpager.getCurrentItem() == 3)
                            img_fasterPlaceOrder.setVisibility(View.VISIBLE);
                    }
                    super.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    /**
     * Same switch as Order_changeContract, asked for by the condition page. Here the order
     * fragment always clears its choice, and the condition fragment receives false.
     */
    @Override
    public void Condition_changeContract(Contract contract) {
        if (contract != null && !contract.getContractID().equals(this.contract.getContractID())) {
            MainActivity.socketService.unSubScribeContract(this.contract.getContractID());
            MainActivity.socketService.unsubCandlestickData(this.contract.getContractID().getBytes(), knChartFragment.getPeriod());
            MainActivity.socketService.subScribeContract(contract.getContractID());
            MainActivity.socketService.subCandlestickData(contract.getContractID().getBytes(), knChartFragment.getPeriod());
            this.contract = contract;
            // 报价精度，默认为小数点后一位
            if ((int) this.contract.getMinPriceTicker() < this.contract.getMinPriceTicker()) {
                String sMinPriceTicker = Double.toString(this.contract.getMinPriceTicker());
                if (!sMinPriceTicker.contains("E") && !sMinPriceTicker.contains("e")) {
                    savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                } else {
                    savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                }
            }
            if (contract.getProductID() == null) {
                product = new Product();
                product.setMinPriceTick(0.1);
            } else {
                product = KNConstants.AllProducts.get(contract.getExchangeID() + "-" + contract.getProductID());
            }
            // Fragments are told in the same order as in Order_changeContract, before the title
            // and formatter change.
            knOrderFragment.onChangeContract(contract, product, true);
            knShareTimeFragment.reloadContractProduct(contract, product);
            knChartFragment.onChangeContract(contract, product);
            conditionFragment.onChangeContract(contract, product, false);
            if (handicapFragment != null)
                handicapFragment.reloadProduct(product.getMinPriceTick());
            tv_contractName.setText(this.contract.getContractName());
            decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        }
    }

    /**
     * Position pushes for the current contract update the shared map under contractID-side:
     * options 0 and 2 store the entry, 1 removes it, and other options leave it.
     */
    @Override
    public void positionInfoPush(TradeSerPositionPushInfo positionPushInfo, int option) {
        if (positionPushInfo.getS_contractID().equals(contract.getContractID())) {
            switch (option) {
                case 0:
                    KNConstants.contractID_map_Positions.put(contract.getContractID() + "-" + (int) positionPushInfo.getSide(), positionPushInfo);
                    break;
                case 1:
                    KNConstants.contractID_map_Positions.remove(contract.getContractID() + "-" + (int) positionPushInfo.getSide());
                    break;
                case 2:
                    KNConstants.contractID_map_Positions.put(contract.getContractID() + "-" + (int) positionPushInfo.getSide(), positionPushInfo);
                    break;
            }
            // The time-share fragment is told only when the shown contract's holdings change.
            this.knShareTimeFragment.curContractHoldVoOnChange();
        }
        // Every push, whatever its contract, reaches the order fragment, and the visible panel's
        // close label is then recomputed from the map.
        knOrderFragment.positionInfoPush(positionPushInfo, option);
        if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing()) {
            if (KNConstants.contractID_map_Positions.isEmpty()) {
                miniPlaceOrderPop.setBoardTv_closePrice("无仓位");
            } else if (KNConstants.contractID_map_Positions.size() == 2) {
                miniPlaceOrderPop.setBoardTv_closePrice("锁仓");
            } else if (nowMarketData != null && nowMarketData.getHighestPrice() < Double.MAX_VALUE) {
                byte direction;
                if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                    direction = KNConstants.DIRECTION_BID;
                } else {
                    direction = KNConstants.DIRECTION_ASK;
                }
                String closePrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString(), direction, nowMarketData);
                miniPlaceOrderPop.setBoardTv_closePrice(closePrice);
            } else {
                miniPlaceOrderPop.setBoardTv_closePrice("--");
            }
        } else {
            if (fasterPlaceOrderViewGroup.getVisibility() == View.VISIBLE) {
                if (KNConstants.contractID_map_Positions.isEmpty()) {
                    landMiniFasterPOrderOperator.setBoardTv_closePrice("无仓位");
                } else if (KNConstants.contractID_map_Positions.size() == 2) {
                    landMiniFasterPOrderOperator.setBoardTv_closePrice("锁仓");
                } else if (nowMarketData != null && nowMarketData.getHighestPrice() < Double.MAX_VALUE) {
                    byte direction;
                    if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                        direction = KNConstants.DIRECTION_BID;
                    } else {
                        direction = KNConstants.DIRECTION_ASK;
                    }
                    String closePrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString(),
                            direction, nowMarketData);
                    landMiniFasterPOrderOperator.setBoardTv_closePrice(closePrice);
                } else {
                    landMiniFasterPOrderOperator.setBoardTv_closePrice("--");
                }
            }
        }
    }

    /**
     * Order updates and history pushes go straight to the order fragment.
     */
    @Override
    public void delegationUpdate() {
        knOrderFragment.delegationUpdate();
    }

    @Override
    public void historyDelegationPush() {
        knOrderFragment.historyDelegationPush();
    }

    /**
     * A condition-order state push only triggers a list refresh; the pushed state itself is not
     * passed on.
     */
    @Override
    public void updateConditionList(TradeSerCondiOrderStatePush condiOrderStatePush) {
        conditionFragment.updateConditionList();
    }

    /**
     * The reply's contract ID bytes are decoded as GBK and compared with the current ID. Openable
     * buy and sell amounts then go to both quick-order panels if built, the condition page and the
     * order page.
     */
    @Override
    public void onRspContractVliadOpenVo(TradeSerContractValidOpenVo validOpenVo) {
        if (StringTool.getGBK_Str(validOpenVo.getContractID()).equals(contract.getContractID())) {
            if (miniPlaceOrderPop != null)
                miniPlaceOrderPop.setContractValidOpen(validOpenVo.getBuyOpenAble(), validOpenVo.getSellOpenAble());
            if (landMiniFasterPOrderOperator != null)
                landMiniFasterPOrderOperator.setContractValidOpen(validOpenVo.getBuyOpenAble(), validOpenVo.getSellOpenAble());
            conditionFragment.setContractValidOpen(validOpenVo.getBuyOpenAble(), validOpenVo.getSellOpenAble());
            knOrderFragment.setContractValidOpen(validOpenVo.getBuyOpenAble(), validOpenVo.getSellOpenAble());
        }
    }

    /**
     * The back key behaves like the back arrow: it sets the result, unsubscribes and finishes
     * before the default handling. Other keys go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("contractID", contract.getContractID());
            setResult(TRADE_ACTIVITY_FOR_RESULT, intent);
            MainActivity.socketService.unSubScribeContract(contract.getContractID());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * History replies carry a request ID that the receiving fragment matches. Time-share history
     * and candle history each go to their own fragment.
     */
    @Override
    public void historyMarketData(MarketSerHistoryData marketSerHistoryData, int reqID) {
        if (knShareTimeFragment != null)
            knShareTimeFragment.onResHistoryMarketData(marketSerHistoryData, reqID);
    }

    @Override
    public void onRspHistoryKNChartData(ArrayList<KNCandlestickDataField> candlestickDataFields, int reqID) {
        if (knChartFragment != null)
            knChartFragment.onRspCandlestickData(candlestickDataFields, reqID);
    }

    /**
     * Selection from the contract wheel, ignored once the activity is finishing.
     */
    @Override
    public void onItemSelect(int index) {
        if (!TradeActivity.this.isFinishing()) {
            wheelViewPop.dismiss();
            // The wheel always closes. A negative index, a null entry or the contract already
            // shown changes nothing more.
            if (index >= 0) {
                String subCid = KNConstants.subContractIDs.get(index);
                if (subCid != null && !contract.getContractID().equals(subCid)) {
                    MainActivity.socketService.unSubScribeContract(contract.getContractID());
                    // The candle unsubscribe is skipped when the chart's period is negative. The
                    // new candle subscription below is sent with whatever period the chart
                    // reports.
                    if (knChartFragment.getPeriod() >= 0)
                        MainActivity.socketService.unsubCandlestickData(contract.getContractID().getBytes(), knChartFragment.getPeriod());
                    contract = KNConstants.AllContracts.get(subCid);
                    if ((int) contract.getMinPriceTicker() < contract.getMinPriceTicker()) {
                        String sMinPriceTicker = Double.toString(contract.getMinPriceTicker());
                        if (!sMinPriceTicker.contains("E") && !sMinPriceTicker.contains("e")) {
                            savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                        } else {
                            savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                        }
                    }
                    // A missing product ID gives a fresh Product with a 0.01 tick on this path.
                    if (contract.getProductID() == null) {
                        product = new Product();
                        product.setMinPriceTick(0.01);
                    } else {
                        product = KNConstants.AllProducts.get(contract.getExchangeID() + "-" + contract.getProductID());
                    }
                    MainActivity.socketService.subScribeContract(contract.getContractID());
                    MainActivity.socketService.subCandlestickData(contract.getContractID().getBytes(), knChartFragment.getPeriod());
                    // The popup's price input area is hidden if it was open.
                    if (miniPlaceOrderPop != null && miniPlaceOrderPop.getLl_priceTypeInput().getVisibility() == View.VISIBLE) {
                        miniPlaceOrderPop.getLl_priceTypeInput().setVisibility(View.GONE);
                    }
                    // The formatter is rebuilt before any fragment or board price uses the new
                    // product.
                    decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
                    knOrderFragment.onChangeContract(contract, product, true);
                    conditionFragment.onChangeContract(contract, product, true);
                    if (handicapFragment != null)
                        handicapFragment.reloadProduct(product.getMinPriceTick());
                    knShareTimeFragment.reloadContractProduct(contract, product);
                    knChartFragment.onChangeContract(contract, product);
                    tv_contractName.setText(contract.getContractName());
                    // An open panel is refilled from the new product's defaults and the last
                    // quote, the same way a fresh open fills it.
                    if (miniPlaceOrderPop != null && miniPlaceOrderPop.isShowing()) {
                        miniPlaceOrderPop.setTv_holdVo(Integer.toString(product.getSetting_holdVo()));
                        miniPlaceOrderPop.setTv_priceType(product.getSetting_priceType());
                        if (nowMarketData == null || nowMarketData.getHighestPrice() >= Double.MAX_VALUE) {
                            miniPlaceOrderPop.setBoardTv_bidOpen("--");
                            miniPlaceOrderPop.setBoardTv_askOpen("--");
                        } else {
                            String bidOpenPrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString()
                                    , KNConstants.DIRECTION_BID, nowMarketData);
                            miniPlaceOrderPop.setBoardTv_bidOpen(bidOpenPrice);
                            String askOpenPrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString(),
                                    KNConstants.DIRECTION_ASK, nowMarketData);
                            miniPlaceOrderPop.setBoardTv_askOpen(askOpenPrice);
                        }

                        if (KNConstants.contractID_map_Positions.isEmpty()) {
                            miniPlaceOrderPop.setBoardTv_closePrice("无仓位");
                        } else if (KNConstants.contractID_map_Positions.size() == 2) {
                            miniPlaceOrderPop.setBoardTv_closePrice("锁仓");
                        } else if (nowMarketData != null && nowMarketData.getHighestPrice() < Double.MAX_VALUE) {
                            byte direction;
                            if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                direction = KNConstants.DIRECTION_BID;
                            } else {
                                direction = KNConstants.DIRECTION_ASK;
                            }
                            String closePrice = getLimitPrice(miniPlaceOrderPop.getTv_priceType().getText().toString(), direction, nowMarketData);
                            miniPlaceOrderPop.setBoardTv_closePrice(closePrice);
                        } else {
                            miniPlaceOrderPop.setBoardTv_closePrice("--");
                        }
                    } else if (fasterPlaceOrderViewGroup.getVisibility() == View.VISIBLE) {
                        landMiniFasterPOrderOperator.setTv_holdVo(Integer.toString(product.getSetting_holdVo()));
                        landMiniFasterPOrderOperator.setTv_priceType(product.getSetting_priceType());
                        if (nowMarketData == null || nowMarketData.getHighestPrice() >= Double.MAX_VALUE) {
                            landMiniFasterPOrderOperator.setBoardTv_bidOpen("--");
                            landMiniFasterPOrderOperator.setBoardTv_askOpen("--");
                        } else {
                            String bidOpenPrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString()
                                    , KNConstants.DIRECTION_BID, nowMarketData);
                            landMiniFasterPOrderOperator.setBoardTv_bidOpen(bidOpenPrice);
                            String askOpenPrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString(),
                                    KNConstants.DIRECTION_ASK, nowMarketData);
                            landMiniFasterPOrderOperator.setBoardTv_askOpen(askOpenPrice);
                        }
                        if (KNConstants.contractID_map_Positions.isEmpty()) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice("无仓位");
                        } else if (KNConstants.contractID_map_Positions.size() == 2) {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice("锁仓");
                        } else if (nowMarketData != null && nowMarketData.getHighestPrice() < Double.MAX_VALUE) {
                            byte direction;
                            if (KNConstants.contractID_map_Positions.containsKey(contract.getContractID() + "-51")) {
                                direction = KNConstants.DIRECTION_BID;
                            } else {
                                direction = KNConstants.DIRECTION_ASK;
                            }
                            String closePrice = getLimitPrice(landMiniFasterPOrderOperator.getTv_priceType().getText().toString(),
                                    direction, nowMarketData);
                            landMiniFasterPOrderOperator.setBoardTv_closePrice(closePrice);
                        } else {
                            landMiniFasterPOrderOperator.setBoardTv_closePrice("--");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDown() {

    }

    /**
     * 下单开仓
     */
    public void openPosition(int volume, byte side, String priceType) {
        // Builds an opening order for the current contract with hedge flag TouJi and the given
        // side and volume.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        // Order IDs are a per-account counter in the preference store named account plus
        // cur_userAccount. The next ID goes on the order but is saved only after
        // setPlaceOrderPrice accepts the price, so a refused price uses no ID: stored 41 sends
        // order 42 and saves 42.
        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
        placeOrderInfo.setOrderID(++lastOrderID);
        placeOrderInfo.setVolume(volume);
        placeOrderInfo.setContractID(contract.getContractID().getBytes());
        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
        placeOrderInfo.setContractName(contract.getContractName());
        boolean flag = setPlaceOrderPrice(placeOrderInfo, priceType);
        if (flag) {
            // Offset flag 48 is used for opens; closePosition uses 49, closeTodayPosition 51 and
            // closeYesterdayPosition 52.
            placeOrderInfo.setCombOffsetFlag((byte) 48);
            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
            MainActivity.socketService.placeOrder(placeOrderInfo);
        }
    }

    /**
     * 下单平仓
     */
    public void closePosition(byte side, String priceType, int volume) {
        // Closes volume lots across hedge-flag buckets in the order TouJi, TaoBao, TaoLi, sending
        // one order per bucket used. Nothing is sent when the price is refused.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        boolean flag = setPlaceOrderPrice(placeOrderInfo, priceType);
        if (flag) {
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            placeOrderInfo.setCombOffsetFlag((byte) 49);
            // A bid close draws on positions stored under side 51 and an ask close on side 50, the
            // same pairing placeOrderClose uses.
            byte frontPositionSide;
            if (side == KNConstants.DIRECTION_BID) {
                frontPositionSide = 51;
            } else {
                frontPositionSide = 50;
            }
            // mapPositions keys are contractID-side-hedgeFlag. A missing bucket counts as 0
            // closable lots.
            String keyTouji = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TouJi;
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
            int toujiCloseVolume = 0;
            if (touJiData != null) {
                toujiCloseVolume = touJiData.getTodayClosePosition() + touJiData.getYesterdayClosePosition();
            }
            // If the first bucket covers everything, a single order with the full volume is sent.
            if (volume <= toujiCloseVolume) {
                placeOrderInfo.setVolume(volume);
                placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                placeOrderInfo.setOrderID(++lastOrderID);
                SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {
                String keyTaoBao = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TaoBao;
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                int taobaoCloseVolume = 0;
                if (taoBaoData != null) {
                    taobaoCloseVolume = taoBaoData.getTodayClosePosition() + taoBaoData.getYesterdayClosePosition();
                }
                // Example: volume 5 with TouJi 3 and TaoBao 4 fails the first test (5 > 3) and
                // passes this one (5 <= 7). It sends 3 as TouJi, then 2 as TaoBao, each with a new
                // order ID, on the same reconfigured order object.
                if (volume <= toujiCloseVolume + taobaoCloseVolume) {
                    if (toujiCloseVolume > 0) {
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                        placeOrderInfo.setOrderID(++lastOrderID);
                        SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    // TaoBao takes the remainder, and the TouJi order is skipped when its bucket
                    // is empty.
                    placeOrderInfo.setVolume(volume - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                    int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                    placeOrderInfo.setOrderID(++lastOrderID);
                    SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {
                    String keyTaoLi = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TaoLi;
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                    int taoliCloseVolume = 0;
                    if (taoLiData != null) {
                        taoliCloseVolume = taoLiData.getTodayClosePosition() + taoLiData.getYesterdayClosePosition();
                    }
                    // In the third tier, TouJi and TaoBao are sent in full when non-zero and TaoLi
                    // takes the rest.
                    if (volume <= toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) {
                        if (toujiCloseVolume > 0) {
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                            int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                            placeOrderInfo.setOrderID(++lastOrderID);
                            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        if (taobaoCloseVolume > 0) {
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                            int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                            placeOrderInfo.setOrderID(++lastOrderID);
                            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        placeOrderInfo.setVolume(volume - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
                        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                        placeOrderInfo.setOrderID(++lastOrderID);
                        SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        // When all three buckets together fall short, only a message with their
                        // total closable amount is shown and no order goes out.
                        toastDialog.setContent("可平量不足,实际可平量为" + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) + "手");
                        toastDialog.show();
                    }
                }
            }
        }
    }

    /**
     * 平今仓
     */
    public void closeTodayPosition(byte side, String priceType, int volume) {
        // Same bucket split as closePosition, but it counts only today's closable lots and uses
        // offset flag 51.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        boolean flag = setPlaceOrderPrice(placeOrderInfo, priceType);
        if (flag) {
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            placeOrderInfo.setCombOffsetFlag((byte) 51);
            byte frontPositionSide;
            if (side == KNConstants.DIRECTION_BID) {
                frontPositionSide = 51;
            } else {
                frontPositionSide = 50;
            }
            String keyTouji = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TouJi;
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
            int toujiCloseVolume;
            if (touJiData == null) {
                toujiCloseVolume = 0;
            } else {
                // Yesterday's lots are ignored here, so a bucket holding only yesterday's lots
                // counts as 0.
                toujiCloseVolume = touJiData.getTodayClosePosition();
            }
            if (volume <= toujiCloseVolume) {
                placeOrderInfo.setVolume(volume);
                placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                placeOrderInfo.setOrderID(++lastOrderID);
                SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {
                String keyTaoBao = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TaoBao;
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                int taobaoCloseVolume;
                if (taoBaoData == null) {
                    taobaoCloseVolume = 0;
                } else {
                    taobaoCloseVolume = taoBaoData.getTodayClosePosition();
                }
                if (volume <= toujiCloseVolume + taobaoCloseVolume) {
                    if (toujiCloseVolume > 0) {
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                        placeOrderInfo.setOrderID(++lastOrderID);
                        SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    placeOrderInfo.setVolume(volume - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                    int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                    placeOrderInfo.setOrderID(++lastOrderID);
                    SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {
                    String keyTaoLi = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TaoLi;
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                    int taoliCloseVolume;
                    if (taoLiData == null) {
                        taoliCloseVolume = 0;
                    } else {
                        taoliCloseVolume = taoLiData.getTodayClosePosition();
                    }
                    if (volume <= toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) {
                        if (toujiCloseVolume > 0) {
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                            int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                            placeOrderInfo.setOrderID(++lastOrderID);
                            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        if (taobaoCloseVolume > 0) {
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                            int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                            placeOrderInfo.setOrderID(++lastOrderID);
                            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        placeOrderInfo.setVolume(volume - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
                        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                        placeOrderInfo.setOrderID(++lastOrderID);
                        SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        toastDialog.setContent("可平量不足,实际可平量为" + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) + "手");
                        toastDialog.show();
                    }
                }
            }
        }
    }

    /**
     * 平昨仓
     */
    public void closeYesterdayPosition(byte side, String priceType, int volume) {
        // Same bucket split, counting only yesterday's closable lots, with offset flag 52.
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        placeOrderInfo.setSide(side);
        boolean flag = setPlaceOrderPrice(placeOrderInfo, priceType);
        if (flag) {
            placeOrderInfo.setContractID(contract.getContractID().getBytes());
            placeOrderInfo.setContractName(contract.getContractName());
            placeOrderInfo.setCombOffsetFlag((byte) 52);
            byte frontPositionSide;
            if (side == KNConstants.DIRECTION_BID) {
                frontPositionSide = 51;
            } else {
                frontPositionSide = 50;
            }
            String keyTouji = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TouJi;
            TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
            int toujiCloseVolume;
            if (touJiData == null) {
                toujiCloseVolume = 0;
            } else {
                // Today's lots are ignored here; placeOrderClose sends them through
                // closeTodayPosition first.
                toujiCloseVolume = touJiData.getYesterdayClosePosition();
            }
            if (volume <= toujiCloseVolume) {
                placeOrderInfo.setVolume(volume);
                placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                placeOrderInfo.setOrderID(++lastOrderID);
                SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                MainActivity.socketService.placeOrder(placeOrderInfo);
            } else {
                String keyTaoBao = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TaoBao;
                TradeSerPositionPushInfo taoBaoData = KNConstants.mapPositions.get(keyTaoBao);
                int taobaoCloseVolume;
                if (taoBaoData == null) {
                    taobaoCloseVolume = 0;
                } else {
                    taobaoCloseVolume = taoBaoData.getYesterdayClosePosition();
                }
                if (volume <= toujiCloseVolume + taobaoCloseVolume) {
                    if (toujiCloseVolume > 0) {
                        placeOrderInfo.setVolume(toujiCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                        placeOrderInfo.setOrderID(++lastOrderID);
                        SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    }
                    placeOrderInfo.setVolume(volume - toujiCloseVolume);
                    placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                    int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                    placeOrderInfo.setOrderID(++lastOrderID);
                    SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                    MainActivity.socketService.placeOrder(placeOrderInfo);
                } else {
                    String keyTaoLi = contract.getContractID() + "-" + frontPositionSide + "-" + TradeSerPositionPushInfo.TaoLi;
                    TradeSerPositionPushInfo taoLiData = KNConstants.mapPositions.get(keyTaoLi);
                    int taoliCloseVolume;
                    if (taoLiData == null) {
                        taoliCloseVolume = 0;
                    } else {
                        taoliCloseVolume = taoLiData.getYesterdayClosePosition();
                    }
                    if (volume <= toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) {
                        if (toujiCloseVolume > 0) {
                            placeOrderInfo.setVolume(toujiCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
                            int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                            placeOrderInfo.setOrderID(++lastOrderID);
                            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        if (taobaoCloseVolume > 0) {
                            placeOrderInfo.setVolume(taobaoCloseVolume);
                            placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoBao);
                            int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                            placeOrderInfo.setOrderID(++lastOrderID);
                            SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                            MainActivity.socketService.placeOrder(placeOrderInfo);
                        }
                        placeOrderInfo.setVolume(volume - toujiCloseVolume - taobaoCloseVolume);
                        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TaoLi);
                        int lastOrderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
                        placeOrderInfo.setOrderID(++lastOrderID);
                        SPConfigUtils.put(this, "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
                        MainActivity.socketService.placeOrder(placeOrderInfo);
                    } else {
                        toastDialog.setContent("可平量不足,实际可平量为" + (toujiCloseVolume + taobaoCloseVolume + taoliCloseVolume) + "手");
                        toastDialog.show();
                    }
                }
            }
        }
    }


    /**
     * Skin changes are forwarded to every fragment. The tab colours follow through the tab strip's
     * own skin listener set in bindViews.
     */
    @Override
    public void applySkin() {
        if (handicapFragment != null)
            handicapFragment.onChangeSkin();
        if (knShareTimeFragment != null)
            knShareTimeFragment.onChangeSkin();
        if (knChartFragment != null)
            knChartFragment.onChangeSkin();
        if (knOrderFragment != null)
            knOrderFragment.onChangeSkin();
        if (conditionFragment != null)
            conditionFragment.onChangeSkin();
    }

    @Override
    public void applyFont(Typeface typeface) {

    }
}

////////////////////////////////////////交易主页面结束/////////////////////////////////////////////
