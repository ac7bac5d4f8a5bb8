/*
 * Button callbacks from a small order window: three order actions that take lot and proi strings,
 * plus show and dismiss pairs for two keyboards.
 */
package hk.evdero.www.interfaces;

/**
 * <p>小窗口内键盘按钮回调<br/>
 */
public interface MiniPlaceOrderListener {

	/*以现价买*/
	public void placeOrderBidOpen(String lot, String proi);
	
	/*以现价卖*/
	public void placeOrderAskOpen(String lot, String proi);
	
	/*以持仓价平*/
	public void placeOrderClose(String lot, String proi);

	/*价格类型按钮点击，弹出键盘*/
	public void priceTypeKeyBoardShow();
	
	/*价格类型键盘收起*/
	public void priceTypeKeyBoardDismiss();

	public void holdVoKeyBoardShow();

	public void holdVoKeyBoardDismiss();
}
