/*
 * Shows one tab and list page per exchange so that product default settings can be edited, and
 * tells the caller whether the product passed in the intent was changed. Exchanges are queried
 * from the database on a worker thread. LoadExchangeHandler then builds the grouping, tabs, pages
 * and adapters on the thread that created it. The back icon returns the isChanged flag, which
 * curProductSetOnChange sets.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.adapter.ListViewPagerAdapter;
import hk.evdero.www.adapter.ProductDefaultAdapter;
import hk.evdero.www.api.entity.Exchange;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.database.SQ_ExchangeHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.view.KNTabLayout;
import hk.evdero.www.view.NoGlideViewPager;
import hk.evdero.www.view.SkinListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//默认商品属性设置页面
public class ProductDefaultSettingsActivity extends BaseActivity {

    private ImageView img_back;
    private NoGlideViewPager viewPager;
    private KNTabLayout tablayout;
    private Product cur_product;
    /**
     * Set by curProductSetOnChange and returned as the isChanged extra; it is never reset.
     */
    private boolean curProductDefaultSettings_isChanged=false;

    private ArrayList<LinearLayout> views;
    private ArrayList<ProductDefaultAdapter> adapters;

    private ArrayList<Exchange> exchanges;
    /**
     * Maps each exchange ID to its products; built in the handler from KNConstants.AllProducts.
     */
    private Map<String, ArrayList<Product>> exchangeID_map_Product;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_default_settings);
        cur_product = getIntent().getParcelableExtra("product");

        tablayout = (KNTabLayout) findViewById(R.id.tablayout);
        viewPager = (NoGlideViewPager) findViewById(R.id.viewpager);
        img_back = (ImageView) findViewById(R.id.img_back);

        //页面集合
        views = new ArrayList<>();
        adapters = new ArrayList<>();


        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        img_back.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("isChanged",curProductDefaultSettings_isChanged);
            setResult(0,intent);
            finish();
        });


        // The handler is created on the main thread in onCreate, so handleMessage runs there even
        // though the query thread sends the message. exchanges is assigned before the message is
        // sent.
        LoadExchangeHandler handler = new LoadExchangeHandler(this);
        new Thread(() -> {
            //从数据库查询所有交易所
            exchanges = SQ_ExchangeHelper.queryExchanges();
            handler.sendEmptyMessage(LoadExchangeHandler.LoadExchangesFinish);

        }).start();


    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Holds the activity weakly so a pending message does not keep a finished activity alive.
     * Messages that arrive after the activity is gone or finishing are ignored.
     */
    public static class LoadExchangeHandler extends Handler {
        public static final int LoadExchangesFinish = 0;
        private WeakReference<ProductDefaultSettingsActivity> w;

        public LoadExchangeHandler(ProductDefaultSettingsActivity activity) {
            w = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (w.get() == null || w.get().isFinishing()) {
                return;
            }
            if (msg.what == LoadExchangesFinish) {
                //按交易所分组所有合约
                w.get().exchangeID_map_Product = new HashMap<>();
                // Products are grouped by the part of their AllProducts key before the first
                // hyphen, so a key A-B goes to the exchange whose ID is A. Every exchange scans
                // every key, so the cost is exchanges times products, and an exchange with no
                // match gets an empty list.
                for (Exchange exchange : w.get().exchanges
                ) {
                    ArrayList<Product> products = new ArrayList<>();
                    for (String key : KNConstants.AllProducts.keySet()
                    ) {
                        if (key.split("-")[0].equals(exchange.getID())) {
                            products.add(KNConstants.AllProducts.get(key));
                        }
                    }
                    w.get().exchangeID_map_Product.put(exchange.getID(), products);
                }

                //根据交易所设置页面集合 和 适配器集合，还有对应的tab集合;
                for (Exchange exchange : w.get().exchanges
                ) {
                    w.get().tablayout.addTab(w.get().tablayout.newTab().setText(exchange.getName()));
                    LinearLayout parent = (LinearLayout) LayoutInflater.from(w.get()).inflate(R.layout.product_default_settings_listview, null);
                    SkinListView listView = parent.findViewById(R.id.listview);
                    LinearLayout headView = (LinearLayout) parent.findViewById(R.id.headView);
                    w.get().views.add(parent);
                    ProductDefaultAdapter adapter = new ProductDefaultAdapter(w.get().exchangeID_map_Product.get(exchange.getID()), headView, listView, w.get());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    w.get().adapters.add(adapter);
                }

                //初始化适配器
                ListViewPagerAdapter adapter = new ListViewPagerAdapter(w.get().views);
                w.get().viewPager.setAdapter(adapter);
            }
        }
    }



    /**
     * Marks the screen as changed only when productID equals the ID of the intent's product. With
     * no product in the intent, nothing is recorded.
     */
    public void curProductSetOnChange(String productID){
        if (cur_product!=null){
            if (productID.equals(cur_product.getProductID())){
                curProductDefaultSettings_isChanged=true;
            }
        }
    }
}
