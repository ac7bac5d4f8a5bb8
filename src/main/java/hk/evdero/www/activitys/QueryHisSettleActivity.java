/*
 * Lets the user pick a date, asks the trade service for that day's settlement statement, and shows
 * the returned text. The activity registers as the service's QrySettleRspListener in onCreate and
 * unregisters in onDestroy, and answers arrive in onRspSettlements.
 */
package hk.evdero.www.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.TradeSerStatements;
import hk.evdero.www.interfaces.QrySettleRspListener;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.YmdTimePickerPop;

import java.util.Calendar;

//查询历史结算单
public class QueryHisSettleActivity extends BaseActivity implements View.OnClickListener, QrySettleRspListener {

    private ImageView img_back;
    private TextView tv_time;
    private RelativeLayout open_timePicker;
    private YmdTimePickerPop ymdTimePickerPop;
    private Button btn_add;
    private TextView tv_content;

    private void bindViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        open_timePicker = (RelativeLayout) findViewById(R.id.open_timePicker);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_content = (TextView) findViewById(R.id.tv_content);

        //注册监听事件
        img_back.setOnClickListener(this);
        open_timePicker.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_his_settle);
        bindViews();

        //查询日期设置
        ymdTimePickerPop = new YmdTimePickerPop(this, tv_time);
        // Restores the picker row's unselected look however the popup is closed.
        ymdTimePickerPop.setOnDismissListener(() -> {
            open_timePicker.setSelected(false);
        });

        //设置监听
        MainActivity.socketService.setQrySettleRspListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.open_timePicker:
                ymdTimePickerPop.show();
                open_timePicker.setSelected(true);
                break;
            case R.id.btn_add: //请求查询某天的历史结算单
                // Only year, month and day are replaced, so the hour, minute and second of the
                // current time are kept. The picker month is 1-based and Calendar.MONTH is
                // 0-based, so picker month 3 becomes 2, which is March. Dividing the milliseconds
                // by 1000 sends seconds since the epoch.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, ymdTimePickerPop.getCur_year());
                c.set(Calendar.MONTH, ymdTimePickerPop.getCur_month() - 1);
                c.set(Calendar.DAY_OF_MONTH, ymdTimePickerPop.getCur_day());
                MainActivity.socketService.queryHisStatements(c.getTimeInMillis() / 1000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the service stops calling into this finished screen.
        MainActivity.socketService.setQrySettleRspListener(null);
        super.onDestroy();
    }


    @Override
    public void onRspSettlements(final TradeSerStatements statements) {
        // The text is posted to the UI thread, so the callback may arrive on another thread. The
        // content passes through StringTool.getGBK_Str before display.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_content.setText(StringTool.getGBK_Str(statements.getContent()));
            }
        });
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
