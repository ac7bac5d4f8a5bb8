/*
 * Binds a list of trade fills to rows of a skinnable list view. Each row shows the contract, side,
 * open/close flag, price, volume, time, order ID and fill ID. Every newly inflated row's
 * horizontal scroller is registered with a shared header scroller. The header and the rows all
 * report their scroll distance back to the adapter, which keeps the latest value for callers to
 * read. The constructor registers the adapter as the list view's skin listener and as the header's
 * distance listener, then calls onChangeSkin. onChangeSkin picks day or night divider and side
 * colors and redraws the list.
 */
package hk.evdero.www.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.TradeSerTradeDetailInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ScrollViewMoveDistanceListener;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.ChartHScrollView;
import hk.evdero.www.view.SkinListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TradeDetailAdapter extends BaseAdapter implements ScrollViewMoveDistanceListener,
        SkinListView.SkinListViewListener {
    /**
     * Latest horizontal offset reported by any scroller. It is volatile, so a write on one thread
     * is visible to a later read on another.
     */
    private volatile int scrollDistance = 0;// 记录滑动横向坐标

    /**
     * Side colors start at 0 and are only filled in by onChangeSkin, which the constructor runs
     * before any row can be bound.
     */
    private int priceGreen = 0;
    private int priceRed = 0;
    private int textColor;// 白天黑夜切换颜色
    private int dpDivider;// listView 分割线高度

    private ChartHScrollView hScrollView;
    /**
     * Stored by reference, not copied, so changes the owner makes to this list appear once the
     * owner calls notifyDataSetChanged.
     */
    private ArrayList<TradeSerTradeDetailInfo> tradeDetailInfos;// 成交需要展示的内容
    private SimpleDateFormat formatHms;// 时分秒

    private SkinListView listView;


    public TradeDetailAdapter(SkinListView listView, ChartHScrollView hScrollView,
                              ArrayList<TradeSerTradeDetailInfo> tradeDetailInfos) {
        this.hScrollView = hScrollView;
        this.tradeDetailInfos = tradeDetailInfos;
        this.listView = listView;
        this.listView.setSkinListViewListener(this);
        // The locale only affects formatting symbols; the time zone is the device default. For
        // example, epoch second 0 shows as 08:00:00 on a UTC+8 device.
        formatHms = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        this.hScrollView.setScrollViewMoveDistanceListener(this);// 注意订阅消息对象的时距移动距离回调接口为本类

        // Converts a 0.5dp divider to whole pixels with rounding. Density 2.0 gives 0.5*2+0.5=1.5,
        // truncated to 1 px; density 3.0 gives 2 px.
        final float scale = listView.getResources().getDisplayMetrics().density;
        dpDivider = (int) (0.5 * scale + 0.5);

        // Must come after dpDivider is computed, or the first divider would be set with height 0.
        onChangeSkin();

    }

    @Override
    public int getCount() {
        return tradeDetailInfos != null ? tradeDetailInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tradeDetailInfos != null ? tradeDetailInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params on the XML root are not resolved against
            // the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal, null);
            holder = new ViewHolder(convertView);
            // Only freshly inflated rows reach this line, so each row scroller is added once and
            // recycled rows keep their registration.
            hScrollView.addObserver(holder.hscroll_item);// 观测者绑定订阅者
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The list view only binds rows while getCount is above zero, so this guard matters only
        // if the list is emptied between counting and binding.
        if (!tradeDetailInfos.isEmpty()) {

            TradeSerTradeDetailInfo info = tradeDetailInfos.get(position);


            // When the name is null, falls back to StringTool.getGBK_Str of the contract ID; an
            // empty name is still shown as is.
            holder.tv_contractName.setText(info.getPlaceOrderInfo().getContractName() == null ? StringTool.getGBK_Str(info.getPlaceOrderInfo().getContractID()) : info.getPlaceOrderInfo().getContractName());
            String side = getSELL_BIDtext(info.getPlaceOrderInfo().getSide());
            // Side code '0' shows 买 in red. Any other code, including '1' and unknown codes that
            // map to an empty string, takes the else branch and shows 卖 in green.
            if (side.equals("买")) {
                holder.tv_side.setText("买");
                holder.tv_side.setTextColor(priceRed);
            } else {
                holder.tv_side.setText("卖");
                holder.tv_side.setTextColor(priceGreen);
            }
            // An unknown offset flag produces an empty label.
            holder.tv_open_close.setText(getCLOSE_OPENtext(info.getPlaceOrderInfo().getCombOffsetFlag()));
            holder.tv_dealPrice.setText(info.getS_price());
            holder.tv_dealVolume.setText(Integer.toString(info.getVolume()));
            // getTime is in seconds.
            holder.tv_dealTime.setText(formatHms.format(new Date(info.getTime() * 1000)));

            holder.tv_orderID.setText(Integer.toString(info.getPlaceOrderInfo().getOrderID()));
            holder.tv_dealID.setText(StringTool.getGBK_Str(info.getTradeID()));
        }
        return convertView;
    }


    @Override
    public void scrollviewMoveDistance(int distance) {
        // Both the header and every row scroller call this, so the stored value is from whichever
        // moved last.
        scrollDistance = distance;
    }

    @Override
    public int getHeadScrollViewMoveDistance() {
        return scrollDistance;
    }


    @Override
    public void onChangeSkin() {

        // AppTheme 0 selects the day palette; any other value selects the night palette.
        if (KNConstants.AppTheme == 0) {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor_day)));
            listView.setDividerHeight(dpDivider);// 设置分隔线的宽度
        } else {
            listView.setDivider(new ColorDrawable(listView.getResources().getColor(R.color.divideColor)));
            listView.setDividerHeight(dpDivider);// 设置分隔线的宽度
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

        // Redraws the visible rows so getView applies the newly chosen side colors.
        listView.invalidateViews();
    }


    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_contractName;//合约名称
        private TextView tv_side; //买卖方向
        private TextView tv_open_close;//开平标识
        private TextView tv_dealPrice;//成交价格
        private TextView tv_dealVolume;//成交数量
        private TextView tv_dealTime;//成交时间
        private TextView tv_orderID;//报单引用
        private TextView tv_dealID;//成交序列号

        private ChartHScrollView hscroll_item;

        public ViewHolder(View item) {
            tv_contractName = (TextView) item.findViewById(R.id.tv_contractName);
            hscroll_item = (ChartHScrollView) item.findViewById(R.id.hscroll_item);
            // Row scrollers report distance to the same adapter as the header does.
            hscroll_item.setScrollViewMoveDistanceListener(TradeDetailAdapter.this);
            tv_side = (TextView) item.findViewById(R.id.tv_side);
            tv_open_close = (TextView) item.findViewById(R.id.tv_open_close);
            tv_dealVolume = (TextView) item.findViewById(R.id.tv_dealVolume);
            tv_dealPrice = (TextView) item.findViewById(R.id.tv_dealPrice);
            tv_orderID = (TextView) item.findViewById(R.id.tv_orderID);
            tv_dealID = (TextView) item.findViewById(R.id.tv_dealID);
            tv_dealTime = (TextView) item.findViewById(R.id.tv_dealTime);
        }
    }

    /**
     * 开平标识转换
     */
    private String getCLOSE_OPENtext(byte price) {
        // Cases compare against character codes, so the flag must be the digit character '0', not
        // the number 0.
        String CLOSE_OPENtext = "";
        switch (price) {
            case '0':    //开仓
                CLOSE_OPENtext = "开仓";
                break;
            case '1':    //平仓
                CLOSE_OPENtext = "平仓";
                break;
            case '2':    //强平
                CLOSE_OPENtext = "强平";
                break;
            case '3':    //平今
                CLOSE_OPENtext = "平今";
                break;
            case '4':    //平昨
                CLOSE_OPENtext = "平昨";
                break;
            default:
                break;
        }
        return CLOSE_OPENtext;
    }

    /**
     * 买卖方向转换
     */
    private String getSELL_BIDtext(byte price) {
        // Returns an empty string for any code other than '0' or '1'.
        String SELL_BIDtext = "";
        switch (price) {
            case '0':
                SELL_BIDtext = "买";
                break;
            case '1':
                SELL_BIDtext = "卖";
                break;
            default:
                break;
        }
        return SELL_BIDtext;
    }


}
