/*
 * Draws an intraday time-share chart for one contract onto an Android Canvas and computes the
 * crosshair readout for it. init parses the session string into a minute-based x axis, and
 * localDataLoadFinish and onResponseHistoryDatas fill the cached minute list and its running
 * extremes. marketDataPush folds live quotes into those extremes and asks the view to redraw, and
 * drawDatas turns everything into axes plus price, average, hold-position and volume lines. The
 * view size must be set and history loaded before drawDatas draws a chart; with no data it draws
 * only empty axes. Axis limits, pixel units and TIME_OFFSET set while drawing are read back by
 * countTenLineValues, so crosshair values follow the last frame drawn.
 */
package hk.evdero.www;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.entity.ShareTimeTenLineData;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.LogUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 分时图绘制工具类
 *
 */
public class KnDrawTool {
    private int viewWidth;//自身view的宽度
    private int viewHeight;//自身view的高度
    private int red;//红色
    private int green;//绿色
    private int yellow;//黄色
    private int shareTimeColor;//蓝色
    private int textColor;//文字颜色
    /**
     * Contract id; drawDatas also uses it as the prefix of the position lookup keys.
     */
    private String cid;//画布合约
    /**
     * Reference price for the centre of the price axis and for all change figures; 0 means
     * unknown, and marketDataPush then fills it from the first push.
     */
    private double prePrice;//昨收
    private DecimalFormat decimalFormat;//价格精度转换类
    /**
     * At most one decimal place, used for volume and hold-position labels.
     */
    private DecimalFormat decimalFormat1 = new DecimalFormat("#.#");
    /**
     * Percent format: the value is multiplied by 100 before formatting, so 0.0123 prints as 1.23%.
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("#.##%");
    private String openCloseTime;//开收市时间
    /**
     * Seconds after midnight of the last session's close; any session or data time later than this
     * is treated as belonging to the previous calendar day.
     */
    private int endCloseTimeOfSecond = 0;//最后收盘时间的秒数
    /**
     * Running extremes used for the axis ranges; they restart from the history extremes on each
     * history load, and marketDataPush can widen them with live quotes.
     */
    private int curMaxHoldPos = 0;//当前最大持仓
    private int curMinHoldPos = 0;//当前最小持仓
    private double curMaxDealPrice = 0;//当前最大成交价
    private double curMinDealPrice = 0;//当前最小成交价
    /**
     * Extremes over the cached history only; both max and min at 0 means not yet set.
     */
    private int MAX_HOLD_POSITIONS = 0;//最大持仓
    private int MIN_HOLD_POSITIONS = 0;//最小持仓
    private double MAX_DEAL_PRICE = 0;//最大成交价
    private double MIN_DEAL_PRICE = 0;//最小成交价
    /**
     * Largest single-minute volume seen, which becomes the top of the volume axis.
     */
    private int MAX_DEAL_VO = 0;//最大成交量

    /**
     * Minutes from the first session open to the first cached data point, i.e. the x index where
     * the data starts; -1 means not yet computed.
     */
    private volatile int TIME_OFFSET = -1;//时间偏移量
    /**
     * Yesterday's hold volume; when nonzero it centres the hold-position axis.
     */
    private int preHoldPoVo = 0;//昨仓
    /**
     * Pixels per trading minute on the x axis.
     */
    private float time_unit = 0;
    /**
     * [min, max] of the price axis as last drawn; countTenLineValues reads it back.
     */
    private double[] dealPriceAxisLimitValues = new double[]{0, 0};//成交价刻度上限下限
    /**
     * Price per vertical pixel in the upper panel.
     */
    private double dealPrice_unit = 0;
    /**
     * Volume per vertical pixel in the lower panel.
     */
    private double dealVo_unit = 0;
    /**
     * Sum of all session lengths in minutes; the x axis spans exactly this many minutes.
     */
    private int totalMinutes = 0;//合约总分钟数
    /**
     * 12sp text size in pixels, used for every axis label.
     */
    private int sp12toPx = 0;

    //存储开收市秒数
    private ArrayList<int[]> openCloseTimeOfSecondArrays = new ArrayList<>();
    //存储开收市时间(坐标轴)
    private HashMap<Integer, String> timeLables = new HashMap<Integer, String>();
    //历史行情本地缓存数据
    private ArrayList<MarketSerHistoryData> marketSerHistoryDatas = new ArrayList<>();

    /**
     * Open time of the first session and close time of the last, as HH:mm text;
     * drawCoordinateAxisX aligns these two labels to the axis ends.
     */
    private String firstTime;//开始时间
    private String lastTime;//结束时间
    /**
     * Formats epoch milliseconds in the device's default time zone; callers keep only the first
     * five characters, HH:mm.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    /**
     * Offset from UTC to UTC+8 in seconds (8 × 3600), added to epoch seconds before taking the
     * time of day.
     */
    public static final int TIME_ZONE_OF_SECOND = 28800;//中国区-时区时间秒数
    public static final int ONE_DAY_OF_SECONDS = 24 * 3600;//一天的秒数

    public final static String ClassName = "KnDrawTool";

