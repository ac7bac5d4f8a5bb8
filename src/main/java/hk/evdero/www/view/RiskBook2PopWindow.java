/*
 * Shows a full-screen, focusable popup with one of two risk notices, and it can only be closed by
 * its agree button. Either constructor inflates the layout and sizes the inner panel from the
 * display metrics. It then picks the title and the record key from the type argument, and wires
 * the agree button to pass that key to SPConfigUtils.put, set the dismiss flag and close. Each
 * show method resets the flag and fills in the notice text. It then captures a screenshot through
 * FastBlur and, on the panel's first pre-draw, turns it into a blurred, tinted background before
 * centring the window. Until agree is tapped, every dismiss() call is ignored.
 */
package hk.evdero.www.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.blur.FastBlur;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;

public class RiskBook2PopWindow extends PopupWindow {
    private LinearLayout contentViewGroup;
    private TextView tvContent;
    private TextView tvAgree;
    private TextView tvTitle;
    /**
     * Read only by dismiss(). It is false after construction and after every show call, and is set
     * true only inside the agree handlers.
     */
    private boolean isCanDismiss = false;
    /**
     * Only TYPE_CONDITION is tested. Any other value, TYPE_SPL included, takes the
     * stop-profit/stop-loss branch.
     */
    public static final int TYPE_CONDITION = 0;
    public static final int TYPE_SPL = 1;

    /**
     * The window itself is MATCH_PARENT and covers the screen, while the panel inside it gets
     * three quarters of each screen dimension.
     */
    public RiskBook2PopWindow(Activity activity, int type) {
        super();
        View backView = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        backView = inflater.inflate(R.layout.riskbook2_poplayout, null);
        tvContent = (TextView) backView.findViewById(R.id.tv_content);
        tvAgree = (TextView) backView.findViewById(R.id.tvAgree);
        tvTitle = (TextView) backView.findViewById(R.id.tvTitle);
        contentViewGroup = (LinearLayout) backView.findViewById(R.id.contentViewGroup);
        // 的到屏幕
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams lp = contentViewGroup.getLayoutParams();
        // Multiplying before dividing keeps the integer result close. For example, 1080 x 1920
        // pixels gives 1080*3/4 = 810 by 1920*3/4 = 1440.
        lp.width = width * 3 / 4;
        lp.height = height * 3 / 4;
        contentViewGroup.setLayoutParams(lp);
        if (type == TYPE_CONDITION) {
            tvTitle.setText(R.string.conditionRiskBook);
            tvAgree.setOnClickListener(v -> {
                // The last argument appends the current user account, so each account records its
                // own acceptance. isCanDismiss must be set before dismiss(), or the override
                // swallows the call.
                SPConfigUtils.put(activity, "agreeOrderRiskBookCondition", true, "account" + KNConstants.cur_userAccount);
                isCanDismiss = true;
                dismiss();
            });
        } else {
            tvTitle.setText(R.string.stopProfitLossRiskBook);
            tvAgree.setOnClickListener(v -> {
                // Same flow as the condition branch, but with the stop-profit/stop-loss key.
                SPConfigUtils.put(activity, "agreeOrderRiskBookSPL", true, "account" + KNConstants.cur_userAccount);
                isCanDismiss = true;
                dismiss();
            });
        }
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        // Being focusable lets the popup take key and touch input ahead of the page below it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.scale_window_style);

        this.setContentView(backView);
    }

    /**
     * Matches the Activity constructor, except the panel height is 9/13 of the screen. For
     * example, 1920*9/13 = 17280/13, which truncates to 1329 pixels.
     */
    public RiskBook2PopWindow(Context context, int type) {
        View backView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        backView = inflater.inflate(R.layout.riskbook2_poplayout, null);
        tvContent = (TextView) backView.findViewById(R.id.tv_content);
        tvAgree = (TextView) backView.findViewById(R.id.tvAgree);
        tvTitle = (TextView) backView.findViewById(R.id.tvTitle);
        contentViewGroup = (LinearLayout) backView.findViewById(R.id.contentViewGroup);
        // 的到屏幕
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        ViewGroup.LayoutParams lp = contentViewGroup.getLayoutParams();
        lp.width = width * 3 / 4;
        lp.height = height * 9 / 13;
        contentViewGroup.setLayoutParams(lp);
        if (type == TYPE_CONDITION) {
            tvTitle.setText(R.string.conditionRiskBook);
            tvAgree.setOnClickListener(v -> {
                SPConfigUtils.put(context, "agreeOrderRiskBookCondition", true, "account" + KNConstants.cur_userAccount);
                isCanDismiss = true;
                dismiss();
            });
        } else {
            tvTitle.setText(R.string.stopProfitLossRiskBook);
            tvAgree.setOnClickListener(v -> {
                SPConfigUtils.put(context, "agreeOrderRiskBookSPL", true, "account" + KNConstants.cur_userAccount);
                isCanDismiss = true;
                dismiss();
            });
        }
        this.setTouchable(true);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(backView);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setAnimationStyle(R.style.scale_window_style);
    }

