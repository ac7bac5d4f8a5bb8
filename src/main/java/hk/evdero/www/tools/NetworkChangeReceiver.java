/*
 * Checks the active network on every broadcast it receives. When there is no network or it is not
 * connected, it logs the loss and tells the socket service held by MainActivity; a connected
 * network triggers nothing.
 */
package hk.evdero.www.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hk.evdero.www.activitys.MainActivity;

/**
 * 网络连接状态监听：网络断开时断开交易服务器并提示(SocketService.netWorkInvalid)
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as
        // disconnected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            LogUtils.e("网络连接断开");
            // The service is bound asynchronously, so it can still be null right after start.
            if (MainActivity.socketService != null)
                MainActivity.socketService.netWorkInvalid();
        }
    }
}
