/*
 * Receiver of position pushes. The int option says whether to add, delete or replace the list
 * entry, using one of the three constants below.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerPositionPushInfo;

public interface PositionPushListener {
	public static final int OPTION_ADD = 0; // 新的PO信息，增加到列表中
	public static final int OPTION_DELETE = 1; // 平仓的PO信息，将其从列表中删除
	public static final int OPTION_REPLACE = 2; // 同一笔PO的更新，用于替换po列表中同一笔的数据
	
	public void positionInfoPush(TradeSerPositionPushInfo positionPushInfo , int option); 
}
