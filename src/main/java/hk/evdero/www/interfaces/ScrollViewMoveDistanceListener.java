/*
 * Reads the header scroll distance and is told a new scroll distance.
 */
package hk.evdero.www.interfaces;

public interface ScrollViewMoveDistanceListener {
	public int getHeadScrollViewMoveDistance();
	public void scrollviewMoveDistance(int distance);
}
