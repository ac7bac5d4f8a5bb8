/*
 * Binds a list of stop-profit/stop-loss records to list rows, one record per row, showing the
 * contract name, a buy/sell label and up to four value columns chosen by the record's flag. The
 * header ChartHScrollView passed to the constructor gets this adapter as its move-distance
 * listener. Each newly inflated row's ChartHScrollView gets the same listener and is handed to the
 * header's addObserver. The only scroll state the adapter keeps is the last distance reported to
 * it, which getHeadScrollViewMoveDistance returns. The side colors are resolved once in the
 * constructor, so a later change to KNConstants.AppTheme is not picked up by an existing instance.
 */
package hk.evdero.www.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.ChartHScrollView;

import java.util.ArrayList;

/**
 * Cloud StopLossProfit Adapter
 */
public class CloudStopProfitLossAdapter extends BaseAdapter implements ScrollViewMoveDistanceListener {

    /**
     * Held by reference, not copied, so changes made by the owner appear after the next
     * notifyDataSetChanged; getCount and getItem read it directly.
     */
    private ArrayList<TradeSerStopProfitLossInfo> stopProfitLossInfos;  // Stop Loss Profit Info List
    /**
     * Starts at 0. The adapter is registered on the header and on every row's scroll view, so this
     * holds whichever report arrived last.
     */
    private int scrollDistance = 0; // scroll
    /**
     * Text colors for the side label, red for buy and green for sell, taken from the day or the
     * other palette in the constructor.
     */
    private int red, green; // Red/Green color

    /**
     * Kept so getView can attach each newly inflated row's scroll view to the header.
     */
    private ChartHScrollView headScrollView;

    /**
     * Registers itself with the header at once, so headScrollView must not be null; AppTheme 0
     * selects the _day color resources and any other value selects the plain ones.
     */
    public CloudStopProfitLossAdapter(ChartHScrollView headScrollView, ArrayList<TradeSerStopProfitLossInfo> stopProfitLossInfos) {
        this.stopProfitLossInfos = stopProfitLossInfos;
        this.headScrollView = headScrollView;
        headScrollView.setScrollViewMoveDistanceListener(this);
        if (KNConstants.AppTheme == 0) {
            red = headScrollView.getResources().getColor(R.color.priceRed_day);
            green = headScrollView.getResources().getColor(R.color.priceGreen_day);
        } else {
            red = headScrollView.getResources().getColor(R.color.priceRed);
            green = headScrollView.getResources().getColor(R.color.priceGreen);
        }
    }

