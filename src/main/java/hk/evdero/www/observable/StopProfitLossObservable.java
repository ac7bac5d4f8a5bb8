/*
 * Spreads stop profit/loss results to the registered listeners: add and delete responses, history
 * replies with their request id, and close notices. Each of the four dispatch methods loops over a
 * copy from snapshot(), so listeners may change their registration mid-callback.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.TradeSerStopProfitLossCloseNotify;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossStatus;
import hk.evdero.www.interfaces.StopProfitLossListener;

import java.util.ArrayList;

public class StopProfitLossObservable {

	private ArrayList<StopProfitLossListener> observables;

	public StopProfitLossObservable() {
		observables = new ArrayList<StopProfitLossListener>();
	}

	/**
	 * The list permits duplicates, so a listener added twice handles every result twice.
	 */
	public synchronized void addObserver(StopProfitLossListener observers) {
		this.observables.add(observers);
	}

	public synchronized void removeObserver(StopProfitLossListener observers) {
		this.observables.remove(observers);
	}

	/**
	 * Taking the copy under the same lock as add and remove keeps it from seeing a half-changed
	 * list.
	 */
	private synchronized ArrayList<StopProfitLossListener> snapshot() {
		return new ArrayList<StopProfitLossListener>(this.observables);
	}

	/**
	 * Drops every listener at once, so later results reach no one until new listeners are added.
	 */
	public synchronized void removeListeners() {
		for (StopProfitLossListener listener : this.observables) {

		}
		this.observables.clear();
	}

	public void onRspAdd(TradeSerStopProfitLossStatus stopProfitLossStatus) {
		for (StopProfitLossListener listener : snapshot()) {
			listener.onRspAdd(stopProfitLossStatus);
		}
	}

	public void onRspDelete(TradeSerStopProfitLossStatus stopProfitLossStatus) {
		for (StopProfitLossListener listener : snapshot()) {
			listener.onRspDelete(stopProfitLossStatus);
		}
	}

	public void onRspHistory(
			TradeSerStopProfitLossInfo stopProfitLossInfo,
			int reqID) {
		// reqID passes through untouched, and this class keeps no record of requests.
		for (StopProfitLossListener listener : snapshot()) {
			listener.onRspHistory(stopProfitLossInfo, reqID);
		}
	}

	public void onRtnStatus(
			TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify) {
		for (StopProfitLossListener listener : snapshot()) {
			listener.onRtnStatus(stopProfitLossCloseNotify);
		}
	}

}
