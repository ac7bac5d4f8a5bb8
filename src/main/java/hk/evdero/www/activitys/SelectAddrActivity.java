/*
 * Lets the user pick the market data server before MainActivity starts, by writing the choice into
 * the shared list KNConstants.curMarketSers. There are three ways on: the auto option appends
 * every preset server, the submit button uses one server built from the typed address and port,
 * and tapping a row uses that preset. The last two clear the list first and also pass the server
 * to MainActivity as the "testMarAddress" extra. Every path finishes this activity.
 */
package hk.evdero.www.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.ServerInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.view.KNAlertDialog;

import java.util.ArrayList;

public class SelectAddrActivity extends BaseActivity {
    private ListView listview;
    private EditText edtAddress, edtPort;
    private TextView tvSubmit;
    private TextView tvAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_addr);
        listview = (ListView) findViewById(R.id.listview);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtPort = (EditText) findViewById(R.id.edtPort);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvAuto = (TextView) findViewById(R.id.tvAuto);

        tvAuto.setOnClickListener(v -> {
            // Unlike the other two paths, this appends without clearing, so any entries already in
            // curMarketSers stay ahead of the presets.
            KNConstants.curMarketSers.addAll(KNConstants.MarketServerlists);
            startActivity(new Intent(SelectAddrActivity.this, MainActivity.class));
            finish();
        });

        tvSubmit.setOnClickListener(v -> {
            if (edtAddress.getText().toString().isEmpty()) {
                KNAlertDialog.getInstance().showDialog("请输入行情地址");
            } else if (edtPort.getText().toString().isEmpty()) {
                KNAlertDialog.getInstance().showDialog("请输入行情端口");
            } else {
                // The port text goes through Integer.parseInt, so input that is non-numeric or
                // beyond int range throws NumberFormatException here.
                ServerInfo serverInfo = new ServerInfo("tag1", "tag2", "自定义", edtAddress.getText().toString(), Integer.parseInt(edtPort.getText().toString()));
                KNConstants.curMarketSers.clear();
                KNConstants.curMarketSers.add(serverInfo);
                Intent intent = new Intent(SelectAddrActivity.this, MainActivity.class);
                intent.putExtra("testMarAddress", (Parcelable) serverInfo);
                startActivity(intent);
                finish();
            }
        });

        // Rows follow the order of MarketServerlists, so a clicked row's position indexes straight
        // into that list in the click handler below.
        ArrayList<String> datas = new ArrayList<>();
        for (ServerInfo info : KNConstants.MarketServerlists) {
            datas.add(info.getAddress() + "  /  " + info.getPort());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SelectAddrActivity.this, android.R.layout.simple_expandable_list_item_1, datas);
        listview.setAdapter(arrayAdapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {
            ServerInfo serverInfo = KNConstants.MarketServerlists.get(position);
            KNConstants.curMarketSers.clear();
            KNConstants.curMarketSers.add(serverInfo);
            Intent intent = new Intent(SelectAddrActivity.this, MainActivity.class);
            intent.putExtra("testMarAddress", (Parcelable) serverInfo);
            startActivity(intent);
            finish();
        });
    }

}
