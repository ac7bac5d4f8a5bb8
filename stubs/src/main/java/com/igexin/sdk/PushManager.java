// Stand-in for PushManager of the getui push SDK com.igexin.sdk (served by no registry): gives a
// client id that stays the same for the install, keeps the registered intent service and hands it
// what the push server sends (deliver), on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** userPushService: a custom push service of the app; this stand-in runs none. */
    public void initialize(Context context, Class userPushService) {
        if (this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            service = null;
            startService();
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        serviceClass = intentService;
        service = null;
        startService();
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).apply();
        }
        return cid;
    }

    /** A pass-through message from the push server: onReceiveMessageData of the registered service. */
    public void deliver(Context context, final byte[] payload) {
        initialize(context, null);
        post(new Runnable() {
            public void run() {
                if (service != null) service.onReceiveMessageData(PushManager.this.context, new GTTransmitMessage(payload));
            }
        });
    }

    /** Once both the context and the service class are known: creates the service and hands it the client id. */
    private void startService() {
        if (context == null || serviceClass == null) return;
        final Class<? extends GTIntentService> cls = serviceClass;
        post(new Runnable() {
            public void run() {
                if (service != null || cls != serviceClass) return;
                try {
                    service = cls.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                service.create(context);
                service.onReceiveClientId(context, getClientid(context));
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
