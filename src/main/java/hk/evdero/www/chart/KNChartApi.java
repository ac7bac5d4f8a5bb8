/*
 * Declares the Java side of a native charting library: apart from the constants and the shared
 * instance, every member is a native method whose body comes from the "knchartapi" library loaded
 * when the class initialises. Callers create coordinate axes and a data factory and receive
 * numeric handles. They pass those handles to the indicator create methods, then read per-index
 * results back as entity objects such as KNMovingAverageData. Many operations come in an
 * int-handle form and a long-handle form, and the Java argument types pick the native entry at
 * compile time.
 */
package hk.evdero.www.chart;

import hk.evdero.www.chart.callback.KNDataInterface;
import hk.evdero.www.chart.entity.KNBiasData;
import hk.evdero.www.chart.entity.KNBollingerBandsData;
import hk.evdero.www.chart.entity.KNBullAndBearIndexData;
import hk.evdero.www.chart.entity.KNCRData;
import hk.evdero.www.chart.entity.KNCRMovingAverageData;
import hk.evdero.www.chart.entity.KNCandlestickChartField;
import hk.evdero.www.chart.entity.KNCandlestickData;
import hk.evdero.www.chart.entity.KNCommodityChannelIndexData;
import hk.evdero.www.chart.entity.KNCoordinateField;
import hk.evdero.www.chart.entity.KNDifferentOfMovingAverageData;
import hk.evdero.www.chart.entity.KNDirectionalMovementIndexData;
import hk.evdero.www.chart.entity.KNExponentialMovingAverageData;
import hk.evdero.www.chart.entity.KNKDJData;
import hk.evdero.www.chart.entity.KNMovingAverageConvergenceDivergenceData;
import hk.evdero.www.chart.entity.KNMovingAverageData;
import hk.evdero.www.chart.entity.KNOnBalanceVolumeData;
import hk.evdero.www.chart.entity.KNPsychologicalLineData;
import hk.evdero.www.chart.entity.KNRelativeStrengthIndexData;
import hk.evdero.www.chart.entity.KNVolumeData;
import hk.evdero.www.chart.entity.KNWilliamsRateData;

public class KNChartApi {
	/**
	 * Conventional MACD periods (12, 26, 9). Nothing in this class applies them, so a caller
	 * passes them explicitly, for example as fast, slow and dif to
	 * KNIndicatorCreateMovingAverageConvergenceDivergence.
	 */
	public static final int EmaFastPeriod = 12;
	public static final int EmaSlowPeriod = 26;
	public static final int DeaPeriod = 9;
	/**
	 * Java runs static initialisers in text order, so this object is built before the library load
	 * below. That is harmless only because native methods are bound when first called. The field
	 * is public and not final, so any caller can replace the shared object.
	 */
	public static KNChartApi instance = new KNChartApi();

	static {
		// System.loadLibrary maps the name to the platform file and throws UnsatisfiedLinkError if
		// it is missing. That error makes class initialisation fail on first use, except for reads
		// of the compile-time constants above, which are inlined and do not trigger
		// initialisation.
		System.loadLibrary("knchartapi");
	}

	/**
	 * Takes the same KNDataInterface type as KNFactorySetCallback.
	 */
	public native void init(KNDataInterface callback);

/**********************KNCoordinateAxis**************************/
	public native int KNCoordinateAxisCreate(int length, int alignment);

	/**
	 * The two create forms differ only in the type of length. KNCoordinateAxisCreate(800, a) binds
	 * to the int form and returns an int handle, while KNCoordinateAxisCreate(800L, a) returns a
	 * long handle. alignment takes an int code such as those in KNAxisAlignment.
	 */
	public native long KNCoordinateAxisCreate(long length, int alignment);
	
	public native void KNCoordinateAxisDestroy(int nativeId, int value);

	/**
	 * In the long form the second argument also widens to long, so an int value passed with a long
	 * handle still binds here.
	 */
	public native void KNCoordinateAxisDestroy(long nativeId, long value);
	
	public native void KNCoordinateAxisSetAutoZoom(int nativeId);

	public native void KNCoordinateAxisSetAutoZoom(long nativeId);
	
