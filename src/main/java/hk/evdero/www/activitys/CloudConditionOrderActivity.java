/*
 * Shows the user's condition orders on two tabs, untriggered and triggered, each a ListView inside
 * a pager page. Both lists are built from KNConstants' shared price and time lists. They are
 * rebuilt, and their adapters notified, whenever a state push arrives or login returns. The screen
 * registers with socketService for state pushes on create and unregisters on destroy, and it
 * either connects to the servers or starts login depending on stored credentials.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hk.evdero.www.R;
import hk.evdero.www.adapter.ConditionAdapter;
import hk.evdero.www.adapter.ViewPagerAdapter;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ConditionAdapterListener;
import hk.evdero.www.interfaces.ConditionOrderStatePushListener;
import hk.evdero.www.view.NoGlideViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CloudConditionOrderActivity extends BaseActivity implements View.OnClickListener, ConditionAdapterListener, ConditionOrderStatePushListener {

    private ImageView img_back;
    private TabLayout tablayout;
    private NoGlideViewPager viewpager;
    private ImageView btn_add;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private final int LoginFinish = 0;

    private ListView lv_noTrigger;
    private ListView lv_trigger;
    private ConditionAdapter conditionAdapterNoTrigger;
    private ConditionAdapter conditionAdapterTrigger;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Passed to the adapters at creation, then later refilled in place rather than reassigned,
     * with the adapters notified afterwards.
     */
    private ArrayList<TradeSerCondiOrderStatePush> noTriggers;
    private ArrayList<TradeSerCondiOrderStatePush> triggers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_condition_order);

        // 控件初始化
        img_back = ((ImageView) findViewById(R.id.img_back));
        btn_add = ((ImageView) findViewById(R.id.btn_add));
        tablayout = ((TabLayout) findViewById(R.id.tablayout));
        viewpager = ((NoGlideViewPager) findViewById(R.id.viewpager));

        // 注册监听器
        img_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        // 标题栏
        tablayout.addTab(tablayout.newTab().setText("未触发列表"));
        tablayout.addTab(tablayout.newTab().setText("已触发列表"));
        ArrayList<View> triggerViews = new ArrayList<>();
        // Both pages inflate the same layout, so each page holds its own ListView with the id
        // lv_trigger.
        LinearLayout noTriggerView = ((LinearLayout) LayoutInflater.from(this).inflate(R.layout.trigger_layout, null));
        LinearLayout triggeredView = ((LinearLayout) LayoutInflater.from(this).inflate(R.layout.trigger_layout, null));
        triggerViews.add(noTriggerView);
        triggerViews.add(triggeredView);
        viewPagerAdapter = new ViewPagerAdapter(triggerViews);
        viewpager.setAdapter(viewPagerAdapter);
        // Selecting a tab moves the pager to the page with the same index: tab 0 is untriggered
        // and tab 1 is triggered.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lv_noTrigger = ((ListView) noTriggerView.findViewById(R.id.lv_trigger));
        lv_trigger = ((ListView) triggeredView.findViewById(R.id.lv_trigger));

        // 初始化列表
        triggers = new ArrayList<>();
        // In each list, price conditions come before time conditions.
        triggers.addAll(KNConstants.conditionTriggerPrices);
        triggers.addAll(KNConstants.conditionTriggerTimes);
        noTriggers = new ArrayList<>();
        noTriggers.addAll(KNConstants.conditionNoTriggerPrices);
        noTriggers.addAll(KNConstants.conditionNoTriggerTimes);
        conditionAdapterTrigger = new ConditionAdapter(triggers, this);
        conditionAdapterNoTrigger = new ConditionAdapter(noTriggers, this);
        lv_trigger.setAdapter(conditionAdapterTrigger);
        lv_noTrigger.setAdapter(conditionAdapterNoTrigger);
        // Only the untriggered list reacts to item clicks, with its adapter acting as the
        // listener.
        lv_noTrigger.setOnItemClickListener(conditionAdapterNoTrigger);

        //注册条件单状态推送监听
        MainActivity.socketService.addConditionOrderStatePushListener(this);

        // 连接服务器
        if (MainActivity.socketService.getUserName() != null && MainActivity.socketService.getPassword() != null) {
            if (KNConstants.cur_userAccount == null) {
                MainActivity.socketService.connectMarketServer(this);
                MainActivity.socketService.connectTradeServer(this);
            }
        } else {
            MainActivity.socketService.connectMarketServer(this);
            startActivityForResult(new Intent(this, LoginActivity.class), LoginFinish);
        }
    }

    @Override
    protected void onDestroy() {
        //注销状态推送监听
        if (MainActivity.socketService != null) {
            // The null check lets the screen be destroyed even when the service has been cleared.
            MainActivity.socketService.removeConditionOrderStatePushListener(this);
        }
        super.onDestroy();
    }

    /**
     * 键被点击
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_add:
                Intent intent = new Intent(this, AddConditionOrderActivity.class);
                // The curTag extra this screen was started with is passed on unchanged to the add
                // screen.
                intent.putExtra("curTag", getIntent().getStringExtra("curTag"));
                startActivity(intent);
                break;
        }
    }

    /**
     * 修改条件单
     */
    @Override
    public void modifyConditionOrder(TradeSerCondiOrderStatePush condiOrderStatePush, SimpleDateFormat hmsFormat) {
        // The order, its condition info and the nested place-order info are sent to the edit
        // screen as three separate extras.
        Intent intent = new Intent(this, EditConditionOrderActivity.class);
        intent.putExtra("conditionOrder", condiOrderStatePush);
        intent.putExtra("conditionOrderInfo", condiOrderStatePush.getConditionOrderInfo());
        intent.putExtra("placeOrderInfo", condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo());
        startActivity(intent);
    }

    /**
     * 删除条件单
     */
    @Override
    public void deleteConditionOrder(int orderID, int sessionID) {
        // Only sends the delete request; this call does not change the lists shown here.
        if (MainActivity.socketService != null) {
            MainActivity.socketService.deleteConditionOrder(orderID, sessionID);
        }
    }

    @Override
    public void changeBtnAddForAdd() {

    }

    /**
     * 点条件单
     */
    @Override
    public void onItemClick(TradeSerCondiOrderStatePush condiOrderStatePush) {

    }

    /**
     * 接口回调,更新条件单列表
     */
    @Override
    public void updateConditionList(TradeSerCondiOrderStatePush condiOrderStatePush) {
        // Rebuilds both lists in full from the shared KNConstants lists, prices then times, and
        // notifies both adapters.
        triggers.clear();
        triggers.addAll(KNConstants.conditionTriggerPrices);
        triggers.addAll(KNConstants.conditionTriggerTimes);
        noTriggers.clear();
        noTriggers.addAll(KNConstants.conditionNoTriggerPrices);
        noTriggers.addAll(KNConstants.conditionNoTriggerTimes);
        conditionAdapterTrigger.notifyDataSetChanged();
        conditionAdapterNoTrigger.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The lists are rebuilt whatever the resultCode, so they match the shared lists as they
        // stand when login returns.
        if (requestCode == LoginFinish) {
            triggers.clear();
            triggers.addAll(KNConstants.conditionTriggerPrices);
            triggers.addAll(KNConstants.conditionTriggerTimes);
            noTriggers.clear();
            noTriggers.addAll(KNConstants.conditionNoTriggerPrices);
            noTriggers.addAll(KNConstants.conditionNoTriggerTimes);
            conditionAdapterTrigger.notifyDataSetChanged();
            conditionAdapterNoTrigger.notifyDataSetChanged();
        }
    }
}
