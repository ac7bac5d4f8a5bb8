/*
 * Callback that is handed a font name string when notified.
 */
package hk.evdero.www.interfaces;

public interface ChangeFontListener {
	public void onChangeFont(String fontName);
}
