/*
 * Two notices with no arguments: a current trade detail push and a history push.
 */
package hk.evdero.www.interfaces;

public interface TradeSerTradeDetailPushListener {
	public void tradeDetailPush();
	public void historyTradeDetailPush();
}
