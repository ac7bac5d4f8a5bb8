/*
 * Checks a remote service for a newer app version and, depending on the answer, forces a download,
 * offers an optional update dialog or does nothing. begin() runs the HTTP request on a worker
 * thread, trying one server and then the other. It posts the parsed fields to DownloadAPKHandler,
 * which runs on the thread that created it. The handler compares the versions with the installed
 * versionName and calls downloadAPK or toastNotifyDialog. downloadAPK saves the APK with OkGo,
 * checks its signer and package name against the installed app, and only then starts the system
 * installer.
 */
package hk.evdero.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.tools.CloseUtils;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.KNAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionUpdate {

    /**
     * Gates the optional-update dialog in DownloadAPKHandler. Cancel sets it false, and within
     * this class only the dialog's update button sets it back to true, so after one cancel no
     * later optional update is offered.
     */
    public static boolean isUserSelectUpdate = true;   //手动检查的模式

    /**
     * Holder idiom: the JVM creates instance when this nested class is first initialized, normally
     * on the first getInstance() call.
     */
    public static class VersionUpdateHolder {
        public static VersionUpdate instance = new VersionUpdate();
    }

    public static VersionUpdate getInstance() {
        return VersionUpdateHolder.instance;
    }

    /**
     * The two update-service base URLs. getVersion appends the method name "GetVersion" to
     * whichever one it is given.
     */
    private String urls[] = {"https://config.update-service.example:4001/UpgradeService.asmx/","https://config2.update-service.example:4001/UpgradeService.asmx/"};

    private DownloadAPKHandler handler;

    /**
     * Set once in the constructor and never changed, so each VersionUpdate keeps the same server
     * order for all its checks.
     */
    private String firstUrl;
    private String secondUrl;

    public VersionUpdate() {
        Random r = new Random();
        // nextInt(2) returns 0 or 1 with equal odds, so about half the instances try urls[1]
        // first, spreading first requests over both servers.
        final int index = r.nextInt(2);
        if(index == 0) {
            firstUrl = urls[0];
            secondUrl = urls[1];
        } else {
            firstUrl = urls[1];
            secondUrl = urls[0];
        }
    }

    /**
     * <p>Description: 开始获取版本信息 </p>
     */
    public void begin() {
        // new Handler() binds to the calling thread's Looper, so begin() must run on a thread that
        // has one, such as the UI thread. handleMessage, and the dialogs it opens, then run on
        // that thread.
        if (handler == null)
            handler = new DownloadAPKHandler(this);
        // The network call runs off the calling thread. The second server is tried only when the
        // first returns false, that is, on a non-200 status or on any exception.
        new Thread(() ->{
            boolean state = getVersion(firstUrl);
            if(!state)   //尝试从第二个服务器请求
                getVersion(secondUrl);
        }).start();
    }

    /**
     * Returns true only after a message with all four fields has been posted to handler. Missing
     * JSON keys or an empty "files" array throw, are caught, and give false.
     */
    private boolean getVersion(String host) {
        LogUtils.i("请求版本信息:" + host);
        HttpURLConnection urlConn = null;
        try {
            // For example, with firstUrl the request goes to ".../UpgradeService.asmx/GetVersion".
            // Connect and read each time out after 5000 ms.
            urlConn = (HttpURLConnection) new URL(host+"GetVersion").openConnection();
            urlConn.setConnectTimeout(5 * 1000);
            urlConn.setReadTimeout(5 * 1000);
            urlConn.setUseCaches(true);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Type", "\"application/json\"");  // 设置发送数据的格式
            urlConn.setDoOutput(true);    // 设置是否可以向url写入,可以写入
            urlConn.setDoInput(true);   // 设置是否可以从url读取数据输入流
            urlConn.setUseCaches(false);    // 禁止缓存，强制让其服务器重新处理获取的数据
            // The body is a JSON object with a product id and "os":"Android". It is written and
            // closed before connect(), and the response code is read after that.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product", "逸富外盘APP-1001");
            jsonObject.put("os", "Android");
            PrintWriter printWriter = new PrintWriter(urlConn.getOutputStream());
            printWriter.write(jsonObject.toString());
            printWriter.flush();
            printWriter.close();

            urlConn.connect();
            // Any status other than 200 counts as failure, so begin() falls back to the other
            // server.
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.i("版本升级错误:" + urlConn.getResponseCode());
                return false;
            }
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            InputStream inputStream = urlConn.getInputStream();
            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(bytes)) != -1) {
                outStream.write(bytes, 0, length);
            }
            outStream.flush();
            // The whole body is buffered in 1024-byte chunks before parsing. The bytes are decoded
            // with the platform default charset.
            JSONObject json = new JSONObject(new String(outStream.toByteArray()));
            CloseUtils.close(outStream);
            CloseUtils.close(inputStream);

            // getString throws JSONException when a key is absent, so a reply with only "version"
            // still ends in the catch and returns false.
            String newVersion = json.getString("version"); //最新版本
            String mustVersion = json.getString("minVersion"); //强制升级版本
            String description = json.getString("description");
            LogUtils.i("版本升级信息:newVersion="+newVersion+",mustVersion="+mustVersion);
            // Only the first entry of "files" is used. Any others are ignored.
            JSONArray files = json.getJSONArray("files");
            String downloadUrl = files.getJSONObject(0).getString("url");
            Bundle bundle = new Bundle();
            bundle.putString("newVersion", newVersion);
            bundle.putString("mustVersion", mustVersion);
            bundle.putString("description", description);
            bundle.putString("downloadUrl", downloadUrl);
            Message message = new Message();
            message.what = DownloadAPKHandler.GetVersionData;
            message.setData(bundle);
            // Hands the data to the handler's thread, where the version comparison and the UI work
            // happen.
            handler.sendMessage(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("版本升级异常:" + e.getMessage());
            return false;
        } finally {
            if(urlConn != null)
                urlConn.disconnect();
        }
    }

    /**
     * <p>Description: 是否为强制升级 </p>
     */
    public boolean isMustUpdateVersion(Context context, String mustVersion) {
        if (mustVersion == null || mustVersion.isEmpty())
            return false;//无强制升级
        PackageManager manager = context.getPackageManager();
        boolean update = false;
        try {
            // The installed versionName must have four dot-separated integers. Fewer parts throw
            // ArrayIndexOutOfBoundsException, which is caught and gives false.
            String lCode[] = manager.getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
            int lCode1 = Integer.parseInt(lCode[0]);
            int lCode2 = Integer.parseInt(lCode[1]);
            int lCode3 = Integer.parseInt(lCode[2]);
            int lCode4 = Integer.parseInt(lCode[3]);
            String smCodes[] = mustVersion.split("\\.");
            if (lCode1 > Integer.parseInt(smCodes[0]))
                return false;
            else if(lCode1 < Integer.parseInt(smCodes[0]))
                return true;
            else {
                if (lCode2 > Integer.parseInt(smCodes[1]))
                    return false;
                else if(lCode2 < Integer.parseInt(smCodes[1]))
                    return true;
                else {
                    if (lCode3 > Integer.parseInt(smCodes[2]))
                        return false;
                    else if(lCode3 < Integer.parseInt(smCodes[2]))
                        return true;
                    else {
                        if (lCode4 > Integer.parseInt(smCodes[3]))
                            return false;
                        else if(lCode4 < Integer.parseInt(smCodes[3]))
                            return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when all four parts are equal or an exception was caught, so the result is
        // false in both cases.
        return update;
    }

    /**
     * <p>Description: 是否有新版本 </p>
     */
    public boolean isHasNewVersion(Context context, String newVersionCode) {
        // Same four-part comparison as isMustUpdateVersion, against the newest published version.
        // An empty or null value means no update.
        if (newVersionCode == null || newVersionCode.isEmpty()) return false;
        PackageManager manager = context.getPackageManager();
        boolean update = false;
        try {
            String lCode[] = manager.getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
            int lCode1 = Integer.parseInt(lCode[0]);
            int lCode2 = Integer.parseInt(lCode[1]);
            int lCode3 = Integer.parseInt(lCode[2]);
            int lCode4 = Integer.parseInt(lCode[3]);
            String sCodes[] = newVersionCode.split("\\.");
            if (lCode1 > Integer.parseInt(sCodes[0]))
                return false;
            else if(lCode1 < Integer.parseInt(sCodes[0]))
                return true;
            else {
                if (lCode2 > Integer.parseInt(sCodes[1]))
                    return false;
                else if(lCode2 < Integer.parseInt(sCodes[1]))
                    return true;
                else {
                    if (lCode3 > Integer.parseInt(sCodes[2]))
                        return false;
                    else if(lCode3 < Integer.parseInt(sCodes[2]))
                        return true;
                    else {
                        if (lCode4 > Integer.parseInt(sCodes[3]))
                            return false;
                        else if(lCode4 < Integer.parseInt(sCodes[3]))
                            return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Equal versions and unparseable strings both end here as false, so no dialog is shown.
        return update;
    }

    // 显示自主更新弹框 
    public void toastNotifyDialog(Context context, String describe, String downloadUrl, final String updateVersion) {
        // context must be an Activity, because showing a dialog from an application context fails.
        // The handler passes getCurActivity() here.
        final AlertDialog verNotifyDialog = new AlertDialog.Builder(
                context, R.style.AppTheme).create();
        LayoutInflater inflater = LayoutInflater.from(context);

        View bgView = inflater.inflate(
                R.layout.version_update_dialog_layout, null);
        TextView updateContent = (TextView) bgView.findViewById(R.id.updateContent);
        TextView cancel = (TextView) bgView.findViewById(R.id.cancel);
        TextView update = (TextView) bgView.findViewById(R.id.update);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog. Only update starts downloadAPK, passing the
                // offered version through as updateVersion.
                switch (v.getId()) {
                    case R.id.cancel:
                        verNotifyDialog.dismiss();
                        isUserSelectUpdate = false;
                        break;
                    case R.id.update:
                        isUserSelectUpdate = true;
                        verNotifyDialog.dismiss();
                        downloadAPK(downloadUrl, updateVersion);
                        break;
                    default:
                        break;
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        update.setOnClickListener(clickListener);

        updateContent.setText(describe);

        // Back key and outside taps are both disabled, so the user must choose one of the two
        // buttons.
        verNotifyDialog.setCancelable(false);
        verNotifyDialog.setCanceledOnTouchOutside(false);
        verNotifyDialog.show();
        // The custom view is set after show(), so it replaces the content AlertDialog installs
        // when it is shown.
        verNotifyDialog.setContentView(bgView);
        WindowManager.LayoutParams lp = verNotifyDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        verNotifyDialog.getWindow().setAttributes(lp);
        // A transparent window background lets the layout's own background show, with no default
        // dialog frame.
        verNotifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    //下载apk
    @SuppressWarnings("deprecation")
    public void downloadAPK(String downloadUrl, final String updateVersion) {
        //弹出下载框
        final Context context = KnApplication.INSTANCE;
        // The progress dialog needs an Activity. The application context is kept for
        // PackageManager calls and for starting activities from the callbacks.
        final Activity activity = KnApplication.INSTANCE.getCurActivity();
        final AlertDialog verDownloadDialog = new AlertDialog.Builder(
                activity, R.style.AppTheme).create();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View bgView = inflater.inflate(
                R.layout.version_download_dialog_layout, null);
        final ProgressBar progressBar = (ProgressBar) bgView.findViewById(R.id.progressBar);
        final TextView text_progress = (TextView) bgView.findViewById(R.id.text_progress);

        verDownloadDialog.setCancelable(false);
        verDownloadDialog.setCanceledOnTouchOutside(false);
        verDownloadDialog.show();
        verDownloadDialog.setContentView(bgView);
        WindowManager.LayoutParams lp = verDownloadDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        verDownloadDialog.getWindow().setAttributes(lp);
        verDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Only the last path segment is URL-encoded. Example: ".../files/app v2.apk" becomes
        // ".../files/app+v2.apk", because URLEncoder turns a space into '+'.
        String[] contents = downloadUrl.split("/");
        String encodeContent = contents[contents.length-1];
        try {
            encodeContent = URLEncoder.encode(encodeContent, "UTF-8");
            String sUrl = downloadUrl.replace(contents[contents.length-1],encodeContent);
            // Re-initialises OkGo with the application on each call and sets 10 retries before
            // onError is reported.
            OkGo.getInstance().init(KnApplication.INSTANCE).setRetryCount(10);
            final String finalSUrl = sUrl;
            // The file goes to the root of external storage as "eFortune.apk", a fixed name, so
            // each download replaces the previous one.
            OkGo.<File>get(sUrl).execute(new FileCallback(
                    Environment.getExternalStorageDirectory().getAbsolutePath(), "eFortune.apk") {
                @Override
                public void onSuccess(Response<File> response) {
                    verDownloadDialog.dismiss();
                    PackageManager manager = context.getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(
                                context.getPackageName(), 0);
                        info.versionName = updateVersion;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        ToastTool.showLong(context, "安装失败:" + e.getMessage());
                    }
                    // Installation starts only if the downloaded archive has the same package name
                    // as this app and an identical signature array. Otherwise the user sees a
                    // toast and nothing is installed.
                    if (!isSignedLikeInstalledApp(context, response.body())) {
                        LogUtils.i("版本升级异常:安装包签名与当前应用不一致");
                        ToastTool.showLong(context, "安装失败:安装包签名与当前应用不一致");
                        return;
                    }
                    Activity activity = KnApplication.INSTANCE.getCurActivity();
                    //如果是7.0版本以上
                    if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                        Uri apkUri = FileProvider.getUriForFile(activity, "net.evdero.www.efortune.fileProvider", response.body());//在AndroidManifest中的android:authorities值
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        activity.startActivity(install);
                    } else {
                        // Below API 24 a plain file URI to the downloaded APK is accepted.
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(install);
                    }
                }

                @Override
                public void downloadProgress(Progress progress) {
                    // Sizes are shown in whole kilobytes by integer division. For example, 1536000
                    // of 3072000 bytes displays "1500/3000 KB".
                    text_progress.setText(progress.currentSize / 1024 + "/" + progress.totalSize / 1024 + " KB");
                    // The long byte counts are cast to int for the ProgressBar, which keeps the
                    // ratio for files under about 2 GB.
                    progressBar.setMax((int) progress.totalSize);
                    progressBar.setProgress((int) progress.currentSize);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<File> response) {
                    // Logs the HTTP message, code and exception. The getException() result is also
                    // used for the dialog text below.
                    LogUtils.i("版本升级异常:" + response.message() + "," + response.code()+","+response.getException().toString());
                    verDownloadDialog.dismiss();
                    KNAlertDialog.getInstance().showDialog("版本更新失败:" + response.getException().getMessage()+",将跳转至浏览器下载");
                    Uri uri = Uri.parse(finalSUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Falls back to opening the encoded URL with ACTION_VIEW, usually a browser.
                    // NEW_TASK is required because the application context is not an Activity.
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("版本升级异常:" + e.toString());
        }
    }

    /**
     * Returns false for a null file, an unreadable archive, missing signatures on either side or a
     * different package name. Arrays.equals compares the signature arrays element by element and
     * in order.
     */
    @SuppressWarnings("deprecation")
    private static boolean isSignedLikeInstalledApp(Context context, File apk) {
        if (apk == null)
            return false;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as an APK, so that
            // check must come before the field access.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0)
                return false;
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Holds VersionUpdate only through a WeakReference, so a queued message does not by itself
     * keep the updater reachable.
     */
    static public class DownloadAPKHandler extends Handler {

        /**
         * Message codes. getVersion sends GetVersionData. Exception expects its text in the bundle
         * under the key "Exception".
         */
        static final public int GetVersionData = 0;
        static final public int Exception = 3;
        private WeakReference<VersionUpdate> versionRef;


        public DownloadAPKHandler(VersionUpdate updater) {
            versionRef = new WeakReference<>(updater);
        }

        @Override
        public void handleMessage(Message msg) {
            // A forced update takes priority over an optional one. When minVersion is above the
            // installed version, the newer-version check is skipped.
            switch (msg.what) {
                case GetVersionData:
                    if (msg.getData() == null) {
                        ToastTool.showLong(KnApplication.INSTANCE,"版本更新失败,请检查网络设置(msg.getData() == null)");
                        return;
                    }
                    String newVersion = msg.getData().getString("newVersion");
                    String mustVersion = msg.getData().getString("mustVersion");
                    String description = msg.getData().getString("description");
                    String downloadUrl = msg.getData().getString("downloadUrl");
                    // A forced update has no prompt. It unbinds MainActivity's service connection
                    // and goes straight to downloadAPK with mustVersion as updateVersion.
                    if (versionRef.get().isMustUpdateVersion(KnApplication.INSTANCE, mustVersion)) {
                        try {
                            //解除service绑定
                            LogUtils.i("准备解绑 serviceConnection="+MainActivity.serviceConnection);
                            // unbindService on a null or already-unbound connection throws. The
                            // catch logs it and the forced download still goes ahead.
                            KnApplication.INSTANCE.unbindService(MainActivity.serviceConnection);
                            MainActivity.serviceConnection = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("解绑失败:"+e.getMessage());
                        }
                        //开始下载
                        versionRef.get().downloadAPK(downloadUrl, mustVersion);
                    } else if (versionRef.get().isHasNewVersion(KnApplication.INSTANCE, newVersion)) {
                        //显示更新提示
                        if(isUserSelectUpdate) //手动检查更新
                            versionRef.get().toastNotifyDialog(KnApplication.INSTANCE.getCurActivity(), description, downloadUrl, newVersion);
                    } else {
                        // Reached when the installed version is at least both minVersion and
                        // version, or when either comparison could not parse its input.
                        LogUtils.i("app不需要升级");
                    }
                    break;
                case Exception:
                    if (msg.getData() == null) {
                        LogUtils.e("apk下载handler获取数据异常");
                        return;
                    }
                    // Shows the text carried by the message in the shared KNAlertDialog. A missing
                    // key yields null text.
                    String describe = msg.getData().getString("Exception");
                    KNAlertDialog.getInstance().showDialog(describe);
                    break;
                default:
                    break;
            }
        }
    }

}
