/*
 * Callbacks that a list of condition orders raises to its owner: an item click, a modify request
 * with a date format for the expiry input, a delete by id and request id, and an add-button
 * change.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;

import java.text.SimpleDateFormat;

public interface ConditionAdapterListener {
	
	/**
	 * @param mSDF 用于修改条件委托单过期时间的输入
	 */
	public void modifyConditionOrder(TradeSerCondiOrderStatePush data, SimpleDateFormat mSDF);
	
	public void changeBtnAddForAdd();
	
	/**
	 * 条件列表单击某一条委托单后回调
	 */
	public void onItemClick(TradeSerCondiOrderStatePush data);
	
	/**
	 * 当前条件委托单信息/删除某一条条件委托单回调
	 */
	public void deleteConditionOrder(int id, int reqID);

}
