/*
 * Three callbacks: finish, success, and error with a message string.
 */
package hk.evdero.www.interfaces;

public interface LoginVertificationCallBack {
	public void onLoginFinish();

	public void onRspSuccess();

	public void onRspError(String msg);
}
