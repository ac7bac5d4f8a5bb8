/*
 * Opens an external payment page for adding funds, using two chained GET requests. onCreate
 * fetches a JSON config list. AddFundHandler picks the entry whose gateway host and port match the
 * trade server that socketService is using, decodes its secret key and sends a signed payment-host
 * lookup. The second reply gives a PayHost address, which is opened with an ACTION_VIEW intent
 * carrying the encoded account, and then this screen closes. Each request names the message code
 * its reply is posted under, and the handler holds the activity only weakly.
 */
package hk.evdero.www.activitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.simpleRT.BASE64Encoder;
import hk.evdero.www.tools.KNHttpURLConnection;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.SecretKeyTool;
import hk.evdero.www.view.KNAlertDialog;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加资金
 */
public class AddFundActivity extends BaseActivity {

    private ProgressBar progressBar;
    private ImageView imgBack;
    /**
     * Pending file chooser callback; onActivityResult delivers the picked URI to it under request
     * code 0.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Receives both network replies and the error codes; its queued messages are cleared in
     * onDestroy.
     */
    private AddFundHandler handler;

    /**
     * Shows the layout, wires the back button, marks loading as started and sends the first
     * request of the chain.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fund);

        // 控件初始化
        imgBack = ((ImageView) findViewById(R.id.img_back));
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));

        // 注册监听器
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Progress starts at 10 to show that loading has begun; nothing in this class advances it
        // further.
        progressBar.setProgress(10);
        handler = new AddFundHandler(this);
        // The config file name is URL-encoded because it contains non-ASCII characters; the reply
        // is posted to handler under ReturnBaseUrlAndSecretKey.
        KNHttpURLConnection.connect("https://config.app.example:4001/Config/" + URLEncoder.encode("逸富外盘APP-1001") + ".json", handler, AddFundHandler.ReturnBaseUrlAndSecretKey, "GET");

    }

    /**
     * 接收返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 0 with a callback waiting is handled. A null intent, as after a
        // cancel, hands null to the callback; otherwise the picked data URI is passed as a
        // one-element array and the callback reference is released.
        if (requestCode == 0 && filePathCallback != null) {
            //选择文件
            if (null == intent) {
                filePathCallback.onReceiveValue(null);
            } else {
                filePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                filePathCallback = null;
            }
        }
    }

    /**
     * 解析支付宝URL scheme
     */
    public boolean parseScheme(String url) {
        // Returns true when the fixed payment-app scheme prefix appears anywhere in the URL, not
        // only at its start; a null url throws NullPointerException.
        if (url.contains("alipays://platformapi")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops messages already queued so that a late reply is not handled for this destroyed
        // screen; this runs before super.onDestroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resultKey = false;
        // The back key closes the screen directly and reports the event as consumed; all other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            resultKey = true;
        } else {
            resultKey = super.onKeyDown(keyCode, event);
        }
        return resultKey;
    }

    /**
     * Static so it holds no implicit reference to the activity; the WeakReference in w is read
     * only when the activity is needed to start the payment intent.
     */
    public static class AddFundHandler extends Handler {

        public static final int ReturnBaseUrlAndSecretKey = 0;
        public static final int ReturnPayUrl = 1;

        /**
         * Decoded signing key from the matched config entry; it is set before the signed lookup is
         * built.
         */
        private String secretKey = null;
        private WeakReference<AddFundActivity> w;

        public AddFundHandler(AddFundActivity activity) {
            w = new WeakReference<>(activity);
        }

