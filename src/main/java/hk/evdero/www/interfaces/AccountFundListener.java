/*
 * Callback interface that receives a pushed account fund update as one object.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;

public interface AccountFundListener {
	public void accountFundPush(TradeSerAccountFundPushInfo accountFundPushInfo);
}
