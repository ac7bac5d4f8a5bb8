/*
 * Builds and drives two condition-order entry forms, one triggered by price and one triggered by a
 * time of day with an optional price, plus paged lists of untriggered and triggered orders, and
 * sends add, modify and delete requests through MainActivity.socketService. View setup is
 * deferred: onViewCreated only marks isPrepared, and the first setUserVisibleHint(true) after that
 * inflates the forms, wires the popups and sets isInit, which later public entry points check
 * before touching widgets. Market pushes arrive through onRtnMarketData and are read lazily by the
 * price fields, the keypad callbacks and the order builder. The keypad popups and the list adapter
 * call back into this fragment, which picks the target field from the current form page and from
 * which background layout is marked selected. Contract and product come from the arguments and are
 * replaced through onChangeContract.
 */
package hk.evdero.www.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.adapter.ConditionAdapter;
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.database.OnChangeSkinListener;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ConditionAdapterListener;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.ChangeViewGroup;
import hk.evdero.www.view.DrawableRelativeLayout;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.NoGlideViewPager;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.RiskBook2PopWindow;
import hk.evdero.www.view.TimePickerPop;
import hk.evdero.www.view.VerMoveInterceptLinear;
import hk.evdero.www.view.VerMoveNoGlideViewpager;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the single click listener for every form widget, as the listener for both keypad popups
 * (price and volume), and as the ConditionAdapterListener that fills a form from a listed order or
 * deletes one.
 */
