/*
 * Declares JNI entry points for the market-data service, backed by the native library kndtapi. The
 * byte constants give the chart query modes and the matching monthly and main-contract request
 * codes. Every string-like argument is passed as a raw byte array. Results are not returned from
 * these calls, apart from the booleans from init and qryInstrumentL1.
 */
package hk.evdero.www.api;

import hk.evdero.www.api.callback.MarketServerApiCallback;

/**
 * 行情NDK库调用，主要传递要订阅的合约信息，历史的请求信息，以及K线的请求信息
 *
 */
public class MarketServerNdkApi {
    static {
        // Runs once when the class is first initialized; if the library cannot be found, loading
        // throws UnsatisfiedLinkError.
        System.loadLibrary("kndtapi");
    }


    // K线请求的方式
    public static final byte KNChartQueryType_Period = 0; // 周期
    public static final byte KNChartQueryType_Time = 1; // 时间段
    public static final byte KNChartQueryType_Quantity = 2; // 数量


    /**
     * Each code is its series base plus the query mode: monthly is 8 plus the mode and main is 16
     * plus the mode. For example, mode Time (1) pairs with 9 and 17.
     */
    public static final byte KN_DTSRV_QRY_TYPE_PERIOD_MONTH_CONTINUOUS = 8;  // 月份，周期接口，对应 KNChartQueryType_Period
    public static final byte KN_DTSRV_QRY_TYPE_TIME_MONTH_CONTINUOUS = 9;    // 月份，时间段接口，对应 KNChartQueryType_Time
    public static final byte KN_DTSRV_QRY_TYPE_COUNT_MONTH_CONTINUOUS = 10;  // 月份，数量接口，对应 KNChartQueryType_Quantity
    public static final byte KN_DTSRV_QRY_TYPE_PERIOD_MAIN_CONTINUOUS = 16;  // 主力，周期接口，对应 KNChartQueryType_Period
    public static final byte KN_DTSRV_QRY_TYPE_TIME_MAIN_CONTINUOUS = 17;    // 主力，时间段接口，对应 KNChartQueryType_Time
    public static final byte KN_DTSRV_QRY_TYPE_COUNT_MAIN_CONTINUOUS = 18;   // 主力，数量接口，对应 KNChartQueryType_Quantity


    public native boolean init(MarketServerApiCallback apiCallback);

    public native void host(byte[] address, int port);

    public native void connect();

    public native void disconnect();

    /**
     * IDs go in as bytes together with a separate count, so the count must agree with what the
     * byte array holds.
     */
    public native void subscribeMarketData(byte[] ppInstrumentID, int nCount);   //行情订阅

    public native void unSubscribeMarketData(byte[] ppInstrumentID, int nCount); //行情退订

    /**
     * The byte constants above widen to int when passed as nType or queryType.
     */
    public native void qryCandlestickData(byte[] pInstrumentID, int nType, int fromIndex, long fromPeriod, long toPeriod, int nCount, int queryType); //K线请求

    public native void subCandlestickData(byte[] pInstrumentID, int nType, int nCount);  //K线订阅

    public native void unsubCandlestickData(byte[] pInstrumentID, int nType, int nCount); //K线退定

    public native boolean qryInstrumentL1(byte[] pInstrumentID, byte[] pExchangeID, int nCount);

    public native void qryExchangeL1(int nCount);

    public native void qryProductL1(byte[] pProductID, int nCount);

    public native void reqContract(byte[] pExchangeID, byte[] pContractID, int nRequestID);

    public native void reqExchange(int nRequestID);

    public native void reqHistoryData(byte[] pContractID, long openInterestYesterday, long highestPrice, int nRequestID);

    public native void reqProduct(byte[] pProductID, int nRequestID);

    public native void qryTradeDetail(byte[] pInstrumentID, int nRequestID);
}
