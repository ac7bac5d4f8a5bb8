/*
 * Binds the shared position list in KNConstants.positionLists to rows of a SkinListView, showing
 * per-position volumes, prices and floating profit in day or night theme colours. Rows are
 * recycled through ViewHolder, and each row's horizontal scroll view is registered with the header
 * scroll view so they scroll together. Tapping a row expands its hidden action panel and tells
 * KnOrderFragment; only one row, the one in click_position, keeps its panel open. The action
 * buttons carry "prefix-position" string tags that onClick splits to pick the action and the row.
 * refreshItem rebinds a single visible row in place, and onChangeSkin reloads colours and redraws.
 */
package hk.evdero.www.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.activitys.StopProfitOrLossActivity;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.KnOrderFragment;
import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.SkinListView;

public class HoldPositionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener, ScrollViewMoveDistanceListener, AdapterView.OnItemLongClickListener, SkinListView.SkinListViewListener {

    /**
     * Row whose action panel is expanded, or -1 for none; getView shows ll_hide only on this row.
     */
    private int click_position = -1;
    private ChartHScrollView hScrollView;
    private KnOrderFragment orderFragment;
    private SkinListView listView;

    /**
     * Button tag prefixes; getView appends "-" and the row position, and onClick splits on "-", so
     * a prefix must never contain "-".
     */
    private final String TAG_STOP_PROFIT_LOSS = "stopProfitLoss";
    private final String TAG_FASTER_CLOSE = "fasterClose";
    private final String TAG_FASTER_LOCK = "fasterLock";
    private final String TAG_FASTER_BACK_HAND = "fasterBackHand";

    /**
     * Last horizontal offset reported by the header or any row scroll view, handed back through
     * getHeadScrollViewMoveDistance.
     */
    private volatile int scrollDistance = 0;
    /**
     * Filled by onChangeSkin; they stay 0 until it runs.
     */
    private int textColor, priceRed = 0, priceGreen = 0;
    private int dpDivider;

    public HoldPositionAdapter(SkinListView listView, ChartHScrollView headScrollView, KnOrderFragment orderFragment) {
        super();

        this.hScrollView = headScrollView;
        this.orderFragment = orderFragment;
        this.listView = listView;
        listView.setSkinListViewListener(this);
        headScrollView.setScrollViewMoveDistanceListener(this);
        // =====主题设置===== 
        float scale = listView.getResources().getDisplayMetrics().density;
        // Half a dp converted to pixels and rounded, e.g. density 2.0 gives (int)(1.0 + 0.5) = 1
        // px and density 3.0 gives (int)(1.5 + 0.5) = 2 px.
        dpDivider = (int) (0.5 * scale + 0.5f);
        // Must run after listView is assigned, since it reads resources and sets the divider
        // through that field.
        onChangeSkin();
    }

    /**
     * Reads the static shared list, so any change to it must be followed by notifyDataSetChanged
     * or refreshItem.
     */
    public int getCount() {
        return KNConstants.positionLists.size();
    }

