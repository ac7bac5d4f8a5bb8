/*
 * Custom view that draws a time-share chart through a KnDrawTool into an off-screen bitmap and
 * copies that bitmap on each onDraw. Layout creates or resizes the bitmap, passes the size to
 * KNViewOnLayoutCallback and then redraws, so the draw tool has its size before it draws. Touch
 * handling is a small state machine over NONE, MOVE, VERTICAL_MOVE and LONG_PRESS. A delayed
 * runnable starts the crosshair, while a drag either moves the crosshair by deltas, passes a
 * vertical swipe to a VerMoveViewListener, or only cancels the long press. Every position given to
 * KnShareViewListener has the 50 px top margin removed.
 */
package hk.evdero.www;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hk.evdero.www.interfaces.KNViewOnLayoutCallback;
import hk.evdero.www.interfaces.VerMoveViewListener;

/**
 * 分时图View：由KnDrawTool画在缓存图上。图表区上下各留50px，手势坐标按图表区(去掉上边50px)报给监听。
 * 长按显示十字线，十字线显示时拖动按手指的移动量移动十字线，单击关闭；上下拖动交给VerMoveViewListener。
 */
public class KnShareView extends View {

    private static final int MARGIN = 50;// 图表区上下边距
    /**
     * Gesture state, reset to NONE on each down, up and cancel.
     */
    private static final int NONE = 0, MOVE = 1, VERTICAL_MOVE = 2, LONG_PRESS = 3;
    private KnDrawTool knDrawTool;
    private KnShareViewListener knShareViewListener;
    private KNViewOnLayoutCallback onLayoutCallback;
    private final Paint mPaint = new Paint();
    private Bitmap bufferBitmap;// 缓存图
    private Canvas bufferCanvas;
    private float lastPressX, lastPressY;// 十字线位置(view坐标)
    /**
     * downX/downY are where the gesture began and feed the slop and threshold tests; lastX/lastY
     * hold the previous event and feed the crosshair deltas.
     */
    private float downX, downY, lastX, lastY;
    private int currentOption = NONE;
    /**
     * Posted 500 ms after a down when no crosshair is showing. It clamps y into the chart band:
     * for example, a height of 400 and a downY of 20 give 50, which the listener receives as 0.
     */
    private final Runnable longPressRun = () -> {
        currentOption = LONG_PRESS;
        lastPressX = downX;
        lastPressY = Math.max(MARGIN, Math.min(downY, getHeight() - MARGIN));
        if (knShareViewListener != null)
            knShareViewListener.onLongPress(lastPressX, lastPressY - MARGIN);
    };

    public KnShareView(Context context) {
        this(context, null);
    }

