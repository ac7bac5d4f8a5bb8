/*
 * Turns every moveTo after the first into lineTo, joining all points into one connected line.
 */
package hk.evdero.www.view;

import android.graphics.Path;

public class MyPath extends Path {
	private boolean isMoveTo = true;

	@Override
	public void moveTo(float x, float y) {
		if (isMoveTo) {
			isMoveTo = false;
			super.moveTo(x, y);
		} else {
			lineTo(x, y);
		}

	}
}
