/*
 * Pages a fixed list of prebuilt views, using each view itself as its page key. A page is added to
 * the container when the pager asks for it and removed when the pager drops it.
 */
package hk.evdero.www.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Adapter: 每页是列表中已创建好的view
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<? extends View> views;

    public ViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is enough to match a page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused and never created here; a view that already has another parent makes
        // addView throw.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same view is added again on the next instantiateItem, so it must be detached here.
        container.removeView((View) object);
    }
}
