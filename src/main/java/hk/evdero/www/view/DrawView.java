/*
 * An abstract base view for gesture-driven drawing that creates an antialiased Paint and both
 * gesture detectors, with itself as their listener. Through plain accessors it keeps the state a
 * subclass carries across a gesture: the pinch's starting span and data size, a scale factor, the
 * last scroll coordinates and the current gesture option. This class neither sends touch events to
 * the detectors nor handles their callbacks. Subclasses must implement those callbacks together
 * with moveMotionEventUp.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

public abstract class DrawView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Package-private so that subclasses in this package draw with the same antialiased Paint.
     */
    Paint mPaint;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    private float beginSpan;
    private int beginDataSize;//记录捏合开始数据大小
    /**
     * Stays 0.0 until setScale is called, because nothing here computes it.
     */
    private double scale;//缩放比例

    private float lastScrollX;
    private float lastScrollY;

    /**
     * The constants below are the values stored in currentOption, and None (0) is its starting
     * value.
     */
    public static final int None = 0;
    // 按住拖动
    public static final int HorizonMove = 1;
    // 上下拖动
    public static final int VerticalMove = 2;
    // 放大缩小
    public static final int ScaleOption = 3;
    // 点击
    public static final int ClickOption = 4;
    // 长按
    public static final int LongClickOption = 5;

    private int currentOption = None;

    public DrawView(Context context) {
        super(context);
        initTools(context);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTools(context);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTools(context);
    }


    private void initTools(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The detectors only learn of motion that a subclass passes to their onTouchEvent methods.
        gestureDetector = new GestureDetector(this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public float getBeginSpan() {
        return beginSpan;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setBeginSpan(float beginSpan) {
        this.beginSpan = beginSpan;
    }

    public int getBeginDataSize() {
        return beginDataSize;
    }

    public void setBeginDataSize(int beginDataSize) {
        this.beginDataSize = beginDataSize;
    }

    public void setCurrentOption(int currentOption) {
        this.currentOption = currentOption;
    }

    public int getCurrentOption() {
        return currentOption;
    }

    public float getLastScrollX() {
        return lastScrollX;
    }

    public float getLastScrollY() {
        return lastScrollY;
    }

    public void setLastScrollX(float lastScrollX) {
        this.lastScrollX = lastScrollX;
    }

    public void setLastScrollY(float lastScrollY) {
        this.lastScrollY = lastScrollY;
    }

    public abstract void moveMotionEventUp();
}
