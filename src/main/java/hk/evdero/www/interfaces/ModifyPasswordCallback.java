package hk.evdero.www.interfaces;

/**
 * The state codes are listed on the method below; no constants define them in this interface.
 */
public interface ModifyPasswordCallback {
	
	/*<br> 按键状态：
	 * 0请求发送出去了 
	1等待确认，点击第一步“保存”时回调 
	2确认完毕 
	3其它 */
	public void onPasswordChanged(int state, String msgFailed, String msgSucceed);
}
