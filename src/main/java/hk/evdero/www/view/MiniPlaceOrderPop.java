/*
 * A bottom popup for placing an order: it shows a price field, a lot-count field, and buttons to
 * open long (bid), open short (ask) or close. Tapping either field reveals its own on-screen
 * keypad panel inside the same layout and hides the other one. Keypad presses are not applied
 * here; they are forwarded to PriceTypeListener or the OrderHoldVoInpPop listener. Those callers
 * then write the result back through setTv_priceType and setTv_holdVo. The three order buttons
 * hand the current field texts to MiniPlaceOrderListener, which is also told whenever a keypad
 * opens or closes.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.interfaces.MiniPlaceOrderListener;

/**
 * 底部弹出
 */
public class MiniPlaceOrderPop extends PopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated popup layout; both keypad panels and every other view are looked up
     * inside it.
     */
    private LinearLayout bg_view;

    private LinearLayout btn_holdVo;
    private EditText tv_holdVo;
    private EditText tv_priceType;
    private LinearLayout btnOrder_bidOpen;
    private TextView boardTv_bidOpen;
    private LinearLayout btnOrder_askOpen;
    private TextView boardTv_askOpen;
    private LinearLayout btnOrder_Close;
    private TextView boardTv_closePrice;

    private ImageView price_img_cancel;
    private TextView tv_upLimit, tv_downLimit, tv_min_float;

    /**
     * Receives every price keypad press; it must be set before the price keypad is used, or the
     * press throws a NullPointerException.
     */
    private PriceTypeListener priceTypeListener;
    /**
     * Receives order button taps and keypad show/dismiss events; every onClick branch except the
     * default calls it, so it must be set before the popup takes taps.
     */
    private MiniPlaceOrderListener miniPlaceOrderListener;

    public void setPriceTypeListener(PriceTypeListener priceTypeListener) {
        this.priceTypeListener = priceTypeListener;
    }

    /**
     * Reuses the listener interface declared by OrderHoldVoInpPop, so the same handler can drive
     * either popup's lot keypad.
     */
    public void setHoldVoInpPopListener(OrderHoldVoInpPop.OrderHoldVoInpPopListener holdVoInpPopListener) {
        this.holdVoInpPopListener = holdVoInpPopListener;
    }

    public void setMiniPlaceOrderListener(MiniPlaceOrderListener miniPlaceOrderListener) {
        this.miniPlaceOrderListener = miniPlaceOrderListener;
    }

    /**
     * Lot keypad callback, declared after its setter; like the other listeners it is null until
     * set.
     */
    private OrderHoldVoInpPop.OrderHoldVoInpPopListener holdVoInpPopListener;

    // 价格类型
    private TextView competitorPrice;// 对手价
    private TextView sellPrice;// 卖一价
    private TextView bidPrice;// 买一价
    private TextView overPrice;// 超价
    private TextView marketPrice;// 市价
    private TextView newestPrice;// 最新价
    private ImageView price_img_delete;// 箭头
    private TextView price_plus, price_minus;// 输入框旁边的＋-
    /**
     * Price keypad keys, looked up only inside ll_priceTypeInput. They share ids with the lot
     * keypad's tv_0…tv_9, but they are separate view objects.
     */
    private TextView price_1, price_2, price_3, price_4, price_5, price_6, price_7, price_8, price_9, price_0, price_point;

    // 手数条
    private ImageView img_cancel;// 取消按钮
    /**
     * Lot keypad digits, looked up only inside ll_holdVoInput, so they never reach
     * priceBoardClickListener.
     */
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_0;// 数字0-9
    private ImageView img_delete;// 箭头
    private TextView tv_plus, tv_minus;// 输入框旁边的＋-
    /**
     * Shows how many lots can be opened on each side; filled by setContractValidOpen.
     */
    private TextView tv_secondTextValue;// 开仓张数（可买可卖）

    /**
     * The visibility of these two panels is the only record of which keypad is open; onClick and
     * showBottom read and reset it.
     */
    private LinearLayout ll_priceTypeInput;
    private LinearLayout ll_holdVoInput;

    /**
     * Builds the whole popup once. The listener setters are called afterwards, so nothing in here
     * calls a listener.
     */
    public MiniPlaceOrderPop(Context context) {
        bg_view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_faster_place_order, null);

        btn_holdVo = (LinearLayout) bg_view.findViewById(R.id.btn_holdVo);
        tv_holdVo = (EditText) bg_view.findViewById(R.id.tv_holdVo);
        tv_priceType = (EditText) bg_view.findViewById(R.id.tv_priceType);
        btnOrder_bidOpen = (LinearLayout) bg_view.findViewById(R.id.btnOrder_bidOpen);
        boardTv_bidOpen = (TextView) bg_view.findViewById(R.id.boardTv_bidOpen);
        btnOrder_askOpen = (LinearLayout) bg_view.findViewById(R.id.btnOrder_askOpen);
        boardTv_askOpen = (TextView) bg_view.findViewById(R.id.boardTv_askOpen);
        btnOrder_Close = (LinearLayout) bg_view.findViewById(R.id.btnOrder_Close);
        boardTv_closePrice = (TextView) bg_view.findViewById(R.id.boardTv_closePrice);
        ll_priceTypeInput = (LinearLayout) bg_view.findViewById(R.id.ll_priceTypeInput);
        ll_holdVoInput = (LinearLayout) bg_view.findViewById(R.id.ll_holdVoInput);

        // 监听
        btn_holdVo.setOnClickListener(this);
        btnOrder_bidOpen.setOnClickListener(this);
        btnOrder_askOpen.setOnClickListener(this);
        btnOrder_Close.setOnClickListener(this);
        tv_priceType.setOnClickListener(this);
        tv_holdVo.setOnClickListener(this);

        // Both keypads start hidden; only a tap on a field reveals one.
        ll_priceTypeInput.setVisibility(View.GONE);
        ll_holdVoInput.setVisibility(View.GONE);

        this.setContentView(bg_view);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setAnimationStyle(R.style.popwindow_animation_scale);

        // 绑定view
        bindViews(ll_priceTypeInput, ll_holdVoInput);
    }

    /**
     * Shows the popup pinned to the bottom and closes both keypads, so each showing starts with
     * neither keypad open.
     */
    public void showBottom() {
        this.setAnimationStyle(R.style.popwindow_animation_scale);
        // Before the first layout pass getHeight returns 0, so the first showing uses a y offset
        // of 0.
        this.showAtLocation(bg_view, Gravity.BOTTOM, 0, -bg_view.getHeight());
        // The panels are hidden without calling the dismiss callbacks, so the listener is not told
        // about this reset.
        ll_priceTypeInput.setVisibility(View.GONE);
        ll_holdVoInput.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the order buttons and the two input fields, which the constructor
        // registered with this.
        switch (v.getId()) {
        case R.id.btnOrder_bidOpen:
            // The field texts are passed unparsed; an empty field arrives as an empty string, and
            // validation is left to the listener.
            miniPlaceOrderListener.placeOrderBidOpen(tv_priceType.getText().toString(), tv_holdVo.getText().toString());
            break;

        case R.id.btnOrder_askOpen:
            miniPlaceOrderListener.placeOrderAskOpen(tv_priceType.getText().toString(), tv_holdVo.getText().toString());
            break;

        case R.id.btnOrder_Close:
            miniPlaceOrderListener.placeOrderClose(tv_priceType.getText().toString(), tv_holdVo.getText().toString());
            break;

        case R.id.tv_holdVo:
            // Tapping the lot field behaves exactly like tapping its surrounding button, so both
            // paths share one branch.
            btn_holdVo.performClick();
            break;

        case R.id.btn_holdVo:
            // The open price keypad is closed, and its dismissal reported, before the lot keypad
            // is shown, so the two are never visible together. The listener always sees dismiss
            // before show.
            if (ll_priceTypeInput.getVisibility() == View.VISIBLE) {
                ll_priceTypeInput.setVisibility(View.GONE);
                miniPlaceOrderListener.priceTypeKeyBoardDismiss();
            }
            ll_holdVoInput.setVisibility(View.VISIBLE);
            miniPlaceOrderListener.holdVoKeyBoardShow();
            break;

        case R.id.tv_priceType:
            // Mirror of the btn_holdVo branch: the lot keypad is closed and reported first, then
            // the price keypad is shown.
            if (ll_holdVoInput.getVisibility() == View.VISIBLE) {
                ll_holdVoInput.setVisibility(View.GONE);
                miniPlaceOrderListener.holdVoKeyBoardDismiss();
            }
            ll_priceTypeInput.setVisibility(View.VISIBLE);
            miniPlaceOrderListener.priceTypeKeyBoardShow();
            break;
        default:
            break;
        }
    }

    /**
     * 价格键盘
     */
    private View.OnClickListener priceBoardClickListener = new View.OnClickListener() {
        // Handles price keypad presses. Digits use the int overload of priceType_choose, while the
        // named price buttons use the String overload.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Cancel hides only the price panel and reports it; the popup itself stays open.
            case R.id.img_cancel:// 取消
                ll_priceTypeInput.setVisibility(View.GONE);
                miniPlaceOrderListener.priceTypeKeyBoardDismiss();
                break;
            case R.id.tv_0:
                priceTypeListener.priceType_choose(0);
                break;
            case R.id.tv_1:
                priceTypeListener.priceType_choose(1);
                break;
            case R.id.tv_2:
                priceTypeListener.priceType_choose(2);
                break;
            case R.id.tv_3:
                priceTypeListener.priceType_choose(3);
                break;
            case R.id.tv_4:
                priceTypeListener.priceType_choose(4);
                break;
            case R.id.tv_5:
                priceTypeListener.priceType_choose(5);
                break;
            case R.id.tv_6:
                priceTypeListener.priceType_choose(6);
                break;
            case R.id.tv_7:
                priceTypeListener.priceType_choose(7);
                break;
            case R.id.tv_8:
                priceTypeListener.priceType_choose(8);
                break;
            case R.id.tv_9:
                priceTypeListener.priceType_choose(9);
                break;
            case R.id.tv_point:
                // The point key passes -100 instead of a digit through the same int overload.
                priceTypeListener.priceType_choose(-100);
                break;
            // Each named price button sends a fixed label string, replacing rather than appending
            // to a typed number, depending on the listener.
            case R.id.sellPrice:
                priceTypeListener.priceType_choose("卖一价");
                break;
            case R.id.competitorPrice:
                priceTypeListener.priceType_choose("对手价");
                break;
            case R.id.marketPrice:
                priceTypeListener.priceType_choose("市价");
                break;
            case R.id.overPrice:
                priceTypeListener.priceType_choose("超价");
                break;
            case R.id.bidPrice:
                priceTypeListener.priceType_choose("买一价");
                break;
            case R.id.newestPrice:
                priceTypeListener.priceType_choose("最新价");
                break;
            case R.id.img_delete:// 箭头
                priceTypeListener.priceType_delete();
                break;
            case R.id.tv_plus:// +
                priceTypeListener.priceType_add();
                break;
            case R.id.tv_minus:// -
                priceTypeListener.priceType_minus();
                break;
            }
        }
    };

    /**
     * Callbacks for the price keypad; the popup never edits tv_priceType itself, so the
     * implementation must push its new value back through setTv_priceType.
     */
    public interface PriceTypeListener {
        void priceType_choose(String priceType);

        /**
         * Takes 0–9 for digit keys and -100 for the point key.
         */
        void priceType_choose(int price);

        void priceType_delete();

        public void priceType_add();

        void priceType_minus();
    }

    /**
     * 手数键盘
     */
    private View.OnClickListener holdVoClickListener = new View.OnClickListener() {
        // Handles lot keypad presses. It has no point key and no named presets, so only whole
        // digits, delete and plus/minus reach holdVoInpPopListener.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Cancel hides only the lot panel and reports it to miniPlaceOrderListener; the lot
            // listener itself is not told.
            case R.id.img_cancel:// 取消
                ll_holdVoInput.setVisibility(View.GONE);
                miniPlaceOrderListener.holdVoKeyBoardDismiss();
                break;
            case R.id.tv_0:
                holdVoInpPopListener.holdvo_choose(0);
                break;
            case R.id.tv_1:
                holdVoInpPopListener.holdvo_choose(1);
                break;
            case R.id.tv_2:
                holdVoInpPopListener.holdvo_choose(2);
                break;
            case R.id.tv_3:
                holdVoInpPopListener.holdvo_choose(3);
                break;
            case R.id.tv_4:
                holdVoInpPopListener.holdvo_choose(4);
                break;
            case R.id.tv_5:
                holdVoInpPopListener.holdvo_choose(5);
                break;
            case R.id.tv_6:
                holdVoInpPopListener.holdvo_choose(6);
                break;
            case R.id.tv_7:
                holdVoInpPopListener.holdvo_choose(7);
                break;
            case R.id.tv_8:
                holdVoInpPopListener.holdvo_choose(8);
                break;
            case R.id.tv_9:
                holdVoInpPopListener.holdvo_choose(9);
                break;
            case R.id.img_delete:// 箭头
                holdVoInpPopListener.holdvo_delete();
                break;
            case R.id.tv_plus:// +
                holdVoInpPopListener.holdvo_add();
                break;
            case R.id.tv_minus:// -
                holdVoInpPopListener.holdvo_minus();
                break;
            }
        }
    };

    /**
     * Write-back point for the lot listener after it computes a new count from a key press.
     */
    public void setTv_holdVo(String holdVoNum) {
        tv_holdVo.setText(holdVoNum);
    }

    /**
     * Write-back point for the price listener; the same text is later read by the order buttons.
     */
    public void setTv_priceType(String price) {
        tv_priceType.setText(price);
    }

    public void setBoardTv_bidOpen(String bidOpen) {
        boardTv_bidOpen.setText(bidOpen);
    }

    public void setBoardTv_askOpen(String askOpen) {
        boardTv_askOpen.setText(askOpen);
    }

    /**
     * 下单平仓价
     * 
     * @param boardTv_closePrice
     */
    public void setBoardTv_closePrice(String boardTv_closePrice) {
        // The parameter shadows the field, which is why this.boardTv_closePrice is needed.
        this.boardTv_closePrice.setText(boardTv_closePrice);
    }

    /**
     * tv_upLimit, tv_downLimit and tv_min_float are assigned in bindViews, so these setters work
     * only after construction has finished.
     */
    public void setTv_upLimit(String upLimit) {
        tv_upLimit.setText(upLimit);
    }

    public void setTv_downLimit(String downLimit) {
        tv_downLimit.setText(downLimit);
    }

    public void setTv_min_float(String min_float) {
        tv_min_float.setText(min_float);
    }

    /**
     * Returns the live EditText, so callers can change or observe the field directly, outside the
     * setters.
     */
    public EditText getTv_holdVo() {
        return tv_holdVo;
    }

    /**
     * Returns the live price EditText, like getTv_holdVo.
     */
    public EditText getTv_priceType() {
        return tv_priceType;
    }

    /**
     * Lets callers check whether the price keypad is currently shown.
     */
    public LinearLayout getLl_priceTypeInput() {
        return ll_priceTypeInput;
    }

    /**
     * 绑定view
     */
    private void bindViews(View priceControlLinearLayout, View holdVoControlLinearLayout) {
        // The two panels are searched separately because they reuse the same child ids
        // (img_cancel, tv_0…tv_9, img_delete, tv_plus, tv_minus). Searching bg_view directly would
        // return only the first match for each id.
        price_img_cancel = (ImageView) priceControlLinearLayout.findViewById(R.id.img_cancel);

        // The limit and minimum-step labels exist only in the price panel.
        tv_upLimit = (TextView) priceControlLinearLayout.findViewById(R.id.tv_upLimit);
        tv_downLimit = (TextView) priceControlLinearLayout.findViewById(R.id.tv_downLimit);
        tv_min_float = (TextView) priceControlLinearLayout.findViewById(R.id.tv_min_float);

        // 对手，卖一。。。
        competitorPrice = (TextView) priceControlLinearLayout.findViewById(R.id.competitorPrice);
        sellPrice = (TextView) priceControlLinearLayout.findViewById(R.id.sellPrice);
        bidPrice = (TextView) priceControlLinearLayout.findViewById(R.id.bidPrice);
        overPrice = (TextView) priceControlLinearLayout.findViewById(R.id.overPrice);
        marketPrice = (TextView) priceControlLinearLayout.findViewById(R.id.marketPrice);

        // 数字0-9
        price_1 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_1);
        price_2 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_2);
        price_3 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_3);
        price_4 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_4);
        price_5 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_5);
        price_6 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_6);
        price_7 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_7);
        price_8 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_8);
        price_9 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_9);
        price_point = (TextView) priceControlLinearLayout.findViewById(R.id.tv_point);
        price_0 = (TextView) priceControlLinearLayout.findViewById(R.id.tv_0);
        // 箭头
        price_img_delete = (ImageView) priceControlLinearLayout.findViewById(R.id.img_delete);
        // newestPrice is looked up apart from the other named prices but gets the same listener
        // below.
        newestPrice = (TextView) priceControlLinearLayout.findViewById(R.id.newestPrice);

        price_plus = (TextView) priceControlLinearLayout.findViewById(R.id.tv_plus);
        price_minus = (TextView) priceControlLinearLayout.findViewById(R.id.tv_minus);

        // 监听
        price_img_cancel.setOnClickListener(priceBoardClickListener);
        // Every price key, including the named price buttons, shares one listener that branches on
        // view id.
        price_0.setOnClickListener(priceBoardClickListener);
        price_1.setOnClickListener(priceBoardClickListener);
        price_2.setOnClickListener(priceBoardClickListener);
        price_3.setOnClickListener(priceBoardClickListener);
        price_4.setOnClickListener(priceBoardClickListener);
        price_5.setOnClickListener(priceBoardClickListener);
        price_6.setOnClickListener(priceBoardClickListener);
        price_7.setOnClickListener(priceBoardClickListener);
        price_8.setOnClickListener(priceBoardClickListener);
        price_9.setOnClickListener(priceBoardClickListener);
        price_point.setOnClickListener(priceBoardClickListener);
        price_minus.setOnClickListener(priceBoardClickListener);
        price_plus.setOnClickListener(priceBoardClickListener);
        price_img_delete.setOnClickListener(priceBoardClickListener);
        competitorPrice.setOnClickListener(priceBoardClickListener);
        sellPrice.setOnClickListener(priceBoardClickListener);
        bidPrice.setOnClickListener(priceBoardClickListener);
        overPrice.setOnClickListener(priceBoardClickListener);
        marketPrice.setOnClickListener(priceBoardClickListener);
        newestPrice.setOnClickListener(priceBoardClickListener);

        // Same id as price_img_cancel, but found in the lot panel, so this is a different cancel
        // button.
        img_cancel = (ImageView) holdVoControlLinearLayout.findViewById(R.id.img_cancel);
        tv_1 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_1);
        tv_2 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_2);
        tv_3 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_3);
        tv_4 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_4);
        tv_5 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_5);
        tv_6 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_6);
        tv_7 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_7);
        tv_8 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_8);
        tv_9 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_9);
        tv_0 = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_0);

        img_delete = (ImageView) holdVoControlLinearLayout.findViewById(R.id.img_delete);

        tv_plus = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_plus);
        tv_minus = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_minus);

        // Every lot key shares holdVoClickListener; because the panels were searched separately,
        // these views never trigger the price handler.
        img_cancel.setOnClickListener(holdVoClickListener);
        tv_1.setOnClickListener(holdVoClickListener);
        tv_2.setOnClickListener(holdVoClickListener);
        tv_3.setOnClickListener(holdVoClickListener);
        tv_4.setOnClickListener(holdVoClickListener);
        tv_5.setOnClickListener(holdVoClickListener);
        tv_6.setOnClickListener(holdVoClickListener);
        tv_7.setOnClickListener(holdVoClickListener);
        tv_8.setOnClickListener(holdVoClickListener);
        tv_9.setOnClickListener(holdVoClickListener);
        tv_0.setOnClickListener(holdVoClickListener);
        img_delete.setOnClickListener(holdVoClickListener);
        tv_plus.setOnClickListener(holdVoClickListener);
        tv_minus.setOnClickListener(holdVoClickListener);

        // This label has no listener; it only displays text set by setContractValidOpen.
        tv_secondTextValue = (TextView) holdVoControlLinearLayout.findViewById(R.id.tv_secondTextValue);
    }

    /**
     * A negative count is shown as "--". For example, bidVo 3 and askVo -1 give "买3,卖--", while 0
     * is shown as 0.
     */
    public void setContractValidOpen(int bidVo, int askVo) {
        tv_secondTextValue.setText("买" + (bidVo < 0 ? "--" : bidVo) + ",卖" + (askVo < 0 ? "--" : askVo));
    }
}
