/*
 * Callback that is handed two measured height values as ints.
 */
package hk.evdero.www.interfaces;

public interface MessureHeightListener {

	public void getMessureHeight(int height1, int height2);
}
