/*
 * Keeps a single history market data listener rather than a list. Setting one replaces the
 * previous listener, and both pushes are dropped while none is set.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerHistoryData;
import hk.evdero.www.interfaces.HistoryMarketDataListener;

import java.util.ArrayList;

public class HistoryMarketObservable {

	private HistoryMarketDataListener listener;

	public HistoryMarketObservable() {

	}

	public synchronized void setHistoryMarketDataListener(
			HistoryMarketDataListener listener) {
		this.listener = listener;
	}

	public synchronized void removeHistoryMarketDataListener() {
		this.listener = null;
	}

	public void historyMarketDataPush(MarketSerHistoryData marketSerHistoryData,
			int reqID) {
		// Reading the field once means the null check and the call use the same listener, even if
		// another thread clears it in between.
		HistoryMarketDataListener current = listener;
		if (current != null)
			current.historyMarketData(marketSerHistoryData, reqID);

	}

	public void onRspHistoryKNChartData(
			ArrayList<KNCandlestickDataField> candlestickDataFields,
			int seq) {
		HistoryMarketDataListener current = listener;
		if (current != null)
			current.onRspHistoryKNChartData(candlestickDataFields, seq);

	}
}
