/*
 * Callbacks for a wheel picker: touch start and the final selected index.
 */
package hk.evdero.www.interfaces;

public interface WheelViewListener {
	/**触摸启动选择时回调*/
	public void onDown();
	/**选择完毕后回调*/
	public void onItemSelect(int index);
}
