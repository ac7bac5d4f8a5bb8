// Stand-in for GTIntentService of the getui push SDK com.igexin.sdk (served by no registry): the
// service whose callbacks PushManager calls with the client id and the pushed messages.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Field;

public abstract class GTIntentService extends Service {

    /** As Android starts a service: its context, its application (getApplication()), then onCreate. */
    void create(Context context) {
        attachBaseContext(context);
        try {
            Field app = Service.class.getDeclaredField("mApplication");
            app.setAccessible(true);
            app.set(this, context.getApplicationContext());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
