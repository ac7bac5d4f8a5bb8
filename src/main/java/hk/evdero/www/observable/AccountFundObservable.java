/*
 * Fans an account fund push out to the listeners registered at that moment, calling them on a copy
 * of the list taken under this object's lock.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.TradeSerAccountFundPushInfo;
import hk.evdero.www.interfaces.AccountFundListener;

import java.util.ArrayList;

public class AccountFundObservable {

	private ArrayList<AccountFundListener> observers;
	
	public AccountFundObservable() {
		observers = new ArrayList<AccountFundListener>();
	}
	/**
	 * Duplicates are kept, so a listener added twice is called twice per push. Each removal drops
	 * only one entry.
	 */
	public synchronized void addObservers(AccountFundListener observers) {
		this.observers.add(observers);
	}

	public synchronized void removeObservers(AccountFundListener observers) {
		this.observers.remove(observers);
	}
	
	public synchronized void removeListeners(){
	    for (AccountFundListener listener : this.observers) {
            
        }
	    this.observers.clear();
	}
	
	public void accountFundPush(TradeSerAccountFundPushInfo accountFundPushInfo) {
	    ArrayList<AccountFundListener> snapshot;
	    synchronized (this) {
	        // Listeners are called on this copy outside the lock, so they may register or
	        // unregister mid-push. Such changes apply from the next push.
	        snapshot = new ArrayList<AccountFundListener>(this.observers);
	    }
	    for (AccountFundListener listener : snapshot) {
	        listener.accountFundPush(accountFundPushInfo);
	    }
	}
}
