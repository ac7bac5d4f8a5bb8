/*
 * Receiver of historical market data, either as a MarketSerHistoryData with its request id or as a
 * list of candlesticks with a sequence number.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerHistoryData;

import java.util.ArrayList;

public interface HistoryMarketDataListener {

	public void historyMarketData(MarketSerHistoryData marketSerHistoryData, int reqID);
	
	public void onRspHistoryKNChartData(ArrayList<KNCandlestickDataField> candle, int seq);

}