    /**
     * Lets the window close only after an agree handler has set isCanDismiss; otherwise the
     * request is dropped and the popup stays up.
     */
    @Override
    public void dismiss() {
        if (isCanDismiss) {
            super.dismiss();
        }
    }

    //在页面中间显示,activity的根视图
    public void show(final Activity activity) {
        // Reset so that a window reused after an earlier agree blocks dismissal again until agree
        // is tapped once more.
        isCanDismiss = false;
        tvContent.setText("   手机app上设置的止损止盈单和条件单，是保存到云端服务器上监控运行的，手机设置完成后可退出。\n" +
                "   止损止盈单和条件单在行情不活跃或快速发生变化的情况下，不保证成交价为指定价。止损止盈单和条件单只保证触发不保证成交。\n" +
                "   注意，手机端设置的止损止盈单、条件单与电脑端设置的是分开的，不同步的。\n" +
                "   如若服务器网络或软件等故障导致功能失效的情况下，由用户自己承担由此引起的交易损失，软件提供商和软件提供方都不会为此担责。\n");
        // Captured before showAtLocation, while the popup is not yet displayed.
        final Bitmap screenBitmap = FastBlur.getScreenShot(activity);
        //底窗口全屏模糊处理并且添加到当前布局
        if (screenBitmap != null) {
            // The blur is deferred to the first pre-draw, when contentViewGroup, which is passed
            // to getScaleBitmap, has been laid out.
            contentViewGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //模糊和缩放0.1
                    Bitmap tempBitmap = FastBlur.doBlur(FastBlur.getScaleBitmap(screenBitmap, contentViewGroup, 10), 20, true);
                    if (tempBitmap != null) {
                        // Theme 0 tints the blur with blurColor_day; any other theme value uses
                        // blurColor.
                        if (KNConstants.AppTheme == 0) {
                            //披上半透明的白色
                            contentViewGroup.setBackground(FastBlur.coverColor(activity, tempBitmap, activity.getResources().getColor(R.color.blurColor_day), 20));
                        } else {
                            //披上半透明的黑色
                            contentViewGroup.setBackground(FastBlur.coverColor(activity, tempBitmap, activity.getResources().getColor(R.color.blurColor), 20));
                        }
                    } else {
                        // Solid colour used when the blur step returns null.
                        contentViewGroup.setBackgroundResource(R.color.titleBackground);
                    }
                    //清除监听
                    contentViewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The listener is removed before returning false. Returning false cancels this
                    // frame, so the panel is not drawn once without its new background, and later
                    // frames draw normally.
                    return false;
                }
            });
        } else {
            // With no screenshot, no listener is added and the panel gets the solid colour at
            // once.
            contentViewGroup.setBackgroundResource(R.color.titleBackground);
        }
        //设置popwindow显示位置
        showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
    }


    //在页面中间显示,以传入的视图作为模糊背景
    public void show(final View backgroundView) {
        // Same flow as show(Activity), but the screenshot, context and colours all come from
        // backgroundView, so no Activity is needed.
        isCanDismiss = false;
        tvContent.setText("   手机app上设置的止损止盈单和条件单，是保存到云端服务器上监控运行的，手机设置完成后可退出。\n" +
                "   止损止盈单和条件单在行情不活跃或快速发生变化的情况下，不保证成交价为指定价。止损止盈单和条件单只保证触发不保证成交。\n" +
                "   注意，手机端设置的止损止盈单、条件单与电脑端设置的是分开的，不同步的。\n" +
                "   如若服务器网络或软件等故障导致功能失效的情况下，由用户自己承担由此引起的交易损失，软件提供商和软件提供方都不会为此担责。\n");
        // Captured from the given view instead of the activity, before the popup is shown.
        final Bitmap screenBitmap = FastBlur.getScreenShot(backgroundView);
        //底窗口全屏模糊处理并且添加到当前布局
        if (screenBitmap != null) {
            contentViewGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //模糊和缩放0.1
                    Bitmap tempBitmap = FastBlur.doBlur(FastBlur.getScaleBitmap(screenBitmap, contentViewGroup, 10), 20, true);
                    if (tempBitmap != null) {
                        if (KNConstants.AppTheme == 0) {
                            //披上半透明的白色
                            contentViewGroup.setBackground(FastBlur.coverColor(backgroundView.getContext(), tempBitmap, backgroundView.getResources().getColor(R.color.blurColor_day), 20));
                        } else {
                            //披上半透明的黑色
                            contentViewGroup.setBackground(FastBlur.coverColor(backgroundView.getContext(), tempBitmap, backgroundView.getResources().getColor(R.color.blurColor), 20));
                        }
                    } else {
                        contentViewGroup.setBackgroundResource(R.color.titleBackground);
                    }
                    //清除监听
                    contentViewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Cancels this frame after the listener has already removed itself, as in
                    // show(Activity).
                    return false;
                }
            });
        } else {
            // Solid-colour fallback when no screenshot could be taken from the view.
            contentViewGroup.setBackgroundResource(R.color.titleBackground);
        }
        //设置popwindow显示位置
        showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
    }
}