    public Object getItem(int position) {
        return KNConstants.positionLists.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * 局部刷新
     */
    public void refreshItem(TradeSerPositionPushInfo info, ListView listView) {
        // The key must match how index_map_positions was filled (contract ID, "-", side). Only an
        // on-screen row is rebound: with index 7 and first visible position 5, the child at 2 is
        // reused.
        String key = info.getS_contractID() + "-" + info.getSide();
        Integer index = KNConstants.index_map_positions.get(key);
        if (index != null && index >= 0) {
            int firstVisPos = listView.getFirstVisiblePosition();
            int lastVisPos = listView.getLastVisiblePosition();
            if (index >= firstVisPos && index <= lastVisPos) {
                View view = listView.getChildAt(index - firstVisPos);
                // Passing the existing child as convertView makes getView reuse its tagged holder
                // and rewrite its texts without a full list refresh.
                this.getView(index, view, listView);
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_holdpo, null);
            holder = new ViewHolder(convertView);
            // 滑动监听
            hScrollView.addObserver(holder.hscroll_item);
            // 点击监听
            holder.btn_fasterBackHand.setOnClickListener(this);
            holder.btn_fasterClose.setOnClickListener(this);
            holder.btn_fasterLock.setOnClickListener(this);
            holder.btn_stopProfitLoss.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 刷新childView
        if (!KNConstants.positionLists.isEmpty()) {

            TradeSerPositionPushInfo info = KNConstants.positionLists.get(position);
            // 合约名
            holder.tv_contractName.setText(info.getContract().getContractName());
            // 买/卖
            switch (this.getSELL_BIDtext(info.getSide())) {
                case "买":
                    holder.tv_bid_sell.setText("买");
                    holder.tv_bid_sell.setTextColor(priceRed);
                    break;
                case "卖":
                    holder.tv_bid_sell.setText("卖");
                    holder.tv_bid_sell.setTextColor(priceGreen);
                    break;
            }
            // 总仓
            holder.tv_totalPo.setText(Integer.toString(info.getTodayPosition() + info.getYesterdayPosition()));
            // 有效平仓
            holder.tv_validCloseVo.setText(Integer.toString(info.getTodayClosePosition() + info.getYesterdayClosePosition()));
            // 今仓
            holder.tv_todayPo.setText(Integer.toString(info.getTodayPosition()));
            // 最新价
            holder.tv_newestPrice.setText(info.getS_newestPrice());
            // 开仓平均价
            holder.tv_openPoAveragePrice.setText(info.getS_openAveragePrice());
            // 持仓均价

            holder.tv_holdPoAveragePrice.setText(info.getS_holdAveragePrice());

            // 浮动盈亏：盈利红色，亏损绿色
            holder.tv_floatProfit.setText(info.getS_profitAndLoss());

            TradeSerPositionPushInfo holdpoinfo = KNConstants.positionLists.get(position);
            // Sign picks the colour: above 0 uses priceRed, below 0 priceGreen, exactly 0 the
            // normal text colour.
            if (holdpoinfo.getProfitAndLoss() > 0) {
                holder.tv_floatProfit.setTextColor(priceRed);
            } else if (holdpoinfo.getProfitAndLoss() < 0) {
                holder.tv_floatProfit.setTextColor(priceGreen);
            } else {
                holder.tv_floatProfit.setTextColor(textColor);
            }

            // E.g. row 4 gets "stopProfitLoss-4"; re-tagging on every bind keeps recycled buttons
            // pointing at their current row.
            holder.btn_stopProfitLoss.setTag(TAG_STOP_PROFIT_LOSS + "-" + position);
            // 快速平仓
            holder.btn_fasterClose.setTag(TAG_FASTER_CLOSE + "-" + position);

            // 快速锁仓
            holder.btn_fasterLock.setTag(TAG_FASTER_LOCK + "-" + position);
            // 快速反手
            holder.btn_fasterBackHand.setTag(TAG_FASTER_BACK_HAND + "-" + position);
            // Setting GONE here as well as VISIBLE is needed because a recycled view may still
            // carry another row's open panel.
            if (click_position != position) {
                holder.ll_hide.setVisibility(View.GONE);
            } else {
                holder.ll_hide.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selecting a different row records it and schedules a rebind; the check below then
        // toggles the tapped row's panel.
        if (click_position != position) {
            this.click_position = position;
            this.notifyDataSetChanged();
        }
        LinearLayout ll_hide = view.findViewById(R.id.ll_hide);

        TextView tv_bid_sell = (TextView) view.findViewById(R.id.tv_bid_sell);
        TextView tv_floatProfit = (TextView) view.findViewById(R.id.tv_floatProfit);

        if (ll_hide.getVisibility() == View.VISIBLE) {

            // Collapsing restores the side label, clears the selection and tells the fragment; a
            // side that maps to no label falls into the "卖" branch.
            ll_hide.setVisibility(View.GONE);

            if (this.getSELL_BIDtext(KNConstants.positionLists.get(position).getSide()).equals("买")) {
                tv_bid_sell.setText("买");
                tv_bid_sell.setTextColor(priceRed);
            } else {
                tv_bid_sell.setText("卖");
                tv_bid_sell.setTextColor(priceGreen);
            }
            this.click_position = -1;
            // 取消选中
            orderFragment.cancelSelected();
        } else {
            // Expanding records this row, shows its panel, rebinds so any other open panel closes,
            // then reports the tap to the fragment.
            this.click_position = position;

            ll_hide.setVisibility(View.VISIBLE);

            this.notifyDataSetChanged();

            // 条目点击回调
            orderFragment.holdPoListItemClick(position);
        }

    }

    @Override
    public void onClick(View v) {

        // 按钮点击 点击后操作
        String tag_str = (String) v.getTag();
        // Part 0 of the tag selects the action and part 1 is the row index.
        String[] toStrings = tag_str.split("-");
        String tag = toStrings[0];

        int position = Integer.parseInt(((String) v.getTag()).split("-")[1]);
        // The list may have changed since the button was bound, so the parsed index is checked
        // against its current size before use.
        if (position >= 0 && KNConstants.positionLists.size() > position) {
            TradeSerPositionPushInfo holdPInfo = KNConstants.positionLists.get(position);
            switch (tag) {
                case TAG_STOP_PROFIT_LOSS:
                    // Stop-profit/loss opens a separate screen carrying the position record under
                    // "positionPushInfo"; the other three actions are delegated to the fragment by
                    // row index.
                    Intent intent = new Intent(v.getContext(), StopProfitOrLossActivity.class);
                    intent.putExtra("positionPushInfo", holdPInfo);
                    v.getContext().startActivity(intent);
                    break;
                case TAG_FASTER_CLOSE:
                    orderFragment.fasterCloseCommand(position);

                    break;
                case TAG_FASTER_LOCK:
                    orderFragment.fasterLockCommand(position);
                    break;
                case TAG_FASTER_BACK_HAND:
                    orderFragment.fasterBackCommand(position);
                    break;
            }

        }
        // Any button press, even one whose index fails the check, closes every action panel.
        this.click_position = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Side code 50 maps to "买" and 51 to "卖"; any other value yields an empty string.
     */
    private String getSELL_BIDtext(byte bid) {
        String b_str = "";
        switch (bid) {
            case 50:
                b_str = "买";
                break;
            case 51:
                b_str = "卖";
                break;
        }

        return b_str;
    }

    @Override
    public void scrollviewMoveDistance(int scrollX) {
        // Both the header and every row scroll view report here, so this holds the latest offset
        // from whichever moved.
        scrollDistance = scrollX;
    }

    @Override
    public int getHeadScrollViewMoveDistance() {

        return scrollDistance;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returns false so the long press is not consumed.
        return false;
    }

    @Override
    public void onChangeSkin() {
        // AppTheme 0 selects the day resources; any other value selects the default set. Divider
        // height is the same in both.
        if (KNConstants.AppTheme == 0) {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor_day)));
            listView.setDividerHeight(dpDivider);
        } else {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor)));
            listView.setDividerHeight(dpDivider);
        }

