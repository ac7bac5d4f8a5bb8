/*
 * Lets the user choose favourite contracts by exchange, product and contract. Loading runs on a
 * thread pool in stages: exchanges become tabs, products per exchange become tag pages in the
 * pager, and choosing a product tag loads its contracts into a bottom pop-up. Each stage hands off
 * through AddContractHandler messages on the main thread. The selected contracts are saved to the
 * database and kept in the shared KNConstants.CollocationsContractIDs set. Tab index and pager
 * page index are kept equal, which onChoose relies on to find the exchange.
 */
package hk.evdero.www.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.adapter.FlowLayoutAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Exchange;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.database.SQ_ExchangeHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.runnable.ProductRunnable;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.AddContractBottomPop;
import hk.evdero.www.view.ChooseTags;
import hk.evdero.www.view.KNTabLayout;
import hk.evdero.www.view.NoGlideViewPager;
import hk.evdero.www.view.SkinImageView;
import hk.evdero.www.view.Tag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddContractActivity extends BaseActivity implements Tag.OnTagChooseListener, AddContractBottomPop.ContractTagSelectedListener, View.OnClickListener {
    /**
     * Message codes for the three loading stages, handled in this order by AddContractHandler.
     */
    private static final int ExchangesFinished = 0;
    private static final int ProductsFinished = 1;
    private static final int ContractsFinished = 2;
    private KNTabLayout tablayout;

    private NoGlideViewPager viewPager;
    private ArrayList<Exchange> exchanges;
    private ArrayList<ChooseTags> exchangeChooseTags;
    private FlowLayoutAdapter flowLayoutAdapter;
    private ProgressDialog progressDialog;
    private AddContractBottomPop bottomPop;
    private AddContractHandler handler;
    private ExecutorService threadPoll;

    private SkinImageView img_back;

    /**
     * Main-thread handler holding the activity only weakly, so queued results can't keep a closed
     * screen alive. Messages arriving after the activity is gone or finishing are dropped.
     */
    public static class AddContractHandler extends Handler {
        private WeakReference<AddContractActivity> activityRef;
        public AddContractHandler(AddContractActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddContractActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Exchanges loaded: adds one tab per exchange in list order, then loads products
                // for the same ordered IDs, so product list i matches tab i.
                case ExchangesFinished:
                    ArrayList<String> exchangeIds = new ArrayList<>();
                    for (int i = 0; i < activityRef.get().exchanges.size(); i++) {
                        Exchange exchange = activityRef.get().exchanges.get(i);
                        activityRef.get().tablayout.addTab(activityRef.get().tablayout.newTab().setText(exchange.getName()));
                        exchangeIds.add(exchange.getID());
                    }
                    activityRef.get().threadPoll.execute(new ProductRunnable(exchangeIds, ProductsFinished, this));
                    break;
                case ProductsFinished:
                    ArrayList<ArrayList<Product>> arrayProducts = new ArrayList<>();
                    Bundle bundle = msg.getData();
                    // Each bundle key is treated as one of products0, products1 and so on, so the
                    // bundle must carry no other keys.
                    for (int i = 0; i < bundle.size(); i++) {
                        ArrayList<Product> products = bundle.getParcelableArrayList("products" + i);
                        arrayProducts.add(products);
                        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activityRef.get())
                                .inflate(R.layout.choose_tags_layout, null);
                        ChooseTags chooseTags = (ChooseTags) view.findViewById(R.id.chooseTags);
                        // The ChooseTags view is detached from its inflated parent so the adapter
                        // can attach it to a pager page.
                        view.removeView(chooseTags);
                        activityRef.get().exchangeChooseTags.add(chooseTags);

                    }
                    // Keeping every page alive means tags chosen on one exchange's page are not
                    // rebuilt when switching tabs.
                    activityRef.get().viewPager.setOffscreenPageLimit(arrayProducts.size());
                    activityRef.get().flowLayoutAdapter = new FlowLayoutAdapter(activityRef.get().exchangeChooseTags, arrayProducts, activityRef.get());
                    activityRef.get().viewPager.setAdapter(activityRef.get().flowLayoutAdapter);
                    // The spinner opened in onCreate closes only here, once products are shown.
                    // Before that, the user can only cancel it with back.
                    activityRef.get().progressDialog.dismiss();
                    break;
                // Contract query finished: positions are indexes into contracts of entries already
                // in the favourite set, so the pop-up can pre-mark them.
                case ContractsFinished:
                    ArrayList<Integer> positions = msg.getData().getIntegerArrayList("positions");
                    ArrayList<Contract> contracts = msg.getData().getParcelableArrayList("contracts");
                    activityRef.get().bottomPop.updateDatas(contracts, positions);
                    activityRef.get().bottomPop.show(activityRef.get().tablayout);
                    break;
            }

        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contract);
        exchangeChooseTags = new ArrayList<>();
        tablayout = (KNTabLayout) findViewById(R.id.tablayout);
        viewPager = (NoGlideViewPager) findViewById(R.id.viewPager);
        img_back = (SkinImageView) findViewById(R.id.img_back);
        // Spinner stays up until the product pages are built. setContentView is called after show
        // because the dialog's content view is only replaced once it is showing.
        progressDialog = new ProgressDialog(this, R.style.load_dialog_style);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_layout);
        bottomPop = new AddContractBottomPop(this);
        handler = new AddContractHandler(this);
        threadPoll = Executors.newCachedThreadPool();
        // Selecting a tab moves the pager to the same index and marks the custom tab text as
        // selected for styling.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getCustomView()!=null){
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getCustomView()!=null){
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        img_back.setOnClickListener(this);
        // First stage: reads exchanges from the database off the main thread, then hands off to
        // the handler.
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                exchanges = SQ_ExchangeHelper.queryExchanges();
                handler.sendEmptyMessage(ExchangesFinished);
            }
        });
    }

    @Override
    public void selected(ArrayList<Contract> contracts) {
        // Contracts shown in the pop-up but not selected are removed from favourites only if they
        // were favourites.
        ArrayList<Contract> uncontracts = new ArrayList<Contract>(this.bottomPop.getContracts());
        uncontracts.removeAll(contracts);
        for (Contract c : uncontracts) {
            if (KNConstants.CollocationsContractIDs.contains(c.getContractID())) {
                KNConstants.CollocationsContractIDs.remove(c.getContractID());
                SQ_ContractHelper.updateContract(c, false);
            }
        }
        //剩余的就是需要
        ArrayList<Contract> reduntContrats = new ArrayList<>();
        for (Contract c : contracts) {
            for (String ccid : KNConstants.CollocationsContractIDs) {
                if (c.getContractID().equals(ccid)) {
                    reduntContrats.add(c);
                }
            }
        }
        contracts.removeAll(reduntContrats);
        for (Contract contract : contracts) {
            SQ_ContractHelper.updateContract(contract, true);
            KNConstants.CollocationsContractIDs.add(contract.getContractID());
        }
        ToastTool.show(this,"自选合约保存成功！",800);
    }

    @Override
    public void selected(Contract contract) {
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.img_back){
            // Stops pending and running loads right away before leaving. onDestroy then skips its
            // own shutdown.
            threadPoll.shutdownNow();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Drops every queued stage message, so no handler work runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if(!threadPoll.isShutdown()){
            threadPoll.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onChoose(TextView tag) {
        bottomPop.setProductTag(tag);
        final String exchangeId = exchanges.get(tablayout.getSelectedTabPosition()).getID();
        final Product product = flowLayoutAdapter.getProductsForPosition(viewPager.getCurrentItem()).get(((Integer) tag.getTag()));
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Contract> contracts = SQ_ContractHelper.queryContracts(product, exchangeId);
                ArrayList<Integer> positions = new ArrayList<>();
                // Marks each contract index whose ID is already in the favourite set. These
                // indexes are sent along so the pop-up can pre-select them.
                for (int i = 0; i < contracts.size(); i++) {
                    for (String ccid : KNConstants.CollocationsContractIDs) {
                        if (ccid.equals(contracts.get(i).getContractID())) {
                            positions.add(i);
                        }
                    }
                }

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("positions", positions);
                bundle.putParcelableArrayList("contracts", contracts);
                message.setData(bundle);
                message.what = ContractsFinished;
                handler.sendMessage(message);
            }
        });
    }


    @Override
    public void onCancelChoose(TextView tag) {
        // Deselecting a product tag closes the contract pop-up if it is open.
        if (bottomPop.isShowing()) {
            bottomPop.dismiss();
        }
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
}
