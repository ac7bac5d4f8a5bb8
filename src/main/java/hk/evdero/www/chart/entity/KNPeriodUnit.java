/*
 * Int codes suited to periodUnit in KNSetFactoryPreiodUnit. The values are not ordered by
 * duration, since KN_PERIOD_HOUR is 7, after KN_PERIOD_YEAR.
 */
package hk.evdero.www.chart.entity;

public class KNPeriodUnit {
	public static final int KN_PERIOD_SECOND = 0;
	public static final int KN_PERIOD_MINUTE = 1;
	public static final int KN_PERIOD_DAY = 2;
	public static final int KN_PERIOD_WEEK = 3;
	public static final int KN_PERIOD_MONTH = 4;
	public static final int KN_PERIOD_QUARTER = 5;
	public static final int KN_PERIOD_YEAR = 6;
	public static final int KN_PERIOD_HOUR = 7;
}
