/*
 * Shows a crosshair and a details panel over a candlestick chart while the user presses on it.
 * show sizes the popup to the chart, places it over the chart view and hands the press point and
 * the y1/y2 gap to KNChartPopBackView, which draws the lines. move and move(int) later shift those
 * lines without showing the popup again. setTextContent and updateTextContent fill the panel from
 * one candle and the one before it, coloring values by whether they rose or fell. The side bar
 * holding the panel switches between the left and right edges to stay clear of the press point,
 * and isRight remembers its side between calls.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.chart.entity.KNCandlestickChartField;
import hk.evdero.www.entity.KNConstants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class KNChartPop extends PopupWindow {

    private View view;
    /**
     * Shows the value y passed to setTextContent; getmTv_yValue exposes it.
     */
    private TextView mTv_yValue;
    private TextView mTv_time;
    private TextView mTv_openPrice;
    private TextView mTv_highestPrice;
    private TextView mTv_lowestPrice;
    private TextView mTv_upDown;
    private TextView mTv_upDownAmount;
    private TextView mTv_dealVolume;
    private TextView mTv_holdPositionVolume;
    private TextView mTv_holdPositionVolume_d;
    private TextView mTv_closePrice;
    /**
     * Holds the press point and y1/y2 and draws the lines from them; most updates here end with
     * invalidate() so the lines repaint.
     */
    private KNChartPopBackView backView;

    private LinearLayout side_bar;
    /**
     * The side bar's own LayoutParams object, kept so its gravity can be changed and written back
     * on each flip.
     */
    private FrameLayout.LayoutParams sidebar_lp;
    /**
     * Width in pixels of the band near each edge that makes the side bar flip; set from 100dp in
     * the constructor.
     */
    private float sidebar_width =0;
    /**
     * Starts as the chart width read at construction and is replaced on each show; the right-hand
     * flip band is measured from it.
     */
    private int viewWidth = 0;
    private int viewHeight = 0; //不包含斜坐标轴的高度
    private boolean isRight = false; //侧边栏的gravity

    /**
     * Builds the popup at the chart's current size and looks up each TextView once. The chart's
     * getWidth/getHeight are read here, so a chart not yet laid out gives 0 until show passes real
     * sizes.
     */
    public KNChartPop(Context context, ChartDrawView chartDrawView) {
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(chartDrawView.getHeight());

        view = LayoutInflater.from(context).inflate(R.layout.knchart_pop, null);
        backView = view.findViewById(R.id.popBackView);
        setContentView(view);

        mTv_yValue = view.findViewById(R.id.tv_yValue);
        mTv_time = view.findViewById(R.id.tv_time);
        mTv_openPrice = view.findViewById(R.id.tv_openPrice);
        mTv_highestPrice = view.findViewById(R.id.tv_highestPrice);
        mTv_lowestPrice = view.findViewById(R.id.tv_lowestPrice);
        mTv_upDown = view.findViewById(R.id.tv_upDown);
        mTv_upDownAmount = view.findViewById(R.id.tv_upDownAmount);
        mTv_dealVolume = view.findViewById(R.id.tv_dealVolume);
        mTv_holdPositionVolume = view.findViewById(R.id.tv_holdPositionVolume);
        mTv_holdPositionVolume_d = view.findViewById(R.id.tv_holdPositionVolume_d);
        mTv_closePrice = view.findViewById(R.id.tv_closePrice);

        viewWidth = chartDrawView.getWidth();
        viewHeight = chartDrawView.getHeight();
        // The back view forwards its touches to this chart view, so this must run before the popup
        // can receive a touch.
        backView.setParentView(chartDrawView);

        side_bar = (LinearLayout) view.findViewById(R.id.side_bar);
        sidebar_width = dip2px(context,100);
        // The cast requires the side bar's parent in knchart_pop to be a FrameLayout.
        sidebar_lp = (FrameLayout.LayoutParams) side_bar.getLayoutParams();
    }

    /**
     * Blanks the detail fields but leaves mTv_yValue and all text colors as they were.
     */
    public void defaultText(){
        mTv_time.setText("");
        mTv_openPrice.setText("");
        mTv_highestPrice.setText("");
        mTv_lowestPrice.setText("");
        mTv_closePrice.setText("");
        mTv_upDown.setText("");
        mTv_upDownAmount.setText("");
        mTv_dealVolume.setText("");
        mTv_holdPositionVolume.setText("");
        mTv_holdPositionVolume_d.setText("");
    }

    /**
     * AppTheme 0 selects the day palette and any other value selects the other palette;
     * getRedColor and getTextColor follow the same rule.
     */
    private int getGreenColor(Resources res) {
        return KNConstants.AppTheme == 0 ?
                res.getColor(R.color.priceGreen_day) :
                res.getColor(R.color.priceGreen);
    }

    private int getRedColor(Resources res) {
        return KNConstants.AppTheme == 0 ?
                res.getColor(R.color.priceRed_day) :
                res.getColor(R.color.priceRed);
    }

    private int getTextColor(Resources res) {
        return KNConstants.AppTheme == 0 ?
                res.getColor(R.color.TextColor1_day) :
                res.getColor(R.color.TextColor1);
    }

    /**
     * Shows the popup again, sized to the chart dimensions given, so a chart resized since
     * construction is handled. With chartViewHeight 600 the popup and lines get 550, and a press
     * at y 580 is drawn at 549.
     */
    public void show(float pressX, float pressY, int y1, int y2, int chartViewWidth, int chartViewHeight, ChartDrawView chartDrawView) {
        // Dismissed first because a PopupWindow's new width and height take effect only when it is
        // next shown.
        if (isShowing()) {
            dismiss();
        }
        viewWidth = chartViewWidth;
        viewHeight = chartViewHeight - 50; //不含斜坐标轴高度
        if (pressY >= viewHeight) {
            pressY = viewHeight - 1; //防止线出界
        }

        backView.setWidth(viewWidth);
        backView.setHeight(viewHeight);
        setWidth(viewWidth);
        setHeight(viewHeight);
        // A drop-down sits below its anchor; an offset of minus the full chart height lifts it so
        // its top lines up with the chart's top.
        showAsDropDown(chartDrawView, 0, -chartViewHeight);
        backView.setPressX(pressX);
        backView.setPressY(pressY);
        backView.setY1(y1);
        backView.setY2(y2);
        backView.invalidate();



        //侧边栏移动
        if (pressX > viewWidth - sidebar_width) {
            //显示在左边
            sidebar_lp.gravity = Gravity.LEFT;
            // Unlike move, show picks the side with no hysteresis: a press in the right band puts
            // the bar on the left, and anywhere else puts it on the right. With width 1080 and
            // band 300.5, a press at 800 goes left and one at 700 goes right.
            isRight = false;
        } else {
            sidebar_lp.gravity = Gravity.RIGHT;
            isRight = true;
        }
        side_bar.setLayoutParams(sidebar_lp);

    }

    /**
     * Moves the crosshair during a drag without showing the popup again; pressY is clamped to 0
     * through viewHeight - 1, using the height from the last show.
     */
    public void move(int y1, int y2, int pressX, float pressY) {
        if (pressY < 0.0f) {
            pressY = 0.0f;
        }
        // A pressY equal to or larger than viewHeight is pulled back to viewHeight - 1.
        if (pressY >= viewHeight) {
            pressY = viewHeight - 1; //防止出界
        }
        backView.setPressX(pressX);
        backView.setPressY(pressY);
        backView.setY1(y1);
        backView.setY2(y2);
        backView.invalidate();

        //侧边栏移动
        if (pressX >= viewWidth - sidebar_width && isRight) {
            //显示在左边
            sidebar_lp.gravity = Gravity.LEFT;
            // The bar moves only when the press reaches the band on the bar's own side, so between
            // the bands it stays put. With width 1080 and band 300.5, a bar on the right jumps
            // left at x 779.5 or more and comes back only at x 300.5 or less.
            side_bar.setLayoutParams(sidebar_lp);
            isRight = false;
        }else if (!isRight && pressX <= sidebar_width) {
            //显示在右边
            sidebar_lp.gravity = Gravity.RIGHT;
            side_bar.setLayoutParams(sidebar_lp);
            isRight = true;
        }
    }

    /**
     * Horizontal-only variant: pressY and the y1/y2 gap keep their last values, and the side bar
     * follows the same rule as the other move.
     */
    public void move(int pressX) {
        backView.setPressX(pressX);
        backView.invalidate();

        if (pressX >= viewWidth - sidebar_width && isRight ) {
            //显示在左边
            sidebar_lp.gravity = Gravity.LEFT;
            side_bar.setLayoutParams(sidebar_lp);
            isRight = false;
        }else if (!isRight && pressX <= sidebar_width) {
            //显示在右边
            sidebar_lp.gravity = Gravity.RIGHT;
            side_bar.setLayoutParams(sidebar_lp);
            isRight = true;
        }
    }

    /**
     * Truncates the stored float toward zero, so 549.8 becomes 549.
     */
    public int getPressY() {
        return (int) backView.getPressY();
    }

    public int getPressX() {
        return (int) backView.getPressX();
    }

    /**
     * Fills every detail field from field, comparing against lastField, the previous candle, when
     * one is given. With lastField null the change is 0, open/high/low/close use the plain text
     * color and the position change is the whole position. df formats prices and y, and df2
     * formats percentages and shortened volumes.
     */
    public void setTextContent(KNCandlestickChartField field, KNCandlestickChartField lastField, double y, SimpleDateFormat simpleDateFormat,
                                             DecimalFormat df, DecimalFormat df2) {
        // The time is in seconds.
        mTv_time.setText(simpleDateFormat.format(field.getUpdateTime() * 1000));
        // Starts as the current position and becomes the change from the previous candle below.
        int positionVolume_d = field.getPosition();
        double upDownPrice = 0;
        if (lastField != null) {
            positionVolume_d -= lastField.getPosition();
            upDownPrice = field.getClose() - lastField.getClose();

            // Each of open, high, low and close turns green when below the previous candle's value
            // and red when equal or above, so an open of 99 after 100 is green and 100 after 100
            // is red.
            if (field.getOpen() < lastField.getOpen()) {
                mTv_openPrice.setTextColor(getGreenColor(mTv_openPrice.getResources()));
            } else {
                mTv_openPrice.setTextColor(getRedColor(mTv_openPrice.getResources()));
            }

            if (field.getHigh() < lastField.getHigh()) {
                mTv_highestPrice.setTextColor(getGreenColor(mTv_openPrice.getResources()));
            } else {
                mTv_highestPrice.setTextColor(getRedColor(mTv_openPrice.getResources()));
            }

            if (field.getLow() < lastField.getLow()) {
                mTv_lowestPrice.setTextColor(getGreenColor(mTv_openPrice.getResources()));
            } else {
                mTv_lowestPrice.setTextColor(getRedColor(mTv_openPrice.getResources()));
            }

            if (field.getClose() < lastField.getClose()) {
                mTv_closePrice.setTextColor(getGreenColor(mTv_openPrice.getResources()));
            } else {
                mTv_closePrice.setTextColor(getRedColor(mTv_openPrice.getResources()));
            }
        } else {
            mTv_openPrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
            mTv_highestPrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
            mTv_lowestPrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
            mTv_closePrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
        }
        mTv_openPrice.setText(df.format(field.getOpen()));
        mTv_highestPrice.setText(df.format(field.getHigh()));
        mTv_lowestPrice.setText(df.format(field.getLow()));
        mTv_closePrice.setText(df.format(field.getClose()));


        String upDownStr = df.format(upDownPrice);
        mTv_upDown.setText(upDownStr);
        // The percentage is taken against the previous close. Close 105 after 100 gives 5 and
        // 5 / 100 * 100 = 5.00 at two decimals.
        String upDownAmountStr = df2.format(upDownPrice / (lastField == null ? field.getClose() : lastField.getClose()) * 100);
        mTv_upDownAmount.setText(upDownAmountStr + '%');
        // The color comes from the sign of the change, so a fall whose percentage rounds to
        // "-0.00" still shows green, whatever the locale's decimal mark.
        if (upDownPrice >= 0) {
            mTv_upDown.setTextColor(getRedColor(mTv_upDown.getResources()));
            mTv_upDownAmount.setTextColor(getRedColor(mTv_upDownAmount.getResources()));
        } else {
            mTv_upDown.setTextColor(getGreenColor(mTv_upDown.getResources()));
            mTv_upDownAmount.setTextColor(getGreenColor(mTv_upDownAmount.getResources()));
        }

        // Volumes above 10000 are shown in units of 万 through df2, so 25000 becomes 2.5 formatted
        // by df2 and followed by 万; exactly 10000 stays a plain integer.
        int volume = field.getVolume();
        if (volume > 10000D) {
            mTv_dealVolume.setText(df2.format((double) volume / 10000D) + "万");
        } else {
            mTv_dealVolume.setText(Integer.toString(volume));
        }

        int holdPositionVolume = field.getPosition();
        if (holdPositionVolume > 10000D) {
            mTv_holdPositionVolume.setText(df2.format((double) holdPositionVolume / 10000D) + "万");
        } else {
            mTv_holdPositionVolume.setText(Integer.toString(holdPositionVolume));
        }

        // The position change is red when positive, green when negative and the plain text color
        // at zero.
        if (positionVolume_d > 0) {
            mTv_holdPositionVolume_d.setTextColor(getRedColor(mTv_holdPositionVolume_d.getResources()));
        } else if (positionVolume_d < 0) {
            mTv_holdPositionVolume_d.setTextColor(getGreenColor(mTv_holdPositionVolume_d.getResources()));
        } else {
            mTv_holdPositionVolume_d.setTextColor(getTextColor(mTv_holdPositionVolume_d.getResources()));
        }
        mTv_holdPositionVolume_d.setText(Integer.toString(positionVolume_d));

        mTv_yValue.setText(df.format(y));
    }

    /**
     * Refreshes the price fields like setTextContent but leaves the time and mTv_yValue alone. It
     * writes volume, position and position change as plain integers, without the 万 form or a color
     * on the change. The new gap ends come from yPointArrs[0] and [1], so that array needs at
     * least two entries.
     */
    public void updateTextContent(KNCandlestickChartField field, KNCandlestickChartField lastField, DecimalFormat df,
                                              DecimalFormat df2, int[] yPointArrs) {

        int positionVolume_d = field.getPosition();
        double upDownPrice = 0;
        if (lastField != null) {
            positionVolume_d -= lastField.getPosition();
            upDownPrice = field.getClose() - lastField.getClose();

            if (field.getOpen() < lastField.getOpen()) {
                mTv_openPrice.setTextColor(getGreenColor(mTv_openPrice.getResources()));
            } else {
                mTv_openPrice.setTextColor(getRedColor(mTv_openPrice.getResources()));
            }

            if (field.getHigh() < lastField.getHigh()) {
                mTv_highestPrice.setTextColor(getGreenColor(mTv_highestPrice.getResources()));
            } else {
                mTv_highestPrice.setTextColor(getRedColor(mTv_highestPrice.getResources()));
            }

            if (field.getLow() < lastField.getLow()) {
                mTv_lowestPrice.setTextColor(getGreenColor(mTv_lowestPrice.getResources()));
            } else {
                mTv_lowestPrice.setTextColor(getRedColor(mTv_lowestPrice.getResources()));
            }

            if (field.getClose() < lastField.getClose()) {
                mTv_closePrice.setTextColor(getGreenColor(mTv_closePrice.getResources()));
            } else {
                mTv_closePrice.setTextColor(getRedColor(mTv_closePrice.getResources()));
            }
        } else {
            mTv_openPrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
            mTv_highestPrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
            mTv_lowestPrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
            mTv_closePrice.setTextColor(getTextColor(mTv_openPrice.getResources()));
        }
        mTv_openPrice.setText(df.format(field.getOpen()));
        mTv_highestPrice.setText(df.format(field.getHigh()));
        mTv_lowestPrice.setText(df.format(field.getLow()));
        mTv_closePrice.setText(df.format(field.getClose()));

        String upDownStr = df.format(upDownPrice);
        mTv_upDown.setText(upDownStr);
        String upDownAmountStr = df2.format(upDownPrice / (lastField == null ? field.getClose() : lastField.getClose()) * 100);
        mTv_upDownAmount.setText(upDownAmountStr + '%');

        if (upDownPrice >= 0) {
            mTv_upDown.setTextColor(getRedColor(mTv_upDown.getResources()));
            mTv_upDownAmount.setTextColor(getRedColor(mTv_upDownAmount.getResources()));
        } else {
            mTv_upDown.setTextColor(getGreenColor(mTv_upDown.getResources()));
            mTv_upDownAmount.setTextColor(getGreenColor(mTv_upDownAmount.getResources()));
        }

        mTv_dealVolume.setText(Integer.toString(field.getVolume()));
        mTv_holdPositionVolume.setText(Integer.toString(field.getPosition()));
        mTv_holdPositionVolume_d.setText(Integer.toString(positionVolume_d));
        // Only y1 and y2 change here; the press point stays where it was.
        backView.setY1(yPointArrs[0]);
        backView.setY2(yPointArrs[1]);
        backView.invalidate();
    }

    /**
     * Converts dp to pixels by the screen density. The 0.5 stays in the float result, so 100dp at
     * density 2 gives 200.5.
     */
    public static float dip2px(Context context, float dpvalue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dpvalue * scale + 0.5f;
    }

    public TextView getmTv_yValue() {
        return mTv_yValue;
    }

    /**
     * Sets the press point without invalidate, so the lines repaint only on the next call that
     * invalidates; setPressy works the same way.
     */
    public void setPressx(int pressX) {
        backView.setPressX(pressX);
    }

    public void setPressy(int pressY) {
        backView.setPressY(pressY);
    }

    /**
     * The chart height minus 50 after show; before the first show it is the full chart height read
     * at construction.
     */
    public int getViewHeight() {
        return viewHeight;
    }
}
