/*
 * Shows or hides the soft keyboard for EditText views through InputMethodManager.
 */
package hk.evdero.www.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开或关闭软键盘
 */

public class KeyBoardUtils {
    public static void openKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After showSoftInput for this view, toggleSoftInput is called with SHOW_FORCED as a
        // second, window-level request.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public static void closeKeybord(EditText[] editTexts, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each field's window is hidden in turn; an empty array does nothing.
        for (int i = 0; i < editTexts.length; i++) {
            imm.hideSoftInputFromWindow(editTexts[i].getWindowToken(), 0);
        }
    }
}
