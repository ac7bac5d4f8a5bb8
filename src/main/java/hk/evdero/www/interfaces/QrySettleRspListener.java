/*
 * Callback that receives a settlement statements response object.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerStatements;

public interface QrySettleRspListener {
	public void onRspSettlements(TradeSerStatements settle);
}
