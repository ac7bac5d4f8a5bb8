/*
 * Draws a candlestick chart with a main price band, an optional indicator sub-chart below it and a
 * time strip at the bottom, and turns touch gestures into sideways scrolling, pinch zoom and a
 * long-press crosshair popup. All geometry comes from coordinate axes and indicator series reached
 * through KNChartApi.instance, using the long handles passed to init or onChangeContract and the
 * handles returned by ChartDrawViewCallback; this view mainly flips their bottom-up y values into
 * screen rows. onDraw draws the main indicator text first, because that sets mainAxisYOffset,
 * which then fixes the main axis length and every later row mapping. Touch events pass from
 * onTouchEvent to the scale and gesture detectors, which set a current-option code; on release the
 * view scrolls, realigns the bars through justyCanvas, or moves and fills the KNChartPop
 * crosshair. init must run before drawing or gestures, setAxisHeight supplies the band heights,
 * and onDestroy zeroes factory so that onDraw stops.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ctj.www.skin.widget.SkinCompatSupportable;

import hk.evdero.www.R;
import hk.evdero.www.chart.KNChartApi;
import hk.evdero.www.chart.entity.KNBiasData;
import hk.evdero.www.chart.entity.KNBollingerBandsData;
import hk.evdero.www.chart.entity.KNBullAndBearIndexData;
import hk.evdero.www.chart.entity.KNCRData;
import hk.evdero.www.chart.entity.KNCRMovingAverageData;
import hk.evdero.www.chart.entity.KNCandlestickChartField;
import hk.evdero.www.chart.entity.KNCandlestickData;
import hk.evdero.www.chart.entity.KNChartLimitValue;
import hk.evdero.www.chart.entity.KNCommodityChannelIndexData;
import hk.evdero.www.chart.entity.KNCoordinateField;
import hk.evdero.www.chart.entity.KNDifferentOfMovingAverageData;
import hk.evdero.www.chart.entity.KNDifferentOfMovingAverageField;
import hk.evdero.www.chart.entity.KNDirectionalMovementIndexData;
import hk.evdero.www.chart.entity.KNDirectionalMovementIndexField;
import hk.evdero.www.chart.entity.KNExponentialMovingAverageData;
import hk.evdero.www.chart.entity.KNKDJData;
import hk.evdero.www.chart.entity.KNKDJField;
import hk.evdero.www.chart.entity.KNMovingAverageConvergenceDivergenceData;
import hk.evdero.www.chart.entity.KNMovingAverageData;
import hk.evdero.www.chart.entity.KNOnBalanceVolumeData;
import hk.evdero.www.chart.entity.KNPoint;
import hk.evdero.www.chart.entity.KNPsychologicalLineData;
import hk.evdero.www.chart.entity.KNRect;
import hk.evdero.www.chart.entity.KNRelativeStrengthIndexData;
import hk.evdero.www.chart.entity.KNVolumeData;
import hk.evdero.www.chart.entity.KNWilliamsRateData;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.ToastTool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * mPaint, gestureDetector, scaleGestureDetector and the current-option, last-scroll-x, begin-span,
 * begin-data-size and scale accessors are not declared in this class, so they come from DrawView.
 * Every drawing step reuses the single mPaint, which is why nearly each step starts with reset()
 * before it sets its own color, style and text size.
 */
public class ChartDrawView extends DrawView implements SkinCompatSupportable {
    /**
     * getAxisByY returns these flags and getYByValue switches on them. They only need to differ
     * from each other; onLayout uses them to carry the crosshair's band across a relayout.
     */
    public final static int AXIS_MAIN = 0; //主图
    public final static int AXIS_SECOND = 2; //副图
    //----------------------->> 参数配置
    //配置线条样式

    private int axisColor; //坐标轴颜色; 画笔初始化
    //-----第二图形的配置-----
    private int YELLOW;//第二图形的颜色
    /**
     * YELLOW, PURPLE, GREEN and GRAY are the colors of series slots one to four. onDraw strokes
     * path 1 to 4 with them in that order, and the text helpers color each label with the matching
     * slot, so a legend entry and its line always share a color.
     */
    private int GREEN;
    private int PURPLE;
    private int GRAY;
    /**
     * Height in px of the bottom strip that holds the time labels. drawTimeAxis ends the vertical
     * grid lines and the bottom frame line this far above the view bottom, and onLayout subtracts
     * it from the view height before it reports the size.
     */
    public final static int TIME_TEXT_HEIGHT = 50; //时间数据的高度
    private int timeTextColor; //时间数据的颜色
    /**
     * In this class onViewScale is the only writer; it stores the new bar size here whenever a
     * pinch applies one.
     */
    public int CANDLESTICK_WIDTH_PX = 30; //蜡烛图之间的间距
    private int redColor;  //红色K线的颜色
    private int greenColor; //绿色K线的颜色
    private int backgroundColor; //背景色
    /**
     * decimalFormat follows the price tick and formats axis labels, the high/low labels and
     * crosshair values. decimalFormat2 always keeps two decimals. indicatorTextDFormat is
     * whichever of the two suits the tick, cloned with US symbols.
     */
    private DecimalFormat decimalFormat; //最小变动价位格式化
    private DecimalFormat decimalFormat2; //小数位格式化:保留两位小数
    private DecimalFormat indicatorTextDFormat; //数据信息的文字格式
    private KNChartPop pop; //点击事件处理
    /**
     * Recomputed at the start of every draw as the height of the main indicator legend plus 10 px,
     * or 0 when the main choice has no legend. The main axis length, all main-band row mappings
     * and the crosshair value lookups subtract it, so it must be set before any of them run.
     */
    public int mainAxisYOffset; //主图指标区域Y坐标偏移的高度，客户主图指标文字与数据间的坐标偏差
    private int indicatorTextHeight = 0; //文字指示的高度
    private LongPressRun longPressRun; //长按事件
    /**
     * Width of the right-hand edge zone. A touch x at or beyond viewWidth - edge_px snaps to the
     * last visible coordinate. init sets it to the bar size, and justyCanvas sets it again.
     */
    private int edge_px = 0; //蜡烛图边距px
    private int viewWidth = 0; //自定义控件的宽度
    /**
     * Chooses the date pattern for the crosshair text: 1 and 7 use month/day hour:minute, and
     * every other value uses year/month/day.
     */
    private int unit;
    private SimpleDateFormat hmFormat; //日期时间格式化：小时:分钟
    private SimpleDateFormat mdhmFormat; //日期时间格式化:  月/日 小时:分钟
    private SimpleDateFormat ymdFormat; //日期时间格式化： 年/月/日
    private double minPriceTick; //最小变动价位
    /**
     * A zero factory marks the view as not ready. onDraw returns at once while it is 0, and
     * onDestroy sets it back to 0.
     */
    private long factory; //模型引入工厂
    /**
     * Native coordinate-axis handles. xAxis maps bars to x positions; mainAxis and secondAxis map
     * values to heights in the main band and the sub-chart. Each is passed to KNChartApi on every
     * lookup and is never dereferenced here.
     */
    private long xAxis;  //坐标系统-x轴
    private long mainAxis; //坐标系统-主图坐标轴
    private long secondAxis; //坐标系统-副图坐标轴
    private OnLayoutCallback onLayoutCallback;
    /**
     * Upper limit on the bar width in px. onViewScale refuses any zoom step that would make a bar
     * wider than this.
     */
    private final int MaxCandlestickMargin = 100; //px 蜡烛图坐标间距最大值
    /**
     * Both heights come only from setAxisHeight. mainChartHeight is the screen row where the main
     * band ends, and the sub-chart occupies the rows from mainChartHeight up to mainChartHeight +
     * secondChartHeight. A sub-chart height of 0 disables all sub-chart drawing.
     */
    private int mainChartHeight = 0; //主图图区域的高度
    private int secondChartHeight = 0; //副图区域的高度
    /**
     * Touch-down point. onScroll measures the 30 px tap tolerance from it, and the delayed long
     * press places the crosshair at it.
     */
    private float downX; //点击按下屏幕事件x
    private float downY; //点击按下屏幕事件y
    /**
     * 0 means the newest bar sits at the right edge. onViewXScroll adds each whole-bar scroll
     * step, onChangeContract resets it to 0, and scaleEndUpdateMoveDistance rebuilds it from the
     * data index after a pinch.
     */
    private int moveDistance = 0; //滑动距离，使用负值来标识，即屏幕向左滑动，数值则为负值
    private ChartDrawViewCallback drawViewCallback;
    /**
     * Rubber-band offset applied with setTranslationX when a drag runs past either end of the
     * data. onViewXScroll keeps it within -80..80 px, and moveMotionEventUp resets it and the
     * translation to 0.
     */
    private int viewScrollDistance = 0;
    /**
     * Handler() binds to the looper of the thread that builds the view. It only ever carries a
     * LongPressRun, so removeCallbacksAndMessages(null) is used as a blanket cancel of the pending
     * long press.
     */
    private Handler handler;
    /**
     * Display density factors used by sp2px and dp2Px. sp12toPx is the text size for every label
     * and is read from scaledDensity once, when the view is built.
     */
    private float fontScale;
    private float dpScale;
    private int sp12toPx = 0;

    /**
     * All three constructors run the same handler and density setup. A change to one has to be
     * copied to the other two, because no constructor delegates to another.
     */
    public ChartDrawView(Context context) {
        super(context);
        handler = new Handler();
        fontScale = getResources().getDisplayMetrics().scaledDensity;
        dpScale = getResources().getDisplayMetrics().density;
        sp12toPx = sp2px(12);
    }

