/*
 * Receiver of condition order state pushes, one state object per call.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;

/**
 * 条件单变化通知
*/
public interface ConditionOrderStatePushListener {

	public void updateConditionList(TradeSerCondiOrderStatePush condiOrderStatePush);

}
