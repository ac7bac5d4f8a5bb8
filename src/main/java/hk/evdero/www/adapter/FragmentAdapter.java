/*
 * Feeds a ViewPager from a list of already-created Fragments, one page per entry in list order.
 */
package hk.evdero.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment Adapter: 每页是列表中的一个Fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // Kept by reference, so the count and the pages follow later changes to the caller's list.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position maps straight to the list index; an out-of-range position throws from
        // ArrayList.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
