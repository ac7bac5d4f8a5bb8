/*
 * Callback for a login response, carrying an int result code and info text.
 */
package hk.evdero.www.interfaces;

public interface LoginListener {
	public void onRspLogin(int result, String info);
}
