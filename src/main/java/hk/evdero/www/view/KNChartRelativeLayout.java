/*
 * Watches every touch on its way to child views and reports a vertical one-finger drag to a
 * VerMoveViewListener without taking the events from the children. onInterceptTouchEvent passes
 * each event through onTouchEvent first and then returns the normal intercept decision. A down
 * resets detection, and moves decide whether the drag is vertical.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ctj.www.skin.widget.SkinCompatRelativeLayout;

import hk.evdero.www.interfaces.VerMoveViewListener;

public class KNChartRelativeLayout extends SkinCompatRelativeLayout {
    
    /**
     * Called without a null check, so it must be set before a vertical drag is detected.
     */
    private VerMoveViewListener verMoveViewListener;
    private float downY = 0.0F, downX = 0f;
    private boolean isVerticalScroll = false;

    public KNChartRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KNChartRelativeLayout(Context context) {
        this(context, null);
    }

    public KNChartRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The result is discarded here, so finding a vertical drag does not by itself intercept
        // events from children.
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }
    
    //识别上下滑动并交给监听器处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isVerticalScroll = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag counts as vertical once it has moved more than 100px vertically and more
                // vertically than horizontally, with one finger. It stays vertical until the next
                // down or a second finger.
                if (!isVerticalScroll && event.getPointerCount() == 1 && Math.abs(event.getX() - downX) < Math.abs(event.getY() - downY) && Math.abs(event.getY() -downY) > 100) {
                    isVerticalScroll = true;
                }

                if (isVerticalScroll) {
                    // Each move and the final up of a vertical drag reach the listener with raw
                    // coordinates and the action code.
                    verMoveViewListener.verticalMove(event.getX(), event.getY(), event.getAction());
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isVerticalScroll) {
                    verMoveViewListener.verticalMove(event.getX(), event.getY(), event.getAction());
                        return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any vertical drag, and no new one is detected while more
                // than one pointer is down.
                isVerticalScroll = false;
                break;
        }


        return false;
    }

    public void setVerMoveViewListener(VerMoveViewListener verMoveViewListener) {
        this.verMoveViewListener = verMoveViewListener;
    }
}
