/*
 * Runs a native candlestick chart for one contract: it builds a chart factory with an x axis, a
 * main y axis and an optional secondary y axis, attaches price and indicator handles, and passes
 * handles and plot heights to the view through UIListener. Pushed bars (onRtnCandlestickData) and
 * query replies (onRspCandlestickData) are posted as Messages to CandlestickHandler, which inserts
 * them into the factory, decides whether to query more history, and scrolls or redraws. Each query
 * records a fresh request number in the handler; replies with another number are dropped. Callers
 * run initFactoryAndAxis with a non-zero size, then initIndicators, then theFirstRequestDatas;
 * finish tears everything down.
 */
package hk.evdero.www;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.api.MarketServerNdkApi;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.chart.KNChartApi;
import hk.evdero.www.chart.callback.KNDataInterface;
import hk.evdero.www.chart.entity.KNCandlestickChartField;
import hk.evdero.www.chart.entity.KNCandlestickData;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.view.KNChartPop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** K线页面业务逻辑处理类
 */
public class CandlestickPresenter {

    //当前合约及相关信息
    private String contractID;
    private String exchangeID;
    private String productID;
    /**
     * Passed to the factory as it is, together with the exchange id bytes; initFactoryAndAxis
     * refuses to create anything when this is null or empty.
     */
    private byte[] openCloseTime;
    /**
     * Created once in the constructor and never replaced; it is the single channel through which
     * pushed and queried bars reach the factory, and it holds the current request number.
     */
    private CandlestickHandler handler;
    private CandlestickPresenter.UIListener uiListener;
    /**
     * Implemented by the owner of the chart view. The presenter only hands it native handles and
     * plot heights, asks it to redraw, and reads the scroll and crosshair state from it; finish
     * sets the reference to null.
     */
    public interface UIListener {
        void chartViewInvalidate();
        void chartViewSetxAxis(long handleL);
        void chartViewSetMainAxis(long handleL);
        void chartViewSetSecondAxis(long handleL);
        void chartViewSetAxisHeight(int main, int second);
        /**
         * handleMessage treats a value of zero or more as the chart following the newest bar, so
         * it scrolls and redraws, and a negative value as the user having scrolled back, in which
         * case it only stores a new negative offset.
         */
        int getChartViewMoveDistance();
        void setChartViewMoveDistance(int value);
        boolean isLoading();
        void onLoadFinish();
        KNChartPop getChartViewPop();
        /**
         * Gives the y positions the crosshair pop-up needs for one bar; handleMessage passes the
         * result straight to updateChartPopTenLinesValues together with that bar and the bar
         * before it.
         */
        int[] getChartViewPopBrokeYs(KNCandlestickData value);
        void updateChartPopTenLinesValues(KNCandlestickChartField value, KNCandlestickChartField knCandlestickChartField, int[] linePoint);
    }

    //主图指标
    public static final int INDICATOR_MAIN_MA = 0;
    public static final int INDICATOR_MAIN_EMA = 1;
    public static final int INDICATOR_MAIN_BOLL = 2;
    public static final int INDICATOR_MAIN_BBI = 3;

    //副图指标
    public static final int INDICATOR_WAVE_MACD = 0;
    public static final int INDICATOR_WAVE_KDJ = 1;
    public static final int INDICATOR_WAVE_RSI = 2;
    public static final int INDICATOR_WAVE_BIAS = 3;
    public static final int INDICATOR_WAVE_DMI = 4;
    public static final int INDICATOR_WAVE_WR = 5;
    public static final int INDICATOR_WAVE_DMA = 6;
    public static final int INDICATOR_WAVE_CCI = 7;
    public static final int INDICATOR_WAVE_CR = 8;
    public static final int INDICATOR_WAVE_PSY = 9;
    public static final int INDICATOR_VOLUME_MV = 10;
    public static final int INDICATOR_VOLUME_OBV = 11;

    //主副图指标的选择状态
    private int[] mainIndicatorShowStatus =new int[6];//当前页面所选择的主图所有指标,下标为5的元素表示当前显示主图指标中哪一个
    private int[] secondIndicatorShowStatus =new int[13];//当前页面所选择的副图所有指标,下标为12的元素表示当前显示副图指标中哪一个
    /**
     * Handle of the price-bar indicator taken from the factory; 0 until initIndicators fetches it
     * and again after destroyFactory. The data paths read its begin and last index to tell whether
     * any bars are loaded.
     */
    private long candleStickHandle;

    //当前使用的句柄
    private long factory = 0; //factory句柄
    /**
     * Every handle below is a native value where 0 means not created; each destroy path writes 0
     * back so the != 0 tests elsewhere keep meaning that the object exists.
     */
    private long xAxis = 0;
    private long mainAxis = 0;
    private long secondAxis=0;
    private long ma5Handle = 0;
    private long ma10Handle = 0;
    private long ma20Handle = 0;
    private long ma40Handle = 0;
    private long ema5Handle = 0;
    private long ema10Handle = 0;
    private long ema20Handle = 0;
    private long ema40Handle = 0;
    private long bollHandle = 0;
    private long bbiHandle = 0;
    private long volumeHandle = 0;
    private long volumeMAHandle = 0;
    private long obvHandle = 0;
    private long macdHandle = 0;
    private long kdjHandle = 0;
    private long rsi1Handle = 0;
    private long rsi2Handle = 0;
    private long bias1Handle = 0;
    private long bias2Handle = 0;
    private long bias3Handle = 0;
    private long dmiHandle = 0;
    private long wrHandle = 0;
    private long dmaHandle = 0;
    private long cciHandle = 0;
    private long crHandle = 0;
    private long crma1Handle = 0;
    private long crma2Handle = 0;
    private long crma3Handle = 0;
    private long psyHandle = 0;
    private long psymaHandle = 0;
    /**
     * Pixel heights of the main and secondary plots, derived from drawRectHeight as 3/5 and 2/5
     * when any secondary indicator is selected; a secondary height of 0 means there is no
     * secondary plot.
     */
    private int mainChartHeight;
    private int secondChartHeight;
    /**
     * Last accepted drawing size. The size-change methods compare new values against these to
     * decide which axes to resize, and onChangeContract reuses them to rebuild the axes.
     */
    private int drawRectWidth;
    private int drawRectHeight;
    /**
     * Unit given to the factory and used by handleMessage to choose both the bucket length for new
     * bars and the query type; onChangePeriod stores 4 here when 5 is requested, while period
     * keeps the requested value.
     */
    private int unit;
    private int period;

    //factory需要更多数据时的回调
    private KNDataInterface candleInterface = (byteContract, unitType, time, direction, quantity) -> {
        String strContractID = new String(byteContract);
        if (direction == 0) {
            // For units up to 1 and unit 7 the request runs from time up to the current moment,
            // expressed in epoch seconds.
            if (unitType <= 1 || unitType == 7) {
                long limitTime = System.currentTimeMillis() / 1000;
                qryCandlestickData(strContractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_TIME_MONTH_CONTINUOUS, unitType, time, limitTime, 0);
            }
        } else if (direction == 1) {
            if (unitType <= 1 || unitType == 7) {
                // Ends at time - 1 so the bar stamped exactly at time, which the factory already
                // has, is not fetched again; quantity is forwarded as the bar count.
                qryCandlestickData(strContractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS, unitType, 0, time - 1, quantity);
            } else if (unitType > 1) {
                // Unit 5 goes out as unit 4, matching onChangePeriod, which also runs the factory
                // on unit 4 when unit 5 is chosen.
                if (unitType == 5) {
                    //单位5按单位4请求
                    qryCandlestickData(strContractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_PERIOD_MONTH_CONTINUOUS, 4, 0, time, quantity);
                } else {
                    qryCandlestickData(strContractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_PERIOD_MONTH_CONTINUOUS, unitType, 0, time, quantity);
                }
            }
        }
    };

    /**
     * Only stores the arguments and builds the handler; no native object exists until
     * initFactoryAndAxis runs. The handler constructor already advances KNConstants.REQUEST_ID and
     * stores it, and the two lines at the end advance it once more and overwrite the stored
     * number, so with REQUEST_ID at 10 the handler ends up holding 12.
     */
    public CandlestickPresenter(UIListener uiListener, String contractID, String productID, String exchangeID, byte[] openCloseTime, int unitType, int period) {
        this.uiListener = uiListener;
        this.contractID = contractID;
        this.exchangeID = exchangeID;
        this.productID = productID;
        this.openCloseTime = openCloseTime;
        this.unit = unitType;
        this.period = period;

        //初始化handler
        handler =new CandlestickHandler(this);
        KNConstants.REQUEST_ID++;
        handler.candlestickReqID.set(KNConstants.REQUEST_ID);
    }

