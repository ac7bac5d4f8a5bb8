/*
 * Draws a full-width horizontal line and a full-height vertical line crossing at the press point,
 * inside ShareTimePop. Width and height come from the setters rather than from measurement. Every
 * touch is handed on to the chart set with setParentView, so drags over the popup still reach the
 * chart.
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

import hk.evdero.www.KnShareView;
import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

public class ShareTimePopBackView extends View implements SkinCompatSupportable {

    /**
     * Drawing extent set by the popup; both stay 0 until setWidth and setHeight are called, so the
     * lines have no length before that.
     */
    private int width, height, color;

    private KnShareView parentView;

    private Paint paint;
    private float pressX, pressY;

    public ShareTimePopBackView(Context context) {
        this(context, null);
    }

    public ShareTimePopBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareTimePopBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // applySkin runs before paint exists, so here it only stores color; the next lines give
        // the new paint that color.
        applySkin();
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, pressY, width, pressY, paint);
        canvas.drawLine(pressX, 0, pressX, height, paint);

        super.onDraw(canvas);
    }


    public void setPressX(float pressX) {
        this.pressX = pressX;
    }

    public void setPressY(float pressY) {
        this.pressY = pressY;
    }

    public float getPressX() {
        return pressX;
    }

    public float getPressY() {
        return pressY;
    }


    public void setParentView(KnShareView parentView) {
        this.parentView = parentView;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setParentView must have been called before the first touch, and returning true keeps the
        // rest of the gesture coming to this view.
        parentView.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public void applySkin() {
        if (KNConstants.AppTheme == 0)
            color = getResources().getColor(R.color.TextColor1_day);
        else
            color = getResources().getColor(R.color.TextColor1);
        if (paint != null)
            paint.setColor(color);
    }

    @Override
    public void applyFont(Typeface font) {

    }

    public KnShareView getParentView() {
        return parentView;
    }
}
