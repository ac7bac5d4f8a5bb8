/*
 * Callback with no arguments, signalling that some data has changed.
 */
package hk.evdero.www.view;

public interface OnDataChangedListener {
    public void onChanged();
}
