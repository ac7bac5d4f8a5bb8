/*
 * A ViewPager whose pages change only from code. Its onTouchEvent never calls super, so swipes do
 * not turn pages, and scrollTo is ignored unless isCanScroll is raised around setCurrentItem,
 * computeScroll or onSizeChanged. onTouchEvent instead sorts each gesture into vertical or
 * horizontal once one axis passes 30 pixels. It forwards vertical moves, and the release that ends
 * them, to a VerMoveViewListener. A SkinCompatBackgroundHelper keeps the background in step with
 * skin changes.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ctj.www.skin.widget.SkinCompatBackgroundHelper;
import com.ctj.www.skin.widget.SkinCompatSupportable;

import hk.evdero.www.interfaces.VerMoveViewListener;

public class VerMoveNoGlideViewpager extends ViewPager implements SkinCompatSupportable {
    /**
     * Gate for scrollTo. The wrapped calls below raise it only for their own duration. It starts
     * true and stays so until the first touch or one of those calls clears it.
     */
    private boolean isCanScroll = true;
    private final int NONE = 0;
    private final int VerticalMove = 1;
    private final int HorizonMove = 2;
    private int currentMoveStatus = NONE;
    /**
     * Raw down coordinates, with x and y holding the start point. Release resets both to 0, which
     * then means no gesture is in progress.
     */
    private float y = 0;
    private float y2 = 0;
    private float x = 0;
    private float x2 = 0;
    private VerMoveViewListener verMoveViewListener;
    private SkinCompatBackgroundHelper helper;


    public VerMoveNoGlideViewpager(Context context) {
        this(context, null);
    }

    public VerMoveNoGlideViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new SkinCompatBackgroundHelper(this);
        helper.loadFromAttributes(attrs, 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isCanScroll = false;
                y = ev.getRawY();
                x = ev.getRawX();
                currentMoveStatus = NONE;
                break;
            case MotionEvent.ACTION_MOVE:

                // A move with no recorded down (x or y still 0 after a release) is not handled. A
                // real touch-down at raw x or y 0 also lands here.
                if (y == 0 || x == 0)
                    return false;

                isCanScroll = false;
                y2 = ev.getRawY();
                x2 = ev.getRawX();


                // The direction is chosen once per gesture: the axis that first passes 30 pixels
                // while being the larger one wins. Example: a down at (100, 400) and a move to
                // (110, 450) give dy 50 > 30 and 50 > dx 10, so VerticalMove.
                if (currentMoveStatus == NONE) {
                    if ((Math.abs(y2 - y) > 30 && Math.abs(y2 - y) > Math.abs(x2 - x))) {
                        currentMoveStatus = VerticalMove;
                    } else if (Math.abs(x2 - x) > 30 && (Math.abs(y2 - y) < Math.abs(x2 - x))) {
                        currentMoveStatus = HorizonMove;
                        // Only the move that settles on horizontal returns false. Later moves in
                        // that gesture fall through to return true without reporting anything.
                        return false;
                    }
                }

                if (currentMoveStatus == VerticalMove) {
                    if (verMoveViewListener != null)
                        verMoveViewListener.verticalMove(ev.getRawX(), ev.getRawY(), MotionEvent.ACTION_MOVE);
                }
                break;
            case MotionEvent.ACTION_UP:
                isCanScroll = false;
                if (y == 0 || x == 0)
                    return false;

                if (currentMoveStatus == VerticalMove) {
                    if (verMoveViewListener != null)
                        verMoveViewListener.verticalMove(ev.getRawX(), ev.getRawY(), MotionEvent.ACTION_UP);
                }
                // Clears all state so the next gesture starts from NONE with the 0 markers.
                currentMoveStatus = NONE;
                y = 0;
                y2 = 0;
                x = 0;
                x2 = 0;
                break;
        }
        return true;

    }

    // 设置监听
    public void setVerMoveViewListener(VerMoveViewListener verMoveViewListener) {
        this.verMoveViewListener = verMoveViewListener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // ViewPager's own drag and settle scrolls pass through here as well. While the gate is
        // closed, the page stays where it is.
        if (isCanScroll)
            super.scrollTo(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A width change makes ViewPager scroll to the current page's new offset, so that scroll
        // is let through too.
        isCanScroll = true;
        super.onSizeChanged(w, h, oldw, oldh);
        isCanScroll = false;
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);

        // helper is null until the constructor has assigned it, so calls made before then only
        // reach super.
        if (helper != null) {
            helper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Scrolling is enabled only for the length of this call. Any scrollTo made after it
        // returns is ignored, except ViewPager's own in onSizeChanged and computeScroll.
        isCanScroll = true;
        super.setCurrentItem(item);
        isCanScroll = false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        isCanScroll = true;
        super.setCurrentItem(item, smoothScroll);
        isCanScroll = false;
    }

    @Override
    public void computeScroll() {
        // A smooth page change scrolls here, frame by frame, after setCurrentItem has returned.
        isCanScroll = true;
        super.computeScroll();
        isCanScroll = false;
    }

    @Override
    public void applySkin() {
        if (helper != null) {
            helper.applySkin();
        }
    }

    @Override
    public void applyFont(Typeface typeface) {

    }
}
