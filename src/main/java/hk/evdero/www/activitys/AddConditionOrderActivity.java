/*
 * Screen for building and sending a conditional order, either price-triggered or time-triggered,
 * each on its own tab of a two-page ViewPager. A contract picked from the contract popup sets the
 * shared state: curContract, curProduct, decimalFormat and savePointLaterCount. The keypad popups
 * and the add buttons then read that state. Both keypad popups report to this activity through the
 * same callbacks. Those callbacks use the popup's shown view, and the ViewPager page, to decide
 * which tab's field to edit. On submit, the visible labels are validated and mapped to byte codes,
 * and getConditionOrder builds the order with a per-account increasing order ID. The order is sent
 * through MainActivity.socketService, whose response listener is registered in onCreate and
 * removed in onDestroy.
 */
package hk.evdero.www.activitys;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ContractVliadOpenVoListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ChangeViewGroup;
import hk.evdero.www.view.ContractsListPop;
import hk.evdero.www.view.DrawableRelativeLayout;
import hk.evdero.www.view.NoGlideViewPager;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.RiskBook2PopWindow;
import hk.evdero.www.view.TimePickerPop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 添加条件单页面
 */
public class AddConditionOrderActivity extends BaseActivity implements View.OnClickListener, OrderPriceTypeInpPop.OrderPriceTypeListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener, ContractVliadOpenVoListener {

    /**
     * Board around the price tab's volume field; it is marked selected while the volume keypad is
     * open and cleared again when that popup is dismissed.
     */
    private DrawableRelativeLayout cp_openHoldVoBoard;
    private ChangeViewGroup cp_changePrice;
    private ImageView cp_img_changeSide;
    private TextView cp_tv_changePrice;
    private TextView cp_tv_changeSide;
    private TextView cp_tv_changeOpenClose;
    private ImageView img_back;
    private TextView ct_tv_time;
    /**
     * Price field attached to the time order on the time tab; it only counts at submit when
     * visible and non-empty.
     */
    private EditText cTimeEtPrice;
    /**
     * Trigger price field on the price tab; it is filled with the newest market price when a tab
     * is selected or a contract is picked.
     */
    private EditText cPriceEtPrice;
    private EditText cp_et_priceType;

    /**
     * Formatter for every price shown; it starts from a 0.01 step and is rebuilt from the
     * contract's minimum tick each time a contract is chosen.
     */
    private DecimalFormat decimalFormat;
    /**
     * Parses and prints the time tab's HH:mm:ss text; the add handler splits the same text on ':'
     * into three integers.
     */
    private SimpleDateFormat hmsFormat;

    private NoGlideViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private OrderHoldVoInpPop holdVoInpPop;
    private EditText cp_tv_holdVo;
    private TextView cp_btn_validCurrentDay;
    private TextView cp_btn_validAllways;
    private OrderPriceTypeInpPop priceTypeInpPopTop;
    private OrderPriceTypeInpPop priceTypeInpPopBottom;
    private TextView cp_add;
    private FrameLayout cp_changeSide;
    private ChangeViewGroup cp_changeOpenClose;

    /**
     * Contract chosen in the contract popup, looked up again in KNConstants.AllContracts; it stays
     * null until a choice is made, and both add buttons refuse to submit while it is null.
     */
    private Contract curContract;
    /**
     * Holds the minimum tick used by the keypad step buttons and by the trigger price clean-up; it
     * starts with a 0.1 tick and is rebuilt on each contract choice.
     */
    private Product curProduct;
    private DrawableRelativeLayout ll_cp_contractsPop;
    private EditText cp_et_contractName;
    private ContractsListPop contractsListPop;
    private TimePickerPop timePickerPop;
    private DrawableRelativeLayout ll_ct_contractsPop;
    private DrawableRelativeLayout ct_open_holdVoBoard;
    private EditText ct_et_holdVo;
    private EditText ct_et_priceType;
    private TextView ct_btn_validCurrentDay;
    private TextView ct_btn_validAllways;
    private TextView ct_btn_add;
    private ImageView ct_img_changeSide;
    private TextView ct_tv_changePrice;
    private TextView ct_tv_changeSide;
    private FrameLayout ct_change_side;
    private ChangeViewGroup ct_change_closeOpen;
    private TextView ct_tv_changeCloseOpen;
    private ChangeViewGroup ct_change_price;
    private EditText ct_et_contractName;
    private DrawableRelativeLayout relativeLayout_cPriceEtPrice;
    private DrawableRelativeLayout backCpEtPriceType;
    private DrawableRelativeLayout backCtEtPriceType;
    private DrawableRelativeLayout relativeLayout_cTimeEtPrice;
    private DrawableRelativeLayout backTvTime;

    /**
     * Number of decimal digits in the current contract's minimum tick, passed to every
     * PriceTypeCountTool call; it starts at 1 and changes only when a picked contract's tick has a
     * fractional part.
     */
    private int savePointLaterCount = 1;
    private TextView tvConditionRiskBook;