    public KnShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
    }

    /**
     * Redraws at once with the new tool; before the first layout there is no buffer, so only a
     * redraw is scheduled.
     */
    public void setKnDrawTool(KnDrawTool knDrawTool) {
        this.knDrawTool = knDrawTool;
        invalidate();
    }

    /**
     * 立即把当前数据画到缓存图上再刷新：KnDrawTool.marketDataPush只在这次调用期间带着最新一分钟的数据。
     */
    @Override
    public void invalidate() {
        // Until onLayout has built the buffer, or while no tool is set, this only schedules
        // onDraw, which then draws the old buffer or nothing.
        if (bufferCanvas != null && knDrawTool != null) {
            bufferBitmap.eraseColor(Color.TRANSPARENT);
            knDrawTool.drawDatas(bufferCanvas, mPaint);
        }
        super.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view added again (portrait/landscape swap) keeps its old measure and would skip onLayout,
        // so a layout is forced to hand the draw tool this view's size again.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero-sized layout cannot back a bitmap, so it is skipped.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;
        // The bitmap is rebuilt only when the size changes; ARGB_8888 keeps alpha, so
        // eraseColor(TRANSPARENT) clears it fully.
        if (bufferBitmap == null || bufferBitmap.getWidth() != getWidth() || bufferBitmap.getHeight() != getHeight()) {
            bufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
        }
        // The callback hands the new size to the draw tool, so the buffer is drawn after it.
        if (onLayoutCallback != null)
            onLayoutCallback.onLayout(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is shown until the first non-empty layout has made the buffer.
        if (bufferBitmap != null)
            canvas.drawBitmap(bufferBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 十字线显示时，事件也会从十字线弹窗转来(弹窗坐标)，所以十字线只按移动量移动
        boolean isShowingPop = knShareViewListener != null && knShareViewListener.isShowingShareTimePop();
        // getAction is not masked, so down and up events of a second finger match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentOption = NONE;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                // No long press while the crosshair popup is already up; a drag then moves the
                // existing crosshair instead.
                if (!isShowingPop)
                    postDelayed(longPressRun, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isShowingPop) {
                    removeCallbacks(longPressRun);
                    // A slop of 10 px must be passed before a drag moves the crosshair, so a tap
                    // does not nudge it.
                    if (currentOption == NONE && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10)
                        break;
                    if (currentOption == NONE)
                        currentOption = MOVE;
                    // Moves by the finger's delta since the last event and clamps the result. For
                    // example, lastPressX 100 and a finger move from 200 to 230 give 130, never
                    // past 0 or the width.
                    lastPressX = Math.max(0, Math.min(lastPressX + event.getX() - lastX, getWidth()));
                    lastPressY = Math.max(MARGIN, Math.min(lastPressY + event.getY() - lastY, getHeight() - MARGIN));
                    knShareViewListener.onScroll(lastPressX, lastPressY - MARGIN);
                } else if (currentOption == NONE) {
                    float dx = Math.abs(event.getX() - downX), dy = Math.abs(event.getY() - downY);
                    // Acts only past 30 px, and vertical wins when dy also exceeds dx: dx 20 with
                    // dy 35 is vertical, while dx 40 with dy 35 is MOVE. MOVE only blocks the long
                    // press and the tap.
                    if (dy > 30 && dy > dx) {
                        currentOption = VERTICAL_MOVE;
                        removeCallbacks(longPressRun);
                    } else if (dx > 30 || dy > 30) {
                        currentOption = MOVE;
                        removeCallbacks(longPressRun);
                    }
                }
                // In vertical mode each move event is forwarded with raw screen coordinates.
                if (currentOption == VERTICAL_MOVE)
                    verticalMove(event);
                // Stored on every move so the next crosshair delta is measured from this event.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRun);
                // In vertical mode the up event is forwarded too, so the listener sees the gesture
                // end. A tap fires only if the gesture never left NONE, so an up after a long
                // press is not a tap.
                if (currentOption == VERTICAL_MOVE)
                    verticalMove(event);
                else if (currentOption == NONE && knShareViewListener != null)
                    knShareViewListener.onSingleTapUp();
                currentOption = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRun);
                currentOption = NONE;
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of each gesture.
        return true;
    }

    private void verticalMove(MotionEvent event) {
        // Nothing is forwarded when either the listener or its vertical listener is null.
        VerMoveViewListener verMoveViewListener = knShareViewListener == null ? null : knShareViewListener.getVerMoveViewListener();
        if (verMoveViewListener != null)
            verMoveViewListener.verticalMove(event.getRawX(), event.getRawY(), event.getAction());
    }

    public void setKnShareViewListener(KnShareViewListener knShareViewListener) {
        this.knShareViewListener = knShareViewListener;
    }

    public void setOnLayoutCallback(KNViewOnLayoutCallback onLayoutCallback) {
        this.onLayoutCallback = onLayoutCallback;
    }

    /**
     * Lets the owner place the crosshair in view coordinates with the margin included; later drags
     * move it from here.
     */
    public void setLastPressX(float lastPressX) {
        this.lastPressX = lastPressX;
    }

    public void setLastPressY(float lastPressY) {
        this.lastPressY = lastPressY;
    }

    /**
     * 坐标都是图表区坐标(view的y减去上边距50)
     */
    public interface KnShareViewListener {
        void onScroll(float x, float y);

        boolean isShowingShareTimePop();

        void onSingleTapUp();

        VerMoveViewListener getVerMoveViewListener();

        void onLongPress(float x, float y);
    }
}
