/*
 * Binds the views of a landscape order panel and routes its clicks. The three order buttons pass
 * the current price text and quantity text to the MiniPlaceOrderListener. Tapping the quantity or
 * price field opens one of two keypad popups, and opening one keypad closes the other first. Each
 * keypad show and dismissal is reported to the listener. The setters let the caller write prices
 * and quantities back into the panel, and the getters expose the fields and keypads.
 */
package hk.evdero.www.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.interfaces.MiniPlaceOrderListener;

/**
 * 横屏快速下单面板(pop_faster_place_order_land)的控制：与MiniPlaceOrderPop相同的下单行，
 * 价格和手数键盘是弹窗(LandOrderPriceTypeInpPop, OrderHoldVoInpPop)。
 */
public class LandMiniFasterPOrderOperator implements View.OnClickListener {

    /**
     * These views are found once in the constructor. The panel must contain every id looked up
     * there, or findViewById returns null.
     */
    private LinearLayout btn_holdVo;
    private EditText tv_holdVo;
    private EditText tv_priceType;
    private TextView boardTv_bidOpen;
    private TextView boardTv_askOpen;
    private TextView boardTv_closePrice;

    /**
     * Both keypads are created once per operator and reused each time they open.
     */
    private LandOrderPriceTypeInpPop priceTypeInpPop;
    private OrderHoldVoInpPop holdVoInpPop;
    private MiniPlaceOrderListener miniPlaceOrderListener;

    public LandMiniFasterPOrderOperator(LinearLayout panel, MiniPlaceOrderListener miniPlaceOrderListener,
                                        MiniPlaceOrderPop.PriceTypeListener priceTypeListener,
                                        OrderHoldVoInpPop.OrderHoldVoInpPopListener holdVoInpPopListener, double minPriceTick) {
        this.miniPlaceOrderListener = miniPlaceOrderListener;
        btn_holdVo = (LinearLayout) panel.findViewById(R.id.btn_holdVo);
        tv_holdVo = (EditText) panel.findViewById(R.id.tv_holdVo);
        tv_priceType = (EditText) panel.findViewById(R.id.tv_priceType);
        boardTv_bidOpen = (TextView) panel.findViewById(R.id.boardTv_bidOpen);
        boardTv_askOpen = (TextView) panel.findViewById(R.id.boardTv_askOpen);
        boardTv_closePrice = (TextView) panel.findViewById(R.id.boardTv_closePrice);

        // The quantity field and its container are both wired to this handler; a tap on the field
        // is forwarded to the container's case.
        btn_holdVo.setOnClickListener(this);
        tv_holdVo.setOnClickListener(this);
        tv_priceType.setOnClickListener(this);
        panel.findViewById(R.id.btnOrder_bidOpen).setOnClickListener(this);
        panel.findViewById(R.id.btnOrder_askOpen).setOnClickListener(this);
        panel.findViewById(R.id.btnOrder_Close).setOnClickListener(this);

        // Closing a keypad, by its cancel key or from outside, is reported like the portrait panel does.
        priceTypeInpPop = new LandOrderPriceTypeInpPop(panel.getContext(), minPriceTick, priceTypeListener);
        priceTypeInpPop.setOnDismissListener(() -> miniPlaceOrderListener.priceTypeKeyBoardDismiss());
        holdVoInpPop = new OrderHoldVoInpPop(panel.getContext());
        holdVoInpPop.setHoldVoInpPopListener(holdVoInpPopListener);
        holdVoInpPop.setOnDismissListener(() -> miniPlaceOrderListener.holdVoKeyBoardDismiss());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrder_bidOpen:
                // Price and quantity are passed as the text currently in the fields, with no
                // parsing here; an empty field gives an empty string.
                miniPlaceOrderListener.placeOrderBidOpen(tv_priceType.getText().toString(), tv_holdVo.getText().toString());
                break;
            case R.id.btnOrder_askOpen:
                miniPlaceOrderListener.placeOrderAskOpen(tv_priceType.getText().toString(), tv_holdVo.getText().toString());
                break;
            case R.id.btnOrder_Close:
                miniPlaceOrderListener.placeOrderClose(tv_priceType.getText().toString(), tv_holdVo.getText().toString());
                break;
            case R.id.tv_holdVo:
                // performClick runs the btn_holdVo case, so both views share one path for opening
                // the keypad.
                btn_holdVo.performClick();
                break;
            case R.id.btn_holdVo:
                // Only one keypad is open at a time.
                if (priceTypeInpPop.isShowing())
                    priceTypeInpPop.dismiss();
                // An open price keypad was dismissed just above, which fires
                // priceTypeKeyBoardDismiss before holdVoKeyBoardShow here. The listener therefore
                // sees the close before the open.
                holdVoInpPop.show();
                miniPlaceOrderListener.holdVoKeyBoardShow();
                break;
            case R.id.tv_priceType:
                if (holdVoInpPop.isShowing())
                    holdVoInpPop.dismiss();
                priceTypeInpPop.show(tv_priceType);
                // As with the quantity keypad, the show is reported after any dismissal of the
                // other keypad.
                miniPlaceOrderListener.priceTypeKeyBoardShow();
                break;
        }
    }

    /**
     * setText does not trigger the click listener, so updating a field from code never opens a
     * keypad.
     */
    public void setTv_holdVo(String holdVoNum) {
        tv_holdVo.setText(holdVoNum);
    }

    public void setTv_priceType(String price) {
        tv_priceType.setText(price);
    }

    public void setBoardTv_bidOpen(String bidOpen) {
        boardTv_bidOpen.setText(bidOpen);
    }

    public void setBoardTv_askOpen(String askOpen) {
        boardTv_askOpen.setText(askOpen);
    }

    public void setBoardTv_closePrice(String closePrice) {
        boardTv_closePrice.setText(closePrice);
    }

    public EditText getTv_holdVo() {
        return tv_holdVo;
    }

    public EditText getTv_priceType() {
        return tv_priceType;
    }

    /**
     * Exposed so the caller can check or dismiss the keypads directly.
     */
    public LandOrderPriceTypeInpPop getPriceTypeInpPop() {
        return priceTypeInpPop;
    }

    public OrderHoldVoInpPop getHoldVoInpPop() {
        return holdVoInpPop;
    }

    /**
     * A negative count means unknown and is shown as "--".
     */
    public void setContractValidOpen(int bidVo, int askVo) {
        // Passes the counts to the quantity keypad, which displays them.
        holdVoInpPop.setContractValidOpen(bidVo, askVo);
    }
}
