/*
 * Builds a one-button WhiteBGBlueTextDialog labelled 确定 that dismisses itself when the button is
 * pressed. The content is left for the caller to set, and the dialog is returned without being
 * shown.
 */
package hk.evdero.www.view;

import android.app.Activity;

import hk.evdero.www.KnApplication;

public class KnToastDialog {
    
    public static WhiteBGBlueTextDialog createInstance(Activity activity){
        activity = activity == null ? KnApplication.INSTANCE.getCurActivity() : activity;
        WhiteBGBlueTextDialog whiteDialog = new WhiteBGBlueTextDialog(activity);
        whiteDialog.setBtnCount(1);
        whiteDialog.setBtnLeft("确定");
        whiteDialog.setWhiteBgBlueTextDialogCallback(new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int code) {
                whiteDialog.dismiss();
            }

            @Override
            public void onClickRight(int code) {

            }
        });
        return whiteDialog;
    }
}
