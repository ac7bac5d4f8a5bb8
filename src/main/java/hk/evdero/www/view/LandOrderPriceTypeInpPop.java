/*
 * Adapts the price keypad's callbacks, which pass the popup itself, to a listener that takes no
 * popup argument. Each of the five key events is forwarded with its remaining argument unchanged.
 */
package hk.evdero.www.view;

import android.content.Context;

/**
 * 横屏快速下单的价格键盘：与OrderPriceTypeInpPop相同，按键报给MiniPlaceOrderPop.PriceTypeListener
 */
public class LandOrderPriceTypeInpPop extends OrderPriceTypeInpPop {

    public LandOrderPriceTypeInpPop(Context context, double minPriceTick, final MiniPlaceOrderPop.PriceTypeListener listener) {
        super(context, minPriceTick);
        // The adapter is installed in the constructor, so the listener receives key presses from
        // the first one on. A null listener would fail on the first press.
        setPriceTypeListener(new OrderPriceTypeListener() {
            @Override
            public void priceType_choose(OrderPriceTypeInpPop pop, int digit) {
                listener.priceType_choose(digit);
            }

            @Override
            public void priceType_add(OrderPriceTypeInpPop pop) {
                listener.priceType_add();
            }

            @Override
            public void priceType_minus(OrderPriceTypeInpPop pop) {
                listener.priceType_minus();
            }

            @Override
            public void priceType_delete(OrderPriceTypeInpPop pop) {
                listener.priceType_delete();
            }

            // The two priceType_choose overloads carry either a digit key as an int or a whole
            // price string, and each is forwarded to the matching overload.
            @Override
            public void priceType_choose(OrderPriceTypeInpPop pop, String price) {
                listener.priceType_choose(price);
            }
        });
    }

    /**
     * Writes straight into the label owned by the superclass, reached through its getter.
     */
    public void setTv_min_float(String minFloat) {
        getTv_min_float().setText(minFloat);
    }
}
