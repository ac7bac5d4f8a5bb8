/*
 * Builds a two-button WhiteBGBlueTextDialog with the given text and callback, using the
 * application's current activity when activity is null. The dialog is returned without being
 * shown, so the caller must show it.
 */
package hk.evdero.www.view;

import android.app.Activity;

import hk.evdero.www.KnApplication;

public class KnChooseAlertDialog {
    
    public static WhiteBGBlueTextDialog createInstance(String content, String btnText1, String btnText2,
                                                       WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback whiteBgBlueTextDialogCallback, Activity activity){
        activity = activity == null ? KnApplication.INSTANCE.getCurActivity() : activity;
        WhiteBGBlueTextDialog whiteDialog = new WhiteBGBlueTextDialog(activity);
        whiteDialog.setBtnCount(2);
        whiteDialog.setContent(content);
        whiteDialog.setBtnLeft(btnText1);
        whiteDialog.setBtnRight(btnText2);
        whiteDialog.setWhiteBgBlueTextDialogCallback(whiteBgBlueTextDialogCallback);
        return whiteDialog;
    }
}