	/**
	 * 滚动
	 * @param offset 未zoom 的偏移量
	 */
	public native void KNCoordinateAxisScroll(int nativeId, int offset);

	/**
	 * Only the handle widens in the long form; offset stays an int in both.
	 */
	public native void KNCoordinateAxisScroll(long nativeId, int offset);
	
	/**
	 * 设置坐标轴大小
	 */
	public native void KNCoordinateAxisSetLength(int nativeId, int length); 

	/**
	 * length stays an int in both forms; only the handle type selects the overload.
	 */
	public native void KNCoordinateAxisSetLength(long nativeId, int length);
	
	public native void KNCoordinateAxisSetBarSize(int nativeId, int barSize);

	public native void KNCoordinateAxisSetBarSize(long nativeId, int barSize);
	
	public native int KNCoordinateAxisGetBarSize(int nativeId);

	/**
	 * Bar size is returned as an int whichever handle width is used.
	 */
	public native int KNCoordinateAxisGetBarSize(long nativeId);
	
	public native void KNCoordinateAxisSetMinBarSize(int nativeId, int minBarSize);

	public native void KNCoordinateAxisSetMinBarSize(long nativeId, int minBarSize);
	
	public native int KNCoordinateAxisGetPxByValue(int nativeId, double value);

	/**
	 * The result is an int pixel, so any fractional pixel position is not returned to Java.
	 */
	public native int KNCoordinateAxisGetPxByValue(long nativeId, double value);
	
	public native double KNCoordinateAxisGetScale(int nativeId);

	public native double KNCoordinateAxisGetScale(long nativeId);
	
	/**
	 * 获取包括空白的点数
	 */
	public native int KNCoordinateAxisSize(int nativeId);

	/**
	 * Like the bar-size getters, the count is an int in both forms.
	 */
	public native int KNCoordinateAxisSize(long nativeId);

	public native double KNCoordinateAxisGetValueByPx(int nativeId, int px);

	/**
	 * Reverse direction of KNCoordinateAxisGetPxByValue: takes an int pixel and returns a double
	 * axis value.
	 */
	public native double KNCoordinateAxisGetValueByPx(long nativeId, int px);

	public native KNCoordinateField KNCoordinateAxisGetCoordinate(int nativeId, int index);

	/**
	 * Looks up a coordinate by point index and returns it as a new KNCoordinateField object rather
	 * than primitives.
	 */
	public native KNCoordinateField KNCoordinateAxisGetCoordinate(long nativeId, int index);

	public native KNCoordinateField KNCoordinateAxisGetCoordinateByPx(int nativeId, int px);

	/**
	 * Same lookup as the index form, but keyed by pixel position.
	 */
	public native KNCoordinateField KNCoordinateAxisGetCoordinateByPx(long nativeId, int px);

/**********************KNFactory**************************/
	public native long KNFactoryCreate(byte[] code, int preiod, int max);
	
	/**
	 * KNFactoryCreate, just above, has only a long form. Its handle fits the long overloads
	 * directly, but the int overloads that take a factoryId need an explicit cast to int.
	 */
	public native void KNFactoryDestory(int nativeId);

	public native void KNFactoryDestory(long nativeId);
	
	public native void KNFactorySetCallback(int nativeId, KNDataInterface value);

	/**
	 * reqHistoryData on the callback receives a byte[] code and an int period, the same kinds of
	 * values KNFactoryCreate takes.
	 */
	public native void KNFactorySetCallback(long nativeId, KNDataInterface value);
	
	/**
	 * 更新行情数据
	 *
	 * 最新数据在index 0
	 * 
	 */
	public native void KNFactoryUpdateMarketData(int nativeId, KNCandlestickChartField[] value, int begin, int end);

	/**
	 * begin and end are int positions within value in both forms; newest-first ordering of the
	 * array applies here as well.
	 */
	public native void KNFactoryUpdateMarketData(long nativeId, KNCandlestickChartField[] value, int begin, int end);
	
	/**
	 *
	 * 9:30:00
	 * "09301500"
	 *
	 * 14:30:02
	 * "1430023000"
	 */
	public native void KNFactorySetOpenCloseTime(int nativeId, byte[] open, byte[] close);