    /**
     * 初始化factory和axis
     * 创建factory并设置回调和openCloseTime,创建x轴、主图y轴,有副图指标时创建副图y轴,并交给chartView
     * <p>
     * 在调用当前方法之前应确保绘图区宽高不为0
     */
    public void initFactoryAndAxis(int width, int height) {
        // With no open/close times or a zero-size drawing area nothing is created and factory
        // stays 0, so the later methods that test factory return early.
        if(openCloseTime==null||openCloseTime.length==0||width==0||height==0){
            LogUtils.e("调用"+getClass().getName()+".initFactoryAndAxis()时参数传值异常:openCloseTime="+Arrays.toString(openCloseTime)+",drawRectWidth="+width+",drawRectHeight="+height);
            return;
        }
        //保存绘图区宽高
        drawRectWidth = width;
        drawRectHeight = height;

        //1.创建factory句柄
        factory = KNChartApi.instance.KNFactoryCreate(contractID.getBytes(), period, unit);
        //2.给factory 设置回调
        KNChartApi.instance.KNFactorySetCallback(factory, candleInterface);
        //3.给factory设置openCloseTime
        KNChartApi.instance.KNFactorySetOpenCloseTime(factory, openCloseTime, exchangeID.getBytes());

        //4.创建x轴,右侧留出30px
        xAxis = KNChartApi.instance.KNCoordinateAxisCreate(factory, width - 30);
        //5.设置x轴的bar宽
        KNChartApi.instance.KNCoordinateAxisSetBarSize(xAxis, 30);
        //6.给chartView设置x轴
        uiListener.chartViewSetxAxis(xAxis);
        //7.选了任一副图指标时显示副图,主副图高按3:2分配
        boolean isShowSecondChart = KNConstants.select_MACD || KNConstants.select_KDJ || KNConstants.select_RSI || KNConstants.select_BIAS || KNConstants.select_DMI || KNConstants.select_WR || KNConstants.select_DMA || KNConstants.select_CCI || KNConstants.select_CR || KNConstants.select_PSY || KNConstants.select_MV || KNConstants.select_OBV;
        // Any one of the twelve secondary or volume flags is enough to give the chart a secondary
        // plot.
        if (isShowSecondChart) {
            // Integer split: a height of 1000 gives 600 and 400, while 999 gives 599 and 399, so
            // one pixel can be left unused.
            mainChartHeight = height * 3 / 5;
            secondChartHeight = height * 2 / 5;
        }else{
            //没有副图时,主图占满绘图区
            mainChartHeight = height;
        }

        mainAxis = KNChartApi.instance.KNCoordinateAxisCreate(factory, mainChartHeight);
        KNChartApi.instance.KNCoordinateAxisSetAutoZoom(mainAxis);
        // The minimum bar size is a third of the axis length, for example 200 for a 600 px main
        // plot.
        KNChartApi.instance.KNCoordinateAxisSetMinBarSize(mainAxis, mainChartHeight / 3);     //给主图设置y轴最小bar尺寸
        uiListener.chartViewSetMainAxis(mainAxis);                          //给chartView设置主图y轴
        // The secondary axis exists only when a secondary height exists; otherwise secondAxis
        // stays 0, which later makes countSecondNextShowIndicator report -1.
        if(secondChartHeight>0) {
            secondAxis = KNChartApi.instance.KNCoordinateAxisCreate(factory,secondChartHeight);
            KNChartApi.instance.KNCoordinateAxisSetAutoZoom(secondAxis);
            KNChartApi.instance.KNCoordinateAxisSetMinBarSize(secondAxis, secondChartHeight / 3);
            uiListener.chartViewSetSecondAxis(secondAxis);
        }
        // Both heights are always reported, including a secondary height of 0.
        uiListener.chartViewSetAxisHeight(mainChartHeight,secondChartHeight);//给chartView设置主副图的绘图高
    }

