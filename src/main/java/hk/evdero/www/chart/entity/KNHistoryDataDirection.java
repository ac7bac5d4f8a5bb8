/*
 * Int codes for the direction argument of KNDataInterface.reqHistoryData.
 */
package hk.evdero.www.chart.entity;

public class KNHistoryDataDirection {
	public static final int KN_FRONT = 0;// 向前拿数据
	public static final int KN_BACK = 1;
}
