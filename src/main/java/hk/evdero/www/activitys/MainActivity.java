/*
 * Runs the app's main screen: a three-tab bottom bar (contract, fund, trade) over a two-page
 * pager, a side drawer of account actions, and the binding to SocketService that feeds both pages.
 * onCreate loads the saved chart and order settings into KNConstants statics, builds the views,
 * then binds the service; only when the binding connects are the two fragments created and
 * registered as push listeners, after which the login server connection starts. Tab selection
 * drives market subscriptions: the fund tab subscribes account funds and drops contract
 * subscriptions, the contract tab resubscribes the visible contracts, and the trade tab launches
 * TradeActivity instead of showing a page. Login state lives in KNConstants.cur_userAccount, and a
 * null value sends most tabs and menu items to LoginActivity. Trade-server callbacks switch the
 * drawer between its logged-in and logged-out look.
 */
package hk.evdero.www.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctj.www.skin.widget.SkinCompatSupportable;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.adapter.FragmentAdapter;
import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.database.KNSqlite;
import hk.evdero.www.database.OnChangeSkinListener;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.FundFragment;
import hk.evdero.www.fragment.SelfContractFragment;
import hk.evdero.www.interfaces.FundFragmentListener;
import hk.evdero.www.interfaces.SerNotifyListener;
import hk.evdero.www.service.KNGTIntentService;
import hk.evdero.www.service.SocketService;
import hk.evdero.www.tools.NetworkChangeReceiver;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.KNChartIndicatorPop;
import hk.evdero.www.view.KNTabLayout;
import hk.evdero.www.view.KnChooseAlertDialog;
import hk.evdero.www.view.NoGlideViewPager;
import hk.evdero.www.view.SkinImageView;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.util.ArrayList;

