/*
 * Lists conditional orders. Each row shows the contract, its trigger condition, a one-line order
 * summary, and a hidden bar holding modify and delete buttons. The click_position field is the
 * shared state: onItemClick and the modify button set it, and getView uses it to show the bar on
 * that row alone when rows are rebound or recycled. Each button's tag carries an action and a row
 * index, such as "delete-2". onClick parses that tag and passes the matching order to the
 * ConditionAdapterListener.
 */
package hk.evdero.www.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.interfaces.ConditionAdapterListener;
import hk.evdero.www.tools.StringTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * ConditionAdapter
 */
public class ConditionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Held by reference; setConditionOrderInfos swaps it without refreshing, so the caller must
     * call notifyDataSetChanged afterwards.
     */
    private ArrayList<TradeSerCondiOrderStatePush> condiOrderStatePushs;   // Condition Order State List

    /**
     * A single instance formats every time condition as hours:minutes:seconds and is also passed
     * to the listener on modify.
     */
    private SimpleDateFormat hmsFormat;    // Date Format
    private ConditionAdapterListener conditionAdapterListener;  // Event Listener
    /**
     * -1 means no row is expanded; any other value is the position whose ll_hide bar is shown.
     */
    private int click_position = -1;    // Click Position

    public ConditionAdapter(ArrayList<TradeSerCondiOrderStatePush> condiOrderStatePushs, ConditionAdapterListener conditionAdapterListener) {
        this.condiOrderStatePushs = condiOrderStatePushs;
        this.hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        this.conditionAdapterListener = conditionAdapterListener;
    }

    public void setConditionOrderInfos(ArrayList<TradeSerCondiOrderStatePush> condiOrderStatePushs) {
        this.condiOrderStatePushs = condiOrderStatePushs;
    }

    @Override
    public int getCount() {
        return condiOrderStatePushs.size();
    }

    @Override
    public Object getItem(int position) {
        return condiOrderStatePushs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_condition, null);
            viewHolder = new ViewHolder(convertView);
            // Buttons are wired to this adapter once per inflated row; which order they act on
            // comes from the tags refreshed on each bind.
            viewHolder.btn_delete.setOnClickListener(this);
            viewHolder.btn_modify.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!condiOrderStatePushs.isEmpty()) {
            TradeSerCondiOrderStatePush condiOrderStatePush = condiOrderStatePushs.get(position);
            // Tags are rewritten on every bind because a recycled row may now sit at a different
            // position, and a stale tag would act on the wrong order.
            viewHolder.btn_modify.setTag("modify-" + position);
            viewHolder.btn_delete.setTag("delete-" + position);
            if (condiOrderStatePush != null) {
                String contractName = condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName();    // 合约名称
                // A null or empty name falls back to the contract ID passed through
                // StringTool.getGBK_Str.
                if (contractName == null || contractName.isEmpty()) {
                    // 补充合约名称
                    viewHolder.tv_contractName.setText(StringTool.getGBK_Str(condiOrderStatePush.
                            getConditionOrderInfo().getPlaceOrderInfo().getContractID()));
                } else {
                    viewHolder.tv_contractName.setText(contractName);
                }
                // Time conditions are in seconds and the 1000L factor makes the millisecond
                // product a long; e.g. 90 becomes 90000 ms, shown via hmsFormat. For price
                // conditions operator 1 gives "≥" and any other value gives "≤", so operator 1
                // with price "3500" shows "≥3500". Type 3 joins the time and the price with ",\n"
                // so they sit on two lines.
                if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 1) {  // 触发条件
                    // 时间
                    viewHolder.tv_condition.setText(hmsFormat.format(new Date(condiOrderStatePush.getConditionOrderInfo()
                            .getTimeCondition() * 1000L)));
                } else if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 2) {
                    // 价格
                    viewHolder.tv_condition.setText((condiOrderStatePush.getConditionOrderInfo().getOperator() == 1 ? "≥" : "≤") +
                            condiOrderStatePush.getConditionOrderInfo().getsPriceCondition());
                } else if (condiOrderStatePush.getConditionOrderInfo().getConditionType() == 3) {
                    // 时间+价格
                    viewHolder.tv_condition.setText(hmsFormat.format(new Date(condiOrderStatePush.getConditionOrderInfo()
                            .getTimeCondition() * 1000L)) + ",\n" + (condiOrderStatePush.getConditionOrderInfo()
                            .getOperator() == 1 ? "≥" : "≤") + condiOrderStatePush.getConditionOrderInfo().getsPriceCondition());
                } else {
                    // Unknown condition types clear the text so a recycled row keeps no earlier
                    // condition.
                    viewHolder.tv_condition.setText("");
                }
                // 根据成交方向，显示买/卖
                if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getSide() == '0') {
                    // 买
                    viewHolder.tv_order.setText("买");
                } else {    // 否则，其它情况为卖
                    // setText resets tv_order before the appends below. For example, side '0',
                    // offset '0', price type '1' and volume 2 build "买开仓,市价,2手".
                    viewHolder.tv_order.setText("卖");
                }
                // 开/平
                if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getCombOffsetFlag() == '0') {
                    viewHolder.tv_order.append("开仓,");
                } else if (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getCombOffsetFlag() == '1') {
                    viewHolder.tv_order.append("平仓,");
                } else {
                    // Any offset flag other than '0' or '1' gets this label.
                    viewHolder.tv_order.append("平今,");
                }
                // Price Type
                switch (condiOrderStatePush.getConditionOrderInfo().getPlaceOrderInfo().getPriceType()) {
                    case '1':   // Market Price
                        viewHolder.tv_order.append("市价,");
                        break;
                    case '4':   // Latest Price
                        viewHolder.tv_order.append("最新价,");
                        break;
                    case '8':   // Ask_1 Price
                        viewHolder.tv_order.append("卖一价,");
                        break;
                    case 'C':   // Bid_1 Price
                        viewHolder.tv_order.append("买一价,");
                        break;
                    default:    // Limit Price
                        // Every price type not listed above is labelled as a limit price.
                        viewHolder.tv_order.append("限价,");
                        break;
                }
                // 手数
                viewHolder.tv_order.append(condiOrderStatePush.getConditionOrderInfo().
                        getPlaceOrderInfo().getVolume() + "手");
                // 根据单击数据的点击位置，控制隐藏按钮是否展示
                if (click_position != position) {
                    // 若非点击项，直接隐藏
                    if (viewHolder.ll_hide.getVisibility() == View.VISIBLE) {
                        // Recycled views keep their last visibility, so rows other than
                        // click_position are collapsed explicitly.
                        viewHolder.ll_hide.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.ll_hide.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the "op-index" string set in getView; "modify-3" yields op "modify" and
        // index 3.
        String flag = (String) v.getTag();
        String op = flag.split("-")[0];
        int index = Integer.parseInt(flag.split("-")[1]);
        // Any op other than "modify" is handled as a delete.
        if (op.equals("modify")) {
            // Modify
            click_position = index;
            // The size check skips tags left over from before the list shrank.
            if (condiOrderStatePushs.size() > index) {
                conditionAdapterListener.modifyConditionOrder(condiOrderStatePushs.get(index), hmsFormat);   // 修改
            }
        } else {
            // Delete
            if (condiOrderStatePushs.size() > index) {
                conditionAdapterListener.deleteConditionOrder(condiOrderStatePushs.get(index).getConditionOrderInfo().
                        getPlaceOrderInfo().getOrderID(), condiOrderStatePushs.get(index).getSessionID());     // 删除
                conditionAdapterListener.changeBtnAddForAdd();
                // After a delete, the bar is collapsed and the list rebound so that no row stays
                // expanded.
                click_position = -1;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Called on every tap, before the toggle.
        conditionAdapterListener.changeBtnAddForAdd();
        LinearLayout ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
        // Toggles the tapped view directly, then notifyDataSetChanged rebinds all rows so that a
        // row expanded earlier collapses through click_position; the listener's onItemClick fires
        // only when a row expands.
        if (ll_hide.getVisibility() == View.VISIBLE) {
            ll_hide.setVisibility(View.GONE);
            click_position = -1;
        } else {
            ll_hide.setVisibility(View.VISIBLE);
            conditionAdapterListener.onItemClick(condiOrderStatePushs.get(position));
            click_position = position;
        }
        notifyDataSetChanged();
    }

    public int getClick_position() {
        return click_position;
    }

    public void setClick_position(int click_position) {
        // Takes effect on the next getView, for example after notifyDataSetChanged.
        this.click_position = click_position;
    }

    public ArrayList<TradeSerCondiOrderStatePush> getCondiOrderStatePushs() {
        // Returns the adapter's own list, not a copy.
        return condiOrderStatePushs;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView tv_contractName;   // Contract Name
        private TextView tv_condition;  // Condition
        private TextView tv_order;  // Order
        private LinearLayout ll_hide;   // Hidden layout
        private Button btn_delete;  // Delete button
        private Button btn_modify;  // Modify button

        private ViewHolder(View view) {
            tv_contractName = (TextView) view.findViewById(R.id.tv_contractName);
            tv_condition = (TextView) view.findViewById(R.id.tv_condition);
            tv_order = (TextView) view.findViewById(R.id.tv_order);
            ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
            btn_modify = (Button) view.findViewById(R.id.btn_modify);
        }
    }

}
