/*
 * Supplies two fixed ViewPager pages, a price layout at position 0 and a time layout at any other
 * position, each inflated when the pager asks for it. The getters return the most recently
 * inflated page and are null until the pager has created that page.
 */
package hk.evdero.www.view;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hk.evdero.www.R;

public class ConditionViewPagerAdapter extends PagerAdapter {

    private LinearLayout priceView, timeView;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a fresh layout and overwrites the stored field, so a page recreated
        // after destroyItem is a new view.
        if (position == 0) {
            priceView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.condition_price_layout, null);
            container.addView(priceView);
            return priceView;
        } else {
            timeView = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.condition_time_layout, null);
            container.addView(timeView);
            return timeView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so object identity is the match.
        return view == object;
    }

    public LinearLayout getPriceView() {
        return priceView;
    }

    public LinearLayout getTimeView() {
        return timeView;
    }

}
