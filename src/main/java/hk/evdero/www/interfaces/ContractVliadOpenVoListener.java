/*
 * Callback that receives a TradeSerContractValidOpenVo response as its only argument.
 */
package hk.evdero.www.interfaces;

import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;

public interface ContractVliadOpenVoListener {
	
	public void onRspContractVliadOpenVo(TradeSerContractValidOpenVo validOpenVo);

}
