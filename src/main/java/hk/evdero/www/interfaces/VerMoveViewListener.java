/*
 * Callback carrying a touch position and a list header height.
 */
package hk.evdero.www.interfaces;

public interface VerMoveViewListener {
	
	
	public void verticalMove(float x, float y, int listViewHeadHeight);

}
