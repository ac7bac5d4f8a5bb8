/*
 * Callback type that KNChartApi.init and KNFactorySetCallback accept; reqHistoryData is its only
 * method.
 */
package hk.evdero.www.chart.callback;

public interface KNDataInterface {
	public void reqHistoryData(byte[] code, int period, long dateTime, int direction, int size);
}
