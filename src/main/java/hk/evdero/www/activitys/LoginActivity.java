/*
 * Collects a company, trading account and password, and starts a login through the shared
 * MainActivity.socketService. The service reports back through onRspLogin, because this activity
 * registers itself as its LoginListener in bindViews and clears that in onDestroy. The company
 * comes either from SelectCompanyActivity via onActivityResult or from the last login stored in
 * the kn_configs preferences. Pressing login validates the fields and shows a risk popup, and only
 * that popup's confirm callback sends userLogin. A verification-code response hands off to
 * LoginVerificationActivity with the listener detached; its result either finishes this screen or
 * reattaches the listener and disconnects from the trade server.
 */
package hk.evdero.www.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.LoginListener;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.KNAlertDialog;
import hk.evdero.www.view.RiskBookPopWindow;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginListener {

    private Button btn_login;
    private EditText et_account;
    private EditText et_password;
    private ImageView img_clear_account;
    private ImageView img_clear_password;
    private TextView open_bottom_board;
    /**
     * Server passed to userLogin. It is null until it is restored from preferences in onCreate or
     * picked in onActivityResult, and login is refused with a toast while it is null.
     */
    private ServerInfo cur_serInfo; //当前请求的交易服务器地址
    private LinearLayout ll_company;
    private LinearLayout ll_account;
    private LinearLayout ll_password;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int REQ_CODE_CHOOSE_TRADE_SER_ADDR = 0;
    public static final int REQ_CODE_LOGIN_VERIFY = 1;

    /**
     * Return codes compared against retCode in onRspLogin. Only RSP_INPUT_VERIFY_CODE,
     * INVALID_ACCOUNT and LOGIN_OPTION_FINISH trigger any action here; the others fall to the
     * default branch.
     */
    public static final int RSP_LOGIN_SUCCESS = 0;
    public static final int RSP_FAIL_MESSAGE = 1;
    public static final int RSP_INPUT_VERIFY_CODE = 2;
    public static final int RSP_VERIFY_CODE_ERROR = 3;
    public static final int NO_CONFIRM_SETTLEMENT = 4; //未确认结算单
    public static final int INVALID_ACCOUNT = 5; //无效的账号
    public static final int LOGIN_OPTION_FINISH = 100; //登录和配置接口流程结束

    /**
     * Looks up the views, routes clicks to onClick, and attaches the watchers, the password filter
     * and the touch highlights. It must run after setContentView, and because it also registers
     * the login listener, the service must already exist.
     */
    private void bindViews() {
        open_bottom_board = (TextView) findViewById(R.id.open_bottom_board);
        et_account = (EditText) findViewById(R.id.et_account);
        img_clear_account = (ImageView) findViewById(R.id.img_clear_account);
        et_password = (EditText) findViewById(R.id.et_password);
        img_clear_password = (ImageView) findViewById(R.id.img_clear_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        ImageView img_back = findViewById(R.id.img_back);
        ll_company = findViewById(R.id.ll_company);
        ll_account = findViewById(R.id.ll_account);
        ll_password = findViewById(R.id.ll_password);

        img_clear_account.setOnClickListener(this);
        img_clear_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        img_back.setOnClickListener(this);

        //初始化密码输入框是用特定字体
        et_password.setTypeface(KNConstants.UseTypeface);

        //=====================================
        TextWatcher textWatcherAccount = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each clear icon is visible only while its field has text: typing one character
                // shows it, and deleting back to length 0 hides it. The password watcher below
                // follows the same rule.
                if (editable.length() > 0)
                    img_clear_account.setVisibility(View.VISIBLE);
                else img_clear_account.setVisibility(View.INVISIBLE);

            }
        };

        TextWatcher textWatcherPassword = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0)
                    img_clear_password.setVisibility(View.VISIBLE);
                else img_clear_password.setVisibility(View.INVISIBLE);
            }
        };
        et_account.addTextChangedListener(textWatcherAccount);
        et_password.addTextChangedListener(textWatcherPassword);
        //密码中不允许输入汉字和空白字符
        et_password.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string discards the whole insertion, while returning source
                // keeps it unchanged. A single typed character is dropped when it is whitespace or
                // an ideograph in U+4E00..U+9FA5. Longer insertions such as a paste are checked
                // only against U+4E00..U+9FBB, and one such character rejects the entire paste.
                String regEX = "[\\u4e00-\\u9fa5\\s]";
                if (source.length() > 1) {
                    for (int i = 0; i < source.length(); i++) {
                        if (source.charAt(i) <= '\u9FBB' && source.charAt(i) >= '\u4E00') {
                            source = "";
                            break;
                        }
                    }
                } else if (source.toString().matches(regEX)) {
                    source = "";
                }
                return source;
            }
        }});
        open_bottom_board.setOnClickListener(this);


        // Touching a field highlights its row and resets the other two rows. Returning false
        // leaves the event unconsumed, so the EditText still takes focus and places the cursor.
        et_account.setOnTouchListener((v, event) -> {

                    ll_account.setBackgroundResource(R.drawable.stroke_focus_color);
                    ll_company.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
                    ll_password.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);

                    return false;
                }
        );


        et_password.setOnTouchListener((v, event) -> {
            ll_password.setBackgroundResource(R.drawable.stroke_focus_color);
            ll_company.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
            ll_account.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
            return false;
        });


        // Registered here and cleared in onDestroy. onRspLogin also clears it temporarily while
        // the verification screen is open.
        MainActivity.socketService.setLoginListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();

        //恢复上次登录记录
        String account = (String) SPConfigUtils.get(this, "lastLoginUser", "", "kn_configs");
        String tradeAddress = (String) SPConfigUtils.get(this, "lastLoginTradeAddress", "", "kn_configs");
        String tradeName = (String) SPConfigUtils.get(this, "lastLoginTradeName", "", "kn_configs");
        String tag1 = (String) SPConfigUtils.get(this, "lastLoginTag1", "", "kn_configs");
        String tag2 = (String) SPConfigUtils.get(this, "lastLoginTag2", "", "kn_configs");
        int port = (Integer) SPConfigUtils.get(this, "lastLoginTradePort", 0, "kn_configs");
        // Saved values are read with empty or 0 defaults, and the server and account are restored
        // only when lastLoginTag1 is non-empty. After INVALID_ACCOUNT clears the tags, nothing is
        // restored, not even the account, which is still kept in storage.
        if (!TextUtils.isEmpty(tag1)) {
            cur_serInfo = new ServerInfo(tag1, tag2, tradeName, tradeAddress, port);
            open_bottom_board.setText(tradeName);
            if (et_account != null) {
                et_account.setText(account);
            }
        }

    }

    @Override
    protected void onDestroy() {
        MainActivity.socketService.setLoginListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                if (MainActivity.socketService != null)
                    MainActivity.socketService.loginActivityKeyBack();
                // Leaving by the back icon reports result code 1, the same code used when the
                // login flow ends in onRspLogin.
                setResult(1);
                finish();
                break;
            case R.id.open_bottom_board:
                //进入选择公司的页面
                Intent i = new Intent(this, SelectCompanyActivity.class);
                startActivityForResult(i, REQ_CODE_CHOOSE_TRADE_SER_ADDR);
                ll_company.setBackgroundResource(R.drawable.stroke_focus_color);
                ll_account.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
                ll_password.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
                break;
            case R.id.img_clear_account:
                et_account.setText("");
                img_clear_account.setVisibility(View.INVISIBLE);  //清除input内容后隐藏图标
                et_account.performClick();
                break;
            case R.id.img_clear_password:
                et_password.setText("");
                img_clear_password.setVisibility(View.INVISIBLE);
                et_password.performClick();
                break;
            case R.id.btn_login:
                ll_account.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
                ll_company.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);
                ll_password.setBackgroundResource(R.drawable.edittext_bordline_stroke_fill_title_color);


                // Checks run in a fixed order and stop at the first failure, so with both company
                // and account empty only the company message appears. Spaces are checked here
                // against the whole password, independently of the input filter.
                if (open_bottom_board.getText().toString().isEmpty())
                    KNAlertDialog.getInstance().showDialog("请选择开户公司");
                else if (et_account.getText().toString().isEmpty())
                    KNAlertDialog.getInstance().showDialog("请输入交易账号");
                else if (et_password.getText().toString().isEmpty())
                    KNAlertDialog.getInstance().showDialog("请输入交易密码");
                else if (et_password.getText().toString().contains(" "))
                    KNAlertDialog.getInstance().showDialog("密码请不要输入空格");
                else { //请求登录
                    // With no service, nothing happens and no message is shown.
                    if (MainActivity.socketService != null) {
                        if (cur_serInfo == null) {
                            ToastTool.showShort(this, "登录页面异常,请退出重进");
                        } else {
                            hideKeyBoard();
                            //先去除空格
                            et_account.setText(et_account.getText().toString().trim());

                            //先弹出 风险站点
                            RiskBookPopWindow riskBookPopWindow = new RiskBookPopWindow(KnApplication.INSTANCE.getCurActivity(), new RiskBookPopWindow.RiskBookCallback() {
                                @Override
                                public void cancel(RiskBookPopWindow popWindow) {
                                    popWindow.dismiss();
                                }

                                @Override
                                public void confirm(RiskBookPopWindow popWindow) {
                                    // Only confirm sends the login; cancel just closes the popup
                                    // and leaves the fields as they are. The account and password
                                    // are read at confirm time, not when the button was pressed.
                                    popWindow.dismiss();
                                    MainActivity.socketService.userLogin(LoginActivity.this, et_account.getText().toString(), et_password.getText().toString(), cur_serInfo);
                                }
                            });
                            riskBookPopWindow.show();

                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_CHOOSE_TRADE_SER_ADDR) { //选择交易公司地址
            // With null data the current server is kept.
            if (data != null) {
                ServerInfo serInfo = data.getParcelableExtra("serverInfo");
                // The chosen server replaces the current one only if its address, port or name
                // differs, or when no company is shown. A missing serverInfo extra while data is
                // non-null would throw here.
                if (cur_serInfo == null || open_bottom_board.getText().length() == 0 || !serInfo.getAddress().equals(cur_serInfo.getAddress()) || serInfo.getPort() != cur_serInfo.getPort() || (!serInfo.getName().equals(cur_serInfo.getName())) //地址变化
                ) {
                    cur_serInfo = serInfo;
                    open_bottom_board.setText(serInfo.getName());
                }
            }
        } else if (requestCode == REQ_CODE_LOGIN_VERIFY) { //检验验证码界面
            if (data != null) {
                // Only the isSuccess extra is checked, not resultCode. On false, the listener
                // detached in onRspLogin is restored before disconnecting, so later login
                // responses reach this screen again.
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                if (isSuccess) { //登录成功 结束页面 (验证码->验证成功)
                    finish();
                } else { //登录取消 断开与交易服务器的链接（验证码->返回）
                    MainActivity.socketService.setLoginListener(this);
                    MainActivity.socketService.disConnectTradeSer();
                }

            }
        }
    }


    /**
     * Hides the soft keyboard for whichever view has focus. Each lookup is guarded, so a missing
     * service, focus or window token simply skips the call.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key notifies the service as the back icon does, but finishes without setting a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainActivity.socketService != null) {
                MainActivity.socketService.loginActivityKeyBack();
            }
            finish();
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking; this onPause call pairs with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRspLogin(int retCode, String message) {
        switch (retCode) {
            case RSP_INPUT_VERIFY_CODE: //输入验证码
                //进入输入验证码界面
                Intent intent = new Intent(this, LoginVerificationActivity.class);
                startActivityForResult(intent, REQ_CODE_LOGIN_VERIFY);
                // Detached so that responses during verification go to the new screen's callback
                // rather than here. onActivityResult reattaches it when verification is cancelled.
                MainActivity.socketService.setLoginListener(null);
                break;
            case LOGIN_OPTION_FINISH: //登录和配置接口流程结束

                setResult(1);
                finish();
                break;
            case INVALID_ACCOUNT:
                // Forgets the saved server, so the next onCreate starts with no company.
                // cur_serInfo stays in memory, but the empty company text fails the first login
                // check, and onActivityResult accepts the next picked company because the text is
                // empty.
                open_bottom_board.setText("");
                SPConfigUtils.put(this, "lastLoginTradeAddress", "", "kn_configs");
                SPConfigUtils.put(this, "lastLoginTradeName", "", "kn_configs");
                SPConfigUtils.put(this, "lastLoginTag1", "", "kn_configs");
                SPConfigUtils.put(this, "lastLoginTag2", "", "kn_configs");
                SPConfigUtils.put(this, "lastLoginTradePort", 0, "kn_configs");
                break;
            default:
                break;
        }
    }
}