    /**
     * 绘图工具初始化
     * 
     * @param res                资源
     * @param cid                合约id
     * @param minPriceTick       合约最小价格单位
     * @param openCloseTime      合约开收盘时间
     * @param preHoldPoVo        合约昨日的持仓量
     * @param prePrice           合约昨收价
     */
    public KnDrawTool(Resources res, String cid, double minPriceTick, String openCloseTime, int preHoldPoVo, double prePrice) {
        super();
        // init resets all cached data and parses the session layout; the colour fields set below
        // do not depend on it.
        init(cid, minPriceTick, openCloseTime, preHoldPoVo, prePrice);
        // AppTheme 0 selects the day palette for the green and text colours, and any other value
        // selects the dark palette; yellow, red and blue are the same in both.
        if (KNConstants.AppTheme == 0) {//白天模式
            green = res.getColor(R.color.priceGreen_day);
            textColor = res.getColor(R.color.TextColor1_day);
        } else {//黑色模式
            green = res.getColor(R.color.priceGreen);
            textColor = res.getColor(R.color.TextColor1);
        }
        yellow = res.getColor(R.color.ShareTimeYellowColor);
        red = res.getColor(R.color.priceRed);
        shareTimeColor = res.getColor(R.color.alertDialogBlue);
        // Computed once here, so a later change of the system font scale only takes effect in a
        // new instance.
        sp12toPx = sp2px(res,12);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setGreenColor(int color) {
        this.green = color;
    }

    /**
     * Takes height before width, the reverse of the field order, so callers must pass them in this
     * order.
     */
    public void setViewWidthAndHeight(int height, int width) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * 重设时间单位
     */
    public void resetTimeUnit() {
        // Recomputes pixels per minute outside drawing, e.g. 900 px over 225 minutes gives 4 px
        // per minute; with totalMinutes 0 the float division yields Infinity (or NaN when the
        // width is also 0) instead of throwing.
        time_unit = viewWidth / (float) totalMinutes;
    }

    /**
     * 重设成交价单位
     *
     */
    public void resetdealPriceUnit() {
        // Price per pixel over the upper 60% of the height left between the 50 px top and bottom
        // margins, using the axis limits from the last draw; a 600 px view has a 300 px panel, so
        // limits [97, 103] give 0.02 per pixel.
        dealPrice_unit = Math.abs((dealPriceAxisLimitValues[1]
                - dealPriceAxisLimitValues[0])
                / ((viewHeight - 100) * (double) 0.6));
    }

    /**
     * 重设成交量单位
     * 
     */
    public void resetdealVoUnit() {
        // Volume per pixel over the lower 40% of the margin-free height; a 600 px view gives 200
        // px, so a MAX_DEAL_VO of 1000 gives 5 per pixel.
        dealVo_unit = MAX_DEAL_VO / ((viewHeight - 100) * (double) 0.4);
    }

    /**
     * 绘图--画成交量、持仓量、成交均价线、成交价线
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * 
     */
    public void drawDatas(Canvas canvas, Paint mPaint) {
        // With no history only the empty axes are drawn, whatever the session times are.
        if (marketSerHistoryDatas.isEmpty()) {// 历史行情数据未请求返回或没有数据
            defaultUI(canvas, mPaint);
        } else if (openCloseTime == null) {// 合约没有开收盘时间
            // Only a null session string leads here; an empty string passes on to the chart branch
            // below.
            drawNoneProduct(canvas, mPaint, viewHeight - 50, viewWidth, 50,
                    viewHeight);
        } else {
            // drawTimeAxis both draws the x axis and returns the pixels per minute, which every x
            // coordinate below depends on.
            time_unit = drawTimeAxis(canvas, mPaint, firstTime, lastTime);
            double maxUpAmount = 0;
            // The price axis is centred on the reference price when it is known, otherwise on the
            // first cached newest price; maxUpAmount is the top of that axis as a fraction of the
            // centre, e.g. centre 100 and top 103 give 0.03 for the percent labels.
            if (prePrice > 0) {
                dealPriceAxisLimitValues = getDealPriceAxisLimitValue(
                        prePrice,
                        curMaxDealPrice, curMinDealPrice);
                maxUpAmount = (dealPriceAxisLimitValues[1] - prePrice)
                        / prePrice;
            } else {
                dealPriceAxisLimitValues = getDealPriceAxisLimitValue(
                        marketSerHistoryDatas.get(0).getNewestPrice(),
                        curMaxDealPrice, curMinDealPrice);
                maxUpAmount = (dealPriceAxisLimitValues[1] - marketSerHistoryDatas
                        .get(0).getNewestPrice())
                        / marketSerHistoryDatas.get(0).getNewestPrice();
            }
            // Hold-position axis limits, centred on yesterday's hold volume when it is nonzero.
            int[] holdpoAxisLimitValues = getHoldPoAxisLimitValue(preHoldPoVo,
                    curMaxHoldPos, curMinHoldPos);
            // The returned unit is hold volume per pixel over the lower panel, where the hold line
            // is drawn over the volume bars.
            double holdPo_unit = drawHoldPoAxis(canvas, mPaint,
                    holdpoAxisLimitValues[0], holdpoAxisLimitValues[1]);//持仓量 刻度坐标轴
            // The price axis is drawn with the limits just computed, and its returned unit
            // replaces dealPrice_unit for all conversions below.
            dealPrice_unit = drawDealPriceAxis(canvas, mPaint,
                    dealPriceAxisLimitValues[0], dealPriceAxisLimitValues[1]);
            // Percent labels run from the price panel bottom up to the 50 px top margin in six
            // steps, the same steps as the price axis.
            drawUpAmountAxis(canvas, mPaint, viewWidth, maxUpAmount, 6,
                    decimalFormat2, (float) (50 + (viewHeight - 100) * 0.6), 50);
            // With fewer than two points the default axis returns 0, but then no bars are drawn
            // either, since bars start from the second point.
            dealVo_unit = drawDealVoAxis(canvas, mPaint);
            float x;
            float y;
            Path holdPoPath = new Path();//持仓量走势图Path
            Path averagePath = new Path();//均价走势图Path
            Path dealPricePath = new Path();//成交价走势图Path
            Path fillPath = new Path();//填充Path
            MarketSerHistoryData last_marketSerHistoryData = null;
            // When data starts after the session open, the gap gets a placeholder: a flat line at
            // mid-panel (the reference level when the axis is centred on it) up to the first
            // point's x, then a short vertical joining it to the first real price.
            if (TIME_OFFSET > 0) {//绘制第一分钟前虚假数据折线
                float middleAxis = (float) (50 + (viewHeight - 100) * 0.6 / 2);
                drawLine(canvas, mPaint, 0, middleAxis, TIME_OFFSET * time_unit, middleAxis, shareTimeColor);
                MarketSerHistoryData firstData = marketSerHistoryDatas.get(0);
                double dealPrice = firstData.getNewestPrice();
                drawLine(canvas, mPaint, TIME_OFFSET * time_unit, middleAxis, TIME_OFFSET * time_unit,
                        (float) (50 + (viewHeight - 100) * 0.6 - (dealPrice - dealPriceAxisLimitValues[0]) / dealPrice_unit), shareTimeColor);//画短线
                // The same placeholder in the lower panel for the hold-position line, at the
                // middle of the hold axis.
                float middleAxis1 = (float) (viewHeight - 50 - (viewHeight - 100) * 0.4 / 2);
                drawLine(canvas, mPaint, 0, middleAxis1, TIME_OFFSET * time_unit, middleAxis1, yellow);
                int positions = firstData.getHoldPositionVolume();
                // The vertical ends at the first point's hold volume mapped onto the hold axis,
                // counted up from the bottom margin.
                drawLine(canvas, mPaint, TIME_OFFSET * time_unit, middleAxis1, TIME_OFFSET * time_unit,
                        (float) (viewHeight - 50 - (positions - holdpoAxisLimitValues[0]) / holdPo_unit), yellow);//画短线
            }
            MarketSerHistoryData marketSerHistoryData = null;
            // Stroke width 2 applies to the volume bars; their colours are set bar by bar.
            mPaint.setStrokeWidth(2);
            //绘制分时线--成交量
            for (int i = 0; i < marketSerHistoryDatas.size(); i++) {
                marketSerHistoryData = marketSerHistoryDatas.get(i);
                // Each path starts at the first point; point i sits at (TIME_OFFSET + i) minutes,
                // e.g. offset 10 at 4 px per minute puts point 0 at 40 px.
                if (i == 0) {// 第0个点只设置各路径起点
                    holdPoPath.moveTo((TIME_OFFSET + i) * time_unit,
                            (float) (viewHeight - 50 - (marketSerHistoryData
                                    .getHoldPositionVolume() - holdpoAxisLimitValues[0])
                                    / holdPo_unit));// 持仓量
                    // Prices map to y as panel bottom minus (value - axis min) / dealPrice_unit,
                    // so the axis minimum lands on the panel bottom.
                    averagePath.moveTo((TIME_OFFSET + i) * time_unit, (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData
                            .getAveragePrice() - dealPriceAxisLimitValues[0])
                            / dealPrice_unit));// 均价
                    dealPricePath.moveTo((TIME_OFFSET + i) * time_unit, (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData
                            .getNewestPrice() - dealPriceAxisLimitValues[0])
                            / dealPrice_unit));// 成交价
                    // fillPath follows the price line so it can later be closed down to the panel
                    // bottom.
                    fillPath.moveTo((TIME_OFFSET + i) * time_unit, (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData
                            .getNewestPrice() - dealPriceAxisLimitValues[0])
                            / dealPrice_unit));// 填充路径

                } else {
                    last_marketSerHistoryData = marketSerHistoryDatas.get(i - 1);
                    // Bar volume is the difference of cumulative volume between consecutive
                    // minutes; a drop, such as after a counter reset, means the current cumulative
                    // value is taken as that minute's volume.
                    int dealVo = marketSerHistoryData.getDealVolume()- last_marketSerHistoryData.getDealVolume();
                    if (dealVo < 0) {// 累计成交量回落时取当前值
                    	dealVo = marketSerHistoryData.getDealVolume();
                    }
                    // Bar colour follows the minute's price move: red when up, green when down,
                    // text colour when unchanged.
                    if (marketSerHistoryData.getNewestPrice() > last_marketSerHistoryData.getNewestPrice()) {
                    	mPaint.setColor(red);
                    } else if (marketSerHistoryData.getNewestPrice() < last_marketSerHistoryData.getNewestPrice()) {
                    	mPaint.setColor(green);
                    } else {
                    	mPaint.setColor(textColor);
                    }
                    x = (TIME_OFFSET + i) * time_unit;
                    y = viewHeight - 50;
                    // Bars rise from the bottom margin by volume / dealVo_unit pixels, e.g. 500 at
                    // 5 per pixel gives 100 px.
                    canvas.drawLine(x, y, x, (float) (y -  dealVo / dealVo_unit), mPaint);
                    holdPoPath.lineTo((TIME_OFFSET + i) * time_unit, (float) (viewHeight - 50 - (marketSerHistoryData
                            .getHoldPositionVolume() - holdpoAxisLimitValues[0])/ holdPo_unit));// 持仓量
                    // A zero average counts as missing: after a zero the line restarts with
                    // moveTo, so no segment comes up from the zero level.
                    if (last_marketSerHistoryData.getAveragePrice() == 0) {//上一个均价为0时，直接moveTo
                        averagePath.moveTo((TIME_OFFSET + i) * time_unit,
                                (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData.getAveragePrice() - dealPriceAxisLimitValues[0])/ dealPrice_unit));// 均价
                    } else if (marketSerHistoryData.getAveragePrice() == 0) {//当前均价为0时，向右画一条直线
                        // On a zero average the line continues flat for one minute to the right of
                        // the last drawn point.
                        averagePath.rLineTo(time_unit, 0);// 均价
                    } else {//正常有画图数据才画
                        averagePath.lineTo((TIME_OFFSET + i) * time_unit,
                                (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData.getAveragePrice() - dealPriceAxisLimitValues[0])/ dealPrice_unit));// 均价
                    }
                    // A zero previous price likewise starts a new segment for both the price path
                    // and the fill path.
                    if (last_marketSerHistoryData.getNewestPrice() == 0) {//上一个最新价为0时，直接moveTo
                        dealPricePath.moveTo((TIME_OFFSET + i) * time_unit,
                                (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData.getNewestPrice() - dealPriceAxisLimitValues[0])/ dealPrice_unit));// 成交价
                        fillPath.moveTo((TIME_OFFSET + i) * time_unit,
                                (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData.getNewestPrice() - dealPriceAxisLimitValues[0])/ dealPrice_unit));// 填充路径
                    } else {
                        dealPricePath.lineTo((TIME_OFFSET + i) * time_unit, (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData.getNewestPrice() - dealPriceAxisLimitValues[0])/ dealPrice_unit));// 成交价
                        fillPath.lineTo((TIME_OFFSET + i) * time_unit, (float) (50 + (viewHeight - 100) * 0.6 - (marketSerHistoryData.getNewestPrice() - dealPriceAxisLimitValues[0])/ dealPrice_unit));// 填充路径
                    }
                }
            }
          //合约 未平仓处理
            if (KNConstants.cur_userAccount != null) {
                if (!KNConstants.contractID_map_Positions.isEmpty()) {
                    TradeSerPositionPushInfo pAsk = KNConstants.contractID_map_Positions.get(cid + "-51");
                    TradeSerPositionPushInfo pBid = KNConstants.contractID_map_Positions.get(cid + "-50");
                    if (pBid != null) {
                        // Total held is today's plus yesterday's position; the marker y is the
                        // average cost mapped onto the price axis.
                        int holdVo = pBid.getTodayPosition() + pBid.getYesterdayPosition();
                        double poAveragePrice = pBid.getAveragePositionPrice();
                        float yAxis = (float) (50 + (viewHeight - 100) * 0.6 - (poAveragePrice - dealPriceAxisLimitValues[0])/ dealPrice_unit);
                        // Clamping keeps the marker inside the price panel, so a cost outside the
                        // axis range shows at the top or bottom edge.
                        if(yAxis < 50) yAxis = 50;
                        if(yAxis > (float) (viewHeight - 100) * 0.6 + 50) yAxis = (float) (50 + (viewHeight - 100) * 0.6);
                        drawHoldVos(canvas, mPaint, holdVo, decimalFormat
                                .format(poAveragePrice),
                                (byte) 50, yAxis);//画持仓量、持仓均价线 买
                    }
                    if (pAsk != null) {
                        int holdVo = pAsk.getTodayPosition() + pAsk.getYesterdayPosition();
                        double poAveragePrice = pAsk.getAveragePositionPrice();
                        float yAxis = (float) (50 + (viewHeight - 100) * 0.6 - (poAveragePrice - dealPriceAxisLimitValues[0])/ dealPrice_unit);
                        if(yAxis < 50) yAxis = 50;
                        if(yAxis > (float) (viewHeight - 100) * 0.6 + 50) yAxis = (float) (50 + (viewHeight - 100) * 0.6);
                        drawHoldVos(canvas, mPaint, holdVo, decimalFormat
                                .format(poAveragePrice), 
                                (byte) 51, yAxis);//画持仓量、持仓均价线 卖
                    }
                }
            }
            // Reset drops the bar settings before the three trend lines are stroked; hold position
            // and average share yellow, and price uses the blue share-time colour.
            mPaint.reset();
            mPaint.setColor(yellow);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            canvas.drawPath(holdPoPath, mPaint);// 持仓量趋势线
            canvas.drawPath(averagePath, mPaint);// 均价趋势线
            mPaint.setColor(shareTimeColor);
            canvas.drawPath(dealPricePath, mPaint);// 成交价趋势线
            // The fill is closed along the panel bottom: right to one minute past the last point's
            // x, then left to x = 0.
            fillPath.lineTo((marketSerHistoryDatas.size() + TIME_OFFSET)* time_unit, (float) (50 + (viewHeight - 100) * 0.6));
            fillPath.lineTo(0, (float) (50 + (viewHeight - 100) * 0.6));
            // With a leading gap the outline also rises to mid-panel and runs across to where the
            // data starts, so the tinted area covers the placeholder segment too.
            if(TIME_OFFSET > 0) {
                fillPath.lineTo(0, (float) (50 + (viewHeight - 100) * 0.6/2));
                fillPath.lineTo(TIME_OFFSET * time_unit, (float) (50 + (viewHeight - 100) * 0.6/2));
            }
            fillPath.close();
            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(shareTimeColor);
            // Alpha 25 of 255 leaves the fill at about a tenth of full opacity under the lines.
            mPaint.setAlpha(25);
            canvas.drawPath(fillPath, mPaint);
        }
    }

    /**
     * 画时间坐标轴
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param firstTime 开始时间
     * @param lastTime 结束时间
     * @return 时间单位
     */
    private float drawTimeAxis(Canvas canvas, Paint mPaint, String firstTime,
            String lastTime) {
        // The x axis sits on the bottom margin, 50 px above the view's bottom, and spans the full
        // width over totalMinutes scales.
        return drawCoordinateAxisX(canvas, mPaint, red, 0,
                viewHeight - 50, viewWidth, viewHeight - 50, totalMinutes,
                timeLables, firstTime, lastTime);
    }

    /**
     * 画成交量坐标轴
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @return 成交量单位
     */
    private double drawDealVoAxis(Canvas canvas, Paint mPaint) {
        if (marketSerHistoryDatas.size() < 2 ) {//数据不足两条，画默认坐标轴
            return drawDealVoAxisDefault(canvas, mPaint, 0, viewHeight - 50, (float) (50 + (viewHeight - 100) * 0.6), 5, viewWidth);
        } else {//该合约有成交数据
            // The volume axis runs from the bottom margin up to the price panel bottom in five
            // steps, from 0 to MAX_DEAL_VO.
            return drawCoordinateAxisYLeft(canvas, mPaint, red, 0, viewHeight - 50, (float) (50 + (viewHeight - 100) * 0.6), 5, viewWidth, MAX_DEAL_VO, 0, decimalFormat1);
        }
    }

    /**
     * 画持仓量坐标轴
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param axisMin holdPos最小值
     * @param axisMax holdPos最大值
     * @return 持仓量单位
     */
    public double drawHoldPoAxis(Canvas canvas, Paint mPaint, int axisMin,
            int axisMax) {
        // scaleLength 0 skips the gridlines, so only right-aligned hold-position labels are drawn
        // at the right edge; max and min go in that order to match the callee's parameters.
        return drawCoordinateAxisYRight(canvas, mPaint, yellow, viewWidth,
                viewHeight - 50, (float) (50 + (viewHeight - 100) * 0.6), 5, 0,
                axisMax, axisMin, decimalFormat1);
    }

    /**
     * 持仓量坐标轴的最大值最小值
     * 
     * @param preHoldPo 昨日持仓量
     * @param maxHoldPos 最大持仓
     * @param minHoldPos 最小持仓
     * @return 持仓量坐标轴的最大值最小值
     */
    private int[] getHoldPoAxisLimitValue(int preHoldPo, int maxHoldPos,
            int minHoldPos) {
        int axisMin, axisMax;
        // With no previous hold volume the axis is simply [min, max]; otherwise it is symmetric
        // around the previous volume using the larger deviation, e.g. previous 1000, max 1200 and
        // min 950 give [800, 1200].
        if (preHoldPo == 0) {
            axisMax = maxHoldPos;
            axisMin = minHoldPos;
        } else {
            int maxDistance1 = Math.abs(maxHoldPos - preHoldPo);
            int maxDistance2 = Math.abs(minHoldPos - preHoldPo);
            if (maxDistance1 > maxDistance2) {
                axisMax = preHoldPo + maxDistance1;
                axisMin = preHoldPo - maxDistance1;
            } else {
                axisMax = preHoldPo + maxDistance2;
                axisMin = preHoldPo - maxDistance2;
            }
        }
        return new int[] { axisMin, axisMax };
    }

    /**
     * 成交价坐标轴的最大值最小值
     * 
     * @param prePrice 昨收价
     * @param maxDealPrice 最大成交价
     * @param minDealPrice 最小成交价
     * @return 成交价坐标轴的最大值最小值
     */
    private double[] getDealPriceAxisLimitValue(double prePrice,
                                                double maxDealPrice, double minDealPrice) {
        // The price axis is symmetric around the reference price using the larger deviation, so
        // its middle gridline equals the reference; e.g. reference 100, max 103 and min 98 give
        // [97, 103].
        double upDown1 = Math.abs(maxDealPrice - prePrice);
        double upDown2 = Math.abs(minDealPrice - prePrice);
        if (upDown1 > upDown2) {
            return new double[] { prePrice - upDown1, prePrice + upDown1 };
        } else {
            return new double[] { prePrice - upDown2, prePrice + upDown2 };
        }
    }

    /**
     * 画成交均价、成交价坐标轴
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param axisMin 成交价最小值
     * @param axisMax 成交价最大值
     * @return 成交价单位
     */
    private double drawDealPriceAxis(Canvas canvas, Paint mPaint,
            double axisMin, double axisMax) {
        // Six steps from the price panel bottom up to the 50 px top, with labels in the contract's
        // price precision.
        return drawCoordinateAxisYLeft(canvas, mPaint, 0,
                (float) (50 + (viewHeight - 100) * 0.6), 50, 6, viewWidth,
                axisMax, axisMin, decimalFormat);
    }
    
    /**
     * 绘图--实时行情推送后更新成交量、持仓量及成交价的范围并重绘
     * 
     * @param rtnData 行情推送
     * @param shareView
     */
    public void marketDataPush(MarketSerDataPushInfo rtnData,
            KnShareView shareView) {
        // Yesterday's hold volume and the reference price are taken from the push only when the
        // constructor left them at 0.
        if (preHoldPoVo == 0) {
            preHoldPoVo = (int)rtnData.getPreHoldPositionVolume();
        }
        if (prePrice == 0) {
            // Count_UpDowns_Price 1 measures change from the previous settlement price; any other
            // value uses the previous close.
            if(KNConstants.Count_UpDowns_Price == 1){//涨跌按照上次结算价
                prePrice = rtnData.getPreSettlementPrice();
            }else{//涨跌按照昨收盘价
                prePrice = rtnData.getPreClosePrice();
            }
        }

        // Pushes that arrive before any history are dropped, after the reference values above have
        // been set.
        if (marketSerHistoryDatas == null || marketSerHistoryDatas.isEmpty()) {
            return;
        }
        if (marketSerHistoryDatas.isEmpty()) {//没有历史行情数据
            return;
        }
        MarketSerHistoryData endData = marketSerHistoryDatas.get(marketSerHistoryDatas.size() - 1);
        // Only a push 1 to 60 seconds after the last cached minute is used, e.g. a last point at
        // 10:30:00 accepts updates up to 10:31:00; earlier or later pushes change nothing.
        long dSeconds = rtnData.getUpdateTime() - endData.getTime();
        if (dSeconds > 0 && dSeconds <= 60) {
            // The push is wrapped as a history point so the same accessors and volume rule apply.
            MarketSerHistoryData rtnMarketData = new MarketSerHistoryData(rtnData.getS_contractID(), rtnData.getUpdateTime(),
                    rtnData.getNewestPrice(), rtnData.getAveragePrice(), rtnData.getDealVolume(), rtnData.getHoldPositionVolume());
            int size = marketSerHistoryDatas.size();
            if (size > 0) {
                // The push's volume since the last cached minute can raise MAX_DEAL_VO, and that
                // new maximum persists.
                countDealVoMax(endData, rtnMarketData);
            }
            // Each check compares against the history extremes and can only widen the cur
            // extremes; the history extremes themselves stay unchanged.
            if (rtnMarketData.getHoldPositionVolume() > MAX_HOLD_POSITIONS) {
                curMaxHoldPos = rtnMarketData.getHoldPositionVolume();
            }
            if (rtnMarketData.getHoldPositionVolume() < MIN_HOLD_POSITIONS) {
                curMinHoldPos = rtnMarketData.getHoldPositionVolume();
            }
            if (rtnMarketData.getNewestPrice() > MAX_DEAL_PRICE) {
                curMaxDealPrice = rtnMarketData.getNewestPrice();
            }
            if (rtnMarketData.getNewestPrice() < MIN_DEAL_PRICE) {
                curMinDealPrice = rtnMarketData.getNewestPrice();
            }
            // The point is in the cache only around the invalidate call and is removed right
            // after, so the cache keeps history data only.
            marketSerHistoryDatas.add(rtnMarketData);
            shareView.invalidate();
            marketSerHistoryDatas.remove(rtnMarketData);
        }
    }

    /**
     * 计算持仓量坐标最大、最小值
     * 
     * @param marketData 历史行情数据
     */
    private void countHoldPoMaxAndMin(MarketSerHistoryData marketData) {

        // Both extremes at 0 act as the unset marker, so the first point seeds them; a real range
        // of 0 to 0 would be reseeded by the next point.
        if (MAX_HOLD_POSITIONS == 0 && MIN_HOLD_POSITIONS == 0) {
            MAX_HOLD_POSITIONS = marketData.getHoldPositionVolume();
            MIN_HOLD_POSITIONS = MAX_HOLD_POSITIONS;
        } else {
            if (marketData.getHoldPositionVolume() > MAX_HOLD_POSITIONS) {
                MAX_HOLD_POSITIONS = marketData.getHoldPositionVolume();
            }
            if (marketData.getHoldPositionVolume() < MIN_HOLD_POSITIONS) {
                MIN_HOLD_POSITIONS = marketData.getHoldPositionVolume();
            }
        }
    }

    /**
     * 计算成交价坐标轴最大、最小值
     * 
     * @param marketData 历史行情数据
     */
    private void countDealPriceMaxAndMin(MarketSerHistoryData marketData) {

        // Price extremes cover both the newest and the average price, so the average line also
        // fits the axis; the first point seeds both from the larger of the two, so its smaller
        // value is not counted as the minimum.
        if (MAX_DEAL_PRICE == 0 && MIN_DEAL_PRICE == 0) {
            MAX_DEAL_PRICE = Math.max(marketData.getNewestPrice(), marketData.getAveragePrice());// 成交价
            MIN_DEAL_PRICE = MAX_DEAL_PRICE;
        } else {
            // 最新价与均价中的较大值
            double maxPrice_2 = Math.max(marketData.getNewestPrice(),
                    marketData.getAveragePrice());
            // 最新价与均价中的较小值
            double minPrice_2 = Math.min(marketData.getNewestPrice(),
                    marketData.getAveragePrice());
            if (maxPrice_2 > MAX_DEAL_PRICE) {
                MAX_DEAL_PRICE = maxPrice_2;
            }
            if (minPrice_2 < MIN_DEAL_PRICE) {
                MIN_DEAL_PRICE = minPrice_2;
            }
        }
    }

    /**
     * 计算成交量坐标最大值
     * 
     * @param lastData 上一个分钟历史行情数据
     * @param data 历史行情数据
     */
    private void countDealVoMax(MarketSerHistoryData lastData, MarketSerHistoryData data) {
        // A null previous point means the first minute: its cumulative volume becomes the maximum
        // only if none was set yet.
        if (lastData == null) {
            if(MAX_DEAL_VO == 0) MAX_DEAL_VO = data.getDealVolume();
            LogUtils.i("计算每分钟成交量最大值="+MAX_DEAL_VO);
        } else {
            // Otherwise the minute's volume is the cumulative difference, with the current
            // cumulative value used when that difference is negative; e.g. 5200 after 4800 gives
            // 400.
            int dealVo = data.getDealVolume() - lastData.getDealVolume();
            if(dealVo<0) dealVo = data.getDealVolume();
            if (dealVo > MAX_DEAL_VO) {
                MAX_DEAL_VO = dealVo;
                LogUtils.i("计算每分钟成交量最大值="+MAX_DEAL_VO);
            }
        }
    }

    /**
     * 计算历史行情第一个点时间距离开盘时间的时间差
     * 
     * @param firstDataTime 历史行情数据第一根数据的时间
     * @return 距开盘的分钟数
     */
    private int countTimeOffset(long firstDataTime) {
        int xoffSet = 0;
        //加上时区时间
        long firstDataTimeOfSeconds = (firstDataTime + TIME_ZONE_OF_SECOND) % ONE_DAY_OF_SECONDS;
        if(firstDataTimeOfSeconds > endCloseTimeOfSecond){//中间有隔天时间
            firstDataTimeOfSeconds = firstDataTimeOfSeconds - ONE_DAY_OF_SECONDS;
        }
        int openTimeOfSeconds,closeTimeOfSeconds;
        // Walks the sessions in order, adding full session lengths until reaching the one that
        // contains the time, then adds the elapsed part of it. With sessions 09:00-10:15,
        // 10:30-11:30 and 13:30-15:00, a first point at 10:40 gives 75 + 10 = 85; one at 10:20, in
        // a break, gives 75 - 10 = 65.
        for (int i = 0 ;i < openCloseTimeOfSecondArrays.size();i++) {//循环开收市数组
            int[] pairing = openCloseTimeOfSecondArrays.get(i);
            openTimeOfSeconds = pairing[0];
            closeTimeOfSeconds = pairing[1];
            if (firstDataTimeOfSeconds <= closeTimeOfSeconds) {
                xoffSet += (firstDataTimeOfSeconds - openTimeOfSeconds) / 60;
                break;
            }
            xoffSet += (closeTimeOfSeconds - openTimeOfSeconds) / 60;
        }
        return xoffSet;
    }

    /**
     * 初始化数据
     * 
     * @param cid 画布合约
     * @param minPriceTick 合约最小价格单位
     * @param openCloseTime 合约开收盘时间
     * @param preHoldPoVo 合约昨日的持仓量
     * @param prePrice 合约昨收价
     */
    public void init(String cid, double minPriceTick, String openCloseTime, int preHoldPoVo,
            double prePrice) {
        this.cid = cid;
        // Data, labels and the session table are cleared together, so the tool can be reused for
        // another contract.
        marketSerHistoryDatas.clear();
        timeLables.clear();
        openCloseTimeOfSecondArrays.clear();//清除所有的刻度相关信息
        MAX_HOLD_POSITIONS = 0;
        MIN_HOLD_POSITIONS = 0;
        MAX_DEAL_PRICE = 0;
        MIN_DEAL_PRICE = 0;
        MAX_DEAL_VO = 0;
        dealPrice_unit = 0;
        dealVo_unit = 0;
        this.preHoldPoVo = preHoldPoVo;
        this.prePrice = prePrice;
        this.TIME_OFFSET = -1;
        time_unit = 0;
        totalMinutes = 0;//合约总分钟数
        // Price labels and crosshair prices use a format derived from the minimum price tick.
        decimalFormat = DecimalFormatTool.getDecimalFormat(minPriceTick);
        this.openCloseTime = openCloseTime;
        // Expected form is comma-separated HH:mm-HH:mm sessions; a malformed string makes the
        // parsing below throw NumberFormatException or ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(openCloseTime)) {
            String[] times = openCloseTime.split(",");
            lastTime = times[times.length - 1].split("-")[1];//结束营业时间
            firstTime = times[0].split("-")[0];//开始营业时间
            //最后收盘时间的秒数
            int closeTimeOfHour = Integer.parseInt(lastTime.split(":")[0]);
            // Last close in seconds after midnight, e.g. 15:00 gives 54000; it is the pivot for
            // day wrapping.
            endCloseTimeOfSecond = closeTimeOfHour * 60 * 60
                    + Integer.parseInt(lastTime.split(":")[1]) * 60;
            totalMinutes = 0;
            for (int i = 0; i < times.length; i++) {
                String openCloseTimeOfOne = times[i];//一节开收市时间
                String openTime = openCloseTimeOfOne.split("-")[0];//开市时间
                String closeTime = openCloseTimeOfOne.split("-")[1];//收市时间
                // Each session's open time labels its starting minute; only the last session also
                // labels its close, so the close time before a break is not shown.
                timeLables.put(totalMinutes, openTime);//存开始时间到刻度列表中
                //开收市的时间转换成秒
                int openTimeOfSeconds = Integer.parseInt(openTime.split(":")[0]) * 60 * 60 + Integer.parseInt(openTime.split(":")[1]) * 60;
                int closeTimeOfSeconds = Integer.parseInt(closeTime.split(":")[0]) * 60 * 60 + Integer.parseInt(closeTime.split(":")[1]) * 60;
                // Times after the final close belong to the previous evening, e.g. with close
                // 15:00 an open of 21:00 (75600) becomes -10800, which keeps sessions ascending
                // across midnight.
                if (openTimeOfSeconds > endCloseTimeOfSecond) {//中间有隔天时间
                    openTimeOfSeconds =  openTimeOfSeconds - ONE_DAY_OF_SECONDS;
                }
                if (closeTimeOfSeconds > endCloseTimeOfSecond) {//中间有隔天时间
                    closeTimeOfSeconds =  closeTimeOfSeconds - ONE_DAY_OF_SECONDS;
                }
                // Session length in whole minutes; 09:00-10:15, 10:30-11:30 and 13:30-15:00 sum to
                // 75 + 60 + 90 = 225, with labels at 0, 75, 135 and 225.
                totalMinutes += (closeTimeOfSeconds - openTimeOfSeconds) / 60;
                if(i == (times.length-1)) timeLables.put(totalMinutes, closeTime);//存收市时间到刻度列表中
                int[] pairing = {openTimeOfSeconds,closeTimeOfSeconds};
                openCloseTimeOfSecondArrays.add(pairing);
                LogUtils.i("合约"+cid+",totalMinutes="+totalMinutes);
            }
        }
        
    }

    /**
     * 计算十字线位置对应的各项数值
     * 
     * @param rtnData
     * @param x 当前竖线x坐标
     * @param y 当前竖线y坐标
     * @return tenLineData 十字线各项数值
     */
    public ShareTimeTenLineData countTenLineValues(MarketSerDataPushInfo rtnData, float x, float y) {

        // Each call returns a new readout object; with no history only the first session time is
        // filled in.
        ShareTimeTenLineData tenLineData = new ShareTimeTenLineData();
        tenLineData.textColor = textColor;
        NumberFormat volumeNF = NumberFormat.getInstance();
        volumeNF.setMaximumFractionDigits(2);//保留两位小数
        if (marketSerHistoryDatas == null || marketSerHistoryDatas.isEmpty()) {//没有历史行情数据,显示开始时间
            tenLineData.upDownColor = textColor;
            tenLineData.time = firstTime;
            return tenLineData;
        }
        //通过y坐标计算出显示的值
        if (y < (viewHeight - 100) * 0.6) {//判断是在成交价还是在成交量
            tenLineData.yValue = decimalFormat.format(((viewHeight - 100) * 0.6 - y) * dealPrice_unit + dealPriceAxisLimitValues[0]);//成交价y
        } else {
            tenLineData.yValue = decimalFormat1.format((viewHeight - 100 - y) * dealVo_unit);//成交量y
        }
        //通过x坐标计算出是取哪条数据
        MarketSerHistoryData marketSerHistoryData;
        MarketSerHistoryData last_marketSerHistoryData;
        MarketSerHistoryData firstData = marketSerHistoryDatas.get(0);
        // The data index is x in minutes minus TIME_OFFSET, e.g. x 60 at 4 px per minute with
        // offset 10 gives 5; anything under 1, covering the placeholder gap and the first minute,
        // reports the first point.
        if ((x / time_unit - TIME_OFFSET) < 1 ) {//是第一分钟之前虚线的数据
            //补充第1个点（位置）的数据
            tenLineData.time = simpleDateFormat.format(firstData.getTime() * 1000l).substring(0,5);//第一根的时间
            tenLineData.dealPrice = decimalFormat.format(firstData.getNewestPrice());//成交价
            tenLineData.averagePrice = decimalFormat.format(firstData.getAveragePrice());//均价
            //涨跌
            double upDown = firstData.getNewestPrice() - prePrice;// 涨跌->当前分钟的最新价-昨收价
            tenLineData.upDown = decimalFormat.format(upDown);
            if (upDown > 0.0) {//涨价
                tenLineData.upDownColor = red;
            } else if (upDown < 0) {//降价
                tenLineData.upDownColor = green;
            } else {
                tenLineData.upDownColor = textColor;
            }
            tenLineData.upDownAmount = decimalFormat2.format(upDown / prePrice);//涨跌%
            tenLineData.dealVolume = firstData.getDealVolume();//成交量
            tenLineData.dealVolumeDisparity = firstData.getDealVolume();//成交量差异值, 没有上一根
            tenLineData.positionVolume = firstData.getHoldPositionVolume();//持仓量
            tenLineData.positionVolumeDisparity = firstData.getHoldPositionVolume();//持仓量差异值, 没有上一根
        } else if((int)(x / time_unit- TIME_OFFSET) < marketSerHistoryDatas.size()) {//历史行情数据
            marketSerHistoryData = marketSerHistoryDatas.get((int) (x / time_unit - TIME_OFFSET));
            last_marketSerHistoryData = null;
            if((int)(x / time_unit - TIME_OFFSET)>=1) {
                last_marketSerHistoryData = marketSerHistoryDatas.get((int) (x / time_unit - TIME_OFFSET)-1);
            }
            if (marketSerHistoryData != null) {
                tenLineData.time = simpleDateFormat.format(marketSerHistoryData.getTime() * 1000l).substring(0,5);
                tenLineData.dealPrice = decimalFormat.format(marketSerHistoryData.getNewestPrice());//成交价
                tenLineData.averagePrice = decimalFormat.format(marketSerHistoryData.getAveragePrice());
                if (prePrice > 0) {
                    if (marketSerHistoryData.getNewestPrice() > prePrice) {
                        tenLineData.upDownColor = red;
                    } else if (marketSerHistoryData.getNewestPrice() < prePrice) {
                        tenLineData.upDownColor = green;
                    } else {
                        tenLineData.upDownColor = textColor;
                    }
                    tenLineData.upDown = decimalFormat.format(marketSerHistoryData.getNewestPrice() - prePrice);
                    double upDownAmount = (marketSerHistoryData.getNewestPrice() - prePrice) / prePrice;
                    // Ratios above 1e9 display as --% instead of a number.
                    if (upDownAmount > 1000000000) {// 涨幅大于10亿
                        tenLineData.upDownAmount = "--%";
                    } else {
                        tenLineData.upDownAmount = decimalFormat2.format(upDownAmount);
                    }
                } else {
                    // With no reference price only the percent is set, to 0%; the change text and
                    // its colour keep their defaults.
                    tenLineData.upDownAmount = "0%";// 昨收=0
                }
                tenLineData.positionVolume = marketSerHistoryData.getHoldPositionVolume();
                if (last_marketSerHistoryData != null) {//持仓量差值
                    if (marketSerHistoryData.getHoldPositionVolume() > last_marketSerHistoryData.getHoldPositionVolume()) {
                        tenLineData.positionVolumeDisparityColor = red;
                    } else if (marketSerHistoryData.getHoldPositionVolume() < last_marketSerHistoryData.getHoldPositionVolume()) {
                        tenLineData.positionVolumeDisparityColor = green;
                    } else {
                        tenLineData.positionVolumeDisparityColor = textColor;
                    }
                    tenLineData.positionVolumeDisparity = marketSerHistoryData.getHoldPositionVolume() - last_marketSerHistoryData.getHoldPositionVolume();
                } else {
                    tenLineData.positionVolumeDisparity = 0;
                }
                // The volume difference compares this minute's volume with the previous minute's,
                // each a cumulative difference with the same reset rule as the bars; cumulatives
                // 4000, 4300 and 4800 give 500 now, 300 before, so +200.
                if (last_marketSerHistoryData != null) {
                    int lastDealVo;
                    int currIndex = (int)(x / time_unit - TIME_OFFSET) - 2;
                    if (currIndex >= 0 && marketSerHistoryDatas.size() > (int) (x / time_unit - TIME_OFFSET) - 2) {
                        MarketSerHistoryData llast_marketSerHistoryData = marketSerHistoryDatas
                                .get((int) (x / time_unit - TIME_OFFSET) - 2);//上两个分钟的数据
                        lastDealVo = last_marketSerHistoryData.getDealVolume() - llast_marketSerHistoryData.getDealVolume();
                        if (lastDealVo < 0) {
                            lastDealVo = last_marketSerHistoryData.getDealVolume();//上一个分钟的成交量
                        }
                    } else {
                        lastDealVo = last_marketSerHistoryData.getDealVolume();//上一个分钟的成交量
                    }
                    tenLineData.dealVolume = marketSerHistoryData.getDealVolume() - last_marketSerHistoryData.getDealVolume();
                    // If cumulative volume dropped, the minute's volume is its cumulative value
                    // and the difference equals it.
                    if (tenLineData.dealVolume < 0) {
                        tenLineData.dealVolume = marketSerHistoryData.getDealVolume();
                        tenLineData.dealVolumeDisparity = tenLineData.dealVolume;
                    }else{
                        tenLineData.dealVolumeDisparity = tenLineData.dealVolume - lastDealVo;
                    }
                } else {//没有上一分钟的数据
                    tenLineData.dealVolume = marketSerHistoryData.getDealVolume();//成交量
                    //成交量差异值
                    tenLineData.dealVolumeDisparity = marketSerHistoryData.getDealVolume();
                }
                //成交量差异值
                if (tenLineData.dealVolumeDisparity > 0) {
                    tenLineData.dealVolumeDisparityColor = red;
                } else if (tenLineData.dealVolumeDisparity < 0) {
                    tenLineData.dealVolumeDisparityColor = green;
                } else {
                    tenLineData.dealVolumeDisparityColor = textColor;
                }
            }

        } else {//行情推送之后的数据(虚拟)
            if(rtnData != null) {//还没有实时行情推送时不取值
                tenLineData.time = simpleDateFormat.format(rtnData.getUpdateTime() * 1000l).substring(0,5);//推送的时间
                tenLineData.dealPrice = decimalFormat.format(rtnData.getNewestPrice());//成交价
                tenLineData.averagePrice = decimalFormat.format(rtnData.getAveragePrice());//均价
                if (rtnData.getNewestPrice() > prePrice) {//成交价颜色
                    tenLineData.upDownColor = red;
                } else if (rtnData.getNewestPrice() < prePrice) {
                    tenLineData.upDownColor = green;
                } else {
                    tenLineData.upDownColor = textColor;
                }
                //涨跌
                tenLineData.upDown = decimalFormat.format(rtnData.getNewestPrice() - prePrice);
                //涨跌%
                double upDownAmount = (rtnData.getNewestPrice() - prePrice) / prePrice;
                // A zero reference price with a positive push price yields Infinity, which shows
                // as --%.
                if (upDownAmount > 1000000000) {// 涨幅大于10亿
                    tenLineData.upDownAmount = "--%";
                } else {
                    tenLineData.upDownAmount = decimalFormat2.format(upDownAmount);
                }
                tenLineData.positionVolume = rtnData.getHoldPositionVolume();//持仓量
                MarketSerHistoryData historyData = marketSerHistoryDatas.get((marketSerHistoryDatas.size() - 1));

                MarketSerHistoryData lastHistoryData = null;
                if(marketSerHistoryDatas.size() > 1){
                	lastHistoryData = marketSerHistoryDatas.get((marketSerHistoryDatas.size() - 2));
                }
                // Minute volume is the push's cumulative volume minus that of the last cached
                // minute, and the cumulative value is used if it dropped.
                tenLineData.dealVolume = rtnData.getDealVolume() - historyData.getDealVolume();
                tenLineData.dealVolumeDisparity = tenLineData.dealVolume;
                int lastDealVo = 0;
                if(lastHistoryData != null){
                	lastDealVo = historyData.getDealVolume() - lastHistoryData.getDealVolume();
                	if(lastDealVo < 0) {
                		lastDealVo = historyData.getDealVolume();
                	}
                }
                if(tenLineData.dealVolume < 0){
                	tenLineData.dealVolume = rtnData.getDealVolume();
            		tenLineData.dealVolumeDisparity = tenLineData.dealVolume;
                }else{
                	tenLineData.dealVolumeDisparity = tenLineData.dealVolume - lastDealVo;
                }
                //成交量差异值
                if (tenLineData.dealVolumeDisparity > 0) {
                    tenLineData.dealVolumeDisparityColor = red;
                } else if (tenLineData.dealVolumeDisparity < 0) {
                    tenLineData.dealVolumeDisparityColor = green;
                } else {
                    tenLineData.dealVolumeDisparityColor = textColor;
                }
            }
        }
        return tenLineData;
    }

    /**
     * 没有合约数据时画默认坐标轴
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     */
    public void defaultUI(Canvas canvas, Paint mPaint) {
        //画时间坐标轴（底轴）
        drawTimeAxis(canvas, mPaint, firstTime, lastTime);
        //画上面的成交价刻度线
        drawCoordinateAxisYLeft(canvas, mPaint, 0, (float) (50 + (viewHeight - 100)* 0.6), 50, 6, viewWidth);
        //画下面的成交量虚线
        drawCoordinateAxisYLeftDown(canvas, mPaint, 0, viewHeight - 50,
                (float) (50 + (viewHeight - 100) * 0.6), 5, viewWidth);
    }

    /**
     * 加载本地保存的历史行情数据
     * 
     * @param historyDatas 历史行情数据集
     */
    public void localDataLoadFinish(ArrayList<MarketSerHistoryData> historyDatas) {
        // The cache gets its own list holding the loaded elements, replacing anything cached
        // before.
        marketSerHistoryDatas.clear();
        marketSerHistoryDatas.addAll(historyDatas);
        if (!marketSerHistoryDatas.isEmpty()) {//历史行情数据不为空
            // TIME_OFFSET is computed only once, from the first loaded point, until init or
            // isNewTradeDay sets it back to -1.
            if (TIME_OFFSET < 0) {
                TIME_OFFSET = countTimeOffset(this.marketSerHistoryDatas
                        .get(0).getTime());
                LogUtils.i("TIME_OFFSET="+TIME_OFFSET);
            }
        }
        // Extremes accumulate onto their current values and are not reset here, so loading after
        // earlier data keeps the earlier extremes.
        for (int i = 0; i < marketSerHistoryDatas.size(); i++) {
            MarketSerHistoryData data = marketSerHistoryDatas.get(i);
            countDealPriceMaxAndMin(data);
            countHoldPoMaxAndMin(data);
            if(i==0){
            	countDealVoMax(null, data);
            }else{
            	countDealVoMax(marketSerHistoryDatas.get(i-1), data);
            }
        }
        // The cur extremes restart from the history extremes, discarding any widening from earlier
        // pushes.
        curMaxHoldPos = MAX_HOLD_POSITIONS;
        curMinHoldPos = MIN_HOLD_POSITIONS;
        curMaxDealPrice = MAX_DEAL_PRICE;
        curMinDealPrice = MIN_DEAL_PRICE;
    }

    /**
     * 历史行情查询响应，追加数据
     * @param onResDatas 历史行情数据集
     */
    public void onResponseHistoryDatas(ArrayList<MarketSerHistoryData> onResDatas) {
            if (onResDatas != null && !onResDatas.isEmpty()) {
                if(!marketSerHistoryDatas.isEmpty()) {
                    //判断准备追加的数据应该插在本地集合marketSerHistoryDatas的什么位置
                    if (TIME_OFFSET < 0) {
                        TIME_OFFSET = countTimeOffset(this.marketSerHistoryDatas.get(0).getTime());
                        LogUtils.i("TIME_OFFSET=" + TIME_OFFSET);
                    }
                    MarketSerHistoryData firResData = onResDatas.get(0);
                    // drawTime of the first new point is compared directly with the session table,
                    // so it must be in the same seconds-of-day scale.
                    long drawTimeOfSeconds = firResData.getDrawTime();//当天时间
                    LogUtils.i("开始计算index插入位置,drawTimeOfSeconds="+drawTimeOfSeconds);
                    int index = 0;
                    int[] openCloseTimeOfOne;
                    // Same walk as countTimeOffset, turning the new data's start time into a
                    // minute index on the axis.
                    for(int i = 0;i < openCloseTimeOfSecondArrays.size();i++) {//循环开收市数组
                        openCloseTimeOfOne = openCloseTimeOfSecondArrays.get(i);
                        LogUtils.i("i="+i+",openCloseTimeOfOne="+Arrays.toString(openCloseTimeOfOne));
                        if (drawTimeOfSeconds <= openCloseTimeOfOne[1]) {
                            index += (drawTimeOfSeconds - openCloseTimeOfOne[0]) / 60;
                            LogUtils.i("index="+index+":结束!");
                            break;
                        }
                        index += (openCloseTimeOfOne[1] - openCloseTimeOfOne[0]) / 60;
                        LogUtils.i("index="+index);
                    }
                    // New data is used only when its start index minus TIME_OFFSET equals the
                    // cache size, i.e. it begins right after the last cached minute; with offset
                    // 10 and 30 cached points the index must be 40. Overlapping or gapped data is
                    // ignored.
                    if((index-TIME_OFFSET >= 0) && ((index-TIME_OFFSET) <= marketSerHistoryDatas.size())){
                        if ((index-TIME_OFFSET) >= marketSerHistoryDatas.size()) {//数据需要追加在原来数据的尾后
                            MarketSerHistoryData h;
                            for (int i = 0; i < onResDatas.size(); i++) {
                                h = onResDatas.get(i);
                                // The first new point's volume is measured against the last cached
                                // point, so the join is a true per-minute difference.
                                if(i==0) countDealVoMax(marketSerHistoryDatas.get(marketSerHistoryDatas.size() - 1),h);
                                else countDealVoMax(onResDatas.get(i-1),h);
                                countHoldPoMaxAndMin(h);// 新的持仓量
                                countDealPriceMaxAndMin(h);// 新的价格
                            }
                            marketSerHistoryDatas.addAll(onResDatas);
                        }
                    }
                } else {//该合约本地不存在历史行情数据,直接加入
                    // Into an empty cache the data is added as it is, and TIME_OFFSET is left
                    // unchanged.
                    marketSerHistoryDatas.addAll(onResDatas);
                    MarketSerHistoryData h;
                    for (int i = 0; i < onResDatas.size(); i++) {
                        h = onResDatas.get(i);
                        if(i==0) countDealVoMax(null,h);
                        else countDealVoMax(onResDatas.get(i-1),h);
                        countHoldPoMaxAndMin(h);// 新的持仓量
                        countDealPriceMaxAndMin(h);// 新的价格
                    }
                }
                // As in localDataLoadFinish, the cur extremes reset to the history extremes, even
                // when nothing was appended.
                curMaxHoldPos = MAX_HOLD_POSITIONS;
                curMinHoldPos = MIN_HOLD_POSITIONS;
                curMaxDealPrice = MAX_DEAL_PRICE;
                curMinDealPrice = MIN_DEAL_PRICE;
            } else {
                LogUtils.e("KNDrawTool:查询响应的历史行情数据集为空值");
            }
    }

    public float getTime_unit() {
        return time_unit;
    }

    public double getDealPrice_unit() {
        return dealPrice_unit;
    }

    public double getDealVo_unit() {
        return dealVo_unit;
    }

    /**
     * Returns the array object itself; drawDatas assigns a new array on each draw, so a reference
     * kept by a caller holds the older limits.
     */
    public double[] getDealPriceAxisLimitValues() {
        return dealPriceAxisLimitValues;
    }

    /**
     * 画X轴底线、刻度线及Label
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param color 画布颜色
     * @param startX 底线起始X
     * @param startY 底线起始Y
     * @param stopX 底线结束X
     * @param stopY 底线结束Y
     * @param scales 刻度数（总分钟数）
     * @param lables 刻度位置与时间Label
     * @param firstTime 开始时间
     * @param lastTime 结束时间
     * @return 每分钟对应的x轴长度
     */
    public float drawCoordinateAxisX(Canvas canvas, Paint mPaint, int color,
            float startX, float startY, float stopX, float stopY, int scales,
            Map<Integer, String> lables, String firstTime, String lastTime) {
        mPaint.reset();
        mPaint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);// 底轴线
        // Pixels per scale, e.g. 900 px over 225 minutes gives 4.
        float pixesWithScale = Math.abs(stopX - startX) / (float) scales;// 单位时间长度
        mPaint.setTextSize(sp12toPx);
        // Dashes 10 px long with 7 px gaps, the pattern used for every grid line.
        DashPathEffect effect = new DashPathEffect(new float[] { 10, 7 }, 1);
        Path effectPath = new Path();
        int scale;//刻度
        try {
	        // Label keys are minute indices; HashMap order is unspecified, but each label is
	        // placed independently of the others.
	        for (Map.Entry<Integer, String> entry : lables.entrySet()) {//scale:刻度位置 lable:刻度时间
	            scale = entry.getKey();
	            String lable = entry.getValue();
	            // The first open time is left-aligned at its x, the last close right-aligned and
	            // the others centred; any label whose text equals firstTime or lastTime gets that
	            // treatment wherever it sits.
	            if (lable.equals(firstTime)) {
	                mPaint.reset();
	                mPaint.setColor(color);
	                mPaint.setAlpha(255);
	                mPaint.setTextSize(sp12toPx);
	                canvas.drawText(lable, startX + scale * pixesWithScale, startY + 50, mPaint);// 画Label
	                mPaint.setAlpha(150);
	                // Vertical lines run from the axis up to the 50 px top margin; the end lines
	                // are solid and inner session boundaries are dashed.
	                canvas.drawLine(startX+ scale * pixesWithScale, startY, startX + scale * pixesWithScale, 50 , mPaint);// 画竖线
	            } else if (lable.equals(lastTime)) {
	                mPaint.reset();
	                mPaint.setAlpha(255);
	                mPaint.setColor(color);
	                mPaint.setTextSize(sp12toPx);
	                canvas.drawText(lable, startX + scale * pixesWithScale - mPaint.measureText(lable), startY + 50, mPaint);// 画Label
	                mPaint.setAlpha(150);
	                canvas.drawLine(startX + scale * pixesWithScale - 1, startY, startX + scale * pixesWithScale - 1, 50, mPaint);// 画竖线
	            } else {
	                mPaint.reset();
	                mPaint.setAlpha(255);
	                mPaint.setColor(color);
	                mPaint.setTextSize(sp12toPx);
	                canvas.drawText(lable, startX + scale * pixesWithScale - mPaint.measureText(lable) / 2, startY + 50, mPaint);// 画Label
	                mPaint.setAlpha(150);
	                mPaint.setPathEffect(effect);
	                mPaint.setStyle(Paint.Style.STROKE);
	                mPaint.setStrokeWidth(1);
	    
	                effectPath.reset();
	                effectPath.moveTo(scale * pixesWithScale + startX - 1, startY);
	                effectPath.lineTo(scale * pixesWithScale + startX - 1, 50);
	                canvas.drawPath(effectPath, mPaint);// 画虚线
	            }
	        }
        } catch (ConcurrentModificationException e) {
        	// If the label map changes during iteration, drawing stops and 0 is returned as the
        	// per-minute width.
        	pixesWithScale = 0;
        }
        return pixesWithScale;
    }

    /**
     * 画Y轴左侧刻度虚线及Label（max~min）
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param color 画布颜色
     * @param x 刻度线起始X
     * @param startY 刻度起始Y
     * @param stopY 刻度结束Y
     * @param scales 刻度条数
     * @param scaleLength 刻度线长度
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param decimalFormat 数值格式
     * @return 每像素对应的数值
     */
    public double drawCoordinateAxisYLeft(Canvas canvas, Paint mPaint,
            int color, float x, float startY, float stopY, int scales,
            int scaleLength, double maxValue, double minValue,
            DecimalFormat decimalFormat) {
        mPaint.reset();
        mPaint.setColor(color);
        // Distance between gridlines, e.g. 200 px over 5 scales gives 40.
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;// 两个刻度之间的长度
        if (scaleLength > 0) {
            DashPathEffect effect = new DashPathEffect(new float[] { 10, 7 },1);
            Path effectPath = new Path();// 路径
            // Only the scales - 1 interior lines are drawn, each labelled min + i × (max - min) /
            // scales; 0 to 1000 over 5 gives 200, 400, 600 and 800.
            for (int i = 1; i < scales; i++) {
                if (i != scales) {// 非最后一条刻度线
                    mPaint.setPathEffect(effect);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(1f);
                    mPaint.setAlpha(150);
                    effectPath.reset();
                    effectPath.moveTo(x, startY - i * pixesWithScale);
                    effectPath.lineTo(scaleLength + x, startY - i* pixesWithScale);
                    canvas.drawPath(effectPath, mPaint);
                } else {// 最后一条刻度线
                    mPaint.setColor(red);
                    mPaint.setAlpha(155);
                    canvas.drawLine(x, startY - i * pixesWithScale, x+ scaleLength, startY - i * pixesWithScale,mPaint);// 画长刻度
                }
                //draw axis label
                mPaint.reset();
                // Labels are red whatever colour was passed in.
                mPaint.setColor(red);
                mPaint.setTextSize(sp12toPx);
                double value = minValue + i * (maxValue - minValue) / scales;// 刻度对应的值
                mPaint.setAlpha(255);
                if (decimalFormat != null){
                	canvas.drawText(decimalFormat.format(value), x, startY - i* pixesWithScale, mPaint);// 画Label
                } else {
                	canvas.drawText(Double.toString(value), x, startY - i
                            * pixesWithScale, mPaint);// 画Label
                }
            }
        }
        // Value per pixel over the whole axis length, which the caller uses to turn values into
        // heights.
        return Math.abs((maxValue - minValue) / (stopY - startY));
    }

    /**
     * 没有成交数据时画成交量刻度虚线及Label 0
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param x 刻度线起始X
     * @param startY 刻度起始Y
     * @param stopY 刻度结束Y
     * @param scales 刻度条数
     * @param scaleLength 刻度线长度
     * @return 0
     */
    public double drawDealVoAxisDefault(Canvas canvas, Paint mPaint, float x, float startY, float stopY, int scales, int scaleLength) {
        mPaint.reset();
        mPaint.setColor(red);
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;// 两个刻度之间的长度
        if (scaleLength > 0) {
            DashPathEffect effect = new DashPathEffect(new float[] { 10, 7 },1);
            mPaint.setPathEffect(effect);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1f);
            mPaint.setColor(red);
            mPaint.setTextSize(sp12toPx);
            Path ePath = new Path();
            // Four dashed lines for five scales, each labelled 0; the method returns 0 because no
            // volume range exists.
            for (int i = 1; i < scales; i++) {
                mPaint.setAlpha(150);
                ePath.reset();
                ePath.moveTo(x, startY - i * pixesWithScale);
                ePath.lineTo(scaleLength + x, startY - i* pixesWithScale);
                canvas.drawPath(ePath, mPaint);
                mPaint.setAlpha(255);
                canvas.drawText("0", x,startY - i * pixesWithScale, mPaint);// 画Label
            }
        }
        return 0;
    }

    
    /**
     * 画Y轴左侧成交价刻度线及Label（max~min）
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param x 刻度线起始X
     * @param startY 刻度起始Y
     * @param stopY 刻度结束Y
     * @param scales 刻度条数
     * @param scaleLength 刻度线长度
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param decimalFormat 数值格式
     * @return 每像素对应的数值
     */
    public double drawCoordinateAxisYLeft(Canvas canvas, Paint mPaint, float x, float startY, float stopY, int scales,
            int scaleLength, double maxValue, double minValue, DecimalFormat decimalFormat) {
        mPaint.reset();
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;// 两个刻度之间的长度
        if (scaleLength > 0) {
            DashPathEffect effect = new DashPathEffect(new float[] { 10, 7 },1);
            Path ePath = new Path();// 路径
            int i = 0;
            // Draws scales + 1 lines from bottom to top; bottom, middle and top are solid and the
            // rest dashed. Six scales over [97, 103] give labels 97 to 103 in steps of 1, with the
            // middle 100 equal to the reference price.
            for (; i <= scales; i++) {
                mPaint.reset();
                mPaint.setColor(red);
                if ((i != 0) && (i != scales) && (i != scales/2)) {// 非首尾及中间的刻度线画虚线
                    mPaint.setPathEffect(effect);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(1f);
                    mPaint.setAlpha(150);
                    ePath.reset();
                    ePath.moveTo(x, startY - i * pixesWithScale);
                    ePath.lineTo(scaleLength + x, startY - i* pixesWithScale);
                    canvas.drawPath(ePath, mPaint);
                } else {// 首尾及中间刻度线画实线
                    mPaint.setColor(red);
                    mPaint.setAlpha(155);
                    canvas.drawLine(x, startY - i * pixesWithScale, x+ scaleLength, startY - i * pixesWithScale,mPaint);// 画长刻度
                }
                //draw axis label                
                mPaint.reset();
                mPaint.setTextSize(sp12toPx);
                // Label colour marks the side of the middle: green below, text colour at it, red
                // above.
                if (i == scales/2) {
                    mPaint.setColor(textColor);
                } else if (i < scales/2) {
                    mPaint.setColor(green);
                } else {
                    mPaint.setColor(red);
                }
                double value = minValue + i * (maxValue - minValue) / scales;// 刻度对应的值
                mPaint.setAlpha(255);
                if (decimalFormat != null) {
                	canvas.drawText(decimalFormat.format(value), x,startY - i * pixesWithScale, mPaint);// 画Label
                } else {
                	canvas.drawText(Double.toString(value), x, startY - i
                            * pixesWithScale, mPaint);// 画Label
                }
            }
        }
        return Math.abs((maxValue - minValue) / (stopY - startY));
    }

    // 画y轴左侧刻度线（无Label）
    public void drawCoordinateAxisYLeft(Canvas canvas, Paint mPaint, float x,
            float startY, float stopY, int scales, int scaleLength) {
        mPaint.reset();
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;
        if (scaleLength > 0) {
            DashPathEffect effect = new DashPathEffect(
                    new float[] { 10, 7 }, 1);
            Path ePath = new Path();// 路径
            int i = 0;
            // The same gridlines as the labelled price axis, drawn when there is no data.
            for (; i <= scales; i++) {//等分
                mPaint.reset();
                mPaint.setColor(red);
                mPaint.setAlpha(150);
                if ((i > 0) && (i != scales)  && (i!=scales/2)) {// 非首尾及中间的刻度线画虚线
                    mPaint.setPathEffect(effect);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(1f);
                    ePath.reset();
                    ePath.moveTo(x, startY - i * pixesWithScale);
                    ePath.lineTo(scaleLength + x, startY - i* pixesWithScale);
                    canvas.drawPath(ePath, mPaint);
                } else {// 首尾及中间刻度线画实线
                    canvas.drawLine(x, startY - i * pixesWithScale, x+ scaleLength, startY - i * pixesWithScale,mPaint);// 画长刻度
                }
            }
        }
    }

    /**
     * Draws the lower panel's dashed interior lines without labels: scales - 1 lines, four for
     * five scales.
     */
    public void drawCoordinateAxisYLeftDown(Canvas canvas, Paint mPaint,
            float x, float startY, float stopY, int scales, int scaleLength) {
        mPaint.reset();
        mPaint.setColor(red);
        mPaint.setAlpha(150);
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;
        if (scaleLength > 0) {
            DashPathEffect effect = new DashPathEffect(
                    new float[] { 10, 7 }, 1);
            Path ePath = new Path();// 路径
            mPaint.setPathEffect(effect);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1f);
            for (int i = 1; i < scales; i++) {
                ePath.reset();
                ePath.moveTo(x, startY - i * pixesWithScale);
                ePath.lineTo(scaleLength + x, startY - i * pixesWithScale);
                canvas.drawPath(ePath, mPaint);
            }
        }
    }

    /**
     * 画Y轴右侧刻度线及Label（max~min）
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param color 画布颜色
     * @param x 刻度线起始X
     * @param startY 刻度起始Y
     * @param stopY 刻度结束Y
     * @param scales 刻度条数
     * @param scaleLength 刻度线长度
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param decimalFormat 数值格式
     * @return 每像素对应的数值 --持仓量
     */
    public double drawCoordinateAxisYRight(Canvas canvas, Paint mPaint,
            int color, float x, float startY, float stopY, int scales,
            int scaleLength, double maxValue, double minValue,
            DecimalFormat decimalFormat) {
        mPaint.reset();
        mPaint.setColor(color);
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;// 两个刻度之间的长度
        if (scaleLength > 0) {
            DashPathEffect effect = new DashPathEffect(new float[] { 10, 7 }, 1);
            Path ePath = new Path();// 路径
            // Gridlines are skipped when scaleLength is 0, as drawHoldPoAxis passes.
            for (int i = 1; i <= scales; i++) {
                if (i != scales) {  // 非最后一条刻度线
                    mPaint.setPathEffect(effect);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(1f);
                    mPaint.setAlpha(150);
                    ePath.reset();
                    ePath.moveTo(x, startY - i * pixesWithScale);
                    ePath.lineTo(scaleLength + x, startY - i* pixesWithScale);
                    canvas.drawPath(ePath, mPaint);
                } else { // 最后一条刻度线
                    mPaint.setColor(color);
                    mPaint.setAlpha(155);
                    canvas.drawLine(x, startY - i * pixesWithScale, x+ scaleLength, startY - i * pixesWithScale,mPaint);// 画长刻度线
                }
            }
        }
        mPaint.reset();
        mPaint.setColor(red);
        mPaint.setTextSize(sp12toPx);
        // Labels are right-aligned to x by subtracting the text width, at the scales - 1 interior
        // positions; [800, 1200] over 5 gives 880, 960, 1040 and 1120. decimalFormat must not be
        // null here.
        for (int i = 1; i < scales; i++) {
            double value = minValue + i * (maxValue - minValue)/ (float)scales;
            mPaint.setAlpha(255);
            canvas.drawText(decimalFormat.format(value),x- mPaint.measureText(decimalFormat.format(value)), startY - i * pixesWithScale,mPaint);// 画Label
        }
        return Math.abs((maxValue - minValue) / (stopY - startY));
    }

    /**
     * 画右侧涨跌幅Label
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param startX Label右边界X
     * @param maxUpAmount 最大涨跌幅
     * @param scales 刻度条数
     * @param decimalFormat 数值格式
     * @param startY 刻度起始Y
     * @param stopY 刻度结束Y
     */
    public void drawUpAmountAxis(Canvas canvas, Paint mPaint, float startX,
            double maxUpAmount, int scales, DecimalFormat decimalFormat, float startY, float stopY) {
        // Percent labels run symmetric from -maxUpAmount to +maxUpAmount, in line with the price
        // axis centred on the reference.
        double minUpAmount = -maxUpAmount;
        float pixesWithScale = Math.abs(stopY - startY) / (float) scales;// 两个刻度之间的长度
        mPaint.reset();
        for (int i = 0; i <= scales; i++) {
            mPaint.setTextSize(sp12toPx);
            //颜色红绿底色同条,分开绘制
            if (i == scales/2) {
                mPaint.setColor(textColor);
                canvas.drawText("0.00%", startX- mPaint.measureText("0.00%"), startY - i * pixesWithScale,mPaint);
            } else {
                if (i < scales/2) {
                    mPaint.setColor(green);
                } else {
                    mPaint.setColor(red);
                }
                double value = minUpAmount + i * (maxUpAmount - minUpAmount)/ scales;// 刻度对应的值
                if (decimalFormat != null) {
                    canvas.drawText(decimalFormat.format(value),startX - mPaint.measureText(decimalFormat.format(value)),startY - i * pixesWithScale, mPaint);
                } else {
                    canvas.drawText(Double.toString(value),startX - mPaint.measureText(Double.toString(value)),startY - i * pixesWithScale, mPaint);
                }
            }
            
        }
    }

    /**
     * Draws one position marker: the text volume手/price right-aligned to the view edge at yAxis,
     * then a dashed line across the full width; side 50 draws in red and any other value in green.
     */
    public void drawHoldVos(Canvas canvas, Paint mPaint, int holdVo, String poAveragePrice, byte side, float yAxis) {
        mPaint.reset();
        mPaint.setStrokeWidth(2);
        if (side == 50) {//买 red
            mPaint.setColor(red);
        } else {//green
            mPaint.setColor(green);
        }
        mPaint.setTextSize(sp12toPx);
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);//边缘无锯齿
        canvas.drawText(holdVo + "手/" + poAveragePrice, viewWidth
                - mPaint.measureText(holdVo + "手/" + poAveragePrice), yAxis,mPaint);
        
        // Dashes of 20 px with 10 px gaps, longer than the 10/7 grid pattern.
        DashPathEffect effect = new DashPathEffect(new float[] { 20, 10 }, 5);
        mPaint.setPathEffect(effect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        Path ePath = new Path();
        ePath.moveTo(0, yAxis);
        ePath.lineTo(viewWidth, yAxis);
        canvas.drawPath(ePath, mPaint);
    }

    /**
     * Resets the paint and draws one 2 px line in the given colour; the return value is always
     * true.
     */
    public boolean drawLine(Canvas canvas, Paint mPaint, float startX, float startY, float stopX, float stopY, int color) {
        mPaint.reset();
        mPaint.setStrokeWidth(2);
        mPaint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        return true;
    }

    /**
     * 合约没有开收盘时间时画空白网格
     * 
     * @param canvas
     * @param mPaint 绘图Paint
     * @param startY 起始Y
     * @param stopX 结束X
     * @param stopY 结束Y
     * @param viewHeight
     */
    public void drawNoneProduct(Canvas canvas, Paint mPaint, float startY,
            float stopX, float stopY, int viewHeight) {
        mPaint.reset();
        mPaint.setColor(red);
        // Solid frame: bottom at startY, both sides and the top at 50 px, plus the price panel's
        // middle line.
        canvas.drawLine(0, startY, stopX, startY, mPaint);
        canvas.drawLine(0, startY, 0, 50, mPaint);
        canvas.drawLine(stopX, startY, stopX, 50, mPaint);//最右
        canvas.drawLine(0, (float) (50 + (viewHeight - 100) * 0.6 * 0.5),stopX, (float) (50 + (viewHeight - 100) * 0.6 * 0.5), mPaint);
        canvas.drawLine(0, (float) 50, stopX, 50, mPaint);

        DashPathEffect effect = new DashPathEffect(
                new float[] { 10, 7 }, 1);
        mPaint.setPathEffect(effect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        Path ePath = new Path();// 路径
        // Dashed separator between the price and volume panels.
        ePath.moveTo(0, (float) (50 + (viewHeight - 100) * 0.6));
        ePath.lineTo(stopX, (float) (50 + (viewHeight - 100) * 0.6));
        canvas.drawPath(ePath, mPaint);

        float downUnit = (float) ((viewHeight - 100) * 0.4 / 5);// 下面分5段
        float upUnit = (float) ((viewHeight - 100) * 0.6 / 6);// 上面分6段
        int lowerLineCount = 4;
        // Four dashed lines split the volume panel into five; above, five positions split the
        // price panel into six, skipping the third because the solid middle line already occupies
        // it.
        for(int i = 1;i <= lowerLineCount;i++){
            canvas.drawLine(0, startY - i * downUnit, stopX, startY - i * downUnit, mPaint);
        }
        int upperLineCount = 5;
        for(int i = 1;i <= upperLineCount;i++){
        	if(i != 3)
        		canvas.drawLine(0, (float) (50 + (viewHeight - 100) * 0.6 - i * upUnit), stopX, (float) (50 + (viewHeight - 100) * 0.6 - i * upUnit), mPaint);
        }
    }

    /**
     * @return 返回历史行情集合
     */
    public ArrayList<MarketSerHistoryData> getMarketSerHistoryDatas(){
        // Returns the cache list itself; changes made through it affect drawing, and the extremes
        // are not recomputed.
        return marketSerHistoryDatas;
    }

    public int getEndCloseTimeOfSecond() {
        return endCloseTimeOfSecond;
    }

    /**
     * 清除老数据筹备新交易日
     * @param preHoldPoVo
     * @param prePrice
     */
    public void isNewTradeDay(int preHoldPoVo, double prePrice) {
        // Clears data and extremes but keeps the session table, labels and the cur extremes, which
        // the next non-empty history load resets.
        marketSerHistoryDatas.clear();
        MAX_HOLD_POSITIONS = 0;
        MIN_HOLD_POSITIONS = 0;
        MAX_DEAL_PRICE = 0;
        MIN_DEAL_PRICE = 0;
        MAX_DEAL_VO = 0;
        dealPrice_unit = 0;
        dealVo_unit = 0;
        this.preHoldPoVo = preHoldPoVo;
        this.prePrice = prePrice;
        this.TIME_OFFSET = -1;
    }

    public static int sp2px(Resources res, float spValue) {
        // Scaled density includes the user's font size setting; adding 0.5 rounds to nearest, e.g.
        // 12 sp at 3.0 gives 36.5, truncated to 36.
        float fontScale = res.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
