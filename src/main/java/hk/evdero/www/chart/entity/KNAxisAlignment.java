/*
 * Int codes suited to the alignment argument of KNChartApi.KNCoordinateAxisCreate.
 */
package hk.evdero.www.chart.entity;

public class KNAxisAlignment {
    public static final int KN_ALIGNMENT_NEAR   = 0;
    public static final int KN_ALIGNMENT_CENTER = 1;
    public static final int KN_ALIGNMENT_FAR    = 2;
}