        /**
         * Strips carriage returns and tabs from the raw reply before parsing; null passes through
         * as null.
         */
        public String jsonFilter(String jsonstr) {
            return jsonstr == null ? null : jsonstr.replace("\r", "").replace("\t", "");
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ReturnBaseUrlAndSecretKey:
                    String sJson = jsonFilter(msg.getData().getString("json"));
                    if (sJson == null) {
                        KNAlertDialog.getInstance().showDialog("获取到的json文件为null");
                        return;
                    }

                    try {
                        // The config must be a JSON array of gateway entries; a malformed or
                        // non-array body goes to the JSONException branch below.
                        JSONArray jsonArray = new JSONArray(sJson);
                        if (jsonArray.length() == 0) {
                            KNAlertDialog.getInstance().showDialog("获取到的json文件为空");
                            return;
                        }

                        String curTradeIP = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String mobileGateway = json.getString("mobileGateway");
                            String tradeIP = mobileGateway.split(":")[0];
                            int tradePort = Integer.parseInt(mobileGateway.split(":")[1]);
                            if (tradeIP.equals(MainActivity.socketService.tradeSerAddress)
                                    && tradePort == MainActivity.socketService.tradeSerPort) {
                                // Recorded so the check after the loop can tell whether any entry
                                // matched; the break below stops at the first match.
                                curTradeIP = tradeIP;
                                String baseAddress = json.getString("apiHost");
                                secretKey = SecretKeyTool.getFromBase64(json.getString("secretKey"));
                                if (!TextUtils.isEmpty(baseAddress) && !TextUtils.isEmpty(secretKey)) {
                                    long timeStamp = System.currentTimeMillis();
                                    // The signature input is account|timestamp|2.1| followed by
                                    // the secret key, hashed with MD5. For example, account A1 at
                                    // time 1000 hashes "A1|1000|2.1|" plus the key. The same
                                    // timestamp and version are also sent in the query.
                                    String oriSignMsg = KNConstants.cur_userAccount + "|" + timeStamp + "|" + "2.1" + "|";
                                    String signMsg = SecretKeyTool.getMD5(oriSignMsg + secretKey);
                                    if (signMsg != null) {
                                        String apiAddress = baseAddress + "/api/paymenthost?SubAccountID=" + KNConstants.cur_userAccount
                                                + "&Version=" + "2.1" + "&TimeStamp=" + timeStamp + "&SignMsg=" + signMsg;
                                        // Sends the lookup with this handler as the receiver; its
                                        // reply comes back as ReturnPayUrl.
                                        KNHttpURLConnection.connect(apiAddress, this, ReturnPayUrl, "GET");
                                    }

                                } else {
                                    KNAlertDialog.getInstance().showDialog("获取参数失败,请稍后再试");
                                }
                                break;
                            }
                        }
                        // No entry matched the current trade server address and port.
                        if (curTradeIP == null) {
                            KNAlertDialog.getInstance().showDialog("json文件中未找到与当前账户匹配的地址");
                        }

                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                        KNAlertDialog.getInstance().showDialog("获取参数失败,请稍后再试");
                    }

                    break;

                case ReturnPayUrl:
                    String sPayJson = msg.getData().getString("json");
                    LogUtils.i("银期转账页面:sPayJson=" + sPayJson);
                    try {
                        JSONObject payJson = new JSONObject(sPayJson);
                        JSONArray dataArray = payJson.getJSONArray("data");
                        // Only the first element of data is used; an empty array or a missing
                        // PayHost throws JSONException and shows the address error.
                        JSONObject dataJson = dataArray.getJSONObject(0);
                        String payHost = dataJson.getString("PayHost");

                        // PayHost must be an http or https address before it is opened.
                        if (!payHost.startsWith("http://") && !payHost.startsWith("https://")) {
                            KNAlertDialog.getInstance().showDialog("银期转账地址错误,请稍候再试");
                            return;
                        }

                        String isDefault = null;
                        if (dataJson.has("IsDefault")){
                            isDefault = dataJson.getString("IsDefault");
                        }

                        String subAccountIDBase64;
                        String subAccountIDMD5;

                        // A non-empty IsDefault other than "0" encodes the account's
                        // default-charset bytes with BASE64Encoder; a missing, empty or "0" value
                        // uses SecretKeyTool.getBase64 instead. The uppercase MD5 of the account
                        // is computed the same way in both branches.
                        if (isDefault!=null&&!isDefault.isEmpty()&&!isDefault.equals("0")){
                            subAccountIDBase64 = new BASE64Encoder().encode(KNConstants.cur_userAccount.getBytes());
                            subAccountIDMD5 = SecretKeyTool.getMD5toUpperCase(KNConstants.cur_userAccount);
                        }else{
                            subAccountIDBase64 = SecretKeyTool.getBase64(KNConstants.cur_userAccount);
                            subAccountIDMD5 = SecretKeyTool.getMD5toUpperCase(KNConstants.cur_userAccount);
                        }

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The final address is PayHost?subAccountID=<base64>&ciphertext=<MD5>,
                        // opened by whichever app handles ACTION_VIEW for it.
                        Uri content_url = Uri.parse(payHost
                                + "?subAccountID=" + subAccountIDBase64
                                + "&ciphertext=" + subAccountIDMD5);
                        intent.setData(content_url);
                        AddFundActivity activity = w.get();
                        // If the activity has already been collected, the intent is dropped and
                        // nothing is opened.
                        if (activity == null) {
                            return;
                        }
                        activity.startActivity(intent);
                        LogUtils.i("银期转账支付页面地址:" + payHost
                                + "?subAccountID=" + subAccountIDBase64
                                + "&ciphertext=" + subAccountIDMD5);
                        // This screen closes once the payment page has been handed off.
                        activity.finish();

                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                        KNAlertDialog.getInstance().showDialog("银期转账地址错误,请稍候再试");
                    }
                    break;

                case KNHttpURLConnection.HttpException:
                    // The error dialog is shown only while the application reports a current
                    // activity.
                    if (KnApplication.INSTANCE.getCurActivity() != null)
                        KNAlertDialog.getInstance().showDialog("连接服务器失败,请稍候再试");
                    break;

                case KNHttpURLConnection.HttpErrorCode:
                    // arg1 carries the error code that is shown in the message.
                    if (KnApplication.INSTANCE.getCurActivity() != null)
                        KNAlertDialog.getInstance().showDialog("请求错误:" + msg.arg1);
                    break;

            }
        }
    }
}
