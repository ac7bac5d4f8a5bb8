/*
 * Settings screen that shows each stored two-state option on a `SwitchView` and saves every change
 * to the "kn_configs" preferences. Some changes are also mirrored into `KNConstants` statics or
 * applied directly to the window, skin or typeface. `bindViews` first sets every switch from its
 * stored value and only then attaches the listeners. It also builds three popups that dim the
 * window while open and restore full opacity when closed. The product-defaults screen is opened
 * for a result, and its "isChanged" flag is kept. On back, that flag and the price-setting flag
 * are returned under result code 20.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctj.www.skin.SkinCompatManager;
import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.view.ChooseFontStylePop;
import hk.evdero.www.view.DefaultPriceTypePop;
import hk.evdero.www.view.NotifyTypePop;
import hk.evdero.www.view.SkinImageView;
import hk.evdero.www.view.SwitchView;

/**
 * 系统设置
 */

public class SysSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to `startActivityForResult` for the product-defaults screen and checked
     * again in `onActivityResult`.
     */
    public static final int PDefaultSetActivityForResult = 0;
    private LinearLayout to_productDefaultSet;
    private SkinImageView img_back;
    private SwitchView switch_prePrice, switch_confirm, switch_floatNotify, switch_orderUIStyle, switch_knchartLand, switchSkin;
    private DefaultPriceTypePop priceTypePop;
    private NotifyTypePop notifyTypePop;
    private ChooseFontStylePop chooseFontStylePop;
    private LinearLayout open_defaultPrice;
    private LinearLayout open_notifySet;
    private TextView tv_priceType;
    private LinearLayout openFontStylePop;
    /**
     * Holds the "isChanged" extra from the most recent return of the product-defaults screen; it
     * is sent back under "isChangedProductDefa".
     */
    private boolean curProductDefaultSetIsChanged = false;
    /**
     * Set to true by any toggle of the pre-price switch, even one that returns it to its starting
     * state.
     */
    private boolean isChangeUpDownCountPrice = false;
    /**
     * Optional product from the launching intent; it is forwarded to the product-defaults screen
     * only when present.
     */
    private Product curProduct;
    private SwitchView switch_screenSleep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sys_settings);
        curProduct = getIntent().getParcelableExtra("product");
        bindViews();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        img_back = findViewById(R.id.img_back);
        switch_prePrice = findViewById(R.id.switch_prePrice);
        switch_confirm = findViewById(R.id.switch_confirm);
        switch_floatNotify = findViewById(R.id.switch_floatNotify);
        switch_orderUIStyle = findViewById(R.id.switch_orderUIStyle);
        open_defaultPrice = findViewById(R.id.open_defaultPrice);
        to_productDefaultSet = findViewById(R.id.to_productDefaultSet);
        open_notifySet = findViewById(R.id.open_notifySet);
        switch_screenSleep = findViewById(R.id.switch_screenSleep);
        tv_priceType = findViewById(R.id.tv_priceType);
        switch_knchartLand = findViewById(R.id.switch_knchartLand);
        openFontStylePop = findViewById(R.id.openFontStylePop);
        switchSkin = findViewById(R.id.switchSkin);

        // Each switch is restored the same way: the stored int defaults to 1. A value of 0 selects
        // the left side; any other value, including an unexpected 2, selects the right side.
        int settingsConfirm = (int) SPConfigUtils.get(this, "settingsConfirm", 1, "kn_configs");
        if (settingsConfirm == 0) {
            switch_confirm.performLeftClick();
        } else {
            switch_confirm.performRightClick();
        }

        int settingsPrePrice = (int) SPConfigUtils.get(this, "settingsPrePrice", 1, "kn_configs");
        if (settingsPrePrice == 0) {
            switch_prePrice.performLeftClick();
        } else {
            switch_prePrice.performRightClick();
        }

        int floatNotify = (int) SPConfigUtils.get(this, "settingsFloatNotify", 1, "kn_configs");
        if (floatNotify == 0) {
            switch_floatNotify.performLeftClick();
        } else {
            switch_floatNotify.performRightClick();
        }

        int settingsOrderUIstyle = (int) SPConfigUtils.get(this, "settingsOrderUIstyle", 1, "kn_configs");
        if (settingsOrderUIstyle == 0) {
            switch_orderUIStyle.performLeftClick();
        } else {
            switch_orderUIStyle.performRightClick();
        }

        int settingsScreenSleep = (int) SPConfigUtils.get(this, "settingsScreenSleep", 1, "kn_configs");
        if (settingsScreenSleep == 0) {
            switch_screenSleep.performLeftClick();
        } else {
            switch_screenSleep.performRightClick();
        }

        int settingsKNChartLand = (int) SPConfigUtils.get(this, "settingsKNChartLand", 1, "kn_configs");
        if (settingsKNChartLand == 0) {
            switch_knchartLand.performLeftClick();
        } else {
            switch_knchartLand.performRightClick();
        }

        // The test is inverted here compared with the other switches, but the mapping is the same:
        // 1 selects the right side and anything else the left.
        int appTheme = (int) SPConfigUtils.get(this, "appTheme", 1, "kn_configs");
        if (appTheme == 1) {
            switchSkin.performRightClick();
        } else {
            switchSkin.performLeftClick();
        }
        // Choice 0 loads the "day" skin and choice 1 restores the default theme. The choice is
        // also written to `KNConstants.AppTheme` so the current session picks it up.
        switchSkin.setSwitchViewListener(choice -> {
            KNConstants.AppTheme = choice;
            SPConfigUtils.put(this, "appTheme", choice, "kn_configs");
            if (choice == 0) {
                SkinCompatManager.getInstance().loadSkin("day", 1);
            } else {
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }
        });

        to_productDefaultSet.setOnClickListener(this);
        open_notifySet.setOnClickListener(this);
        open_defaultPrice.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // This and the following listeners are attached only after the stored states were applied
        // above, so those restoring clicks run before any listener exists. Here the choice is also
        // copied into `KNConstants.ConfirmDialog`.
        switch_confirm.setSwitchViewListener((SwitchView.SwitchViewListener) choice -> {
            switch (choice) {
                case 0:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsConfirm", 0, "kn_configs");
                    KNConstants.ConfirmDialog = false;
                    break;
                case 1:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsConfirm", 1, "kn_configs");
                    KNConstants.ConfirmDialog = true;
                    break;
            }
        });
        switch_floatNotify.setSwitchViewListener((SwitchView.SwitchViewListener) choice -> {
            switch (choice) {
                case 0:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsFloatNotify", 0, "kn_configs");
                    break;
                case 1:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsFloatNotify", 1, "kn_configs");
                    break;
            }
        });
        switch_orderUIStyle.setSwitchViewListener((SwitchView.SwitchViewListener) choice -> {
            switch (choice) {
                case 0:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsOrderUIstyle", 0, "kn_configs");
                    break;
                case 1:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsOrderUIstyle", 1, "kn_configs");
                    break;
            }
        });
        // Updates `KNConstants.Count_UpDowns_Price` to the new choice and marks the change, so the
        // caller learns of it through the back result.
        switch_prePrice.setSwitchViewListener((SwitchView.SwitchViewListener) choice -> {
            switch (choice) {
                case 0:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsPrePrice", 0, "kn_configs");
                    KNConstants.Count_UpDowns_Price = 0;
                    isChangeUpDownCountPrice = true;
                    break;
                case 1:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsPrePrice", 1, "kn_configs");
                    KNConstants.Count_UpDowns_Price = 1;
                    isChangeUpDownCountPrice = true;
                    break;
            }
        });
        // A stored 0 keeps this window's screen on; a 1 clears that flag so the screen may sleep.
        switch_screenSleep.setSwitchViewListener((SwitchView.SwitchViewListener) choice -> {
            switch (choice) {
                case 0:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsScreenSleep", 0, "kn_configs");
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 1:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsScreenSleep", 1, "kn_configs");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
            }
        });

        // Dismissing the popup resets the window alpha to 1, undoing the 0.4 dimming that
        // `onClick` applies before showing it.
        priceTypePop = new DefaultPriceTypePop(this, "faster");
        priceTypePop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });
        // Read from a preferences file named per account ("account" plus the current account),
        // unlike the shared "kn_configs" file used by the switches.
        tv_priceType.setText((CharSequence) SPConfigUtils.get(this, "fasterPlaOrDefaultPrice", "对手价", "account" + KNConstants.cur_userAccount));

        notifyTypePop = new NotifyTypePop(this);
        notifyTypePop.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });

        // Mirrors the choice into `KNConstants.KNChartLandShowSecondChart`: 0 stores false and 1
        // stores true.
        switch_knchartLand.setSwitchViewListener((SwitchView.SwitchViewListener) choice -> {
            switch (choice) {
                case 0:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsKNChartLand", 0, "kn_configs");
                    KNConstants.KNChartLandShowSecondChart = false;
                    break;
                case 1:
                    SPConfigUtils.put(SysSettingsActivity.this, "settingsKNChartLand", 1, "kn_configs");
                    KNConstants.KNChartLandShowSecondChart = true;
                    break;
            }
        });

        // Every callback closes the popup and undoes the dimming. A null type only closes it.
        // "TraditionalFont" loads "traditional.ttf" from assets and applies it through the skin
        // manager. Any other non-null type clears the typeface.
        chooseFontStylePop = new ChooseFontStylePop(this, type -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
            chooseFontStylePop.dismiss();
            if (type != null) {
                SPConfigUtils.put(SysSettingsActivity.this, "settingsFontStyle", type, "kn_configs");
                if (type.equals("TraditionalFont")) {
                    KNConstants.UseTypeface = Typeface.createFromAsset(getAssets(), "traditional.ttf");
                    SkinCompatManager.getInstance().loadTypeface(KNConstants.UseTypeface);
                } else {
                    KNConstants.UseTypeface = null;
                    SkinCompatManager.getInstance().loadTypeface(null);
                }
            }
        });
        openFontStylePop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Result code 20 carries both change flags so the caller can decide what to
                // refresh.
                Intent data = new Intent();
                data.putExtra("isChangedProductDefa", curProductDefaultSetIsChanged);
                data.putExtra("isChangeUpDownCountPrice", isChangeUpDownCountPrice);
                setResult(20, data);
                finish();
                break;
            case R.id.open_defaultPrice:
                // The window is dimmed to 0.4 before the popup shows; the popup's dismiss listener
                // set in `bindViews` restores it.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                priceTypePop.show(tv_priceType);
                break;
            case R.id.to_productDefaultSet:
                Intent intent = new Intent(this, ProductDefaultSettingsActivity.class);
                if (curProduct != null) {
                    intent.putExtra("product", curProduct);
                }
                // The outcome comes back through `onActivityResult` under this request code.
                startActivityForResult(intent, PDefaultSetActivityForResult);
                break;
            case R.id.open_notifySet:
                WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                lp2.alpha = 0.4f;
                getWindow().setAttributes(lp2);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                notifyTypePop.show();
                break;
            case R.id.openFontStylePop:
                WindowManager.LayoutParams lp3 = getWindow().getAttributes();
                lp3.alpha = 0.4f;
                getWindow().setAttributes(lp3);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                chooseFontStylePop.show();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent's `onPause`/`onResume` calls are paired with the activity's own
        // lifecycle callbacks.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each return that carries data overwrites the flag, so the last visit decides it. A
        // missing "isChanged" reads as false, and a null intent leaves the previous value.
        if (requestCode == PDefaultSetActivityForResult) {
            if (data != null)
                curProductDefaultSetIsChanged = data.getBooleanExtra("isChanged", false);
        }
    }
}
