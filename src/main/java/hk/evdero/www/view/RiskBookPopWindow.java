/*
 * Shows a centred popup with risk text read through ConfigTool.readRiskBookText, and hands the
 * confirm and cancel taps to a caller-supplied callback. The constructor takes the screenshot
 * first, then inflates the layout. It registers a one-shot pre-draw listener that blurs the
 * screenshot into the panel background, and routes both buttons through a single click listener.
 * The window is sized to three quarters of the display, and show() centres it. The window never
 * closes itself; the callback receives the window so it can do so.
 */
package hk.evdero.www.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.blur.FastBlur;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.ConfigTool;

/**
 * 风险信息
 */
public class RiskBookPopWindow extends PopupWindow {

    /**
     * The screenshot is taken at the start, before anything of this popup exists.
     */
    public RiskBookPopWindow(Activity activity, RiskBookCallback riskBookCallback) {
        //模糊工具背景
       final Bitmap screenBitmap = FastBlur.getScreenShot(activity);
        RelativeLayout backView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.riskbook_poplayout, null);
        TextView btn_cancel = (TextView) backView.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) backView.findViewById(R.id.btn_confirm);
        TextView tv_content = (TextView) backView.findViewById(R.id.tv_content);
        LinearLayout contentViewGroup = (LinearLayout) backView.findViewById(R.id.contentViewGroup);

        // Added on the root's observer and removed through contentViewGroup's. Once attached, both
        // views share the same tree observer, so this runs once.
        backView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (screenBitmap != null) {
                    //模糊和缩放0.1
                    Bitmap bitmap = FastBlur.getScaleBitmap(screenBitmap, contentViewGroup, 10);

                    Bitmap tempBitmap = FastBlur.doBlur(bitmap, 20, true);
                    if (tempBitmap != null) {
                        if (KNConstants.AppTheme == 0) {
                            //披上半透明的白色
                            contentViewGroup.setBackground(FastBlur.coverColor(activity, tempBitmap, activity.getResources().getColor(R.color.blurColor_day), 20));

                        } else {
                            //披上半透明的黑色
                            contentViewGroup.setBackground(FastBlur.coverColor(activity, tempBitmap, activity.getResources().getColor(R.color.blurColor), 20));
                        }
                    } else {
                        contentViewGroup.setBackgroundResource(R.color.titleBackground);
                    }
                } else {
                    contentViewGroup.setBackgroundResource(R.color.titleBackground);
                }
                //清除监听
                contentViewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                // Unlike RiskBook2PopWindow, this lets the current frame draw.
                return true;
            }
        });

        //监听
        View.OnClickListener onClickListener = v -> {
            // With a null callback, taps do nothing and the popup stays open.
            if (riskBookCallback != null) {
                // Any id other than btn_confirm, here btn_cancel, goes to cancel. Inside the
                // lambda, this is the popup instance.
                if (v.getId() == R.id.btn_confirm) {
                    riskBookCallback.confirm(this);
                } else {
                    riskBookCallback.cancel(this);
                }
            }
        };
        btn_cancel.setOnClickListener(onClickListener);
        btn_confirm.setOnClickListener(onClickListener);

        //的到屏幕
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        setContentView(backView);
        //设置宽度和高度
        this.setWidth(width * 3 / 4);
        // Sizes the window itself, not an inner panel. For example, a 1080 x 1920 display gives
        // 810 x 1440.
        this.setHeight(height * 3 / 4);

        //设置popwindow是否可以点击
        setTouchable(true);
        //动画显示
        setAnimationStyle(R.style.scale_window_style);
        //给text重新设置内容
        tv_content.setText(ConfigTool.readRiskBookText(activity));
    }

    public void show() {
        // Centred on screen with no offset.
        showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 风险回调
     */

    public interface RiskBookCallback {
        /**
         * Receives the popup so the caller can dismiss it after acting.
         */
        void confirm(RiskBookPopWindow riskBookPopWindow);

        void cancel(RiskBookPopWindow riskBookPopWindow);
    }
}
