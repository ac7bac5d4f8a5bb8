/*
 * Feeds a list of delegation (order) records, turning each TradeSerDelegationPushInfo into one
 * item_delegation row with a fixed contract name and state, plus a horizontally scrolling block of
 * order details. The constructor makes the adapter the list's skin listener and the header scroll
 * view's distance listener, and each newly inflated row's scroll view is added as an observer of
 * the header and reports its distance here too. onChangeSkin picks divider and price colors from
 * KNConstants.AppTheme and redraws the rows. The status description width is grown by
 * updateMaxWidthOfStatusDescribe and cleared by initMaxStateDescribeWidth, and getView applies it
 * to every row it binds.
 */
package hk.evdero.www.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.SkinListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 委托记录listview的adapter
 *
 */

public class DelegationAdapter extends BaseAdapter implements ScrollViewMoveDistanceListener, SkinListView.SkinListViewListener {

    /**
     * Widest measured status detail plus 30 px of padding; it only grows until
     * initMaxStateDescribeWidth sets it back to 0.
     */
    private float maxStateDescribeWidth = 0;//用于设置状态描述textview的宽度
    private ChartHScrollView hScrollView;
    private TextView headTVstateDescribe;
    private ArrayList<TradeSerDelegationPushInfo> delegations;//数据数组
    private SkinListView listView;//主listview
    /**
     * Last distance reported through scrollviewMoveDistance by the header or by any row scroll
     * view; volatile because several scroll views write it, and getHeadScrollViewMoveDistance
     * reads it.
     */
    private volatile int scrollDistance = 0;//数据偏移量scrollDistance
    private SimpleDateFormat formatHms;//时分秒

    private int priceGreen = 0;
    private int priceRed = 0;
    private int textColor;//字体颜色
    private int dpDivider;//listview divider 高度


    public DelegationAdapter(SkinListView listView, ChartHScrollView hScrollView, ArrayList<TradeSerDelegationPushInfo> delegations) {
        this.hScrollView = hScrollView;
        this.delegations = delegations;
        this.listView = listView;
        listView.setSkinListViewListener(this);
        // Fixed locale for the time column; the time zone is the device default.
        formatHms = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        headTVstateDescribe = (TextView) hScrollView.findViewById(R.id.tv_stateDescribe);
        hScrollView.setScrollViewMoveDistanceListener(this);
        float dpScale = listView.getResources().getDisplayMetrics().density;
        // Half a dp, rounded to pixels: density 2.0 gives (int)(1.0 + 0.5) = 1, density 3.0 gives
        // (int)(1.5 + 0.5) = 2.
        dpDivider = (int) (0.5 * dpScale + 0.5f);
        // Runs last because it needs listView and dpDivider to be set already.
        onChangeSkin();
    }


