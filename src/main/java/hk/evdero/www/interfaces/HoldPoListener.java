/*
 * Callback that receives a pushed position info object.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerPositionPushInfo;

public interface HoldPoListener {
	public void holdPoPushInfo(TradeSerPositionPushInfo pushInfo);
}
