/*
 * Shows a bottom popup price keypad for order entry and forwards each key press to one
 * OrderPriceTypeListener, passing itself so the listener can read getShowView and the exposed
 * child views. The constructor inflates the layout, wires clicks through bindViews and shows the
 * minimum tick; show records the target TextView and displays the popup. Digit and decimal point
 * keys reach priceType_choose with an int, the quick price buttons reach the String overload with
 * a fixed label, plus, minus and delete have their own callbacks, and cancel only dismisses. The
 * limit and tick setters format values before putting them on their labels.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.tools.StringTool;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class OrderPriceTypeInpPop extends PopupWindow implements View.OnClickListener {
    private TextView tv_upLimit;
    private TextView tv_downLimit;
    private TextView upLimit;
    private TextView downLimit;
    private TextView tv_min_float;
    private TextView tv_title;
    private TextView text_minFloat;
    private TextView competitorPrice;
    private TextView sellPrice;
    private TextView bidPrice;
    private TextView overPrice;
    private TextView marketPrice;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_point;
    private TextView tv_0;
    private ImageView img_delete;
    private TextView newestPrice;
    private TextView tv_plus;
    private TextView tv_minus;
    private ImageView img_cancel;
    private LinearLayout left_linear;
    private View bg_view;
    // Digit code passed to the listener for the decimal point key
    public static final int POINT = -100;

    /**
     * Receives the key events; it must be set before any key other than cancel is tapped, since
     * onClick calls it without a null check.
     */
    private OrderPriceTypeListener priceTypeListener;
    /**
     * The TextView the keypad currently edits, set by show and read back by the listener through
     * getShowView.
     */
    private TextView showView;

    /**
     * Looks up each child view by id; only the keys, the quick price buttons and cancel get this
     * popup as click listener, so all their taps land in onClick, while the limit, tick and title
     * views stay display-only.
     */
    private void bindViews(View rootView) {
        tv_upLimit = (TextView) rootView.findViewById(R.id.tv_upLimit);
        tv_downLimit = (TextView) rootView.findViewById(R.id.tv_downLimit);
        upLimit = (TextView) rootView.findViewById(R.id.upLimit);
        downLimit = (TextView) rootView.findViewById(R.id.downLimit);
        tv_min_float = (TextView) rootView.findViewById(R.id.tv_min_float);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        text_minFloat = (TextView) rootView.findViewById(R.id.text_minFloat);
        competitorPrice = (TextView) rootView.findViewById(R.id.competitorPrice);
        sellPrice = (TextView) rootView.findViewById(R.id.sellPrice);
        bidPrice = (TextView) rootView.findViewById(R.id.bidPrice);
        overPrice = (TextView) rootView.findViewById(R.id.overPrice);
        marketPrice = (TextView) rootView.findViewById(R.id.marketPrice);
        tv_1 = (TextView) rootView.findViewById(R.id.tv_1);
        tv_2 = (TextView) rootView.findViewById(R.id.tv_2);
        tv_3 = (TextView) rootView.findViewById(R.id.tv_3);
        tv_4 = (TextView) rootView.findViewById(R.id.tv_4);
        tv_5 = (TextView) rootView.findViewById(R.id.tv_5);
        tv_6 = (TextView) rootView.findViewById(R.id.tv_6);
        tv_7 = (TextView) rootView.findViewById(R.id.tv_7);
        tv_8 = (TextView) rootView.findViewById(R.id.tv_8);
        tv_9 = (TextView) rootView.findViewById(R.id.tv_9);
        tv_point = (TextView) rootView.findViewById(R.id.tv_point);
        tv_0 = (TextView) rootView.findViewById(R.id.tv_0);
        img_delete = (ImageView) rootView.findViewById(R.id.img_delete);
        newestPrice = (TextView) rootView.findViewById(R.id.newestPrice);
        tv_plus = (TextView) rootView.findViewById(R.id.tv_plus);
        tv_minus = (TextView) rootView.findViewById(R.id.tv_minus);
        img_cancel = (ImageView) rootView.findViewById(R.id.img_cancel);
        left_linear = (LinearLayout) rootView.findViewById(R.id.left_linear);

        tv_0.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        tv_point.setOnClickListener(this);
        tv_plus.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        competitorPrice.setOnClickListener(this);
        sellPrice.setOnClickListener(this);
        bidPrice.setOnClickListener(this);
        overPrice.setOnClickListener(this);
        marketPrice.setOnClickListener(this);
        newestPrice.setOnClickListener(this);
        img_cancel.setOnClickListener(this);

    }

    /**
     * minPriceTick is the price step shown in tv_min_float; this path formats fractions with
     * NumberFormat, whereas updateMinFloatPrice uses StringTool.formatNumber.
     */
    public OrderPriceTypeInpPop(Context context, double minPriceTick) {
        bg_view = LayoutInflater.from(context).inflate(R.layout.order_priceinput_keyboard, null);
        setContentView(bg_view);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews(bg_view);
        setBackgroundDrawable(new BitmapDrawable());
        // The cast truncates, so for a positive tick integer < minPriceTick holds only when it has
        // a fraction: 0.5 gives 0 < 0.5 and is formatted, while 2.0 gives 2 and is printed as "2".
        int integer = (int) minPriceTick;
        if (integer < minPriceTick) {
            // Allowing up to 100 fraction digits keeps small ticks such as 0.0005 from being
            // rounded to the three places NumberFormat keeps by default, and disabling grouping
            // avoids thousands separators; the default locale still picks the decimal mark.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(100);
            nf.setGroupingUsed(false);
            tv_min_float.setText(nf.format(minPriceTick));
        } else
            tv_min_float.setText(Integer.toString(integer));
        setAnimationStyle(R.style.popwindow_animation_scale);
    }

    /**
     * Remembers the target view before displaying the popup at the bottom of the screen, so later
     * key callbacks can find it through getShowView.
     */
    public void show(TextView showView) {
        this.showView = showView;
        showAtLocation(bg_view, Gravity.BOTTOM, 0, -getHeight());


    }

    public TextView getShowView() {
        return showView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: each digit key sends its own value 0 to 9, the point key sends
        // POINT, and each quick price button sends its own fixed label to the String overload.
        switch (v.getId()) {
            case R.id.tv_0:
                priceTypeListener.priceType_choose(this, 0);
                break;
            case R.id.tv_1:
                priceTypeListener.priceType_choose(this, 1);
                break;
            case R.id.tv_2:
                priceTypeListener.priceType_choose(this, 2);
                break;
            case R.id.tv_3:
                priceTypeListener.priceType_choose(this, 3);
                break;
            case R.id.tv_4:
                priceTypeListener.priceType_choose(this, 4);
                break;
            case R.id.tv_5:
                priceTypeListener.priceType_choose(this, 5);
                break;
            case R.id.tv_6:
                priceTypeListener.priceType_choose(this, 6);
                break;
            case R.id.tv_7:
                priceTypeListener.priceType_choose(this, 7);
                break;
            case R.id.tv_8:
                priceTypeListener.priceType_choose(this, 8);
                break;
            case R.id.tv_9:
                priceTypeListener.priceType_choose(this, 9);
                break;
            case R.id.tv_point:
                priceTypeListener.priceType_choose(this, OrderPriceTypeInpPop.POINT);
                break;
            case R.id.tv_plus:
                priceTypeListener.priceType_add(this);
                break;
            case R.id.tv_minus:
                priceTypeListener.priceType_minus(this);
                break;
            case R.id.img_delete:
                priceTypeListener.priceType_delete(this);
                break;
            case R.id.competitorPrice:
                priceTypeListener.priceType_choose(this, "对手价");
                break;
            case R.id.sellPrice:
                priceTypeListener.priceType_choose(this, "卖一价");
                break;
            case R.id.bidPrice:
                priceTypeListener.priceType_choose(this, "买一价");
                break;
            case R.id.overPrice:
                priceTypeListener.priceType_choose(this, "超价");
                break;
            case R.id.marketPrice:
                priceTypeListener.priceType_choose(this, "市价");
                break;
            case R.id.newestPrice:
                priceTypeListener.priceType_choose(this, "最新价");
                break;
            // Cancel is the only key handled without the listener.
            case R.id.img_cancel:
                dismiss();
                break;
        }
    }

    public void setPriceTypeListener(OrderPriceTypeListener priceTypeListener) {
        this.priceTypeListener = priceTypeListener;
    }

    public TextView getTv_upLimit() {
        return tv_upLimit;
    }

    public TextView getTv_downLimit() {
        return tv_downLimit;
    }

    /**
     * Values above 1E09 are shown as "--": "1500000000" becomes "--" while "12.5" is shown
     * unchanged. Empty text and "--" skip parsing and pass straight through, and any other
     * non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public void setTv_upLimit(String tv_upLimit) {
        if (!tv_upLimit.isEmpty() && !tv_upLimit.equals("--") && Double.parseDouble(tv_upLimit) > 1E09) {
            this.tv_upLimit.setText("--");
        } else
            this.tv_upLimit.setText(tv_upLimit);
    }

    /**
     * Same rule as setTv_upLimit, applied to the lower limit label.
     */
    public void setTv_downLimit(String tv_downLimit) {
        if (!tv_downLimit.isEmpty() && !tv_downLimit.equals("--") && Double.parseDouble(tv_downLimit) > 1E09) {
            this.tv_downLimit.setText("--");
        } else
            this.tv_downLimit.setText(tv_downLimit);
    }

    /**
     * Reformats the tick label when the tick changes, keeping as many decimals as the value's own
     * string form carries.
     */
    public void updateMinFloatPrice(double minPriceTick) {
        int savePointLastCount;
        int integer = (int) minPriceTick;
        if (integer < minPriceTick) {
            String sMinPriceTicker = Double.toString(minPriceTick);
            // Double.toString switches to scientific notation below 1e-3, so 0.0005 becomes
            // "5.0E-4". The decimal count is then that of the exact value, which gives 4 (and 6 for
            // "2.5E-5").
            if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")) {
                savePointLastCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
            } else {
                // In plain notation the decimals are counted after the dot: 0.25 gives "0.25" and
                // a count of 2, which StringTool.formatNumber then uses.
                savePointLastCount = sMinPriceTicker.split("\\.")[1].length();
            }
            tv_min_float.setText(StringTool.formatNumber(minPriceTick, savePointLastCount));
        } else
            tv_min_float.setText(Integer.toString(integer));
    }

    public View getBg_view() {
        return bg_view;
    }

    /**
     * Each callback receives the popup itself, so one listener can serve several popups and find
     * the view to edit through getShowView.
     */
    public interface OrderPriceTypeListener {
        /**
         * digit is 0 to 9, or POINT for the decimal point key.
         */
        void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, int digit);

        void priceType_add(OrderPriceTypeInpPop orderPriceTypeInpPop);

        void priceType_minus(OrderPriceTypeInpPop orderPriceTypeInpPop);

        void priceType_delete(OrderPriceTypeInpPop orderPriceTypeInpPop);

        /**
         * price is the fixed label of the tapped quick price button.
         */
        void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, String price);
    }

    /**
     * These getters expose child views so callers can relabel, restyle or hide them directly.
     */
    public TextView getNewestPrice() {
        return newestPrice;
    }

    public TextView getMarketPrice() {
        return marketPrice;
    }

    public TextView getOverPrice() {
        return overPrice;
    }

    public TextView getBidPrice() {
        return bidPrice;
    }

    public TextView getSellPrice() {
        return sellPrice;
    }

    public TextView getCompetitorPrice() {
        return competitorPrice;
    }

    public LinearLayout getLeft_linear() {
        return left_linear;
    }

    public TextView getUpLimit() {
        return upLimit;
    }

    public TextView getDownLimit() {
        return downLimit;
    }

    public TextView getText_minFloat() {
        return text_minFloat;
    }

    public TextView getTv_min_float() {
        return tv_min_float;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public TextView getTv_point() {
        return tv_point;
    }

    public TextView getTv_0() {
        return tv_0;
    }


}