        // 修改颜色内容
        if (KNConstants.AppTheme == 0) {
            priceRed = listView.getResources().getColor(R.color.priceRed_day);
            priceGreen = listView.getResources().getColor(R.color.priceGreen_day);
            textColor = listView.getResources().getColor(R.color.TextColor1_day);
        } else {
            priceRed = listView.getResources().getColor(R.color.priceRed);
            priceGreen = listView.getResources().getColor(R.color.priceGreen);
            textColor = listView.getResources().getColor(R.color.TextColor1);
        }
        // Forces bound rows to redraw with the new colours, since they were applied at bind time.
        listView.invalidateViews();

    }

    public int getClick_position() {
        return click_position;
    }

    /**
     * Does not refresh the list; the caller must notify for the panel state to show.
     */
    public void setClick_position(int click_position) {
        this.click_position = click_position;
    }

    /**
     * Caches the row's view lookups; it is stored as the row's tag and fetched again when the row
     * is recycled.
     */
    class ViewHolder {

        // 合约名称
        private TextView tv_contractName;
        // item滑动
        private ChartHScrollView hscroll_item;
        // 买/卖
        private TextView tv_bid_sell;
        // 总仓
        private TextView tv_totalPo;
        // 浮动盈亏
        private TextView tv_floatProfit;
        // 有效平仓
        private TextView tv_validCloseVo;
        // 今仓
        private TextView tv_todayPo;
        // 开仓均价
        private TextView tv_openPoAveragePrice;
        // 持仓均价
        private TextView tv_holdPoAveragePrice;

        // 最新价
        private TextView tv_newestPrice;

        // 隐藏布局
        private LinearLayout ll_hide;
        // 止盈止损 Button
        private Button btn_stopProfitLoss;
        // 快速平仓 Button
        private Button btn_fasterClose;
        // 快速锁仓 Button
        private Button btn_fasterLock;
        // 快速反手 Button
        private Button btn_fasterBackHand;

        public ViewHolder(View itemView) {
            // 合约名称
            this.tv_contractName = (TextView) itemView.findViewById(R.id.tv_contractName);
            // 左右滑动的 scrollview
            this.hscroll_item = (ChartHScrollView) itemView.findViewById(R.id.hscroll_item);
            // Each row scroll view also reports its offset to the adapter, not only the header.
            hscroll_item.setScrollViewMoveDistanceListener(HoldPositionAdapter.this);
            // 买/卖
            this.tv_bid_sell = (TextView) itemView.findViewById(R.id.tv_bid_sell);
            // 总仓
            this.tv_totalPo = (TextView) itemView.findViewById(R.id.tv_totalPo);
            // 浮动盈亏
            this.tv_floatProfit = (TextView) itemView.findViewById(R.id.tv_floatProfit);
            // 有效平仓
            this.tv_validCloseVo = (TextView) itemView.findViewById(R.id.tv_validCloseVo);
            // 今仓
            this.tv_todayPo = (TextView) itemView.findViewById(R.id.tv_todayPo);
            // 开仓均价
            this.tv_openPoAveragePrice = (TextView) itemView.findViewById(R.id.tv_openPoAveragePrice);
            // 持仓均价
            this.tv_holdPoAveragePrice = (TextView) itemView.findViewById(R.id.tv_holdPoAveragePrice);

            // 隐藏布局
            this.ll_hide = (LinearLayout) itemView.findViewById(R.id.ll_hide);

            this.btn_stopProfitLoss = (Button) itemView.findViewById(R.id.btn_stopProfitLoss);
            this.btn_fasterClose = (Button) itemView.findViewById(R.id.btn_fasterClose);
            this.btn_fasterLock = (Button) itemView.findViewById(R.id.btn_fasterLock);
            this.btn_fasterBackHand = (Button) itemView.findViewById(R.id.btn_fasterBackHand);

            this.tv_newestPrice = (TextView) itemView.findViewById(R.id.tv_newestPrice);

        }
    }

}
