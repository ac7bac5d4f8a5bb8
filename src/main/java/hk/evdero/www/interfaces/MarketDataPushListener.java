/*
 * Receiver of live market pushes: quote updates through onRtnMarketData and single candlestick
 * updates through onRtnKNChartData.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;

public interface MarketDataPushListener {

	public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo);

	public void onRtnKNChartData(KNCandlestickDataField candlestickDataField);

}