    @Override
    public int getCount() {
        return delegations != null ? delegations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return delegations != null ? delegations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    //更新最大的status 宽度，用来初始化状态描述textview 宽度
    public void updateMaxWidthOfStatusDescribe() {

        // Measures each GBK-converted state detail with the header TextView's paint, so widths are
        // in that view's text size; if the widest text measures 120 px, the width becomes 150.
        for (TradeSerDelegationPushInfo delegation : delegations) {
            if (headTVstateDescribe.getPaint().measureText(StringTool.getGBK_Str(delegation.getStateDetail())) + 30 > maxStateDescribeWidth) {
                maxStateDescribeWidth = headTVstateDescribe.getPaint().measureText(StringTool.getGBK_Str(delegation.getStateDetail())) + 30;
            }
        }
        // The header is set even when the list is empty, in which case it keeps the current
        // maximum (0 right after a reset).
        headTVstateDescribe.setWidth((int) maxStateDescribeWidth);
    }


    /**
     * Holds the views of one inflated row so they are looked up once; it is stored as the row's
     * tag and read back when the row is recycled.
     */
    class ViewHolder {


        /**
         * 非滑动数据
         */
        private TextView tvContractName;//合约

        private TextView tvState;//状态


        /**
         * 滑动数据
         */
        private ChartHScrollView hscrollItem;//可以滑动数据
        private TextView tvBidSell;            //买卖
        private TextView tvOpenClose;    //开平
        private TextView tvDelegationVo;     //委托量
        private TextView tvDelegationPrice;        //委托价格
        private TextView tvDealVolume;        //成交量
        private TextView tvTime;        //时间
        private TextView tvOrderID;        //订单号
        private TextView tvStateDescribe;//状态


        public ViewHolder(View view) {


            this.tvContractName = (TextView) view.findViewById(R.id.tv_contractName);


            this.hscrollItem = (ChartHScrollView) view.findViewById(R.id.hscroll_item);
            // Row scroll views report their distance to the same field as the header, so the last
            // one scrolled wins.
            hscrollItem.setScrollViewMoveDistanceListener(DelegationAdapter.this);
            this.tvBidSell = (TextView) view.findViewById(R.id.tv_bid_sell);
            this.tvOpenClose = (TextView) view.findViewById(R.id.tv_open_close);

            this.tvDelegationVo = (TextView) view.findViewById(R.id.tv_delegationVo);
            this.tvDelegationPrice = (TextView) view.findViewById(R.id.tv_delegationPrice);

            this.tvDealVolume = (TextView) view.findViewById(R.id.tv_dealVolume);

            this.tvState = (TextView) view.findViewById(R.id.tv_state);
            this.tvTime = (TextView) view.findViewById(R.id.tv_time);
            this.tvOrderID = (TextView) view.findViewById(R.id.tv_orderID);

            this.tvStateDescribe = (TextView) view.findViewById(R.id.tv_stateDescribe);


        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delegation, null);
            viewHolder = new ViewHolder(convertView);
            // Registration happens only at inflation, so each row view is added to the header once
            // and keeps that registration when recycled.
            hScrollView.addObserver(viewHolder.hscrollItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!delegations.isEmpty()) {
            TradeSerDelegationPushInfo delegation = delegations.get(position);

            // Reapplied on every bind so recycled rows pick up the latest maximum width.
            viewHolder.tvStateDescribe.setWidth((int) maxStateDescribeWidth);
            viewHolder.tvStateDescribe.setText(StringTool.getGBK_Str(delegation.getStateDetail()));
            viewHolder.tvContractName.setText(delegation.getPlaceOrderInfo().getContractName());


            // Only side '0' shows 买 in red; '1' and any unknown byte (which maps to an empty
            // string) fall to 卖 in green.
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

            // getTime is in seconds; multiplying by 1000L makes it a long before scaling, so 3600
            // becomes 3600000 ms without int overflow.
            viewHolder.tvTime.setText(formatHms.format(new Date(delegation.getTime() * 1000L)));//时间
            viewHolder.tvOrderID.setText(Integer.toString(delegation.getPlaceOrderInfo().getOrderID()));


        }
        return convertView;
    }

    @Override
    public void scrollviewMoveDistance(int distance) {
        this.scrollDistance = distance;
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
                desc = "[全部成交]";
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
            case 'b':
                desc = "[未触发]";
                break;
            case ')':
                desc = "[已提交]";
                break;
        }
        return desc;
    }

    @Override
    public void onChangeSkin() {

        // Theme 0 selects the _day colors; both branches use the same divider height, so only the
        // color differs.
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
        // Forces the rows to be rebuilt so getView applies the new red and green colors.
        listView.invalidateViews();

    }


    /**
     * 委托价格
     */
    private String getShowPrice(TradeSerDelegationPushInfo delegationPushInfo) {
        String showPrice = "";
        // Price type codes '1', '4', '8' and 'C' show a fixed label; every other code shows the
        // limit price string.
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

    //重置状态描述的最大宽度
    public void initMaxStateDescribeWidth() {
        // Lets the next updateMaxWidthOfStatusDescribe measure only the current data instead of
        // keeping a width from older rows.
        maxStateDescribeWidth = 0;
    }
}
