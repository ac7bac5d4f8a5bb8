/*
 * Takes the verification code requested during login and submits it through
 * MainActivity.socketService.loginVerify, with this activity as the callback. It reports the
 * outcome to LoginActivity through an isSuccess extra: leaving by back logs out and returns false,
 * and onLoginFinish returns true.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import hk.evdero.www.R;
import hk.evdero.www.interfaces.LoginVertificationCallBack;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.SubmitButton;

public class LoginVerificationActivity extends BaseActivity implements LoginVertificationCallBack {

    private SubmitButton submitButton;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verification);
        etCode = findViewById(R.id.etCode);
        submitButton = findViewById(R.id.submitButton);
    }


    /**
     * submitButton.submit starts the button's busy state before the request. If loginVerify
     * reports the request was not handled, that state is undone at once and the user is told to
     * log in again.
     */
    public void toVerifyAccount(View view) {

        if (etCode.getText().toString().isEmpty())
            KNAlertDialog.getInstance().showDialog("请输入验证码");
        else {

            submitButton.submit(this);
            boolean isHandle = MainActivity.socketService.loginVerify(etCode.getText().toString(), this);
            if (!isHandle) {
                submitButton.dismiss();
                KNAlertDialog.getInstance().showDialog("登录失效,请在登录页面重新登录");
            }
        }
    }

    /**
     * The back icon and the back key both remove the callback before logging out. Returning
     * isSuccess false makes LoginActivity reattach its listener and disconnect.
     */
    public void onBack(View view) {
        MainActivity.socketService.removeLoginVertificationCallBack();
        MainActivity.socketService.logout();
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onRspError(String errorInfo) {
        // The entered code is cleared after any error, and the dialog is skipped for a null or
        // empty message.
        submitButton.dismiss();
        if (!TextUtils.isEmpty(errorInfo)) {
            KNAlertDialog.getInstance().showDialog(errorInfo);
        }
        etCode.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.socketService.removeLoginVertificationCallBack();
            MainActivity.socketService.logout();
            Intent intent = new Intent();
            intent.putExtra("isSuccess", false);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRspSuccess() {
        submitButton.dismiss();
    }

    @Override
    public void onLoginFinish() {
        submitButton.dismiss();
        MainActivity.socketService.removeLoginVertificationCallBack();
        Intent intent = new Intent();
        intent.putExtra("isSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
    }


}
