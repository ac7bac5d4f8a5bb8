/*
 * Callback that is handed a raw MotionEvent from a horizontal scroll view.
 */
package hk.evdero.www.interfaces;

import android.view.MotionEvent;

public interface FixColumnClickOneHorMoveListener {
	public void horizonScrollViewMove(MotionEvent event);
}
