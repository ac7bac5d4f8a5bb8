package hk.evdero.www.view;

import android.content.Context;
import android.util.AttributeSet;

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
}
