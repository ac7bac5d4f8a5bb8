/*
 * Shows one contract's candlestick chart together with a quote panel of ask and bid prices and
 * volumes, hold position volume, its change, newest price and price change. Setup waits until the
 * fragment is visible and its view exists, and then runs init once. init reads contract settings,
 * inflates both orientation layouts and creates the CandlestickPresenter. The drawing board is set
 * up from the first non-zero layout size, which also requests history and subscribes to live
 * candlesticks. Quote pushes are cached and written to the text views, and candlestick data goes
 * to the presenter, which calls back through the UIListener methods that mostly delegate to
 * drawView.
 */
package hk.evdero.www.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.CandlestickPresenter;
import hk.evdero.www.R;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.chart.entity.KNCandlestickChartField;
import hk.evdero.www.chart.entity.KNCandlestickData;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.TradeActivityAndFragmentsListener;
import hk.evdero.www.interfaces.VerMoveViewListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.view.ChartDrawView;
import hk.evdero.www.view.KNChartIndicatorPop;
import hk.evdero.www.view.KNChartPop;
import hk.evdero.www.view.KNChartRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class KNChartFragment extends Fragment implements KNChartIndicatorPop.KNChartIndicatorCallback,CandlestickPresenter.UIListener,ChartDrawView.ChartDrawViewCallback {

    /**
     * Contract identity fields. init reads them from the arguments only while contractID is null,
     * and onChangeContract replaces them. A null contractID also skips the unsubscribe in
     * activityOnDestroy.
     */
    private String contractID;
    private String productID;
    private String exchangeID;
    private String openCloseTime;
    /**
     * Passed to drawView and used to build decimalFormat, so prices are formatted to the
     * contract's tick.
     */
    private double minPriceTick;

    /**
     * Candlestick time unit from preferences, default 1. Every sub/unsub call passes it, so an
     * unsubscribe must use the same value the subscription used. periodChange maps 1 to 7 to
     * titles.
     */
    private int unit;

    /**
     * Quote panel views. Each orientation layout has its own copies, so bindViews looks them up
     * again every time a layout is attached.
     */
    private TextView tv_sell,tv_sell_vo,tv_buy,tv_buy_vo,tv_holdPoVo,tv_d_holdPoVo,tv_dealPrice,tv_upDown_upDownAmount;
    private KNChartRelativeLayout parentView;
    private ChartDrawView drawView;
    /**
     * Both layouts are inflated once in init and kept. Only one of them is parentView's child at a
     * time, and the orientation methods test child 0 to tell which.
     */
    private RelativeLayout portraitView,landscapeView;//竖屏 横屏布局
    private ProgressBar progressBar;

    /**
     * Last non-zero size from the layout callback. A width above 0 means the presenter's axes
     * already exist, so later callbacks resize them instead.
     */
    private int drawViewWidth = 0,drawViewHeight = 0;

    /**
     * Set only at the end of init. Most UI updates check it, because the views are not bound
     * before then.
     */
    private boolean isInit = false;//是否已经走过init
    /**
     * Set by every bindViews and cleared by the next sized layout callback. That callback re-inits
     * the newly bound ChartDrawView, a different instance per layout, with the presenter's
     * existing factory and axes.
     */
    private boolean isReBindDrawView = false;//是否需要重新设置drawview画板
    /**
     * Built by DecimalFormatTool from minPriceTick and rebuilt on a contract change.
     */
    private DecimalFormat decimalFormat;//涨跌值
    /**
     * Percent format, so 0.01234 prints as "1.23%".
     */
    private DecimalFormat decimalFormatPercent;//涨跌百分比
    /**
     * Latest push, stored even before init so bindViews can show it later. It may belong to
     * another contract, which onChangeUpDownCountPrice and periodChange check with
     * getS_contractID.
     */
    private MarketSerDataPushInfo rtnMarketData;//暂存行情数据
    /**
     * Taken from the host in onAttach only if the host implements the interface, otherwise left
     * null. onCreateView hands it to parentView.
     */
    private VerMoveViewListener verMoveViewListener;//上下滑动监听
    /**
     * Host callback used by periodChange to set the title. It is null if the host does not
     * implement the interface.
     */
    private TradeActivityAndFragmentsListener activityListener;

    /**
     * Created in init, so methods that use it without a null check need init to have run.
     */
    private CandlestickPresenter candlestickPresenter;

    /**
     * Rebinds every view to the given layout root and wires the drawing board's layout callback.
     * init calls it, and so do both orientation switches.
     */
    private void bindViews(View rootview){
        tv_sell = (TextView) rootview.findViewById(R.id.tv_sell);
        tv_sell_vo = (TextView) rootview.findViewById(R.id.tv_sell_vo);
        tv_buy = (TextView) rootview.findViewById(R.id.tv_buy);
        tv_buy_vo = (TextView) rootview.findViewById(R.id.tv_buy_vo);
        tv_holdPoVo = (TextView) rootview.findViewById(R.id.tv_holdPoVo);
        tv_d_holdPoVo = (TextView) rootview.findViewById(R.id.tv_d_holdPoVo);
        tv_dealPrice = (TextView) rootview.findViewById(R.id.tv_dealPrice);
        tv_upDown_upDownAmount = (TextView) rootview.findViewById(R.id.tv_upDown_upDownAmount);

        drawView = (ChartDrawView) rootview.findViewById(R.id.drawView);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        // The orientation switches set the old board to GONE before rebinding. Without this, a
        // layout's board would stay hidden when that layout comes back.
        drawView.setVisibility(View.VISIBLE);

        // A highest price of Double.MAX_VALUE or more is treated as no quote for the contract, so
        // the placeholders are used instead.
        if(rtnMarketData != null && !(rtnMarketData.getHighestPrice() >= Double.MAX_VALUE)){//接口返回过行情数据
            setTextViewValues(rtnMarketData);
        }else {
            // During the first init isInit is still false, so this leaves the layout's default
            // texts in place.
            initTextViews();
        }

        drawView.setDrawViewCallback(this);
        // Makes the next sized layout callback re-init this freshly bound board.
        isReBindDrawView = true;
        //先行初始化axis 获取rect后修改
        drawView.setOnLayoutCallback((width, height) -> {
            // Zero-sized layout passes are ignored, so axes are never built for an empty area.
            if(width == 0 || height == 0) return;
            // This local shadows the field and means only whether the presenter has been sized
            // before.
            final boolean isInit = drawViewWidth > 0;//已经赋过值代表已经initialization过
            drawViewWidth = width;
            drawViewHeight = height;

            // First real size: the factory and axes must exist before drawView.init reads them.
            // The history request and live subscription come last, so incoming data finds the
            // chart ready.
            if(!isInit) {
                candlestickPresenter.initFactoryAndAxis(width, height);
                candlestickPresenter.initIndicators();
                // Loading stops at 80 here, and onLoadFinish later sets 100 and hides the bar.
                progressBar.setProgress(80);
                drawView.init(minPriceTick, candlestickPresenter.getFactory(),unit, candlestickPresenter.getxAxis(),candlestickPresenter.getMainAxis(),candlestickPresenter.getSecondAxis());
                candlestickPresenter.theFirstRequestDatas();
                MainActivity.socketService.subCandlestickData(contractID.getBytes(),unit);
            }else{
                // After an orientation switch, the new board gets the same factory and axes, so
                // the chart keeps its data.
                if(isReBindDrawView) {
                    isReBindDrawView = false;
                    drawView.init(minPriceTick, candlestickPresenter.getFactory(), unit, candlestickPresenter.getxAxis(),candlestickPresenter.getMainAxis(), candlestickPresenter.getSecondAxis());
                }
                int dataIndex = 0;
                double value = 0;
                int axis = 0;
                // Before the axes rescale, the pop's pressed point is saved as a data index and a
                // value on an axis rather than in pixels.
                if(drawView.getPop() != null && drawView.getPop().isShowing()) {
                    dataIndex = drawView.getIndexByX(drawView.getPop().getPressX());
                    value = drawView.getValueByY(drawView.getPop().getPressY());
                    axis = drawView.getAxisByY(drawView.getPop().getPressY());
                }

                // Landscape sizing also passes KNConstants.KNChartLandShowSecondChart, and
                // portrait uses the plain resize.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    candlestickPresenter.onLandChangeAxisWidthAndHeight(width,height,KNConstants.KNChartLandShowSecondChart);
                }else{
                    candlestickPresenter.onChangeAxisWidthAndHeight(width,height);
                }

                // The saved index and value go back to pixels on the rescaled axes. For example,
                // index 42 at 3500.0 moves the pop to getXByIndex(42) and getYByValue(axis,
                // 3500.0).
                if(drawView.getPop() != null && drawView.getPop().isShowing()) {
                    int newx = drawView.getXByIndex(dataIndex);
                    int newy = drawView.getYByValue(axis,value);
                    drawView.getPop().setPressx(newx);
                    drawView.getPop().setPressy(newy);
                }
            }
        });
    }

    /**
     * 设置行情器文本数据 绿红白各个字段内容 放求买贴等
     * @param rtnMarketData 行情数据
     */
    private void setTextViewValues(MarketSerDataPushInfo rtnMarketData) {
        // Prices above 1000000000 show as "--". Other prices use the tick-based format.
        tv_sell.setText(rtnMarketData.getAskPrice() > 1000000000 ? "--" : decimalFormat.format(rtnMarketData.getAskPrice()));
        tv_sell_vo.setText(Integer.toString(rtnMarketData.getAskVolume()));
        tv_buy.setText(rtnMarketData.getBidPrice() > 1000000000 ? "--" : decimalFormat.format(rtnMarketData.getBidPrice()));
        tv_buy_vo.setText(Integer.toString(rtnMarketData.getBidVolume()));
        tv_holdPoVo.setText(Integer.toString(rtnMarketData.getHoldPositionVolume()));
        // Current hold position volume minus the previous one, truncated to int. For example, 1200
        // and 1150 give "50".
        tv_d_holdPoVo.setText(Integer.toString((int) (rtnMarketData.getHoldPositionVolume() - rtnMarketData.getPreHoldPositionVolume())));
        // The change base is the pre-settlement price when Count_UpDowns_Price is 1, else the
        // pre-close price. Up shows red, down shows green, and flat shows the default colour.
        double prePrice = KNConstants.Count_UpDowns_Price == 1 ? rtnMarketData.getPreSettlementPrice() : rtnMarketData.getPreClosePrice();
        double upDown = rtnMarketData.getNewestPrice() - prePrice;
        if(upDown > 0) {//涨
            tv_upDown_upDownAmount.setTextColor(getRedColor(tv_upDown_upDownAmount.getResources()));
        }else if(upDown < 0) {//跌
            tv_upDown_upDownAmount.setTextColor(getGreenColor(tv_upDown_upDownAmount.getResources()));
        }else {
            tv_upDown_upDownAmount.setTextColor(getTextColor(tv_upDown_upDownAmount.getResources()));
        }
        // Newest 105 on base 100 gives upDown 5 and a percent part of "5%", with the amount
        // formatted by decimalFormat.
        tv_upDown_upDownAmount.setText(decimalFormat.format(upDown)+"/"+decimalFormatPercent.format(upDown / prePrice));
        tv_dealPrice.setText(rtnMarketData.getNewestPrice() > 1000000000 ? "--" : decimalFormat.format(rtnMarketData.getNewestPrice()));//成交价

        // Ask, bid and newest price are always coloured against the pre-settlement price, whatever
        // Count_UpDowns_Price selects.
        int bidPriceColor = getColor(rtnMarketData.getBidPrice(),rtnMarketData.getPreSettlementPrice());
        int askPriceColor = getColor(rtnMarketData.getAskPrice(),rtnMarketData.getPreSettlementPrice());
        int dealPriceColor = getColor(rtnMarketData.getNewestPrice(),rtnMarketData.getPreSettlementPrice());
        // Volumes and hold volumes always use the theme's default text colour.
        int textColor = getTextColor(tv_sell.getResources());//获取默认文本颜色
        tv_sell.setTextColor(askPriceColor);
        tv_sell_vo.setTextColor(textColor);
        tv_buy.setTextColor(bidPriceColor);
        tv_buy_vo.setTextColor(textColor);
        //注意 前4者为放求 贴等文本的颜色-------------------------------------------------------------------
        tv_dealPrice.setTextColor(dealPriceColor);//最新价同样显示涨幅颜色 只有涨 跌 平三种颜色
        tv_d_holdPoVo.setTextColor(textColor);
        tv_holdPoVo.setTextColor(textColor);
    }

    /**
     * 初始化行情ui的textviews为默认的空值
     */
    private void initTextViews(){
        // Skipped before init. After init it resets every quote field to "--" or "0" in the
        // default colour.
        if(isInit) {
            int textColor = getTextColor(tv_sell.getResources());//获取默认文本颜色
            tv_sell.setText("--");tv_sell.setTextColor(textColor);
            tv_sell_vo.setText("0");tv_sell_vo.setTextColor(textColor);
            tv_buy.setText("--");tv_buy.setTextColor(textColor);
            tv_buy_vo.setText("0");tv_buy_vo.setTextColor(textColor);
            tv_holdPoVo.setText("0");tv_holdPoVo.setTextColor(textColor);
            tv_d_holdPoVo.setText("0");tv_d_holdPoVo.setTextColor(textColor);
            tv_upDown_upDownAmount.setText("--/--%");tv_upDown_upDownAmount.setTextColor(textColor);//涨跌平显示
            tv_dealPrice.setText("--");tv_dealPrice.setTextColor(textColor);//成交价
        }
    }

    /**
     * The bundle should carry contractID, productID, exchangeID, minPriceTick and openCloseTime,
     * which init reads.
     */
    public static KNChartFragment newInstance(Bundle bundle) {
        KNChartFragment fragment = new KNChartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the empty container is inflated here. init adds the orientation layout later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = (KNChartRelativeLayout) inflater.inflate(R.layout.fragment_knchart, container, false);
        // onAttach runs before this, so the listener is already set if the host provides one.
        parentView.setVerMoveViewListener(verMoveViewListener);
        return parentView;
    }

    /**
     * One-time setup, run from setUserVisibleHint or onViewCreated. The presenter is created
     * before bindViews, because the layout callback uses it.
     */
    private void init(){
        // A contract chosen through onChangeContract before init is kept and not overwritten by
        // the arguments.
        if(contractID == null){//首次初始化 从参数读取合约信息
            contractID = getArguments().getString("contractID");
            productID = getArguments().getString("productID");
            exchangeID = getArguments().getString("exchangeID");
            minPriceTick = getArguments().getDouble("minPriceTick");
            openCloseTime = getArguments().getString("openCloseTime");
        }

        // Unit and period come from the "kn_configs" preferences, each defaulting to 1.
        unit = (int) SPConfigUtils.get(getContext(), "knchart_timeunit", 1, "kn_configs");//1分钟
        int period = (int) SPConfigUtils.get(getContext(), "knchart_timeperiod", 1, "kn_configs");//1分钟

        // Inflated with parentView's layout params but not attached. One of them is added below.
        portraitView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.portrait_fragment_knchart, parentView, false);
        landscapeView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.knchart_landscape_layout, parentView, false);

        decimalFormat = DecimalFormatTool.getDecimalFormat(minPriceTick);
        decimalFormatPercent = new DecimalFormat("#.##%");

        candlestickPresenter = new CandlestickPresenter(this,contractID,productID,exchangeID,openCloseTime.getBytes(),unit,period);

        // The starting layout follows the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            parentView.addView(portraitView);
            bindViews(portraitView);
        }else{
            parentView.addView(landscapeView);
            bindViews(landscapeView);
        }

        // Set last, so initTextViews is skipped inside the bindViews above.
        isInit = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // parentView must exist, because init adds a layout to it. If the hint comes first,
        // onViewCreated runs init instead.
        if (isVisibleToUser && !isInit && parentView != null) {
            init();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the deferred setup when the fragment was marked visible before its view existed.
        if (getUserVisibleHint() && !isInit) {
            init();
        }
    }

    /**
     * 接收行情
     */
    public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo){
        // Stored even when null or before init. onChangeSkin reuses the stored value.
        rtnMarketData = marketSerDataPushInfo;
        // Views are only updated after init, when they are bound.
        if(isInit && marketSerDataPushInfo != null) {
            if(marketSerDataPushInfo.getHighestPrice() >= Double.MAX_VALUE){//此合约下没有行情数据
                initTextViews();
            }else {
                setTextViewValues(rtnMarketData);
            }
        }
    }

    /**
     * Colour for a price against a reference. Values above 100000000 get the default colour,
     * otherwise red above, green below and default when equal. Theme 0 uses the _day resources.
     * For example, 3510 against 3500 gives red.
     */
    public int getColor(double newData,double preData){
        if(KNConstants.AppTheme == 0){//浅色主题
            return newData > 100000000 ? getResources().getColor(R.color.TextColor1_day) : (newData - preData > 0 ? getResources().getColor(R.color.priceRed_day) : (newData - preData < 0 ? getResources().getColor(R.color.priceGreen_day) : getResources().getColor(R.color.TextColor1_day)));
        }else {
            return newData > 100000000 ? getResources().getColor(R.color.TextColor1) : (newData - preData > 0 ? getResources().getColor(R.color.priceRed) : (newData - preData < 0 ? getResources().getColor(R.color.priceGreen) : getResources().getColor(R.color.TextColor1)));
        }
    }

    //横屏
    public void onLandscapeChange(){
        // Nothing happens if init has not run or landscape is already shown.
        if(!isInit || parentView == null || parentView.getChildAt(0) == landscapeView) return;//本fragment未初始化过 或者已是横屏
        fullscreen(true);//隐藏状态栏
        hideBottomUIMenu();
        // The current board is hidden before its layout is detached. bindViews below makes the
        // landscape board visible.
        drawView.setVisibility(View.GONE);
        parentView.removeView(portraitView);
        parentView.removeAllViews();
        // Rebinding before addView registers the layout callback before the landscape board is
        // laid out. That callback re-inits the board and resizes the axes to the landscape size.
        bindViews(landscapeView);
        parentView.addView(landscapeView);
    }
    //竖屏
    public void onPortraitChange(){
        // Mirror of onLandscapeChange. It restores the status bar and navigation and swaps back to
        // the portrait layout.
        if(!isInit || parentView == null || parentView.getChildAt(0) == portraitView) return;//本fragment未初始化过 或者已是竖屏
        fullscreen(false);//显示状态栏
        showBottomUIMenu();
        drawView.setVisibility(View.GONE);
        parentView.removeView(landscapeView);
        parentView.removeAllViews();
        bindViews(portraitView);
        parentView.addView(portraitView);
    }

    /**
     * 隐藏虚拟按键
     * */
    protected void hideBottomUIMenu() {
        // API 12 to 18 only hides navigation. API 19 and up adds sticky immersive mode. Below 12
        // nothing changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * 显示虚拟按键
     * */
    protected void showBottomUIMenu() {
        // View.VISIBLE and SYSTEM_UI_FLAG_VISIBLE are both 0, so each branch clears the system UI
        // flags.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Theme 0 picks the _day colour variants in these three helpers.
     */
    private int getGreenColor(Resources resources){
        return KNConstants.AppTheme == 0 ? resources.getColor(R.color.priceGreen_day) : resources.getColor(R.color.priceGreen);
    }

    private int getRedColor(Resources resources){
        return KNConstants.AppTheme == 0 ? resources.getColor(R.color.priceRed_day) : resources.getColor(R.color.priceRed);
    }

    private int getTextColor(Resources resources){
        return KNConstants.AppTheme == 0 ? resources.getColor(R.color.TextColor1_day) : resources.getColor(R.color.TextColor1);
    }

    public void onChangeUpDownCountPrice(){
        // Recomputes only the change field after Count_UpDowns_Price changes, and only when the
        // stored quote is for the current contract. With newest 3510, pre-settlement 3500 and
        // pre-close 3490, a value of 1 gives 10 and "0.29%", and any other value gives 20 and
        // "0.57%".
        if(isInit && rtnMarketData != null && rtnMarketData.getS_contractID().equals(contractID)) {
            double prePrice = KNConstants.Count_UpDowns_Price == 1 ? rtnMarketData.getPreSettlementPrice() : rtnMarketData.getPreClosePrice();
            double upDown = rtnMarketData.getNewestPrice() - prePrice;
            if(upDown > 0) {//涨
                tv_upDown_upDownAmount.setTextColor(getRedColor(tv_upDown_upDownAmount.getResources()));
            }else if(upDown < 0) {//跌
                tv_upDown_upDownAmount.setTextColor(getGreenColor(tv_upDown_upDownAmount.getResources()));
            }else {
                tv_upDown_upDownAmount.setTextColor(getTextColor(tv_upDown_upDownAmount.getResources()));
            }
            // A price above 100000000, or a zero base, shows the placeholder text instead of numbers.
            tv_upDown_upDownAmount.setText(rtnMarketData.getNewestPrice() > 100000000 || prePrice > 100000000 || prePrice == 0 ? "--/--%" : decimalFormat.format(upDown)+"/"+decimalFormatPercent.format(upDown / prePrice));
        }
    }

    /**
     * Both onAttach overloads make the same assignments from the host, so the listeners are set
     * whichever one runs.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        if(context instanceof TradeActivityAndFragmentsListener){
            activityListener = (TradeActivityAndFragmentsListener) context;
        }
        if(context instanceof VerMoveViewListener){
            verMoveViewListener = (VerMoveViewListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        if(activity instanceof TradeActivityAndFragmentsListener){
            activityListener = (TradeActivityAndFragmentsListener) activity;
        }
        if(activity instanceof VerMoveViewListener){
            verMoveViewListener = (VerMoveViewListener) activity;
        }
        super.onAttach(activity);
    }

    /**
     * 接收到k线图历史数据
     * @param candlestickDataFields k线图数据
     * @param reqID 请求id
     */
    public void onRspCandlestickData(ArrayList<KNCandlestickDataField> candlestickDataFields, int reqID){
        // History that arrives before init creates the presenter is dropped.
        if(candlestickPresenter != null) candlestickPresenter.onRspCandlestickData(candlestickDataFields,reqID);
    }

    /**
     * 接收到k线图实时数据
     * @param candlestickDataField k线图数据
     */
    public void onRtnCandlestickData(KNCandlestickDataField candlestickDataField){
        // Live candlesticks that arrive before init are dropped as well.
        if(candlestickPresenter != null) candlestickPresenter.onRtnCandlestickData(candlestickDataField);
    }

    /**
     * 当指标选择状况改变时 计算指标新的线数据
     */
    @Override
    public void indicatorSelectUpdate(){
        // Indicator lines are recomputed before the redraw so the board draws the new values.
        if(candlestickPresenter != null) {
            candlestickPresenter.updateIndicators();
            drawView.invalidate();
        }
    }

    /**
     * Unsubscribes with the current contract and unit, then lets the presenter finish.
     */
    public void activityOnDestroy(){
        if(contractID != null) {
            MainActivity.socketService.unsubCandlestickData(contractID.getBytes(),unit);
        }
        if(candlestickPresenter != null) {
            candlestickPresenter.finish();
        }
    }

    /**
     * 切换显示k线图的时间周期触发的事件 清空所有数据 重新绘制图表
     * @param period 周期
     * @param unit 单位
     */
    public void periodChange(int period,int unit) {
        //清除 重新请求数据

        if(this.unit >= 0) MainActivity.socketService.unsubCandlestickData(contractID.getBytes(),this.unit);//退订旧单位
        // The old unit is unsubscribed first and the new one subscribed. The unit field is updated
        // after both calls, so the unsubscribe still sees the old value.
        MainActivity.socketService.subCandlestickData(contractID.getBytes(),unit);
        this.unit = unit;
        drawView.setUnit(unit);//改变当前画板单位

        // The presenter gets the quote's update time only when the stored quote is for this
        // contract, otherwise 0.
        candlestickPresenter.onChangePeriod(unit,period,rtnMarketData != null && rtnMarketData.getS_contractID().equals(contractID) ? rtnMarketData.getUpdateTime() : 0);

        // Title is period plus unit name, so period 5 with unit 1 gives "5分钟". Unknown units leave
        // the title unchanged.
        switch(unit){//根据时间单位更新标题
            case 1:
                activityListener.setTitle(period + "分钟");//时间单位
                break;
            case 2:
                activityListener.setTitle(period + "天");//时间单位
                break;
            case 3:
                activityListener.setTitle(period + "周");//时间单位
                break;
            case 4:
                activityListener.setTitle(period + "月");//时间单位
                break;
            case 5:
                activityListener.setTitle(period + "季");//时间单位
                break;
            case 6:
                activityListener.setTitle(period + "年");//时间单位
                break;
            case 7:
                activityListener.setTitle(period + "小时");//时间单位
                break;
        }
    }

    /**
     * Before init only the fields change, and init then skips the arguments because contractID is
     * set. After init the view, presenter and subscription switch at once.
     */
    public void onChangeContract(Contract contract, Product product) {
        if(contractID != null) {
            MainActivity.socketService.unsubCandlestickData(contractID.getBytes(),unit);
        }
        this.contractID = contract.getContractID();
        this.productID = product.getProductID();
        this.exchangeID = contract.getExchangeID();
        this.minPriceTick = product.getMinPriceTick();
        this.openCloseTime = product.getOpenCloseTime();
        // The formatter follows the new tick so prices show the right number of decimals.
        decimalFormat = DecimalFormatTool.getDecimalFormat(minPriceTick);

        if(isInit) {
            initTextViews();
            // The progress bar stays visible until the presenter reports onLoadFinish.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(80);
            candlestickPresenter.onChangeContract(contractID,productID,exchangeID,openCloseTime.getBytes());
            // The board takes the presenter's factory and axes after the presenter has switched
            // contracts.
            drawView.onChangeContract(minPriceTick,candlestickPresenter.getFactory(),candlestickPresenter.getxAxis(),candlestickPresenter.getMainAxis(),candlestickPresenter.getSecondAxis());
            MainActivity.socketService.subCandlestickData(contract.getContractID().getBytes(), unit);
        }
    }

    /**
     * 切换全屏模式
     * @param enable
     */
    private void fullscreen(boolean enable) {
        // Entering fullscreen sets FLAG_FULLSCREEN and allows drawing past the screen limits.
        // Leaving clears both.
        if (enable) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; //Hide the toolbars
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); //Show the toolbars
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void dismissShiZiLinePop() {
        // Dismisses the pop only when it exists and is showing, so calling it at any time does
        // nothing otherwise.
        if(drawView != null && drawView.getPop() != null && drawView.getPop().isShowing()) drawView.getPop().dismiss();
    }

    public int getPeriod(){
        // Returns -1 until init has created the presenter.
        return candlestickPresenter == null ? -1 : candlestickPresenter.getPeriod();
    }

    @Override
    public void onLoadFinish() {
        // Completes the bar at 100, then hides it after 100 ms on the board's handler.
        progressBar.setProgress(100);
        drawView.getHandler().postDelayed(() -> progressBar.setVisibility(View.GONE),100);//等待一段时间后关闭动画
    }

    @Override
    public boolean isLoading() {
        // A visible progress bar counts as loading.
        return progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public KNChartPop getChartViewPop() {
        // The following UIListener methods forward straight to the currently bound drawView.
        return drawView.getPop();
    }

    @Override
    public int getChartViewMoveDistance() {
        return  drawView.getMoveDistance();
    }

    @Override
    public void setChartViewMoveDistance(int newMoveDistance) {
        drawView.setMoveDistance(newMoveDistance);
    }

    @Override
    public void chartViewInvalidate() {
        drawView.invalidate();
    }

    @Override
    public int[] getChartViewPopBrokeYs(KNCandlestickData candlestickData) {
        return drawView.getPopBrokeYs(candlestickData);
    }

    @Override
    public void updateChartPopTenLinesValues(KNCandlestickChartField value, KNCandlestickChartField lastValue, int[] points){
        // Uses the same formatters as the quote panel, so the pop shows the same precision.
        drawView.getPop().updateTextContent(value,lastValue,decimalFormat,decimalFormatPercent,points);
    }

    public void onChangeSkin() {
        //改变主题 行情器跟着改变
        onRtnMarketData(rtnMarketData);
    }

    @Override
    public void chartViewSetxAxis(long xAxis) {
        // Axis handles from the presenter are passed to drawView unchanged.
        drawView.setxAxis(xAxis);
    }

    @Override
    public void chartViewSetMainAxis(long mainAxis) {
        drawView.setMainAxis(mainAxis);
    }

    @Override
    public void chartViewSetSecondAxis(long secondAxis) {
        drawView.setSecondAxis(secondAxis);
    }

    @Override
    public void chartViewSetAxisHeight(int mainChartHeight, int secondChartHeight) {
        // The new heights only take effect on screen after the invalidate.
        drawView.setAxisHeight(mainChartHeight,secondChartHeight);
        drawView.invalidate();
    }

    public int getUnit(){
        // Last unit subscribed or loaded from preferences.
        return unit;
    }

    @Override
    public long getEma5Handle() {
        return candlestickPresenter.getEma5Handle();
    }

    @Override
    public long getEma10Handle() {
        return candlestickPresenter.getEma10Handle();
    }

    @Override
    public long getEma20Handle() {
        return candlestickPresenter.getEma20Handle();
    }

    @Override
    public long getEma40Handle() {
        return candlestickPresenter.getEma40Handle();
    }

    @Override
    public long getMa5Handle() {
        return candlestickPresenter.getMa5Handle();
    }

    @Override
    public long getMa10Handle() {
        return candlestickPresenter.getMa10Handle();
    }

    @Override
    public long getMa20Handle() {
        return candlestickPresenter.getMa20Handle();
    }

    @Override
    public long getMa40Handle() {
        return candlestickPresenter.getMa40Handle();
    }

    @Override
    public long getVolumeHandle() {
        return candlestickPresenter.getVolumeHandle();
    }

    @Override
    public long getVolumeMAHandle() {
        return candlestickPresenter.getVolumeMAHandle();
    }

    @Override
    public long getMacdHandle() {
        return candlestickPresenter.getMacdHandle();
    }

    @Override
    public long getCandleStickHandle() {
        return candlestickPresenter.getCandleStickHandle();
    }

    @Override
    public void onClickMainChart() {
        candlestickPresenter.createNextMainIndicator();
    }

    @Override
    public void onClickSecondChart() {
        candlestickPresenter.createNextSecondIndicator();
    }

    @Override
    public int getMainChartIndicatorChoice() {
        return candlestickPresenter.getMainChartIndicatorChoice();
    }

    @Override
    public int getSecondChartIndicatorChoice() {
        return candlestickPresenter.getSecondChartIndicatorChoice();
    }

    @Override
    public long getBias1Handle() {
        return candlestickPresenter.getBias1Handle();
    }

    @Override
    public long getBollHandle() {
        return candlestickPresenter.getBollHandle();
    }

    @Override
    public long getBbiHandle() {
        return candlestickPresenter.getBbiHandle();
    }

    @Override
    public long getPsyHandle() {
        return candlestickPresenter.getPsyHandle();
    }

    @Override
    public long getPsymaHandle() {
        return candlestickPresenter.getPsymaHandle();
    }

    @Override
    public long getCrHandle() {
        return candlestickPresenter.getCrHandle();
    }

    @Override
    public long getCrma1Handle() {
        return candlestickPresenter.getCrma1Handle();
    }

    @Override
    public long getCrma2Handle() {
        return candlestickPresenter.getCrma2Handle();
    }

    @Override
    public long getCrma3Handle() {
        return candlestickPresenter.getCrma3Handle();
    }

    @Override
    public long getCciHandle() {
        return candlestickPresenter.getCciHandle();
    }

    @Override
    public long getDmaHandle() {
        return candlestickPresenter.getDmaHandle();
    }

    @Override
    public long getWrHandle() {
        return candlestickPresenter.getWrHandle();
    }

    @Override
    public long getDmiHandle() {
        return candlestickPresenter.getDmiHandle();
    }

    @Override
    public long getBias2Handle() {
        return candlestickPresenter.getBias2Handle();
    }

    @Override
    public long getBias3Handle() {
        return candlestickPresenter.getBias3Handle();
    }

    @Override
    public long getRsi1Handle() {
        return candlestickPresenter.getRsi1Handle();
    }

    @Override
    public long getRsi2Handle() {
        return candlestickPresenter.getRsi2Handle();
    }

    @Override
    public long getKdjHandle() {
        return candlestickPresenter.getKdjHandle();
    }

    @Override
    public long getObvHandle() {
        return candlestickPresenter.getObvHandle();
    }
}
