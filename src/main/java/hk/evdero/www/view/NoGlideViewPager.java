/*
 * Pager whose onInterceptTouchEvent always returns false, so the pager never takes a gesture away
 * from the page views. Only the intercept step is overridden, and both constructors pass straight
 * to the superclass.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的ViewPager，只通过setCurrentItem切换页面。
 * 即没有上下滑动监听的VerMoveNoGlideViewpager。
 */
public class NoGlideViewPager extends VerMoveNoGlideViewpager {

    public NoGlideViewPager(Context context) {
        super(context);
    }

    public NoGlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 不拦截页面里的手势：横向拖动留给页面自己(如K线图的拖动)。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