    /**
     * Inflates both tab pages and binds their views, builds the popups and their dismiss handlers,
     * wires contract selection, and registers for valid-open-volume responses. It also schedules
     * the risk disclosure check. The binding calls must come before ct_tv_time is first written
     * and before any popup can be dismissed, since those handlers touch the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_condition_order);

        tvConditionRiskBook = (TextView) findViewById(R.id.tvConditionRiskBook);

        img_back = (ImageView) findViewById(R.id.img_back);

        // Temporary format used until a contract is selected; the contract handler replaces it
        // with one built from the contract's tick.
        decimalFormat = DecimalFormatTool.getDecimalFormat(0.01);

        //创建ViewPager和TabLayout
        viewPager = (NoGlideViewPager) findViewById(R.id.viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        //创建ViewPager的item布局
        ArrayList<View> headViews = new ArrayList<>();

        // Both pages are inflated with a null parent, so the ViewPagerAdapter is what attaches
        // them; index 0 is the price page and index 1 is the time page, matching the tab order
        // added below.
        LinearLayout priceView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cloud_condition_price_layout, null);
        LinearLayout timeView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cloud_condition_time_layout, null);

        headViews.add(priceView);
        headViews.add(timeView);

        viewPagerAdapter = new ViewPagerAdapter(headViews);
        viewPager.setAdapter(viewPagerAdapter);

        //tabLayout初始化
        tabLayout.addTab(tabLayout.newTab().setText("价格条件单"));

        tabLayout.addTab(tabLayout.newTab().setText("时间条件单"));

        // Tab changes drive the ViewPager, so the tab position equals the page index that every
        // callback checks with getCurrentItem.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On every tab switch, both trigger price fields are reset to the newest price of
                // the current contract. A newest price above 1e9 is shown as "--", and the fields
                // also show "--" when no contract or no market entry exists. Any price typed
                // earlier is overwritten.
                if (curContract != null && KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    if (KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice() > 1e9d) {
                        cPriceEtPrice.setText("--");
                        cTimeEtPrice.setText("--");
                    } else {
                        cPriceEtPrice.setText(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice()));
                        cTimeEtPrice.setText(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice()));
                    }
                } else {
                    cPriceEtPrice.setText("--");
                    cTimeEtPrice.setText("--");
                }


                // The page must follow the tab before other logic reads getCurrentItem.
                viewPager.setCurrentItem(tab.getPosition());

                // Entering the time tab resets the chosen time to now, so a time picked earlier is
                // replaced.
                if (tab.getPosition() == 1) {
                    ct_tv_time.setText(hmsFormat.format(new Date(System.currentTimeMillis())));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Binding order matters: the time page must be bound before ct_tv_time is written two
        // lines below, or that call would hit a null field.
        bindCTviews(headViews.get(1));
        bindCPviews(headViews.get(0));
        // Created here, after the tab listener is installed; the listener only formats a time when
        // a tab is later selected, by which time this format exists.
        hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

        ct_tv_time.setText(hmsFormat.format(new Date(System.currentTimeMillis())));

        // One volume keypad is shared by both tabs; the holdvo_* callbacks pick the field from the
        // current page.
        holdVoInpPop = new OrderHoldVoInpPop(this);
        holdVoInpPop.setHoldVoInpPopListener(this);

        // Dismissing the volume keypad clears the highlight on the current tab's volume board,
        // which the board's click set earlier.
        holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (viewPager.getCurrentItem() == 0) {
                    cp_openHoldVoBoard.setSelected(false);
                } else {
                    ct_open_holdVoBoard.setSelected(false);
                }
            }
        });

        // Keypad for trigger prices on both tabs; its left panel and newest-price control are
        // hidden, and this activity receives its key events.
        priceTypeInpPopTop = new OrderPriceTypeInpPop(this, 0.01);
        priceTypeInpPopTop.getLeft_linear().setVisibility(View.GONE);
        priceTypeInpPopTop.getNewestPrice().setVisibility(View.GONE);
        priceTypeInpPopTop.setPriceTypeListener(this);
        // When the trigger keypad closes, the current tab's trigger price is normalized. Text that
        // does not parse is cleared. A value above 1e9 becomes "--", and a value below the
        // product's minimum tick is cleared. Any other value is reprinted through decimalFormat.
        // For example, with a 0.1 tick a typed 0.05 is cleared, while 12.3 is reformatted and
        // kept.
        priceTypeInpPopTop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Double price;
                if(viewPager.getCurrentItem() == 0){
                    try {
                        price = Double.parseDouble(cPriceEtPrice.getText().toString());
                        if (price > 1e9d) {
                            cPriceEtPrice.setText("--");
                        } else if (curProduct != null && price < curProduct.getMinPriceTick()) {
                            cPriceEtPrice.setText("");
                        } else {
                            cPriceEtPrice.setText(decimalFormat.format(price));
                        }
                    } catch (NumberFormatException e) {
                        cPriceEtPrice.setText("");
                    }
                    // Removes the highlight set when cPriceEtPrice was tapped.
                    relativeLayout_cPriceEtPrice.setSelected(false);
                }else {
                    try {
                        price = Double.parseDouble(cTimeEtPrice.getText().toString());
                        if (price > 1e9d) {
                            cTimeEtPrice.setText("--");
                        } else if (curProduct != null && price < curProduct.getMinPriceTick()) {
                            cTimeEtPrice.setText("");
                        } else {
                            cTimeEtPrice.setText(decimalFormat.format(price));
                        }
                    } catch (NumberFormatException e) {
                        cTimeEtPrice.setText("");
                    }
                    // Removes the highlight set when cTimeEtPrice was tapped.
                    relativeLayout_cTimeEtPrice.setSelected(false);
                }


            }
        });

        // Keypad for the order price field (label or number) on both tabs; its over-price control
        // is hidden.
        priceTypeInpPopBottom = new OrderPriceTypeInpPop(this, 0.01);
        priceTypeInpPopBottom.getOverPrice().setVisibility(View.GONE);
        priceTypeInpPopBottom.setPriceTypeListener(this);
        // When the order price keypad closes, a numeric value of zero or less is cleared. Labels
        // such as "对手价" fail to parse, and the empty catch leaves them in place, so a label
        // survives dismissal unchanged.
        priceTypeInpPopBottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                double priceType;
                if(viewPager.getCurrentItem() == 0){
                    try {
                        priceType = Double.parseDouble(cp_et_priceType.getText().toString());
                        if (priceType <= 0) {
                            cp_et_priceType.setText("");
                        }
                    } catch (NumberFormatException e) {

                    }
                    backCpEtPriceType.setSelected(false);
                }else {
                    try {
                        priceType = Double.parseDouble(ct_et_priceType.getText().toString());
                        if (priceType <= 0) {
                            ct_et_priceType.setText("");
                        }
                    } catch (NumberFormatException e) {

                    }
                    backCtEtPriceType.setSelected(false);
                }


            }
        });

        // The time picker is given ct_tv_time directly, so the time text that the add handler
        // parses is whatever this popup writes there.
        timePickerPop = new TimePickerPop(this, ct_tv_time);
        timePickerPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backTvTime.setSelected(false);
            }
        });

        img_back.setOnClickListener(this);

        // Default product with a 0.1 tick, so the keypad step buttons and the trigger clean-up
        // have a tick before any contract is chosen.
        curProduct = new Product();
        curProduct.setMinPriceTick(0.1);

        // The contract list is opened with the "curTag" extra from the launching intent; its
        // dismiss handler clears the highlight on the current tab's contract box.
        contractsListPop = new ContractsListPop(this, getIntent().getStringExtra("curTag"));
        contractsListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(viewPager.getCurrentItem() == 0){
                    ll_cp_contractsPop.setSelected(false);
                }else {
                    ll_ct_contractsPop.setSelected(false);
                }

            }
        });

        contractsListPop.setContractTagSelectedListener(new AddContractBottomPop.ContractTagSelectedListener() {
            @Override
            public void selected(ArrayList<Contract> contracts) {

            }

            @Override
            public void selected(Contract contract) {
                // The selected entry is replaced by the KNConstants.AllContracts record with the
                // same ID, so the tick, product and exchange fields come from that shared map.
                curContract = KNConstants.AllContracts.get(contract.getContractID());

                // The digit count is only recomputed when the tick has a fractional part, judged
                // by the int cast being smaller. For example, a tick of 0.05 prints as "0.05", and
                // the split below takes "05", giving 2.
                if((int)curContract.getMinPriceTicker() < curContract.getMinPriceTicker()){
                    String sMinPriceTicker = Double.toString(curContract.getMinPriceTicker());
                    if(sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")){

                        // Small ticks print in exponent form, so the digit count is that of the
                        // exact value. 0.0001 prints as "1.0E-4", giving 4.
                        savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
                    }else {
                        // Counts the characters after the decimal point of the plain printed tick;
                        // 0.25 gives 2.
                        savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
                    }
                }

                // A fresh Product carries the contract's tick, product ID and exchange ID; the
                // keypad step math and the trigger clean-up read its tick.
                curProduct = new Product();
                curProduct.setMinPriceTick(curContract.getMinPriceTicker());
                curProduct.setProductID(curContract.getProductID());
                curProduct.setExchangeID(curContract.getExchangeID());

                // Rebuilding the format here makes every later price display follow the new
                // contract's tick.
                decimalFormat = DecimalFormatTool.getDecimalFormat(curProduct.getMinPriceTick());

                // Both tabs show the same contract, so switching tabs keeps the selection.
                cp_et_contractName.setText(curContract.getContractName());
                ct_et_contractName.setText(curContract.getContractName());
                // Both trigger prices are filled from the newest market price. A price above 1e9
                // shows "--", and with no market entry the fields are left empty. This differs
                // from the tab listener, which shows "--" in that case.
                if (KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    if (KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice() > 1e9d) {
                        cPriceEtPrice.setText("--");
                        cTimeEtPrice.setText("--");
                    } else {
                        cPriceEtPrice.setText(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice()));
                        cTimeEtPrice.setText(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice()));
                    }
                } else {
                    cPriceEtPrice.setText("");
                    cTimeEtPrice.setText("");
                }

                // Both keypads show the contract's upper and lower limit prices, or "--" for both
                // when no market data exists.
                if (KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getLowerLimitPrice()));

                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }

                // Passes the new tick to both keypads so their step size matches the contract.
                priceTypeInpPopTop.updateMinFloatPrice(curProduct.getMinPriceTick());
                priceTypeInpPopBottom.updateMinFloatPrice(curProduct.getMinPriceTick());
            }
        });

        // Registers for valid-open-volume responses; onDestroy removes this registration, and the
        // two calls must stay paired.
        MainActivity.socketService.addContractValidOpenVoListener(this);

         // Underlines the risk disclosure link; tapping it always opens the condition-order
         // disclosure, whether or not it was already agreed.
         tvConditionRiskBook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
         tvConditionRiskBook.setOnClickListener(new View.OnClickListener() {
              @Override
                public void onClick(View v) {
                   RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(AddConditionOrderActivity.this, RiskBook2PopWindow.TYPE_CONDITION);
                   riskBook2PopWindow.show(AddConditionOrderActivity.this);
                  }
         });

        // After 500 ms, reads the per-account "agreeOrderRiskBookCondition" preference, with a
        // default of false. If it is not true, the condition-order risk disclosure popup is shown
        // automatically.
        final Handler handler2= new Handler();
        handler2.postDelayed(() -> {
            //未同意风险揭示书时弹出协议框
            Object agree = SPConfigUtils.get(this, "agreeOrderRiskBookCondition", false, "account" + KNConstants.cur_userAccount);
            if (!(boolean) agree){
                RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(this, RiskBook2PopWindow.TYPE_CONDITION);
                riskBook2PopWindow.show(this);
            }
        }, 500);

    }

    /**
     * Unregisters from the socket service before the activity goes away, matching the registration
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        MainActivity.socketService.removeContractValidOpenVoListener(this);
        super.onDestroy();

    }

    /**
     * Binds the time tab's views, colors its toggles for the current theme, and routes all its
     * clicks to onClick. It starts the volume at "1", the order price at "对手价" and validity at
     * current-day. The tags set here are what the add handler reads for validity.
     */
    private void bindCTviews(View view) {
        ll_ct_contractsPop = (DrawableRelativeLayout) view.findViewById(R.id.ll_ct_contractsPop);
        ct_et_contractName = (EditText) view.findViewById(R.id.ct_et_contractName);
        ct_img_changeSide = (ImageView) view.findViewById(R.id.ct_img_changeSide);
        ct_tv_changeCloseOpen = (TextView) view.findViewById(R.id.ct_tv_changeCloseOpen);
        ct_tv_changeSide = (TextView) view.findViewById(R.id.ct_tv_changeSide);
        ct_tv_changePrice = (TextView) view.findViewById(R.id.ct_tv_changePrice);
        ct_tv_time = (TextView) view.findViewById(R.id.ct_tv_time);
        ct_change_price = (ChangeViewGroup) view.findViewById(R.id.ct_change_price);
        cTimeEtPrice = (EditText) view.findViewById(R.id.cTimeEtPrice);
        ct_change_side = (FrameLayout) view.findViewById(R.id.ct_change_side);
        ct_change_closeOpen = (ChangeViewGroup) view.findViewById(R.id.ct_change_closeOpen);
        ct_et_priceType = (EditText) view.findViewById(R.id.ct_et_priceType);
        ct_open_holdVoBoard = (DrawableRelativeLayout) view.findViewById(R.id.ct_open_holdVoBoard);
        ct_et_holdVo = (EditText) view.findViewById(R.id.ct_et_holdVo);
        ct_btn_validCurrentDay = (TextView) view.findViewById(R.id.ct_btn_validCurrentDay);
        ct_btn_validAllways = (TextView) view.findViewById(R.id.ct_btn_validAllways);
        ct_btn_add = (TextView) view.findViewById(R.id.ct_btn_add);
        relativeLayout_cTimeEtPrice = (DrawableRelativeLayout) view.findViewById(R.id.RelativeLayout_cTimeEtPrice);
        backTvTime = (DrawableRelativeLayout) view.findViewById(R.id.backTvTime);
        backCtEtPriceType = (DrawableRelativeLayout) view.findViewById(R.id.backCtEtPriceType);



        // AppTheme 0 picks the _day text color and any other value the default one; the same test
        // is repeated for every themed color in this class.
        ct_change_price.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day):getResources().getColor(R.color.TextColor1));
        ct_change_closeOpen.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day):getResources().getColor(R.color.TextColor1));

        // The Boolean tags hold the validity choice; the add handler reads only
        // ct_btn_validCurrentDay's tag, so the two tags must be switched together.
        ct_btn_validCurrentDay.setTag(true);
        ct_btn_validAllways.setTag(false);

        ct_tv_time.setOnClickListener(this);
        ct_change_price.setOnClickListener(this);
        ct_change_side.setOnClickListener(this);
        ct_change_closeOpen.setOnClickListener(this);
        ct_open_holdVoBoard.setOnClickListener(this);
        ct_btn_validCurrentDay.setOnClickListener(this);
        ct_btn_validAllways.setOnClickListener(this);
        ct_btn_add.setOnClickListener(this);
        cTimeEtPrice.setOnClickListener(this);
        ct_et_priceType.setOnClickListener(this);
        ct_et_holdVo.setOnClickListener(this);
        ll_ct_contractsPop.setOnClickListener(this);
        ct_et_contractName.setOnClickListener(this);


        // Defaults that let a user submit without opening a keypad: one lot at "对手价".
        ct_et_holdVo.setText("1");
        ct_et_priceType.setText("对手价");

        ct_btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_orange);
        ct_btn_validCurrentDay.setTextColor(Color.WHITE);
        ct_btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_gray);
        ct_btn_validAllways.setTextColor(ct_btn_validAllways.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day:R.color.TextColor1));
    }

    /**
     * Binds the price tab's views the same way bindCTviews does for the time tab: themed toggles,
     * click routing to onClick, volume "1", order price "对手价" and current-day validity stored in
     * the button tags.
     */
    public void bindCPviews(View view) {

        ll_cp_contractsPop = (DrawableRelativeLayout) view.findViewById(R.id.ll_cp_contractsPop);
        cp_et_contractName = (EditText) view.findViewById(R.id.cp_et_contractName);
        cp_changePrice = (ChangeViewGroup) view.findViewById(R.id.cp_changePrice);
        cp_tv_changePrice = (TextView) view.findViewById(R.id.cp_tv_changePrice);
        cPriceEtPrice = (EditText) view.findViewById(R.id.cPriceEtPrice);
        cp_changeSide = (FrameLayout) view.findViewById(R.id.cp_changeSide);
        cp_img_changeSide = (ImageView) view.findViewById(R.id.cp_img_changeSide);
        cp_tv_changeSide = (TextView) view.findViewById(R.id.cp_tv_changeSide);
        cp_changeOpenClose = (ChangeViewGroup) view.findViewById(R.id.cp_changeOpenClose);
        cp_tv_changeOpenClose = (TextView) view.findViewById(R.id.cp_tv_changeOpenClose);
        cp_et_priceType = (EditText) view.findViewById(R.id.cp_et_priceType);
        cp_openHoldVoBoard = (DrawableRelativeLayout) view.findViewById(R.id.cp_openHoldVoBoard);
        cp_tv_holdVo = (EditText) view.findViewById(R.id.cp_tv_holdVo);
        cp_btn_validCurrentDay = (TextView) view.findViewById(R.id.cp_btn_validCurrentDay);
        cp_btn_validAllways = (TextView) view.findViewById(R.id.cp_btn_validAllways);
        cp_add = (TextView) view.findViewById(R.id.cp_add);
        relativeLayout_cPriceEtPrice = (DrawableRelativeLayout) view.findViewById(R.id.RelativeLayout_cPriceEtPrice);
        backCpEtPriceType = (DrawableRelativeLayout) view.findViewById(R.id.backCpEtPriceType);



        cp_changePrice.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day): getResources().getColor(R.color.TextColor1));
        cp_changeOpenClose.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day): getResources().getColor(R.color.TextColor1));

        // Same validity tag pair as the time tab; cp_add reads cp_btn_validCurrentDay's tag.
        cp_btn_validCurrentDay.setTag(true);
        cp_btn_validAllways.setTag(false);


        cp_changePrice.setOnClickListener(this);
        cp_changeSide.setOnClickListener(this);
        cp_changeOpenClose.setOnClickListener(this);
        cp_openHoldVoBoard.setOnClickListener(this);
        cp_btn_validCurrentDay.setOnClickListener(this);
        cp_btn_validAllways.setOnClickListener(this);
        cp_add.setOnClickListener(this);
        cPriceEtPrice.setOnClickListener(this);
        cp_et_priceType.setOnClickListener(this);
        cp_tv_holdVo.setOnClickListener(this);
        ll_cp_contractsPop.setOnClickListener(this);
        cp_et_contractName.setOnClickListener(this);


        cp_tv_holdVo.setText("1");
        cp_et_priceType.setText("对手价");

        cp_btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_orange);
        cp_btn_validCurrentDay.setTextColor(Color.WHITE);
        cp_btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_gray);
        cp_btn_validAllways.setTextColor(cp_btn_validAllways.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day:R.color.TextColor1));
    }

    /**
     * Single click handler for both tabs, dispatched by view ID. The ct_* IDs act on the time tab
     * and the cp_* IDs on the price tab. Toggles rotate label text, validity buttons swap styles
     * and tags, input fields open their keypad popups, and the two add buttons validate and
     * submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            // Submits a time order. The checks run in order and the first failure shows a toast
            // and returns, leaving the screen open: contract, order price, then volume.
            case R.id.ct_btn_add:
                if (curContract == null) {
                    ToastTool.showShort(this, "请先添加自选合约");
                    return;
                }
                if (ct_et_priceType.getText().toString().isEmpty()) {
                    ToastTool.showShort(this, "请设置下单价格");
                    return;
                }
                if (ct_et_holdVo.getText().toString().isEmpty()) {
                    ToastTool.showShort(this, "请设置下单手数");
                    return;
                }
                // Maps the open/close label to an offset byte: "开仓" gives '0', "平仓" gives '1' and
                // "平今" gives '3'. Any other text also gives '0'.
                byte CombOffsetT;
                switch (ct_tv_changeCloseOpen.getText().toString()) {
                    case "开仓":
                        CombOffsetT = '0';
                        break;
                    case "平仓":
                        CombOffsetT = '1';
                        break;
                    case "平今":
                        CombOffsetT = '3';
                        break;
                    default:
                        CombOffsetT = '0';
                        break;
                }

                // "买" gives side '0' and any other text gives '1'. setPlaceOrderPrice later reads
                // this side for the "对手价" and "超价" cases.
                byte sideT = ct_tv_changeSide.getText().toString().equals("买") ? (byte) '0' : (byte) '1';

                int holdVoT;

                // Volume must parse as an int and must not be 0; an empty or non-numeric field is
                // caught by NumberFormatException and gets the same toast.
                try {
                    holdVoT = Integer.parseInt(ct_et_holdVo.getText().toString());
                    if (holdVoT == 0) {
                        ToastTool.showShort(this, "请设置有效的手数");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastTool.showShort(this, "请设置有效的手数");
                    return;
                }


                // The current-day tag true gives validity 0, otherwise 1.
                byte validFlagT = ((Boolean) ct_btn_validCurrentDay.getTag()) ? (byte) 0 : (byte) 1;


                // ct_tv_time always holds an HH:mm:ss string written by hmsFormat or the time
                // picker. It is split into hours, minutes and seconds and placed on today's date.
                String time = ct_tv_time.getText().toString();
                int hours = Integer.parseInt(time.split(":")[0]);
                int minutes = Integer.parseInt(time.split(":")[1]);
                int seconds = Integer.parseInt(time.split(":")[2]);
                Calendar calendar = Calendar.getInstance();
                // Only year through second are set, so the milliseconds of the current moment
                // remain. The division below truncates them, so "14:30:00" becomes today's
                // 14:30:00 local time in whole epoch seconds.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hours, minutes, seconds);
                long timeCondition = calendar.getTimeInMillis() / 1000;

                //带价格的时间单
                if ((cTimeEtPrice.getVisibility() == View.VISIBLE) && (!cTimeEtPrice.getText().toString().isEmpty())) {
                    // "≥" gives operator 1, and any other label, including "≤", gives 0.
                    byte operatorT = ct_tv_changePrice.getText().toString().equals("≥") ? (byte) 1 : (byte) 0;
                    double priceConditionT;
                    try {
                        priceConditionT = Double.parseDouble(cTimeEtPrice.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastTool.showShort(this, "请设置有效的价格条件");
                        return;
                    }
                    // Condition type 3 is sent for a time order with an attached price. A null
                    // result means the order price could not be resolved, and setPlaceOrderPrice
                    // has already shown a toast, so the screen stays open.
                    TradeSerConditionOrderInfo conditionOrderInfoT = getConditionOrder(operatorT, priceConditionT, timeCondition, CombOffsetT, sideT, ct_et_priceType.getText().toString(), holdVoT, validFlagT, (byte) 3);
                    if (conditionOrderInfoT != null) {
                        MainActivity.socketService.addConditionOrder(conditionOrderInfoT);
                        finish();
                    }
                } else {//不带价格的时间单
                    // Without an attached price, type 1 is sent with operator 1 and price 0; the
                    // condition switch only copies the time for the time-only type.
                    TradeSerConditionOrderInfo conditionOrderInfoT = getConditionOrder((byte) 1, 0, timeCondition, CombOffsetT, sideT, ct_et_priceType.getText().toString(), holdVoT, validFlagT, (byte) 1);
                    if (conditionOrderInfoT != null) {
                        MainActivity.socketService.addConditionOrder(conditionOrderInfoT);
                        finish();
                    }
                }
                break;
            // Cycles the time tab's offset label through "开仓", "平仓", "平今" and back to "开仓"; any
            // other text is left as it is.
            case R.id.ct_change_closeOpen:
                switch (ct_tv_changeCloseOpen.getText().toString()) {
                    case "开仓":
                        ct_tv_changeCloseOpen.setText("平仓");
                        break;
                    case "平仓":
                        ct_tv_changeCloseOpen.setText("平今");
                        break;
                    case "平今":
                        ct_tv_changeCloseOpen.setText("开仓");
                        break;
                    default:
                        break;
                }
                break;
            // Flips the time tab's side between "买" and "卖", swapping the icon and background to
            // green for sell and red for buy; the label text is what submission reads.
            case R.id.ct_change_side:
                if (ct_tv_changeSide.getText().toString().equals("买")) {
                    ct_img_changeSide.setImageResource(R.mipmap.btn_change_back_green);
                    ct_change_side.setBackgroundResource(R.drawable.select_cornor_green_bg);
                    ct_tv_changeSide.setText("卖");

                } else {
                    ct_img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
                    ct_change_side.setBackgroundResource(R.drawable.select_cornor_red_bg);
                    ct_tv_changeSide.setText("买");

                }
                break;
            // The first tap turns "价格附加" into "≥" and reveals the attached price field. Later taps
            // only alternate between "≥" and "≤", so the field is never hidden again.
            case R.id.ct_change_price:
                switch (ct_tv_changePrice.getText().toString()) {
                    case "价格附加":
                        ct_tv_changePrice.setText("≥");
                        cTimeEtPrice.setVisibility(View.VISIBLE);
                        break;
                    case "≥":
                        ct_tv_changePrice.setText("≤");
                        break;
                    case "≤":
                        ct_tv_changePrice.setText("≥");
                        break;
                    default:
                        break;
                }
                break;
            // Current-day validity: it is highlighted orange and its tag is set true, while the
            // permanent button is greyed and its tag set false.
            case R.id.ct_btn_validCurrentDay:
                ct_btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_orange);
                ct_btn_validCurrentDay.setTextColor(Color.WHITE);
                ct_btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_gray);
                ct_btn_validAllways.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                ct_btn_validCurrentDay.setTag(true);
                ct_btn_validAllways.setTag(false);
                break;
            // Permanent validity: it mirrors the case above with the highlight and tags reversed.
            case R.id.ct_btn_validAllways:
                ct_btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_orange);
                ct_btn_validAllways.setTextColor(Color.WHITE);
                ct_btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_gray);
                ct_btn_validCurrentDay.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                ct_btn_validCurrentDay.setTag(false);
                ct_btn_validAllways.setTag(true);
                break;
            // Before showing the volume keypad, the valid-open volume for the current contract is
            // requested. The answer arrives later in onRspContractVliadOpenVo and is only sent
            // when a contract is set.
            case R.id.ct_open_holdVoBoard:
                ct_open_holdVoBoard.setSelected(true);
                if (curContract != null) {
                    MainActivity.socketService.qryContractValidOpenVo(curContract.getContractID().getBytes(), (short) '1');
                }
                holdVoInpPop.show();
                break;
            // Highlights the time box while the time picker is open; its dismiss handler clears
            // it.
            case R.id.ct_tv_time:
                backTvTime.setSelected(true);
                timePickerPop.show();
                break;
            // Refreshes the limit prices and tick on the order price keypad before showing it for
            // this tab's field. Limits show "--" without market data.
            case R.id.ct_et_priceType:
                backCtEtPriceType.setSelected(true);
                if (curContract != null && KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }
                priceTypeInpPopBottom.updateMinFloatPrice(curProduct.getMinPriceTick());
                priceTypeInpPopBottom.show(ct_et_priceType);
                break;
            // Tapping the volume text behaves like tapping its board, so both paths query and open
            // the same keypad.
            case R.id.ct_et_holdVo:
                ct_open_holdVoBoard.performClick();
                break;
            // The contract box and the contract name field both open the contract list, passing
            // the current contract, which may be null.
            case R.id.ll_ct_contractsPop:
                ll_ct_contractsPop.setSelected(true);
                contractsListPop.show(curContract);
                break;
            case R.id.ct_et_contractName:
                ll_ct_contractsPop.setSelected(true);
                contractsListPop.show(curContract);
                break;
            // Before showing the trigger keypad, its limits and tick are refreshed; the shown view
            // passed to show() is what the priceType_* callbacks later edit.
            case R.id.cPriceEtPrice:
                relativeLayout_cPriceEtPrice.setSelected(true);
                if (curContract != null && KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                }
                priceTypeInpPopTop.updateMinFloatPrice(curProduct.getMinPriceTick());
                priceTypeInpPopTop.show(cPriceEtPrice);
                break;
            // Same as the price tab trigger, but the shared top keypad edits the time tab's
            // attached price.
            case R.id.cTimeEtPrice:
                relativeLayout_cTimeEtPrice.setSelected(true);
                if (curContract != null && KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                }
                priceTypeInpPopTop.updateMinFloatPrice(curProduct.getMinPriceTick());
                priceTypeInpPopTop.show(cTimeEtPrice);
                break;
            // Price tab operator: "附加" becomes "≥" on the first tap, and later taps alternate
            // between "≥" and "≤".
            case R.id.cp_changePrice:
                switch (cp_tv_changePrice.getText().toString()) {
                    case "附加":
                        cp_tv_changePrice.setText("≥");
                        break;
                    case "≥":
                        cp_tv_changePrice.setText("≤");
                        break;
                    case "≤":
                        cp_tv_changePrice.setText("≥");
                        break;
                    default:
                        break;
                }
                break;
            // Flips the price tab's side label and colors just as the time tab's side toggle does.
            case R.id.cp_changeSide:
                if (cp_tv_changeSide.getText().toString().equals("买")) {
                    cp_img_changeSide.setImageResource(R.mipmap.btn_change_back_green);
                    cp_changeSide.setBackgroundResource(R.drawable.select_cornor_green_bg);
                    cp_tv_changeSide.setText("卖");

                } else {
                    cp_img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
                    cp_changeSide.setBackgroundResource(R.drawable.select_cornor_red_bg);
                    cp_tv_changeSide.setText("买");

                }
                break;
            // Cycles the price tab's offset label through "开仓", "平仓" and "平今".
            case R.id.cp_changeOpenClose:
                switch (cp_tv_changeOpenClose.getText().toString()) {
                    case "开仓":
                        cp_tv_changeOpenClose.setText("平仓");
                        break;
                    case "平仓":
                        cp_tv_changeOpenClose.setText("平今");
                        break;
                    case "平今":
                        cp_tv_changeOpenClose.setText("开仓");
                        break;
                    default:
                        break;
                }
                break;
            // Refreshes and opens the order price keypad for the price tab's field.
            case R.id.cp_et_priceType:
                backCpEtPriceType.setSelected(true);
                if (curContract != null && KNConstants.mapMarketDatas.get(curContract.getContractID()) != null) {
                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(curContract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }
                priceTypeInpPopBottom.updateMinFloatPrice(curProduct.getMinPriceTick());
                priceTypeInpPopBottom.show(cp_et_priceType);
                break;
            // Tapping the volume text re-clicks the board, so the board's query and highlight run
            // in one place.
            case R.id.cp_tv_holdVo:
                cp_openHoldVoBoard.performClick();
                break;
            case R.id.cp_btn_validCurrentDay:
                cp_btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_orange);
                cp_btn_validCurrentDay.setTextColor(Color.WHITE);
                cp_btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_gray);
                cp_btn_validAllways.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                cp_btn_validCurrentDay.setTag(true);
                cp_btn_validAllways.setTag(false);
                break;
            case R.id.cp_btn_validAllways:
                cp_btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_orange);
                cp_btn_validAllways.setTextColor(Color.WHITE);
                cp_btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_gray);
                cp_btn_validCurrentDay.setTextColor(getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                cp_btn_validCurrentDay.setTag(false);
                cp_btn_validAllways.setTag(true);
                break;
            // Highlights the board, requests the valid-open volume if a contract is set, and opens
            // the shared volume keypad.
            case R.id.cp_openHoldVoBoard:
                cp_openHoldVoBoard.setSelected(true);
                if (curContract != null) {
                    MainActivity.socketService.qryContractValidOpenVo(curContract.getContractID().getBytes(), (short) '1');
                }
                holdVoInpPop.show();
                break;
            // Submits a price order. It checks the contract, trigger price, order price and volume
            // in that order, showing a toast and returning at the first failure.
            case R.id.cp_add:
                if (curContract == null) {
                    ToastTool.showShort(this, "请先添加自选合约");
                    return;
                }
                if (cPriceEtPrice.getText().toString().isEmpty()) {
                    ToastTool.showShort(this, "请设置价格条件单触发价格");
                    return;
                }
                if (cp_et_priceType.getText().toString().isEmpty()) {
                    ToastTool.showShort(this, "请设置下单价格");
                    return;
                }
                if (cp_tv_holdVo.getText().toString().isEmpty()) {
                    ToastTool.showShort(this, "请设置下单手数");
                    return;
                }
                // Only "≥" gives operator 1; any other label, including "附加", gives 0.
                byte operator = cp_tv_changePrice.getText().toString().equals("≥") ? (byte) 1 : (byte) 0;
                double priceCondition;
                // A trigger shown as "--" fails to parse here and is reported as an invalid price
                // condition.
                try {
                    priceCondition = Double.parseDouble(cPriceEtPrice.getText().toString());
                } catch (NumberFormatException e) {
                    ToastTool.showShort(this, "请设置有效的价格条件");
                    return;
                }
                byte CombOffset;
                switch (cp_tv_changeOpenClose.getText().toString()) {
                    case "开仓":
                        CombOffset = '0';
                        break;
                    case "平仓":
                        CombOffset = '1';
                        break;
                    case "平今":
                        CombOffset = '3';
                        break;
                    default:
                        CombOffset = '0';
                        break;
                }
                byte side = cp_tv_changeSide.getText().toString().equals("买") ? (byte) '0' : (byte) '1';
                int holdVo;
                try {
                    holdVo = Integer.parseInt(cp_tv_holdVo.getText().toString());
                    if (holdVo == 0) {
                        ToastTool.showShort(this, "请设置有效的手数");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastTool.showShort(this, "请设置有效的手数");
                    return;
                }
                // Validity and the other labels are mapped exactly as in the time tab's submit.
                byte validFlag = ((Boolean) cp_btn_validCurrentDay.getTag()) ? (byte)0 : (byte)1;
                // Condition type 2 with time 0; the activity closes only when a non-null order was
                // built and sent.
                TradeSerConditionOrderInfo conditionOrderInfo = getConditionOrder(operator, priceCondition, 0, CombOffset, side, cp_et_priceType.getText().toString(), holdVo, validFlag, (byte) 2);
                if (conditionOrderInfo != null) {
                    MainActivity.socketService.addConditionOrder(conditionOrderInfo);
                    finish();
                }
                break;
            case R.id.cp_et_contractName:
                ll_cp_contractsPop.setSelected(true);
                contractsListPop.show(curContract);
                break;
            case R.id.ll_cp_contractsPop:
                ll_cp_contractsPop.setSelected(true);
                contractsListPop.show(curContract);
                break;

            default:
                break;
        }
    }

    /**
     * Keypad label choice, such as a named price type, replaces the order price text on the
     * current tab's field.
     */
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, String value) {
        if (viewPager.getCurrentItem() == 0) {
            cp_et_priceType.setText(value);
        } else {
            ct_et_priceType.setText(value);
        }
    }

    /**
     * Digit entry for whichever field the keypad is showing, where value -100 stands for the
     * decimal point. A second point is ignored, and a field that does not parse, like a label,
     * starts over with the key. A field of zero is replaced by the key. Traced examples: "对手价"
     * plus 5 gives "5", "0" plus 7 gives "7", "0" plus the point gives "0.", and "12" plus 3 gives
     * "123".
     */
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, int value) {

        TextView textView = orderPriceTypeInpPop.getShowView();
        if (value == -100 && textView.getText().toString().contains(".")) {
            return;
        } else {
            try {
                // Any text containing "0.", such as "0.5" or "10.2", takes the digit appended
                // directly without parsing.
                if (textView.getText().toString().contains("0.")) {
                    textView.append(Integer.toString(value));
                } else {
                    if (Double.parseDouble(textView.getText().toString()) == 0) {
                        if (value == -100) {
                            textView.setText("0.");
                        } else {
                            textView.setText(Integer.toString(value));
                        }

                    } else {
                        if (value == -100) {
                            textView.append(".");
                        } else {
                            textView.append(Integer.toString(value));
                        }

                    }
                }
            } catch (NumberFormatException e) {
                if (value == -100) {
                    textView.setText("0.");
                } else {
                    textView.setText(Integer.toString(value));
                }
            }
        }
    }

    /**
     * Step-up button. An empty field becomes one tick. A numeric field gains one tick, for example
     * "100.5" with a 0.5 tick gives 101. A label is turned into a price through
     * PriceTypeCountTool.priceTypeAdd, using the current tab's side and the contract's market
     * data. Without a contract, "0.01" is used.
     */
    @Override
    public void priceType_add(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        TextView tvPrice = orderPriceTypeInpPop.getShowView();
        TextView tvDirection;
        if (viewPager.getCurrentItem() == 0) {
            tvDirection = cp_tv_changeSide;
        } else {
            tvDirection = ct_tv_changeSide;
        }
        String priceType = tvPrice.getText().toString();
        if (priceType.isEmpty()) {
            tvPrice.setText(decimalFormat.format(curProduct.getMinPriceTick()));
        } else {
            try {
                Double.parseDouble(priceType);
                // Adds the tick to the typed value, passing savePointLaterCount as the digit
                // count, then formats the result with decimalFormat.
                double newPriceType = PriceTypeCountTool.sum(priceType, Double.toString(curProduct.getMinPriceTick()), savePointLaterCount);
                tvPrice.setText(decimalFormat.format(newPriceType));
            } catch (NumberFormatException e) {
                if (curContract == null) {
                    tvPrice.setText("0.01");
                } else {
                    double newPriceType;
                    // "买" passes side '0' and anything else '1', the same mapping the add handlers
                    // use.
                    if (tvDirection.getText().toString().equals("买")) {
                        newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, (byte) '0', KNConstants.mapMarketDatas.get(curContract.getContractID()), curProduct, savePointLaterCount);
                        tvPrice.setText(decimalFormat.format(newPriceType));
                    } else {
                        newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, (byte) '1', KNConstants.mapMarketDatas.get(curContract.getContractID()), curProduct, savePointLaterCount);
                        tvPrice.setText(decimalFormat.format(newPriceType));
                    }
                }
            }
        }
    }

    /**
     * Step-down button. It does nothing on an empty field. A numeric value loses one tick and is
     * cleared if the result is not above zero, for example "0.5" with a 0.5 tick gives 0 and so
     * empty. A label is converted through PriceTypeCountTool.priceTypeMinus with the tab's side,
     * and without a contract it is cleared.
     */
    @Override
    public void priceType_minus(OrderPriceTypeInpPop orderPriceTypeInpPop) {

        TextView tvPrice = orderPriceTypeInpPop.getShowView();
        TextView tvDirection;
        if (viewPager.getCurrentItem() == 0) {
            tvDirection = cp_tv_changeSide;
        } else {
            tvDirection = ct_tv_changeSide;
        }
        String priceType = tvPrice.getText().toString();
        if (!priceType.isEmpty()) {
            try {
                Double.parseDouble(priceType);
                double newPriceType = PriceTypeCountTool.sub(priceType, Double.toString(curProduct.getMinPriceTick()), savePointLaterCount);
                if (newPriceType > 0.0) {
                    tvPrice.setText(decimalFormat.format(newPriceType));
                } else {
                    tvPrice.setText("");
                }

            } catch (NumberFormatException e) {
                if (curContract == null) {
                    tvPrice.setText("");
                } else {
                    double newPriceType;
                    if (tvDirection.getText().toString().equals("买")) {
                        newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, (byte) '0', KNConstants.mapMarketDatas.get(curContract.getContractID()), curProduct, savePointLaterCount);
                        if (newPriceType > 0.0) {
                            tvPrice.setText(decimalFormat.format(newPriceType));
                        } else {
                            tvPrice.setText("");
                        }
                    } else {
                        newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, (byte) '1', KNConstants.mapMarketDatas.get(curContract.getContractID()), curProduct, savePointLaterCount);
                        if (newPriceType > 0.0) {
                            tvPrice.setText(decimalFormat.format(newPriceType));
                        } else {
                            tvPrice.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Backspace for the keypad's shown view: a numeric text loses its last character, so "12.5"
     * becomes "12." and then "12". Any text that does not parse, like a label, is cleared in one
     * press.
     */
    @Override
    public void priceType_delete(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        TextView textView = orderPriceTypeInpPop.getShowView();

        String priceType = textView.getText().toString();
        if (!priceType.isEmpty()) {
            try {
                Double.parseDouble(priceType);
                if (priceType.length() >= 1) {
                    String newPriceType = priceType.substring(0, priceType.length() - 1);
                    textView.setText(newPriceType);
                    if (newPriceType.isEmpty()) {
                        textView.setText("");
                    } else {
                        textView.setText(newPriceType);
                    }
                } else {
                    textView.setText("");
                }
            } catch (NumberFormatException e) {
                textView.setText("");
            }
        }
    }

    /**
     * Digit entry for the current tab's volume field. An empty field or one holding "0" is
     * replaced by the digit, and any other value has it appended, so "1" plus 5 gives "15".
     */
    @Override
    public void holdvo_choose(int number) {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            textView = cp_tv_holdVo;
        } else {
            textView = ct_et_holdVo;
        }
        if (!textView.getText().toString().isEmpty()) {
            int valueInt = Integer.parseInt(textView.getText().toString());
            if (valueInt == 0) {
                textView.setText(Integer.toString(number));
            } else {
                textView.append(Integer.toString(number));
            }
        } else {
            textView.setText(Integer.toString(number));
        }
    }

    /**
     * Adds one lot to the current tab's volume, with empty treated as starting at "1"; for example
     * "3" becomes "4".
     */
    @Override
    public void holdvo_add() {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            textView = cp_tv_holdVo;
        } else {
            textView = ct_et_holdVo;
        }
        if (textView.getText().toString().isEmpty()) {
            textView.setText("1");
        } else {
            textView.setText(Integer.parseInt(textView.getText().toString()) + 1 + "");
        }
    }

    /**
     * Removes one lot: "2" becomes "1" and "1" becomes "0", while "0" or empty becomes empty. The
     * add handlers reject both 0 and empty.
     */
    @Override
    public void holdvo_minus() {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            textView = cp_tv_holdVo;
        } else {
            textView = ct_et_holdVo;
        }
        if (!textView.getText().toString().isEmpty() && Integer.parseInt(textView.getText().toString()) != 0) {
            textView.setText(Integer.parseInt(textView.getText().toString()) - 1 + "");
        } else {
            textView.setText("");
        }
    }

    /**
     * Backspace on the current tab's volume: "15" becomes "1", and an empty field stays empty.
     */
    @Override
    public void holdvo_delete() {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            textView = cp_tv_holdVo;
        } else {
            textView = ct_et_holdVo;
        }
        if (textView.getText().toString().length() >= 1) {
            textView.setText(textView.getText().toString().substring(0, textView.length() - 1));
        } else {
            textView.setText("");
        }

    }


    /**
     *
     * @param conditionType 0：预置（另一个）单，1：时间条件单，2：价格条件单，3：价格附加时间单
     */
    private TradeSerConditionOrderInfo getConditionOrder(byte operator,double priceCondition,long timeCondition,byte CombOffsetFlag, byte side,String priceType,int holdVo,byte validFlag,byte conditionType){

        // Assembles the order and its condition. It only copies the time and price inputs the
        // matching condition type uses. It then fills the order fields from the labels and
        // resolves the order price, assigning an order ID only when that succeeds. It returns null
        // when the price cannot be resolved, which callers treat as "do not send".
        TradeSerConditionOrderInfo conditionOrderInfo = new TradeSerConditionOrderInfo();

        // conditionType is matched against the KNConstants condition constants. Callers pass 1 for
        // time, 2 for price and 3 for time with price. A value matching none of the cases leaves
        // the condition type unset here.
        switch (conditionType){
            case KNConstants.Condition_None:
                conditionOrderInfo.setConditionType(KNConstants.Condition_None);
                break;
            case KNConstants.Condition_Time:
                conditionOrderInfo.setConditionType(KNConstants.Condition_Time);
                conditionOrderInfo.setTimeCondition(timeCondition);
                break;
            case KNConstants.Condition_Price:
                conditionOrderInfo.setConditionType(KNConstants.Condition_Price);
                conditionOrderInfo.setPriceCondition(priceCondition);
                conditionOrderInfo.setOperator(operator);
                break;
            case KNConstants.Condition_Time_Price:
                conditionOrderInfo.setConditionType(KNConstants.Condition_Time_Price);
                conditionOrderInfo.setTimeCondition(timeCondition);
                conditionOrderInfo.setPriceCondition(priceCondition);
                conditionOrderInfo.setOperator(operator);
                break;
        }

        /**
         * 下单信息
         */
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        //投机
        placeOrderInfo.setCombHedgeFlag((byte) '1');
        //合约名称
        placeOrderInfo.setContractName(curContract.getContractName());

        //开仓方式
        placeOrderInfo.setCombOffsetFlag(CombOffsetFlag);
        //买卖
        placeOrderInfo.setSide(side);
        //是否永久有效
        placeOrderInfo.setValidFlag(validFlag);

        // Must run after the side is set above, because the "对手价" and "超价" branches read getSide
        // from placeOrderInfo.
        boolean flag = setPlaceOrderPrice(placeOrderInfo,priceType);

        // Volume, order ID and contract are set only on success, so a failed price neither
        // consumes an order ID nor returns a partial order.
        if(flag){

            placeOrderInfo.setVolume(holdVo);

            /**
             * 每一个订单号是不同的
             */
            int orderID = (int) SPConfigUtils.get(this, "orderID", 0, "account" + KNConstants.cur_userAccount);
            // The next ID is the stored per-account value plus one; with nothing stored the first
            // order gets 1.
            orderID++;
            placeOrderInfo.setOrderID(orderID);
            placeOrderInfo.setContractID(curContract.getContractID().getBytes());

            conditionOrderInfo.setPlaceOrderInfo(placeOrderInfo);

            // The incremented ID is saved only after it is assigned, so each successful build in
            // this account gets a higher ID than the last one.
            SPConfigUtils.put(this, "orderID", orderID, "account" + KNConstants.cur_userAccount);
        }else {
            // Dropping the half-built object makes the callers skip sending and keep the screen
            // open.
            conditionOrderInfo = null;
        }

        return conditionOrderInfo;
    }


    /**
     * Maps the order price text to a price type byte, and for limit-style cases a limit price, on
     * placeOrderInfo. It returns whether the text could be resolved. Named labels map to fixed
     * codes. Any other text must parse as a number and becomes a limit price with type '2'. On
     * failure a toast explains why, and false is returned.
     */
    public boolean setPlaceOrderPrice(TradeSerPlaceOrderInfo placeOrderInfo,String priceType){

        boolean flag = false;

        switch (priceType){

            case "最新价":
                placeOrderInfo.setPriceType((byte) '4');
                flag = true;
                break;
            // The code depends on the side already set: side '0' gives '8' and any other side
            // gives 'C'.
            case "对手价":
                byte price = (byte) (placeOrderInfo.getSide() == '0' ? '8' : 'C');
                placeOrderInfo.setPriceType(price);
                flag = true;
                break;
            case "买一价":
                placeOrderInfo.setPriceType((byte) 'C');
                flag = true;
                break;
            case "卖一价":
                placeOrderInfo.setPriceType((byte) '8');
                flag = true;
                break;

            // Over-price: type '2' with a limit price equal to the newest price plus, for side
            // '0', or minus, for any other side, the product's over-price points times its tick.
            // For example, newest 100, 2 points and a 0.5 tick give 101 for buy and 99 for sell.
            // It fails with a toast when the contract has no market data.
            case "超价":

                if(KNConstants.mapMarketDatas.get(curContract.getContractID()) != null){

                    placeOrderInfo.setPriceType((byte)'2');

                    // 48 is the char code of '0', the side code for "买".
                    if (placeOrderInfo.getSide() == 48) {
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice()), Double.toString(curProduct.getSetting_overPricePoint() * curProduct.getMinPriceTick()), savePointLaterCount));
                    } else {
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(KNConstants.mapMarketDatas.get(curContract.getContractID()).getNewestPrice()), Double.toString(curProduct.getSetting_overPricePoint() * curProduct.getMinPriceTick()), savePointLaterCount));
                    }

                    flag = true;
                }else {
                    ToastTool.showShort(this, "当前没有行情，无法根据指定价格下单");
                }

                break;
            case "市价":
                placeOrderInfo.setPriceType((byte) '1');
                flag =true;
                break;
            // The type is set to '2' before parsing, so it stays on the object even when the text
            // is not a number and false is returned.
            default:
                placeOrderInfo.setPriceType((byte) '2');


                try {
                    double limitPrice = Double.parseDouble(priceType);
                    placeOrderInfo.setLimtPrice(limitPrice);
                    flag =true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastTool.showShort(this, "请设置有效的价格");
                    flag = false;
                }

                break;
        }

        return flag;
    }

    /**
     * Answer to the valid-open-volume query sent when a volume keypad is opened. The contract ID
     * bytes are decoded with StringTool.getGBK_Str and compared with the current contract. Replies
     * for any other contract, or with no contract chosen, are ignored, and a match passes the buy
     * and sell open-able volumes to the volume keypad.
     */
    @Override
    public void onRspContractVliadOpenVo(TradeSerContractValidOpenVo validOpenVo) {
        if(curContract != null && StringTool.getGBK_Str(validOpenVo.getContractID()).equals(curContract.getContractID())){
            holdVoInpPop.setContractValidOpen(validOpenVo.getBuyOpenAble(),validOpenVo.getSellOpenAble());
        }
    }
}
