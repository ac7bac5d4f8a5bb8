/*
 * Shows a pop-up numeric keypad for entering an order quantity and forwards each key press to an
 * OrderHoldVoInpPopListener rather than editing any text itself. The constructor inflates the
 * keyboard layout, sets the window size and binds every key to onClick. onClick maps key ids to
 * listener calls: digits pass their value, while delete, plus and minus each have their own
 * method. Callers set the listener and any title or second-line texts, then show the pad at the
 * screen bottom or under an anchor view; the cancel key dismisses it.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;

/**
 * 描述：Order 手数输入组件（自定义键盘）
 **/
public class OrderHoldVoInpPop extends PopupWindow implements View.OnClickListener {
    /**
     * Receives every key press except cancel. onClick calls it without a null check, so it must be
     * set before the keys are used.
     */
    private OrderHoldVoInpPopListener holdVoInpPopListener;
    private ImageView img_cancel;
    /**
     * Title plus two label/value pairs for an optional second line; the setters below fill them.
     */
    private TextView
            tv_title,
            tv_secondText,tv_secondText2,
            tv_secondTextValue,tv_secondTextValue2,
            tv_1, tv_2, tv_3, tv_4, tv_5,
            tv_6, tv_7, tv_8, tv_9, tv_0;
    private ImageView img_delete;
    private TextView tv_plus, tv_minus;
    /**
     * Inflated keyboard root; content view and anchor for show().
     */
    private View bg_view;

    private void bindViews(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        tv_secondText = (TextView) view.findViewById(R.id.tv_secondText);
        tv_secondText2 = (TextView) view.findViewById(R.id.tv_secondText2);
        tv_secondTextValue = (TextView) view.findViewById(R.id.tv_secondTextValue);
        tv_secondTextValue2 = (TextView) view.findViewById(R.id.tv_secondTextValue2);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_4 = (TextView) view.findViewById(R.id.tv_4);
        tv_5 = (TextView) view.findViewById(R.id.tv_5);
        tv_6 = (TextView) view.findViewById(R.id.tv_6);
        tv_7 = (TextView) view.findViewById(R.id.tv_7);
        tv_8 = (TextView) view.findViewById(R.id.tv_8);
        tv_9 = (TextView) view.findViewById(R.id.tv_9);
        tv_0 = (TextView) view.findViewById(R.id.tv_0);
        img_delete = (ImageView) view.findViewById(R.id.img_delete);
        tv_plus = (TextView) view.findViewById(R.id.tv_plus);
        tv_minus = (TextView) view.findViewById(R.id.tv_minus);


        img_cancel.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        tv_0.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        tv_plus.setOnClickListener(this);
        tv_minus.setOnClickListener(this);

    }

    public OrderHoldVoInpPop(Context context) {
        // Inflated with a null parent, so the root's own layout parameters are ignored and the
        // window size set below applies.
        bg_view = LayoutInflater.from(context)
                .inflate(R.layout.order_holdvo_keyboard, null);
        setContentView(bg_view);

        setTouchable(true);
        setOutsideTouchable(true);
        // Full width by default and adjustable later through setPopWidth; the height follows the
        // keyboard content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews(bg_view);

       // Gives the window a background so that outside touches, enabled above, can dismiss it.
       setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popwindow_animation_scale);
    }

    //底部显示
    public void show() {

        // getHeight() returns the height given to setHeight, here WRAP_CONTENT, which is -2, so
        // the y offset passed is 2 unless the height is changed.
        showAtLocation(bg_view, Gravity.BOTTOM
                , 0,
               -getHeight());
    }

    //根据view位置显示
    public void show(View view) {
        // Places the pad below the anchor view's bottom-left corner.
        showAsDropDown(view);
    }

    /**
     * Replaces the MATCH_PARENT width set in the constructor.
     */
    public void setPopWidth(int width) {
        this.setWidth(width);
    }

    @Override
    public void onClick(View v) {
        // Each digit key passes its own value; e.g. tv_7 calls holdvo_choose(7), and the listener
        // decides how the digit changes the quantity.
        switch (v.getId()) {
            case R.id.img_cancel:
                OrderHoldVoInpPop.this.dismiss();
                break;
            case R.id.img_delete:
                holdVoInpPopListener.holdvo_delete();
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
            case R.id.tv_minus:
                holdVoInpPopListener.holdvo_minus();
                break;
            case R.id.tv_plus:
                holdVoInpPopListener.holdvo_add();
                break;
        }
    }

    public void setHoldVoInpPopListener(OrderHoldVoInpPopListener holdVoInpPopListener) {
        this.holdVoInpPopListener = holdVoInpPopListener;
    }

    //如果需要第二行标题
    public void setTv_secondText(String tvText) {
        this.tv_secondText.setText(tvText);
    }

    //如果需要第二行标题2
    public void setTv_secondText2(String tvText) {
        this.tv_secondText2.setText(tvText);
    }
    //如果需要第二行数值
    public void setTv_secondTextValue(String tvText) {
        this.tv_secondTextValue.setText(tvText);
    }
    public void setTv_secondTextValue2(String tvText) {
        this.tv_secondTextValue2.setText(tvText);
    }
    public void setTv_title(String tvText) {
        this.tv_title.setText(tvText);
    }

    /**
     * Implemented by the caller to apply key presses to its own quantity value.
     */
    public interface OrderHoldVoInpPopListener {
        public void holdvo_choose(int temp);

        public void holdvo_delete();

        public void holdvo_add();

        public void holdvo_minus();
    }

    /**
     * These getters expose the second-line label and value views, so callers can change more than
     * their text.
     */
    public TextView getTv_secondTextValue2() {
        return tv_secondTextValue2;
    }

    public TextView getTv_secondText2() {
        return tv_secondText2;
    }

    public View getBg_view() {
        return bg_view;
    }

    public void setContractValidOpen(int contractValidOpen_bid, int contractValidOpen_ask) {
        // A negative count shows as "--"; e.g. bid 5 and ask -1 give the text 买5,卖--, while 0 is
        // shown as 0.
        this.tv_secondTextValue.setText("买"+(contractValidOpen_bid<0?"--":contractValidOpen_bid)+",卖"+(contractValidOpen_ask<0?"--":contractValidOpen_ask));
    }
}
