/*
 * Shows a crosshair over a time-line chart with a side bar of values for the touched point. The
 * caller builds it with the chart, then calls onShow on the first press and onMove as the finger
 * drags. Both methods hand the point to ShareTimePopBackView for the lines and write the given
 * ShareTimeTenLineData into the side bar. The bar is moved to the opposite edge whenever the
 * finger reaches it, and isRight together with the shared sidebar_lp remembers where it sits
 * between calls.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.KnShareView;
import hk.evdero.www.R;
import hk.evdero.www.entity.ShareTimeTenLineData;

public class ShareTimePop extends PopupWindow {

    private View view;
    private ShareTimePopBackView backView;
    private TextView
            tv_dealVo,
            tv_dealVo_d,
            tv_holdPoVo,
            tv_holdPoVo_d,
            tv_time,
            tv_price,
            tv_upDown,
            tv_upDownAmount,
            tv_average,
            tv_yValue;
    private LinearLayout side_bar;
    private FrameLayout.LayoutParams sidebar_lp;
    /**
     * Pixel width from dip2px of 100dp, used only as the touch threshold for moving the side bar.
     */
    private float sidebar_width = 0;
    private int viewWidth = 0, viewHeight = 0;
    // true while the side bar is docked to the right edge
    private boolean isRight = false;

    public ShareTimePop(Context context, KnShareView knShareView) {
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // -1 is MATCH_PARENT; onShow later replaces both width and height with exact values.
        setWidth(-1);
        setHeight(knShareView.getHeight());

        view = LayoutInflater.from(context).inflate(R.layout.pop_share_time, null);
        backView = (ShareTimePopBackView) view.findViewById(R.id.shareTimeView);

        setContentView(view);
        tv_average = (TextView) view.findViewById(R.id.tv_average);
        tv_yValue = (TextView) view.findViewById(R.id.tv_yValue);
        tv_dealVo = (TextView) view.findViewById(R.id.tv_dealVolume);
        tv_dealVo_d = (TextView) view.findViewById(R.id.tv_dealVolume_d);
        tv_holdPoVo = (TextView) view.findViewById(R.id.tv_holdPositionVolume);
        tv_holdPoVo_d = (TextView) view.findViewById(R.id.tv_holdPositionVolume_d);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_upDown = (TextView) view.findViewById(R.id.tv_upDown);
        tv_upDownAmount = (TextView) view.findViewById(R.id.tv_upDownAmount);
        viewWidth = knShareView.getWidth();
        viewHeight = knShareView.getHeight();
        backView.setParentView(knShareView);
        tv_yValue = (TextView) view.findViewById(R.id.tv_yValue);

        side_bar = (LinearLayout) view.findViewById(R.id.side_bar);
        sidebar_width = dip2px(context, 100f);
        sidebar_lp = (FrameLayout.LayoutParams) side_bar.getLayoutParams();
    }

    /**
     * Changes the chart that the back view forwards touches to and that the next onShow anchors
     * to.
     */
    public void updateShareView(KnShareView knShareView) {
        backView.setParentView(knShareView);
    }

    public void onShow(float x, float y, int width, int height, ShareTimeTenLineData tenLineData) {
        // Dismissing first lets a new size apply, since the popup is shown again below.
        if (isShowing())
            dismiss();
        viewWidth = width;
        viewHeight = height;
        backView.setWidth(width);
        backView.setHeight(height);

        this.setWidth(viewWidth);
        this.setHeight(viewHeight);


        // Drop-downs open below the anchor's bottom edge; the negative offset lifts the popup by
        // its own height plus 50 pixels so it rises over the anchor instead of hanging below it.
        showAsDropDown(backView.getParentView(), 0, -this.viewHeight - 50);
        backView.setPressX(x);
        backView.setPressY(y);
        backView.invalidate();
        // With viewWidth 1080 and sidebar_width 300.5, x = 900 exceeds 779.5 and docks the bar
        // left, while x = 400 docks it right.
        if (x > viewWidth - sidebar_width) {
            sidebar_lp.gravity = Gravity.LEFT;
            isRight = false;
        } else {
            sidebar_lp.gravity = Gravity.RIGHT;
            isRight = true;
        }
        side_bar.setLayoutParams(sidebar_lp);
        setTextViews(tenLineData);

    }

    /**
     * Volumes above 10000 are shown in units of 10000 with the 万 suffix, using plain double
     * formatting: 25000 gives 2.5万, 12345 gives 1.2345万, and exactly 10000 stays 10000.
     */
    public void setTextViews(ShareTimeTenLineData tenLineData) {
        tv_time.setText(tenLineData.time);
        tv_yValue.setText(tenLineData.yValue);
        tv_price.setText(tenLineData.dealPrice);
        tv_average.setText(tenLineData.averagePrice);
        tv_upDownAmount.setText(tenLineData.upDownAmount);
        tv_upDown.setText(tenLineData.upDown);
        tv_upDown.setTextColor(tenLineData.upDownColor);
        tv_upDownAmount.setTextColor(tenLineData.upDownColor);
        tv_dealVo.setText(tenLineData.dealVolume > 10000 ?
                tenLineData.dealVolume / 10000.0 + "万"
                : Integer.toString(tenLineData.dealVolume));
        tv_dealVo_d.setText(tenLineData.dealVolumeDisparity > 10000 ?
                tenLineData.dealVolumeDisparity / 10000.0 + "万"
                : Integer.toString(tenLineData.dealVolumeDisparity));
        tv_dealVo_d.setTextColor(tenLineData.dealVolumeDisparityColor);
        tv_holdPoVo.setText(tenLineData.positionVolume > 10000 ?
                tenLineData.positionVolume / 10000.0 + "万"
                : Integer.toString(tenLineData.positionVolume));
        tv_holdPoVo_d.setTextColor(tenLineData.positionVolumeDisparityColor);
        tv_holdPoVo_d.setText(tenLineData.positionVolumeDisparity > 10000 ?
                tenLineData.positionVolumeDisparity / 10000.0 + "万"
                : Integer.toString(tenLineData.positionVolumeDisparity));
    }

    public void onMove(float x, float y, ShareTimeTenLineData tenLineData) {
        backView.setPressX(x);
        backView.setPressY(y);
        backView.invalidate();
        // Unlike onShow, the bar moves only when the finger enters its strip: a right bar goes
        // left once x reaches viewWidth - sidebar_width, and a left bar goes right once x falls to
        // sidebar_width or less. Between the two it stays put, so it does not jump about.
        if (x >= viewWidth - sidebar_width && isRight) {
            sidebar_lp.gravity = Gravity.LEFT;
            side_bar.setLayoutParams(sidebar_lp);
            isRight = false;
        } else if (!isRight && x <= sidebar_width) {
            sidebar_lp.gravity = Gravity.RIGHT;
            side_bar.setLayoutParams(sidebar_lp);
            isRight = true;
        }
        setTextViews(tenLineData);
    }

    /**
     * Adds 0.5 but does not truncate, so 100dp at density 3 returns 300.5, not a whole pixel
     * count.
     */
    public static float dip2px(Context context, float dpvalue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpvalue * scale + 0.5f;
    }

    public float getPressX() {
        return backView.getPressX();
    }

    public float getPressY() {
        return backView.getPressY();
    }
}