/**
 * Implements the contract fragment's event interface, the fund fragment's listener and the server
 * notify listener, so the fragments and SocketService call back into this screen. The service, its
 * connection and the login label are static, so they are reachable as MainActivity members outside
 * this instance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, SelfContractFragment.SelfFragmentEventListener, FundFragmentListener, SerNotifyListener, SkinCompatSupportable {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint, because the current time minus 0 is far more than
     * 2000.
     */
    private long exitTime = 0;

    /**
     * Request code passed with the permission request below.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The same five permissions that verifyStoragePermissions checks, requested together as one
     * batch.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.CAMERA"
    };

    /**
     * 6.0以上，针对读写SD卡等权限的处理
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Each permission is checked on its own, but one missing grant is enough to request all
        // five at once; the system dialog then asks only for those not yet granted.
        int permission0 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission3 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        int permission4 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int permission5 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (permission0 != PackageManager.PERMISSION_GRANTED
                || permission1 != PackageManager.PERMISSION_GRANTED
                || permission3 != PackageManager.PERMISSION_GRANTED
                || permission4 != PackageManager.PERMISSION_GRANTED
                || permission5 != PackageManager.PERMISSION_GRANTED
                ) {
            // 缺少权限时申请权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private DrawerLayout drawer_layout;
    private KNTabLayout tabLayout;
    private RelativeLayout bottom_bar;
    private RelativeLayout to_sysSettings;
    private NoGlideViewPager viewPager;
    /**
     * Stays null until the first service connection, and serves as the flag that the pager has
     * been built; a later reconnect skips rebuilding it.
     */
    private ArrayList<Fragment> fragments;
    private FragmentAdapter fragmentAdapter;
    /**
     * Null until onServiceConnected assigns it, so code that may run before binding checks it
     * first.
     */
    public static SocketService socketService;
    private Intent serviceInt;
    /**
     * Set in onCreate and cleared only after a successful unbind in onDestroy; teardown requires
     * it to be non-null.
     */
    public static ServiceConnection serviceConnection = null;
    /**
     * Shows the login label while logged out and the logout label after tradeSerOnConnect; cleared
     * to null in onDestroy.
     */
    public static TextView tv_login;
    /**
     * Confirmation dialog shown before logging out; its right button drives the actual logout
     * through onClick.
     */
    private WhiteBGBlueTextDialog loginDialog;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback loginDialogCallback;
    private LinearLayout menu_view;
    private FundFragment fundFragment;
    private SkinImageView img_delete;
    private TextView clear_allChoose_edit;
    private TextView allChoose_edit;
    private SelfContractFragment selfContractFragment;
    private RelativeLayout to_login;
    private RelativeLayout to_cloudStopLoss;
    private RelativeLayout to_historySettle;
    private RelativeLayout to_cloudConditionOrder;
    private RelativeLayout to_about;
    private RelativeLayout to_addFund;
    private RelativeLayout to_resetPassword;
    private RelativeLayout rlQuestion;
    private RelativeLayout open_knchartIndicator;
    /**
     * Indicator picker popup, built only after the indicator flags have been read from
     * preferences.
     */
    private KNChartIndicatorPop knChartIndicatorPop;
    private IntentFilter intentFilter;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. It resets the
     * session to logged out, builds the three tabs with day or night colours, and installs the
     * skin and tab-selection listeners that carry most of the screen's logic.
     */
    private void bindViews() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menu_view = (LinearLayout) findViewById(R.id.menu_view);
        open_knchartIndicator = (RelativeLayout) findViewById(R.id.open_knchartIndicator);
        viewPager = (NoGlideViewPager) findViewById(R.id.viewPager);
        bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
        tabLayout = (KNTabLayout) findViewById(R.id.tabLayout);

        img_delete = (SkinImageView) bottom_bar.findViewById(R.id.img_delete);
        allChoose_edit = (TextView) bottom_bar.findViewById(R.id.allChoose_edit);
        clear_allChoose_edit = (TextView) bottom_bar.findViewById(R.id.clear_allChoose_edit);
        // Hidden at start; isShowBottomBar swaps it with the tab layout during list editing.
        bottom_bar.setVisibility(View.INVISIBLE);

        to_sysSettings = (RelativeLayout) findViewById(R.id.to_sysSettings);
        tv_login = (TextView) findViewById(R.id.tv_login);
        to_cloudStopLoss = (RelativeLayout) findViewById(R.id.to_cloudStopLoss);
        to_historySettle = (RelativeLayout) findViewById(R.id.to_historySettle);
        to_cloudConditionOrder = (RelativeLayout) findViewById(R.id.to_cloudConditionOrder);
        to_about = (RelativeLayout) findViewById(R.id.to_about);
        to_login = (RelativeLayout) findViewById(R.id.to_login);
        // These two fields are looked up by ids that differ from their names, and onClick matches
        // on those ids.
        to_addFund = (RelativeLayout) findViewById(R.id.addFund);
        to_resetPassword = (RelativeLayout) findViewById(R.id.resetPassword);
        rlQuestion = (RelativeLayout) menu_view.findViewById(R.id.toQuestion);
        to_sysSettings.setOnClickListener(this);
        to_login.setOnClickListener(this);
        to_cloudStopLoss.setOnClickListener(this);
        to_historySettle.setOnClickListener(this);
        to_cloudConditionOrder.setOnClickListener(this);
        open_knchartIndicator.setOnClickListener(this);
        to_about.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);
        to_resetPassword.setOnClickListener(this);
        to_addFund.setOnClickListener(this);
        // The label starts as login; tradeSerOnConnect switches it once the trade server accepts
        // the session.
        tv_login.setText("登录");

        // Every creation of this screen starts logged out, which gates the fund and trade tabs and
        // most drawer items.
        KNConstants.cur_userAccount = null;
        // Locked closed stops the user from swiping the drawer open; clickMenu still opens and
        // closes it from code.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Three tabs in the order contract, fund, trade; positions 0, 1 and 2 are used as fixed
        // indexes in the selection listener, onResume, onActivityResult and the server callbacks.
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.left_icon_tab_custom_layout));
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.left_icon_tab_custom_layout));
        tabLayout.addTabForSuper(tabLayout.newTab().setCustomView(R.layout.left_icon_tab_custom_layout));

        /**********************  开始初始化TabLayout  ******************************/
        int focusColor;
        // AppTheme 0 selects the day palette; any other value selects the other palette. The same
        // test picks colours throughout this class.
        if (KNConstants.AppTheme == 0) {
            focusColor = getResources().getColor(R.color.FocusColor_day);
        } else {
            focusColor = getResources().getColor(R.color.FocusColor);
        }

        //合约页面
        View customView0 = tabLayout.getTabAt(0).getCustomView();
        // Gives tab 0 the selected look at start, matching the pager's first page.
        customView0.setSelected(true); //current position
        ImageView imgv_icon_tab0 = (ImageView) customView0.findViewById(R.id.icon);
        imgv_icon_tab0.setImageResource(R.mipmap.btn_selectcontract);
        imgv_icon_tab0.setColorFilter(focusColor);
        TextView text_tab0 = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.text);
        text_tab0.setTextColor(focusColor);
        text_tab0.setText("合约");

        //资金页面
        ImageView imgv_icon_tab1 = (ImageView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.icon);
        imgv_icon_tab1.setImageResource(R.mipmap.btn_money);
        if (KNConstants.AppTheme == 0) {
            imgv_icon_tab1.setColorFilter(getResources().getColor(R.color.bottomTabTextColor_day));
        } else {
            imgv_icon_tab1.setColorFilter(getResources().getColor(R.color.bottomTabTextColor));
        }
        TextView text_tab1 = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.text);
        if (KNConstants.AppTheme == 0) {
            text_tab1.setTextColor(getResources().getColor(R.color.bottomTabTextColor_day));
        } else {
            text_tab1.setTextColor(getResources().getColor(R.color.bottomTabTextColor));
        }
        text_tab1.setText("资金");

        //交易页面
        ImageView imgv_icon_tab2 = (ImageView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.icon);
        imgv_icon_tab2.setImageResource(R.mipmap.btn_trade);
        if (KNConstants.AppTheme == 0) {
            imgv_icon_tab2.setColorFilter(getResources().getColor(R.color.bottomTabTextColor_day));
        } else {
            imgv_icon_tab2.setColorFilter(getResources().getColor(R.color.bottomTabTextColor));
        }

        TextView text_tab2 = (TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.text);
        if (KNConstants.AppTheme == 0) {
            text_tab2.setTextColor(getResources().getColor(R.color.bottomTabTextColor_day));
        } else {
            text_tab2.setTextColor(getResources().getColor(R.color.bottomTabTextColor));
        }
        text_tab2.setText("交易");
        /**********************  结束初始化TabLayout  ******************************/
        /**********************  开启字体和皮肤监听  ******************************/
        tabLayout.setOnChangeSkinListener(new OnChangeSkinListener() {
            @Override
            public void onChangeSkin() {
                //皮肤不同的情况下颜色
                int notFocusColor;
                if (KNConstants.AppTheme == 0) {
                    notFocusColor = getResources().getColor(R.color.bottomTabTextColor_day);
                } else {
                    notFocusColor = getResources().getColor(R.color.bottomTabTextColor);
                }
                int focusColor;
                if (KNConstants.AppTheme == 0) {
                    focusColor = getResources().getColor(R.color.FocusColor_day);
                } else {
                    focusColor = getResources().getColor(R.color.FocusColor);
                }
                // Colours are read once before the loop, so all tabs use the palette of the theme
                // that is current at this call.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View customViewi = tabLayout.getTabAt(i).getCustomView();
                    if (customViewi != null) {
                        if (i == tabLayout.getSelectedTabPosition()) {
                            ImageView imgv_icon_tab = (ImageView) customViewi.findViewById(R.id.icon);
                            imgv_icon_tab.setColorFilter(focusColor);
                            TextView text_tab = (TextView) customViewi.findViewById(R.id.text);
                            text_tab.setTextColor(focusColor);
                        } else {
                            ImageView imgv_icon_tab = (ImageView) customViewi.findViewById(R.id.icon);
                            imgv_icon_tab.setColorFilter(notFocusColor);
                            TextView text_tab = (TextView) customViewi.findViewById(R.id.text);
                            text_tab.setTextColor(notFocusColor);
                        }
                    }
                }
            }

            @Override
            public void onChangeFont(Typeface typeface) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View customViewi = tabLayout.getTabAt(i).getCustomView();
                    if (customViewi != null) {
                        TextView text_tab = (TextView) customViewi.findViewById(R.id.text);
                        text_tab.setTypeface(typeface);
                    }
                }
            }
        });
        /**********************  结束字体和皮肤监听  ******************************/
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //皮肤不同的情况下颜色
                int focusColor;
                if (KNConstants.AppTheme == 0) {
                    focusColor = getResources().getColor(R.color.FocusColor_day);
                } else {
                    focusColor = getResources().getColor(R.color.FocusColor);
                }
                switch (tab.getPosition()) {
                    case 0:
                        //合约
                        View customViewi0 = tabLayout.getTabAt(0).getCustomView();
                        customViewi0.setSelected(true);
                        ImageView imgv_icon_tab0 = (ImageView) customViewi0.findViewById(R.id.icon);
                        imgv_icon_tab0.setImageResource(R.mipmap.btn_selectcontract);
                        imgv_icon_tab0.setColorFilter(focusColor);
                        TextView text_tab0 = (TextView) customViewi0.findViewById(R.id.text);
                        text_tab0.setTextColor(focusColor);
                        // Passing false jumps straight to the page with no scroll animation.
                        viewPager.setCurrentItem(tab.getPosition(), false);
                        // 资金页退订了行情, 回到合约页时重新订阅可见合约
                        if (socketService != null) {
                            selfContractFragment.subscribeContractForListItemVisible();
                        }
                        break;
                    case 1:
                        // When logged out, the fund page is never shown: login opens and tab 0 is
                        // selected again, which runs case 0 and resets tab 1's colours through
                        // onTabUnselected.
                        if (KNConstants.cur_userAccount == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            tabLayout.getTabAt(0).select();
                        } else {
                            //资金
                            View customViewi1 = tabLayout.getTabAt(1).getCustomView();
                            customViewi1.setSelected(true);
                            ImageView imgv_icon_tab1 = (ImageView) customViewi1.findViewById(R.id.icon);
                            imgv_icon_tab1.setImageResource(R.mipmap.btn_money);
                            imgv_icon_tab1.setColorFilter(focusColor);
                            TextView text_tab1 = (TextView) customViewi1.findViewById(R.id.text);
                            text_tab1.setTextColor(focusColor);
                            viewPager.setCurrentItem(tab.getPosition(), false);
                            // Account fund pushes are started and every subscribed contract is
                            // dropped, so no market data flows while the fund page is shown; case
                            // 0 subscribes the visible contracts again.
                            socketService.subAccountFund();
                            for (String cid : KNConstants.subContractIDs) {
                                socketService.unSubScribeContract(cid);
                            }
                        }
                        break;
                    // The pager has only two pages, so the trade tab never shows one of its own.
                    // It opens login, shows a hint or launches TradeActivity, and onResume or
                    // onActivityResult later moves the selection back to the tab of the pager's
                    // page.
                    case 2:
                        //交易
                        View customViewi2 = tabLayout.getTabAt(2).getCustomView();
                        customViewi2.setSelected(true);
                        ImageView imgv_icon_tab2 = (ImageView) customViewi2.findViewById(R.id.icon);
                        imgv_icon_tab2.setImageResource(R.mipmap.btn_trade);
                        imgv_icon_tab2.setColorFilter(focusColor);
                        TextView text_tab2 = (TextView) customViewi2.findViewById(R.id.text);
                        text_tab2.setTextColor(focusColor);
                        /********************   在这里关于  用户是否登录的判断   ***********************/
                        if (KNConstants.cur_userAccount == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        } else {
                            // With no positions and no subscriptions there is no contract to
                            // trade. The tab of the current pager page is selected again; for
                            // example, with the pager on page 1, tab 1 is reselected.
                            if (KNConstants.positionLists.isEmpty() && KNConstants.subContractIDs.isEmpty()) {
                                //提示去订阅合约
                                ToastTool.show(MainActivity.this, "请先订阅合约", 800);
                                tabLayout.getTabAt(viewPager.getCurrentItem()).select();
                            } else {
                                // Positions take precedence over subscriptions. With positionLists
                                // [A, ...] and subContractIDs [B, C], TradeActivity opens on A.
                                if (!KNConstants.positionLists.isEmpty()) {
                                    // The list fragment stops receiving market data and every
                                    // subscription is dropped before launch. onActivityResult with
                                    // result code 1 adds the listener back, and selecting tab 0
                                    // resubscribes.
                                    socketService.removeMarketDataPushListener(selfContractFragment);
                                    String cid = KNConstants.positionLists.get(0).getS_contractID();

                                    //取消订阅所有合约id
                                    for (String cidi : KNConstants.subContractIDs) {
                                        socketService.unSubScribeContract(cidi);
                                    }
                                    Intent tradeIntent = new Intent(MainActivity.this, TradeActivity.class);
                                    tradeIntent.putExtra("reqCode", TradeActivity.OPEN_ORDER_PAGE);
                                    tradeIntent.putExtra("contractID", cid);
                                    // The account fund is passed only when the fund fragment
                                    // already holds one; otherwise the extra is left out.
                                    if (fundFragment.getAccountFundPushInfo() != null) {
                                        tradeIntent.putExtra("accountFund", fundFragment.getAccountFundPushInfo());
                                    }
                                    startActivityForResult(tradeIntent, 1);
                                } else if (!KNConstants.subContractIDs.isEmpty()) {
                                    socketService.removeMarketDataPushListener(selfContractFragment);
                                    //跳转到这个合约交易界面
                                    Intent tradeIntent = new Intent(MainActivity.this, TradeActivity.class);
                                    tradeIntent.putExtra("reqCode", TradeActivity.OPEN_ORDER_PAGE);
                                    tradeIntent.putExtra("contractID", KNConstants.subContractIDs.get(0));
                                    if (fundFragment.getAccountFundPushInfo() != null) {
                                        tradeIntent.putExtra("accountFund", fundFragment.getAccountFundPushInfo());
                                    }
                                    //取消订阅所有合约id
                                    for (String cidi : KNConstants.subContractIDs) {
                                        socketService.unSubScribeContract(cidi);
                                    }
                                    startActivityForResult(tradeIntent, 1);
                                }
                            }
                        }
                        /********************   在这里关于  用户是否登录的判断   ***********************/
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customViewi = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                ImageView imgv_icon_tab = (ImageView) customViewi.findViewById(R.id.icon);
                imgv_icon_tab.setColorFilter(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
                TextView text_tab = (TextView) customViewi.findViewById(R.id.text);
                text_tab.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.bottomTabTextColor_day : R.color.bottomTabTextColor));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), KNGTIntentService.class);
        //字体设置
        Resources res = getResources();
        // setToDefaults resets values such as fontScale to 1, and applying this configuration
        // keeps the system text-size setting from scaling this app's text.
        Configuration config = new Configuration
                ();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_main);
        // Runtime permission requests exist only from API 23 on; older versions grant at install.
        if (Build.VERSION.SDK_INT >= 23) {
            verifyStoragePermissions(this);
        }
        // Each indicator flag is read from the kn_configs preference file and defaults to true, so
        // every indicator is on until the user turns it off.
        KNConstants.select_MA = (boolean) SPConfigUtils.get(this, "select_MA", true, "kn_configs");
        KNConstants.select_EMA = (boolean) SPConfigUtils.get(this, "select_EMA", true, "kn_configs");
        KNConstants.select_MV = (boolean) SPConfigUtils.get(this, "select_MV", true, "kn_configs");
        KNConstants.select_MACD = (boolean) SPConfigUtils.get(this, "select_MACD", true, "kn_configs");
        KNConstants.select_BOLL = (boolean) SPConfigUtils.get(this, "select_BOLL", true, "kn_configs");
        KNConstants.select_BBI = (boolean) SPConfigUtils.get(this, "select_BBI", true, "kn_configs");
        KNConstants.select_OBV = (boolean) SPConfigUtils.get(this, "select_OBV", true, "kn_configs");
        KNConstants.select_KDJ = (boolean) SPConfigUtils.get(this, "select_KDJ", true, "kn_configs");
        KNConstants.select_RSI = (boolean) SPConfigUtils.get(this, "select_RSI", true, "kn_configs");
        KNConstants.select_BIAS = (boolean) SPConfigUtils.get(this, "select_BIAS", true, "kn_configs");
        KNConstants.select_DMI = (boolean) SPConfigUtils.get(this, "select_DMI", true, "kn_configs");
        KNConstants.select_WR = (boolean) SPConfigUtils.get(this, "select_WR", true, "kn_configs");
        KNConstants.select_DMA = (boolean) SPConfigUtils.get(this, "select_DMA", true, "kn_configs");
        KNConstants.select_CCI = (boolean) SPConfigUtils.get(this, "select_CCI", true, "kn_configs");
        KNConstants.select_CR = (boolean) SPConfigUtils.get(this, "select_CR", true, "kn_configs");
        KNConstants.select_PSY = (boolean) SPConfigUtils.get(this, "select_PSY", true, "kn_configs");

        // A stored 0 hides the second landscape chart; any other value, including the default 1,
        // shows it.
        int index = (int) SPConfigUtils.get(this, "settingsKNChartLand", 1, "kn_configs");
        if (index == 0) {
            KNConstants.KNChartLandShowSecondChart = false;
        } else {
            KNConstants.KNChartLandShowSecondChart = true;
        }
        knChartIndicatorPop = new KNChartIndicatorPop(this);

        //设置界面初始化
        KNConstants.Count_UpDowns_Price = (int) SPConfigUtils.get(this, "settingsPrePrice", 1, "kn_configs");
        int settingsConfirm = (int) SPConfigUtils.get(this, "settingsConfirm", 1, "kn_configs");
        // Only a stored 1 enables the confirm dialog; since the default is 1, it is on when the
        // setting is unset.
        KNConstants.ConfirmDialog = (settingsConfirm == 1 ? true : false);
        bindViews();
        // Tracing the right button: it clicks to_login while the dialog is still showing, so
        // onClick takes its logout branch, which dismisses the dialog, logs out, resets the label
        // and selects tab 0.
        loginDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                loginDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                to_login.performClick();

            }
        };
        loginDialog = KnChooseAlertDialog.createInstance("是否退出登录？", "取消", "确定", loginDialogCallback, this);
        // Binding goes through the application instance, so onDestroy also unbinds through it.
        serviceInt = new Intent(KnApplication.INSTANCE, SocketService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder is cast to SocketService's own binder type to reach the running
                // service.
                socketService = ((SocketService.SocketServiceBinder) iBinder).getService();
                if (socketService != null) {
                    // The pager and fragments are built once. Fragment order, contract then fund,
                    // matches tab positions 0 and 1; a reconnect only re-registers the listeners
                    // below.
                    if (fragments == null) {
                        fragments = new ArrayList<Fragment>();
                        fundFragment = new FundFragment();
                        selfContractFragment = new SelfContractFragment();
                        fragments.add(selfContractFragment);
                        fragments.add(fundFragment);
                        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(fragmentAdapter);
                        // The edit-bar buttons send their clicks straight to the contract
                        // fragment.
                        clear_allChoose_edit.setOnClickListener(selfContractFragment);
                        allChoose_edit.setOnClickListener(selfContractFragment);
                        img_delete.setOnClickListener(selfContractFragment);
                        fragmentAdapter.notifyDataSetChanged();
                    }
                    // Listeners are registered on every connection, then the pager goes back to
                    // page 0 and the login server connection starts. Its results arrive through
                    // the SerNotifyListener methods below.
                    socketService.addMarketDataPushListener(selfContractFragment);
                    socketService.addSerNotifyListener(MainActivity.this);
                    socketService.addAccountFundListener(fundFragment);
                    viewPager.setCurrentItem(0);
                    socketService.connectLoginServer();
                }
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running.
        KnApplication.INSTANCE.bindService(serviceInt, serviceConnection, BIND_AUTO_CREATE);

        //注册一个监听连接状态的BroadcastReceiver
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        //解注册一个监听连接状态的BroadcastReceiver
        unregisterReceiver(networkChangeReceiver);

        tv_login = null;
        // Runs only when the binding completed. serviceConnection is nulled only if unbinding
        // succeeds; an exception is printed and the field keeps its value.
        if (serviceConnection != null && socketService != null) {
            socketService.removeMarketDataPushListener(selfContractFragment);
            socketService.removeSerNotifyListener(this);
            socketService.removeAccountFundListener(fundFragment);
            socketService.disConnectTradeSer();
            socketService.disConnectMarketSer();
            try {
                KnApplication.INSTANCE.unbindService(serviceConnection);
                serviceConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The static database handles are closed only if they were opened.
        if (KNSqlite.write != null) {
            KNSqlite.write.close();
        }
        if (KNSqlite.read != null) {
            KNSqlite.read.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addFund:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    // When the package name contains either of two markers, an external view
                    // intent opens a payment page; every other build opens AddFundActivity.
                    if (getPackageName().contains("efRuiLian") || getPackageName().contains("qihuoDaRen")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://pay.example/");
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(MainActivity.this, AddFundActivity.class));
                    }
                }
                break;
            case R.id.toQuestion:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, QuestionActivity.class));
                }
                break;
            case R.id.resetPassword:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, ResetPasswordActivity.class));
                }
                break;
            case R.id.to_cloudStopLoss:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, CloudStopProfitLossActivity.class));
                }
                break;
            case R.id.to_cloudConditionOrder:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, CloudConditionOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.to_historySettle:
                drawer_layout.closeDrawer(menu_view);
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, QueryHisSettleActivity.class));
                }
                break;
            case R.id.to_about:
                drawer_layout.closeDrawer(menu_view);
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;
            case R.id.to_sysSettings:
                // The request code is matched in onActivityResult to pick up setting changes.
                startActivityForResult(new Intent(MainActivity.this, SysSettingsActivity.class), TradeActivity.SysSettings_For_Result);
                drawer_layout.closeDrawer(menu_view);
                break;
            // Opens the popup without closing the drawer.
            case R.id.open_knchartIndicator:
                knChartIndicatorPop.show();
                break;
            case R.id.to_login:
                drawer_layout.closeDrawer(menu_view);
                // When logged in, the first click only shows the confirm dialog. A click while it
                // is showing, which the dialog's right button produces, performs the logout.
                if (KNConstants.cur_userAccount == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    if (!loginDialog.getDialog().isShowing()) {
                        loginDialog.show();
                    } else {
                        loginDialog.dismiss();
                        socketService.logout();
                        tv_login.setText("登录");
                        KNConstants.cur_userAccount = null;
                        tabLayout.getTabAt(0).select();
                    }
                }
                break;
        }
    }

    @Override
    public void reqRefresh() {
        if (socketService != null) {
            socketService.unSubAccountFund();
            socketService.subAccountFund();
        }
    }

    @Override
    public void clickMenu() {
        if (drawer_layout.isDrawerOpen(menu_view)) {
            drawer_layout.closeDrawer(menu_view);
        } else {
            drawer_layout.openDrawer(menu_view);
        }
    }

    @Override
    public void isShowBottomBar(boolean isShow) {
        if (isShow) {
            bottom_bar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);
        } else {
            bottom_bar.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isImgDeleteLight(boolean isLight) {
        if (isLight) {
            if (KNConstants.AppTheme == 0) {
                img_delete.setColorFilter(getResources().getColor(R.color.FocusColor_day));
            } else {
                img_delete.setColorFilter(getResources().getColor(R.color.FocusColor));
            }
        } else {
            img_delete.setColorFilter(getResources().getColor(R.color.Gray));
        }
    }

    @Override
    public TradeSerAccountFundPushInfo getAccountFund() {
        return fundFragment.getAccountFundPushInfo();
    }

    @Override
    public void removeMarKetDataListener() {
        socketService.removeMarketDataPushListener(selfContractFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听返回键
        boolean ret = false;
        if (keyCode == event.KEYCODE_BACK) {
            exit();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 退出应用
     */
    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastTool.showShort(MainActivity.this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SelfContractFragment.AddContractFinished:
                selfContractFragment.myOnActivityResult(SelfContractFragment.AddContractFinished, data);
                break;
            case TradeActivity.SysSettings_For_Result:
                //系统设置界面返回
                if (data != null) {
                    boolean isChangeUpDownCountPrice = data.getBooleanExtra("isChangeUpDownCountPrice", false);
                    if (isChangeUpDownCountPrice) {
                        selfContractFragment.changeUpDownCountPrice();
                    }
                }
                break;

            default:
                break;
        }
        // Result code 1 restores what the trade launch removed: the market data listener comes
        // back, and the tab matching the pager page is selected, or tab 0 when logged out. Coming
        // from tab 2, selecting tab 0 runs case 0 and resubscribes the visible contracts.
        if (resultCode == 1) {
            socketService.addMarketDataPushListener(selfContractFragment);
            selfContractFragment.myOnActivityResult(resultCode, data);
            if (KNConstants.cur_userAccount == null) {
                tabLayout.getTabAt(0).select();
            } else if (viewPager.getCurrentItem() == 0) {
                tabLayout.getTabAt(0).select();
            } else if (viewPager.getCurrentItem() == 1) {
                tabLayout.getTabAt(1).select();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity"); // 保证 onPageStart 与 onPageEnd 在同一个 Activity 里面使用
        MobclickAgent.onPause(this);
        if (socketService != null) {
            socketService.removeMarketDataPushListener(selfContractFragment);
        }
        if (fundFragment != null) {
            fundFragment.setIsVisibleActivity(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity"); // 保证 onPageStart 与 onPageEnd 在同一个 Activity 里面使用
        MobclickAgent.onResume(this);
        if (socketService != null) {
            socketService.addMarketDataPushListener(selfContractFragment);
        }
        if (fundFragment != null) {
            fundFragment.setIsVisibleActivity(true);
        }
        if (tabLayout.getSelectedTabPosition() == 1 && KNConstants.cur_userAccount == null) {
            tabLayout.getTabAt(0).select();
        } else if (tabLayout.getSelectedTabPosition() == 2) {
            if (viewPager.getCurrentItem() == 0) {
                tabLayout.getTabAt(0).select();
            } else if (viewPager.getCurrentItem() == 1) {
                tabLayout.getTabAt(1).select();
            }
        }
    }

    @Override
    public void marketSerOnConnect(boolean isUpdateContract) {
        if (isUpdateContract) {
            selfContractFragment.notifyUI();
        }
        if (KnApplication.INSTANCE.getCurActivity() instanceof MainActivity) {
            selfContractFragment.subscribeContractForListItemVisible();
        }
    }

    @Override
    public void marketSerOnDisConnect() {

    }

    @Override
    public void tradeSerOnConnect() {
        tv_login.setText("退出登录");
        to_addFund.setVisibility(View.VISIBLE);
        to_resetPassword.setVisibility(View.VISIBLE);
        rlQuestion.setVisibility(View.VISIBLE);
    }

    @Override
    public void tradeSerOnDisConnect(boolean isUser) {
        fundFragment.defaultUI();
        tv_login.setText("登录");
        to_addFund.setVisibility(View.GONE);
        to_resetPassword.setVisibility(View.GONE);
        rlQuestion.setVisibility(View.GONE);
        if (isUser && viewPager.getCurrentItem() == 1) {
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void failedToConnectTradeSer() {
        if (viewPager.getCurrentItem() == 1) {
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void applySkin() {
        if (fundFragment != null) {
            if (KNConstants.cur_userAccount != null) {
                fundFragment.applySkin();
            }
        }
    }

    @Override
    public void applyFont(Typeface typeface) {
        //暂时没写
    }
}
