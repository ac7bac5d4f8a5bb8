/*
 * Sets up process-wide state at startup. It opens the database, fills the static caches in
 * KNConstants and applies the saved skin, font and keep-screen-on settings from the "kn_configs"
 * preferences. As its own activity lifecycle listener, it tracks the current BaseActivity and
 * counts started activities to detect switches between background and foreground, reporting them
 * to the single registered SysBackgroundChangeCallback. It also reopens the database whenever an
 * activity is created while the database is closed.
 */
package hk.evdero.www;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;

import com.ctj.www.skin.SkinCompatManager;

import hk.evdero.www.activitys.BaseActivity;
import hk.evdero.www.database.KNSqlite;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.database.SQ_ExchangeHelper;
import hk.evdero.www.database.SQ_ProductHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;

/**
 * 应用入口: 打开数据库并载入缓存的交易所/品种/合约/自选, 应用保存的皮肤/字体/屏幕常亮设置,
 * 记录当前界面, 前后台切换时通知 SocketService
 */
public class KnApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static handle set in onCreate, so it is null before the Application has been created.
     */
    public static KnApplication INSTANCE;

    /**
     * Most recent started or resumed BaseActivity; it is cleared only when that same activity is
     * destroyed.
     */
    private BaseActivity curActivity;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; any value above 0
     * means foreground.
     */
    private int startedCount = 0;
    /**
     * Set only when the count drops to 0, so the first start after launch fires no foreground
     * callback.
     */
    private boolean inBackground = false;
    private boolean isLaunchForGeTui = false;
    private SysBackgroundChangeCallback sysBackgroundChangeCallback;

    public interface SysBackgroundChangeCallback {
        void background2foreground();

        void foreground2background();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        registerActivityLifecycleCallbacks(this);

        new KNSqlite(this);
        KNConstants.AllExchanges.putAll(SQ_ExchangeHelper.queryExchangeMaps());
        KNConstants.AllProducts.putAll(SQ_ProductHelper.queryAllProducts());
        KNConstants.AllContracts.putAll(SQ_ContractHelper.queryAllContracts());
        KNConstants.CollocationsContractIDs.addAll(SQ_ContractHelper.queryCollocationContractIDs());

        SkinCompatManager.init(this);
        // The theme defaults to 1 when nothing is saved; only 0 switches to the "day" skin, and
        // every other value keeps the default skin.
        KNConstants.AppTheme = (int) SPConfigUtils.get(this, KNConstants.KEY_AppTheme, 1, "kn_configs");
        if (KNConstants.AppTheme == 0)
            SkinCompatManager.getInstance().loadSkin("day", 1);
        String fontStyle = (String) SPConfigUtils.get(this, KNConstants.key_fontStyle, "", "kn_configs");
        // An empty saved value leaves currentFont unchanged; only "TraditionalFont" also loads
        // traditional.ttf from assets and applies it through the skin manager.
        if (!fontStyle.isEmpty())
            KNConstants.currentFont = fontStyle;
        if ("TraditionalFont".equals(fontStyle)) {
            KNConstants.UseTypeface = Typeface.createFromAsset(getAssets(), "traditional.ttf");
            SkinCompatManager.getInstance().loadTypeface(KNConstants.UseTypeface);
        }
    }

    public BaseActivity getCurActivity() {
        return curActivity;
    }

    public boolean isForground() {
        return startedCount > 0;
    }

    public void setIsLaunchForGeTui(boolean isLaunchForGeTui) {
        this.isLaunchForGeTui = isLaunchForGeTui;
    }

    public void setSysBackgroundChangeCallback(SysBackgroundChangeCallback sysBackgroundChangeCallback) {
        this.sysBackgroundChangeCallback = sysBackgroundChangeCallback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // MainActivity 销毁时关闭了数据库, 进程仍在时再打开
        if (!KNSqlite.write.isOpen()) {
            // Both static handles are cleared before reopening so that no closed handle is reused.
            KNSqlite.write = KNSqlite.read = null;
            new KNSqlite(this);
        }
        // The screen-sleep setting defaults to 1; when it is 0, each newly created activity keeps
        // the screen on.
        if ((int) SPConfigUtils.get(this, KNConstants.key_settingsScreenSleep, 1, "kn_configs") == 0)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 回到前台的回调要用当前界面(弹加载框), 所以先记录
        if (activity instanceof BaseActivity)
            curActivity = (BaseActivity) activity;
        // Post-increment tests the old count: going from 0 to 1 after a background switch fires
        // background2foreground. At first launch inBackground is still false, so nothing fires.
        if (startedCount++ == 0 && inBackground) {
            inBackground = false;
            if (sysBackgroundChangeCallback != null)
                sysBackgroundChangeCallback.background2foreground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Also recorded on resume, since an activity can resume after a pause without being
        // started again.
        if (activity instanceof BaseActivity)
            curActivity = (BaseActivity) activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: the stop that takes the count from 1 to 0 marks the app as in background
        // and fires foreground2background.
        if (--startedCount == 0) {
            inBackground = true;
            if (sysBackgroundChangeCallback != null)
                sysBackgroundChangeCallback.foreground2background();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an older activity leaves a newer record in place.
        if (curActivity == activity)
            curActivity = null;
    }
}
