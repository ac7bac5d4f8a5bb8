/*
 * Feeds a list of open orders, turning each TradeSerDelegationPushInfo into one item_guadan row
 * with a fixed contract name and a horizontally scrolling detail block kept in step with the
 * header through the same observer and distance-listener wiring. Rows can expand an action panel:
 * onItemClick toggles clickPosition, getView shows rl_hide only on that row, and the revoke button
 * passes its row position to KnOrderFragment.cancelOrderCommand before collapsing the panel. The
 * adapter does not register itself as the list's item click listener, so that must be done on the
 * list for the toggle to work. onChangeSkin picks divider and price colors from
 * KNConstants.AppTheme.
 */
package hk.evdero.www.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.KnOrderFragment;
import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.SkinListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 报单 listview的Adapter
 */

public class GuaDanAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener, ScrollViewMoveDistanceListener, SkinListView.SkinListViewListener {

    private ChartHScrollView hScrollView;//表头的滑动控件
    private ArrayList<TradeSerDelegationPushInfo> guaDans;//接口解析后的数据
    private SkinListView listView;//显示的listview
    /**
     * -1 means no row shows its action panel; otherwise it is the list index of the one expanded
     * row.
     */
    private int clickPosition = -1;    // 记录点击的位置
    private SimpleDateFormat formatHms;
    private KnOrderFragment orderFragment;
    /**
     * Last distance reported by the header or any row scroll view; volatile because several scroll
     * views write it.
     */
    private volatile int scrollDistance = 0;//listview 和可滑动的view 的偏移量

    private int priceGreen = 0;
    private int priceRed = 0;
    private int textColor;
    private int dpDivider;

    public GuaDanAdapter(SkinListView listView, ChartHScrollView hScrollView, KnOrderFragment knOrderFragment, ArrayList<TradeSerDelegationPushInfo> guaDans) {
        this.hScrollView = hScrollView;
        this.orderFragment = knOrderFragment;
        this.guaDans = guaDans;
        this.listView = listView;
        listView.setSkinListViewListener(this);
        // Fixed locale for the time column; the time zone is the device default.
        formatHms = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        hScrollView.setScrollViewMoveDistanceListener(this);
        float dpScale = listView.getResources().getDisplayMetrics().density;
        // Half a dp rounded to pixels: density 2.0 gives 1, density 3.0 gives (int)(1.5 + 0.5) =
        // 2.
        dpDivider = (int) (0.5 * dpScale + 0.5f);
        // Runs last because it needs listView and dpDivider to be set already.
        onChangeSkin();
    }




