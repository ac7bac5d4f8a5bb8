/*
 * Drives a ViewPager whose pages are prebuilt ChooseTags flow layouts, one per page of Product
 * data. instantiateItem sets choose mode 1, fills the tags with the product names of that page
 * (skipping null products), caches the names by position and makes the activity the tag listener;
 * destroyItem detaches the view and drops that cache entry. getProductsForPosition returns the
 * Product list behind a page.
 */
package hk.evdero.www.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import hk.evdero.www.activitys.AddContractActivity;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.view.ChooseTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模拟选择合约的ViewPager的Adapter
 *
 */

public class FlowLayoutAdapter extends PagerAdapter {

    /**
     * The page count comes from this list; datas is indexed in parallel and needs at least as many
     * entries.
     */
    private ArrayList<ChooseTags> views;//流布局的容器
    private ArrayList<ArrayList<Product>> datas;//每页的产品数据
	private AddContractActivity activity;//模拟选择合约的activity
    /**
     * Product names per currently instantiated page, keyed by page position.
     */
    private Map<Integer, ArrayList<String>> map_productNames;

    public FlowLayoutAdapter(ArrayList<ChooseTags> views, ArrayList<ArrayList<Product>> datas, AddContractActivity activity) {
        this.views = views;
        this.datas = datas;
        this.activity = activity;
        this.map_productNames = new HashMap<Integer, ArrayList<String>>();
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ChooseTags productTags = views.get(position);
        productTags.setChooseMode(1);
        // A null page is still added to the container, but with no names and no listener.
        if (datas.get(position) != null) {
            ArrayList<String> productNames = new ArrayList<String>();
            for (int i = 0; i < datas.get(position).size(); i++) {
                if (datas.get(position).get(i) != null) {
                    Product productShort = datas.get(position).get(i);
                    productNames.add(productShort.getProductName());
                }
            }
            productTags.setDatas(productNames);
            map_productNames.put(position, productNames);
            productTags.setTagChooseListener(activity);
        }
        container.addView(productTags);
        return productTags;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
        // Keeps the cache limited to pages that are currently instantiated.
        map_productNames.remove(position);
    }

    /**
     * 根据pager的下标，获得当前页的产品列表
     *
     * @param page pager的下标
     */
    public ArrayList<Product> getProductsForPosition(int page) {
        return datas.get(page);
    }

}
