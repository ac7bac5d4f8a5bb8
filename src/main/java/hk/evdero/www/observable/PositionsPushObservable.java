/*
 * Relays position pushes to the registered listeners and passes the option value through
 * unchanged. By the PositionPushListener constants, that value means add, delete or replace.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.interfaces.PositionPushListener;

import java.util.ArrayList;

public class PositionsPushObservable {
    private ArrayList<PositionPushListener> observers;
    
    public PositionsPushObservable(){
        this.observers = new ArrayList<PositionPushListener>();
    }
    
    /**
     * Duplicates are allowed, so a listener registered twice gets every position push twice.
     */
    public synchronized void addObserver(PositionPushListener observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(PositionPushListener observer) {
        observers.remove(observer);
    }
    
    public synchronized void removeListeners() {
        for (PositionPushListener listener : this.observers) {
            
        }
        observers.clear();
    }
    
    public void positionInfoPush(TradeSerPositionPushInfo positionPushInfo , int option) {
        ArrayList<PositionPushListener> snapshot;
        synchronized (this) {
            // Listeners are invoked on this copy outside the lock, so they may add or remove
            // observers while handling a push.
            snapshot = new ArrayList<PositionPushListener>(observers);
        }
        for (PositionPushListener listener : snapshot) {
            listener.positionInfoPush(positionPushInfo,option);
        }
    }
    
}
