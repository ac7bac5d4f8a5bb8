/*
 * Shows the stored server list in a list view, filters it as the user types in the search view,
 * and returns the tapped server to the caller. `serverInfos` is loaded once in `onCreate` and
 * stays the unfiltered source. Both search callbacks push a list into the shared adapter, which
 * also backs the item lookup on click. A tap highlights the row, waits 300 ms on a main-thread
 * handler, then sets the chosen `ServerInfo` as the result and finishes.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.adapter.TradeSerAddrAdapter;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.database.SQ_ServerAddressHelper;
import hk.evdero.www.view.SelectTradeNameView;

import java.util.ArrayList;

public class SelectTradeListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_back;
    private ArrayList<ServerInfo> serverInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_trade_list);
        img_back = (ImageView) findViewById(R.id.img_back);
        // The full list is kept in this field so `search` always filters from every entry rather
        // than from the last filtered result.
        serverInfos = SQ_ServerAddressHelper.queryAll(0);

        img_back.setOnClickListener(this);
        // Created on the UI thread in `onCreate`, so the delayed close below also runs on that
        // thread.
        final Handler handler = new Handler();
        final ListView listView = (ListView) findViewById(R.id.lv_tradeList);
        final SelectTradeNameView selectView = (SelectTradeNameView) findViewById(R.id.selectView);
        final TradeSerAddrAdapter tradesAdapter = new TradeSerAddrAdapter(this,serverInfos);
        listView.setAdapter(tradesAdapter);
        selectView.setSelectTradeNameViewListener(new SelectTradeNameView.SelectTradeNameViewListener() {
            @Override
            public void search(String value) {
                // Matching is case-sensitive against two forms of the query only: for input "ab",
                // names containing "AB" or "ab" match, but a name containing "Ab" does not.
                ArrayList<ServerInfo> temp = new ArrayList<>();
                for (ServerInfo serverInfo : serverInfos) {
                    if(serverInfo.getName().contains(value.toUpperCase()) || serverInfo.getName().contains(value.toLowerCase())){
                        temp.add(serverInfo);
                    }
                }
                tradesAdapter.filter(temp);
            }
            @Override
            public void loadAll() {
                // Restores the unfiltered list, for example when the search text is cleared.
                tradesAdapter.filter(serverInfos);
            }
        });
        // The click position is stored in the adapter and the list is redrawn. The tapped row's
        // text is also turned white at once, so the selection shows before the screen closes.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            tradesAdapter.setClickPosition(position);
            tradesAdapter.notifyDataSetChanged();
            ((TextView) view.findViewById(R.id.text)).setTextColor(Color.WHITE);
            // The 300 ms delay gives the highlight time to show. The position is resolved through
            // the adapter, which holds whatever list `filter` last received, not necessarily
            // `serverInfos`.
            handler.postDelayed(() -> {
                ServerInfo serverInfo = tradesAdapter.getServerInfo(position);
                Intent intent = new Intent(SelectTradeListActivity.this, LoginActivity.class);
                intent.putExtra("serverInfo",(Parcelable) serverInfo);
                // -1 equals `Activity.RESULT_OK`. The cast to `Parcelable` selects the parcelable
                // `putExtra` overload.
                setResult(-1,intent);
                finish();
            },300);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
