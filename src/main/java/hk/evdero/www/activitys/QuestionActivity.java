/*
 * Opens a feedback web page in an external viewer once the page's host address is known. On
 * create, the activity starts a GET request for a JSON config file through KNHttpURLConnection and
 * hands it a QuestionHandler with the code 0, so the reply arrives as a message whose what equals
 * ReturnBaseUrlAndSecretKey. The handler scans the JSON array for the entry whose mobileGateway
 * host and port match the trade server held by MainActivity.socketService. It uses that entry's
 * apiHost as the base of the page URL, adds the Base64 form of the current user account, starts a
 * VIEW intent and finishes. A failure at any stage is shown through KNAlertDialog instead.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.KNHttpURLConnection;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.SecretKeyTool;
import hk.evdero.www.view.KNAlertDialog;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {
    private ImageView imgBack;
    private ProgressBar progressBar;
    private QuestionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Created before the request below, because connect receives it and posts the response to
        // it.
        handler = new QuestionHandler(this);

        imgBack = (ImageView) findViewById(R.id.img_back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar.setProgress(10);
        // The third argument, 0, equals QuestionHandler.ReturnBaseUrlAndSecretKey, which is how
        // handleMessage tells this response apart from KNHttpURLConnection's error codes.
        KNHttpURLConnection.connect("https://config.example:4001/Config/"
                + URLEncoder.encode("逸富外盘APP-1001") + ".json", handler, 0, "GET");
    }

    /**
     * Static, and holding the activity only through a WeakReference, so a queued message does not
     * keep a destroyed activity reachable.
     */
    public static class QuestionHandler extends Handler {

        public static final int ReturnBaseUrlAndSecretKey = 0;

        private WeakReference<QuestionActivity> ref;

        public QuestionHandler(QuestionActivity Ref) {
            ref = new WeakReference<>(Ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ReturnBaseUrlAndSecretKey: {
                    // The raw body comes from the message's "json" data key; jsonFilter passes
                    // null through, which leads to the alert just below.
                    String sJson = jsonFilter(msg.getData().getString("json"));
                    if (sJson == null) {
                        KNAlertDialog.getInstance().showDialog("获取到的json文件为null");
                        break;
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(sJson);
                        if (jsonArray.length() == 0) {
                            KNAlertDialog.getInstance().showDialog("获取到的json文件为空");
                            break;
                        }
                        String curTradeIP = null;
                        int curTradePort = 0;
                        String baseAddress = null;
                        // Every entry is checked with no early exit, so if several entries match
                        // the current trade server, the last match's apiHost is used.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String mobileGateway = json.getString("mobileGateway");
                            String tradeIP = mobileGateway.split(":")[0];
                            int tradePort = Integer.parseInt(mobileGateway.split(":")[1]);
                            if (tradeIP.equals(MainActivity.socketService.tradeSerAddress) && tradePort == MainActivity.socketService.tradeSerPort) {
                                curTradeIP = tradeIP;
                                curTradePort = tradePort;
                                baseAddress = json.getString("apiHost");//基础地址
                                String secretKey = SecretKeyTool.getFromBase64(json.getString("secretKey"));//密钥
                                // return rather than break leaves the handler at once, so no page
                                // opens when the matched entry has an empty host or key.
                                if (TextUtils.isEmpty(baseAddress) || TextUtils.isEmpty(secretKey)) {
                                    KNAlertDialog.getInstance().showDialog("获取参数失败,请稍后再试");
                                    return;
                                }
                            }
                        }
                        // curTradeIP is only set inside the match branch, so it is still null here
                        // exactly when no entry matched.
                        if (curTradeIP == null && curTradePort == 0) {
                            KNAlertDialog.getInstance().showDialog("json文件中未找到与当前账户匹配的地址");
                            break;
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // For a base address B, the URI is B followed by
                        // /opening/problem/question.html?subAccountID= and the Base64 of
                        // KNConstants.cur_userAccount.
                        Uri content_url = Uri.parse(baseAddress + "/opening/problem/question.html?subAccountID=" + SecretKeyTool.getBase64(KNConstants.cur_userAccount));
                        intent.setData(content_url);
                        ref.get().startActivity(intent);
                        LogUtils.i("问题反馈页面地址:" + baseAddress + "/opening/problem/question.html?subAccountID=" + SecretKeyTool.getBase64(KNConstants.cur_userAccount));
                        // Finishing after the viewer starts means going back skips this screen.
                        ref.get().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KNAlertDialog.getInstance().showDialog("获取参数失败,请稍后再试");
                    }

                    break;
                }
                // Connection failures are shown only while the application reports a current
                // activity.
                case KNHttpURLConnection.HttpException: {
                    if (KnApplication.INSTANCE.getCurActivity() != null) {
                        KNAlertDialog.getInstance().showDialog("连接服务器失败,请稍候再试");
                    }
                    break;
                }
                case KNHttpURLConnection.HttpErrorCode: {
                    if (KnApplication.INSTANCE.getCurActivity() != null) {
                        KNAlertDialog.getInstance().showDialog("请求错误:" + msg.arg1);
                    }
                    break;
                }
            }
        }

       /**
        * Removes every carriage return and tab; newlines and spaces stay, and JSON tolerates both
        * between tokens.
        */
       public String jsonFilter(String jsonstr) {
            if (jsonstr == null)
                return null;
            String newJson = jsonstr.replace("\r", "");
            newJson = newJson.replace("\t", "");
            return newJson;
        }
    }
}
