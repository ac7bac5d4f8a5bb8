/*
 * Forwards each condition order state push to the registered listeners. Add, remove and clear lock
 * this object, and dispatch iterates a copy made under the same lock.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.interfaces.ConditionOrderStatePushListener;

import java.util.ArrayList;

public class ConditionOrderStateObservable {
    
    private ArrayList<ConditionOrderStatePushListener> observers;
    
    public ConditionOrderStateObservable(){
        this.observers = new ArrayList<ConditionOrderStatePushListener>();
    }

    /**
     * ArrayList keeps duplicates, so registering the same listener twice doubles its calls, and
     * remove takes out only the first match.
     */
    public synchronized void addObserver(ConditionOrderStatePushListener observer) {
        this.observers.add(observer);
    }

    public synchronized void removeObserver(ConditionOrderStatePushListener observer) {
        this.observers.remove(observer);
    }

    public synchronized void removeListeners() {
        for (ConditionOrderStatePushListener listener : this.observers) {
            
        }
        this.observers.clear();
    }
    
    public void updateConditionList(TradeSerCondiOrderStatePush condiOrderStatePush) {
        ArrayList<ConditionOrderStatePushListener> snapshot;
        synchronized (this) {
            // The copy lets a listener remove itself inside updateConditionList without breaking
            // the loop.
            snapshot = new ArrayList<ConditionOrderStatePushListener>(this.observers);
        }
        for (ConditionOrderStatePushListener listener : snapshot) {
            listener.updateConditionList(condiOrderStatePush);
        }
    }
}