    /**
     * 修改当前factory中的周期和单位,没有数据时请求数据
     */
    public void onChangePeriod(int unitType, int periodType, long rtnMarketTime) {
        // Needs both the factory and the price indicator, so it does nothing before initIndicators
        // has run. period keeps the requested value, while unit 5 reaches the factory as unit 4
        // with period 3 and the unit field stores that remapped 4.
        if (candleStickHandle == 0 || factory == 0) {
            return;
        }
        this.period =periodType;
        if (unitType == 5) {
            unitType = 4;
            periodType = 3;
        }
        this.unit=unitType;
        //设置周期和单位
        KNChartApi.instance.KNSetFactoryPreiodUnit(factory, periodType, unitType);
        int beginIndex = KNChartApi.instance.KNIndicatorGetBeginIndex(candleStickHandle);
        int lastIndex = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);
        // A begin index greater than the last index is how this code detects an empty series.
        // Queries are sent only in that case; otherwise this method changes only the factory's
        // period and unit.
        if (beginIndex > lastIndex) {//当前没有数据
            long updateTime = 0;
            if (rtnMarketTime > 0) {
                // Looks up the product by its exchange-product key and takes the end of the last
                // session range. For "09:00-11:30,13:30-15:00" the last range is 13:30-15:00, its
                // end 15:00 gives hour 15 and minute 0, and restTime is 54000 seconds.
                String closeTime = KNConstants.AllProducts.get(exchangeID + "-" + productID).getOpenCloseTime();
                String[] closeTimes = closeTime.split(",");
                String[] close = closeTimes[closeTimes.length - 1].split("-");
                int hour = Integer.parseInt(close[1].split(":")[0]);
                int minute = Integer.parseInt(close[1].split(":")[1]);
                int restTime = hour * 60 * 60 + minute * 60;//最后收盘时间的秒数
                if (updateTime > restTime) {
                    updateTime = updateTime - restTime;
                }
                int index = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);
                KNCandlestickData lastCandlestickData = KNChartApi.instance.KNIndicatorGetCandlestickData(candleStickHandle, index);
                // count is the number of bar slots the x axis holds, and the count-based queries
                // ask for twice that many bars, for example 80 for 40 slots.
                int count = KNChartApi.instance.KNCoordinateAxisSize(xAxis);//当前x轴的数据个数
                // Units from 2 upward except 7 test against a 360-day gap. In this branch unit 2
                // sends the count query when the gap is large or no last bar is valid, and sends
                // nothing when a valid last bar is recent; units above 2 use period queries
                // anchored at a time.
                if (unitType != 7 && unitType >= 2) {
                    if (lastCandlestickData.isValid()) {
                        long candleTime = lastCandlestickData.getValue().getUpdateTime();
                        if (updateTime - candleTime > 60 * 60 * 24 * 360) {
                            if (unitType != 7 && unitType > 2) {
                                //发当前时间
                                qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_PERIOD_MONTH_CONTINUOUS, unitType, System.currentTimeMillis() / 1000, 0, 0);
                            } else {
                                qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS, unitType, 0, 0, count * 2);
                            }
                        } else if (unitType != 7 && unitType > 2) {
                            qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_PERIOD_MONTH_CONTINUOUS, unitType, candleTime, 0, count);
                        }
                    } else if (unitType != 7 && unitType > 2) {
                        qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_PERIOD_MONTH_CONTINUOUS, unitType, System.currentTimeMillis() / 1000, 0, 0);
                    } else {
                        qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS, unitType, 0, 0, count * 2);
                    }
                } else if (lastCandlestickData.isValid()) {
                    long candleTime = lastCandlestickData.getValue().getUpdateTime();
                    if (updateTime - candleTime > 60 * 60 * 24) {
                        qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS, unitType, 0, 0, count * 2);
                    } else {
                        //从candleTime开始请求
                        qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_TIME_MONTH_CONTINUOUS, unitType, candleTime, 0, count);
                    }
                } else {
                    qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS, unitType, 0, 0, count * 2);
                }
            } else {
                // Without a market time the series is checked again, the x axis is scrolled back
                // to offset 0 and a count query for twice the slot count is sent.
                int beginIndex1 = KNChartApi.instance.KNIndicatorGetBeginIndex(candleStickHandle);
                int lastIndex1 = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);
                if (beginIndex1 > lastIndex1) {
                    KNChartApi.instance.KNCoordinateAxisScroll(xAxis, 0);
                    int count = KNChartApi.instance.KNCoordinateAxisSize(xAxis);//当前x轴的数据个数
                    qryCandlestickData(this.contractID, MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS, unitType, 0, 0, count * 2);
                }
            }
        }
    }

    /**
     * K线图启动后第一次请求数据
     */
    public void theFirstRequestDatas() {

        // Uses the overload that queries contractID with the current unit. The time query is used
        // only when the index range is empty yet the bar at the last index still reports valid;
        // every other case asks for twice the x axis slot count, which needs the xAxis built by
        // initFactoryAndAxis.
        int beginIndex = KNChartApi.instance.KNIndicatorGetBeginIndex(candleStickHandle);
        int lastIndex = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);
        if (beginIndex > lastIndex) {
            int lastIndex1 = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);
            KNCandlestickData knCandlestickData = KNChartApi.instance.KNIndicatorGetCandlestickData(candleStickHandle, lastIndex1);
            if (knCandlestickData.isValid()) {
                long time = knCandlestickData.getValue().getUpdateTime();
                qryCandlestickData(MarketServerNdkApi.KN_DTSRV_QRY_TYPE_TIME_MONTH_CONTINUOUS,unit, time, 0, 0);
            } else {
                int count = KNChartApi.instance.KNCoordinateAxisSize(xAxis);//当前x轴的数据个数
                qryCandlestickData(MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS,unit, 0, 0, count * 2);
            }
        } else {
            int count = KNChartApi.instance.KNCoordinateAxisSize(xAxis);
            qryCandlestickData(MarketServerNdkApi.KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS,unit, 0, 0, count * 2);
        }
    }

    /**
     * 切换合约时,重建factory和指标并重新请求数据
     */
    public void onChangeContract(String updateContractID, String updateProductID, String updateExchangeID, byte[] updateOpenCloseTime) {
        // The new identifiers are stored first because initFactoryAndAxis reads contractID,
        // exchangeID and openCloseTime and theFirstRequestDatas queries contractID.
        this.contractID = updateContractID;
        this.exchangeID = updateExchangeID;
        this.productID = updateProductID;
        this.openCloseTime = updateOpenCloseTime;
        //清除未处理的消息并更新请求号
        handler.removeCallbacksAndMessages(null);
        handler.tempCandlesticks.clear();
        KNConstants.REQUEST_ID++;
        handler.candlestickReqID.set(KNConstants.REQUEST_ID);
        //销毁之前的factory，重新初始化指标，重新请求数据
        destroyFactory();
        initFactoryAndAxis(drawRectWidth, drawRectHeight);
        initIndicators();
        theFirstRequestDatas();
    }

    /**
     * Only the factory handle goes to the native destroy call; the axis and indicator handles are
     * just reset to 0 so no other method uses them. The indicator show-status arrays keep their
     * values.
     */
    private void destroyFactory() {
        KNChartApi.instance.KNFactoryDestory(factory);
        factory = 0;
        xAxis = 0;
        mainAxis = 0;
        secondAxis=0;
        candleStickHandle = 0;
        ma5Handle = 0;      //主图
        ma10Handle = 0;
        ma20Handle = 0;
        ma40Handle = 0;
        ema5Handle = 0;
        ema10Handle = 0;
        ema20Handle = 0;
        ema40Handle = 0;
        bollHandle = 0;
        bbiHandle = 0;
        volumeHandle = 0;     //副图
        volumeMAHandle = 0;
        obvHandle = 0;
        macdHandle = 0;
        kdjHandle = 0;
        rsi1Handle = 0;
        rsi2Handle = 0;
        bias1Handle = 0;
        bias2Handle = 0;
        bias3Handle = 0;
        dmiHandle = 0;
        wrHandle = 0;
        dmaHandle = 0;
        cciHandle = 0;
        crHandle = 0;
        crma1Handle = 0;
        crma2Handle = 0;
        crma3Handle = 0;
        psyHandle = 0;
        psymaHandle = 0;
    }

    /**
     * Messages are removed and the request number set to -1 before the factory is destroyed, so
     * queued work is discarded and any reply whose number is not -1 is dropped instead of reaching
     * freed handles.
     */
    public void finish() {//释放资源

        uiListener=null;
        handler.removeCallbacksAndMessages(null);
        handler.candlestickReqID.set(-1);
        handler.tempCandlesticks.clear();

        destroyFactory();
    }

    /**
     * 横屏时绘图区尺寸变化
     */
    public void onLandChangeAxisWidthAndHeight(int width, int height, boolean isSetShowSecondChart) {
        // The new size is compared with the last accepted one; equal values change nothing, and
        // the saved size is updated only after the axes have been resized.
        if (factory == 0 || width == 0 || height == 0) {
            return;
        }
        if (drawRectWidth != width || drawRectHeight != height) {//width,height有一个发生了变化就重新设置轴长
            // Passing false forces a full-height main plot and a secondary height of 0 even when
            // secondary indicators are selected; an existing secondary axis then gets length 0 if
            // the height changed.
            if (isSetShowSecondChart) {
                boolean isShowSecondChart = KNConstants.select_MACD || KNConstants.select_KDJ || KNConstants.select_RSI || KNConstants.select_BIAS || KNConstants.select_DMI || KNConstants.select_WR || KNConstants.select_DMA || KNConstants.select_CCI || KNConstants.select_CR || KNConstants.select_PSY || KNConstants.select_MV || KNConstants.select_OBV;
                if (isShowSecondChart) {
                    mainChartHeight = height * 3 / 5;
                    secondChartHeight =height * 2 / 5;
                } else {
                    //没有副图时,主图占满绘图区
                    mainChartHeight = height;
                    secondChartHeight=0;
                }
            }else{
                //不显示副图,主图占满绘图区
                mainChartHeight = height;
                secondChartHeight=0;
            }
            // A width change sets the x axis length to width minus its current bar size, for
            // example 1920 - 30 = 1890. A height change sets both y axis lengths. A width-only
            // change recomputes and reports the heights but leaves the y axis lengths as they
            // were.
            if (drawRectWidth != width) {

                if(xAxis!=0) {
                    //给x轴设置绘图长度
                    int maxCandlestickMargin = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
                    KNChartApi.instance.KNCoordinateAxisSetLength(xAxis, width - maxCandlestickMargin);
                }else{
                    LogUtils.e("调用CandlestickPresenter.onChangeAxisWidthAndHeight()时还未创建x轴");
                }
            }
            if (drawRectHeight != height) {
                if(mainAxis!=0) {
                    KNChartApi.instance.KNCoordinateAxisSetLength(mainAxis, mainChartHeight);   //主图
                }else{
                    LogUtils.e("调用CandlestickPresenter.onChangeAxisWidthAndHeight()时还未创建主图y轴");
                }
                if(secondAxis!=0) {
                    KNChartApi.instance.KNCoordinateAxisSetLength(secondAxis, secondChartHeight);   //副图
                }else{
                    LogUtils.e("调用CandlestickPresenter.onChangeAxisWidthAndHeight()时还未创建副图y轴");
                }
            }

            uiListener.chartViewSetAxisHeight(mainChartHeight,secondChartHeight);
            //保存新的宽高
            this.drawRectWidth = width;
            this.drawRectHeight = height;
        }
    }

    /**
     * 竖屏时绘图区尺寸变化
     */
    public void onChangeAxisWidthAndHeight(int width, int height) {
        // Same steps as onLandChangeAxisWidthAndHeight without the override flag: whether a
        // secondary plot is shown comes only from the selection flags.
        if (factory == 0 || width == 0 || height == 0) {
            return;
        }
        if (drawRectWidth != width || drawRectHeight != height) {//width,height有一个发生了变化就重新设置轴长
            boolean isShowSecondChart = KNConstants.select_MACD || KNConstants.select_KDJ || KNConstants.select_RSI || KNConstants.select_BIAS || KNConstants.select_DMI || KNConstants.select_WR || KNConstants.select_DMA || KNConstants.select_CCI || KNConstants.select_CR || KNConstants.select_PSY || KNConstants.select_MV || KNConstants.select_OBV;
            if (isShowSecondChart) {
                //有副图时,主副图高按3:2分配
                mainChartHeight = height * 3 / 5;
                secondChartHeight = height * 2 / 5;
            }else{
                //没有副图时,主图占满绘图区
                mainChartHeight = height;
                secondChartHeight =0;
            }
            if (drawRectWidth != width) {

                if(xAxis!=0) {
                    //给x轴设置绘图长度
                    int maxCandlestickMargin = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);
                    KNChartApi.instance.KNCoordinateAxisSetLength(xAxis, width - maxCandlestickMargin);
                }else{
                    LogUtils.e("调用CandlestickPresenter.onChangeAxisWidthAndHeight()时还未创建x轴");
                }
            }
            if (drawRectHeight != height) {
                if(mainAxis!=0) {
                    KNChartApi.instance.KNCoordinateAxisSetLength(mainAxis, mainChartHeight);   //主图
                }else{
                    LogUtils.e("调用CandlestickPresenter.onChangeAxisWidthAndHeight()时还未创建主图y轴");
                }
                if(secondAxis!=0) {
                    KNChartApi.instance.KNCoordinateAxisSetLength(secondAxis, secondChartHeight);   //副图
                }else{
                    LogUtils.e("调用CandlestickPresenter.onChangeAxisWidthAndHeight()时还未创建副图y轴");
                }
            }

            uiListener.chartViewSetAxisHeight(mainChartHeight,secondChartHeight);
            //保存新的宽高
            this.drawRectWidth = width;
            this.drawRectHeight = height;
        }
    }

    /**
     * Static handler that reaches the presenter through a WeakReference, so queued messages do not
     * keep the presenter reachable. Built with the no-argument Handler constructor, its messages
     * run on the looper of the thread that creates the presenter; it shares candlestickReqID and
     * tempCandlesticks with onRspCandlestickData and the query methods.
     */
    public static class CandlestickHandler extends Handler {
        /**
         * Message codes: 0 for a single pushed bar from onRtnCandlestickData, 1 for a query reply
         * from onRspCandlestickData.
         */
        public static final int OnRtnKNChartMsg = 0;
        public static final int OnRspKNChartMsg=1;
        private WeakReference<CandlestickPresenter> presenterRef;
        /**
         * Number of the newest query sent; onRspCandlestickData accepts only replies carrying this
         * value, and finish sets it to -1.
         */
        private AtomicInteger candlestickReqID;
        /**
         * Staging list that onRspCandlestickData fills and drains within one call; it is also
         * cleared when the contract changes or the presenter finishes.
         */
        public ArrayList<KNCandlestickChartField> tempCandlesticks ;


        public CandlestickHandler(CandlestickPresenter presenter){
            this.presenterRef=new WeakReference<>(presenter);
            this.candlestickReqID = new AtomicInteger();
            tempCandlesticks= new ArrayList<>();
            KNConstants.REQUEST_ID++;
            candlestickReqID.set(KNConstants.REQUEST_ID);

        }

        @Override
        public void handleMessage(Message msg) {
            // Presenter state is read once per message, so values replaced later, for example by
            // onChangeContract, are seen only by the next message. count, the x axis slot count,
            // is read before the switch and used by both cases.
            long candleStickHandle = presenterRef.get().candleStickHandle;
            long xAxis = presenterRef.get().xAxis;
            int unit = presenterRef.get().unit;
            int count = KNChartApi.instance.KNCoordinateAxisSize(xAxis);//当前x轴的数据个数
            long factory = presenterRef.get().factory;
            String contractID = presenterRef.get().contractID;
            switch (msg.what) {
                case OnRtnKNChartMsg://推送的单条数据
                    // A pushed bar is ignored before the factory and price indicator exist, and
                    // when it belongs to another contract, compared by byte content against
                    // contractID.
                    if (factory == 0 || candleStickHandle == 0) {
                        return;
                    }
                    KNCandlestickChartField[] candlestickChartFieldArray =
                            (KNCandlestickChartField[]) msg.getData().get("candlestickChartFieldArray");
                    byte[] updateCotractID = msg.getData().getByteArray("cID");
                    //只处理当前合约的数据
                    if (candlestickChartFieldArray == null || !Arrays.equals(updateCotractID, contractID.getBytes())) {
                        return;
                    }
                    int index = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);
                    KNCandlestickData lastCandlestickData =
                            KNChartApi.instance.KNIndicatorGetCandlestickData(candleStickHandle, index);
                    //本地没有数据时先请求数据
                    if (!lastCandlestickData.isValid()) {
                        if (unit != 7 && unit > 2) {
                            //发当前时间
                            presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Period, unit, System.currentTimeMillis() / 1000, 0, 0);
                        } else {
                            presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Quantity, unit, 0, 0, count * 2);
                        }
                        return;
                    }
                    //单条数据,更新到factory
                    KNChartApi.instance.KNFactoryUpdateMarketData(factory, candlestickChartFieldArray, candlestickChartFieldArray.length, 1);
                    long pushTime = candlestickChartFieldArray[0].getUpdateTime();//这条数据的时间
                    long lastTime = lastCandlestickData.getValue().getUpdateTime();//最后一条数据的时间
                    boolean isReqData = false;//推送数据是否进入了新的周期
                    // Detects a new bar by integer-dividing both times by a fixed bucket: 60 s for
                    // unit 1, a day for 2, 7 days for 3, 30 for 4, 90 for 5, 360 for 6 and an hour
                    // for 7; any other unit never queries here. With unit 1, lastTime 960 and
                    // pushTime 1019 share bucket 16, while pushTime 1020 falls in bucket 17.
                    // Bucket edges lie at multiples of the bucket length counted from zero, not at
                    // calendar boundaries.
                    switch (unit) {
                        case 1:
                            if (pushTime / 60 != lastTime / 60) {
                                isReqData = true;
                            }
                            break;
                        case 2:
                            if (pushTime / (60 * 60 * 24) != lastTime / (60 * 60 * 24)) {
                                isReqData = true;
                            }
                            break;

                        case 3:
                            if (pushTime / (60 * 60 * 24 * 7) != lastTime / (60 * 60 * 24 * 7)) {
                                isReqData = true;
                            }

                            break;

                        case 4:
                            if (pushTime / (60 * 60 * 24 * 30) != lastTime / (60 * 60 * 24 * 30)) {
                                isReqData = true;
                            }

                            break;

                        case 5:
                            if (pushTime / (60 * 60 * 24 * 90) != lastTime / (60 * 60 * 24 * 90)) {
                                isReqData = true;
                            }

                            break;

                        case 6:
                            if (pushTime / (60 * 60 * 24 * 360) != lastTime / (60 * 60 * 24 * 360)) {
                                isReqData = true;
                            }
                            break;
                        case 7:
                            if (pushTime / (60 * 60) != lastTime / (60 * 60)) {
                                isReqData = true;
                            }

                            break;
                    }
                    // When a new bucket starts, units from 2 upward except 7 clear local data and
                    // query again if the bars are more than 360 days apart; for a smaller gap
                    // units above 2 send a period query from lastTime and unit 2 sends nothing.
                    if (isReqData) {
                        if (unit != 7 && unit >= 2) {
                            if (lastCandlestickData.isValid()) {//如果有值
                                if (pushTime - lastTime > 60 * 60 * 24 * 360) {//相差太久
                                    //清空本地数据
                                    KNChartApi.instance.KNFactoryClearMarketData(contractID.getBytes(), unit);
                                    if (unit != 7 && unit > 2) {
                                        //发当前时间
                                        presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Period, unit, System.currentTimeMillis() / 1000, 0, 0);
                                    } else {
                                        presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Quantity, unit, 0, 0, count * 2);
                                    }
                                } else {
                                    if (unit != 7 && unit > 2) {
                                        //从最后一条数据的时间开始请求
                                        presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Period, unit, lastTime, 0, 0);
                                    }
                                }
                            } else {
                                //如果没值
                                if (unit != 7 && unit > 2) {
                                    //发当前时间
                                    presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Period, unit, System.currentTimeMillis() / 1000, 0, 0);
                                } else {
                                    presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Quantity, unit, 0, 0, count * 2);
                                }
                            }
                        } else {//unit 分钟、小时
                            // Units up to 1 and unit 7: more than a day between the bars clears
                            // local data and sends a count query, since unit > 2 is false here; a
                            // smaller gap sends a time query from lastTime for count bars.
                            if (lastCandlestickData.isValid()) {//如果有值
                                if (pushTime - lastTime > 60 * 60 * 24 * 1) {//相差超过一天
                                    //清空本地数据
                                    KNChartApi.instance.KNFactoryClearMarketData(contractID.getBytes(), unit);
                                    if (unit != 7 && unit > 2) {
                                        //发当前时间
                                        presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Period, unit, System.currentTimeMillis() / 1000, 0, 0);
                                    } else {
                                        presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Quantity, unit, 0, 0, count * 2);
                                    }
                                } else {
                                    //从最后一条数据的时间开始请求
                                    presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Time, unit, lastTime, 0, count);
                                }
                            } else {
                                //如果没值
                                if (unit != 7 && unit > 2) {
                                    //发当前时间
                                    presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Period, unit, System.currentTimeMillis() / 1000, 0, 0);
                                } else {
                                    presenterRef.get().qryCandlestickData(contractID, MarketServerNdkApi.KNChartQueryType_Quantity, unit, 0, 0, count * 2);
                                }
                            }
                        }
                    } else {
                        //直接刷新
                        if (presenterRef.get().uiListener.getChartViewMoveDistance() >= 0) {
                            presenterRef.get().uiListener.chartViewInvalidate();
                            KNChartPop pop = presenterRef.get().uiListener.getChartViewPop();
                            if (pop != null && pop.isShowing()) {
                                //十字线停在最后一条数据上时更新弹窗的值
                                int index1 = KNChartApi.instance.KNCoordinateAxisGetCoordinateByPx(xAxis, pop.getPressX()).getIndex();
                                int last1 = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1).getIndex();
                                KNCandlestickData knCandlestickData = KNChartApi.instance.KNIndicatorGetCandlestickData(candleStickHandle, last1);
                                if (index1 == last1) {
                                    int begin = last1 - 1;
                                    KNCandlestickData knCandlestickDataLast = KNChartApi.instance.KNIndicatorGetCandlestickData(candleStickHandle, begin);
                                    int[] linePoint = presenterRef.get().uiListener.getChartViewPopBrokeYs(knCandlestickData);
                                    presenterRef.get().uiListener.updateChartPopTenLinesValues(knCandlestickData.getValue(), knCandlestickDataLast.getValue(), linePoint);
                                }
                            }
                        }
                    }
                    break;

                case OnRspKNChartMsg: {//请求返回的历史数据
                    // Loading is ended before the null check, so an empty reply, which carries no
                    // array, still stops the loading state without inserting anything.
                    KNChartPop pop = presenterRef.get().uiListener.getChartViewPop();
                    KNCandlestickChartField[] fields = (KNCandlestickChartField[]) msg.getData().get("candlestickChartFieldArray");
                    //停止Loading
                    if (presenterRef.get().uiListener.isLoading()) {
                        presenterRef.get().uiListener.onLoadFinish();
                    }
                    if (fields == null) {
                        return;
                    }
                    // History is inserted with the current unit as the last argument, whereas the
                    // push path inserts with 1.
                    KNChartApi.instance.KNFactoryUpdateMarketData(factory, fields, fields.length, unit);//把历史数据插入到factory
                    int gap = KNChartApi.instance.KNCoordinateAxisGetBarSize(xAxis);//bar宽
                    int lastIndex = KNChartApi.instance.KNIndicatorGetLastIndex(candleStickHandle);//最后一条数据的索引
                    int index2 = KNChartApi.instance.KNCoordinateAxisGetCoordinate(xAxis, count - 1).getIndex();//当前画面最右侧数据的索引
                    if (presenterRef.get().uiListener.getChartViewMoveDistance() >= 0) {
                        // While following the newest bar the axis scrolls left by the bars between
                        // the last data index and the rightmost visible one times the bar width:
                        // lastIndex 120, index2 115 and gap 30 give -150, and a pop-up pressed at
                        // x 500 moves to 350 so it stays on the same bar.
                        KNChartApi.instance.KNCoordinateAxisScroll(xAxis, -((lastIndex - index2) * gap));//滚动到最新数据
                        if (pop != null && pop.isShowing()) {
                            //十字线随画面一起移动
                            int oldX = pop.getPressX();
                            int afterX = oldX - ((lastIndex - index2) * gap);
                            pop.move(afterX);
                        }
                    } else {
                        // When scrolled back the view stays in place and the listener gets a
                        // negative distance equal to that same gap in pixels, or 0 when the newest
                        // bar is already at the right edge.
                        if (lastIndex == index2) {
                            presenterRef.get().uiListener.setChartViewMoveDistance(0);
                        } else {
                            presenterRef.get().uiListener.setChartViewMoveDistance(-((lastIndex - index2) * gap));
                        }
                    }
                    //刷新绘图
                    if (presenterRef.get().uiListener != null) {
                        presenterRef.get().uiListener.chartViewInvalidate();
                    }
                    break;
                }
            }

        }
    }

    /**
     * 销毁未选中的主图指标
     */
    private void destroyMainIndicators() {

        // Only groups whose flag is now off are destroyed. Each group is tested through its first
        // handle, so MA and EMA drop all four lines together, and selected groups keep their
        // handles.
        if (!KNConstants.select_MA && ma5Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, ma5Handle);
            KNChartApi.instance.KNIndicatorDestory(factory, ma10Handle);
            KNChartApi.instance.KNIndicatorDestory(factory, ma20Handle);
            KNChartApi.instance.KNIndicatorDestory(factory, ma40Handle);
            ma5Handle = 0;
            ma10Handle = 0;
            ma20Handle = 0;
            ma40Handle = 0;
        }

        if (!KNConstants.select_EMA && ema5Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, ema5Handle);
            KNChartApi.instance.KNIndicatorDestory(factory, ema10Handle);
            KNChartApi.instance.KNIndicatorDestory(factory, ema20Handle);
            KNChartApi.instance.KNIndicatorDestory(factory, ema40Handle);
            ema5Handle = 0;
            ema10Handle = 0;
            ema20Handle = 0;
            ema40Handle = 0;
        }
        if (!KNConstants.select_BOLL && bollHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, bollHandle);
            bollHandle = 0;
        }
        if (!KNConstants.select_BBI && bbiHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, bbiHandle);
            bbiHandle = 0;
        }
    }

    //销毁副图指标
    private void destroySecondIndicators() {
        // Unlike destroyMainIndicators, every existing secondary handle is destroyed whatever the
        // selection, each tested on its own.
        if (macdHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, macdHandle);
            macdHandle = 0;
        }
        if (kdjHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, kdjHandle);
            kdjHandle = 0;
        }
        if (rsi1Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, rsi1Handle);
            rsi1Handle = 0;
        }
        if (rsi2Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, rsi2Handle);
            rsi2Handle = 0;
        }
        if (bias1Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, bias1Handle);
            bias1Handle = 0;
        }
        if (bias2Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, bias2Handle);
            bias2Handle = 0;
        }
        if (bias3Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, bias3Handle);
            bias3Handle = 0;
        }
        if (dmiHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, dmiHandle);
            dmiHandle = 0;
        }
        if (wrHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, wrHandle);
            wrHandle = 0;
        }
        if (dmaHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, dmaHandle);
            dmaHandle = 0;
        }
        if (cciHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, cciHandle);
            cciHandle = 0;
        }
        if (crHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, crHandle);
            crHandle = 0;
        }
        if (psyHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, psyHandle);
            psyHandle = 0;
        }
        if (psymaHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, psymaHandle);
            psymaHandle = 0;
        }
        if (crma1Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, crma1Handle);
            crma1Handle = 0;
        }
        if (crma2Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, crma2Handle);
            crma2Handle = 0;
        }
        if (crma3Handle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, crma3Handle);
            crma3Handle = 0;
        }
        if (volumeHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, volumeHandle);
            volumeHandle = 0;
        }
        if (volumeMAHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, volumeMAHandle);
            volumeMAHandle = 0;
        }
        if (obvHandle != 0) {
            KNChartApi.instance.KNIndicatorDestory(factory, obvHandle);
            obvHandle = 0;
        }
    }

    /**
     * Requires the factory and axes from initFactoryAndAxis. Element 5 is set to 4 so the rotation
     * starts at MA: with MA off and BOLL on it stops at 2, and with nothing selected it stays 4.
     * Element 12 starts at -1 so the search begins at 0, but it becomes -1 when no secondary axis
     * exists, which keeps secondary indicators from being built without one.
     */
    public void initIndicators() {

        //1.记录主副图指标的选择状态
        initIndicatorShowStatusArrays();
        mainIndicatorShowStatus[5] = 4;//从不显示的位置开始,轮换到第一个选中的主图指标
        countMainNextShowIndicator();//找出下次显示的主图索引,保存在数组元素5中
        secondIndicatorShowStatus[12] = -1;//从头开始,轮换到第一个选中的副图指标
        countSecondNextShowIndicator();//找出下次显示的副图索引,保存在数组元素12中
        //2.销毁
        destroyMainIndicators();
        destroySecondIndicators();

        // A choice of 4 or -1 falls to the default case and creates nothing.
        createTheMainChartIndicator(mainIndicatorShowStatus[5]);
        createTheSecondChartIndicator(secondIndicatorShowStatus[12]);

        //K线指标只创建一次
        if (candleStickHandle == 0) {
            //得到K线指标
            candleStickHandle = KNChartApi.instance.KNIndicatorGetCandlestick(factory);
            //给K线指标设置x轴和主图y轴
            KNChartApi.instance.KNSetIndicatorAxis(candleStickHandle, xAxis, mainAxis);
        }
        //3.创建或销毁副图y轴


        if (secondIndicatorShowStatus[12] >= 0) {
            secondChartHeight = drawRectHeight * 2 / 5;
            if (secondAxis == 0) {
                secondAxis = KNChartApi.instance.KNCoordinateAxisCreate(factory, secondChartHeight);
                KNChartApi.instance.KNCoordinateAxisSetAutoZoom(secondAxis);
                KNChartApi.instance.KNCoordinateAxisSetMinBarSize(secondAxis, secondChartHeight / 3);
            } else {
                KNChartApi.instance.KNCoordinateAxisSetLength(secondAxis, secondChartHeight);
            }
        } else {
            if (secondAxis != 0) {
                KNChartApi.instance.KNCoordinateAxisDestroy(factory, secondAxis);
                secondAxis = 0;
            }
        }
        uiListener.chartViewSetSecondAxis(secondAxis);
    }

    /**
     * 指标选择变化后更新主副图高度和指标
     */
    public void updateIndicators() {
        //1.更新主副图高度及副图y轴
        boolean isShowSecondChart = KNConstants.select_MACD || KNConstants.select_KDJ || KNConstants.select_RSI || KNConstants.select_BIAS || KNConstants.select_DMI || KNConstants.select_WR || KNConstants.select_DMA || KNConstants.select_CCI || KNConstants.select_CR || KNConstants.select_PSY || KNConstants.select_MV || KNConstants.select_OBV;
        // Heights are redistributed from the saved drawing height and the y axes resized before
        // any indicator is recreated, so a new secondary indicator attaches to an axis that
        // already exists.
        if (isShowSecondChart) {
            //有副图时,主副图高按3:2分配
            mainChartHeight = drawRectHeight * 3 / 5;
            secondChartHeight = drawRectHeight * 2 / 5;
            KNChartApi.instance.KNCoordinateAxisSetLength(mainAxis, mainChartHeight);
            if (secondAxis == 0) {
                //新建副图y轴
                secondAxis = KNChartApi.instance.KNCoordinateAxisCreate(factory, secondChartHeight);
                KNChartApi.instance.KNCoordinateAxisSetAutoZoom(secondAxis);
                KNChartApi.instance.KNCoordinateAxisSetMinBarSize(secondAxis, secondChartHeight / 3);
                uiListener.chartViewSetSecondAxis(secondAxis);
            } else {
                KNChartApi.instance.KNCoordinateAxisSetLength(secondAxis, secondChartHeight);
            }
        } else {
            mainChartHeight = drawRectHeight;
            secondChartHeight = 0;
            KNChartApi.instance.KNCoordinateAxisSetLength(mainAxis, mainChartHeight);
            if (secondAxis != 0) {
                //销毁副图y轴
                KNChartApi.instance.KNCoordinateAxisDestroy(factory, secondAxis);
                secondAxis = 0;
                uiListener.chartViewSetSecondAxis(secondAxis);
            }
        }
        uiListener.chartViewSetAxisHeight(mainChartHeight,secondChartHeight);
        //2.记下主副图当前显示的指标
        int index = mainIndicatorShowStatus[5];
        int originMainChartShowChoice = index;
        int originSecondChartShowChoice = secondIndicatorShowStatus[12];
        initIndicatorShowStatusArrays();
        //3.主图
        if (originMainChartShowChoice >= 0 && mainIndicatorShowStatus[originMainChartShowChoice] == 0) {
            //当前指标不再选中则切换到下一个指标
            destroyTheMainIndicator(originMainChartShowChoice);
            mainIndicatorShowStatus[5] = originMainChartShowChoice;//从当前指标轮换到下一个选中的指标
            countMainNextShowIndicator();
            createTheMainChartIndicator(mainIndicatorShowStatus[5]);
        } else {
            mainIndicatorShowStatus[5] = originMainChartShowChoice;
        }
        //4.副图
        if (originSecondChartShowChoice >= 0) {//上次是有副图的
            // A secondary indicator that is still selected stays. One that was deselected is
            // destroyed and the rotation continues from it, giving -1 if step 1 removed the
            // secondary axis.
            if (secondIndicatorShowStatus[originSecondChartShowChoice] == 0) {
                //当前指标不再选中则切换到下一个指标
                destroyTheSecondIndicator(originSecondChartShowChoice);
                secondIndicatorShowStatus[12] = originSecondChartShowChoice;//从当前指标轮换到下一个选中的指标
                countSecondNextShowIndicator();
                createTheSecondChartIndicator(secondIndicatorShowStatus[12]);
            } else {
                secondIndicatorShowStatus[12] = originSecondChartShowChoice;
            }
        } else {
            // With nothing shown before, element 12 keeps the first selected entry set by
            // initIndicatorShowStatusArrays, or -1, which creates nothing.
            createTheSecondChartIndicator(secondIndicatorShowStatus[12]);
        }
    }

    /**
     * index说明(主图):
     * (0) = 是否选了MA, (1) = 是否选了EMA, (2) = 是否选了BOLL, (3) = 是否选了BBI, (4) = 不显示主图指标, (5) = 主图当前显示的指标的索引
     * <p>
     * index说明(副图):
     * (0) = 是否选了MACD, (1) = 是否选了KDJ, (2) = 是否选了RSI, (3) = 是否选了BIAS, (4) = 是否选了DMI, (5) = 是否选了W&R, (6) = 是否选了DMA, (7) = 是否选了CCI, (8) = 是否选了CR, (9) = 是否选了PSY, (10) = 是否选了MV, (11) = 是否选了OBV, (12) = 副图当前显示的指标的索引,没有时为-1
     */
    private void initIndicatorShowStatusArrays() {

        //主图
        mainIndicatorShowStatus[0] = KNConstants.select_MA ? 1 : 0;
        mainIndicatorShowStatus[1] = KNConstants.select_EMA ? 1 : 0;
        mainIndicatorShowStatus[2] = KNConstants.select_BOLL ? 1 : 0;
        mainIndicatorShowStatus[3] = KNConstants.select_BBI ? 1 : 0;
        mainIndicatorShowStatus[4] = -1;//不显示主图指标的位置,轮换时总会停在这里
        //默认显示第一个被选中的主图指标
        mainIndicatorShowStatus[5] = KNConstants.select_MA ? 0 : KNConstants.select_EMA ? 1 : KNConstants.select_BOLL ? 2 : KNConstants.select_BBI ? 3 : 4;
        //副图
        secondIndicatorShowStatus[0] = KNConstants.select_MACD ? 1 : 0;
        secondIndicatorShowStatus[1] = KNConstants.select_KDJ ? 1 : 0;
        secondIndicatorShowStatus[2] = KNConstants.select_RSI ? 1 : 0;
        secondIndicatorShowStatus[3] = KNConstants.select_BIAS ? 1 : 0;
        secondIndicatorShowStatus[4] = KNConstants.select_DMI ? 1 : 0;
        secondIndicatorShowStatus[5] = KNConstants.select_WR ? 1 : 0;
        secondIndicatorShowStatus[6] = KNConstants.select_DMA ? 1 : 0;
        secondIndicatorShowStatus[7] = KNConstants.select_CCI ? 1 : 0;
        secondIndicatorShowStatus[8] = KNConstants.select_CR ? 1 : 0;
        secondIndicatorShowStatus[9] = KNConstants.select_PSY ? 1 : 0;
        secondIndicatorShowStatus[10] = KNConstants.select_MV ? 1 : 0;
        secondIndicatorShowStatus[11] = KNConstants.select_OBV ? 1 : 0;
        // Defaults to the first selected secondary indicator in constant order, or -1 when none
        // is.
        secondIndicatorShowStatus[12] =
                KNConstants.select_MACD ? INDICATOR_WAVE_MACD :
                        KNConstants.select_KDJ ? INDICATOR_WAVE_KDJ :
                                KNConstants.select_RSI ? INDICATOR_WAVE_RSI :
                                        KNConstants.select_BIAS ? INDICATOR_WAVE_BIAS :
                                                KNConstants.select_DMI ? INDICATOR_WAVE_DMI :
                                                        KNConstants.select_WR ? INDICATOR_WAVE_WR :
                                                                KNConstants.select_DMA ? INDICATOR_WAVE_DMA :
                                                                        KNConstants.select_CCI ? INDICATOR_WAVE_CCI :
                                                                                KNConstants.select_CR ? INDICATOR_WAVE_CR :
                                                                                        KNConstants.select_PSY ? INDICATOR_WAVE_PSY :
                                                                                                KNConstants.select_MV ? INDICATOR_VOLUME_MV :
                                                                                                        KNConstants.select_OBV ? INDICATOR_VOLUME_OBV :
                                                                                                                -1;
    }

    /**
     * 找出下次显示的副图索引
     */
    private void countSecondNextShowIndicator() {
        // Without a secondary axis the result is -1. Otherwise the search starts after the current
        // index, wraps from 11 to 0 and tries at most 12 slots: from -1 it tests 0 first, and from
        // 11 it also tests 0. If no slot holds 1, the loop ends back on its first candidate.
        if (secondAxis == 0) {
            secondIndicatorShowStatus[12] = -1;
        } else {
            int index = secondIndicatorShowStatus[12];
            index = index < 11 ? index + 1 : 0;
            for (int next = 0; next < 12; next++) {//找下一个选中的指标
                if (secondIndicatorShowStatus[index] == 1) {//选中的值为1
                    break;
                }
                index = index < 11 ? index + 1 : 0;
            }
            secondIndicatorShowStatus[12] = index;
        }
    }

    /**
     * 找出下次显示的主图索引
     */
    private void countMainNextShowIndicator() {
        // With all four main flags off the result is 4. Otherwise the search starts after the
        // current index and wraps from 4 to 0; element 4 is -1, which is non-zero, so the walk can
        // stop on "none". With MA and BOLL selected, successive results from 4 are 0, 2, 4, 0.
        if (!KNConstants.select_MA && !KNConstants.select_EMA && !KNConstants.select_BOLL && !KNConstants.select_BBI) {//主图都没选
            mainIndicatorShowStatus[5] = 4;
        } else {
            int index = mainIndicatorShowStatus[5];
            index = index < 4 ? index + 1 : 0;
            for (int next = 0; next < 5; next++) {
                if (mainIndicatorShowStatus[index] != 0) {//选中的指标或不显示的位置
                    break;
                }
                index = index < 4 ? index + 1 : 0;
            }
            mainIndicatorShowStatus[5] = index;
        }
    }


    /**
     * 返回主图当前显示的指标
     */
    public int getMainChartIndicatorChoice() {
        // 0-3 for the main indicator shown, 4 when none is.
        return mainIndicatorShowStatus[5];
    }

    /**
     * 返回副图当前显示的指标
     */
    public int getSecondChartIndicatorChoice() {

        // 0-11 for the secondary indicator shown, -1 when none is.
        return secondIndicatorShowStatus[12];
    }

    /**
     * 创建指定下标指标
     */
    private void createTheMainChartIndicator(int showIndex) {
        // Assigns only the handles of the chosen group; 4 or any value outside 0-3 creates
        // nothing. Each MA or EMA group gets four lines whose handles differ only in the argument
        // matching their names.
        switch (showIndex) {
            case INDICATOR_MAIN_MA:
                ma5Handle = KNChartApi.instance.KNIndicatorCreateMovingAverage(factory, xAxis, mainAxis, 5, 1, 0);
                ma10Handle = KNChartApi.instance.KNIndicatorCreateMovingAverage(factory, xAxis, mainAxis, 10, 1, 0);
                ma20Handle = KNChartApi.instance.KNIndicatorCreateMovingAverage(factory, xAxis, mainAxis, 20, 1, 0);
                ma40Handle = KNChartApi.instance.KNIndicatorCreateMovingAverage(factory, xAxis, mainAxis, 40, 1, 0);
                break;
            case INDICATOR_MAIN_EMA:
                ema5Handle = KNChartApi.instance.KNIndicatorCreateExponentialMovingAverage(factory, xAxis, mainAxis, 5, 1);
                ema10Handle = KNChartApi.instance.KNIndicatorCreateExponentialMovingAverage(factory, xAxis, mainAxis, 10, 1);
                ema20Handle = KNChartApi.instance.KNIndicatorCreateExponentialMovingAverage(factory, xAxis, mainAxis, 20, 1);
                ema40Handle = KNChartApi.instance.KNIndicatorCreateExponentialMovingAverage(factory, xAxis, mainAxis, 40, 1);
                break;
            case INDICATOR_MAIN_BOLL:
                bollHandle = KNChartApi.instance.KNIndicatorCreateBollingerBands(factory, xAxis, mainAxis, 26, 26, 2, 1);
                break;
            case INDICATOR_MAIN_BBI:
                bbiHandle = KNChartApi.instance.KNIndicatorCreateBullAndBearIndex(factory, xAxis, mainAxis, 3, 6, 12, 24, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds on secondAxis; the callers pass -1, which creates nothing, whenever that axis is 0.
     */
    private void createTheSecondChartIndicator(int showIndex) {
        //创建副图指标
        switch (showIndex) {
            case INDICATOR_WAVE_MACD:
                macdHandle = KNChartApi.instance.KNIndicatorCreateMovingAverageConvergenceDivergence(factory, xAxis, secondAxis, 12, 26, 9, 1);
                break;
            case INDICATOR_WAVE_KDJ:
                kdjHandle = KNChartApi.instance.KNIndicatorCreateKDJ(factory, xAxis, secondAxis, 9, 3, 3);
                break;
            case INDICATOR_WAVE_RSI:
                rsi1Handle = KNChartApi.instance.KNIndicatorCreateRelativeStrengthIndex(factory, xAxis, secondAxis, 7, 1);
                rsi2Handle = KNChartApi.instance.KNIndicatorCreateRelativeStrengthIndex(factory, xAxis, secondAxis, 14, 1);
                break;
            case INDICATOR_WAVE_BIAS:
                bias1Handle = KNChartApi.instance.KNIndicatorCreateBias(factory, xAxis, secondAxis, 6, 1);
                bias2Handle = KNChartApi.instance.KNIndicatorCreateBias(factory, xAxis, secondAxis, 12, 1);
                bias3Handle = KNChartApi.instance.KNIndicatorCreateBias(factory, xAxis, secondAxis, 24, 1);
                break;
            case INDICATOR_WAVE_DMI:
                dmiHandle = KNChartApi.instance.KNIndicatorCreateDirectionalMovementIndex(factory, xAxis, secondAxis, 14, 6);
                break;
            case INDICATOR_WAVE_WR:
                wrHandle = KNChartApi.instance.KNIndicatorCreateWilliamsRate(factory, xAxis, secondAxis, 14, 1);
                break;
            case INDICATOR_WAVE_DMA:
                dmaHandle = KNChartApi.instance.KNIndicatorCreateDifferentOfMovingAverage(factory, xAxis, secondAxis, 10, 50, 10, 1);
                break;
            case INDICATOR_WAVE_CCI:
                cciHandle = KNChartApi.instance.KNIndicatorCreateCommodityChannelIndex(factory, xAxis, secondAxis, 14, 1);
                break;
            case INDICATOR_WAVE_CR:
                crHandle = KNChartApi.instance.KNIndicatorCreateCR(factory, xAxis, secondAxis, 26, 1);
                // The three CR averages take crHandle as their source, so crHandle must be
                // assigned first; the PSY average below likewise takes psyHandle.
                crma1Handle = KNChartApi.instance.KNIndicatorCreateCRMovingAverage(factory, xAxis, secondAxis, 5, 1, crHandle);
                crma2Handle = KNChartApi.instance.KNIndicatorCreateCRMovingAverage(factory, xAxis, secondAxis, 10, 1, crHandle);
                crma3Handle = KNChartApi.instance.KNIndicatorCreateCRMovingAverage(factory, xAxis, secondAxis, 20, 1, crHandle);
                break;
            case INDICATOR_WAVE_PSY:
                psyHandle = KNChartApi.instance.KNIndicatorCreatePsychologicalLine(factory, xAxis, secondAxis, 12, 1);
                psymaHandle = KNChartApi.instance.KNIndicatorCreateMovingAverage(factory, xAxis, secondAxis, 6, 1, psyHandle);
                break;
            case INDICATOR_VOLUME_MV:
                volumeHandle = KNChartApi.instance.KNIndicatorCreateVolume(factory, xAxis, secondAxis, 4);
                volumeMAHandle = KNChartApi.instance.KNIndicatorCreateMovingAverage(factory, xAxis, secondAxis, 5, 4, 0);
                break;
            case INDICATOR_VOLUME_OBV:
                obvHandle = KNChartApi.instance.KNIndicatorCreateOnBalanceVolume(factory, xAxis, secondAxis);
                break;
            default:
                break;
        }
    }


    /**
     * 删除主图指定指标
     */
    private void destroyTheMainIndicator(int showIndex) {
        // Destroys the whole group behind a main index, tested through its first handle, and
        // zeroes its handles; 4 or an unknown index does nothing.
        switch (showIndex) {
            case INDICATOR_MAIN_MA:
                if (ma5Handle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, ma5Handle);
                    ma5Handle = 0;
                    KNChartApi.instance.KNIndicatorDestory(factory, ma10Handle);
                    ma10Handle = 0;
                    KNChartApi.instance.KNIndicatorDestory(factory, ma20Handle);
                    ma20Handle = 0;
                    KNChartApi.instance.KNIndicatorDestory(factory, ma40Handle);
                    ma40Handle = 0;
                }
                break;
            case INDICATOR_MAIN_EMA:
                if (ema5Handle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, ema5Handle);
                    ema5Handle = 0;
                    KNChartApi.instance.KNIndicatorDestory(factory, ema10Handle);
                    ema10Handle = 0;
                    KNChartApi.instance.KNIndicatorDestory(factory, ema20Handle);
                    ema20Handle = 0;
                    KNChartApi.instance.KNIndicatorDestory(factory, ema40Handle);
                    ema40Handle = 0;
                }
                break;
            case INDICATOR_MAIN_BOLL:
                if (bollHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, bollHandle);
                    bollHandle = 0;
                }
                break;
            case INDICATOR_MAIN_BBI:
                if (bbiHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, bbiHandle);
                    bbiHandle = 0;
                }
                break;
            default:
                break;
        }
    }

    private void destroyTheSecondIndicator(int showIndex) {
        // Each case destroys and zeroes the handles that createTheSecondChartIndicator made for
        // the same index; -1 falls to the default case.
        switch (showIndex) {
            case INDICATOR_WAVE_MACD:
                if (macdHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, macdHandle);
                    macdHandle = 0;
                }
                break;
            case INDICATOR_WAVE_KDJ:
                if (kdjHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, kdjHandle);
                    kdjHandle = 0;
                }
                break;
            case INDICATOR_WAVE_RSI:
                if (rsi1Handle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, rsi1Handle);
                    KNChartApi.instance.KNIndicatorDestory(factory, rsi2Handle);
                    rsi1Handle = 0;
                    rsi2Handle = 0;
                }
                break;
            case INDICATOR_WAVE_BIAS:
                if (bias1Handle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, bias1Handle);
                    KNChartApi.instance.KNIndicatorDestory(factory, bias2Handle);
                    KNChartApi.instance.KNIndicatorDestory(factory, bias3Handle);
                    bias1Handle = 0;
                    bias2Handle = 0;
                    bias3Handle = 0;
                }
                break;
            case INDICATOR_WAVE_DMI:
                if (dmiHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, dmiHandle);
                    dmiHandle = 0;
                }
                break;
            case INDICATOR_WAVE_WR:
                if (wrHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, wrHandle);
                    wrHandle = 0;
                }
                break;
            case INDICATOR_WAVE_DMA:
                if (dmaHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, dmaHandle);
                    dmaHandle = 0;
                }
                break;
            case INDICATOR_WAVE_CCI:
                if (cciHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, cciHandle);
                    cciHandle = 0;
                }
                break;
            case INDICATOR_WAVE_CR:
                if (crHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, crHandle);
                    KNChartApi.instance.KNIndicatorDestory(factory, crma1Handle);
                    KNChartApi.instance.KNIndicatorDestory(factory, crma2Handle);
                    KNChartApi.instance.KNIndicatorDestory(factory, crma3Handle);
                    crHandle = 0;
                    crma1Handle = 0;
                    crma2Handle = 0;
                    crma3Handle = 0;
                }
                break;
            case INDICATOR_WAVE_PSY:
                if (psyHandle != 0) {
                    // The PSY average is destroyed before psyHandle, the handle it was built on.
                    KNChartApi.instance.KNIndicatorDestory(factory, psymaHandle);
                    KNChartApi.instance.KNIndicatorDestory(factory, psyHandle);
                    psyHandle = 0;
                    psymaHandle = 0;
                }
                break;
            case INDICATOR_VOLUME_MV:
                if (volumeHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, volumeHandle);
                    volumeHandle = 0;
                }
                if (volumeMAHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, volumeMAHandle);
                    volumeMAHandle = 0;
                }
                break;
            case INDICATOR_VOLUME_OBV:
                if (obvHandle != 0) {
                    KNChartApi.instance.KNIndicatorDestory(factory, obvHandle);
                    obvHandle = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cycles the main chart to the next selected indicator or to none: the shown group is
     * destroyed, countMainNextShowIndicator advances element 5, and the new choice is created.
     * With only EMA selected, successive calls show none, then EMA, then none.
     */
    public void createNextMainIndicator() {
        int showIndex = mainIndicatorShowStatus[5];//当前主图显示的指标下标
        destroyTheMainIndicator(showIndex);//销毁当前显示的指标
        countMainNextShowIndicator();//找出下次显示的主图索引,保存在数组元素5中
        showIndex = mainIndicatorShowStatus[5];
        createTheMainChartIndicator(showIndex);//创建下一个主图指标
    }

    /**
     * Same cycle for the secondary plot; without a secondary axis the next choice is -1 and
     * nothing is created.
     */
    public void createNextSecondIndicator() {
        int showIndex = secondIndicatorShowStatus[12];//当前显示的指标下标
        destroyTheSecondIndicator(showIndex);//销毁当前显示的副图指标
        countSecondNextShowIndicator();//找出下次显示的副图索引,保存在数组元素12中
        showIndex = secondIndicatorShowStatus[12];
        createTheSecondChartIndicator(showIndex);
    }

    /**
     * The handle getters return 0 for anything not created or already destroyed, including every
     * handle after destroyFactory.
     */
    public long getFactory() {
        return factory;
    }

    public long getxAxis() {
        return xAxis;
    }

    public long getMainAxis() {
        return mainAxis;
    }

    public long getSecondAxis() {
        return secondAxis;
    }

    public long getMa5Handle() {
        return ma5Handle;
    }

    public long getMa10Handle() {
        return ma10Handle;
    }

    public long getMa20Handle() {
        return ma20Handle;
    }

    public long getMa40Handle() {
        return ma40Handle;
    }

    public long getEma5Handle() {
        return ema5Handle;
    }

    public long getEma10Handle() {
        return ema10Handle;
    }

    public long getEma20Handle() {
        return ema20Handle;
    }

    public long getEma40Handle() {
        return ema40Handle;
    }

    public long getBollHandle() {
        return bollHandle;
    }

    public long getBbiHandle() {
        return bbiHandle;
    }

    public long getVolumeHandle() {
        return volumeHandle;
    }

    public long getVolumeMAHandle() {
        return volumeMAHandle;
    }

    public long getObvHandle() {
        return obvHandle;
    }

    public long getMacdHandle() {
        return macdHandle;
    }

    public long getKdjHandle() {
        return kdjHandle;
    }

    public long getRsi1Handle() {
        return rsi1Handle;
    }

    public long getRsi2Handle() {
        return rsi2Handle;
    }

    public long getBias1Handle() {
        return bias1Handle;
    }

    public long getBias2Handle() {
        return bias2Handle;
    }

    public long getBias3Handle() {
        return bias3Handle;
    }

    public long getDmiHandle() {
        return dmiHandle;
    }

    public long getWrHandle() {
        return wrHandle;
    }

    public long getDmaHandle() {
        return dmaHandle;
    }

    public long getCciHandle() {
        return cciHandle;
    }

    public long getCrHandle() {
        return crHandle;
    }

    public long getCrma1Handle() {
        return crma1Handle;
    }

    public long getCrma2Handle() {
        return crma2Handle;
    }

    public long getCrma3Handle() {
        return crma3Handle;
    }

    public long getPsyHandle() {
        return psyHandle;
    }

    public long getPsymaHandle() {
        return psymaHandle;
    }

    public long getCandleStickHandle() {
        return candleStickHandle;
    }

    /**
     * Returns the period as requested, not the 3 that the factory receives when unit 5 is chosen.
     */
    public int getPeriod() {
        return period;
    }

    public int getMainChartHeight() {
        return mainChartHeight;
    }

    public int getSecondChartHeight() {
        return secondChartHeight;
    }

    /**
     * 接收推送的K线数据,转交给handler处理
     */
    public void onRtnCandlestickData(KNCandlestickDataField field) {
        // Copies the pushed fields into a chart field and wraps it in a one-element array so
        // handleMessage can pass it to the factory the same way as history. The raw contract id
        // bytes travel with it for the contract filter in handleMessage.
        KNCandlestickChartField data = new KNCandlestickChartField();
        data.setClose(field.getClose());
        data.setOpen(field.getOpen());
        data.setHigh(field.getHigh());
        data.setLow(field.getLow());
        data.setPosition(field.getPosition());
        data.setTradingDay(field.getTradingDay());
        data.setUpdateTime(field.getUpdateTime());
        data.setVolume(field.getVolume());
        KNCandlestickChartField[] candlestickChartFieldArray = new KNCandlestickChartField[]{data};
        Message message = new Message();
        message.what = CandlestickHandler.OnRtnKNChartMsg;
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("candlestickChartFieldArray", candlestickChartFieldArray);
        byte[] cID = field.getContractID();
        bundle.putByteArray("cID",cID);
        bundle.putInt("unit",field.getPeriod());
        message.setData(bundle);
        // Posting moves the insert and redraw onto the handler's looper thread instead of the
        // calling thread.
        handler.sendMessage(message);

    }


    /**
     * K线数据请求的应答,只处理当前请求号的数据
     */
    public void onRspCandlestickData(ArrayList<KNCandlestickDataField> field, int reqID) {
        // Replies whose reqID differs from the last number recorded by the constructor, a query,
        // onChangeContract or finish are dropped; with two queries in flight only the reply to the
        // later one is used.
        if (reqID == handler.candlestickReqID.get()) {
            if (field.size() == 0) {
                //没有数据
                Message message1 = Message.obtain();
                // An empty reply posts a message with no array. The handler ends the loading state
                // and returns at its null check, so nothing is inserted.
                message1.what = CandlestickHandler.OnRspKNChartMsg;
                handler.sendMessage(message1);
            } else {
                // Each reply is copied into tempCandlesticks, turned into one array in arrival
                // order, and the list cleared, so every message carries exactly one reply's bars.
                KNCandlestickDataField firData = field.get(0);
                //有数据则添加进来
                for (KNCandlestickDataField data : field) {
                    KNCandlestickChartField candlestickChartField = new KNCandlestickChartField();
                    candlestickChartField.setClose(data.getClose());
                    candlestickChartField.setOpen(data.getOpen());
                    candlestickChartField.setHigh(data.getHigh());
                    candlestickChartField.setLow(data.getLow());
                    candlestickChartField.setPosition(data.getPosition());
                    candlestickChartField.setTradingDay(data.getTradingDay());
                    candlestickChartField.setUpdateTime(data.getUpdateTime());
                    candlestickChartField.setVolume(data.getVolume());
                    handler.tempCandlesticks.add(candlestickChartField);
                }
                KNCandlestickChartField[] candlestickChartFieldArray = new KNCandlestickChartField[handler.tempCandlesticks.size()];
                handler.tempCandlesticks.toArray(candlestickChartFieldArray);
                handler.tempCandlesticks.clear();
                //发送给handler
                Message message = new Message();
                message.what = CandlestickHandler.OnRspKNChartMsg;
                Bundle bundle = new Bundle();
                bundle.putInt("unit",firData.getPeriod());
                bundle.putParcelableArray("candlestickChartFieldArray", candlestickChartFieldArray);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 请求当前合约的K线数据
     */
    private void qryCandlestickData(byte type, int unitType, long startTime, long endTime, int count) {
        // Takes the current counter value as the request number, then advances the counter and
        // records the number in the handler: with REQUEST_ID 7 the query carries 7, the counter
        // becomes 8, and a reply carrying 7 is accepted until another query replaces it.
        int reqID = KNConstants.REQUEST_ID;
        KNConstants.REQUEST_ID++;
        handler.candlestickReqID.set(reqID);
        MainActivity.socketService.qryCandlestickData(contractID.getBytes(), type, unitType, startTime, endTime, count, reqID);
    }

    /**
     * 请求指定合约的K线数据
     */
    private void qryCandlestickData(String strContractID, byte type, int unitType, long startTime, long endTime, int count) {
        // Same as the overload above but for the given contract id; both share the counter and the
        // recorded number, so the newest query from either one decides which reply is accepted.
        int reqID = KNConstants.REQUEST_ID;
        KNConstants.REQUEST_ID++;
        handler.candlestickReqID.set(reqID);
        MainActivity.socketService.qryCandlestickData(strContractID.getBytes(), type, unitType, startTime, endTime, count, reqID);
    }

}