    @Override
    public int getCount() {
        return guaDans != null ? guaDans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return guaDans != null ? guaDans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Holds the views of one inflated row, including the hidden panel and revoke button; stored as
     * the row's tag for reuse.
     */
    class ViewHolder {


        /**
         * 非滑动数据
         */
        private TextView tvContractName;//合约


        /**
         * 滑动数据
         */
        private ChartHScrollView hscrollItem;//可以滑动数据
        private TextView tvBidSell;            //买卖
        private TextView tvOpenClose;    //开平
        private TextView tvDelegationVo;     //委托量
        private TextView tvDelegationPrice;        //委托价格
        private TextView tvDealVolume;        //成交量
        private TextView tvState;        //状态
        private TextView tvTime;        //时间
        private TextView tvOrderID;        //订单号
        private RelativeLayout rlHide;
        private Button btnRevoke;


        public ViewHolder(View view) {


            this.tvContractName = (TextView) view.findViewById(R.id.tv_contractName);


            this.hscrollItem = (ChartHScrollView) view.findViewById(R.id.hscroll_item);
            // Row scroll views report their distance to the same field as the header.
            hscrollItem.setScrollViewMoveDistanceListener(GuaDanAdapter.this);
            this.tvBidSell = (TextView) view.findViewById(R.id.tv_bid_sell);
            this.tvOpenClose = (TextView) view.findViewById(R.id.tv_open_close);

            this.tvDelegationVo = (TextView) view.findViewById(R.id.tv_delegationVo);
            this.tvDelegationPrice = (TextView) view.findViewById(R.id.tv_delegationPrice);

            this.tvDealVolume = (TextView) view.findViewById(R.id.tv_dealVolume);

            this.tvState = (TextView) view.findViewById(R.id.tv_state);
            this.tvTime = (TextView) view.findViewById(R.id.tv_time);
            this.tvOrderID = (TextView) view.findViewById(R.id.tv_orderID);

            this.rlHide = (RelativeLayout) view.findViewById(R.id.rl_hide);
            this.btnRevoke = (Button) view.findViewById(R.id.btn_revoke);

        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guadan, null);
            viewHolder = new ViewHolder(convertView);
            // Only at inflation, so each row view is added as an observer of the header once.
            hScrollView.addObserver(viewHolder.hscrollItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!guaDans.isEmpty()) {
            TradeSerDelegationPushInfo delegation = guaDans.get(position);


            viewHolder.tvContractName.setText(delegation.getPlaceOrderInfo().getContractName());

            // Only side '0' shows 买 in red; any other byte shows 卖 in green.
            if (getSellBidText(delegation.getPlaceOrderInfo().getSide()).equals("买")) {

                viewHolder.tvBidSell.setText("买");
                viewHolder.tvBidSell.setTextColor(priceRed);
            } else {
                viewHolder.tvBidSell.setText("卖");
                viewHolder.tvBidSell.setTextColor(priceGreen);
            }

            viewHolder.tvOpenClose.setText(getCloseOpenText(delegation.getPlaceOrderInfo().getCombOffsetFlag()));//开平
            viewHolder.tvDelegationVo.setText(Integer.toString(delegation.getPlaceOrderInfo().getVolume()));//委托量
            viewHolder.tvDelegationPrice.setText(getShowPrice(delegation));//委托价格
            viewHolder.tvDealVolume.setText(Integer.toString(delegation.getDealVolume()));//成交量
            viewHolder.tvState.setText(getPlaceOrderStatetext(delegation.getPlaceOrderState()));//状态
            // Seconds become milliseconds as a long, so 3600 becomes 3600000 without int overflow.
            viewHolder.tvTime.setText(formatHms.format(new Date(delegation.getTime() * 1000L)));//时间
            viewHolder.tvOrderID.setText(Integer.toString(delegation.getPlaceOrderInfo().getOrderID()));

            // The listener and tag are reset on every bind, so a recycled button always carries
            // the position of the row it now shows.
            viewHolder.btnRevoke.setOnClickListener(this);
            viewHolder.btnRevoke.setTag(position);
            // Every bind decides visibility, so a recycled view never keeps another row's expanded
            // panel.
            if (clickPosition == position) {
                viewHolder.rlHide.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rlHide.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the clicked row's current panel state: clicking the expanded row collapses it, and
        // clicking any other row moves the expansion there.
        RelativeLayout rlHide = (RelativeLayout) view.findViewById(R.id.rl_hide);
        if (rlHide.getVisibility() == View.VISIBLE) {
            clickPosition = -1;
        } else {
            clickPosition = position;
        }
        // Rebinds all rows so the old panel hides and the new one shows.
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Passes the list position stored in the button tag, not the order ID.
        orderFragment.cancelOrderCommand((Integer) v.getTag());
        // Collapses the panel after the cancel request is sent.
        clickPosition = -1;
        notifyDataSetChanged();
    }


    @Override
    public void scrollviewMoveDistance(int distance) {
        this.scrollDistance = distance;
    }

    /**
     * Theme 0 selects the _day colors; both branches use the same divider height.
     */
    @Override
    public void onChangeSkin() {

        if (KNConstants.AppTheme == 0) {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor_day)));
            listView.setDividerHeight(dpDivider);
        } else {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor)));
            listView.setDividerHeight(dpDivider);
        }

        if (KNConstants.AppTheme == 0) {
            priceRed = listView.getResources().getColor(R.color.priceRed_day);
            priceGreen = listView.getResources().getColor(R.color.priceGreen_day);
            textColor = listView.getResources().getColor(R.color.TextColor1_day);
        } else {
            priceRed = listView.getResources().getColor(R.color.priceRed);
            priceGreen = listView.getResources().getColor(R.color.priceGreen);
            textColor = listView.getResources().getColor(R.color.TextColor1);
        }
        // Forces the rows to be rebuilt with the new colors.
        listView.invalidateViews();

    }


    @Override
    public int getHeadScrollViewMoveDistance() {
        return scrollDistance;
    }

    /**
     * 开平
     */
    private String getCloseOpenText(byte CombOffsetFlag) {
        String desc = "";
        switch (CombOffsetFlag) {
            case '0':
                desc = "开仓";
                break;
            case '1':
                desc = "平仓";
                break;
            case '2':
                desc = "强平";
                break;
            case '3':
                desc = "平今";
                break;
            case '4':
                desc = "平昨";
                break;
        }
        return desc;
    }

    /**
     * 买卖
     */
    private String getSellBidText(byte side) {
        String desc = "";
        switch (side) {
            case '0':
                desc = "买";
                break;
            case '1':
                desc = "卖";
                break;
        }
        return desc;
    }


    /**
     * 订单成交状态
     */
    private String getPlaceOrderStatetext(int state) {
        String desc = "";
        switch (state) {
            case '0':
                desc = "[已成交]";
                break;
            case '1':
                desc = "[部分成交]";
                break;
            case 'a':
                desc = "[未成交]";
                break;
            case '5':
                desc = "[已撤单]";
                break;
            case ')':
                desc = "[已提交]";
                break;
        }
        return desc;
    }


    /**
     * Any value that matches no row index, such as -1, hides every action panel on the next bind.
     */
    public void setClick_position(int click_position) {
        this.clickPosition = click_position;
    }

    /**
     * 委托价格
     */
    private String getShowPrice(TradeSerDelegationPushInfo delegationPushInfo) {
        // Codes '1', '4', '8' and 'C' show a fixed label; every other code shows the limit price
        // string.
        String showPrice = "";
        switch (delegationPushInfo.getPlaceOrderInfo().getPriceType()) {
            case '1':
                showPrice = "市价";
                break;
            case '4':
                showPrice = "最新价";
                break;
            case '8':
                showPrice = "卖一价";
                break;
            case 'C':
                showPrice = "买一价";
                break;
            default:
                showPrice = delegationPushInfo.getPlaceOrderInfo().getS_limitPrice();
                break;
        }
        return showPrice;
    }

    /**
     * Index of the expanded row, or -1 when none is expanded.
     */
    public int getClickPosition() {
        return clickPosition;
    }


}
