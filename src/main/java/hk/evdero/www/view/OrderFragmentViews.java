/*
 * Looks up and holds the widgets of the order screen, choosing between two layouts by the
 * orderJTUnit value. A value of 0 selects the five-column vertical set of view ids, and any other
 * value selects the three-column horizontal set, whose ids start with three_. Every clickable
 * widget gets the given KnOrderFragment as its click listener, so that fragment handles all taps
 * and must tell the views apart by id. The fields are public so the fragment can read them. Fields
 * that belong only to the other layout stay null, so callers must know which mode was used before
 * touching them.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.KnOrderFragment;

/**
 * 描述：下单界面根据三列还是五列设置两种不同界面
 **/

public class OrderFragmentViews {
    /**
     * Quote fields; filled in both modes, each from differently named ids.
     */
    public TextView tv_newestPrice, tv_newestVo,
            tv_sellPrice, tv_sellVo, tv_bidPrice, tv_bidVo;
    /**
     * Set only in five-column mode (orderJTUnit 0); null otherwise.
     */
    public Button btn_bid, btn_sell, btn_openPo, btn_closePo, btn_closeToPo;
    public Button btn_placeOrder;//挂单
    public DrawableRelativeLayout choose_contract, holdVo, price_type;
    public EditText tv_holdVo, tv_priceType;
    public TextView text_holdVo, text_priceType, tv_contractID;

    /**
     * The btnOrder_ and boardTv_ fields are set only in three-column mode and stay null when
     * orderJTUnit is 0.
     */
    public RelativeLayout btnOrder_bidOpen;
    public TextView boardTv_bidOpen;

    public RelativeLayout btnOrder_askOpen;
    public TextView boardTv_askOpen;

    public RelativeLayout btnOrder_Close;
    public TextView boardTv_closePrice;

    public ImageView img_search;
    /**
     * Screen density in pixels per dp; e.g. 2.0 means 10 dp is 20 px.
     */
    private float dpScale;

