/*
 * Distributes live quote pushes and candlestick updates to every registered market data listener.
 * Both dispatch methods copy the list under this object's lock and then call the listeners without
 * it.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.interfaces.MarketDataPushListener;

import java.util.ArrayList;

public class MarketDataPushObservable {

	private ArrayList<MarketDataPushListener> observers;

	public MarketDataPushObservable() {
		observers = new ArrayList<MarketDataPushListener>();
	}

	public synchronized void addObserver(MarketDataPushListener observers) {
		this.observers.add(observers);
	}

	public synchronized void removeObserver(MarketDataPushListener observers) {
		this.observers.remove(observers);
	}

	/**
	 * Empties the list in one step, so later pushes reach no one until a listener is added again.
	 */
	public synchronized void removeListeners() {
		this.observers.clear();
	}

	public void marketDataPush(MarketSerDataPushInfo marketSerDataPushInfo) {
		ArrayList<MarketDataPushListener> snapshot;
		synchronized (this) {
			// The copy allows listeners to unregister during a push.
			snapshot = new ArrayList<MarketDataPushListener>(observers);
		}
		for (MarketDataPushListener listener : snapshot) {
			// Null entries in the list are skipped rather than called.
			if(listener != null)
				listener.onRtnMarketData(marketSerDataPushInfo);
		}
	}

	public void onRtnKNChartData(KNCandlestickDataField candlestickDataField) {
		ArrayList<MarketDataPushListener> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<MarketDataPushListener>(observers);
		}
		for (MarketDataPushListener listener : snapshot) {
			if(listener != null)
				listener.onRtnKNChartData(candlestickDataField);
		}
	}
}
