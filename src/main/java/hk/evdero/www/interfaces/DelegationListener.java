/*
 * Two notifications with no arguments, one for current updates and one for history pushes.
 */
package hk.evdero.www.interfaces;

public interface DelegationListener {
	public void delegationUpdate();
	public void historyDelegationPush();
}
