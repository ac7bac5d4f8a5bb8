/*
 * Broadcasts trade and market server connection events to all registered listeners. Every notifier
 * walks a fresh copy from snapshot(), so listeners can register or leave during a callback. These
 * notifiers do not hold the lock on this object while a listener runs.
 */
package hk.evdero.www.observable;

import hk.evdero.www.interfaces.SerNotifyListener;

import java.util.ArrayList;

public class SerNotifyListenerObservables {
    private ArrayList<SerNotifyListener> observers;
    
    public SerNotifyListenerObservables(){
        this.observers = new ArrayList<SerNotifyListener>();
    }
    
    /**
     * Adding the same listener twice makes it receive each event twice, and remove drops only one
     * occurrence.
     */
    public synchronized void add(SerNotifyListener listener){
        observers.add(listener);
    }
    
    public synchronized void remove(SerNotifyListener listener){
        observers.remove(listener);
    }
    
    public synchronized void removeListeners(){
        for (SerNotifyListener listener : this.observers) {
            
        }
        observers.clear();
    }

    /**
     * Synchronized so that the copy is taken while no add, remove or clear is changing the list.
     */
    private synchronized ArrayList<SerNotifyListener> snapshot(){
        return new ArrayList<SerNotifyListener>(observers);
    }

    public void tradeSerOnConnect(){
        for (SerNotifyListener serNotifyListener : snapshot()) {
            serNotifyListener.tradeSerOnConnect();
        }
    }
    
    /**
     * The flag is passed on unchanged as the listener's isInitiative argument.
     */
    public void tradeSerOnDisConnect(boolean isUser){
        for (SerNotifyListener serNotifyListener : snapshot()) {
            serNotifyListener.tradeSerOnDisConnect(isUser);
        }
    }
    
    public void failedToConnectTradeSer()
    {
        for (SerNotifyListener serNotifyListener : snapshot()) {
            serNotifyListener.failedToConnectTradeSer();
        }
    }

    public void marketSerOnConnect(boolean isUpdateContract)
    {
        for (SerNotifyListener serNotifyListener : snapshot()) {
            serNotifyListener.marketSerOnConnect(isUpdateContract);
        }
    }
    
    public void marketSerOnDisConnect()
    {
        for (SerNotifyListener serNotifyListener : snapshot()) {
            serNotifyListener.marketSerOnDisConnect();
        }
    }
    
}