    @Override
    public int getCount() {
        return stopProfitLossInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return stopProfitLossInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row is attached to the header; recycled rows already carry their
        // holder, so addObserver runs once per row view rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_stop_profit_loss, null);
            viewHolder = new ViewHolder(convertView);
            headScrollView.addObserver(viewHolder.hscroll_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TradeSerStopProfitLossInfo stopProfitLossInfo = stopProfitLossInfos.get(position);
        // Digit count passed to StringTool.formatNumber whenever a price has a fractional part.
        int savePointLaterCount = stopProfitLossInfo.getSavePointLaterCount();  // 小数点后保留几位小数
        String contractName;
        // A null name falls back to the contract ID; an empty name is still shown as it is.
        if (stopProfitLossInfo.getContractName() != null) {
            contractName = stopProfitLossInfo.getContractName();
        } else {
            contractName = stopProfitLossInfo.getS_contractID();
        }
        viewHolder.tv_contractName.setText(contractName);    // Contract Name
        // Only side '3' counts as sell; every other side value is shown as buy in red.
        if (stopProfitLossInfo.getSide() == '3') {  // Sell->Green
            viewHolder.tv_bid_sell.setText("卖");
            viewHolder.tv_bid_sell.setTextColor(green);
        } else {    // Bid->Red
            viewHolder.tv_bid_sell.setText("买");
            viewHolder.tv_bid_sell.setTextColor(red);
        }
        // Only flags 1, 2, 3, 6 and 7 write volume and price values; other flags show "--". Each listed case sets all
        // four, using "--" for fields that do not apply, so a recycled row shows no stale price.
        switch (stopProfitLossInfo.getSplFlag()) {
            case 1: // StopProfit
                viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
                viewHolder.tv_flowStopLoss.setText("--");
                viewHolder.tv_stopLossPrice.setText("--");
                // A price with no fractional part prints as a whole number: 3500.0 casts to 3500,
                // compares equal and shows "3500". 3500.25 casts to 3500, does not compare equal,
                // and is formatted with savePointLaterCount decimal places.
                int int_price = (int) stopProfitLossInfo.getStopProfitPrice();
                if (int_price == stopProfitLossInfo.getStopProfitPrice()) {
                    viewHolder.tv_stopProfitPrice.setText(Integer.toString(int_price));
                } else {
                    viewHolder.tv_stopProfitPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopProfitPrice(), savePointLaterCount));
                }
                break;
            case 2: // StopLoss
                // Stop-loss only, so the volume column uses the stop-loss volume rather than the
                // stop-profit one.
                viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopLossVolume()));
                if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {  // Preserve Decimal
                    viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
                } else {
                    viewHolder.tv_stopLossPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopLossPrice(), savePointLaterCount));
                }
                viewHolder.tv_stopProfitPrice.setText("--");
                viewHolder.tv_flowStopLoss.setText("--");
                break;
            case 3: // StopProfit+StopLoss
                // The combined case takes its volume from the stop-profit volume.
                viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
                if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {  // Preserve Decimal
                    viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
                } else {
                    viewHolder.tv_stopLossPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopLossPrice(), savePointLaterCount));
                }
                if ((int) stopProfitLossInfo.getStopProfitPrice() == stopProfitLossInfo.getStopProfitPrice()) {  // Preserve Decimal
                    viewHolder.tv_stopProfitPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopProfitPrice()));
                } else {
                    viewHolder.tv_stopProfitPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopProfitPrice(), savePointLaterCount));
                }
                viewHolder.tv_flowStopLoss.setText("--");
                break;
            case 6: // Flowing StopLoss
                // The trailing stop shows the stop-loss volume together with the flow price and
                // the stop-loss price.
                viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopLossVolume()));
                if ((int) stopProfitLossInfo.getFlowPrice() == stopProfitLossInfo.getFlowPrice()) {  // Preserve Decimal
                    viewHolder.tv_flowStopLoss.setText(Integer.toString((int) stopProfitLossInfo.getFlowPrice()));
                } else {
                    viewHolder.tv_flowStopLoss.setText(StringTool.formatNumber(stopProfitLossInfo.getFlowPrice(), savePointLaterCount));
                }
                if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {  // Preserve Decimal
                    viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
                } else {
                    viewHolder.tv_stopLossPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopLossPrice(), savePointLaterCount));
                }
                viewHolder.tv_stopProfitPrice.setText("--");
                break;
            case 7: // Flowing StopLoss+StopProfit
                // Like case 3, this takes its volume from the stop-profit volume, and it fills all
                // three price columns.
                viewHolder.tv_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
                if ((int) stopProfitLossInfo.getFlowPrice() == stopProfitLossInfo.getFlowPrice()) {  // Preserve Decimal
                    viewHolder.tv_flowStopLoss.setText(Integer.toString((int) stopProfitLossInfo.getFlowPrice()));
                } else {
                    viewHolder.tv_flowStopLoss.setText(StringTool.formatNumber(stopProfitLossInfo.getFlowPrice(), savePointLaterCount));
                }
                if ((int) stopProfitLossInfo.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {  // Preserve Decimal
                    viewHolder.tv_stopLossPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopLossPrice()));
                } else {
                    viewHolder.tv_stopLossPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopLossPrice(), savePointLaterCount));
                }
                if ((int) stopProfitLossInfo.getStopProfitPrice() == stopProfitLossInfo.getStopProfitPrice()) {  // Preserve Decimal
                    viewHolder.tv_stopProfitPrice.setText(Integer.toString((int) stopProfitLossInfo.getStopProfitPrice()));
                } else {
                    viewHolder.tv_stopProfitPrice.setText(StringTool.formatNumber(stopProfitLossInfo.getStopProfitPrice(), savePointLaterCount));
                }
                break;
            default:
                // Any other flag value, such as 4 or 5, clears all four columns.
                viewHolder.tv_holdVo.setText("--");
                viewHolder.tv_stopLossPrice.setText("--");
                viewHolder.tv_stopProfitPrice.setText("--");
                viewHolder.tv_flowStopLoss.setText("--");
                break;
        }
        return convertView;
    }

    @Override
    public void scrollviewMoveDistance(int distance) {
        // Reached from both the header and the row scroll views, because each of them has this
        // adapter as its listener.
        scrollDistance = distance;
    }

    @Override
    public int getHeadScrollViewMoveDistance() {
        // Returns the last stored distance, or 0 if no distance has been reported yet.
        return scrollDistance;
    }

    /**
     * Caches a row's views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView tv_contractName;   // Contract Name
        private ChartHScrollView hscroll_item;
        private TextView tv_bid_sell;   // 买/卖
        private TextView tv_holdVo; // 持仓量
        private TextView tv_stopLossPrice;  // 止损价
        private TextView tv_stopProfitPrice;    // 止盈价
        private TextView tv_flowStopLoss;   // 跟踪止损

        public ViewHolder(View view) {
            tv_contractName = (TextView) view.findViewById(R.id.tv_contractName);
            hscroll_item = (ChartHScrollView) view.findViewById(R.id.hscroll_item);
            // Every row's scroll view reports to this same adapter, so all of them feed the single
            // shared scrollDistance.
            hscroll_item.setScrollViewMoveDistanceListener(CloudStopProfitLossAdapter.this);  //滑动监听
            tv_bid_sell = (TextView) view.findViewById(R.id.tv_bid_sell);
            tv_holdVo = (TextView) view.findViewById(R.id.tv_holdVo);
            tv_stopLossPrice = (TextView) view.findViewById(R.id.tv_stopLossPrice);
            tv_stopProfitPrice = (TextView) view.findViewById(R.id.tv_stopProfitPrice);
            tv_flowStopLoss = (TextView) view.findViewById(R.id.tv_flowStopLoss);
        }
    }

}
