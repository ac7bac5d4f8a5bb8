/*
 * Draws the crosshair lines for the chart popup: a horizontal line across the width at pressY and
 * a vertical line at pressX split in two, leaving the span between y1 and y2 empty. The owner
 * pushes the position, size and gap in through setters and then calls invalidate; width and height
 * come from those setters, not from measurement. Touches are handed back to the chart view, and
 * the paint color follows the day or night theme.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ctj.www.skin.widget.SkinCompatSupportable;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

public class KNChartPopBackView extends View implements SkinCompatSupportable {

    private ChartDrawView parentView;
    private int width;
    private int height;
    private float pressY;
    private float pressX;
    private Paint paint;
    private int y1;
    private int y2;
    private int color;

    public KNChartPopBackView(Context context) {
        this(context, null);
    }

    public KNChartPopBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KNChartPopBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
        paint = new Paint();
        paint.setColor(color);
    }

    /**
     * With y1 100, y2 140 and height 550, the vertical pieces run from 0 to 100 and from 140 to
     * 550.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画横线
        canvas.drawLine(0, pressY, width, pressY, paint);
        //画竖线
        canvas.drawLine(pressX, 0, pressX, y1, paint);  //上半部竖线
        canvas.drawLine(pressX, y2, pressX, height, paint);  //下半部竖线
        super.onDraw(canvas);
    }

    public void setPressX(float pressX) {
        this.pressX = pressX;
    }

    public float getPressX() {
        return pressX;
    }

    public float getPressY() {
        return pressY;
    }

    public void setPressY(float pressY) {
        this.pressY = pressY;
    }

    public void setParentView(ChartDrawView parentView) {
        this.parentView = parentView;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getY2() {
        return y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }


    /**
     * Each touch goes to the chart view given to setParentView, which must be set before the first
     * touch, and is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        parentView.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Runs from the constructor before the paint exists, hence the null check; the constructor
     * then gives the chosen color to the new paint.
     */
    @Override
    public void applySkin() {
        if (KNConstants.AppTheme == 0) {
            //day
            color = getResources().getColor(R.color.TextColor1_day);
        } else {
            //night
            color = getResources().getColor(R.color.TextColor1);
        }
        if (paint != null) {
            paint.setColor(color);
        }
    }

    @Override
    public void applyFont(Typeface typeface) {

    }
}
