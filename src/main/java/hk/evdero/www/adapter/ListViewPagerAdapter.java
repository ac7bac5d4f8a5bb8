/*
 * ViewPagerAdapter narrowed to LinearLayout pages; it adds no behaviour of its own.
 */
package hk.evdero.www.adapter;

import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 每页一个列表容器(LinearLayout)的ViewPager Adapter
 */
public class ListViewPagerAdapter extends ViewPagerAdapter {

    public ListViewPagerAdapter(ArrayList<LinearLayout> views) {
        super(views);
    }
}
