/*
 * Lists all stop-profit and stop-loss orders of the account, filled by replies from
 * MainActivity.socketService. The refresh button drives every reload by clearing the list, showing
 * the progress bar and sending a query. The same path runs on open, after a successful add or
 * delete and on any close notify. Replies arrive one order at a time through onRspHistory, and a
 * reply without a valid order ends the batch and restores the refresh button. The activity
 * registers with the service in onCreate and unregisters in onDestroy, so the service must already
 * exist when this screen opens.
 */
package hk.evdero.www.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.adapter.CloudStopProfitLossAdapter;
import hk.evdero.www.api.entity.TradeSerStopProfitLossCloseNotify;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossStatus;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ListViewAndHeadViewTouchLinstener;
import hk.evdero.www.interfaces.StopProfitLossListener;
import hk.evdero.www.tools.LogUtils;
import hk.evdero.www.view.ChartHScrollView;

import java.util.ArrayList;

//云止损：账户全部止盈止损单
public class CloudStopProfitLossActivity extends BaseActivity implements View.OnClickListener, StopProfitLossListener {

    private ImageView img_back, img_refresh;
    private ProgressBar progress_refresh;
    private LinearLayout headview;
    private ListView listview;
    /**
     * Shared with the adapter by reference, so changing it here and calling notifyDataSetChanged
     * updates the list.
     */
    private ArrayList<TradeSerStopProfitLossInfo> stopProfitLossInfos = new ArrayList<>();
    private CloudStopProfitLossAdapter adapter;
    /**
     * Request id whose replies are filling the list; it stays 0 until the first query.
     */
    private int reqID = 0;

    private void bindViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        progress_refresh = (ProgressBar) findViewById(R.id.progress_refresh);
        headview = (LinearLayout) findViewById(R.id.headview);
        listview = (ListView) findViewById(R.id.listview);

        img_back.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_stop_profit_loss);
        bindViews();
        adapter = new CloudStopProfitLossAdapter((ChartHScrollView) headview.findViewById(R.id.hscroll_item), stopProfitLossInfos);
        listview.setAdapter(adapter);
        new ListViewAndHeadViewTouchLinstener(headview, listview);
        MainActivity.socketService.addStopProfitLossListener(this);
        // Runs the refresh path so the list loads once on open.
        img_refresh.performClick();
    }

    @Override
    protected void onDestroy() {
        MainActivity.socketService.removeStopProfitLossListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_refresh: //清空列表并重新查询
                img_refresh.setVisibility(View.GONE);
                progress_refresh.setVisibility(View.VISIBLE);
                stopProfitLossInfos.clear();
                adapter.notifyDataSetChanged();
                MainActivity.socketService.qryStopProfitLoss();
                // KNConstants.REQUEST_ID is read after the query is sent; replies carrying this id
                // append to the current list.
                reqID = KNConstants.REQUEST_ID;
                break;
        }
    }

    @Override
    public void onRspAdd(TradeSerStopProfitLossStatus status) {
        // Only status 0 reloads; any other status or a null reply leaves the list as it is.
        if (status != null && status.getStatus() == 0)
            img_refresh.performClick();
    }

    @Override
    public void onRspDelete(TradeSerStopProfitLossStatus status) {
        if (status != null && status.getStatus() == 0)
            img_refresh.performClick();
    }

    /**
     * A reply with a different id clears the list and adopts that id. For example, with reqID 5, a
     * reply for 7 empties the list and sets reqID to 7.
     */
    @Override
    public void onRspHistory(TradeSerStopProfitLossInfo info, int reqID) {
        // 其它请求号的应答(如重新登录后的查询)开始一个新列表
        if (reqID != this.reqID) {
            stopProfitLossInfos.clear();
            this.reqID = reqID;
        }
        if (info != null && info.isValid()) {
            // Inserted at the front, so the list shows replies in reverse arrival order.
            stopProfitLossInfos.add(0, info);
        } else { //应答结束
            // Reached for a null or invalid info, which ends the batch.
            LogUtils.i("云止损列表:" + stopProfitLossInfos.size());
            progress_refresh.setVisibility(View.GONE);
            img_refresh.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRtnStatus(TradeSerStopProfitLossCloseNotify closeNotify) {
        // Every close notify reloads, whatever its content.
        img_refresh.performClick();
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
