/*
 * Receives push messages and routes each pass-through message to a screen chosen by the payload's
 * noticeFlag: "1" opens CloudConditionOrderActivity and any other value opens
 * CloudStopProfitLossActivity. When the application object and its current activity both exist, it
 * marks the app as launched for the push and starts the target from that activity. When the
 * application object is absent, it starts MainActivity as the launcher screen instead. The other
 * callbacks are empty.
 */
package hk.evdero.www.service;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import hk.evdero.www.KnApplication;
import hk.evdero.www.activitys.CloudConditionOrderActivity;
import hk.evdero.www.activitys.CloudStopProfitLossActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.tools.StringTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明,
 * 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class KNGTIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {}

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            // The payload bytes become text through StringTool.getGBK_Str before JSON parsing; a
            // payload that is not a JSON object, or has no noticeFlag, throws JSONException, which
            // is only printed, so no screen opens.
            String payload = StringTool.getGBK_Str(msg.getPayload());
            JSONObject jsonObj = new JSONObject(payload);
            String noticeFlag = jsonObj.getString("noticeFlag");
            if (noticeFlag.equals("1")) {
                // If the application object exists but has no current activity, nothing is started
                // and the message has no effect.
                if (KnApplication.INSTANCE != null) {
                    if (KnApplication.INSTANCE.getCurActivity() != null) {
                        KnApplication.INSTANCE.setIsLaunchForGeTui(true);
                        Intent intent = new Intent(getApplicationContext(), CloudConditionOrderActivity.class);
                        // CLEAR_TOP closes activities above an existing instance of the target in
                        // that task, so a repeated push returns to it rather than stacking another
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KnApplication.INSTANCE.getCurActivity().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    // A Service context has no task of its own, so NEW_TASK is needed here; with
                    // the launcher category this brings up the app's entry screen, not the notice
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }
            } else {
                if (KnApplication.INSTANCE != null) {
                    if (KnApplication.INSTANCE.getCurActivity() != null) {
                        KnApplication.INSTANCE.setIsLaunchForGeTui(true);
                        Intent intent = new Intent(getApplicationContext(), CloudStopProfitLossActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        KnApplication.INSTANCE.getCurActivity().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {}

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {}

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {}

}
