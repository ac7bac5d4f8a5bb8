/*
 * Detects a vertical drag over this layout and reports it to a VerMoveViewListener in raw screen
 * coordinates. onInterceptTouchEvent watches events headed for children. Once the finger is more
 * than 30 pixels up or down from the touch-down point, it takes over the gesture. From then on
 * onTouchEvent receives the events: it calls verticalMove for each move past the threshold, and
 * once more on release. Both methods share downY and currentMoveStatus, which are reset on each
 * touch-down.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import hk.evdero.www.interfaces.VerMoveViewListener;

/**
 * 可以检测ACT_MOVE滑动方向的viewGroup
 *
 */
public class VerMoveInterceptLinear extends LinearLayout {

    public static final int NONE = 0;
    public static final int VerticalMove = 1;
    /**
     * Set to VerticalMove once the 30-pixel threshold is crossed. Only the next ACTION_DOWN
     * handled in onTouchEvent sets it back to NONE.
     */
    private int currentMoveStatus = NONE;
    private float downY = 0;
    private VerMoveViewListener verMoveViewListener;

    public VerMoveInterceptLinear(Context context) {
        super(context);
    }

    public VerMoveInterceptLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerMoveInterceptLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置事件监听

    public void setVerMoveViewListener(VerMoveViewListener verMoveViewListener) {
        this.verMoveViewListener = verMoveViewListener;
    }


    //拦截滑动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                // Runs onTouchEvent's down handling here as well, so currentMoveStatus is reset
                // even when a child consumes the down.
                this.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts. Example: a down at raw Y 500 and a move at 535
                // give 35 > 30, so the gesture is intercepted and returning true sends the rest of
                // it to onTouchEvent.
                if ((Math.abs(ev.getRawY() - downY) > 30)) {
                    currentMoveStatus = VerticalMove;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:

                downY = 0;
                break;
        }

        return false;
    }

    /**
     * 触摸事件的时候触发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentMoveStatus = NONE;
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(event.getRawY() - downY) > 30)) {
                    currentMoveStatus = VerticalMove;
                    if (verMoveViewListener != null)
                        verMoveViewListener.verticalMove(event.getRawX(), event.getRawY(), MotionEvent.ACTION_MOVE);
                }
                break;
            case MotionEvent.ACTION_UP:
                downY = 0;
                if (currentMoveStatus == VerticalMove) {
                    if (verMoveViewListener != null)
                        verMoveViewListener.verticalMove(event.getRawX(), event.getRawY(), MotionEvent.ACTION_UP);
                }
                break;
        }

        // Always consumes the event, so once a gesture's down reaches this method, its later
        // events come here too.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