    public ChartDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        fontScale = getResources().getDisplayMetrics().scaledDensity;
        dpScale = getResources().getDisplayMetrics().density;
        sp12toPx = sp2px(12);
    }

    public ChartDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        fontScale = getResources().getDisplayMetrics().scaledDensity;
        dpScale = getResources().getDisplayMetrics().density;
        sp12toPx = sp2px(12);
    }

    /**
     * Until a callback is set, onDraw draws nothing. Every indicator handle and both indicator
     * choices are read through this callback.
     */
    public void setDrawViewCallback(ChartDrawViewCallback callback) {
        this.drawViewCallback = callback;
    }

    public void setOnLayoutCallback(OnLayoutCallback callback) {
        this.onLayoutCallback = callback;
    }

    /**
     * 图表初始化
     *
     * @param minPriceTick 最小变动价位
     * @param factory      模型引入工厂
     * @param xAxis        xAxis坐标系统
     * @param mainAxis     mainAxis主图坐标系统
     * @param secondAxis   secondAxis辅图坐标系统
     */
    public void init(double minPriceTick, long factory, int unit, long xAxis, long mainAxis, long secondAxis) {
        // Takes the native handles, then creates the crosshair popup and reads theme colors and
        // number formats. Drawing, the tap handlers and onScaleBegin use pop and the formats, so
        // init must run before the first draw or gesture.
        this.factory = factory;
        this.unit = unit;
        this.xAxis = xAxis;
        this.secondAxis = secondAxis;
        this.mainAxis = mainAxis;
        pop = new KNChartPop(getContext(), this);
        // Closing the popup triggers a redraw, so the legends switch back from the crosshair bar
        // to the last visible bar.
        pop.setOnDismissListener(this::invalidate);
        this.minPriceTick = minPriceTick;

        // Colors are read once here. Only greenColor, backgroundColor and GRAY depend on AppTheme
        // (0 gives the day variants), and applySkin refreshes just those three later.
        axisColor = getResources().getColor(R.color.AlphaRed);
        timeTextColor = getResources().getColor(R.color.Red);
        redColor = getResources().getColor(R.color.Red);
        //0：日间主题
        if (KNConstants.AppTheme == 0) {
            greenColor = getResources().getColor(R.color.priceGreen_day);
            backgroundColor = getResources().getColor(R.color.BackgroundDark_day);
        } else {
            greenColor = getResources().getColor(R.color.priceGreen);
            backgroundColor = getResources().getColor(R.color.BackgroundDark);
        }
        // A unit of 5 is stored as 4. setUnit stores its argument as given, without this mapping.
        if (unit == 5) {
            this.unit = 4;
        }
        // blue is the falling-bar color in the night theme and the color of negative MACD bars; it
        // is declared further down as a plain field.
        this.blue = getResources().getColor(R.color.blueCandlestickdata);
        this.YELLOW = getResources().getColor(R.color.ShareTimeYellowColor);
        this.PURPLE = getResources().getColor(R.color.MA10Color);
        this.GREEN = getResources().getColor(R.color.MA20Color);
        if (KNConstants.AppTheme == 0) {
            this.GRAY = getResources().getColor(R.color.MA40Color_day);
        } else {
            this.GRAY = getResources().getColor(R.color.MA40Color);
        }

        // The indicator precision depends on how many digits follow the point in the tick's
        // decimal string. For a tick of 0.5 the fraction is "5", at most two characters, so two
        // decimals are used; for 0.001 the fraction "001" has three characters, so the tick format
        // is used. A tick with no fraction part also takes two decimals.
        this.decimalFormat2 = new DecimalFormat("0.00");
        this.decimalFormat = DecimalFormatTool.getDecimalFormat(minPriceTick);
        String[] minPriceTicker = Double.toString(minPriceTick).split("\\.");
        if (minPriceTicker.length == 1 || minPriceTicker[1].length() <= 2) {
            indicatorTextDFormat = indicatorFormatOf(decimalFormat2);
        } else {
            indicatorTextDFormat = indicatorFormatOf(this.decimalFormat);
        }
        // hmFormat labels the time axis; mdhmFormat and ymdFormat are the two patterns handed to
        // the popup, chosen by unit.
        this.hmFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        this.mdhmFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
        this.ymdFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

        // The edge zone starts as one bar width, and legend rows are 10 dp tall.
        edge_px = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
        indicatorTextHeight = dp2Px(10);
    }

    /**
     * 改变合约
     *
     * @param minPriceTick 最小变动价位
     * @param factory      模型引入工厂
     * @param xAxis        xAxis坐标系统
     * @param mainAxis     mainAxis主图坐标系统
     * @param secondAxis   secondAxis辅图坐标系统
     */
    public void onChangeContract(double minPriceTick, long factory, long xAxis, long mainAxis, long secondAxis) {
        // Switches to another instrument and keeps the popup, unit and colors. moveDistance
        // returns to 0 because the new axes start with no scroll offset.
        this.factory = factory;
        this.minPriceTick = minPriceTick;
        this.decimalFormat = DecimalFormatTool.getDecimalFormat(minPriceTick);
        this.moveDistance = 0;
        // Same precision rule as init: a fraction part of at most two characters gives two
        // decimals, anything longer gives the tick format, and the result is then wrapped with US
        // symbols.
        String[] minPriceTicker = Double.toString(minPriceTick).split("\\.");
        if (minPriceTicker.length == 1 || minPriceTicker[1].length() <= 2) {
            indicatorTextDFormat = decimalFormat2;
        } else {
            indicatorTextDFormat = this.decimalFormat;
        }
        indicatorTextDFormat = indicatorFormatOf(indicatorTextDFormat);
        this.xAxis = xAxis;
        this.secondAxis = secondAxis;
        this.mainAxis = mainAxis;
    }

    private DecimalFormat indicatorFormatOf(DecimalFormat format) {
        // Works on a clone so the shared format instance keeps its own symbols. US symbols make
        // the decimal separator '.', which the legend helpers need because they feed the formatted
        // text back into Double.parseDouble.
        DecimalFormat copy = (DecimalFormat) format.clone();
        copy.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return copy;
    }

    /**
     * 设置X轴坐标系统
     *
     * @param xAxis x轴坐标系统
     */
    public void setxAxis(long xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * 设置主图坐标系统
     *
     * @param mainAxis 主图坐标系统
     */
    public void setMainAxis(long mainAxis) {
        this.mainAxis = mainAxis;
    }

    /**
     * 设置副图坐标系统
     *
     * @param secondAxis 副图坐标系统
     */
    public void setSecondAxis(long secondAxis) {
        this.secondAxis = secondAxis;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each touch-down cancels any pending long press, records the down point, and schedules a
        // new LongPressRun for 1000 ms later. onScroll, onSingleTapUp, onScaleBegin and the
        // release path remove it again if the finger moves, lifts or pinches first.
        setLastScrollX(e.getX());
        handler.removeCallbacksAndMessages(null);
        longPressRun = null;
        //按下一秒后，判断是否触发长按事件
        downX = e.getX();
        downY = e.getY();
        longPressRun = new LongPressRun();
        handler.postDelayed(longPressRun, 1000);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap first cancels the long press. If the crosshair is open the tap only closes it;
        // otherwise the tap is routed by band to the callback and the view redraws.
        handler.removeCallbacksAndMessages(null);
        longPressRun = null;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {

            if (drawViewCallback != null) {
                //4：单击
                setCurrentOption(4);
                float y = e.getY();
                // The tap y is routed by band. The main band is [mainAxisYOffset,
                // mainChartHeight) and the sub-chart band follows. Taps elsewhere call neither
                // callback.
                if (y >= mainAxisYOffset && y < mainChartHeight) {
                    drawViewCallback.onClickMainChart();
                } else if (y >= mainChartHeight && y < (mainChartHeight + secondChartHeight)) {
                    drawViewCallback.onClickSecondChart();
                }
                setCurrentOption(0);
            }
            invalidate();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Moves that stay within 30 px of the down point on both axes do not count as a drag. They
        // return false and mark the gesture as a tap (option 4) if nothing else has claimed it, so
        // the release is handled as a click.
        if (Math.abs(e2.getX() - downX) < 30 && Math.abs(e2.getY() - downY) < 30) {
            if (getCurrentOption() == 0) {
                setCurrentOption(4);
            }
            return false;
        }
        // Once the finger leaves the tolerance box the long press can no longer fire.
        if (longPressRun != null) {
            handler.removeCallbacks(longPressRun);
            longPressRun = null;
        }
        //1：横向滑动，2：纵向滑动
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            // The direction is decided by this step's deltas alone, so each scroll event can
            // change it. Only option 1 scrolls the chart; option 2 leaves the chart still when no
            // crosshair is shown.
            setCurrentOption(1);
        } else {
            setCurrentOption(2);
        }
        // With the crosshair open, a drag moves the crosshair instead of the chart. x moves in
        // whole bars measured from lastScrollX, and y follows distanceY on every event.
        if (pop != null && pop.isShowing()) {
            // Positive when the finger has moved left since the last applied step. The quotient by
            // the bar width decides how many whole bars to move.
            float DistanceX = getLastScrollX() - e2.getX();
            int barMargin = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
            if (DistanceX > 0) {
                if ((float) ((DistanceX) / barMargin) >= 1) {
                    // Example: pressX 300, DistanceX 65, bar width 30 gives (int)(65/30) = 2 bars,
                    // so x becomes 300 - 60 = 240. lastScrollX is reset to the current finger x,
                    // so the 5 px remainder is not carried to the next step.
                    int px = (int) (pop.getPressX() - (int) ((DistanceX) / barMargin) * barMargin);
                    int py = (int) (pop.getPressY() - distanceY);
                    setLastScrollX(e2.getX());
                    onPopMove(px, py, true);
                } else {
                    // Less than one bar of horizontal travel: x stays, y still follows the finger,
                    // and no redraw is requested because the bar under the crosshair has not
                    // changed.
                    int px = pop.getPressX();
                    int py = (int) (pop.getPressY() - distanceY);
                    onPopMove(px, py, false);
                }
            } else {
                if ((float) ((-DistanceX) / barMargin) >= 1) {
                    // For a rightward drag DistanceX is negative, so (int) truncates toward zero.
                    // With -65 and a bar width of 30 the step is -2 bars and x grows by 60.
                    int px = (int) (pop.getPressX() - (int) ((DistanceX) / barMargin) * barMargin);
                    int py = (int) (pop.getPressY() - distanceY);
                    setLastScrollX(e2.getX());
                    onPopMove(px, py, true);
                } else {
                    int px = pop.getPressX();
                    int py = (int) (pop.getPressY() - distanceY);
                    onPopMove(px, py, false);
                }
            }
        } else {
            if (getCurrentOption() == 1) {
                // Plain horizontal scroll in whole bars. Example: DistanceX -95 with bar width 30
                // gives (int)(-3.17) * 30 = -90 px passed to onViewXScroll. Steps shorter than one
                // bar leave lastScrollX unchanged, so they add up until a whole bar has been
                // dragged.
                float DistanceX = getLastScrollX() - e2.getX();
                int barMargin = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
                if (DistanceX > 0) {
                    if ((float) ((DistanceX) / barMargin) >= 1) {
                        setLastScrollX(e2.getX());
                        onViewXScroll((int) (DistanceX / barMargin) * barMargin);
                    }
                } else {
                    if ((float) ((-DistanceX) / barMargin) >= 1) {
                        setLastScrollX(e2.getX());
                        onViewXScroll((int) (DistanceX / barMargin) * barMargin);
                    }
                }
            }
        }
        return true;
    }

    /**
     * View的销毁
     */
    public void onDestroy() {
        // With factory at 0, onDraw returns before touching any native handle.
        this.factory = 0;
    }

    public KNChartPop getPop() {
        return pop;
    }

    /* onDraw(Canvas canvas)
    * 1、画出坐标轴（时间)
    * 2、画出坐标轴（价格）
    * 3、画出数据
    *    3.1、重置paint(mPaint)
    *    3.1、将数据拆分成蜡烛图和折线图、条形图
    *    3.2、蜡烛图的绘制
    *    3.3、折线图的绘制
    *    3.4、条形图的绘制
    * 4、绘制手势返回的数据
    */
    @Override
    protected void onDraw(Canvas canvas) {


        // No drawing until init has supplied a non-zero factory and a callback has been set.
        if (factory == 0 || drawViewCallback == null) {
            return;
        }

        // viewWidth is refreshed only here and is read later by the gesture, scroll and zoom code,
        // so those rely on at least one draw having happened.
        viewWidth = this.getWidth();
        int count = KNChartApi.instance.KNCoordinateAxisSize(xAxis);

        // The main legend is drawn first because it sets mainAxisYOffset; the main axis length is
        // then the band height below that legend.
        int mainIndicatorChoice = drawViewCallback.getMainChartIndicatorChoice();
        //--------主图 文字区域的绘制----------------------
        drawMainChartIndicatorTextValue(canvas, count, mainIndicatorChoice);
        //-------主图 坐标轴的绘制和配置---------------
        KNChartApi.instance.KNCoordinateAxisSetLength(mainAxis, mainChartHeight - mainAxisYOffset);
        //-------时间坐标轴区域的绘制----------
        drawTimeAxis(this.getHeight(), TIME_TEXT_HEIGHT, canvas, mPaint);

        //--------主图 坐标横轴的绘制（虚线）----------------------
        mPaint.reset();
        //设置虚线的间隔和点的长度
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 1);
        // drawTimeAxis reset the shared paint, so the dashed style is rebuilt here. drawMainAxis
        // and drawSecondAxis draw with whatever mPaint holds, which makes this setup a
        // precondition for both grid calls.
        mPaint.setPathEffect(effects);
        mPaint.setColor(axisColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        int mainAxisCount = KNChartApi.instance.KNCoordinateAxisSize(mainAxis);
        drawMainAxis(mainAxisCount, canvas);

        //--------副图 坐标系的绘制
        int secondIndicatorChoice = drawViewCallback.getSecondChartIndicatorChoice();
        // The sub-chart grid needs a positive height and a non-negative choice. The data loop
        // below checks only the height, and an unknown choice matches no case there.
        if (secondChartHeight > 0 && secondIndicatorChoice >= 0) {
            drawSecondAxis(canvas);
        }

        //----------数据绘制----------------------
        //------蜡烛图
        KNChartLimitValue value = new KNChartLimitValue();

        // Paths are created lazily inside the loop, only for the series the current choices use. A
        // path that stays null is skipped later, so the number of lines drawn equals the number of
        // paths created.
        MyPath mainMaPath1 = null;
        MyPath mainMaPath2 = null;
        MyPath mainMaPath3 = null;
        MyPath mainMaPath4 = null;

        MyPath volumeMAPath = null;

        MyPath secondPath1 = null;
        MyPath secondPath2 = null;
        MyPath secondPath3 = null;
        MyPath secondPath4 = null;
        //----------数据绘制-------
        for (int i = count - 1; i >= 0; i--) {
            KNCoordinateField coordinateField = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, i);
            if (coordinateField.isValid()) {
                // Coordinates and candles with no data are skipped entirely, so gaps produce
                // neither a candle nor indicator points for that bar.
                KNCandlestickData candleData = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), coordinateField.getIndex());
                if (candleData.isValid()) {
                    //蜡烛图的绘制
                    drawCandleStick(i, count, value, candleData, canvas, mPaint);

                    //主图数据的绘制
                    switch (mainIndicatorChoice) {
                        // Cases 0 and 1 fill four paths with the 5, 10, 20 and 40 period averages,
                        // case 2 fills three paths (middle, upper, lower band) and case 3 fills
                        // one path. Any other choice adds no main-band series.
                        case 0:
                            //MA
                            if (mainMaPath1 == null) {
                                mainMaPath1 = new MyPath();
                                mainMaPath2 = new MyPath();
                                mainMaPath3 = new MyPath();
                                mainMaPath4 = new MyPath();
                            }
                            drawMA(i, count, coordinateField.getIndex(), mainMaPath1, mainMaPath2, mainMaPath3, mainMaPath4);
                            break;
                        case 1:
                            //EMA
                            if (mainMaPath1 == null) {
                                mainMaPath1 = new MyPath();
                                mainMaPath2 = new MyPath();
                                mainMaPath3 = new MyPath();
                                mainMaPath4 = new MyPath();
                            }
                            drawEMA(i, count, coordinateField.getIndex(), mainMaPath1, mainMaPath2, mainMaPath3, mainMaPath4);
                            break;
                        case 2:
                            //BOLL
                            if (mainMaPath1 == null) {
                                mainMaPath1 = new MyPath();
                                mainMaPath2 = new MyPath();
                                mainMaPath3 = new MyPath();
                            }
                            drawBOLLPath(coordinateField.getIndex(), mainMaPath1, mainMaPath2, mainMaPath3);
                            break;
                        case 3:
                            //BBI
                            if (mainMaPath1 == null) {
                                mainMaPath1 = new MyPath();
                            }
                            drawBBIPath(coordinateField.getIndex(), mainMaPath1);
                            break;
                    }

                    //副图绘制的数据
                    if (secondChartHeight > 0) {
                        // Each case fetches its series for the same data index as the candle. Case
                        // 10 draws volume bars at once and builds an average line; case 11 reuses
                        // volumeMAPath for its own line.
                        switch (secondIndicatorChoice) {
                            case 0:
                                //MACD
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                }
                                // MACD is fetched here rather than in a helper because both the
                                // bar and the two lines come from one record.
                                KNMovingAverageConvergenceDivergenceData data = KNChartApi.instance.KNIndicatorGetMovingAverageConvergenceDivergence(drawViewCallback.getMacdHandle(), coordinateField.getIndex());
                                if (data.isValid()) {
                                    // The bar color follows (DIF - DEA) * 2: zero or above is red,
                                    // below is blue.
                                    drawMACDBar(data.getBar(), canvas, mPaint, (data.getValue().getDif() - data.getValue().getDea()) * 2.0);
                                    drawDIFF(data.getDif(), secondPath1);
                                    drawDEA(data.getDea(), secondPath2);
                                }
                                break;
                            case 1:
                                //KDJ
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                    secondPath3 = new MyPath();
                                }
                                drawKDJPath(coordinateField.getIndex(), secondPath1, secondPath2, secondPath3);
                                break;
                            case 2:
                                //RSI
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                }
                                drawRSI(coordinateField.getIndex(), secondPath1, secondPath2);
                                break;
                            case 3:
                                //BIAS
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                    secondPath3 = new MyPath();
                                }
                                drawBIAS(coordinateField.getIndex(), secondPath1, secondPath2, secondPath3);
                                break;
                            case 4:
                                //DMI
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                    secondPath3 = new MyPath();
                                    secondPath4 = new MyPath();
                                }
                                drawDMI(coordinateField.getIndex(), secondPath1, secondPath2, secondPath3, secondPath4);
                                break;
                            case 5:
                                //WR
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                }
                                drawWR(coordinateField.getIndex(), secondPath1);
                                break;
                            case 6:
                                //DMA
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                }
                                drawDMA(coordinateField.getIndex(), secondPath1, secondPath2);
                                break;
                            case 7:
                                //CCI
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                }
                                drawCCI(coordinateField.getIndex(), secondPath1);
                                break;
                            case 8:
                                //CR
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                    secondPath3 = new MyPath();
                                    secondPath4 = new MyPath();
                                }
                                drawCR(coordinateField.getIndex(), secondPath1, secondPath2, secondPath3, secondPath4);
                                break;
                            case 9:
                                //PSY
                                if (secondPath1 == null) {
                                    secondPath1 = new MyPath();
                                    secondPath2 = new MyPath();
                                }
                                drawPSY(coordinateField.getIndex(), secondPath1, secondPath2);
                                break;
                            case 10:
                                if (volumeMAPath == null) {
                                    volumeMAPath = new MyPath();
                                }
                                drawSecondChartVolume(candleData.getValue(), coordinateField.getIndex(), canvas, mPaint);
                                drawSecondChartVolumeMA(coordinateField.getIndex(), volumeMAPath);
                                break;
                            case 11:
                                if (volumeMAPath == null) {
                                    volumeMAPath = new MyPath();
                                }
                                drawOBV(coordinateField.getIndex(), volumeMAPath);
                                break;
                        }
                    }
                }
            }
        }

        //-----主图MA数据的绘制 EMA/MA/BOLL/BBI
        mPaint.reset();
        // All series lines share a 2 px anti-aliased stroke; only the color changes between slots.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        // Slot colors: path 1 yellow, 2 purple, 3 green, 4 gray. The legends use the same order,
        // so changing one side breaks the match.
        if (mainMaPath1 != null) {
            mPaint.setColor(YELLOW);
            canvas.drawPath(mainMaPath1, mPaint);
        }
        if (mainMaPath2 != null) {
            mPaint.setColor(PURPLE);
            canvas.drawPath(mainMaPath2, mPaint);
        }
        if (mainMaPath3 != null) {
            mPaint.setColor(GREEN);
            canvas.drawPath(mainMaPath3, mPaint);
        }
        if (mainMaPath4 != null) {
            mPaint.setColor(GRAY);
            canvas.drawPath(mainMaPath4, mPaint);
        }
        //-------绘制副图成交量
        if (volumeMAPath != null) {
            // The volume average line and the OBV line are both stroked in yellow through this
            // single path.
            mPaint.setColor(YELLOW);
            canvas.drawPath(volumeMAPath, mPaint);
        }

        //-----副图的macd KDJ RSI BIAS DMI WR DMA CCI CR PSY
        if (secondPath1 != null) {
            mPaint.setColor(YELLOW);
            canvas.drawPath(secondPath1, mPaint);
        }
        if (secondPath2 != null) {
            mPaint.setColor(PURPLE);
            canvas.drawPath(secondPath2, mPaint);
        }
        if (secondPath3 != null) {
            mPaint.setColor(GREEN);
            canvas.drawPath(secondPath3, mPaint);
        }
        if (secondPath4 != null) {
            mPaint.setColor(GRAY);
            canvas.drawPath(secondPath4, mPaint);
        }
        //------主图坐标系的文字区域

        /**
         * 主图文字的绘制
         * 1、绘制主图的坐标文字
         * 2、绘制主图的最大值和最小值
         */
        mPaint.reset();
        // Price labels for the main grid. py counts px down from the top of the band below the
        // legend, and only labels strictly inside that band are drawn. Example: band height 560
        // and position 100 give py 460, so the label baseline sits at mainAxisYOffset + 460.
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(redColor);
        for (int i = 0; i < mainAxisCount; i++) {
            KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(mainAxis, i);
            int py = mainChartHeight - mainAxisYOffset - field.getPosition();
            if (py > 0 && py < mainChartHeight - mainAxisYOffset) {
                canvas.drawText(decimalFormat.format(field.getValue()), 0, mainAxisYOffset + py, mPaint);
            }
        }

        //----------绘制主图的最大值和最小值文字
        mPaint.reset();
        mPaint.setColor(redColor);
        mPaint.setTextSize(sp12toPx);
        String valueText;

        // When the highest price sits within 30 px of the legend, its label is pinned 30 px below
        // the legend with a " ->" prefix and starts at the high's x. Otherwise it is centered on
        // the high, 5 px above it.
        if (value.getHighY() < mainAxisYOffset + 30) {
            valueText = decimalFormat.format(value.getTempHighestValue());
            canvas.drawText(" ->" + valueText, value.getHighX(), mainAxisYOffset + 30, mPaint);
        } else {
            valueText = decimalFormat.format(value.getTempHighestValue());
            canvas.drawText(valueText, value.getHighX() - (mPaint.measureText(valueText) / 2), value.getHighY() - 5, mPaint);
        }
        mPaint.reset();
        mPaint.setColor(greenColor);
        mPaint.setTextSize(sp12toPx);
        //最小
        if (value.getLowY() > mainChartHeight - 30) {
            // The lowest price label mirrors the high: within 30 px of the band bottom it is
            // pinned at mainChartHeight - 30 with a prefix, otherwise it is centered 20 px below
            // the low.
            valueText = decimalFormat.format(value.getTempLowestValue());
            canvas.drawText(" ->" + valueText, value.getLowX(), mainChartHeight - 30, mPaint);
        } else {
            valueText = decimalFormat.format(value.getTempLowestValue());
            canvas.drawText(valueText, value.getLowX() - (mPaint.measureText(valueText) / 2), value.getLowY() + 20, mPaint);
        }

        //----------副图绘制的数据
        if (secondChartHeight > 0) {
            // The sub-chart legend and the value labels come after all series lines so they stay
            // readable on top. The separator line at mainChartHeight is drawn last in this block.
            drawSecondChartIndicatorTextValue(secondIndicatorChoice, canvas, count);
            drawSecondAxisText(mPaint, canvas);
            mPaint.reset();
            mPaint.setColor(axisColor);
            canvas.drawLine(0, mainChartHeight, viewWidth, mainChartHeight, mPaint);
        }
        mPaint.reset();
        mPaint.setColor(axisColor);
        // The line under the main legend marks the top of the price band. super.onDraw runs after
        // every chart layer.
        canvas.drawLine(0, mainAxisYOffset, viewWidth, mainAxisYOffset, mPaint); //画图的水平线
        super.onDraw(canvas);
    }

    /**
     * 绘制坐标系统上的时间轴
     */
    public void drawTimeAxis(int viewHeight, int timeTextHeight, Canvas canvas, Paint paint) {
        // Places four dashed vertical guides at coordinate indices step, 2*step, 3*step and
        // 4*step, where step is a quarter of the coordinate count; with 42 coordinates that is 10,
        // 20, 30 and 40. Each guide gets a centered HH:mm label when a candle exists at that
        // index.
        int xCount = KNChartApi.instance.KNCoordinateAxisSize(xAxis);
        //画出四条线
        int yOffset = xCount / 4;
        for (int i = 1; i <= 4; i++) {
            paint.reset();
            //设置虚线的间隔和点的长度
            PathEffect effects = new DashPathEffect(new float[]{10, 10}, 1);
            paint.setPathEffect(effects);
            paint.setColor(axisColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);

            KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, i * yOffset);
            Path path = new Path();
            path.moveTo(field.getPosition(), mainAxisYOffset);
            path.lineTo(field.getPosition(), viewHeight - timeTextHeight);
            canvas.drawPath(path, paint);

            //取数据，绘制时间
            KNCandlestickData data = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), field.getIndex());
            if (data.isValid()) {
                // updateTime is treated as seconds since the epoch; multiplying by 1000L in long
                // arithmetic gives the milliseconds that Date expects. The label baseline sits 15
                // px above the view bottom.
                String text = hmFormat.format(new Date(data.getValue().getUpdateTime() * 1000L));
                paint.reset();
                paint.setTextSize(sp12toPx);
                paint.setColor(timeTextColor);
                canvas.drawText(text, field.getPosition() - paint.measureText(text) / 2, viewHeight - 15, paint);
            }
        }

        //画底部线
        paint.reset();
        // Frame: a bottom line on top of the time strip, plus left and right borders from that
        // line up to the legend line. The right border uses viewWidth - 1 so it stays inside the
        // view.
        paint.setColor(axisColor);
        canvas.drawLine(0, viewHeight - timeTextHeight, viewWidth, viewHeight - timeTextHeight, paint);
        //画左右线
        canvas.drawLine(0, viewHeight - timeTextHeight, 0, mainAxisYOffset, paint);
        canvas.drawLine(viewWidth - 1, viewHeight - timeTextHeight, viewWidth - 1, mainAxisYOffset, paint);
    }

    private void drawSecondAxisText(Paint paint, Canvas canvas) {
        // Sub-chart value labels. py is measured down from the top of the sub-chart. Labels within
        // 10 px of that top are dropped, so they do not collide with the sub-chart legend row.
        int macdAxisCount = KNChartApi.instance.KNCoordinateAxisSize(secondAxis);
        paint.reset();
        paint.setTextSize(sp12toPx);
        paint.setColor(redColor);
        for (int i = 0; i < macdAxisCount; i++) {
            KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(secondAxis, i);
            int py = secondChartHeight - field.getPosition();
            if (py > 10 && py < secondChartHeight) {
                canvas.drawText(decimalFormat.format(field.getValue()), 0, mainChartHeight + py, paint);
            }
        }
    }

    private int drawMAText(KNMovingAverageData ma5, KNMovingAverageData ma10,
                           KNMovingAverageData ma20, KNMovingAverageData ma40, Canvas canvas,
                           Paint paint) {
        // A local format that shadows the field. It uses the same two-decimals-or-tick rule as
        // init but without US symbols, because these legend values are never parsed back.
        DecimalFormat decimalFormat;
        String[] minPriceTicker = Double.toString(minPriceTick).split("\\.");
        if (minPriceTicker.length == 1 || minPriceTicker[1].length() <= 2) {
            decimalFormat = decimalFormat2;
        } else {
            decimalFormat = this.decimalFormat;
        }

        paint.reset();
        paint.setTextSize(sp12toPx);
        // Legend labels flow left to right and wrap. lineSum holds the width already used on the
        // current row, and a label that does not fit starts a new row at x 0. Example: width 400
        // and labels 150 px wide give MA5 at 0, MA10 at 150, MA20 wrapped to row 2 at 0, and MA40
        // at 150 on row 2.
        int wraplinecount = 1;
        int lineSum = 0;

        String MA5 = "MA5 " + (ma5.isValid() ? decimalFormat.format(ma5.getValue()) : "--") + "   ";
        int MA5width = (int) paint.measureText(MA5);
        paint.setColor(YELLOW);
        canvas.drawText(MA5, 0, indicatorTextHeight, paint);
        lineSum = MA5width;

        String MA10 = "MA10 " + (ma10.isValid() ? decimalFormat.format(ma10.getValue()) : "--") + "   ";
        int MA10width = (int) paint.measureText(MA10);
        if (viewWidth - lineSum < MA10width) {
            wraplinecount++;
            lineSum = MA10width;
            paint.setColor(PURPLE);
            canvas.drawText(MA10, 0, indicatorTextHeight * 2, paint);
        } else {
            paint.setColor(PURPLE);
            canvas.drawText(MA10, lineSum, indicatorTextHeight * wraplinecount, paint);
            lineSum += MA10width;
        }
        String MA20 = "MA20 " + (ma20.isValid() ? decimalFormat.format(ma20.getValue()) : "--") + "   ";
        int MA20width = (int) paint.measureText(MA20);
        if (viewWidth - lineSum < MA20width) {
            wraplinecount++;
            lineSum = MA20width;
            paint.setColor(GREEN);
            canvas.drawText(MA20, 0, indicatorTextHeight * wraplinecount, paint);
        } else {
            paint.setColor(GREEN);
            canvas.drawText(MA20, lineSum, indicatorTextHeight * wraplinecount, paint);
            lineSum += MA20width;
        }
        String MA40 = "MA40 " + (ma40.isValid() ? decimalFormat.format(ma40.getValue()) : "--") + "   ";
        int MA40width = (int) paint.measureText(MA40);
        if (viewWidth - lineSum < MA40width) {
            wraplinecount++;
            paint.setColor(GRAY);
            canvas.drawText(MA40, 0, indicatorTextHeight * wraplinecount, paint);
        } else {
            paint.setColor(GRAY);
            canvas.drawText(MA40, lineSum, indicatorTextHeight * wraplinecount, paint);
        }
        // Returns the height of all rows used; drawMainChartIndicatorTextValue adds 10 px to get
        // mainAxisYOffset.
        return indicatorTextHeight * wraplinecount;
    }

    /**
     * Same wrapping legend as drawMAText with EMA labels. Both must keep the same row height rule,
     * because mainAxisYOffset depends on what they return.
     */
    private int drawEMAText(KNExponentialMovingAverageData ma5, KNExponentialMovingAverageData ma10,
                            KNExponentialMovingAverageData ma20, KNExponentialMovingAverageData ma40, Canvas canvas,
                            Paint paint) {
        DecimalFormat decimalFormat;
        String[] minPriceTicker = Double.toString(minPriceTick).split("\\.");
        if (minPriceTicker.length == 1 || minPriceTicker[1].length() <= 2) {
            decimalFormat = decimalFormat2;
        } else {
            decimalFormat = this.decimalFormat;
        }

        paint.reset();
        paint.setTextSize(sp12toPx);
        int wraplinecount = 1;
        int lineSum = 0;

        String MA5 = "EMA5 " + (ma5.isValid() ? decimalFormat.format(ma5.getValue()) : "--") + "   ";
        int MA5width = (int) paint.measureText(MA5);
        paint.setColor(YELLOW);
        canvas.drawText(MA5, 0, indicatorTextHeight, paint);
        lineSum = MA5width;

        String MA10 = "EMA10 " + (ma10.isValid() ? decimalFormat.format(ma10.getValue()) : "--") + "   ";
        int MA10width = (int) paint.measureText(MA10);
        if (viewWidth - lineSum < MA10width) {
            wraplinecount++;
            lineSum = MA10width;
            paint.setColor(PURPLE);
            canvas.drawText(MA10, 0, indicatorTextHeight * 2, paint);
        } else {
            paint.setColor(PURPLE);
            canvas.drawText(MA10, lineSum, indicatorTextHeight * wraplinecount, paint);
            lineSum += MA10width;
        }
        String MA20 = "EMA20 " + (ma20.isValid() ? decimalFormat.format(ma20.getValue()) : "--") + "   ";
        int MA20width = (int) paint.measureText(MA20);
        if (viewWidth - lineSum < MA20width) {
            wraplinecount++;
            lineSum = MA20width;
            paint.setColor(GREEN);
            canvas.drawText(MA20, 0, indicatorTextHeight * wraplinecount, paint);
        } else {
            paint.setColor(GREEN);
            canvas.drawText(MA20, lineSum, indicatorTextHeight * wraplinecount, paint);
            lineSum += MA20width;
        }
        String MA40 = "EMA40 " + (ma40.isValid() ? decimalFormat.format(ma40.getValue()) : "--") + "   ";
        int MA40width = (int) paint.measureText(MA40);
        if (viewWidth - lineSum < MA40width) {
            wraplinecount++;
            paint.setColor(GRAY);
            canvas.drawText(MA40, 0, indicatorTextHeight * wraplinecount, paint);
        } else {
            paint.setColor(GRAY);
            canvas.drawText(MA40, lineSum, indicatorTextHeight * wraplinecount, paint);
        }
        return indicatorTextHeight * wraplinecount;
    }

    //绘制坐标轴
    private void drawMainAxis(int mainAxisCount, Canvas canvas) {
        // Builds all main grid lines in one path and strokes it with the dashed paint prepared in
        // onDraw. Rows within 10 px of the legend line are skipped.
        Path path = new Path();
        for (int i = 0; i < mainAxisCount; i++) {
            KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(mainAxis, i);
            int py = this.mainChartHeight - this.mainAxisYOffset - field.getPosition();
            if (py > 10 && py < this.mainChartHeight - this.mainAxisYOffset) {
                path.moveTo(0, mainAxisYOffset + py);
                path.lineTo(viewWidth, mainAxisYOffset + py);
            }
        }
        canvas.drawPath(path, mPaint);
    }

    private void drawSecondAxis(Canvas canvas) {
        int macdAxisCount = KNChartApi.instance.KNCoordinateAxisSize(secondAxis);
        Path path = new Path();
        for (int i = 0; i < macdAxisCount; i++) {
            KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(secondAxis, i);
            // Sub-chart grid lines: the axis position is turned into a row inside the sub-chart,
            // then shifted down by mainChartHeight.
            int py = this.secondChartHeight - field.getPosition();
            if (py > 10 && py < this.secondChartHeight) {
                path.moveTo(0, mainChartHeight + py);
                path.lineTo(viewWidth, mainChartHeight + py);
            }
        }
        canvas.drawPath(path, mPaint);
    }

    /**
     * Falling-bar color in the night theme and the color of negative MACD bars; set in init.
     */
    private int blue;

    /**
     * Turns the candle's bottom-up geometry into screen rows, draws it in the color of its
     * direction, and feeds the candle to the high/low tracker.
     */
    private void drawCandleStick(int index, int count, KNChartLimitValue value, KNCandlestickData candle, Canvas canvas, Paint textPaint) {
        if (candle != null) {
            //蜡烛图的绘制
            textPaint.reset();
            KNPoint high = candle.getHigh();
            KNPoint low = candle.getLow();
            KNRect bar = candle.getBar();
            // A candle y counts up from the band bottom, so the screen row is mainChartHeight - y.
            // Example: mainChartHeight 600 and high y 450 give row 150.
            high.setY(mainChartHeight - high.getY());
            low.setY(mainChartHeight - low.getY());
            // For the body rectangle, the stored y is its lower edge. Subtracting the height as
            // well gives the top row: bar y 300 with height 40 becomes 600 - 300 - 40 = 260.
            bar.getPosition().setY(mainChartHeight - bar.getPosition().getY() - bar.getSize().getHeight());
            KNCandlestickChartField field = candle.getValue();
            // Close above open counts as rising and is drawn red, with a wick from high to low and
            // a filled body.
            if (field.getClose() > field.getOpen()) {
                //红色
                textPaint.setColor(redColor);
                //画中间线
                canvas.drawLine(high.getX(), high.getY(), high.getX(), low.getY(), textPaint);
                //画填充块
                textPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(
                        bar.getPosition().getX(),
                        bar.getPosition().getY(),
                        bar.getPosition().getX() + bar.getSize().getWidth(),
                        bar.getPosition().getY() + bar.getSize().getHeight(),
                        textPaint);

                // 夜间主题：用背景色填充内部，形成空心K线
                if (KNConstants.AppTheme == 1) {
                    // In the night theme the body is filled again with the background color, inset
                    // by 2 px, which leaves a hollow red outline.
                    textPaint.setColor(backgroundColor);
                    textPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(
                            bar.getPosition().getX() + 2,
                            bar.getPosition().getY() + 2,
                            bar.getPosition().getX() + bar.getSize().getWidth() - 2,
                            bar.getPosition().getY() + bar.getSize().getHeight() - 2,
                            textPaint);
                }

                // The rightmost candle is handled first (index count - 1) and overwrites the
                // tracker; every other candle only updates it when it reaches a new extreme.
                if (index == (count - 1)) {
                    setLimitValue(false, value, candle);
                } else {
                    setLimitValue(true, value, candle);
                }
            } else if (field.getClose() < field.getOpen()) {
                //下跌：日间为绿色，夜间为蓝色
                if (KNConstants.AppTheme == 0) {
                    // A falling body is green in the day theme and blue at night. The extra 1 px
                    // on the bottom edge keeps even a zero-height body visible.
                    textPaint.setColor(greenColor);
                } else {
                    textPaint.setColor(blue);
                }
                textPaint.setStyle(Paint.Style.FILL);
                //画中间线
                canvas.drawLine(high.getX(), high.getY(), high.getX(), low.getY(), textPaint);
                //画填充块
                canvas.drawRect(
                        bar.getPosition().getX(),
                        bar.getPosition().getY(),
                        bar.getPosition().getX() + bar.getSize().getWidth(),
                        bar.getPosition().getY() + bar.getSize().getHeight() + 1,
                        textPaint);

                if (index == (count - 1)) {
                    setLimitValue(false, value, candle);
                } else {
                    setLimitValue(true, value, candle);
                }

            } else {
                //平盘
                textPaint.setColor(timeTextColor);
                // A flat candle is drawn as lines only: the wick, and a horizontal stroke across
                // the body's top row, in the time-label color.
                canvas.drawLine(high.getX(), high.getY(), low.getX(), low.getY(), textPaint);
                canvas.drawLine(
                        bar.getPosition().getX(),
                        bar.getPosition().getY(),
                        bar.getPosition().getX() + bar.getSize().getWidth(),
                        bar.getPosition().getY(),
                        textPaint);

                if (index == (count - 1)) {
                    setLimitValue(false, value, candle);
                } else {
                    setLimitValue(true, value, candle);
                }
            }
        }
    }

    /**
     * Adds each valid moving-average point to its path. Each of the four series is checked on its
     * own, so one missing value does not drop the others. The points are flipped into main-band
     * rows.
     */
    public void drawMA(int index, int count, int dataIndex, MyPath path1, MyPath path2, MyPath path3, MyPath path4) {
        KNMovingAverageData ma5Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa5Handle(), dataIndex);
        KNMovingAverageData ma10Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa10Handle(), dataIndex);
        KNMovingAverageData ma20Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa20Handle(), dataIndex);
        KNMovingAverageData ma40Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa40Handle(), dataIndex);
        // The newest coordinate and all older ones get the same path calls.
        if (index == count - 1) {
            if (ma5Data.isValid()) {
                path1.moveTo(ma5Data.getPosition().getX(), this.mainChartHeight - ma5Data.getPosition().getY());
            }
            if (ma10Data.isValid()) {
                path2.moveTo(ma10Data.getPosition().getX(), this.mainChartHeight - ma10Data.getPosition().getY());
            }
            if (ma20Data.isValid()) {
                path3.moveTo(ma20Data.getPosition().getX(), this.mainChartHeight - ma20Data.getPosition().getY());
            }
            if (ma40Data.isValid()) {
                path4.moveTo(ma40Data.getPosition().getX(), this.mainChartHeight - ma40Data.getPosition().getY());
            }
        } else {
            if (ma5Data.isValid()) {
                path1.moveTo(ma5Data.getPosition().getX(), this.mainChartHeight - ma5Data.getPosition().getY());
            }
            if (ma10Data.isValid()) {
                path2.moveTo(ma10Data.getPosition().getX(), this.mainChartHeight - ma10Data.getPosition().getY());
            }
            if (ma20Data.isValid()) {
                path3.moveTo(ma20Data.getPosition().getX(), this.mainChartHeight - ma20Data.getPosition().getY());
            }
            if (ma40Data.isValid()) {
                path4.moveTo(ma40Data.getPosition().getX(), this.mainChartHeight - ma40Data.getPosition().getY());
            }
        }
    }

    /**
     * Unlike drawMA, a point is added only when all four exponential averages are valid at this
     * index.
     */
    public void drawEMA(int index, int count, int dataIndex, MyPath path1, MyPath path2, MyPath path3, MyPath path4) {
        KNExponentialMovingAverageData maData5 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma5Handle(), dataIndex);
        KNExponentialMovingAverageData maData10 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma10Handle(), dataIndex);
        KNExponentialMovingAverageData maData20 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma20Handle(), dataIndex);
        KNExponentialMovingAverageData maData40 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma40Handle(), dataIndex);
        if (maData5.isValid() && maData10.isValid() && maData20.isValid() && maData40.isValid()) {
            if (index == count - 1) {
                path1.moveTo(maData5.getPosition().getX(), this.mainChartHeight - maData5.getPosition().getY());
                path2.moveTo(maData10.getPosition().getX(), this.mainChartHeight - maData10.getPosition().getY());
                path3.moveTo(maData20.getPosition().getX(), this.mainChartHeight - maData20.getPosition().getY());
                path4.moveTo(maData40.getPosition().getX(), this.mainChartHeight - maData40.getPosition().getY());
            } else {
                path1.moveTo(maData5.getPosition().getX(), this.mainChartHeight - maData5.getPosition().getY());
                path2.moveTo(maData10.getPosition().getX(), this.mainChartHeight - maData10.getPosition().getY());
                path3.moveTo(maData20.getPosition().getX(), this.mainChartHeight - maData20.getPosition().getY());
                path4.moveTo(maData40.getPosition().getX(), this.mainChartHeight - maData40.getPosition().getY());
            }
        }
    }

    /**
     * Volume bars live in the sub-chart. Close at or above open is drawn red (hollow in the night
     * theme); otherwise blue at night or green by day.
     */
    private void drawSecondChartVolume(KNCandlestickChartField candleField, int dataIndex, Canvas canvas, Paint paint) {
        KNVolumeData data = KNChartApi.instance.KNIndicatorGetVolume(drawViewCallback.getVolumeHandle(), dataIndex);
        if (data.isValid()) {
            KNRect bar = data.getBar();
            // Flips the bar within the sub-chart and the draw then adds mainChartHeight. Example:
            // sub-chart 200, bar y 20, height 50 gives a top row of 130, so the screen rectangle
            // spans mainChartHeight + 130 to mainChartHeight + 180.
            bar.getPosition().setY(secondChartHeight - bar.getPosition().getY() - bar.getSize().getHeight());
            paint.reset();
            // Here a flat bar counts as rising and is drawn red, while drawCandleStick gives a
            // flat candle its own style.
            if (candleField.getClose() >= candleField.getOpen()) {
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.FILL);
                //画填充块
                canvas.drawRect(
                        bar.getPosition().getX(),
                        mainChartHeight + bar.getPosition().getY(),
                        bar.getPosition().getX() + bar.getSize().getWidth(),
                        mainChartHeight + bar.getPosition().getY() + bar.getSize().getHeight(),
                        paint);
                // 如果是夜间
                if (KNConstants.AppTheme == 1) {
                    // Same 2 px inset fill as the hollow candle body, so rising volume bars look
                    // hollow in the night theme.
                    paint.setColor(backgroundColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(
                            bar.getPosition().getX() + 2,
                            mainChartHeight + bar.getPosition().getY() + 2,
                            bar.getPosition().getX() + bar.getSize().getWidth() - 2,
                            mainChartHeight + bar.getPosition().getY() + bar.getSize().getHeight() - 2,
                            paint);
                }
            } else {
                if (KNConstants.AppTheme == 1) {
                    paint.setColor(blue);
                } else {
                    paint.setColor(greenColor);
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(
                        bar.getPosition().getX(),
                        mainChartHeight + bar.getPosition().getY(),
                        bar.getPosition().getX() + bar.getSize().getWidth(),
                        mainChartHeight + bar.getPosition().getY() + bar.getSize().getHeight(),
                        paint);
            }
        }
    }

    private void drawSecondChartVolumeMA(int dataIndex, MyPath path) {
        // Adds the volume average point to the sub-chart line after flipping its y inside the
        // sub-chart band.
        KNMovingAverageData maData5 = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getVolumeMAHandle(), dataIndex);
        if (maData5.isValid()) {
            KNPoint v1 = maData5.getPosition();
            v1.setY(secondChartHeight - v1.getY());
            path.moveTo(v1.getX(), mainChartHeight + v1.getY());
        }
    }

    /**
     * Draws the one-line sub-chart legend. Each case reads the bar under the crosshair while the
     * popup is open, otherwise the last visible coordinate, so the legend follows the crosshair as
     * it moves.
     */
    private void drawSecondChartIndicatorTextValue(int secondIndicatorChoice, Canvas canvas, int count) {
        //绘制底部一行的数据
        switch (secondIndicatorChoice) {
            case 0:
                //macd
                KNMovingAverageConvergenceDivergenceData data;
                // The crosshair x is turned back into a data index through the x axis, so the
                // legend matches the bar the crosshair is snapped to.
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    data = KNChartApi.instance.KNIndicatorGetMovingAverageConvergenceDivergence(drawViewCallback.getMacdHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    data = KNChartApi.instance.KNIndicatorGetMovingAverageConvergenceDivergence(drawViewCallback.getMacdHandle(), field.getIndex());
                }
                drawDIFF_DEA_STICK(canvas, mPaint, data);
                break;
            case 1:
                //KDJ
                KNKDJData kdjData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    kdjData = KNChartApi.instance.KNIndicatorGetKDJ(drawViewCallback.getKdjHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    kdjData = KNChartApi.instance.KNIndicatorGetKDJ(drawViewCallback.getKdjHandle(), field.getIndex());
                }
                drawKDJText(canvas, mPaint, kdjData);
                break;
            case 2:
                //RSI
                KNRelativeStrengthIndexData rsi1Data;
                KNRelativeStrengthIndexData rsi2Data;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    rsi1Data = KNChartApi.instance.KNIndicatorGetRelativeStrengthIndex(drawViewCallback.getRsi1Handle(), field.getIndex());
                    rsi2Data = KNChartApi.instance.KNIndicatorGetRelativeStrengthIndex(drawViewCallback.getRsi2Handle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    rsi1Data = KNChartApi.instance.KNIndicatorGetRelativeStrengthIndex(drawViewCallback.getRsi1Handle(), field.getIndex());
                    rsi2Data = KNChartApi.instance.KNIndicatorGetRelativeStrengthIndex(drawViewCallback.getRsi2Handle(), field.getIndex());
                }
                drawRSIText(canvas, mPaint, rsi1Data, rsi2Data);
                break;
            case 3:
                //BIAS
                KNBiasData bias1Data;
                KNBiasData bias2Data;
                KNBiasData bias3Data;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    bias1Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias1Handle(), field.getIndex());
                    bias2Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias2Handle(), field.getIndex());
                    bias3Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias3Handle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    bias1Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias1Handle(), field.getIndex());
                    bias2Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias2Handle(), field.getIndex());
                    bias3Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias3Handle(), field.getIndex());
                }
                drawBIASText(canvas, mPaint, bias1Data, bias2Data, bias3Data);
                break;
            case 4:
                //DMI
                KNDirectionalMovementIndexData dmiData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    dmiData = KNChartApi.instance.KNIndicatorGetDirectionalMovementIndex(drawViewCallback.getDmiHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    dmiData = KNChartApi.instance.KNIndicatorGetDirectionalMovementIndex(drawViewCallback.getDmiHandle(), field.getIndex());
                }
                drawDMIText(canvas, mPaint, dmiData);
                break;
            case 5:
                //WR
                KNWilliamsRateData wrData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    wrData = KNChartApi.instance.KNIndicatorGetWilliamsRate(drawViewCallback.getWrHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    wrData = KNChartApi.instance.KNIndicatorGetWilliamsRate(drawViewCallback.getWrHandle(), field.getIndex());
                }
                drawWRText(canvas, mPaint, wrData);
                break;
            case 6:
                //DMA
                KNDifferentOfMovingAverageData dmaData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    dmaData = KNChartApi.instance.KNIndicatorGetDifferentOfMovingAverage(drawViewCallback.getDmaHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    dmaData = KNChartApi.instance.KNIndicatorGetDifferentOfMovingAverage(drawViewCallback.getDmaHandle(), field.getIndex());
                }
                drawDMAText(canvas, mPaint, dmaData);
                break;
            case 7:
                //CCI
                KNCommodityChannelIndexData cciData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    cciData = KNChartApi.instance.KNIndicatorGetCommodityChannelIndex(drawViewCallback.getCciHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    cciData = KNChartApi.instance.KNIndicatorGetCommodityChannelIndex(drawViewCallback.getCciHandle(), field.getIndex());
                }
                drawCCIText(canvas, mPaint, cciData);
                break;
            case 8:
                //CR
                KNCRData crData;
                KNCRMovingAverageData crma1Data;
                KNCRMovingAverageData crma2Data;
                KNCRMovingAverageData crma3Data;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    crData = KNChartApi.instance.KNIndicatorGetCR(drawViewCallback.getCrHandle(), field.getIndex());
                    crma1Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma1Handle(), field.getIndex());
                    crma2Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma2Handle(), field.getIndex());
                    crma3Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma3Handle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    crData = KNChartApi.instance.KNIndicatorGetCR(drawViewCallback.getCrHandle(), field.getIndex());
                    crma1Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma1Handle(), field.getIndex());
                    crma2Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma2Handle(), field.getIndex());
                    crma3Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma3Handle(), field.getIndex());
                }
                drawCRText(canvas, mPaint, crData, crma1Data, crma2Data, crma3Data);
                break;
            case 9:
                //PSY
                KNPsychologicalLineData psyData;
                KNPsychologicalLineData psymaData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    psyData = KNChartApi.instance.KNIndicatorGetPsychologicalLine(drawViewCallback.getPsyHandle(), field.getIndex());
                    psymaData = KNChartApi.instance.KNIndicatorGetPsychologicalLine(drawViewCallback.getPsymaHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    psyData = KNChartApi.instance.KNIndicatorGetPsychologicalLine(drawViewCallback.getPsyHandle(), field.getIndex());
                    psymaData = KNChartApi.instance.KNIndicatorGetPsychologicalLine(drawViewCallback.getPsymaHandle(), field.getIndex());
                }
                drawPSYText(canvas, mPaint, psyData, psymaData);
                break;
            case 10:
                //MV5
                KNMovingAverageData mv5Data;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    mv5Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getVolumeMAHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    mv5Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getVolumeMAHandle(), field.getIndex());
                }
                // The volume legend uses the fixed two-decimal format instead of the tick-based
                // one, and also redraws the sub-chart separator line.
                mPaint.reset();
                mPaint.setTextSize(sp12toPx);
                mPaint.setColor(YELLOW);
                // Sub-chart legends share this baseline: one legend row below the separator plus
                // half the text size. Example: indicatorTextHeight 30 and sp12toPx 36 put it 48 px
                // below mainChartHeight.
                canvas.drawText("MV(5)", 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
                if (mv5Data.isValid()) {
                    canvas.drawText(decimalFormat2.format(mv5Data.getValue()), 30 + mPaint.measureText("MV(5)"),
                            mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
                } else {
                    canvas.drawText("--", 30 + mPaint.measureText("MV(5)"),
                            mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
                }
                //绘制副图轴线
                mPaint.reset();
                mPaint.setColor(axisColor);
                // Redrawn here because onDraw's own separator comes after this call only when the
                // sub-chart height is positive, which is the only time this method runs.
                canvas.drawLine(0, mainChartHeight, viewWidth, mainChartHeight, mPaint);
                break;
            case 11:
                //OBV
                KNOnBalanceVolumeData obvData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    obvData = KNChartApi.instance.KNIndicatorGetOnBalanceVolume(drawViewCallback.getObvHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    obvData = KNChartApi.instance.KNIndicatorGetOnBalanceVolume(drawViewCallback.getObvHandle(), field.getIndex());
                }
                // OBV uses the same layout as the volume legend; its value is labelled "VOL:" and
                // uses two decimals.
                mPaint.reset();
                mPaint.setTextSize(sp12toPx);
                mPaint.setColor(YELLOW);
                canvas.drawText("OBV", 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
                if (obvData.isValid()) {
                    canvas.drawText("VOL:" + decimalFormat2.format(obvData.getValue()), 30 + mPaint.measureText("OBV"),
                            mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
                } else {
                    canvas.drawText("VOL:--", 30 + mPaint.measureText("OBV"),
                            mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
                }
                //绘制副图轴线
                mPaint.reset();
                mPaint.setColor(axisColor);
                canvas.drawLine(0, mainChartHeight, viewWidth, mainChartHeight, mPaint);
                break;
        }
    }

    /**
     * Draws the main legend at the top of the view and, as a side effect, sets mainAxisYOffset,
     * which every main-band mapping drawn later in the frame reads.
     */
    public void drawMainChartIndicatorTextValue(Canvas canvas, int count, int mainIndicatorChoice) {
        switch (mainIndicatorChoice) {
            case 0:
                //MA
                KNMovingAverageData ma5Data;
                KNMovingAverageData ma10Data;
                KNMovingAverageData ma20Data;
                KNMovingAverageData ma40Data;
                // With the crosshair open the legend shows the values at its bar; otherwise it
                // shows the last visible coordinate.
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    ma5Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa5Handle(), field.getIndex());
                    ma10Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa10Handle(), field.getIndex());
                    ma20Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa20Handle(), field.getIndex());
                    ma40Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa40Handle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    ma5Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa5Handle(), field.getIndex());
                    ma10Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa10Handle(), field.getIndex());
                    ma20Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa20Handle(), field.getIndex());
                    ma40Data = KNChartApi.instance.KNIndicatorGetMovingAverage(drawViewCallback.getMa40Handle(), field.getIndex());
                }
                // 10 px of spacing separates the legend from the price band.
                this.mainAxisYOffset = drawMAText(ma5Data, ma10Data, ma20Data, ma40Data, canvas, this.mPaint) + 10;
                break;
            case 1:
                //EMA
                KNExponentialMovingAverageData eAverageData5;
                KNExponentialMovingAverageData eAverageData10;
                KNExponentialMovingAverageData eAverageData20;
                KNExponentialMovingAverageData eAverageData40;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    eAverageData5 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma5Handle(), field.getIndex());
                    eAverageData10 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma10Handle(), field.getIndex());
                    eAverageData20 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma20Handle(), field.getIndex());
                    eAverageData40 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma40Handle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    eAverageData5 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma5Handle(), field.getIndex());
                    eAverageData10 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma10Handle(), field.getIndex());
                    eAverageData20 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma20Handle(), field.getIndex());
                    eAverageData40 = KNChartApi.instance.KNIndicatorGetExponentialMovingAverage(drawViewCallback.getEma40Handle(), field.getIndex());
                }
                this.mainAxisYOffset = drawEMAText(eAverageData5, eAverageData10, eAverageData20, eAverageData40, canvas, this.mPaint) + 10;
                break;
            case 2:
                //BOLL
                KNBollingerBandsData bollData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    bollData = KNChartApi.instance.KNIndicatorGetBollingerBands(drawViewCallback.getBollHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    bollData = KNChartApi.instance.KNIndicatorGetBollingerBands(drawViewCallback.getBollHandle(), field.getIndex());
                }
                this.mainAxisYOffset = drawBOLLText(bollData, canvas, this.mPaint) + 10;
                break;
            case 3:
                //BBI
                KNBullAndBearIndexData bbiData;
                if (pop != null && pop.isShowing()) {
                    //显示
                    int popPx = pop.getPressX();
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, popPx);
                    bbiData = KNChartApi.instance.KNIndicatorGetBullAndBearIndex(drawViewCallback.getBbiHandle(), field.getIndex());
                } else {
                    //正常显示
                    KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1);
                    bbiData = KNChartApi.instance.KNIndicatorGetBullAndBearIndex(drawViewCallback.getBbiHandle(), field.getIndex());
                }
                this.mainAxisYOffset = drawBBIText(bbiData, canvas, this.mPaint) + 10;
                break;

            default:
                // Any other choice draws no legend and lets the price band start at the very top.
                this.mainAxisYOffset = 0;
                break;
        }
    }

    private void setLimitValue(boolean type, KNChartLimitValue value, KNCandlestickData data) {
        // type false overwrites every tracked field with this candle; type true only raises the
        // high or lowers the low. Because the comparisons use >= and <=, a tie moves the stored
        // label to the candle handled later, which in onDraw's reverse loop is the one further
        // left.
        if (type) {
            //历史数据
            if (data.getValue().getHigh() >= value.getTempHighestValue()) {
                value.setTempHighestValue(data.getValue().getHigh());
                value.setHighX(data.getHigh().getX());
                value.setHighY(data.getHigh().getY());
            }
            if (data.getValue().getLow() <= value.getTempLowestValue()) {
                value.setTempLowestValue(data.getValue().getLow());
                value.setLowX(data.getLow().getX());
                value.setLowY(data.getLow().getY());
            }
        } else {
            //当前数据
            value.setTempHighestValue(data.getValue().getHigh());
            value.setTempLowestValue(data.getValue().getLow());
            value.setHighX(data.getHigh().getX());
            value.setLowX(data.getLow().getX());
            value.setHighY(data.getHigh().getY());
            value.setLowY(data.getLow().getY());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling is consumed without any momentum, so scrolling stops when the finger lifts.
        return true;
    }

    @Override
    public void moveMotionEventUp() {
        // End of a drag: cancels the long press, drops any rubber-band offset, and realigns the
        // bars after a horizontal or vertical drag.
        handler.removeCallbacksAndMessages(null);
        longPressRun = null;
        viewScrollDistance = 0;
        setTranslationX(0);
        if (getCurrentOption() == 1 || getCurrentOption() == 2) {
            justyCanvas();
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pinching cancels the long press. While the crosshair is open the pinch is refused, so
        // zoom and crosshair never run together.
        handler.removeCallbacksAndMessages(null);
        longPressRun = null;
        if (pop.isShowing()) {
            return false;
        } else {
            //3：缩放
            setCurrentOption(3);
            // The starting span and visible bar count are the fixed base for every later onScale
            // ratio.
            setBeginSpan(detector.getCurrentSpan());
            setBeginDataSize(KNChartApi.instance.KNCoordinateAxisSize(xAxis));
            return true;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        setCurrentOption(3);
        // The scale is the current span over the starting span, so spreading the fingers from 200
        // px to 400 px gives 2.0 and halves the visible bar count in onViewScale.
        setScale(detector.getCurrentSpan() / getBeginSpan());
        onViewScale(getBeginDataSize(), getScale());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setCurrentOption(3);
        // After a pinch, moveDistance is rebuilt from the data position and the bars are snapped
        // back onto the grid.
        scaleEndUpdateMoveDistance();
        justyCanvas();

        // A hint is shown only when the pinch ended while zooming out with bars already at 5 px or
        // less, the same floor at which onViewScale stops.
        if (KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis) <= 5 && getScale() < 1) {  //当以最小比例缩放的时候，在松手的瞬间，出现提示语句
            ToastTool.notifyKNChartScale(getContext());
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //5：长按
        this.setCurrentOption(5);
        // The detector's long press opens the crosshair only if it is not already showing. The y
        // is made relative to the view's top.
        if (pop != null && !pop.isShowing()) {
            onPopShow((int) e.getX(), (int) e.getY() - getTop());
        }
    }

    //长按事件的处理
    public void onLongPress() {
        // Target of the delayed LongPressRun. It places the crosshair at the stored down point,
        // not at where the finger is now.
        this.setCurrentOption(5);
        onPopShow((int) downX, (int) downY - getTop());
    }

    /**
     * 点击按下的处理
     *
     * @param px 点击屏幕的x坐标
     * @param py 点击屏幕的y坐标
     */
    public void onPopShow(int px, int py) {
        //移除长按
        if (longPressRun != null) {
            // Opening the crosshair clears any pending delayed long press so it cannot open it a
            // second time.
            handler.removeCallbacksAndMessages(null);
            longPressRun = null;
        }
        int barSize = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
        // Clamps x to at least one bar width and snaps the right edge zone to the last coordinate,
        // so the crosshair always lands on a bar.
        if (px < barSize) {
            px = barSize;
        }
        //判断操作X轴的有效移动范围
        if (px >= viewWidth - edge_px) {
            int dataCount = KNChartApi.instance.KNCoordinateAxisSize(xAxis);
            KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, dataCount - 1);
            px = field.getPosition();
        }
        // Rounds x down to a multiple of the bar width. Example: bar width 30 and x 47 gives 47 %
        // 30 = 17, so x becomes 30.
        int moveDistance = px % barSize;
        if (moveDistance != 0) {
            px = px - moveDistance;
        }
        KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, px);
        if (field.isValid()) {
            int index = field.getIndex();
            KNCandlestickData candle = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), index);
            if (!candle.isValid()) {
                // The coordinate exists but has no candle: the crosshair jumps to the first candle
                // of the series at its high. When that candle is missing too, nothing opens.
                int firstIndex = KNChartApi.instance.KNIndicatorGetBeginIndex(drawViewCallback.getCandleStickHandle());
                candle = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), firstIndex);
                if (candle.isValid()) {
                    px = candle.getHigh().getX();
                    py = mainChartHeight - mainAxisYOffset - candle.getHigh().getY();
                } else {
                    return;
                }
            }
            pop.setPressx(px);
            pop.setPressy(py);

            //绘制pop的点击的横线的间隔
            int[] y = getPopBrokeYs(candle);

            // The gap rows around the candle come from getPopBrokeYs, and the popup height is the
            // view height below the legend.
            pop.show(px, py, y[0], y[1], viewWidth, getMeasuredHeight() - mainAxisYOffset, this);
            //绘制pop的值
            KNCandlestickChartField field2 = candle.getValue();
            //前一个数据
            KNCandlestickData lastCandle = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), (index - 1));
            // The previous candle is handed to the popup alongside the current one; the very first
            // candle is paired with itself.
            if (!lastCandle.isValid()) {
                lastCandle = candle;
            }
            double secondValue = 0;
            // The value under the crosshair row comes from whichever band the row falls in, and is
            // 0 below both. Example: mainChartHeight 600, offset 40, sub-chart 200: py 100 reads
            // the main axis at 460 px, and py 600 reads the sub-chart axis at 200 - 40 = 160 px.
            if (py < mainChartHeight - mainAxisYOffset) {
                secondValue = KNChartApi.instance.KNCoordinateAxisGetValueByPx(mainAxis, mainChartHeight - mainAxisYOffset - py);
            } else if (py < mainChartHeight - mainAxisYOffset + secondChartHeight) {
                secondValue = KNChartApi.instance.KNCoordinateAxisGetValueByPx(secondAxis, secondChartHeight - (py - mainChartHeight + mainAxisYOffset));
            }
            // unit 1 or 7 passes the month/day hour:minute pattern; every other unit passes
            // year/month/day.
            if (unit != 1 && unit != 7) {
                pop.setTextContent(field2, lastCandle.getValue(), secondValue, ymdFormat, decimalFormat, decimalFormat2);
            } else {
                pop.setTextContent(field2, lastCandle.getValue(), secondValue, mdhmFormat, decimalFormat, decimalFormat2);
            }
            invalidate();
        } else {
            // Without a coordinate the popup shows only the value at the touched row, with default
            // text and no gap around a candle.
            double value = 0.0;
            if (py < mainChartHeight - mainAxisYOffset) {
                value = KNChartApi.instance.KNCoordinateAxisGetValueByPx(mainAxis, mainChartHeight - mainAxisYOffset - py);
            } else if (py < mainChartHeight - mainAxisYOffset + secondChartHeight) {
                value = KNChartApi.instance.KNCoordinateAxisGetValueByPx(secondAxis, secondChartHeight - (py - mainChartHeight + mainAxisYOffset));
            }
            pop.getmTv_yValue().setText(decimalFormat.format(value));
            pop.defaultText();
            pop.show(px, py, 0, 0, viewWidth, getMeasuredHeight() - mainAxisYOffset, this);
        }
    }

    /**
     * 点击按下后移动的处理
     *
     * @param x 移动px的绝对值px
     */
    public void onPopMove(int x, float y, boolean isResumeDraw) {
        // Same clamping and snapping as onPopShow, plus a vertical clamp into the popup's own
        // height.
        int barSize = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);

        if (x < barSize) {
            x = barSize;
        }

        if (x >= viewWidth - edge_px) {
            int dataSize = KNChartApi.instance.KNCoordinateAxisSize(xAxis);
            KNCoordinateField coordinateField = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, dataSize - 1);
            x = coordinateField.getPosition();
        }
        // y is kept between 0 and one less than the popup view height, so value lookups stay
        // within the bands the popup covers.
        if (y > pop.getViewHeight()) {
            y = pop.getViewHeight() - 1;
        }

        if (y < 0) {
            y = 0;
        }
        KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, x);
        if (field.isValid()) {
            int index = field.getIndex();
            //取得蜡烛图的轴点绘制的值
            KNCandlestickData candle = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), index);

            // A coordinate with no candle leaves the crosshair where it was; only the else branch
            // below handles coordinates that do not exist.
            if (candle.isValid()) {
                int[] y1 = getPopBrokeYs(candle);

                pop.move(y1[0], y1[1], x, y);
                //绘制pop的值
                KNCandlestickChartField field2 = candle.getValue();
                //前一个数据
                KNCandlestickData lastCandle = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), (index - 1));
                if (!lastCandle.isValid()) {
                    lastCandle = candle;
                }
                double secondValue = 0;
                if (y < mainChartHeight - mainAxisYOffset) {
                    secondValue = KNChartApi.instance.KNCoordinateAxisGetValueByPx(mainAxis, (int) (mainChartHeight - mainAxisYOffset - y));
                } else if (y < mainChartHeight - mainAxisYOffset + secondChartHeight) {
                    secondValue = KNChartApi.instance.KNCoordinateAxisGetValueByPx(secondAxis, (int) (secondChartHeight - (y - mainChartHeight + mainAxisYOffset)));
                }
                if (unit != 1 && unit != 7) {
                    pop.setTextContent(field2, lastCandle.getValue(), secondValue, ymdFormat, decimalFormat, decimalFormat2);
                } else {
                    pop.setTextContent(field2, lastCandle.getValue(), secondValue, mdhmFormat, decimalFormat, decimalFormat2);
                }
                // Only whole-bar moves redraw the view, because only they change which bar's
                // values the legends show.
                if (isResumeDraw) {
                    invalidate();
                }
            }
        } else {
            // Without a coordinate only the value readout and the line position are updated.
            double value = 0.0;
            if (y < mainChartHeight - mainAxisYOffset) {
                value = KNChartApi.instance.KNCoordinateAxisGetValueByPx(mainAxis, (int) (mainChartHeight - mainAxisYOffset - y));
            } else if (y < mainChartHeight - mainAxisYOffset + secondChartHeight) {
                value = KNChartApi.instance.KNCoordinateAxisGetValueByPx(secondAxis, (int) (secondChartHeight - (y - mainChartHeight + mainAxisYOffset)));
            }
            pop.getmTv_yValue().setText(decimalFormat.format(value));
            pop.defaultText();
            pop.move(0, 0, x, y);
        }
    }

    /**
     * X轴移动
     */
    public void onViewXScroll(int scrollSize) {
        //判断是左移动还是右移动
        if (scrollSize > 0) {
            // The finger moved left while the newest bar is already at the right edge: the data
            // does not move, and the whole view slides left by up to 80 px as a rubber band.
            if (moveDistance >= 0) {
                moveDistance = 0;
                if (viewScrollDistance >= 80) {
                    setTranslationX(-80);
                    return;
                }
                // Example: viewScrollDistance 50 and a step of 60 give min(110, 80) = 80, so the
                // view is translated by -80.
                viewScrollDistance = Math.min(viewScrollDistance + scrollSize, 80);
                setTranslationX(-viewScrollDistance);
                return;
            }
            // Example: moveDistance -90 and a step of 60 give -30, still below 0, so the axis
            // scrolls by -60. A later step of 60 reaches +30, so the axis scrolls by moveDistance
            // (-30) instead and lands exactly at the newest bar.
            if (moveDistance + scrollSize >= 0) {
                KNChartApi.instance.KNCoordinateAxisScroll(xAxis, moveDistance);
                invalidate();
            } else {
                KNChartApi.instance.KNCoordinateAxisScroll(xAxis, -scrollSize);
                invalidate();
            }
            moveDistance += scrollSize;
        } else {
            //向右下标减少
            int count = 0;
            // Finger moved right. The chart keeps scrolling toward older data while the leftmost
            // coordinate still has a candle; after that only the rubber-band translation grows, up
            // to +80 px.
            KNCoordinateField coordinateField = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count);
            KNCandlestickData data = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), coordinateField.getIndex());
            if (data.isValid()) {
                moveDistance += scrollSize;
                KNChartApi.instance.KNCoordinateAxisScroll(xAxis, -scrollSize);
                invalidate();
            } else {
                if (viewScrollDistance <= -80) {
                    setTranslationX(80);
                    return;
                }
                viewScrollDistance = Math.max(viewScrollDistance + scrollSize, -80);
                setTranslationX(-viewScrollDistance);
            }
        }
    }

    /**
     * 滑动之后数据的重绘
     */
    public void justyCanvas() {
        //如果屏幕左右两端有空余，就移动
        int first_visible_px = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
        // Realigns after a drag or pinch. The axis length becomes the view width minus one bar,
        // and the bars are shifted so the last coordinate's position is a multiple of the bar
        // width.
        this.edge_px = first_visible_px;
        KNChartApi.instance.KNCoordinateAxisSetLength(xAxis, viewWidth - (int) this.edge_px);
        int dataSize = KNChartApi.instance.KNCoordinateAxisSize(xAxis);
        KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, dataSize - 1);
        // Example: bar width 30 and a last position of 745 give (-745) % 30 = -25, so the axis
        // scrolls by -25 px.
        KNChartApi.instance.KNCoordinateAxisScroll(xAxis, -field.getPosition() % first_visible_px);
        invalidate();
    }

    public void onViewScale(int beginDataSize, double scale) {
        //主画布
        if (KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis) <= 5 && scale < 1) {
            return;
        }
        // Example: 40 bars at the start and scale 2.0 give 20 bars; on a 1080 px view that is 1080
        // / 20 = 54 px per bar. If the count is larger than the view width, integer division gives
        // 0 and the step is ignored.
        double size = (1.0 / scale) * beginDataSize;
        int dataSize = (int) size;
        if (dataSize < 1) {
            return;
        }
        int px = viewWidth / dataSize;
        if (px > MaxCandlestickMargin) {
            return; //如果超出了蜡烛图最大的间隔，则返回
        }
        if (px == KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis)) {
            return;
        }
        if (px < 1) {
            return;
        }
        KNChartApi.instance.KNCoordinateAxisSetBarSize(xAxis, px);
        CANDLESTICK_WIDTH_PX = px;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //布局变化时保持pop所指的数据位置
        int index = 0;
        double value = 0.0;
        int axisFlag = 0;
        // The crosshair's data index, value and band are read before the layout callback runs,
        // because that callback can change the band heights that map rows to values.
        if (pop != null && pop.isShowing()) {
            index = getIndexByX(pop.getPressX());
            value = getValueByY(pop.getPressY());
            axisFlag = getAxisByY(pop.getPressY());
        }
        // The callback gets the height without the time strip.
        int fullBounds = getHeight() - TIME_TEXT_HEIGHT;
        if (onLayoutCallback != null) {
            onLayoutCallback.onChangeWidthHeight(getWidth(), fullBounds);
        }
        if (pop != null && pop.isShowing()) {
            // After the new heights are in place, the stored index and value are turned back into
            // pixels, so the crosshair stays on the same bar and price.
            int px = getXByIndex(index);
            int py = getYByValue(axisFlag, value);
            pop.setPressx(px); //pop的中心横线的操作
            pop.setPressy(py); //pop的中心横线的操作
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getIndexByX(int px) {
        // The data index of the coordinate at pixel px; validity is not checked here.
        KNCoordinateField field = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, px);
        return field.getIndex();
    }

    public double getValueByY(int py) {
        double value = 0.0;
        // Inverse of getYByValue. Rows above the band boundary use the main axis, rows in the next
        // secondChartHeight px use the sub-chart axis, and anything lower gives 0.0.
        if (py < mainChartHeight - mainAxisYOffset) {
            value = KNChartApi.instance.KNCoordinateAxisGetValueByPx(mainAxis, mainChartHeight - mainAxisYOffset - py);
        } else if (py < mainChartHeight - mainAxisYOffset + secondChartHeight) {
            value = KNChartApi.instance.KNCoordinateAxisGetValueByPx(secondAxis, secondChartHeight - (py - mainChartHeight + mainAxisYOffset));
        }
        return value;
    }

    public int getAxisByY(int py) {
        // Uses the same row boundaries as getValueByY; rows below the sub-chart fall back to
        // AXIS_MAIN.
        if (py >= mainChartHeight - mainAxisYOffset && py < mainChartHeight - mainAxisYOffset + secondChartHeight) {
            return AXIS_SECOND;
        } else {
            return AXIS_MAIN;
        }
    }

    public int getXByIndex(int index) {
        // Takes the x of the candle's high, which sits at the bar's center line, so the crosshair
        // lands on the wick.
        KNCandlestickData data = KNChartApi.instance.KNIndicatorGetCandlestickData(drawViewCallback.getCandleStickHandle(), index);
        return data.getHigh().getX();
    }

    public int getYByValue(int axisFlag, double value) {
        int py = 0;
        switch (axisFlag) {
            case AXIS_MAIN:
                // Turns a value back into a crosshair row. Example: main band bottom 560 (600 -
                // 40) and an axis px of 460 give row 100, matching the getValueByY example.
                py = mainChartHeight - mainAxisYOffset - KNChartApi.instance.KNCoordinateAxisGetPxByValue(mainAxis, value);
                break;
            case AXIS_SECOND:
                int secondPx = secondChartHeight - KNChartApi.instance.KNCoordinateAxisGetPxByValue(secondAxis, value);
                py = mainChartHeight - mainAxisYOffset + secondPx;
                break;
        }
        return py;
    }

    public void scaleEndUpdateMoveDistance() {
        // Rebuilds the scroll offset after a zoom as whole bars behind the newest data. Example:
        // last data index 500, index at the last coordinate 490, bar width 30 give moveDistance
        // -300.
        int barSize = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
        int dataSize = KNChartApi.instance.KNCoordinateAxisSize(xAxis);
        int dataIndx = KNChartApi.instance.KNIndicatorGetLastIndex(drawViewCallback.getCandleStickHandle());
        int index0 = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, dataSize - 1).getIndex();
        int moveDistanceSize = dataIndx - index0;
        moveDistance = -moveDistanceSize * barSize;
    }

    public int[] getPopBrokeYs(KNCandlestickData data) {
        //绘制pop的点击的横线的间隔
        int[] p = new int[2];
        // Rows where the crosshair's horizontal line breaks around the candle: 20 px above the
        // high and 20 px below the low, made relative to the legend line. Example: mainChartHeight
        // 600, offset 40, high y 450 and low y 400 give 90 and 180.
        KNPoint highPoint = data.getHigh();
        KNPoint lowPoint = data.getLow();
        highPoint.setY(mainChartHeight - highPoint.getY());
        lowPoint.setY(mainChartHeight - lowPoint.getY());
        p[0] = highPoint.getY() - 20 - mainAxisYOffset;
        p[1] = lowPoint.getY() + 20 - mainAxisYOffset;
        return p;
    }

    public int sp2px(float spValue) {
        // Rounds to the nearest pixel: 12 sp at scaledDensity 3.0 is 36.0 + 0.5, truncated to 36.
        return (int) (spValue * fontScale + 0.5f);
    }

    public int dp2Px(float dp) {
        // Same rounding for dp: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dp * dpScale + 0.5f);
    }

    public void setUnit(int unit) {
        // Stores the unit as given, without the 5-to-4 mapping that init applies.
        this.unit = unit;
    }

    public int getMoveDistance() {
        return moveDistance;
    }

    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public void setAxisHeight(int  main, int second) {
        // Sets the band sizes read by drawing, hit testing and value lookup. The view does not
        // redraw by itself here.
        this.secondChartHeight = second;
        this.mainChartHeight = main;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new first touch resets the option to 0; a second finger marks a pinch (3) before the
        // detectors see the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setCurrentOption(0);
        } else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            setCurrentOption(3);
        }
        // The scale detector sees every event, and the gesture detector is skipped while a pinch
        // is in progress, so a pinch does not also scroll or open the crosshair.
        scaleGestureDetector.onTouchEvent(event);
        if (!scaleGestureDetector.isInProgress()) { //缩放的过程中，不进行其他的处理
            gestureDetector.onTouchEvent(event);
        }
        // On release the recorded option decides the ending: a tap goes to onSingleTapUp, a long
        // press only cancels its timer and leaves the crosshair open, and everything else ends as
        // a drag. The option is then reset to 0.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (getCurrentOption()) {
                case 4: {
                    //单击
                    onSingleTapUp(event);
                }
                break;
                case 1:
                    //横向滑动
                    moveMotionEventUp();
                    break;
                case 5:
                    //长按
                    handler.removeCallbacksAndMessages(null);
                    longPressRun = null;
                    break;
                default:
                    moveMotionEventUp();
                    break;
            }
            setCurrentOption(0);
        }

        return true;
    }
    
    private void drawPSYText(Canvas canvas, Paint mPaint, KNPsychologicalLineData psy, KNPsychologicalLineData psyMA) {
        // PSY legend: the title at x 0, then the PSY value in yellow and the PSYMA value in
        // purple, each placed right after the measured width of the text before it.
        String leftPsy = "PSY(12,6)";
        String rightPsy;
        String rightPsyMa;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftPsy, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (psy.isValid()) {
            String s = indicatorTextDFormat.format(psy.getValue());
            // Removes a negative sign on values that round to zero, applied only when the tick has
            // a fractional part. Example: with "0.00", -0.004 formats as "-0.00", which parses to
            // 0, so the positive 0.004 is formatted and "0.00" is shown.
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && psy.getValue() < 0) {
                    s = indicatorTextDFormat.format(-psy.getValue());
                }
            }
            rightPsy = "      PSY:" + s;
        } else {
            rightPsy = "      PSY:--";
        }
        if (psyMA.isValid()) {
            String sPsyMa = indicatorTextDFormat.format(psyMA.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(sPsyMa) == 0 && psyMA.getValue() < 0) {
                    sPsyMa = indicatorTextDFormat.format(-psyMA.getValue());
                }
            }
            rightPsyMa = "   PSYMA:" + sPsyMa;
        } else {
            rightPsyMa = "   PSYMA:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightPsy, mPaint.measureText(leftPsy), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(PURPLE);
        canvas.drawText(rightPsyMa, mPaint.measureText(leftPsy) + mPaint.measureText(rightPsy), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    private void drawCRText(Canvas canvas, Paint mPaint, KNCRData cr, KNCRMovingAverageData ma1, KNCRMovingAverageData ma2, KNCRMovingAverageData ma3) {
        // CR legend with four values; each is checked for validity on its own and falls back to
        // "--".
        String leftCR = "CR(26,5,10,20)";
        String rightCR;
        String rightMA1;
        String rightMA2;
        String rightMA3;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftCR, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (cr.isValid()) {
            String s = indicatorTextDFormat.format(cr.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && cr.getValue() < 0) {
                    s = indicatorTextDFormat.format(-cr.getValue());
                }
            }
            rightCR = "  CR:" + s;
        } else {
            rightCR = "  CR:--";
        }
        if (ma1.isValid()) {
            String s = indicatorTextDFormat.format(ma1.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && ma1.getValue() < 0) {
                    s = indicatorTextDFormat.format(-ma1.getValue());
                }
            }
            rightMA1 = " CRMA1:" + s;
        } else {
            rightMA1 = " CRMA1:--";
        }
        if (ma2.isValid()) {
            String s = indicatorTextDFormat.format(ma2.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && ma2.getValue() < 0) {
                    s = indicatorTextDFormat.format(-ma2.getValue());
                }
            }
            rightMA2 = " CRMA2:" + s;
        } else {
            rightMA2 = " CRMA2:--";
        }
        if (ma3.isValid()) {
            String s = indicatorTextDFormat.format(ma3.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && ma3.getValue() < 0) {
                    s = indicatorTextDFormat.format(-ma3.getValue());
                }
            }
            rightMA3 = " CRMA3:" + s;
        } else {
            rightMA3 = " CRMA3:--";
        }
        // Each x offset is the sum of the measured widths of all earlier pieces, so the leading
        // spaces in the strings provide the gaps between values.
        mPaint.setColor(YELLOW);
        canvas.drawText(rightCR, mPaint.measureText(leftCR), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(PURPLE);
        canvas.drawText(rightMA1, mPaint.measureText(leftCR) + mPaint.measureText(rightCR), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(GREEN);
        canvas.drawText(rightMA2, mPaint.measureText(leftCR) + mPaint.measureText(rightCR)
                + mPaint.measureText(rightMA1), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(GRAY);
        canvas.drawText(rightMA3, mPaint.measureText(leftCR) + mPaint.measureText(rightCR)
                + mPaint.measureText(rightMA1) + mPaint.measureText(rightMA2), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    private void drawCCIText(Canvas canvas, Paint mPaint, KNCommodityChannelIndexData cci) {
        // One-value legend; the same negative-zero cleanup applies.
        String leftCCI = "CCI(14)";
        String rightCCI;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftCCI, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (cci.isValid()) {
            String s = indicatorTextDFormat.format(cci.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && cci.getValue() < 0) {
                    s = indicatorTextDFormat.format(-cci.getValue());
                }
            }
            rightCCI = "      CCI:" + s;
        } else {
            rightCCI = "      CCI:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightCCI, mPaint.measureText(leftCCI), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    private void drawDMAText(Canvas canvas, Paint mPaint, KNDifferentOfMovingAverageData data) {
        // DMA shows two fields of one record, so both fall back to "--" together when the record
        // is invalid.
        String leftDMA = "DMA(10,50,10)";
        String rightDDD;
        String rightAMA;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftDMA, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (data.isValid()) {
            KNDifferentOfMovingAverageField field = data.getValue();
            String sDDD = indicatorTextDFormat.format(field.getDdd());
            String sAMA = indicatorTextDFormat.format(field.getAma());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(sDDD) == 0 && field.getDdd() < 0) {
                    sDDD = indicatorTextDFormat.format(-field.getDdd());
                }
                if (Double.parseDouble(sAMA) == 0 && field.getAma() < 0) {
                    sAMA = indicatorTextDFormat.format(-field.getAma());
                }
            }

            rightDDD = "      DDD:" + sDDD;
            rightAMA = "   AMA:" + sAMA;
        } else {
            rightDDD = "      DDD:--";
            rightAMA = "   AMA:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightDDD, mPaint.measureText(leftDMA), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(PURPLE);
        canvas.drawText(rightAMA, mPaint.measureText(leftDMA) + mPaint.measureText(rightDDD), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    private void drawWRText(Canvas canvas, Paint mPaint, KNWilliamsRateData wr) {
        // One-value WR legend on the sub-chart baseline.
        String leftWR = "WR(14)";
        String rightWR;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftWR, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (wr.isValid()) {
            String s = indicatorTextDFormat.format(wr.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && wr.getValue() < 0) {
                    s = indicatorTextDFormat.format(-wr.getValue());
                }
            }
            rightWR = "      WR:" + s;
        } else {
            rightWR = "      WR:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightWR, mPaint.measureText(leftWR), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    private void drawDMIText(Canvas canvas, Paint mPaint, KNDirectionalMovementIndexData dmi) {
        // The four DMI fields come from one record; each value is cleaned of a negative zero on
        // its own, and all four share one validity check.
        String left = "DMI(14,6)";
        String rightPdi;
        String rightMdi;
        String rightAdx;
        String rightAdxr;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(left, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (dmi.isValid()) {
            KNDirectionalMovementIndexField field = dmi.getValue();
            String sPDI = indicatorTextDFormat.format(field.getPdi());
            String sMDI = indicatorTextDFormat.format(field.getMdi());
            String sADX = indicatorTextDFormat.format(field.getAdx());
            String sADXR = indicatorTextDFormat.format(field.getAdxr());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(sPDI) == 0 && field.getPdi() < 0) {
                    sPDI = indicatorTextDFormat.format(-field.getPdi());
                }
                if (Double.parseDouble(sMDI) == 0 && field.getMdi() < 0) {
                    sMDI = indicatorTextDFormat.format(-field.getMdi());
                }
                if (Double.parseDouble(sADX) == 0 && field.getAdx() < 0) {
                    sADX = indicatorTextDFormat.format(-field.getAdx());
                }
                if (Double.parseDouble(sADXR) == 0 && field.getAdxr() < 0) {
                    sADXR = indicatorTextDFormat.format(-field.getAdxr());
                }
            }

            rightPdi = "      PDI:" + sPDI;
            rightMdi = "   MDI:" + sMDI;
            rightAdx = "   ADX:" + sADX;
            rightAdxr = "   ADXR:" + sADXR;
        } else {
            rightPdi = "      PDI:--";
            rightMdi = "   MDI:--";
            rightAdx = "   ADX:--";
            rightAdxr = "   ADXR:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightPdi, mPaint.measureText(left), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(PURPLE);
        canvas.drawText(rightMdi, mPaint.measureText(left) + mPaint.measureText(rightPdi), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(GREEN);
        canvas.drawText(rightAdx, mPaint.measureText(left) + mPaint.measureText(rightPdi)
                + mPaint.measureText(rightMdi), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(GRAY);
        canvas.drawText(rightAdxr, mPaint.measureText(left) + mPaint.measureText(rightPdi)
                + mPaint.measureText(rightMdi) + mPaint.measureText(rightAdx), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);

    }

    private void drawRSIText(Canvas canvas, Paint mPaint, KNRelativeStrengthIndexData rsi1, KNRelativeStrengthIndexData rsi2) {
        // RSI legend with two independent series, each falling back to "--" on its own.
        String leftRSI = "RSI(7,14)";
        String rightRSI1;
        String rightRSI2;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftRSI, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (rsi1.isValid()) {
            String s = indicatorTextDFormat.format(rsi1.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && rsi1.getValue() < 0) {
                    s = indicatorTextDFormat.format(-rsi1.getValue());
                }
            }
            rightRSI1 = "      RSI1:" + s;
        } else {
            rightRSI1 = "      RSI1:--";
        }
        if (rsi2.isValid()) {
            String s = indicatorTextDFormat.format(rsi2.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && rsi2.getValue() < 0) {
                    s = indicatorTextDFormat.format(-rsi2.getValue());
                }
            }
            rightRSI2 = "   RSI2:" + s;
        } else {
            rightRSI2 = "   RSI2:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightRSI1, mPaint.measureText(leftRSI), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(PURPLE);
        canvas.drawText(rightRSI2, mPaint.measureText(leftRSI) + mPaint.measureText(rightRSI1), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    private void drawBIASText(Canvas canvas, Paint mPaint, KNBiasData bias1, KNBiasData bias2, KNBiasData bias3) {
        // Three independent BIAS series in yellow, purple and green, placed one after another by
        // measured width.
        String leftBIAS = "BIAS(6,12,24)";
        String rightBIAS1;
        String rightBIAS2;
        String rightBIAS3;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);
        canvas.drawText(leftBIAS, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (bias1.isValid()) {
            String s = indicatorTextDFormat.format(bias1.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && bias1.getValue() < 0) {
                    s = indicatorTextDFormat.format(-bias1.getValue());
                }
            }
            rightBIAS1 = "      BIAS1:" + s;
        } else {
            rightBIAS1 = "      BIAS1:--";
        }
        if (bias2.isValid()) {
            String s = indicatorTextDFormat.format(bias2.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && bias2.getValue() < 0) {
                    s = indicatorTextDFormat.format(-bias2.getValue());
                }
            }
            rightBIAS2 = "   BIAS2:" + s;
        } else {
            rightBIAS2 = "   BIAS2:--";
        }
        if (bias3.isValid()) {
            String s = indicatorTextDFormat.format(bias3.getValue());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(s) == 0 && bias3.getValue() < 0) {
                    s = indicatorTextDFormat.format(-bias3.getValue());
                }

            }
            rightBIAS3 = "   BIAS3:" + s;
        } else {
            rightBIAS3 = "   BIAS3:--";
        }
        mPaint.setColor(YELLOW);
        canvas.drawText(rightBIAS1, mPaint.measureText(leftBIAS), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(PURPLE);
        canvas.drawText(rightBIAS2, mPaint.measureText(leftBIAS) + mPaint.measureText(rightBIAS1), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        mPaint.setColor(GREEN);
        canvas.drawText(rightBIAS3, mPaint.measureText(leftBIAS) + mPaint.measureText(rightBIAS1)
                + mPaint.measureText(rightBIAS2), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    /**
     * Sub-chart path points: y is flipped within the sub-chart and then shifted by
     * mainChartHeight. Example: sub-chart 200 and y 50 give 150, so the screen row is
     * mainChartHeight + 150.
     */
    private void drawPSY(int index, MyPath psy, MyPath psyma) {
        KNPsychologicalLineData psyData = KNChartApi.instance.KNIndicatorGetPsychologicalLine(drawViewCallback.getPsyHandle(), index);
        KNPsychologicalLineData psymaData = KNChartApi.instance.KNIndicatorGetPsychologicalLine(drawViewCallback.getPsymaHandle(), index);
        if (psyData.isValid()) {
            psyData.getPosition().setY(secondChartHeight - psyData.getPosition().getY());
            psy.moveTo(psyData.getPosition().getX(), mainChartHeight + psyData.getPosition().getY());
        }
        if (psymaData.isValid()) {
            psymaData.getPosition().setY(secondChartHeight - psymaData.getPosition().getY());
            psyma.moveTo(psymaData.getPosition().getX(), mainChartHeight + psymaData.getPosition().getY());
        }
    }

    /**
     * Four independent series; each valid point goes to its own path.
     */
    private void drawCR(int index, MyPath cr, MyPath ma1, MyPath ma2, MyPath ma3) {
        KNCRData crData = KNChartApi.instance.KNIndicatorGetCR(drawViewCallback.getCrHandle(), index);
        KNCRMovingAverageData crma1Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma1Handle(), index);
        KNCRMovingAverageData crma2Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma2Handle(), index);
        KNCRMovingAverageData crma3Data = KNChartApi.instance.KNIndicatorGetCRMovingAverage(drawViewCallback.getCrma3Handle(), index);
        if (crData.isValid()) {
            crData.getPosition().setY(secondChartHeight - crData.getPosition().getY());
            cr.moveTo(crData.getPosition().getX(), mainChartHeight + crData.getPosition().getY());
        }
        if (crma1Data.isValid()) {
            crma1Data.getPosition().setY(secondChartHeight - crma1Data.getPosition().getY());
            ma1.moveTo(crma1Data.getPosition().getX(), mainChartHeight + crma1Data.getPosition().getY());
        }
        if (crma2Data.isValid()) {
            crma2Data.getPosition().setY(secondChartHeight - crma2Data.getPosition().getY());
            ma2.moveTo(crma2Data.getPosition().getX(), mainChartHeight + crma2Data.getPosition().getY());
        }
        if (crma3Data.isValid()) {
            crma3Data.getPosition().setY(secondChartHeight - crma3Data.getPosition().getY());
            ma3.moveTo(crma3Data.getPosition().getX(), mainChartHeight + crma3Data.getPosition().getY());
        }
    }

    /**
     * One-series sub-chart line using the same flip and shift as the other sub-chart paths.
     */
    private void drawCCI(int index, MyPath cci) {
        KNCommodityChannelIndexData cciData = KNChartApi.instance.KNIndicatorGetCommodityChannelIndex(drawViewCallback.getCciHandle(), index);
        if (cciData.isValid()) {
            cciData.getPosition().setY(secondChartHeight - cciData.getPosition().getY());
            cci.moveTo(cciData.getPosition().getX(), mainChartHeight + cciData.getPosition().getY());
        }
    }

    /**
     * Both DMA lines come from one record, so they gain points together or not at all.
     */
    private void drawDMA(int index, MyPath ddd, MyPath ama) {
        KNDifferentOfMovingAverageData data = KNChartApi.instance.KNIndicatorGetDifferentOfMovingAverage(drawViewCallback.getDmaHandle(), index);
        if (data.isValid()) {
            data.getDdd().setY(secondChartHeight - data.getDdd().getY());
            data.getAma().setY(secondChartHeight - data.getAma().getY());
            ddd.moveTo(data.getDdd().getX(), mainChartHeight + data.getDdd().getY());
            ama.moveTo(data.getAma().getX(), mainChartHeight + data.getAma().getY());
        }
    }

    /**
     * Adds the WR point after flipping its y into the sub-chart rows.
     */
    private void drawWR(int index, MyPath wr) {
        KNWilliamsRateData wrData = KNChartApi.instance.KNIndicatorGetWilliamsRate(drawViewCallback.getWrHandle(), index);
        if (wrData.isValid()) {
            wrData.getPosition().setY(secondChartHeight - wrData.getPosition().getY());
            wr.moveTo(wrData.getPosition().getX(), mainChartHeight + wrData.getPosition().getY());
        }
    }

    /**
     * The four DMI points come from one record and are added together only when it is valid.
     */
    private void drawDMI(int index, MyPath pdi, MyPath mdi, MyPath adx, MyPath adxr) {
        KNDirectionalMovementIndexData dmi = KNChartApi.instance.KNIndicatorGetDirectionalMovementIndex(drawViewCallback.getDmiHandle(), index);
        if (dmi.isValid()) {
            dmi.getPdi().setY(secondChartHeight - dmi.getPdi().getY());
            dmi.getMdi().setY(secondChartHeight - dmi.getMdi().getY());
            dmi.getAdx().setY(secondChartHeight - dmi.getAdx().getY());
            dmi.getAdxr().setY(secondChartHeight - dmi.getAdxr().getY());
            pdi.moveTo(dmi.getPdi().getX(), mainChartHeight + dmi.getPdi().getY());
            mdi.moveTo(dmi.getMdi().getX(), mainChartHeight + dmi.getMdi().getY());
            adx.moveTo(dmi.getAdx().getX(), mainChartHeight + dmi.getAdx().getY());
            adxr.moveTo(dmi.getAdxr().getX(), mainChartHeight + dmi.getAdxr().getY());
        }
    }

    /**
     * Each of the three BIAS series is fetched and checked on its own.
     */
    private void drawBIAS(int index, MyPath bias1, MyPath bias2, MyPath bias3) {
        KNBiasData bias1Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias1Handle(), index);
        KNBiasData bias2Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias2Handle(), index);
        KNBiasData bias3Data = KNChartApi.instance.KNIndicatorGetBias(drawViewCallback.getBias3Handle(), index);
        if (bias1Data.isValid()) {
            bias1Data.getPosition().setY(secondChartHeight - bias1Data.getPosition().getY());
            bias1.moveTo(bias1Data.getPosition().getX(), mainChartHeight + bias1Data.getPosition().getY());
        }
        if (bias2Data.isValid()) {
            bias2Data.getPosition().setY(secondChartHeight - bias2Data.getPosition().getY());
            bias2.moveTo(bias2Data.getPosition().getX(), mainChartHeight + bias2Data.getPosition().getY());
        }
        if (bias3Data.isValid()) {
            bias3Data.getPosition().setY(secondChartHeight - bias3Data.getPosition().getY());
            bias3.moveTo(bias3Data.getPosition().getX(), mainChartHeight + bias3Data.getPosition().getY());
        }
    }

    /**
     * Two RSI series, each checked on its own before its point is added.
     */
    private void drawRSI(int index, MyPath rsi1, MyPath rsi2) {
        KNRelativeStrengthIndexData rsi1Data = KNChartApi.instance.KNIndicatorGetRelativeStrengthIndex(drawViewCallback.getRsi1Handle(), index);
        KNRelativeStrengthIndexData rsi2Data = KNChartApi.instance.KNIndicatorGetRelativeStrengthIndex(drawViewCallback.getRsi2Handle(), index);
        if (rsi1Data.isValid()) {
            rsi1Data.getPosition().setY(secondChartHeight - rsi1Data.getPosition().getY());
            rsi1.moveTo(rsi1Data.getPosition().getX(), mainChartHeight + rsi1Data.getPosition().getY());
        }
        if (rsi2Data.isValid()) {
            rsi2Data.getPosition().setY(secondChartHeight - rsi2Data.getPosition().getY());
            rsi2.moveTo(rsi2Data.getPosition().getX(), mainChartHeight + rsi2Data.getPosition().getY());
        }
    }

    /**
     * K, D and J come from one record and are flipped and added together.
     */
    private void drawKDJPath(int index, MyPath kPath, MyPath dPath, MyPath jPath) {
        KNKDJData data = KNChartApi.instance.KNIndicatorGetKDJ(drawViewCallback.getKdjHandle(), index);
        if (data.isValid()) {
            data.getK().setY(secondChartHeight - data.getK().getY());
            kPath.moveTo(data.getK().getX(), mainChartHeight + data.getK().getY());

            data.getD().setY(secondChartHeight - data.getD().getY());
            dPath.moveTo(data.getD().getX(), mainChartHeight + data.getD().getY());

            data.getJ().setY(secondChartHeight - data.getJ().getY());
            jPath.moveTo(data.getJ().getX(), mainChartHeight + data.getJ().getY());
        }
    }

    /**
     * MACD legend: title, then DIFF, DEA and STICK, where STICK is (DIF - DEA) * 2, the same
     * quantity that colors the bars. The whole legend is skipped when the record is invalid.
     */
    private void drawDIFF_DEA_STICK(Canvas canvas, Paint mPaint, KNMovingAverageConvergenceDivergenceData data) {
        if (data.isValid() && data.getValue() != null) {
            mPaint.reset();
            mPaint.setColor(YELLOW);
            mPaint.setTextSize(sp12toPx);
            canvas.drawText("MACD(12,26,9)", 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
            mPaint.reset();
            mPaint.setTextSize(sp12toPx);
            mPaint.setColor(YELLOW);
            String diff;
            if (data.isValid()) {
                diff = indicatorTextDFormat.format(data.getValue().getDif());
            } else {
                diff = "--";
            }
            String dea;
            if (data.isValid()) {
                dea = indicatorTextDFormat.format(data.getValue().getDea());
            } else {
                dea = "--";
            }
            double result;
            if (data.isValid()) {
                result = (data.getValue().getDif() - data.getValue().getDea()) * 2;
            } else {
                result = 0;
            }
            String sb;
            if (data.isValid()) {
                sb = indicatorTextDFormat.format(result);
            } else {
                sb = "--";
            }
            // Negative-zero cleanup for all three values, as in the other legends.
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(diff) == 0 && data.getValue().getDif() < 0) {
                    diff = indicatorTextDFormat.format(-data.getValue().getDif());
                }
                if (Double.parseDouble(dea) == 0 && data.getValue().getDea() < 0) {
                    dea = indicatorTextDFormat.format(-data.getValue().getDea());
                }
                if (Double.parseDouble(sb) == 0 && result < 0) {
                    sb = indicatorTextDFormat.format(-result);
                }
            }
            // Gaps of 30, 60 and 90 dp are added on top of the measured widths; they grow because
            // each later x sums the earlier gaps as well as the earlier text widths.
            canvas.drawText("DIFF:" + diff, dp2Px(30) + mPaint.measureText("MACD(12,26,9)"), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
            mPaint.setColor(PURPLE);
            canvas.drawText("DEA:" + dea, dp2Px(60) + mPaint.measureText("MACD(12,26,9)") + mPaint.measureText("DIFF:" + diff),
                    mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
            mPaint.setColor(GRAY);
            canvas.drawText("STICK:" + sb, dp2Px(90) + mPaint.measureText("MACD(12,26,9)") + mPaint.measureText("DEA:" + dea)
                            + mPaint.measureText("DIFF:" + diff),
                    mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        }
    }

    /**
     * KDJ legend: title, then K, D and J in yellow, purple and green. All three fall back to "--"
     * together.
     */
    private void drawKDJText(Canvas canvas, Paint mPaint, KNKDJData data) {
        String leftKDJ = "KDJ(9,3,3)";
        String rightK;
        String rightD;
        String rightJ;
        mPaint.reset();
        mPaint.setTextSize(sp12toPx);
        mPaint.setColor(YELLOW);

        canvas.drawText(leftKDJ, 0, mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
        if (data.isValid()) {
            KNKDJField value = data.getValue();

            String sK = indicatorTextDFormat.format(value.getK());
            String sD = indicatorTextDFormat.format(value.getD());
            String sJ = indicatorTextDFormat.format(value.getJ());
            if ((int)minPriceTick < minPriceTick) {
                if (Double.parseDouble(sK) == 0 && value.getK() < 0) {
                    sK = indicatorTextDFormat.format(-value.getK());
                }
                if (Double.parseDouble(sD) == 0 && value.getD() < 0) {
                    sD = indicatorTextDFormat.format(-value.getD());
                }
                if (Double.parseDouble(sJ) == 0 && value.getJ() < 0) {
                    sJ = indicatorTextDFormat.format(-value.getJ());
                }
            }

            rightK = "      K:" + sK;
            rightD = "   D:" + sD;
            rightJ = "   J:" + sJ;
        } else {
            rightK = "      K:--";
            rightD = "   D:--";
            rightJ = "   J:--";
        }

        mPaint.setColor(YELLOW);
        canvas.drawText(rightK, mPaint.measureText(leftKDJ), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);

        mPaint.setColor(PURPLE);
        canvas.drawText(rightD, mPaint.measureText(leftKDJ) + mPaint.measureText(rightK), mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);

        mPaint.setColor(GREEN);
        canvas.drawText(rightJ, mPaint.measureText(leftKDJ) + mPaint.measureText(rightK)
                        + mPaint.measureText(rightD),
                mainChartHeight + indicatorTextHeight + sp12toPx / 2, mPaint);
    }

    /**
     * BOLL legend on one row at the top; it returns one row height so the price band starts right
     * below it.
     */
    private int drawBOLLText(KNBollingerBandsData data, Canvas canvas, Paint paint) {
        paint.reset();
        paint.setTextSize(sp12toPx);
        String boll = "BOLL(26,26,2)   ";
        String mid = "MID:" + (!data.isValid() ? "--" : indicatorTextDFormat.format(data.getValue().getMid())) + "   ";
        String top = "T:" + (!data.isValid() ? "--" : indicatorTextDFormat.format(data.getValue().getUp())) + "   ";
        String bottom = "B:" + (!data.isValid() ? "--" : indicatorTextDFormat.format(data.getValue().getDown()));
        paint.setColor(YELLOW);
        canvas.drawText(boll, 0, indicatorTextHeight, paint);
        paint.setColor(YELLOW);
        canvas.drawText(mid, paint.measureText(boll), indicatorTextHeight, paint);
        paint.setColor(PURPLE);
        canvas.drawText(top, paint.measureText(boll) + paint.measureText(mid), indicatorTextHeight, paint);
        paint.setColor(GREEN);
        canvas.drawText(bottom, paint.measureText(boll) + paint.measureText(mid) + paint.measureText(top), indicatorTextHeight, paint);
        return indicatorTextHeight;
    }

    /**
     * Single-row BBI legend; like drawBOLLText it returns one row height.
     */
    private int drawBBIText(KNBullAndBearIndexData data, Canvas canvas, Paint paint) {
        paint.reset();
        paint.setTextSize(sp12toPx);
        String bbi = "BBI(3,6,12,24)   ";
        String BBI1 = "BBI1:" + (data.isValid() ? indicatorTextDFormat.format(data.getValue()) : "--");
        paint.setColor(YELLOW);
        canvas.drawText(bbi, 0, indicatorTextHeight, paint);
        paint.setColor(YELLOW);
        canvas.drawText(BBI1, paint.measureText(bbi), indicatorTextHeight, paint);
        return indicatorTextHeight;
    }

    /**
     * The three band lines come from one record and are flipped into main-band rows like the
     * candles.
     */
    private void drawBOLLPath(int index, MyPath mid, MyPath top, MyPath bottom) {
        KNBollingerBandsData data = KNChartApi.instance.KNIndicatorGetBollingerBands(drawViewCallback.getBollHandle(), index);
        if (data.isValid()) {
            mid.moveTo(data.getMid().getX(), mainChartHeight - data.getMid().getY());
            top.moveTo(data.getUp().getX(), mainChartHeight - data.getUp().getY());
            bottom.moveTo(data.getDown().getX(), mainChartHeight - data.getDown().getY());
        }
    }

    /**
     * Adds the BBI point to the main-band path, flipped like the candles.
     */
    private void drawBBIPath(int index, MyPath BBI1) {
        KNBullAndBearIndexData data = KNChartApi.instance.KNIndicatorGetBullAndBearIndex(drawViewCallback.getBbiHandle(), index);
        if (data.isValid()) {
            BBI1.moveTo(data.getPosition().getX(), mainChartHeight - data.getPosition().getY());
        }
    }

    /**
     * OBV line points use the sub-chart flip and shift and share the path used for the volume
     * average.
     */
    private void drawOBV(int index, MyPath array) {
        KNOnBalanceVolumeData data = KNChartApi.instance.KNIndicatorGetOnBalanceVolume(drawViewCallback.getObvHandle(), index);
        if (data.isValid()) {
            data.getPosition().setY(secondChartHeight - data.getPosition().getY());
            array.moveTo(data.getPosition().getX(), mainChartHeight + data.getPosition().getY());
        }
    }

    /**
     * DIF and DEA points arrive already taken from a validated MACD record, so these two helpers
     * only flip and add.
     */
    private void drawDIFF(KNPoint diff, MyPath point) {
        diff.setY(secondChartHeight - diff.getY());
        point.moveTo(diff.getX(), mainChartHeight + diff.getY());
    }

    /**
     * Same flip and shift as drawDIFF, applied to the DEA point.
     */
    private void drawDEA(KNPoint dea, MyPath point) {
        dea.setY(secondChartHeight - dea.getY());
        point.moveTo(dea.getX(), mainChartHeight + dea.getY());
    }

    /**
     * Draws one MACD bar with a fixed width of 5 px; the color comes from the sign of the value
     * passed in, not from the bar's geometry.
     */
    private void drawMACDBar(KNRect bar, Canvas canvas, Paint textPaint, double result) {
        int color;
        if (result >= 0) {
            color = redColor;
        } else color = blue;

        // Same flip as the volume bars. Example: sub-chart 200, bar y 100 and height 30 give a top
        // row of 70, drawn from mainChartHeight + 70 to mainChartHeight + 100.
        bar.getPosition().setY(secondChartHeight - bar.getPosition().getY() - bar.getSize().getHeight());
        textPaint.reset();
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);

        //画填充块
        canvas.drawRect(
                bar.getPosition().getX(),
                mainChartHeight + bar.getPosition().getY(),
                bar.getPosition().getX() + 5,
                mainChartHeight + bar.getPosition().getY() + bar.getSize().getHeight(),
                textPaint);
    }

    @Override
    public void applySkin() {
        // Reloads only the theme-dependent colors and redraws. The red, blue and series colors
        // keep the values read in init.
        if (KNConstants.AppTheme == 0) {
            greenColor = getResources().getColor(R.color.priceGreen_day);
            backgroundColor = getResources().getColor(R.color.BackgroundDark_day);
            GRAY = getResources().getColor(R.color.MA40Color_day);
        } else {
            greenColor = getResources().getColor(R.color.priceGreen);
            backgroundColor = getResources().getColor(R.color.BackgroundDark);
            GRAY = getResources().getColor(R.color.MA40Color);
        }
        this.invalidate();
    }

    @Override
    public void applyFont(Typeface skinTypeFace) {

    }

    /**
     * Supplies what the view cannot hold itself: the chosen main and sub-chart indicators, the
     * series handles passed to KNChartApi for each lookup, and the click targets for the two
     * bands.
     */
    public interface ChartDrawViewCallback {
        /**
         * The main choice maps 0 to 3 onto MA, EMA, BOLL and BBI. The sub-chart choice maps 0 to
         * 11 onto the cases in onDraw, and a negative value hides the sub-chart grid.
         */
        int getMainChartIndicatorChoice();
        int getSecondChartIndicatorChoice();


        /**
         * Each handle is read afresh on every lookup, so a new handle takes effect on the next
         * draw or gesture.
         */
        long getCandleStickHandle();
        long getMa5Handle();
        long getMa10Handle();
        long getMa20Handle();
        long getMa40Handle();
        long getEma5Handle();
        long getEma10Handle();
        long getEma20Handle();
        long getEma40Handle();
        long getBollHandle();
        long getBbiHandle();
        long getMacdHandle();
        long getKdjHandle();
        long getRsi1Handle();
        long getRsi2Handle();
        long getBias1Handle();
        long getBias2Handle();
        long getBias3Handle();
        long getDmiHandle();
        long getWrHandle();
        long getDmaHandle();
        long getCciHandle();
        long getCrHandle();
        long getCrma1Handle();
        long getCrma2Handle();
        long getCrma3Handle();
        long getPsyHandle();
        long getPsymaHandle();
        long getVolumeHandle();
        long getVolumeMAHandle();
        long getObvHandle();

        /**
         * Called from onSingleTapUp depending on which band the tap row falls in.
         */
        void onClickMainChart();
        void onClickSecondChart();
    }

    /**
     * Receives the view width and the height without the time strip during onLayout. It runs
     * between the saving and the restoring of the crosshair position.
     */
    public interface OnLayoutCallback {
        void onChangeWidthHeight(int width, int height);
    }

    /**
     * Posted 1000 ms after touch-down by onDown. It calls the no-argument onLongPress, which
     * places the crosshair at the stored down point.
     */
    public class LongPressRun implements Runnable {
        @Override
        public void run() {
            ChartDrawView.this.onLongPress();
        }
    }
}
