/*
 * Screen for changing the account password through MainActivity.socketService. Submit first
 * validates the three fields locally, including a comparison of the old password with the one the
 * service holds. Only then does it start the button's wait state and send the request. The result
 * comes back through onPasswordChanged, which is registered in onCreate and cleared in onDestroy,
 * and which closes the screen on success or shows the failure.
 */
package hk.evdero.www.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import hk.evdero.www.R;
import hk.evdero.www.interfaces.ModifyPasswordCallback;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.SubmitButton;

//修改密码
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, ModifyPasswordCallback {

    private ImageView img_back;
    private EditText et_oldPassword, et_newPassword, et_confirmPassword;
    private SubmitButton btn_submit;

    private void bindViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);
        et_newPassword = (EditText) findViewById(R.id.et_newPassword);
        et_confirmPassword = (EditText) findViewById(R.id.et_confirmPassword);
        btn_submit = (SubmitButton) findViewById(R.id.btn_submit);

        img_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        bindViews();
        // Registered here and cleared again in onDestroy.
        MainActivity.socketService.setModifyPasswordCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                String oldPassword = et_oldPassword.getText().toString();
                String newPassword = et_newPassword.getText().toString();
                // Checks run in order and stop at the first failure: empty old password, empty new
                // password, confirmation mismatch, then an old password that differs from the
                // stored one.
                if (oldPassword.isEmpty()) {
                    KNAlertDialog.getInstance().showDialog("请输入原密码");
                } else if (newPassword.isEmpty()) {
                    KNAlertDialog.getInstance().showDialog("请输入新密码");
                } else if (!newPassword.equals(et_confirmPassword.getText().toString())) {
                    KNAlertDialog.getInstance().showDialog("两次输入的新密码不一致");
                } else if (!oldPassword.equals(MainActivity.socketService.getPassword())) {
                    // The old password is checked against the service's stored copy before any
                    // request, so a wrong one never reaches the server.
                    KNAlertDialog.getInstance().showDialog("原密码错误");
                } else {
                    // The button enters its submit state before the request and leaves it only in
                    // onPasswordChanged, on state 2 or on a failure state.
                    btn_submit.submit(this);
                    MainActivity.socketService.reqModifyPassword(oldPassword, newPassword);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MainActivity.socketService.setModifyPasswordCallback(null);
        super.onDestroy();
    }

    //0请求已发出 1等待确认 2确认完毕(成功) 3其它(失败)
    @Override
    public void onPasswordChanged(int state, String msgFailed, String msgSucceed) {
        LogUtils.i("修改密码响应:" + state + " " + msgFailed);
        // On success, msgFailed is shown if it is non-empty, otherwise a default success text, and
        // then the screen closes.
        if (state == 2) {
            btn_submit.dismiss();
            ToastTool.showShort(this, TextUtils.isEmpty(msgFailed) ? "密码修改成功" : msgFailed);
            finish();
        } else if (state != 0 && state != 1) {
            // States 0 and 1 only report progress and change nothing; any other value ends the
            // wait and shows the server message or a default failure text.
            btn_submit.dismiss();
            KNAlertDialog.getInstance().showDialog(TextUtils.isEmpty(msgFailed) ? "密码修改失败" : msgFailed);
        }
    }
}
