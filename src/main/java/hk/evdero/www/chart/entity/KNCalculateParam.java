/*
 * Int codes naming a bar field, suited to the param argument of the KNChartApi indicator create
 * methods.
 */
package hk.evdero.www.chart.entity;

public class KNCalculateParam {
	public static final int KN_OPEN   = 0;
	public static final int KN_CLOSE  = 1;
	public static final int KN_HIGH   = 2;
	public static final int KN_LOW    = 3;
	public static final int KN_VOLUME = 4;
}