	/**
	 * Times are passed as byte[] rather than String, so the caller chooses the character encoding
	 * of the digit text.
	 */
	public native void KNFactorySetOpenCloseTime(long nativeId, byte[] open, byte[] close);
	
	/**
	 * Unlike the other factory methods it takes no handle, only a code and period pair of the kind
	 * given to KNFactoryCreate, and it has a single form.
	 */
	public native void KNFactoryClearMarketData(byte[] code, int preiod);
	
/****************************KNIndicator**********************************/
	public native void KNIndicatorDestory(int nativeId, int value);

	/**
	 * As with the axis destroy, the long form widens the second argument to long.
	 */
	public native void KNIndicatorDestory(long nativeId, long value);

	/**
	 * 计算开始的位置
	 */
	public native int KNIndicatorGetBeginIndex(int nativeId);

	/**
	 * Returned index is an int in both forms.
	 */
	public native int KNIndicatorGetBeginIndex(long nativeId);
	
	/**
	 * 内部计算最后所在的位置
	 */
	public native int KNIndicatorGetLastIndex(int nativeId);

	/**
	 * Pairs with KNIndicatorGetBeginIndex; together they bound the indexes a caller may pass to
	 * the per-index getters.
	 */
	public native int KNIndicatorGetLastIndex(long nativeId);

	public native int KNIndicatorGetCandlestick(int nativeId);

	/**
	 * The return type follows the overload: int for an int handle, long for a long handle.
	 */
	public native long KNIndicatorGetCandlestick(long nativeId);
	
	/**
	 * 获取蜡烛图的数据
	 */
	public native KNCandlestickData KNIndicatorGetCandlestickData(int nativeId, int index);

	/**
	 * index stays an int; each call returns a fresh KNCandlestickData object.
	 */
	public native KNCandlestickData KNIndicatorGetCandlestickData(long nativeId, int index);
	
	/**
	 * @param maIndicatorId 移动平均线指标id
	 */
	public native int KNIndicatorCreateMovingAverage(int factoryId, int coorAxisXId, int coorAxisYId, int param, int prd, int maIndicatorId);

	/**
	 * Every handle argument, including maIndicatorId, widens to long in this form, while param and
	 * prd stay int. param takes a bar-field code such as KNCalculateParam.KN_CLOSE (1).
	 */
	public native long KNIndicatorCreateMovingAverage(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd, long maIndicatorId);
	
	/**
	 * 获取移动平均线数据
	 */
	public native KNMovingAverageData KNIndicatorGetMovingAverage(int nativeId, int index);

	/**
	 * Returns one KNMovingAverageData per call, with isValid reporting whether that index holds a
	 * result.
	 */
	public native KNMovingAverageData KNIndicatorGetMovingAverage(long nativeId, int index);

	//volume
	public native int KNIndicatorCreateVolume(int factoryId, int coorAxisXId, int coorAxisYId, int prd);

	/**
	 * Takes no param argument, only the period, unlike the moving-average creators.
	 */
	public native long KNIndicatorCreateVolume(long factoryId, long coorAxisXId, long coorAxisYId, int prd);

	public native KNVolumeData KNIndicatorGetVolume(int nativeId, int index);

	public native KNVolumeData KNIndicatorGetVolume(long nativeId, int index);

	public native int KNIndicatorCreateExponentialMovingAverage(int factoryId, int coorAxisXId, int coorAxisYId, int param, int prd);