public class ConditionFragment extends Fragment implements View.OnClickListener
        , OrderPriceTypeInpPop.OrderPriceTypeListener
        , OrderHoldVoInpPop.OrderHoldVoInpPopListener, ConditionAdapterListener
{
    /**
     * Root view saved in onViewCreated; setUserVisibleHint looks up the pagers and tabs from it
     * later, and the risk-disclosure popup is anchored on it.
     */
    private View fragmentView;
    //页面加载完成
    private boolean isPrepared = false;
    //fragment初始化完成
    private boolean isInit = false;
    /**
     * Set by logout; when true, each later visible pass after initialisation re-reads the
     * per-account agreement flag and shows the risk popup again if it is still false.
     */
    private boolean visibleShowRiskBookPop = false;

    /**
     * Built from the product's minimum price tick on first init and again in onChangeContract; it
     * stays null until one of those runs, so formatting before that would fail.
     */
    private DecimalFormat decimalFormat;
    //主提供的监听
    private TradeActivityAndFragmentsListener parentListener;
    /**
     * Taken from the host activity in onAttach and handed to viewPager2 and verMoveInterceptLinear
     * during first init, so it must be attached before the page becomes visible.
     */
    private VerMoveViewListener verMoveViewListener;

    /**
     * Read from the "contract" argument in onCreateView and replaced by onChangeContract; its ID
     * is sent with volume queries and compared against clicked orders.
     */
    private Contract contract;
    /**
     * Supplies the minimum price tick and the default order price type and volume used to reset
     * the forms.
     */
    private Product product;
    /**
     * Latest market snapshot, null until the first push; every reader checks for null and falls
     * back to "--" or a toast.
     */
    private MarketSerDataPushInfo rtnMarketData;

    /**
     * Adapter for the two form pages: the price form at index 0 and the time form at index 1.
     */
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Created on first init; validation failures in onClick and setPlaceOrderPrice show their
     * message through it.
     */
    private WhiteBGBlueTextDialog toastDialog;

    //价格条件单titleview
    private ImageView cp_img_changeSide;    //买卖切换
    /**
     * Tapping it cycles the price-form comparator label shown in cp_tv_changePrice; its tint
     * follows the day or night theme.
     */
    private ChangeViewGroup cp_changePrice;
    private TextView cp_tv_changePrice;
    private EditText cPriceEtPrice;    //条件单触发价格
    private FrameLayout cp_changeSide;
    /**
     * Holds "买" or "卖"; the text itself is what cp_add reads to choose the side byte.
     */
    private TextView cp_tv_changeSide;
    private ChangeViewGroup cp_changeOpenClose;
    /**
     * Holds "开仓", "平仓" or "平今"; cp_add maps this text to the offset byte.
     */
    private TextView cp_tv_changeOpenClose;
    private EditText cp_et_priceType;     //下单价格类型
    private DrawableRelativeLayout cp_openHoldVoBoard;
    private EditText cp_tv_holdVo;      //下单手数
    /**
     * The two validity buttons act as a pair: exactly one is selected after any click handler or
     * defaultUI, and cp_add reads only whether the current-day one is selected.
     */
    private TextView cp_btn_validCurrentDay;
    private TextView cp_btn_validAllways;
    private TextView cp_add;    //添加
    private DrawableRelativeLayout relativeLayout_cPriceEtPrice;    //条件单的背景thumb
    /**
     * Marks the price-form order price field as active while the bottom keypad is open; the
     * dismiss listener clears it.
     */
    private DrawableRelativeLayout backCpEtPriceType;

    //时间条件单view
    private ImageView ct_img_changeSide;    //买卖切换
    /**
     * Holds "开仓", "平仓" or "平今" for the time form, mapped to the offset byte by ct_btn_add.
     */
    private TextView ct_tv_changeCloseOpen;
    private TextView ct_tv_changeSide;
    /**
     * Shows "价格附加", "≥" or "≤"; "≥" becomes operator 1 and either other value becomes operator 0.
     */
    private TextView ct_tv_changePrice;
    private ChangeViewGroup ct_change_price;
    /**
     * Optional price condition on the time form; ct_btn_add builds a time-plus-price order only
     * while this field is visible and non-empty.
     */
    private EditText cTimeEtPrice;    //条件单触发价格
    private FrameLayout ct_change_side;
    private ChangeViewGroup ct_change_closeOpen;
    private EditText ct_et_priceType;     //下单价格类型
    private DrawableRelativeLayout ct_open_holdVoBoard;
    private EditText ct_et_holdVo;      //下单手数
    private TextView ct_btn_validCurrentDay;
    private TextView ct_btn_validAllways;
    private TextView ct_btn_add;    //添加
    /**
     * Its selected state tells the keypad callbacks whether digits go to the time-form trigger
     * price or to the time-form order price.
     */
    private DrawableRelativeLayout relativeLayout_cTimeEtPrice;    //条件单的背景thumb

    //时间条件单titleview
    private TextView ct_tv_time;     //触发时间条件单上的时间
    /**
     * Formats the current time as HH:mm:ss into ct_tv_time; ct_btn_add splits that text on ':'
     * into hours, minutes and seconds, so both must keep the same layout.
     */
    private SimpleDateFormat hmsFormat;
    private DrawableRelativeLayout backCtEtPriceType;
    /**
     * Highlight for the time label while the time picker is open; the picker's dismiss listener
     * clears it.
     */
    private DrawableRelativeLayout backTvTime;

    private ListView lv_triggered;
    /**
     * List of orders not yet triggered; only this list takes item clicks, and its adapter's click
     * position marks the order being edited.
     */
    private ListView lv_noTrigger;
    private ViewPagerAdapter viewPagerAdapter2;
    /**
     * Shared by both form tabs: the tab listener swaps its data between the price and time lists
     * held in KNConstants.
     */
    private ConditionAdapter conditionAdapterNoTrigger;
    private ConditionAdapter conditionAdapterTrigger;

    /**
     * Its current item, 0 for price and 1 for time, is how every keypad and volume callback
     * decides which form's fields to change.
     */
    private NoGlideViewPager viewPager;
    private OrderHoldVoInpPop holdVoInpPop;
    /**
     * Keypad used for trigger prices; its left panel and newest-price button are hidden during
     * init.
     */
    private OrderPriceTypeInpPop priceTypeInpPopTop;
    /**
     * Keypad used for order prices; its over-price button is hidden during init.
     */
    private OrderPriceTypeInpPop priceTypeInpPopBottom;
    private TimePickerPop timePickerPop;
    /**
     * Pages between the untriggered list (index 0) and the triggered list (index 1), driven by
     * tabLayout2.
     */
    private VerMoveNoGlideViewpager viewPager2;

    private TabLayout tabLayout;
    private TabLayout tabLayout2;
    private VerMoveInterceptLinear verMoveInterceptLinear;

    /**
     * 绑定titleview
     */
    private void bindCTviews(View conditionTimeView) {
        // Finds the time-form widgets inside the title view that was detached from its inflated
        // layout, then tints, wires and resets them. It reads product for the default volume and
        // price type, so product must already be set from the arguments.
        ct_img_changeSide = (ImageView)conditionTimeView.findViewById(R.id.ct_img_changeSide);
        ct_tv_changeCloseOpen = (TextView)conditionTimeView.findViewById(R.id.ct_tv_changeCloseOpen);
        ct_tv_changeSide = (TextView)conditionTimeView.findViewById(R.id.ct_tv_changeSide);
        ct_tv_changePrice = (TextView)conditionTimeView.findViewById(R.id.ct_tv_changePrice);
        ct_tv_time = (TextView)conditionTimeView.findViewById(R.id.ct_tv_time);
        ct_change_price = (ChangeViewGroup)conditionTimeView.findViewById(R.id.ct_change_price);
        cTimeEtPrice = (EditText)conditionTimeView.findViewById(R.id.cTimeEtPrice);
        ct_change_side = (FrameLayout)conditionTimeView.findViewById(R.id.ct_change_side);

        ct_change_closeOpen = (ChangeViewGroup) conditionTimeView.findViewById(R.id.ct_change_closeOpen);
        ct_et_priceType = (EditText)conditionTimeView.findViewById(R.id.ct_et_priceType);
        ct_open_holdVoBoard = (DrawableRelativeLayout)conditionTimeView.findViewById(R.id.ct_open_holdVoBoard);
        ct_et_holdVo = (EditText)conditionTimeView.findViewById(R.id.ct_et_holdVo);
        ct_btn_validCurrentDay = (TextView)conditionTimeView.findViewById(R.id.ct_btn_validCurrentDay);
        ct_btn_validAllways = (TextView)conditionTimeView.findViewById(R.id.ct_btn_validAllways);
        ct_btn_add = (TextView)conditionTimeView.findViewById(R.id.ct_btn_add);
        relativeLayout_cTimeEtPrice = (DrawableRelativeLayout)conditionTimeView.findViewById(R.id.RelativeLayout_cTimeEtPrice);
        backTvTime = (DrawableRelativeLayout)conditionTimeView.findViewById(R.id.backTvTime);
        backCtEtPriceType = (DrawableRelativeLayout)conditionTimeView.findViewById(R.id.backCtEtPriceType);


        // Theme 0 picks the day text colour and any other value picks the night one; the skin
        // listener repeats the same choice whenever the skin changes.
        ct_change_price.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
        ct_change_price.setOnChangeSkinListener(new OnChangeSkinListener() {
            @Override
            public void onChangeFont(Typeface typeface) {}
            @Override
            public void onChangeSkin() {
                ct_change_price.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
            }
        });

        ct_change_closeOpen.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
        ct_change_closeOpen.setOnChangeSkinListener(new OnChangeSkinListener() {
            @Override
            public void onChangeFont(Typeface typeface) {}
            @Override
            public void onChangeSkin() {
                ct_change_closeOpen.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
            }
        });

        // Each of these widgets routes to onClick, which dispatches on the view ID.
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

        // Clearing the selected flags leaves no field highlighted; the keypad callbacks rely on
        // relativeLayout_cTimeEtPrice being unselected to send input to the order price instead of
        // the trigger price.
        ct_open_holdVoBoard.setSelected(false);
        relativeLayout_cTimeEtPrice.setSelected(false);
        // The volume and price type start from the product's saved settings; defaultUI and
        // onChangeContract apply the same defaults again later.
        ct_et_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
        ct_et_priceType.setText(product.getSetting_priceType());

        backTvTime.setSelected(false);
        backCtEtPriceType.setSelected(false);
    }
    /**
     * Same pattern as bindCTviews for the price form, and it also initialises shared state for the
     * time form. It sets a listener on ct_et_holdVo and changes the time-form validity buttons, so
     * it must run after bindCTviews has filled those fields.
     */
    public void bindCPviews(View conditionPriceView) {
        cp_changePrice = (ChangeViewGroup)conditionPriceView.findViewById(R.id.cp_changePrice);
        cp_tv_changePrice = (TextView)conditionPriceView.findViewById(R.id.cp_tv_changePrice);
        cPriceEtPrice = (EditText)conditionPriceView.findViewById(R.id.cPriceEtPrice);
        cp_changeSide = (FrameLayout) conditionPriceView.findViewById(R.id.cp_changeSide);
        cp_img_changeSide = (ImageView)conditionPriceView.findViewById(R.id.cp_img_changeSide);
        cp_tv_changeSide = (TextView)conditionPriceView.findViewById(R.id.cp_tv_changeSide);

        cp_changeOpenClose = (ChangeViewGroup) conditionPriceView.findViewById(R.id.cp_changeOpenClose);
        cp_tv_changeOpenClose = (TextView)conditionPriceView.findViewById(R.id.cp_tv_changeOpenClose);
        cp_et_priceType = (EditText)conditionPriceView.findViewById(R.id.cp_et_priceType);
        cp_openHoldVoBoard = (DrawableRelativeLayout)conditionPriceView.findViewById(R.id.cp_openHoldVoBoard);
        cp_tv_holdVo = (EditText)conditionPriceView.findViewById(R.id.cp_tv_holdVo);
        cp_btn_validCurrentDay = (TextView)conditionPriceView.findViewById(R.id.cp_btn_validCurrentDay);
        cp_btn_validAllways = (TextView)conditionPriceView.findViewById(R.id.cp_btn_validAllways);
        cp_add = (TextView)conditionPriceView.findViewById(R.id.cp_add);
        relativeLayout_cPriceEtPrice = (DrawableRelativeLayout)conditionPriceView.findViewById(R.id.RelativeLayout_cPriceEtPrice);
        backCpEtPriceType = (DrawableRelativeLayout)conditionPriceView.findViewById(R.id.backCpEtPriceType);

        cp_changePrice.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
        cp_changePrice.setOnChangeSkinListener(new OnChangeSkinListener() {
            @Override
            public void onChangeFont(Typeface typeface) {}
            @Override
            public void onChangeSkin() {
                cp_changePrice.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
            }
        });

        cp_changeOpenClose.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
        cp_changeOpenClose.setOnChangeSkinListener(new OnChangeSkinListener() {
            @Override
            public void onChangeFont(Typeface typeface) {}
            @Override
            public void onChangeSkin() {
                cp_changeOpenClose.setColor(KNConstants.AppTheme == 0 ? getResources().getColor(R.color.TextColor1_day) : getResources().getColor(R.color.TextColor1));
            }
        });

        cp_changePrice.setOnClickListener(this);
        cp_changeSide.setOnClickListener(this);
        cp_changeOpenClose.setOnClickListener(this);
        cp_openHoldVoBoard.setOnClickListener(this);
        cp_btn_validCurrentDay.setOnClickListener(this);
        cp_btn_validAllways.setOnClickListener(this);
        cp_add.setOnClickListener(this);
        cPriceEtPrice.setOnClickListener(this);
        cp_et_priceType.setOnClickListener(this);
        // ct_et_holdVo is a time-form field; it is wired here, which is why setUserVisibleHint
        // calls bindCTviews first.
        cp_tv_holdVo.setOnClickListener(this);
        ct_et_holdVo.setOnClickListener(this);

        cp_tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
        cp_et_priceType.setText(product.getSetting_priceType());
        // Both forms default to current-day validity: the selected button gets white text and the
        // other gets the theme text colour.
        cp_btn_validCurrentDay.setSelected(true);
        cp_btn_validCurrentDay.setTextColor(Color.WHITE);
        cp_btn_validAllways.setSelected(false);
        cp_btn_validAllways.setTextColor(cp_btn_validAllways.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));

        ct_btn_validCurrentDay.setSelected(true);
        ct_btn_validCurrentDay.setTextColor(Color.WHITE);
        ct_btn_validAllways.setSelected(false);
        ct_btn_validAllways.setTextColor(cp_btn_validAllways.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));


        relativeLayout_cPriceEtPrice.setSelected(false);
        cp_openHoldVoBoard.setSelected(false);
        backCpEtPriceType.setSelected(false);
    }

    /**
     * The Bundle is expected to carry "contract" and "product" Parcelables, which onCreateView
     * reads.
     */
    public static ConditionFragment NewInstance(Bundle args) {
        ConditionFragment conditionFragment = new ConditionFragment();
        conditionFragment.setArguments(args);
        return conditionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments set, getArguments() returns null and this read throws, so creation
        // must go through NewInstance or an equivalent Bundle.
        contract = getArguments().getParcelable("contract");
        product = getArguments().getParcelable("product");
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvConditionRiskBook = (TextView) view.findViewById(R.id.tvConditionRiskBook);
        // Only marks the view as ready; widget binding waits for the first
        // setUserVisibleHint(true), which needs both this flag and a saved fragmentView.
        isPrepared = true;
        fragmentView = view;
        tvConditionRiskBook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The underlined label opens the risk disclosure for condition orders on demand, separate
        // from the automatic prompt in setUserVisibleHint.
        tvConditionRiskBook.setOnClickListener(v -> {
            fragmentView.destroyDrawingCache();
            RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(fragmentView.getContext(), RiskBook2PopWindow.TYPE_CONDITION);
            riskBook2PopWindow.show(fragmentView);
        });
    }

    /**
     * A ViewPager may call this before or after the view exists, so the isPrepared and isInit
     * flags decide what runs. The first visible call after onViewCreated builds all pages,
     * adapters, tabs and popups; later visible calls only repeat the risk prompt when logout set
     * the flag. Every visible call then checks for a logged-in account and refreshes the trigger
     * prices, and a hidden call drops the list selection.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //判断viewpager切换到改页面时
        if (isVisibleToUser) {
            //判断 页面加载和控件实例化是否完成
            if (isPrepared && !isInit) {
                isInit = true;
                toastDialog = KnToastDialog.createInstance(getActivity());
                // The agreement flag is stored per account under a key built from "account" plus
                // the current account; it defaults to false, so the popup shows until the user has
                // agreed.
                boolean agreeOrderRiskBookCondition = (Boolean) SPConfigUtils.get(getActivity(), "agreeOrderRiskBookCondition", false, "account" + KNConstants.cur_userAccount);

                if (!agreeOrderRiskBookCondition) {
                    fragmentView.destroyDrawingCache();
                    RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(fragmentView.getContext(), RiskBook2PopWindow.TYPE_CONDITION);
                    riskBook2PopWindow.show(fragmentView);
                }

                viewPager = (NoGlideViewPager) fragmentView.findViewById(R.id.viewpager);
                verMoveInterceptLinear = ((VerMoveInterceptLinear) fragmentView.findViewById(R.id.verMoveInterceptLinear));
                viewPager2 = (VerMoveNoGlideViewpager) fragmentView.findViewById(R.id.viewpager2);
                tabLayout = (TabLayout) fragmentView.findViewById(R.id.tablayout);
                tabLayout2 = ((TabLayout) fragmentView.findViewById(R.id.tablayout2));

                ArrayList<View> viewList = new ArrayList<>();
                //用来绑定titleview
                LinearLayout conditionPriceView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.condition_price_layout, viewPager, false);
                LinearLayout conditionTimeView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.condition_time_layout, viewPager, false);
                LinearLayout cp_titleView = (LinearLayout) conditionPriceView.findViewById(R.id.conditionPriceView);
                LinearLayout ct_titleView = (LinearLayout) conditionTimeView.findViewById(R.id.conditionTimeView);
                // The title sections are removed from their inflated parents so they can be used
                // as standalone pages; a view that still has a parent cannot be added to another
                // ViewGroup.
                conditionPriceView.removeView(cp_titleView);
                conditionTimeView.removeView(ct_titleView);
                // bindCTviews runs before bindCPviews because bindCPviews reads ct_et_holdVo and
                // the time-form validity buttons.
                bindCTviews(ct_titleView);
                bindCPviews(cp_titleView);
                viewList.add(cp_titleView);
                viewList.add(ct_titleView);
                viewPagerAdapter = new ViewPagerAdapter(viewList);
                viewPager.setAdapter(viewPagerAdapter);
                // A limit of 2 keeps both form pages alive, so values typed on one form survive a
                // switch to the other.
                viewPager.setOffscreenPageLimit(2);
                hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);


                viewPager2.setVerMoveViewListener(verMoveViewListener);
                ArrayList<View> viewList2 = new ArrayList<>();
                // Both list pages come from the same layout, so each has its own lv_trigger
                // ListView found within its own root.
                LinearLayout noTriggerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.trigger_layout, null);
                LinearLayout triggeredView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.trigger_layout, null);
                viewList2.add(noTriggerView);
                viewList2.add(triggeredView);
                viewPagerAdapter2 = new ViewPagerAdapter(viewList2);
                viewPager2.setAdapter(viewPagerAdapter2);
                // Starts on the untriggered list without animation, matching the first tab of
                // tabLayout2.
                viewPager2.setCurrentItem(0, false);
                lv_noTrigger = ((ListView) noTriggerView.findViewById(R.id.lv_trigger));
                lv_triggered = ((ListView) triggeredView.findViewById(R.id.lv_trigger));

                decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
                // Both adapters start on the price lists because the price tab is selected first;
                // the tab listener swaps them to the time lists.
                conditionAdapterTrigger = new ConditionAdapter(KNConstants.conditionTriggerPrices, this);
                conditionAdapterNoTrigger = new ConditionAdapter(KNConstants.conditionNoTriggerPrices, this);
                lv_triggered.setAdapter(conditionAdapterTrigger);
                lv_noTrigger.setAdapter(conditionAdapterNoTrigger);
                // Only the untriggered list is clickable; its adapter is its own item listener and
                // keeps the clicked position that the add buttons check when saving.
                lv_noTrigger.setOnItemClickListener(conditionAdapterNoTrigger);

                // Tab order must match the form page order: index 0 is the price form and index 1
                // is the time form.
                tabLayout.addTab(tabLayout.newTab().setText("价格条件单"));
                tabLayout.addTab(tabLayout.newTab().setText("时间条件单"));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Switching tabs resets both trigger prices to the newest price, or "--"
                        // when there is no market data or the price is above 1e9.
                        if (rtnMarketData != null) {
                            if (rtnMarketData.getNewestPrice() > 1e9) {
                                cPriceEtPrice.setText("--");
                                cTimeEtPrice.setText("--");
                            } else {
                                cPriceEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                                cTimeEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                            }
                        } else {
                            cPriceEtPrice.setText("--");
                            cTimeEtPrice.setText("--");
                        }
                        // Leaving the form also abandons any edit in progress: the list selection
                        // is cleared and a "保存" label goes back to "添加", so the next press adds a
                        // new order.
                        if (conditionAdapterNoTrigger.getClick_position() >= 0) {
                            conditionAdapterNoTrigger.setClick_position(-1);
                            conditionAdapterNoTrigger.notifyDataSetChanged();
                        }
                        if (cp_add.getText().toString().equals("保存"))
                            cp_add.setText("添加");
                        if (ct_btn_add.getText().toString().equals("保存"))
                            ct_btn_add.setText("添加");

                        viewPager.setCurrentItem(tab.getPosition(), false);
                        if (tab.getPosition() == 1) {//切换到了时间条件单
                            // The time form's trigger time restarts at the current clock time on
                            // each switch to that tab.
                            ct_tv_time.setText(hmsFormat.format(new Date(System.currentTimeMillis())));
                            conditionAdapterNoTrigger.setConditionOrderInfos(KNConstants.conditionNoTriggerTimes);
                            conditionAdapterNoTrigger.notifyDataSetChanged();
                            conditionAdapterTrigger.setConditionOrderInfos(KNConstants.conditionTriggerTimes);
                            conditionAdapterTrigger.notifyDataSetChanged();
                        } else {
                            conditionAdapterNoTrigger.setConditionOrderInfos(KNConstants.conditionNoTriggerPrices);
                            conditionAdapterNoTrigger.notifyDataSetChanged();
                            conditionAdapterTrigger.setConditionOrderInfos(KNConstants.conditionTriggerPrices);
                            conditionAdapterTrigger.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Shared by both forms; its dismiss listener clears the highlight on whichever
                // form page is showing.
                holdVoInpPop = new OrderHoldVoInpPop(getContext());
                holdVoInpPop.setHoldVoInpPopListener(this);
                holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (viewPager.getCurrentItem() == 1)
                            ct_open_holdVoBoard.setSelected(false);
                        else
                            cp_openHoldVoBoard.setSelected(false);
                    }
                });

                priceTypeInpPopTop = new OrderPriceTypeInpPop(getContext(), product.getMinPriceTick());
                priceTypeInpPopTop.getLeft_linear().setVisibility(View.GONE);
                priceTypeInpPopTop.getNewestPrice().setVisibility(View.GONE);
                priceTypeInpPopTop.setPriceTypeListener(this);
                priceTypeInpPopTop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the typed trigger price is normalised. For example, with a
                        // tick of 0.2, "0.1" is below the tick and is cleared, "5000" is
                        // formatted, and a value above 1e9 becomes "--". Text that does not parse,
                        // such as "--", is left unchanged, and the field's highlight is cleared
                        // either way.
                        if (viewPager.getCurrentItem() == 0) {
                            try {
                                Double price = Double.parseDouble(cPriceEtPrice.getText().toString());
                                if (price > 1e9) {
                                    cPriceEtPrice.setText("--");
                                } else if (price < product.getMinPriceTick()) {
                                    cPriceEtPrice.setText("");
                                } else {
                                    cPriceEtPrice.setText(decimalFormat.format(price));
                                }
                            } catch (NumberFormatException e) {
                            }
                            relativeLayout_cPriceEtPrice.setSelected(false);
                        } else {
                            try {
                                Double price = Double.parseDouble(cTimeEtPrice.getText().toString());
                                if (price > 1e9) {
                                    cTimeEtPrice.setText("--");
                                } else if (price < product.getMinPriceTick()) {
                                    cTimeEtPrice.setText("");
                                } else {
                                    cTimeEtPrice.setText(decimalFormat.format(price));
                                }
                            } catch (NumberFormatException e) {
                            }
                            relativeLayout_cTimeEtPrice.setSelected(false);
                        }
                    }
                });

                priceTypeInpPopBottom = new OrderPriceTypeInpPop(getContext(), product.getMinPriceTick());
                priceTypeInpPopBottom.getOverPrice().setVisibility(View.GONE);
                priceTypeInpPopBottom.setPriceTypeListener(this);
                priceTypeInpPopBottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Numeric order prices that are zero or negative are cleared and others
                        // are reformatted; labels such as "市价" fail to parse and are kept as
                        // chosen.
                        if (viewPager.getCurrentItem() == 0) {
                            try {
                                double cpPriceType = Double.parseDouble(cp_et_priceType.getText().toString());
                                if (cpPriceType <= 0) {
                                    cp_et_priceType.setText("");
                                } else {
                                    cp_et_priceType.setText(decimalFormat.format(cpPriceType));
                                }
                            } catch (NumberFormatException e) {
                            }
                            backCpEtPriceType.setSelected(false);
                        } else {
                            try {
                                double ctPriceType = Double.parseDouble(ct_et_priceType.getText().toString());
                                if (ctPriceType <= 0) {
                                    ct_et_priceType.setText("");
                                } else {
                                    ct_et_priceType.setText(decimalFormat.format(ctPriceType));
                                }
                            } catch (NumberFormatException e) {
                            }
                            backCtEtPriceType.setSelected(false);
                        }
                    }
                });

                // The picker is given ct_tv_time directly; its dismiss listener only clears the
                // time label's highlight.
                timePickerPop = new TimePickerPop(getContext(), ct_tv_time);
                timePickerPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backTvTime.setSelected(false);
                    }
                });

                // Tab index matches viewPager2's page order: 0 is untriggered and 1 is triggered.
                tabLayout2.addTab(tabLayout2.newTab().setText("未触发列表"));
                tabLayout2.addTab(tabLayout2.newTab().setText("已触发列表"));
                tabLayout2.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager2.setCurrentItem(tab.getPosition(), false);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                verMoveInterceptLinear.setVerMoveViewListener(verMoveViewListener);
                // Initial fill of both trigger prices, using the same newest-price rule as the tab
                // listener.
                if (rtnMarketData != null) {
                    if (rtnMarketData.getNewestPrice() > 1e9) {
                        cPriceEtPrice.setText("--");
                        cTimeEtPrice.setText("--");
                    } else {
                        cPriceEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                        cTimeEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                    }
                } else {
                    cPriceEtPrice.setText("--");
                    cTimeEtPrice.setText("--");
                }
            } else {
                // Later visible passes re-prompt only after logout has set the flag and an account
                // is logged in again; the stored agreement is read fresh for that account.
                if (visibleShowRiskBookPop) {
                    if (KNConstants.cur_userAccount != null) {
                        Boolean agree = (Boolean) SPConfigUtils.get(getActivity(), "agreeOrderRiskBookCondition", false, "account" + KNConstants.cur_userAccount);
                        if (!agree) {
                            fragmentView.destroyDrawingCache();
                            RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(fragmentView.getContext(), RiskBook2PopWindow.TYPE_CONDITION);
                            riskBook2PopWindow.show(fragmentView);
                        }
                    }
                }
            }
            // Runs on every visible pass, including the first. With no account it opens the login
            // screen, and it refreshes the trigger prices only once the form, formatter, contract
            // and market data all exist.
            if (getActivity() != null) {
                if (KNConstants.cur_userAccount == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                if (cPriceEtPrice != null && decimalFormat != null && contract != null && rtnMarketData != null) {
                    if (rtnMarketData.getNewestPrice() > 1e9) {
                        cPriceEtPrice.setText("--");
                        cTimeEtPrice.setText("--");
                    } else {
                        cPriceEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                        cTimeEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                    }
                }
            }
        } else {
            // The null check covers a hide before first init; otherwise a pending list selection
            // is dropped so that no stale edit remains.
            if (conditionAdapterNoTrigger != null && conditionAdapterNoTrigger.getClick_position() >= 0) {
                conditionAdapterNoTrigger.setClick_position(-1);
                conditionAdapterNoTrigger.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dispatches on view ID. The ct_ cases act on the time form and the cp_ cases on the price
     * form; each add case validates the inputs, builds an order, then either adds it or saves over
     * the selected order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Highlights the time label and opens the picker; the picker's dismiss listener
            // removes the highlight.
            case R.id.ct_tv_time:
                backTvTime.setSelected(true);
                timePickerPop.show();
                break;
            case R.id.ct_change_price:      //价格触发单item
                // Cycles the comparator label. "价格附加" appears only after modifyConditionOrder
                // hides the price field, and the first tap shows the field again and sets "≥";
                // after that the label alternates between "≥" and "≤".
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
                }
                break;
            case R.id.ct_change_side:      //买卖切换
                // Toggles the side. "买" becomes "卖" with the green image and background, and any
                // other text becomes "买" with the red ones; the add button reads only this text.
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
            case R.id.ct_et_priceType:      //价格输入框
                // Marking backCtEtPriceType selected while relativeLayout_cTimeEtPrice stays
                // unselected sends keypad input to the order price. The popup shows the limit
                // prices from market data, or "--" when there is none.
                backCtEtPriceType.setSelected(true);
                if (rtnMarketData != null) {
                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                } else {
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }
                priceTypeInpPopBottom.updateMinFloatPrice(product.getMinPriceTick());
                priceTypeInpPopBottom.show(ct_et_priceType);
                break;
            case R.id.ct_change_closeOpen:     //change openclose view group
                // Cycles 开仓 → 平仓 → 平今 → 开仓; text outside these three is left unchanged.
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
                }
                break;
            case R.id.ct_open_holdVoBoard:
                // Asks the server for the valid open volume; the answer reaches the popup through
                // setContractValidOpen, and the popup opens right away without waiting.
                ct_open_holdVoBoard.setSelected(true);
                MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(),
                        (short) 49
                );
                holdVoInpPop.show();
                break;
            case R.id.ct_btn_validAllways:
                // Selecting one validity button deselects the other and swaps their text colours;
                // the add button reads only the current-day button's selected state.
                ct_btn_validAllways.setSelected(true);
                ct_btn_validAllways.setTextColor(Color.WHITE);
                ct_btn_validCurrentDay.setSelected(false);
                ct_btn_validCurrentDay.setTextColor(cp_btn_validAllways.getResources()
                        .getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                break;
            case R.id.ct_btn_validCurrentDay:
                ct_btn_validCurrentDay.setSelected(true);
                ct_btn_validCurrentDay.setTextColor(Color.WHITE);
                ct_btn_validAllways.setSelected(false);
                ct_btn_validAllways.setTextColor(cp_btn_validAllways.getResources()
                        .getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                break;
            case R.id.ct_btn_add: {
                //check
                if (ct_et_priceType.getText().toString().isEmpty()) {
                    toastDialog.setContent("请设置下单价格");
                    toastDialog.show();
                    break;
                }
                if (ct_et_holdVo.getText().toString().isEmpty()) {
                    toastDialog.setContent("请设置下单手数");
                    toastDialog.show();
                    break;
                }

                // Maps the offset label to its byte; text matching none of the three labels keeps
                // the initial 48.
                byte CombOffset = 48;
                switch (ct_tv_changeCloseOpen.getText().toString()) {
                    case "开仓":
                        CombOffset = 48;
                        break;
                    case "平仓":
                        CombOffset = 49;
                        break;
                    case "平今":
                        CombOffset = 51;
                        break;
                }
                byte side;
                // The "买" label maps to side 48 and any other text to 49; setPlaceOrderPrice later
                // reads this byte.
                if (ct_tv_changeSide.getText().toString().equals("买")) {
                    side = 48;
                } else {
                    side = 49;
                }

                int holdVo;
                // A volume of zero and any text that is not an integer are both rejected with the
                // same message.
                try {
                    holdVo = Integer.parseInt(ct_et_holdVo.getText().toString());
                    if (holdVo == 0) {
                        toastDialog.setContent("请设置有效的手数");
                        toastDialog.show();
                        break;
                    }
                } catch (NumberFormatException e) {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    break;
                }

                // A selected current-day button gives flag 0; otherwise the flag is 1.
                byte validFlag;
                if (ct_btn_validCurrentDay.isSelected()) {
                    validFlag = 0;
                } else {
                    validFlag = 1;
                }
                // The HH:mm:ss text is applied to today's date in the device time zone and
                // converted to whole seconds. For example, "09:30:00" becomes today at 09:30:00.
                // Calendar.set leaves the milliseconds at their current value, but dividing by
                // 1000 drops them.
                String time = ct_tv_time.getText().toString();
                int hours = Integer.parseInt(time.split(":")[0]);
                int minutes = Integer.parseInt(time.split(":")[1]);
                int seconds = Integer.parseInt(time.split(":")[2]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), hours, minutes, seconds);
                long timeCondition = calendar.getTimeInMillis() / 1000;
                TradeSerConditionOrderInfo conditionOrderInfo;
                // A visible, non-empty price field makes a time-plus-price order with condition
                // type 3; otherwise a time-only order with type 1 is sent, with operator 1 and
                // price 0.
                if (cTimeEtPrice.getVisibility() == View.VISIBLE && !cTimeEtPrice.getText().toString().isEmpty()) {//时间加价格单
                    byte operator;
                    if (ct_tv_changePrice.getText().toString().equals("≥")) {
                        operator = 1;
                    } else {
                        operator = 0;
                    }
                    double priceCondition;
                    try {
                        // Text such as "--" in the price field fails to parse and stops the add
                        // with a toast.
                        priceCondition = Double.parseDouble(cTimeEtPrice.getText().toString());
                    } catch (NumberFormatException e) {
                        toastDialog.setContent("请设置有效的价格条件");
                        toastDialog.show();
                        break;
                    }
                    conditionOrderInfo =
                            getConditionOrder(operator, priceCondition, timeCondition, CombOffset, side, ct_et_priceType.getText().toString(),
                                    holdVo, validFlag, (byte) 3);
                } else {//时间单
                    conditionOrderInfo =
                            getConditionOrder((byte) 1, 0.00, timeCondition, CombOffset, side, ct_et_priceType.getText().toString(),
                                    holdVo, validFlag, (byte) 1);
                }
                // conditionOrderInfo is null when setPlaceOrderPrice rejected the price type.
                // Without a parent listener nothing is sent, but the form is still reset below.
                if (conditionOrderInfo != null && parentListener != null) {
                    // A "保存" label means a listed order is being edited. The click position must
                    // still index into the adapter's list, or the save quietly sends nothing.
                    if (ct_btn_add.getText().toString().equals("保存")) {
                        //修改条件单
                        if (conditionAdapterNoTrigger.getClick_position() >= 0 && conditionAdapterNoTrigger.getCondiOrderStatePushs().size() > conditionAdapterNoTrigger.getClick_position()) {
                            TradeSerCondiOrderStatePush clickCondition = (TradeSerCondiOrderStatePush) conditionAdapterNoTrigger.getCondiOrderStatePushs().get(conditionAdapterNoTrigger.getClick_position());
                            if (clickCondition == null) {
                                ct_btn_add.setText("添加");
                                tabLayout2.getTabAt(0).select();
                                viewPager2.setCurrentItem(0);
                                defaultUI();
                                break;
                            }
                            // The new order is built with a fresh order ID, so the selected
                            // order's contract name, contract ID and order ID are copied over. The
                            // modify request then addresses the existing order under its own
                            // session ID.
                            conditionOrderInfo.getPlaceOrderInfo().setContractName(clickCondition.getConditionOrderInfo().getPlaceOrderInfo().getContractName());
                            conditionOrderInfo.getPlaceOrderInfo().setContractID(clickCondition.getConditionOrderInfo().getPlaceOrderInfo().getContractID());
                            conditionOrderInfo.getPlaceOrderInfo().setOrderID(clickCondition.getConditionOrderInfo().getPlaceOrderInfo().getOrderID());
                            MainActivity.socketService.modifyConditionOrder(clickCondition.getSessionID(), conditionOrderInfo);
                            ct_btn_add.setText("添加");
                        }
                    } else {  //添加条件单
                        MainActivity.socketService.addConditionOrder(conditionOrderInfo);
                    }
                }
                // After any attempt that gets this far, the view returns to the untriggered list
                // and defaultUI resets both forms.
                tabLayout2.getTabAt(0).select();
                viewPager2.setCurrentItem(0);
                defaultUI();
                break;
            }
            case R.id.cPriceEtPrice:        //价格条件单触发价格
                // The trigger price uses the top keypad. Because relativeLayout_cPriceEtPrice is
                // selected, the keypad callbacks write here instead of to the order price.
                relativeLayout_cPriceEtPrice.setSelected(true);
                if (rtnMarketData != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                }
                priceTypeInpPopTop.updateMinFloatPrice(product.getMinPriceTick());
                priceTypeInpPopTop.show(cPriceEtPrice);
                break;
            case R.id.cTimeEtPrice:        //时间条件单触发价格
                // Same as the price-form trigger, using the shared top keypad; the selected
                // relativeLayout_cTimeEtPrice sends input to cTimeEtPrice.
                relativeLayout_cTimeEtPrice.setSelected(true);
                if (rtnMarketData != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                }
                priceTypeInpPopTop.updateMinFloatPrice(product.getMinPriceTick());
                priceTypeInpPopTop.show(cTimeEtPrice);
                break;
            case R.id.cp_changePrice:      //价格触发单item
                // The price form starts from the label "附加" instead of the time form's "价格附加";
                // after the first tap it alternates between "≥" and "≤".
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
                }
                break;
            case R.id.cp_changeSide:      //买卖切换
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
            case R.id.cp_et_priceType:      //价格输入框
                backCpEtPriceType.setSelected(true);
                if (rtnMarketData != null) {
                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(rtnMarketData.getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(rtnMarketData.getLowerLimitPrice()));
                } else {
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }
                priceTypeInpPopBottom.updateMinFloatPrice(product.getMinPriceTick());
                priceTypeInpPopBottom.show(cp_et_priceType);
                break;
            case R.id.cp_changeOpenClose:     //change openclose view group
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
                }
                break;
            case R.id.cp_openHoldVoBoard:
                cp_openHoldVoBoard.setSelected(true);
                MainActivity.socketService.qryContractValidOpenVo(contract.getContractID().getBytes(),
                        (short) 49
                );
                holdVoInpPop.show();
                break;
            case R.id.cp_btn_validAllways:
                cp_btn_validAllways.setSelected(true);
                cp_btn_validAllways.setTextColor(Color.WHITE);
                cp_btn_validCurrentDay.setSelected(false);
                cp_btn_validCurrentDay.setTextColor(cp_btn_validAllways.getResources()
                        .getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                break;
            case R.id.cp_btn_validCurrentDay:
                cp_btn_validCurrentDay.setSelected(true);
                cp_btn_validCurrentDay.setTextColor(Color.WHITE);
                cp_btn_validAllways.setSelected(false);
                cp_btn_validAllways.setTextColor(cp_btn_validAllways.getResources()
                        .getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
                break;
            case R.id.cp_add: {
                //check
                if (cPriceEtPrice.getText().toString().isEmpty()) {
                    toastDialog.setContent("请设置价格条件单触发价格");
                    toastDialog.show();
                    break;
                }
                if (cp_et_priceType.getText().toString().isEmpty()) {
                    toastDialog.setContent("请设置下单价格");
                    toastDialog.show();
                    break;
                }
                if (cp_tv_holdVo.getText().toString().isEmpty()) {
                    toastDialog.setContent("请设置下单手数");
                    toastDialog.show();
                    break;
                }

                // Only "≥" gives operator 1; "≤" or any other label gives 0.
                byte operator = 0;
                if (cp_tv_changePrice.getText().toString().equals("≥"))
                    operator = 1;

                double priceCondition;
                try {
                    priceCondition = Double.parseDouble(cPriceEtPrice.getText().toString());
                } catch (NumberFormatException e) {
                    toastDialog.setContent("请设置有效的价格条件");
                    toastDialog.show();
                    break;
                }

                byte CombOffset = 48;
                switch (cp_tv_changeOpenClose.getText().toString()) {
                    case "开仓":
                        CombOffset = 48;
                        break;
                    case "平仓":
                        CombOffset = 49;
                        break;
                    case "平今":
                        CombOffset = 51;
                        break;
                }
                byte side;
                if (cp_tv_changeSide.getText().toString().equals("买")) {
                    side = 48;
                } else {
                    side = 49;
                }

                int holdVo;
                try {
                    holdVo = Integer.parseInt(cp_tv_holdVo.getText().toString());
                    if (holdVo == 0) {
                        toastDialog.setContent("请设置有效的手数");
                        toastDialog.show();
                        break;
                    }
                } catch (NumberFormatException e) {
                    toastDialog.setContent("请设置有效的手数");
                    toastDialog.show();
                    break;
                }

                byte validFlag;
                if (cp_btn_validCurrentDay.isSelected()) {
                    validFlag = 0;
                } else {
                    validFlag = 1;
                }

                // A price-only order uses condition type 2 with no time condition.
                TradeSerConditionOrderInfo conditionOrderInfo = getConditionOrder(operator, priceCondition, 0, CombOffset, side, cp_et_priceType.getText().toString(),
                        holdVo, validFlag, (byte) 2);
                if (conditionOrderInfo != null && parentListener != null) {
                    if (cp_add.getText().toString().equals("保存")) {
                        //修改条件单
                        if (conditionAdapterNoTrigger.getClick_position() >= 0 && conditionAdapterNoTrigger.getCondiOrderStatePushs().size() > conditionAdapterNoTrigger.getClick_position()) {
                            TradeSerCondiOrderStatePush clickCondition = (TradeSerCondiOrderStatePush) conditionAdapterNoTrigger.getCondiOrderStatePushs().get(conditionAdapterNoTrigger.getClick_position());
                            if (clickCondition == null) {
                                ct_btn_add.setText("添加");
                                tabLayout2.getTabAt(0).select();
                                viewPager2.setCurrentItem(0);
                                defaultUI();
                                break;
                            }
                            conditionOrderInfo.getPlaceOrderInfo().setContractName(clickCondition.getConditionOrderInfo().getPlaceOrderInfo().getContractName());
                            conditionOrderInfo.getPlaceOrderInfo().setContractID(clickCondition.getConditionOrderInfo().getPlaceOrderInfo().getContractID());
                            conditionOrderInfo.getPlaceOrderInfo().setOrderID(clickCondition.getConditionOrderInfo().getPlaceOrderInfo().getOrderID());
                            MainActivity.socketService.modifyConditionOrder(clickCondition.getSessionID(), conditionOrderInfo);
                            cp_add.setText("添加");
                        }
                    } else {  //添加条件单
                        MainActivity.socketService.addConditionOrder(conditionOrderInfo);
                    }
                }
                tabLayout2.getTabAt(0).select();
                viewPager2.setCurrentItem(0);
                defaultUI();
                break;
            }

            // Tapping either volume text field behaves like tapping its board, so it highlights
            // the board, queries the volume and opens the keypad.
            case R.id.ct_et_holdVo:
                ct_open_holdVoBoard.performClick();
                break;
            case R.id.cp_tv_holdVo:
                cp_openHoldVoBoard.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order sent to the server. The conditionType byte, compared with the KNConstants
     * condition constants, decides which of time, price and operator are set. The side must be on
     * placeOrderInfo before setPlaceOrderPrice reads it, and a rejected price returns null before
     * any order ID is used up.
     */
    private TradeSerConditionOrderInfo getConditionOrder(byte operator, double priceCondition, long timeCondition, byte CombOffsetFlag, byte side, String priceType
            , int holdVo, byte validFlag, byte conditionType) {
        TradeSerConditionOrderInfo conditionOrderInfo = new TradeSerConditionOrderInfo();
        switch (conditionType) {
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
        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        // The hedge flag is fixed to the TouJi constant for every condition order built here.
        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);
        placeOrderInfo.setContractName(contract.getContractName());
        placeOrderInfo.setCombOffsetFlag(CombOffsetFlag);
        placeOrderInfo.setSide(side);
        placeOrderInfo.setValidFlag(validFlag);
        boolean flag = setPlaceOrderPrice(placeOrderInfo, priceType);
        if (!flag)
            return null;
        placeOrderInfo.setVolume(holdVo);
        // The last order ID is stored per account and defaults to 0, so the first order gets 1. If
        // 41 is stored, this order gets 42 and 42 is saved back.
        int lastOrderID = (Integer) SPConfigUtils.get(getActivity(), "orderID", 0, "account" + KNConstants.cur_userAccount);
        lastOrderID++;
        placeOrderInfo.setOrderID(lastOrderID);
        placeOrderInfo.setContractID(contract.getContractID().getBytes());
        conditionOrderInfo.setPlaceOrderInfo(placeOrderInfo);
        // The incremented ID is written back even when the caller later sends only a modify that
        // keeps the old order's ID.
        SPConfigUtils.put(getContext(), "orderID", lastOrderID, "account" + KNConstants.cur_userAccount);
        return conditionOrderInfo;
    }

    /**
     * 保存最新行情
     */
    public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo) {
        // Only the reference is stored; the fields show the new price the next time a tab switch,
        // visible pass, contract change or defaultUI runs.
        rtnMarketData = marketSerDataPushInfo;
    }

    /**
     * A named price type picked on the bottom keypad replaces the order price of whichever form
     * page is showing.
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
     * Digit keys pass 0 to 9, and -100 is handled as the decimal point. The target is the trigger
     * price when its background is selected, otherwise the order price. A second point is ignored.
     * Examples: "12" then -100 gives "12."; "0.5" then 3 gives "0.53"; "0" then 7 gives "7"; "--"
     * or a label such as "市价" fails to parse and is replaced by the digit, or by "0." for the
     * point.
     */
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, int value) {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            if (relativeLayout_cPriceEtPrice.isSelected()) {
                textView = cPriceEtPrice;
            } else {
                textView = cp_et_priceType;
            }
        } else {
            if (relativeLayout_cTimeEtPrice.isSelected()) {
                textView = cTimeEtPrice;
            } else {
                textView = ct_et_priceType;
            }
        }
        if (value != -100 || !textView.getText().toString().contains(".")) {
            try {
                if (textView.getText().toString().contains("0.")) {
                    textView.append(Integer.toString(value));
                } else if (Double.parseDouble(textView.getText().toString()) == 0.00) {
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
     * Raises the selected price by one tick. Empty text starts from the newest price plus one
     * tick, or does nothing without market data. For example, numeric text "12.5" with a tick of
     * 0.5 becomes 13.0 before formatting. Label text such as "对手价" is resolved by
     * PriceTypeCountTool.priceTypeAdd, which uses the bid direction for "买" and the ask direction
     * otherwise.
     */
    @Override
    public void priceType_add(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        //根据当前页和选中的输入框确定操作对象
        TextView tvPrice;
        TextView tvDirection;
        if (viewPager.getCurrentItem() == 0) {
            if (relativeLayout_cPriceEtPrice.isSelected()) {
                tvPrice = cPriceEtPrice;
            } else {
                tvPrice = cp_et_priceType;
            }
            tvDirection = cp_tv_changeSide;
        } else {
            if (relativeLayout_cTimeEtPrice.isSelected()) {
                tvPrice = cTimeEtPrice;
            } else {
                tvPrice = ct_et_priceType;
            }
            tvDirection = ct_tv_changeSide;
        }
        String priceType = tvPrice.getText().toString();
        if (priceType.isEmpty()) {
            if (rtnMarketData == null)
                return;
            tvPrice.setText(decimalFormat.format(PriceTypeCountTool.sum(String.valueOf(rtnMarketData.getNewestPrice())
                    , String.valueOf(product.getMinPriceTick())
                    , parentListener.getSavePointLaterCount()))
            );
        } else {
            double newPriceType;
            try {
                Double.parseDouble(priceType);
                newPriceType = PriceTypeCountTool.sum(priceType, Double.toString(product.getMinPriceTick()), parentListener.getSavePointLaterCount());
                tvPrice.setText(decimalFormat.format(newPriceType));
            } catch (NumberFormatException e) {
                if (rtnMarketData == null) {
                    toastDialog.setContent("当前没有行情价格,请等待");
                    toastDialog.show();
                } else if (tvDirection.getText().toString().equals("买")) {
                    newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, KNConstants.DIRECTION_BID, rtnMarketData, product, parentListener.getSavePointLaterCount());
                    tvPrice.setText(decimalFormat.format(newPriceType));
                } else {
                    newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, KNConstants.DIRECTION_ASK, rtnMarketData, product, parentListener.getSavePointLaterCount());
                    tvPrice.setText(decimalFormat.format(newPriceType));
                }
            }
        }
    }

    /**
     * Lowers the selected price by one tick. Empty, zero or negative text starts from the newest
     * price minus one tick. A result of zero or less clears the field; for example, "0.5" with a
     * tick of 0.5 gives 0 and is cleared. Label text goes through
     * PriceTypeCountTool.priceTypeMinus by side, and a non-positive result there also clears the
     * field.
     */
    @Override
    public void priceType_minus(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        double newPriceType;
        //根据当前页和选中的输入框确定操作对象
        TextView tvPrice;
        TextView tvDirection;
        if (viewPager.getCurrentItem() == 0) {
            if (relativeLayout_cPriceEtPrice.isSelected()) {
                tvPrice = cPriceEtPrice;
            } else {
                tvPrice = cp_et_priceType;
            }
            tvDirection = cp_tv_changeSide;
        } else {
            if (relativeLayout_cTimeEtPrice.isSelected()) {
                tvPrice = cTimeEtPrice;
            } else {
                tvPrice = ct_et_priceType;
            }
            tvDirection = ct_tv_changeSide;
        }

        String priceType = tvPrice.getText().toString();
        try {
            if (priceType.isEmpty()) {
                if (rtnMarketData == null)
                    return;
                newPriceType = PriceTypeCountTool.sub(String.valueOf(rtnMarketData.getNewestPrice())
                        , Double.toString(product.getMinPriceTick())
                        , parentListener.getSavePointLaterCount());
            } else {
                double dPriceType = Double.parseDouble(priceType);
                if (dPriceType <= 0) {
                    if (rtnMarketData == null)
                        return;
                    newPriceType = PriceTypeCountTool.sub(String.valueOf(rtnMarketData.getNewestPrice())
                            , Double.toString(product.getMinPriceTick())
                            , parentListener.getSavePointLaterCount());
                } else {
                    newPriceType = PriceTypeCountTool.sub(priceType, Double.toString(product.getMinPriceTick()), parentListener.getSavePointLaterCount());
                    if (newPriceType <= 0) {
                        tvPrice.setText("");
                        return;
                    }
                }
            }
            tvPrice.setText(decimalFormat.format(newPriceType));
        } catch (NumberFormatException e) {
            if (rtnMarketData == null) {
                toastDialog.setContent("当前没有行情价格,请等待");
                toastDialog.show();
            } else if (tvDirection.getText().toString().equals("买")) {
                newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, KNConstants.DIRECTION_BID, rtnMarketData, product, parentListener.getSavePointLaterCount());
                if (newPriceType > 0) {
                    tvPrice.setText(decimalFormat.format(newPriceType));
                } else {
                    tvPrice.setText("");
                }
            } else {
                newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, KNConstants.DIRECTION_ASK, rtnMarketData, product, parentListener.getSavePointLaterCount());
                if (newPriceType > 0) {
                    tvPrice.setText(decimalFormat.format(newPriceType));
                } else {
                    tvPrice.setText("");
                }
            }
        }
    }

    /**
     * Backspace on the selected price field. Numeric text loses its last character, so "12.5"
     * becomes "12." and then "12", and a single digit becomes empty. Label text such as "最新价" does
     * not parse and is cleared at once.
     */
    @Override
    public void priceType_delete(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            if (relativeLayout_cPriceEtPrice.isSelected()) {
                textView = cPriceEtPrice;
            } else {
                textView = cp_et_priceType;
            }
        } else {
            if (relativeLayout_cTimeEtPrice.isSelected()) {
                textView = cTimeEtPrice;
            } else {
                textView = ct_et_priceType;
            }
        }
        String priceType = textView.getText().toString();
        if (!priceType.isEmpty()) {
            String newPriceType;
            try {
                Double.parseDouble(priceType);
                if (priceType.length() >= 1) {
                    newPriceType = priceType.substring(0, priceType.length() - 1);
                    textView.setText(newPriceType);
                    if (newPriceType.isEmpty()) {
                        textView.setText("");
                    } else {
                        textView.setText(newPriceType);
                    }
                } else
                    textView.setText("");
            } catch (NumberFormatException e) {
                textView.setText("");
            }
        }
    }

    /**
     * Digit key for the volume of the current form. A value of 0 is replaced, so "0" then 3 gives
     * "3"; other values are appended, so "2" then 3 gives "23".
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
     * An empty volume becomes "1"; otherwise the integer value is raised by one.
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
            textView.setText("" + (Integer.parseInt(textView.getText().toString()) + 1));
        }
    }

    /**
     * An empty or zero volume is cleared instead of going negative; otherwise it drops by one, so
     * "1" becomes "0".
     */
    @Override
    public void holdvo_minus() {
        TextView textView;
        if (viewPager.getCurrentItem() == 0) {
            textView = cp_tv_holdVo;
        } else {
            textView = ct_et_holdVo;
        }
        if (textView.getText().toString().isEmpty() || Integer.parseInt(textView.getText().toString()) == 0) {
            textView.setText("");
            return;
        }
        textView.setText("" + (Integer.parseInt(textView.getText().toString()) - 1));
    }

    /**
     * Removes the last digit of the current form's volume; an empty field stays empty.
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
     * Called after the order lists change. Before init it does nothing; after init it resets both
     * forms, drops the selection and points both adapters at the price or time lists to match the
     * form page now showing.
     */
    public void updateConditionList() {
        if (isInit) {
            defaultUI();
            if (viewPager.getCurrentItem() == 0) {
                conditionAdapterNoTrigger.setConditionOrderInfos(KNConstants.conditionNoTriggerPrices);
                conditionAdapterNoTrigger.setClick_position(-1);
                conditionAdapterNoTrigger.notifyDataSetChanged();
                conditionAdapterTrigger.setConditionOrderInfos(KNConstants.conditionTriggerPrices);
                conditionAdapterTrigger.notifyDataSetChanged();
            } else {
                conditionAdapterNoTrigger.setConditionOrderInfos(KNConstants.conditionNoTriggerTimes);
                conditionAdapterNoTrigger.setClick_position(-1);
                conditionAdapterNoTrigger.notifyDataSetChanged();
                conditionAdapterTrigger.setConditionOrderInfos(KNConstants.conditionTriggerTimes);
                conditionAdapterTrigger.notifyDataSetChanged();
            }
        }
    }

    /**
     * Translates the order price text into a price-type byte and, for limit types, a limit price.
     * "对手价" depends on the side byte already set (48 gives 56, else 67), "买一价" gives 67, "卖一价" 56,
     * "最新价" 52 and "市价" 49. "超价" and plain numbers give 50 with a limit price. Returns false after
     * a toast when the price cannot be set.
     */
    private boolean setPlaceOrderPrice(TradeSerPlaceOrderInfo placeOrderInfo, String priceType) {
        switch (priceType) {
            case "对手价":
                if (placeOrderInfo.getSide() == 48) {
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
            case "最新价":
                placeOrderInfo.setPriceType((byte) 52);
                break;
            case "超价":
                // The over-price limit is the newest price moved by overPricePoint ticks: with a
                // newest price of 100, 2 points and a tick of 0.5, side 48 gets 101 and the other
                // side gets 99.
                if (rtnMarketData == null) {
                    toastDialog.setContent("当前没有行情，无法根据指定价格下单");
                    toastDialog.show();
                    return false;
                }
                placeOrderInfo.setPriceType((byte) 50);
                if (placeOrderInfo.getSide() == 48) {
                    placeOrderInfo.setLimtPrice(
                            PriceTypeCountTool.sum(Double.toString(rtnMarketData.getNewestPrice())
                                    , Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick())
                                    , parentListener.getSavePointLaterCount()));
                } else {
                    placeOrderInfo.setLimtPrice(
                            PriceTypeCountTool.sub(Double.toString(rtnMarketData.getNewestPrice())
                                    , Double.toString(product.getSetting_overPricePoint() * product.getMinPriceTick())
                                    , parentListener.getSavePointLaterCount()));
                }
                break;
            case "市价":
                placeOrderInfo.setPriceType((byte) 49);
                break;
            default:
                // Any other text is taken as a literal limit price; text that does not parse, such
                // as "--", rejects the order.
                placeOrderInfo.setPriceType((byte) 50);
                try {
                    placeOrderInfo.setLimtPrice(Double.parseDouble(priceType));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    toastDialog.setContent("请设置有效的价格");
                    toastDialog.show();
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Uses the Activity overload of onAttach. A listener stays null if the activity does not
     * implement its interface, and then the add buttons send nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof TradeActivityAndFragmentsListener)
            parentListener = (TradeActivityAndFragmentsListener) activity;
        if (activity instanceof VerMoveViewListener)
            verMoveViewListener = (VerMoveViewListener) activity;
        super.onAttach(activity);
    }

    /**
     * Loads a listed order into a form for editing: condition type 2 goes to the price form, and
     * any other type goes to the time form, where type 3 also shows its price. Side, offset, price
     * type, volume and validity then go to the chosen form's widgets. The add button becomes "保存",
     * so the next press sends a modify; this method does not switch the form tab.
     */
    @Override
    public void modifyConditionOrder(TradeSerCondiOrderStatePush condiOrderStatePush, SimpleDateFormat hmsFormat) {
        TextView tv_side;
        ImageView img_Side;
        TextView tv_openClose;
        EditText et_priceType;
        EditText et_holdVo;
        TextView btn_validAllways;
        TextView btn_validCurrentDay;
        TextView btn_add;
        FrameLayout changeSide;
        if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 2) {
            if (condiOrderStatePush.getConditionOrderInfo().getOperator() == 1) {
                cp_tv_changePrice.setText("≥");
            } else {
                cp_tv_changePrice.setText("≤");
            }
            cPriceEtPrice.setText(Double.toString(condiOrderStatePush.getConditionOrderInfo().getPriceCondition()));
            tv_side = cp_tv_changeSide;
            img_Side = cp_img_changeSide;
            tv_openClose = cp_tv_changeOpenClose;
            et_priceType = cp_et_priceType;
            et_holdVo = cp_tv_holdVo;
            btn_validAllways = cp_btn_validAllways;
            btn_validCurrentDay = cp_btn_validCurrentDay;
            btn_add = cp_add;
            changeSide = cp_changeSide;
        } else {
            // The stored time condition is in seconds, so it is multiplied by 1000 before
            // formatting; the format comes from the caller's parameter, not the field.
            ct_tv_time.setText(hmsFormat.format(condiOrderStatePush.getConditionOrderInfo().getTimeCondition() * 1000L));
            if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 3) {
                if (condiOrderStatePush.getConditionOrderInfo().getOperator() == 1) {
                    ct_tv_changePrice.setText("≥");
                } else {
                    ct_tv_changePrice.setText("≤");
                }
                cTimeEtPrice.setVisibility(View.VISIBLE);
                cTimeEtPrice.setText(Double.toString(condiOrderStatePush.getConditionOrderInfo().getPriceCondition()));
            } else {
                // A time-only order hides the price field and resets its label. A later press of
                // ct_btn_add then builds a time-only order unless the comparator is tapped again.
                cTimeEtPrice.setVisibility(View.GONE);
                ct_tv_changePrice.setText("价格附加");
            }

            tv_side = ct_tv_changeSide;
            img_Side = ct_img_changeSide;
            tv_openClose = ct_tv_changeCloseOpen;
            et_priceType = ct_et_priceType;
            et_holdVo = ct_et_holdVo;
            btn_validAllways = ct_btn_validAllways;
            btn_validCurrentDay = ct_btn_validCurrentDay;
            btn_add = ct_btn_add;
            changeSide = ct_change_side;
        }
        //side
        if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getSide() == 48) {
            tv_side.setText("买");
            img_Side.setImageResource(R.mipmap.btn_change_back_red);
            changeSide.setBackgroundResource(R.drawable.select_cornor_red_bg);
        } else {
            tv_side.setText("卖");
            img_Side.setImageResource(R.mipmap.btn_change_back_green);
            changeSide.setBackgroundResource(R.drawable.select_cornor_green_bg);
        }
        //openorclose
        if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getCombOffsetFlag() == 48) {
            tv_openClose.setText("开仓");
        } else if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getCombOffsetFlag() == 49) {
            tv_openClose.setText("平仓");
        } else {
            tv_openClose.setText("平今");
        }

        //priceType
        switch (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getPriceType()) {
            case 67:
                et_priceType.setText("买一价");
                break;
            case KNConstants.FLAG_SELL_PRICE:
                et_priceType.setText("卖一价");
                break;
            case 49:
                et_priceType.setText("市价");
                break;
            case KNConstants.FLAG_NEWEST_PRICE:
                et_priceType.setText("最新价");
                break;
            default:
                et_priceType.setText(Double.toString(condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getLimtPrice()));
                break;
        }
        //holdvo
        et_holdVo.setText(Integer.toString(condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getVolume()));
        //validFlag
        if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getValidFlag() == 1) {
            btn_validAllways.performClick();
        } else {
            btn_validCurrentDay.performClick();
        }
        btn_add.setText("保存");
    }

    @Override
    public void deleteConditionOrder(int orderID, int sessionID) {
        // Passes the order and session IDs straight to the socket service; the lists change only
        // when updateConditionList is called.
        MainActivity.socketService.deleteConditionOrder(orderID, sessionID);
    }

    @Override
    public void changeBtnAddForAdd() {
        // Restores "添加" only on the form page showing; the other form's button keeps its label.
        if (viewPager.getCurrentItem() == 0) {
            if (cp_add.getText().toString().equals("保存"))
                cp_add.setText("添加");
        } else {
            if (ct_btn_add.getText().toString().equals("保存"))
                ct_btn_add.setText("添加");
        }
    }

    @Override
    public void onItemClick(TradeSerCondiOrderStatePush condiOrderStatePush) {
        // The clicked order's contract ID bytes are turned into a string with
        // StringTool.getGBK_Str. If it differs from the current contract, the parent is asked to
        // switch to the matching entry from KNConstants.AllContracts.
        String clickContractID = StringTool.getGBK_Str(condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractID());
        if (!contract.getContractID().equals(clickContractID))     //先更改当前合约为点击条件单详细合约
            parentListener.Condition_changeContract(KNConstants.AllContracts.get(clickContractID));
    }

    /**
     * Replaces contract, product and the price formatter even before init, so the first init uses
     * them. After init it reloads the default price type and volume into both forms and refreshes
     * the trigger prices when market data exists.
     */
    public void onChangeContract(Contract contract, Product product, boolean isClearChooseState) {
        //切换合约
        this.contract = contract;
        this.product = product;
        decimalFormat = DecimalFormatTool.getDecimalFormat(product.getMinPriceTick());
        if (isInit) {
            cp_et_priceType.setText(product.getSetting_priceType());
            cp_tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            ct_et_priceType.setText(product.getSetting_priceType());
            ct_et_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            if (rtnMarketData != null) {
                if (rtnMarketData.getNewestPrice() > 1e9) {
                    cPriceEtPrice.setText("--");
                    cTimeEtPrice.setText("--");
                } else {
                    cPriceEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                    cTimeEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                }
            }
            // The caller decides whether the list selection survives the switch; clearing it means
            // a later save no longer targets the previously clicked order.
            if (isClearChooseState) {
                conditionAdapterNoTrigger.setClick_position(-1);
                conditionAdapterNoTrigger.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns both forms to a new-order state: side "买", offset "开仓", product defaults,
     * current-day validity and "添加" labels. A newest price equal to Double.MAX_VALUE shows "--".
     * The time form's price field is refreshed only if it is visible, and its visibility is left
     * as it is.
     */
    private void defaultUI() {
        if (isInit) {
            if (rtnMarketData != null && rtnMarketData.getNewestPrice() != Double.MAX_VALUE)
                cPriceEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
            else
                cPriceEtPrice.setText("--");
            cp_tv_changePrice.setText("≤");
            cp_tv_changeSide.setText("买");
            cp_img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
            cp_changeSide.setBackgroundResource(R.drawable.select_cornor_red_bg);
            cp_tv_changeOpenClose.setText("开仓");
            cp_et_priceType.setText(product.getSetting_priceType());
            cp_tv_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            // performClick runs the current-day handler in onClick, which also sets the paired
            // button's selection and colours.
            cp_btn_validCurrentDay.performClick();

            if (rtnMarketData != null && rtnMarketData.getNewestPrice() != Double.MAX_VALUE) {
                if (cTimeEtPrice.getVisibility() == View.VISIBLE) {
                    cTimeEtPrice.setText(decimalFormat.format(rtnMarketData.getNewestPrice()));
                    ct_tv_changePrice.setText("≤");
                }
            } else {
                if (cTimeEtPrice.getVisibility() == View.VISIBLE) {
                    cTimeEtPrice.setText("--");
                    ct_tv_changePrice.setText("≤");
                }
            }
            ct_tv_changeSide.setText("买");
            ct_img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
            ct_change_side.setBackgroundResource(R.drawable.select_cornor_red_bg);
            ct_tv_changeCloseOpen.setText("开仓");
            ct_et_priceType.setText(product.getSetting_priceType());
            ct_et_holdVo.setText(Integer.toString(product.getSetting_holdVo()));
            ct_btn_validCurrentDay.performClick();

            cp_add.setText("添加");
            ct_btn_add.setText("添加");
        }
    }

    public void tradeSerDisConnect() {
        if (isInit) {
            // After init it only asks both lists to redraw; the shared order lists themselves are
            // not changed here.
            conditionAdapterNoTrigger.notifyDataSetChanged();
            conditionAdapterTrigger.notifyDataSetChanged();
        }
    }

    public void setContractValidOpen(int bidVo, int askVo) {
        // The null check covers replies that arrive before the popup is created on first init.
        if (holdVoInpPop != null)
            holdVoInpPop.setContractValidOpen(bidVo, askVo);
    }

    /**
     * 标记再次可见时需要检查并弹出风险提示
     */
    public void logout() {
        // Only sets the flag; the next setUserVisibleHint(true) after init reads it and re-checks
        // the stored agreement for whichever account is then logged in.
        visibleShowRiskBookPop = true;
    }

    /**
     * The validity buttons set their text colour by hand, so a skin change has to repeat that
     * choice here: white when selected, otherwise the theme text colour. The ChangeViewGroup
     * widgets recolour themselves through the listeners set in the bind methods.
     */
    public void onChangeSkin() {
        if(isInit) {
            if (!ct_btn_validCurrentDay.isSelected()) {
                ct_btn_validCurrentDay.setTextColor(ct_btn_validCurrentDay.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
            } else
                ct_btn_validCurrentDay.setTextColor(Color.WHITE);

            if (!ct_btn_validAllways.isSelected()) {
                ct_btn_validAllways.setTextColor(ct_btn_validAllways.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
            } else
                ct_btn_validAllways.setTextColor(Color.WHITE);

            if (!cp_btn_validCurrentDay.isSelected()) {
                cp_btn_validCurrentDay.setTextColor(cp_btn_validCurrentDay.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
            } else
                cp_btn_validCurrentDay.setTextColor(Color.WHITE);

            if (!cp_btn_validAllways.isSelected()) {
                cp_btn_validAllways.setTextColor(cp_btn_validAllways.getResources().getColor(KNConstants.AppTheme == 0 ? R.color.TextColor1_day : R.color.TextColor1));
            } else
                cp_btn_validAllways.setTextColor(Color.WHITE);
        }
    }
}
