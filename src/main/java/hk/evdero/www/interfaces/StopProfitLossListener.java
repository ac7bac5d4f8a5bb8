/*
 * Receiver of stop profit/loss results. Add and delete responses share one status type, history
 * arrives with a request id, and close notices come through onRtnStatus.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerStopProfitLossCloseNotify;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossStatus;

public interface StopProfitLossListener {
	public void onRspAdd(TradeSerStopProfitLossStatus status);

	public void onRspDelete(TradeSerStopProfitLossStatus status);

	public void onRspHistory(TradeSerStopProfitLossInfo infos, int reqID);

	public void onRtnStatus(TradeSerStopProfitLossCloseNotify closeNotify);
}