	/**
	 * Same argument layout as the moving-average creator, minus the extra indicator handle.
	 */
	public native long KNIndicatorCreateExponentialMovingAverage(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNExponentialMovingAverageData KNIndicatorGetExponentialMovingAverage(int nativeId, int index);

	public native KNExponentialMovingAverageData KNIndicatorGetExponentialMovingAverage(long nativeId, int index);

	public native int KNIndicatorCreateMovingAverageConvergenceDivergence(int factoryId, int coorAxisXId, int coorAxisYId, int fast, int slow, int dif, int prd);

	/**
	 * fast, slow and dif are separate int periods; the class constants 12, 26 and 9 are one set of
	 * values for them.
	 */
	public native long KNIndicatorCreateMovingAverageConvergenceDivergence(long factoryId, long coorAxisXId, long coorAxisYId, int fast, int slow, int dif, int prd);

	public native KNMovingAverageConvergenceDivergenceData KNIndicatorGetMovingAverageConvergenceDivergence(int nativeId, int index);

	public native KNMovingAverageConvergenceDivergenceData KNIndicatorGetMovingAverageConvergenceDivergence(long nativeId, int index);

	/**
	 * From here on, indicators exist only in the long-handle form.
	 */
	public native long KNIndicatorCreateBias(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNBiasData KNIndicatorGetBias(long nativeId, int index);

	/**
	 * upWidth and downWidth are ints, set independently for the upper and lower bands.
	 */
	public native long KNIndicatorCreateBollingerBands(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd, int upWidth, int downWidth);

	public native KNBollingerBandsData KNIndicatorGetBollingerBands(long nativeId, int index);

	/**
	 * Takes four separate period arguments besides param.
	 */
	public native long KNIndicatorCreateBullAndBearIndex(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd1, int prd2, int prd3, int prd4);

	public native KNBullAndBearIndexData KNIndicatorGetBullAndBearIndex(long nativeId, int index);

	public native long KNIndicatorCreateCR(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNCRData KNIndicatorGetCR(long nativeId, int index);

	/**
	 * crIndicatorId is a long handle of an indicator that must already exist, so it is created
	 * before this one.
	 */
	public native long KNIndicatorCreateCRMovingAverage(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd, long crIndicatorId);

	public native KNCRMovingAverageData KNIndicatorGetCRMovingAverage(long nativeId, int index);

	public native long KNIndicatorCreateCommodityChannelIndex(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNCommodityChannelIndexData KNIndicatorGetCommodityChannelIndex(long nativeId, int index);

	/**
	 * Takes three periods: shortPrd, longPrd and amaPrd.
	 */
	public native long KNIndicatorCreateDifferentOfMovingAverage(long factoryId, long coorAxisXId, long coorAxisYId, int param, int shortPrd, int longPrd, int amaPrd);

	public native KNDifferentOfMovingAverageData KNIndicatorGetDifferentOfMovingAverage(long nativeId, int index);

	public native long KNIndicatorCreateDirectionalMovementIndex(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNDirectionalMovementIndexData KNIndicatorGetDirectionalMovementIndex(long nativeId, int index);

	/**
	 * Takes no param argument; prd, kPrd and dPrd set its three periods.
	 */
	public native long KNIndicatorCreateKDJ(long factoryId, long coorAxisXId, long coorAxisYId, int prd, int kPrd, int dPrd);

	public native KNKDJData KNIndicatorGetKDJ(long nativeId, int index);

	/**
	 * Takes only the factory and axis handles, with no param or period arguments.
	 */
	public native long KNIndicatorCreateOnBalanceVolume(long factoryId, long coorAxisXId, long coorAxisYId);

	public native KNOnBalanceVolumeData KNIndicatorGetOnBalanceVolume(long nativeId, int index);

	public native long KNIndicatorCreatePsychologicalLine(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNPsychologicalLineData KNIndicatorGetPsychologicalLine(long nativeId, int index);

	public native long KNIndicatorCreateRelativeStrengthIndex(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNRelativeStrengthIndexData KNIndicatorGetRelativeStrengthIndex(long nativeId, int index);

	public native long KNIndicatorCreateWilliamsRate(long factoryId, long coorAxisXId, long coorAxisYId, int param, int prd);

	public native KNWilliamsRateData KNIndicatorGetWilliamsRate(long nativeId, int index);

	public native void KNSetIndicatorAxis(int nativeId, int coorAxisNativeId, int type);

	/**
	 * In this form type also widens to long, unlike the int form.
	 */
	public native void KNSetIndicatorAxis(long nativeId, long coorAxisNativeId, long type);
	
/**********************************KNAPI**************************************/
	public native void KNSetFactoryPreiodUnit(int nativeId, int periodUnit, int num);

	/**
	 * periodUnit takes an int code such as those in KNPeriodUnit; num is a separate int count.
	 */
	public native void KNSetFactoryPreiodUnit(long nativeId, int periodUnit, int num);

}
