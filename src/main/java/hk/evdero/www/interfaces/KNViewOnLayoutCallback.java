/*
 * Callback that reports a laid-out width and height as two ints.
 */
package hk.evdero.www.interfaces;

public interface KNViewOnLayoutCallback {
	
	public void onLayout(int width, int height);

}