    public OrderFragmentViews(View view, KnOrderFragment knOrderFragment, int orderJTUnit){
        Context context = view.getContext();
        this.dpScale = context.getResources().getDisplayMetrics().density;
        if(orderJTUnit ==0){//纵向下5列
            tv_newestPrice = (TextView) view.findViewById(R.id.tv_newestPrice);
            tv_newestVo = (TextView) view.findViewById(R.id.tv_newestVo);
            tv_sellPrice = (TextView) view.findViewById(R.id.tv_sellPrice);
            tv_sellVo = (TextView) view.findViewById(R.id.tv_sellVo);
            tv_bidPrice = (TextView) view.findViewById(R.id.tv_bidPrice);
            tv_bidVo = (TextView) view.findViewById(R.id.tv_bidVo);
            btn_bid = (Button) view.findViewById(R.id.btn_bid);
            btn_sell = (Button) view.findViewById(R.id.btn_sell);
            btn_openPo = (Button) view.findViewById(R.id.btn_openPo);
            btn_closePo = (Button) view.findViewById(R.id.btn_closePo);
            btn_closeToPo = (Button) view.findViewById(R.id.btn_closeToPo);
            btn_placeOrder = (Button) view.findViewById(R.id.btn_placeOrder);
            choose_contract = (DrawableRelativeLayout) view.findViewById(R.id.choose_contract);
            holdVo = (DrawableRelativeLayout) view.findViewById(R.id.holdVo);
            price_type = (DrawableRelativeLayout) view.findViewById(R.id.price_type);
            tv_holdVo = (EditText) view.findViewById(R.id.tv_holdVo);
            tv_priceType = (EditText) view.findViewById(R.id.tv_priceType);
            text_holdVo = (TextView) view.findViewById(R.id.text_holdVo);
            text_priceType = (TextView) view.findViewById(R.id.text_priceType);
            tv_contractID = (TextView) view.findViewById(R.id.tv_contractID);
            img_search = (ImageView) view.findViewById(R.id.img_search);

            // Listeners are attached before the performClick calls below. performClick only runs a
            // listener that is already set, so reversing the order would skip the fragment's
            // handling of the initial choice.
            btn_bid.setOnClickListener(knOrderFragment);
            btn_sell.setOnClickListener(knOrderFragment);
            btn_openPo.setOnClickListener(knOrderFragment);
            btn_closePo.setOnClickListener(knOrderFragment);
            btn_closeToPo.setOnClickListener(knOrderFragment);
            btn_placeOrder.setOnClickListener(knOrderFragment);
            choose_contract.setOnClickListener(knOrderFragment);
            holdVo.setOnClickListener(knOrderFragment);
            price_type.setOnClickListener(knOrderFragment);
            tv_priceType.setOnClickListener(knOrderFragment);
            tv_holdVo.setOnClickListener(knOrderFragment);
            img_search.setOnClickListener(knOrderFragment);

            // Buy and open start selected, and the other direction and the close buttons start
            // cleared, so the state is consistent when the fragment's onClick runs from
            // performClick.
            btn_bid.setSelected(true);
            btn_openPo.setSelected(true);
            btn_sell.setSelected(false);
            btn_closePo.setSelected(false);
            btn_closeToPo.setSelected(false);

            // performClick runs the fragment's onClick at once, so the fragment applies its own
            // logic for buy and open as if the user had tapped them.
            btn_bid.performClick();
            btn_openPo.performClick();

            // Theme 0 uses the day text colour and any other theme value uses TextColor1; the
            // colour is applied to the five direction and open/close buttons.
            int textColor = context.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day: R.color.TextColor1);

            btn_bid.setTextColor(textColor);
            btn_sell.setTextColor(textColor);
            btn_openPo.setTextColor(textColor);
            btn_closePo.setTextColor(textColor);
            btn_closeToPo.setTextColor(textColor);
        }else {//横向三列的下单页面
            tv_newestPrice = (TextView) view.findViewById(R.id.three_tv_newestPrice);
            tv_newestVo = (TextView) view.findViewById(R.id.three_tv_newestVo);
            tv_sellPrice = (TextView) view.findViewById(R.id.three_tv_sellPrice);
            tv_sellVo = (TextView) view.findViewById(R.id.three_tv_sellVo);
            tv_bidPrice = (TextView) view.findViewById(R.id.three_tv_bidPrice);
            tv_bidVo = (TextView) view.findViewById(R.id.three_tv_bidVo);

            btnOrder_bidOpen = (RelativeLayout) view.findViewById(R.id.btnOrder_bidOpen);
            boardTv_bidOpen = (TextView) view.findViewById(R.id.boardTv_bidOpen);
            btnOrder_askOpen = (RelativeLayout) view.findViewById(R.id.btnOrder_askOpen);
            boardTv_askOpen = (TextView) view.findViewById(R.id.boardTv_askOpen);
            btnOrder_Close = (RelativeLayout) view.findViewById(R.id.btnOrder_Close);
            boardTv_closePrice = (TextView) view.findViewById(R.id.boardTv_closePrice);

            choose_contract = (DrawableRelativeLayout) view.findViewById(R.id.three_choose_contract);
            holdVo = (DrawableRelativeLayout) view.findViewById(R.id.three_holdVo);
            price_type = (DrawableRelativeLayout) view.findViewById(R.id.three_price_type);
            tv_holdVo = (EditText) view.findViewById(R.id.three_tv_holdVo);
            tv_priceType = (EditText) view.findViewById(R.id.three_tv_priceType);
            text_holdVo = (TextView) view.findViewById(R.id.three_text_holdVo);
            text_priceType = (TextView) view.findViewById(R.id.three_text_priceType);
            tv_contractID = (TextView) view.findViewById(R.id.three_tv_contractID);
            img_search = (ImageView) view.findViewById(R.id.three_img_search);


            // In this mode the three order boards are the containers that receive clicks. Their
            // inner price text views get no listener, and nothing is preselected or clicked here.
            btnOrder_bidOpen.setOnClickListener(knOrderFragment);
            btnOrder_askOpen.setOnClickListener(knOrderFragment);
            btnOrder_Close.setOnClickListener(knOrderFragment);

            choose_contract.setOnClickListener(knOrderFragment);
            holdVo.setOnClickListener(knOrderFragment);
            price_type.setOnClickListener(knOrderFragment);
            tv_priceType.setOnClickListener(knOrderFragment);
            tv_holdVo.setOnClickListener(knOrderFragment);
            img_search.setOnClickListener(knOrderFragment);
        }

    }

}
