/*
 * Broadcasts a TradeSerContractValidOpenVo response to the registered listeners through their
 * onRspContractVliadOpenVo method. Listener changes and the copy used for dispatch both
 * synchronize on this object.
 */
package hk.evdero.www.observable;

import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;
import hk.evdero.www.interfaces.ContractVliadOpenVoListener;

import java.util.ArrayList;

public class ContractValidOpenVoObservable {

    private ArrayList<ContractVliadOpenVoListener> observers;
    
    public ContractValidOpenVoObservable(){
        this.observers = new ArrayList<ContractVliadOpenVoListener>();
    }
    
    /**
     * The same listener may be added more than once, and it is then called once per entry.
     */
    public synchronized void addObserver(ContractVliadOpenVoListener observer) {
        this.observers.add(observer);
    }

    public synchronized void removeObserver(ContractVliadOpenVoListener observer) {
        this.observers.remove(observer);
    }

    public synchronized void removeListeners() {
        for (ContractVliadOpenVoListener listener : this.observers) {
            
        }
        this.observers.clear();
    }
    
    
    public void onRspContractValidOpenVo(TradeSerContractValidOpenVo validOpenVo) {
        ArrayList<ContractVliadOpenVoListener> snapshot;
        synchronized (this) {
            // Dispatch runs over this copy without holding the lock, so a slow listener does not
            // block add or remove calls.
            snapshot = new ArrayList<ContractVliadOpenVoListener>(this.observers);
        }
        for (ContractVliadOpenVoListener listener : snapshot) {
            listener.onRspContractVliadOpenVo(validOpenVo);
        }
    }
}
