/*
 * Two callbacks with no arguments from a fund screen: a menu click and a refresh request.
 */
package hk.evdero.www.interfaces;

public interface FundFragmentListener {
	public void clickMenu();

	public void reqRefresh();
}
