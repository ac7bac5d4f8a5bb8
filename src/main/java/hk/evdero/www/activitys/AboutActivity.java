/*
 * Builds the About screen, whose logos, company text and contact options come from the GBK-encoded
 * config.properties asset, where keys containing "about" drive what is shown. Option entries with
 * a "net" type fill the website line. The other options become tappable rows that either open a
 * shared phone dialog or copy their text to the clipboard and show a short toast dialog. Five
 * quick taps on backView open a full-screen popup with the version code, the device ID (tap to
 * copy) and the current market server. The popup, phone dialog and copy dialog are built once in
 * onCreate and reused.
 */
package hk.evdero.www.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.TempLog;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.CloseUtils;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_officialUrl;
    private ImageView mImg_back;
    private TextView mTv_version;

    private ImageView mainLogo;
    private ImageView secondLogo;
    private LinearLayout backView;
    private TextView tvCompanyInfo;
    private TextView tvCompanyLimited;
    private LinearLayout optionList;

    /**
     * Sliding window holding the uptime of the last five taps on backView; the oldest is at index
     * 0. Zeros mean no tap has been recorded yet.
     */
    private long[] seconds = new long[5];

    private PopupWindow popupWindow;
    private TextView tvBuildVersion;
    private TextView tvCID;
    private TextView tvServer;
    private WhiteBGBlueTextDialog phoneDialog;
    private WhiteBGBlueTextDialog copyDialog;

    /**
     * Binds the views, wires the back image and the tap-counting backView, and shows the installed
     * version name. If the package lookup fails, the label reads just "V".
     */
    private void bindViews() {
        tv_officialUrl = (TextView) findViewById(R.id.tv_officialUrl);
        mImg_back = (ImageView) findViewById(R.id.img_back);
        mTv_version = (TextView) findViewById(R.id.tv_version);
        mainLogo = (ImageView) findViewById(R.id.mainLogo);
        secondLogo = (ImageView) findViewById(R.id.secondLogo);
        backView = (LinearLayout) findViewById(R.id.backView);
        tvCompanyInfo = (TextView) findViewById(R.id.tvCompanyInfo);
        tvCompanyLimited = (TextView) findViewById(R.id.tvCompanyLimited);
        optionList = (LinearLayout) findViewById(R.id.optionList);

        mImg_back.setOnClickListener(this);
        backView.setOnClickListener(this);

        PackageManager packageManager = getPackageManager();
        String version = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.mTv_version.setText('V' + version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        bindViews();

        // Diagnostics popup is built once here and only filled when showBuildVersion opens it. It
        // fills the screen and ignores outside touches, so imgCancel is its way to close.
        popupWindow = new PopupWindow(this);
        View bgView = LayoutInflater.from(this).inflate(R.layout.layout_about_popwindow, null);
        popupWindow.setContentView(bgView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        tvServer = (TextView) bgView.findViewById(R.id.tvServer);
        ImageView imgCancel = (ImageView) bgView.findViewById(R.id.imgCancel);
        imgCancel.setColorFilter(getResources().getColor(R.color.FocusColor));
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvBuildVersion = (TextView) bgView.findViewById(R.id.tvBuildVersion);
        tvCID = (TextView) bgView.findViewById(R.id.tvCID);
        // Tapping the device-ID line copies its current text and reuses the shared copy toast.
        tvCID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvCID.getText().toString());
                copyDialog.show();
            }
        });

        // Single phone dialog shared by every "call" option. The option's listener sets the number
        // as content before showing it, and the right button dials whatever content is set at that
        // moment.
        phoneDialog = new WhiteBGBlueTextDialog(this);
        phoneDialog.setBtnCount(2);
        phoneDialog.setBtnLeft("取消");
        phoneDialog.setBtnRight("呼叫");
        WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback phoneDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                phoneDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                call(phoneDialog.getContent().getText().toString());
            }
        };
        phoneDialog.setWhiteBgBlueTextDialogCallback(phoneDialogCallback);
        // Shared toast dialog, shown after any clipboard copy, both from the device-ID line and
        // from copy-type option rows.
        this.copyDialog = KnToastDialog.createInstance(this);
        this.copyDialog.setContent("已复制到剪贴板");
        // Must run after bindViews, because it writes into the logo, text and option views bound
        // there.
        getAboutInfo();
    }

    @Override
    public void onClick(View v) {
        // backView taps don't act on their own; each one feeds the five-tap window in
        // showBuildVersion.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.backView:
                showBuildVersion();
                break;
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which Android permits
     * only when the app holds the call-phone permission.
     */
    private void call(String numbers) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numbers));
        startActivity(intent);
    }


    /**
     * Reads the config asset and applies each key containing "about" to the screen. Unknown about
     * keys are ignored. On an IOException the keys applied so far stay and the rest are skipped;
     * the stream is closed either way.
     */
    public void getAboutInfo() {
        boolean isHaveOption = false;
        Properties p = new Properties();
        InputStream ins = null;
        try {
            ins = getAssets().open("config.properties");
            // The file is decoded as GBK, so its non-ASCII text must be saved in that encoding.
            InputStreamReader is = new InputStreamReader(ins, "GBK");
            p.load(new BufferedReader(is));
            // Properties is hash-based, so keys, and therefore option rows, arrive in hash order
            // rather than file order.
            for (Object item : p.keySet()) {
                String key = (String) item;
                if (key.contains("about")) {
                    if (key.equals("aboutMainLogo")) {
                        String value = p.getProperty(key);
                        if ("true".equals(value)) {
                            mainLogo.setVisibility(View.VISIBLE);
                            mainLogo.setImageResource(R.mipmap.logo);
                        } else {
                            mainLogo.setVisibility(View.INVISIBLE);
                        }
                    } else if (key.equals("aboutSecondLogo")) {
                        String value = p.getProperty(key);
                        if ("true".equals(value)) {
                            secondLogo.setVisibility(View.VISIBLE);
                            // Looks up the white name image by name and sets an image only when
                            // such a resource exists. Theme 0 takes the white variant, and any
                            // other theme takes the plain one.
                            int resourceID = getResources().getIdentifier("app_name_white", "mipmap", getPackageName());
                            if (resourceID > 0) {
                                if (KNConstants.AppTheme == 0) {
                                    secondLogo.setImageResource(R.mipmap.app_name_white);
                                } else {
                                    secondLogo.setImageResource(R.mipmap.app_name);
                                }
                            }
                        } else {
                            secondLogo.setVisibility(View.GONE);
                        }
                    } else if (key.equals("aboutBackView")) {
                        String value = p.getProperty(key);
                        if ("true".equals(value)) {

                        }
                    } else if (key.equals("aboutCompanyInfo")) {
                        tvCompanyInfo.setText(p.getProperty(key));
                    } else if (key.equals("aboutCompanyLimited")) {
                        tvCompanyLimited.setText(p.getProperty(key));
                    } else if (key.contains("aboutOPList")) {
                        String value = p.getProperty(key);
                        String[] values = value.split("\\|");
                        String opType = values[0];
                        String lable = values[1];
                        String content = values[2];
                        // A type containing "net" doesn't get a row: its content fills the website
                        // line, and a tap opens it.
                        if (opType.contains("net")) {
                            tv_officialUrl.setText(content);
                            tv_officialUrl.setOnClickListener(new OnClickListener(opType, content));
                        } else {
                            // The option container becomes visible only when the first row-type
                            // option is found.
                            if (!isHaveOption) {
                                optionList.setVisibility(View.VISIBLE);
                                isHaveOption = true;
                            }
                            // Inflated without a parent, then appended, so rows stack in
                            // key-iteration order.
                            RelativeLayout optionView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.about_textview, null);
                            TextView tvLeft = (TextView) optionView.findViewById(R.id.tvLeft);
                            tvLeft.setText(lable);
                            TextView tvRight = (TextView) optionView.findViewById(R.id.tvRight);
                            tvRight.setText(content);
                            optionView.setOnClickListener(new OnClickListener(opType, content));
                            optionList.addView(optionView);
                        }

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(ins);
        }
    }

    public void sendLogs(View view) {
        TempLog.sendLogs(this);
    }

    /**
     * Counts taps on backView and opens the diagnostics popup when five taps fall within two
     * seconds.
     */
    public void showBuildVersion(){
        // Shifts the window left by one and stores the current time in the last slot, so index 0
        // holds the tap from four taps ago.
        System.arraycopy(seconds, 1, seconds, 0, seconds.length - 1);
        seconds[seconds.length - 1] = SystemClock.uptimeMillis();
        // Example: taps at uptimes 50000, 50400, 50800, 51200 and 51600 leave 50000 in slot 0.
        // Since 51600 − 50000 = 1600 ≤ 2000, the popup opens; a slower fifth tap does not.
        if (SystemClock.uptimeMillis() - seconds[0] <= 2000) {
            //显示
            PackageManager packageManager = getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                tvBuildVersion.setText(Integer.toString(packageInfo.versionCode));
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                tvCID.setText(telephonyManager.getDeviceId());
                // Reads the current market server from MainActivity's static socket service. A
                // null server shows the disconnected text instead of a name and address.
                ServerInfo serverInfo=MainActivity.socketService.getCurMarketServer();
                if(serverInfo!=null){
                    tvServer.setText(serverInfo.getName()+"\n"+serverInfo.getAddress());
                }else{
                    tvServer.setText("已断开");
                }
                popupWindow.showAtLocation(backView, Gravity.CENTER, 0, 0);
                // Clears the window so that five fresh taps are needed to open the popup again.
                // This only happens when the package lookup succeeded.
                seconds = new long[5];
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Click handler for config-driven entries, keyed by the option type. "call" shows the phone
     * dialog preset with the content, "net" opens the content as a URI in a viewing app, and any
     * other type copies the content and shows the copy toast.
     */
    public class OnClickListener implements View.OnClickListener {
        private String opType;
        private String content;
        public OnClickListener(String opType, String content) {
            this.opType = opType;
            this.content = content;
        }
        @Override
        public void onClick(View v) {
            if (opType.equals("call")) {
                phoneDialog.setContent(content);
                phoneDialog.show();
            } else if (opType.equals("net")) {
                Uri uri = Uri.parse(content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                copyDialog.show();
            }
        }
    }
}
