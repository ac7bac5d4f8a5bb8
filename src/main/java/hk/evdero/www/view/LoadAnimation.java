/*
 * Draws a row of dots in which one dot swells to scalingMultiplier times radius while the
 * previously swollen one shrinks back, the focus bouncing from end to end. RefreshHandler
 * invalidates the view every 41 ms. Each onDraw first calls scale() to advance the state and then
 * paints, so nothing moves until start() is called, and stop() cancels the pending refresh.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import hk.evdero.www.R;

import java.lang.ref.WeakReference;

public class LoadAnimation extends View {
    private int points;//点的数量
    private int pointColor;//点的颜色
    private Paint mPaint;
    private RefreshHandler handler;//用于刷新View

    private float radius = 10;//点的半径 单位像素

    private final int BACKWARD = 1, FORWARD = 0;
    private int direction = FORWARD;//方向

    private int lastFocusIndex = -1;//记录上一处于scale状态的点索引
    private int currentFocusIndex = 0;//记录处于scale状态的点索引

    private int scalingMultiplier = 2;//放大系数
    private final int FRAME = 41;//每帧的间隔毫秒数
    private final long SCALE_TIME = 500;//放大的时间为500毫秒
    /**
     * With radius 10 and multiplier 2 this is (20 - 10) / 500 = 0.02 px/ms, so each 41 ms frame
     * moves a radius by 0.82 px and a full swell takes 13 frames.
     */
    private double scaleSpeed = (scalingMultiplier * radius - radius) / SCALE_TIME;//每毫秒放大的半径像素

    /**
     * Starting at 0 meets scale()'s shrink-done test at once, so the first draw moves the focus
     * from dot 0 to dot 1.
     */
    private float lastFocusRadius = 0;//处于lastFocus状态中点的当前半径
    private float currentFocusRadius = scalingMultiplier * radius;//处于currentFocus状态中的点当前半径


    public LoadAnimation(Context context) {
        this(context, null);
    }

    public LoadAnimation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 自定义属性
     */
    public LoadAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadAnimation);
        if (ta != null) {
            points = ta.getInt(R.styleable.LoadAnimation_pointCount, 3);
            pointColor = ta.getColor(R.styleable.LoadAnimation_pointColor, 0xffff0000);
            radius = ta.getInt(R.styleable.LoadAnimation_pointRadius, 10);
            scalingMultiplier = ta.getInt(R.styleable.LoadAnimation_pointScale, 2);
            // Recomputed because the field initializer ran with the default radius and multiplier.
            scaleSpeed = (scalingMultiplier * radius - radius) / SCALE_TIME;
            ta.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(pointColor);
    }

    /**
     * Takes a colour resource ID, not a colour value; no redraw is requested, so the change shows
     * on the next frame.
     */
    public void setPointColor(int pointColorID) {
        this.pointColor = getResources().getColor(pointColorID);
        mPaint.setColor(pointColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0, height = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // With r 10, m 2 and 3 dots: 40 + 20 + 2 * (20 + 20) = 140, exactly where onDraw's
            // last dot ends when swollen (centre 120 plus radius 20).
            width += scalingMultiplier * (2 * radius) + (points - 2) * (2 * radius) + (points - 1) * ((2 * radius) + scalingMultiplier * (2 * radius) / 2);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // For the defaults this gives 60, leaving room around a swollen dot 40 px across.
            height += scalingMultiplier * 3 * radius;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // State advances once per draw, so any extra invalidate from elsewhere speeds the
        // animation up.
        scale();
        for (int i = 0; i < points; ++i) {
            if (i == lastFocusIndex) {
                // Centres sit at m*r + i*(m*r + 3r), which gives 20, 70 and 120 for the defaults.
                canvas.drawCircle(radius * 2 * scalingMultiplier / 2 + i * ((radius * 2 * scalingMultiplier / 2) + radius * 3), getHeight() / 2, lastFocusRadius, mPaint);
            } else if (i == currentFocusIndex) {
                canvas.drawCircle(radius * 2 * scalingMultiplier / 2 + i * ((radius * 2 * scalingMultiplier / 2) + radius * 3), getHeight() / 2, currentFocusRadius, mPaint);
            } else {
                canvas.drawCircle(radius * 2 * scalingMultiplier / 2 + i * ((radius * 2 * scalingMultiplier / 2) + radius * 3), getHeight() / 2, radius, mPaint);
            }
        }
        super.onDraw(canvas);
    }

    private void scale() {
        // 当点已经放大到最大或者缩小到最小时，移动操作点的索引，到达两端时反转方向
        if (currentFocusRadius >= scalingMultiplier * radius || lastFocusRadius <= radius) {
            if (direction == FORWARD) {
                // Turning back one dot instead of repeating the end gives, for 3 dots, the
                // sequence 0, 1, 2, 1, 0, 1 and so on.
                if (currentFocusIndex == points - 1) {//到达末尾
                    lastFocusIndex = currentFocusIndex;
                    currentFocusIndex = points - 2;
                    direction = BACKWARD;
                } else {
                    lastFocusIndex = currentFocusIndex;
                    currentFocusIndex++;
                }
            } else {
                if (currentFocusIndex == 0) {
                    lastFocusIndex = currentFocusIndex;
                    currentFocusIndex = currentFocusIndex + 1;
                    direction = FORWARD;
                } else {
                    lastFocusIndex = currentFocusIndex;
                    currentFocusIndex--;
                }
            }
            lastFocusRadius = scalingMultiplier * radius;
            currentFocusRadius = radius;
        } else {
            lastFocusRadius -= scaleSpeed * FRAME;
            currentFocusRadius += scaleSpeed * FRAME;
        }
    }

    /**
     * 开启动画
     */
    public void start() {
        // The handler binds to the looper of the thread that first calls start, and invalidate()
        // is called from there.
        if (handler == null)
            handler = new RefreshHandler(this);
        // Clearing a pending refresh first keeps repeated start() calls from running two loops at
        // twice the rate.
        handler.removeMessages(RefreshHandler.REFRESH);
        handler.sendEmptyMessage(RefreshHandler.REFRESH);
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the view only weakly so queued messages do not keep it alive; once the view is
     * collected, the loop stops reposting.
     */
    public static class RefreshHandler extends Handler {
        public static final int REFRESH = 0;

        private WeakReference<LoadAnimation> animationRef;

        public RefreshHandler(LoadAnimation animation) {
            animationRef = new WeakReference<LoadAnimation>(animation);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH) {
                LoadAnimation animation = animationRef.get();
                if (animation != null) {
                    animation.invalidate();
                    sendEmptyMessageDelayed(REFRESH, 41);
                }
            }
        }
    }
}
