/*
 * Lets the user edit an existing conditional order and send the changed version back through the
 * socket service. onCreate joins three intent parcels into one condition-order state, resolves the
 * contract, and works out the tick precision. It then binds either the time-condition or the
 * price-condition view set into the same shared fields and fills them from the stored order.
 * Clicks cycle the side, offset, operator and validity selectors. The keypad popups edit the price
 * and lot texts through the listener callbacks. Save validates the texts, rebuilds the order
 * through getConditionOrder and setPlaceOrderPrice, calls modifyConditionOrder with the original
 * session ID, and finishes.
 */
package hk.evdero.www.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import hk.evdero.www.R;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.api.entity.TradeSerCondiOrderStatePush;
import hk.evdero.www.api.entity.TradeSerConditionOrderInfo;
import hk.evdero.www.api.entity.TradeSerContractValidOpenVo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.ContractVliadOpenVoListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.PriceTypeCountTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.tools.ToastTool;
import hk.evdero.www.view.ChangeViewGroup;
import hk.evdero.www.view.DrawableRelativeLayout;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.RiskBook2PopWindow;
import hk.evdero.www.view.TimePickerPop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//改单
public class EditConditionOrderActivity extends BaseActivity implements View.OnClickListener, OrderPriceTypeInpPop.OrderPriceTypeListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener, ContractVliadOpenVoListener {
    /**
     * Number of decimal places in the contract's minimum price tick, passed as the scale to every
     * PriceTypeCountTool sum and sub call. It stays 1 for whole-number ticks; onCreate recomputes
     * it only for fractional ticks, e.g. 0.2 gives 1 and 0.005 gives 3.
     */
    private int savePointLaterCount = 1;

    /**
     * Supplies the session ID passed to modifyConditionOrder and the order ID copied into the
     * rebuilt order. onCreate replaces its condition info with the separately parcelled one, so
     * every later read goes through this object.
     */
    private TradeSerCondiOrderStatePush cur_conditionStatePush;//传递过来的条件下单状态推送

    /**
     * Looked up in KNConstants.AllContracts in onCreate and dereferenced without a null check in
     * onCreate, getConditionOrder and the volume query, so the intent's contract ID must be a
     * known contract.
     */
    private Contract cur_contract;//当前合约
    /**
     * Built in onCreate from the contract's tick, product ID and exchange ID; it is the tick
     * source for the keypads, the decimal format and the 超价 calculation.
     */
    private Product cur_product;//当前商品
    /**
     * Lot keypad shared by both layouts; its limits are filled asynchronously by
     * onRspContractVliadOpenVo.
     */
    private OrderHoldVoInpPop holdVoInpPop;


    private ImageView img_back;//返回键
    private EditText et_contractName;//当前合约名称

    /**
     * Time-condition container; hidden when the order being edited is a pure price condition (type
     * 2).
     */
    private LinearLayout layout_ct;//时间条件单

    /**
     * Trigger-price field; points into whichever layout was bound, so each handler below works on
     * the visible set only.
     */
    private EditText et_price;//价格输入框

    private FrameLayout changeSide;//买卖切换
    private ImageView img_changeSide;
    private TextView tv_changeSide;

    private TextView tv_changePrice;//价格切换
    private TextView tv_time; //时间

    private ChangeViewGroup changePrice;//价格附加切换
    private ChangeViewGroup changeOpenClose;//开平切换
    private TextView tv_changeOpenClose;

    /**
     * Holds either a named price type such as 对手价 or a numeric limit price; setPlaceOrderPrice
     * decides which by matching the text at save time.
     */
    private EditText et_priceType;//下单价格

    private DrawableRelativeLayout openHoldVoBoard;//持仓手数布局
    /**
     * Lot count text; save rejects empty, non-numeric, zero and negative values.
     */
    private EditText tv_holdVo;//持仓手数

    /**
     * Its Boolean tag is the validity state read at save: true gives validFlag 0 and false gives
     * validFlag 1. Both bind methods set the tag to true so the cast never meets a null tag.
     */
    private TextView btn_validCurrentDay;//当日有效
    private TextView btn_validAllways;//永久有效

    private TextView btn_add;//保存

    /**
     * Built from the minimum tick and used for every price shown in the fields and popup limits.
     */
    private DecimalFormat decimalFormat;
    /**
     * Formats the stored time condition for display; ct_btn_add later splits the same HH:mm:ss
     * text back into hours, minutes and seconds.
     */
    private SimpleDateFormat hmsFormat;

    /**
     * Keypad for the trigger price; its latest-price option is hidden in onCreate.
     */
    private OrderPriceTypeInpPop priceTypeInpPopTop;//上方价格类型面板
    /**
     * Keypad for the order price; its over-price option is hidden in onCreate.
     */
    private OrderPriceTypeInpPop priceTypeInpPopBottom;//下方价格类型面板
    private TimePickerPop timePickerPop;

    /**
     * Bound in both layouts.
     */
    private DrawableRelativeLayout parentEtPrice;//面板关联上方价格视图
    private DrawableRelativeLayout backEtPriceType;//下方价格类型背景布局
    /**
     * Bound only by bindCTviews; the price-condition layout has no time field.
     */
    private DrawableRelativeLayout backTvTime;//附加时间面板关联布局

    private LinearLayout layout_cp;//价格条件单

    private TextView tvConditionRiskBook;
    /**
     * Binds the time-condition layout into the shared fields and routes its clicks to onClick. It
     * is the only binder that sets tv_time and backTvTime. The defaults written at the end are
     * placeholders that onCreate overwrites from the stored order.
     */
    private void bindCTviews(View root) {
        img_changeSide = root.findViewById(R.id.ct_img_changeSide);
        tv_changeOpenClose = root.findViewById(R.id.ct_tv_changeCloseOpen);
        tv_changeSide = root.findViewById(R.id.ct_tv_changeSide);
        tv_changePrice = root.findViewById(R.id.ct_tv_changePrice);
        tv_time =  root.findViewById(R.id.ct_tv_time);

        changePrice =  root.findViewById(R.id.ct_change_price);
        et_price =  root.findViewById(R.id.cTimeEtPrice);
        changeSide = root.findViewById(R.id.ct_change_side);
        changeOpenClose = root.findViewById(R.id.ct_change_closeOpen);
        et_priceType = root.findViewById(R.id.ct_et_priceType);
        openHoldVoBoard = root.findViewById(R.id.ct_open_holdVoBoard);
        tv_holdVo = root.findViewById(R.id.ct_et_holdVo);

        btn_validCurrentDay = root.findViewById(R.id.ct_btn_validCurrentDay);
        btn_validAllways = root.findViewById(R.id.ct_btn_validAllways);
        btn_add = root.findViewById(R.id.ct_btn_add);

        parentEtPrice = root.findViewById(R.id.RelativeLayout_cTimeEtPrice);
        backTvTime = root.findViewById(R.id.backTvTime);
        backEtPriceType = root.findViewById(R.id.backCtEtPriceType);
        tv_time.setOnClickListener(this);
        changePrice.setOnClickListener(this);
        changeSide.setOnClickListener(this);
        changeOpenClose.setOnClickListener(this);
        openHoldVoBoard.setOnClickListener(this);
        btn_validCurrentDay.setOnClickListener(this);
        btn_validAllways.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        et_price.setOnClickListener(this);
        et_priceType.setOnClickListener(this);
        tv_holdVo.setOnClickListener(this);
        tv_holdVo.setText("1");
        et_priceType.setText("对手价");
        btn_add.setText("保存");
        // The tag must exist before any save click, because both save branches cast it straight to
        // boolean.
        btn_validCurrentDay.setTag(true);
    }
    /**
     * Binds the price-condition layout into the same shared fields. It must run after onCreate
     * assigns et_contractName, because it registers a listener on that view. It leaves tv_time and
     * backTvTime unset.
     */
    public void bindCPviews(View root) {
        changePrice = root.findViewById(R.id.cp_changePrice);
        tv_changePrice =  root.findViewById(R.id.cp_tv_changePrice);
        et_price = root.findViewById(R.id.cPriceEtPrice);
        changeSide = root.findViewById(R.id.cp_changeSide);
        img_changeSide = root.findViewById(R.id.cp_img_changeSide);
        tv_changeSide = root.findViewById(R.id.cp_tv_changeSide);
        changeOpenClose = root.findViewById(R.id.cp_changeOpenClose);
        tv_changeOpenClose = root.findViewById(R.id.cp_tv_changeOpenClose);
        et_priceType = root.findViewById(R.id.cp_et_priceType);
        openHoldVoBoard = root.findViewById(R.id.cp_openHoldVoBoard);
        tv_holdVo = root.findViewById(R.id.cp_tv_holdVo);
        btn_validCurrentDay = root.findViewById(R.id.cp_btn_validCurrentDay);
        btn_validAllways = root.findViewById(R.id.cp_btn_validAllways);
        btn_add = root.findViewById(R.id.cp_add);
        parentEtPrice = root.findViewById(R.id.RelativeLayout_cPriceEtPrice);
        backEtPriceType = root.findViewById(R.id.backCpEtPriceType);

        changePrice.setOnClickListener(this);
        changeSide.setOnClickListener(this);
        changeOpenClose.setOnClickListener(this);
        openHoldVoBoard.setOnClickListener(this);
        btn_validCurrentDay.setOnClickListener(this);
        btn_validAllways.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        et_price.setOnClickListener(this);
        et_priceType.setOnClickListener(this);
        tv_holdVo.setOnClickListener(this);
        et_contractName.setOnClickListener(this);
        tv_holdVo.setText("1");
        et_priceType.setText("对手价");
        btn_add.setText("保存");
        btn_validCurrentDay.setTag(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_condition_order);
        // Uses the device's default time zone, so the displayed trigger time and the timestamp
        // rebuilt at save both use local wall-clock time.
        hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        img_back = (ImageView) findViewById(R.id.img_back);
        et_contractName = (EditText) findViewById(R.id.et_contractName);
        tvConditionRiskBook = findViewById(R.id.tvConditionRiskBook);
        tvConditionRiskBook.setOnClickListener(this);
        layout_ct = findViewById(R.id.layout_ct);
        layout_cp = findViewById(R.id.layout_cp);
        // Condition info and place-order info arrive as separate extras. They are reattached here,
        // place order into condition info and condition info into the push, so the rest of the
        // class reads everything through cur_conditionStatePush. All three extras must be present.
        cur_conditionStatePush = getIntent().getParcelableExtra("conditionOrder");
        TradeSerConditionOrderInfo conditionOrderInfo = getIntent().getParcelableExtra("conditionOrderInfo");
        TradeSerPlaceOrderInfo placeOrderInfo = getIntent().getParcelableExtra("placeOrderInfo");
        conditionOrderInfo.setPlaceOrderInfo(placeOrderInfo);
        cur_conditionStatePush.setConditionOrderInfo(conditionOrderInfo);
        // The contract ID is carried as bytes and decoded with StringTool.getGBK_Str before the
        // map lookups.
        String contractID = StringTool.getGBK_Str(conditionOrderInfo.getPlaceOrderInfo().getContractID());
        // Checks the subscribed IDs first and falls back to a direct lookup in the full contract
        // map when the ID is not subscribed.
        for (String cid:KNConstants.subContractIDs) {
            if (cid.equals(contractID)){
                cur_contract = KNConstants.AllContracts.get(cid);
            }
        }
        if (cur_contract == null){
            cur_contract = KNConstants.AllContracts.get(contractID);
        }
        // True only when the tick has a fractional part. For tick 1.0 the cast gives 1, which is
        // not less than 1.0, so the default of 1 is kept.
        if ((int)cur_contract.getMinPriceTicker() < cur_contract.getMinPriceTicker()){
            String sMinPriceTicker = Double.toString(cur_contract.getMinPriceTicker());
            // Double.toString switches to scientific form for small values, e.g. 1.0E-4. In that
            // case BigDecimal strips trailing zeros and reports scale 4, whereas splitting on the
            // dot would count the wrong characters.
            if (sMinPriceTicker.contains("E") || sMinPriceTicker.contains("e")){
                savePointLaterCount = new BigDecimal(sMinPriceTicker).stripTrailingZeros().scale();
            }else {
                // Plain form such as "0.05": the text after the dot has length 2.
                savePointLaterCount = sMinPriceTicker.split("\\.")[1].length();
            }
        }
        cur_product = new Product();
        cur_product.setMinPriceTick(cur_contract.getMinPriceTicker());
        cur_product.setProductID(cur_contract.getProductID());
        cur_product.setExchangeID(cur_contract.getExchangeID());

        // The format depends only on the tick, so it is built once here and shared by display,
        // popups and keypad callbacks.
        decimalFormat = DecimalFormatTool.getDecimalFormat(cur_product.getMinPriceTick());
        //界面数据初始化
        if (cur_conditionStatePush.getConditionOrderInfo().getConditionType() == 2){
            layout_ct.setVisibility(View.GONE);
            bindCPviews(layout_cp);
            et_price.setText(decimalFormat.format(cur_conditionStatePush.getConditionOrderInfo().getPriceCondition()));
            if (cur_conditionStatePush.getConditionOrderInfo().getOperator() == 1){
                tv_changePrice.setText("≥");
            }else {
                tv_changePrice.setText("≤");
            }
        }else{
            layout_cp.setVisibility(View.GONE);
            bindCTviews(layout_ct);
            // Type 3 combines time and price, so the optional trigger price and its operator are
            // filled in on top of the time layout.
            if (cur_conditionStatePush.getConditionOrderInfo().getConditionType() == 3){
                et_price.setText(decimalFormat.format(cur_conditionStatePush.getConditionOrderInfo().getPriceCondition()));
                if (cur_conditionStatePush.getConditionOrderInfo().getOperator() == 1){
                    tv_changePrice.setText("≥");
                    et_price.setVisibility(View.VISIBLE);
                }else {
                    tv_changePrice.setText("≤");
                    et_price.setVisibility(View.VISIBLE);
                }
            }
            // Stored time is in seconds; the 1000L literal keeps the multiplication in long
            // arithmetic before it becomes a Date. Only the time of day is shown.
            tv_time.setText(hmsFormat.format(new Date(cur_conditionStatePush.getConditionOrderInfo().getTimeCondition() * 1000L)));
        }
        // Side 48 is shown as 买 and anything else as 卖, matching the 48/49 bytes that save writes
        // back.
        tv_changeSide.setText(cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getSide() == 48 ? "买" : "卖");

        // '0' has char value 48, so this is the same buy test as above. Buy gets the red style and
        // sell the green style, mirroring the side-toggle click handlers.
        if (cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getSide() == '0'){
            img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
            changeSide.setBackgroundResource(R.drawable.select_cornor_red_bg);
        }else {
            img_changeSide.setImageResource(R.mipmap.btn_change_back_green);
            changeSide.setBackgroundResource(R.drawable.select_cornor_green_bg);
        }

        // Offset 48 shows 开仓, 49 shows 平仓, and every other value shows 平今; save maps 平今 to 51.
        if (cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getCombOffsetFlag() == 48){
            tv_changeOpenClose.setText("开仓");
        }
        else if (cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getCombOffsetFlag() == 49){
            tv_changeOpenClose.setText("平仓");
        }else {
            tv_changeOpenClose.setText("平今");
        }

        // Named price types are restored as their labels so that setPlaceOrderPrice can match them
        // again at save time. Any other type shows the raw limit price through Double.toString,
        // e.g. 3500.0, not the decimal format.
        switch (cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getPriceType()){
            case 49:et_priceType.setText("市价");break;
            case KNConstants.FLAG_NEWEST_PRICE:et_priceType.setText("最新价");break;
            case KNConstants.FLAG_SELL_PRICE:et_priceType.setText("卖一价");break;
            case 67:et_priceType.setText("买一价");break;
            default:et_priceType.setText(Double.toString(cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getLimtPrice()));break;

        }

        tv_holdVo.setText(Integer.toString(cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getVolume()));
        // performClick runs the same onClick branch as a user tap, so the validity backgrounds and
        // the boolean tag are set together. It relies on the bind method having registered the
        // click listeners first.
        if (cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getValidFlag() == 1){
            btn_validAllways.performClick();
        }else {
            btn_validCurrentDay.performClick();
        }

        holdVoInpPop = new OrderHoldVoInpPop(this);
        holdVoInpPop.setHoldVoInpPopListener(this);
        // Clears the highlight that the lot-board click set.
        holdVoInpPop.setOnDismissListener(() -> tv_holdVo.setSelected(false));

        //第一个条件价格输入法框
        priceTypeInpPopTop = new OrderPriceTypeInpPop(this, cur_product.getMinPriceTick());
        // Both the left block and the latest-price button are hidden, so the trigger-price keypad
        // offers no latest-price choice.
        priceTypeInpPopTop.getLeft_linear().setVisibility(View.GONE);//移除最新价
        priceTypeInpPopTop.getNewestPrice().setVisibility(View.GONE);//移除最新价
        priceTypeInpPopTop.setPriceTypeListener(this);
        // Normalises the trigger price when the keypad closes. Values above 1E09 become "--",
        // values below one tick are cleared, and other numbers are reformatted. Non-numeric text,
        // including "--" itself, is cleared. For example, with tick 0.5 the text "0.2" is cleared.
        priceTypeInpPopTop.setOnDismissListener(() -> {
            et_priceType.setSelected(false);
            et_price.setSelected(false);
            try {
                Double price = Double.parseDouble(et_price.getText().toString());
                if (price > 1E09) {
                    et_price.setText("--");
                } else if (cur_product != null && price < cur_product.getMinPriceTick()) {
                    et_price.setText("");
                } else {
                    et_price.setText(decimalFormat.format(price));
                }
            } catch (NumberFormatException e) {
                et_price.setText("");
            }
        });

        //委托价格输入法框
        priceTypeInpPopBottom = new OrderPriceTypeInpPop(this, cur_product.getMinPriceTick());
        priceTypeInpPopBottom.getOverPrice().setVisibility(View.GONE);//移除超价
        priceTypeInpPopBottom.setPriceTypeListener(this);
        // On close, a numeric order price of zero or less is cleared. Named labels such as 对手价
        // throw NumberFormatException and are kept as they are.
        priceTypeInpPopBottom.setOnDismissListener(() -> {
            et_priceType.setSelected(false);
            et_price.setSelected(false);
            try {
                double cpPriceType = Double.parseDouble(et_priceType.getText().toString());
                if (cpPriceType <= 0) {
                    et_priceType.setText("");
                }
            } catch (NumberFormatException e) {
            }
            try {
                double ctPriceType = Double.parseDouble(et_priceType.getText().toString());
                if (ctPriceType <= 0) {
                    et_priceType.setText("");
                }
            } catch (NumberFormatException e) {
            }
        });

        //时间选择
        timePickerPop = new TimePickerPop(this, tv_time);
        timePickerPop.setOnDismissListener(() -> backTvTime.setSelected(false));

        img_back.setOnClickListener(this);
        et_contractName.setText(cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getContractName());

        // Registers for valid-open-volume replies; onDestroy removes the same listener.
        MainActivity.socketService.addContractValidOpenVoListener(this);

        // Agreement flag for the conditional-order risk notice, stored per account under the
        // current user account key.
        boolean isAgreeOrderRiskBook = (boolean) SPConfigUtils.get(this,"agreeOrderRiskBookCondition",false,"account"+KNConstants.cur_userAccount);

        // If the user has not agreed, the notice is posted 500 ms later on the main thread's
        // Handler instead of being shown during onCreate.
        if (!isAgreeOrderRiskBook){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(EditConditionOrderActivity.this,RiskBook2PopWindow.TYPE_CONDITION);
                    riskBook2PopWindow.show(EditConditionOrderActivity.this);
                }
            },500);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids from both layouts are listed, but only the bound layout registered listeners, so in
        // practice only its cases fire, plus back and the risk notice.
        switch (v.getId()) {
            // Opens the trigger-price keypad. The popup shows the contract's upper and lower limit
            // prices when market data exists for it, and "--" otherwise.
            case R.id.cPriceEtPrice:
                //价格附加价格
                et_price.setSelected(true);
                if (cur_contract != null && KNConstants.mapMarketDatas.get(cur_contract.getContractID()) != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getLowerLimitPrice()));

                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                }
                priceTypeInpPopTop.updateMinFloatPrice(cur_product.getMinPriceTick());
                priceTypeInpPopTop.show(et_price);
                break;
            case R.id.cTimeEtPrice:
                //价格附加价格
                et_price.setSelected(true);
                if (cur_contract != null && KNConstants.mapMarketDatas.get(cur_contract.getContractID()) != null) {
                    priceTypeInpPopTop.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopTop.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getLowerLimitPrice()));

                } else {
                    priceTypeInpPopTop.setTv_upLimit("--");
                    priceTypeInpPopTop.setTv_downLimit("--");
                }
                priceTypeInpPopTop.updateMinFloatPrice(cur_product.getMinPriceTick());
                priceTypeInpPopTop.show(et_price);
                break;

            // Price-condition save. The checks run in order: trigger price, order price, then
            // lots, and only the first failure shows a toast. Every failure path breaks out
            // without sending anything.
            case R.id.cp_add:
                //判断是否符合下单条件
                if (et_price.getText().toString().isEmpty()){
                    ToastTool.showShort(this,"请设置价格条件单触发价格");
                }
                else if (et_priceType.getText().toString().isEmpty()){
                    ToastTool.showShort(this,"请设置下单价格");
                }
                else if (tv_holdVo.getText().toString().isEmpty()){
                    ToastTool.showShort(this,"请设置下单手数");
                }else{
                    //请求条件下单
                    //≥ 为 1，≤ 为 0
                    byte Operator = 0;
                    // The operator comes from the displayed symbol, ≥ to 1 and ≤ to 0, the reverse
                    // of the mapping used in onCreate.
                    if (tv_changePrice.getText().toString().equals("≥")){
                        Operator = 1;
                    }else {
                        Operator = 0;
                    }
                    double priceCondition = 0;//价格条件
                    try {
                        priceCondition = Double.parseDouble(et_price.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastTool.showShort(this,"请设置有效的价格条件");
                        break;
                    }
                    //开平
                    byte CombOffset = 48;
                    switch (tv_changeOpenClose.getText().toString()) {
                        case "开仓":
                            CombOffset = 48;
                            break;
                        case "平仓":
                            CombOffset = 49;
                            break;
                        case "平今":
                            CombOffset = 51;
                            break;
                    }

                    //买卖方向
                    byte side;
                    if (tv_changeSide.getText().toString().equals("买")){
                        side = 48;
                    }else {
                        side = 49;
                    }
                    int holdVo = 0;
                    try {
                        // Text such as "12" parses to 12 lots.
                        holdVo = Integer.parseInt(tv_holdVo.getText().toString());
                        // Zero or negative lots are rejected as well as empty or unparsable text.
                        if (holdVo <= 0){
                            ToastTool.showShort(this,"请设置有效的手数");
                            break;
                        }
                    } catch (NumberFormatException e) {
                        ToastTool.showShort(this,"请设置有效的手数");
                        break;
                    }

                    byte validFlag = 0;
                    if ((boolean)btn_validCurrentDay.getTag()){
                        validFlag = 0;
                    }else {
                        validFlag = 1;
                    }

                    // Time condition 0 and type 2 build a price-only condition. A null result
                    // means setPlaceOrderPrice rejected the order price and already showed a
                    // toast, so the activity stays open for correction.
                    TradeSerConditionOrderInfo conditionOrderInfo = getConditionOrder(Operator,priceCondition,0,CombOffset,side,et_priceType.getText().toString(),holdVo,validFlag, (byte)2);

                    if (conditionOrderInfo != null){
                        //条件下单
                        MainActivity.socketService.modifyConditionOrder(cur_conditionStatePush.getSessionID(),conditionOrderInfo);
                        finish();
                    }

                }
                break;
            // Switches validity to permanent; only the tag matters at save, the backgrounds are
            // visual.
            case R.id.cp_btn_validAllways:
                btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_orange);
                btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_gray);
                btn_validCurrentDay.setTag(false);
                break;
            case R.id.cp_btn_validCurrentDay:
                btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_orange);
                btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_gray);
                btn_validCurrentDay.setTag(true);
                break;
            // Cycles 开仓 → 平仓 → 平今 → 开仓; any other text is left unchanged.
            case R.id.cp_changeOpenClose:
                //开平
                switch (tv_changeOpenClose.getText().toString()) {
                    case "开仓":
                        tv_changeOpenClose.setText("平仓");
                        break;
                    case "平仓":
                        tv_changeOpenClose.setText("平今");
                        break;
                    case "平今":
                        tv_changeOpenClose.setText("开仓");
                        break;
                }
                break;
            // The 附加 case reveals the trigger field. After that the button only toggles between ≥
            // and ≤, so the price condition cannot be switched off again here.
            case R.id.cp_changePrice:
                //价格附加
                switch (tv_changePrice.getText().toString()) {
                    case "附加":
                        tv_changePrice.setText("≥");
                        et_price.setVisibility(View.VISIBLE);

                        break;
                    case "≥":
                        tv_changePrice.setText("≤");
                        break;
                    case "≤":
                        tv_changePrice.setText("≥");
                        break;
                }
                break;
            // Toggles the side label and swaps to the matching colour, which must stay in step
            // with the colours chosen in onCreate.
            case R.id.cp_changeSide:
                //买卖切换
                if (tv_changeSide.getText().toString().equals("买")) {
                    img_changeSide.setImageResource(R.mipmap.btn_change_back_green);
                    changeSide.setBackgroundResource(R.drawable.select_cornor_green_bg);
                    tv_changeSide.setText("卖");
                } else {
                    img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
                    changeSide.setBackgroundResource(R.drawable.select_cornor_red_bg);
                    tv_changeSide.setText("买");
                }
                break;
            // Opens the order-price keypad with the same limit-price handling as the trigger
            // keypad.
            case R.id.cp_et_priceType:
                //委托价格
                et_priceType.setSelected(true);
                if (cur_contract != null && KNConstants.mapMarketDatas.get(cur_contract.getContractID()) != null) {
                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }
                priceTypeInpPopBottom.updateMinFloatPrice(cur_product.getMinPriceTick());
                priceTypeInpPopBottom.show(et_priceType);
                break;

            // Sends a valid-open-volume query for the current contract with code 49 and shows the
            // keypad at once; the limits appear when onRspContractVliadOpenVo receives the reply.
            case R.id.cp_openHoldVoBoard:
                //持仓手数
                tv_holdVo.setSelected(true);
                MainActivity.socketService.qryContractValidOpenVo(cur_contract.getContractID().getBytes(), (short) 49);
                holdVoInpPop.show();
                break;
            // Tapping the lot text behaves like tapping its surrounding board.
            case R.id.cp_tv_holdVo:
                openHoldVoBoard.performClick();
                break;

            // Time-condition save. There is no emptiness check on the trigger price here, because
            // the price part is optional for this layout.
            case R.id.ct_btn_add:

                //判断是否符合下单条件
                if (et_priceType.getText().toString().isEmpty()){
                    ToastTool.showShort(this,"请设置下单价格");
                }
                else if (tv_holdVo.getText().toString().isEmpty()){
                    ToastTool.showShort(this,"请设置下单手数");
                }else{
                    //请求条件下单

                    //开平
                    byte CombOffset = 48;
                    switch (tv_changeOpenClose.getText().toString()) {
                        case "开仓":
                            CombOffset = 48;
                            break;
                        case "平仓":
                            CombOffset = 49;
                            break;
                        case "平今":
                            CombOffset = 51;
                            break;
                    }

                    //买卖方向
                    byte side;
                    if (tv_changeSide.getText().toString().equals("买")){
                        side = 48;
                    }else {
                        side = 49;
                    }
                    int holdVo = 0;
                    try {
                        holdVo = Integer.parseInt(tv_holdVo.getText().toString());
                        if (holdVo <= 0){
                            ToastTool.showShort(this,"请设置有效的手数");
                            break;
                        }
                    } catch (NumberFormatException e) {
                        ToastTool.showShort(this,"请设置有效的手数");
                        break;
                    }
                    byte validFlag = 0;
                    if ((boolean)btn_validCurrentDay.getTag()){
                        validFlag = 0;
                    }else {
                        validFlag = 1;
                    }

                    //conditionType:条件类型，“1”为时间条件，“2”为行情条件，“3”为时间、行情组合条件
                    //把当天的时分秒换算为秒级时间戳
                    long timeCondition = 0;
                    // Rebuilds today's date at the chosen local time. For example, "14:30:00"
                    // becomes today 14:30:00, and dividing by 1000 gives a timestamp in seconds.
                    // Calendar.set leaves the current milliseconds in place, but the integer
                    // division discards them. tv_time must hold HH:mm:ss text, as onCreate and the
                    // picker write it.
                    String time = tv_time.getText().toString();
                    int hours = Integer.parseInt(time.split(":")[0]);
                    int minutes = Integer.parseInt(time.split(":")[1]);
                    int seconds = Integer.parseInt(time.split(":")[2]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),hours,minutes,seconds);
                    timeCondition = calendar.getTimeInMillis()/1000;
                    // With a visible, non-empty trigger price the order is sent as type 3, time
                    // plus price. Otherwise it goes as type 1, and the placeholder operator and
                    // price are ignored because getConditionOrder reads them only for price types.
                    if (et_price.getVisibility() == View.VISIBLE && !et_price.getText().toString().isEmpty()){
                        //附加条件
                        byte operator = 0;
                        if (tv_changePrice.getText().toString().equals("≥")){//大于
                            operator = 1;
                        }else{
                            operator = 0;
                        }
                        double priceCondition = 0;
                        try {
                            priceCondition = Double.parseDouble(et_price.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastTool.showShort(this, "请设置有效的价格条件");
                            break;
                        }
                        TradeSerConditionOrderInfo conditionOrderInfo = getConditionOrder(operator,priceCondition,timeCondition,CombOffset,side,et_priceType.getText().toString(),holdVo,validFlag, (byte)3);
                        if (conditionOrderInfo != null){
                            //条件下单
                            MainActivity.socketService.modifyConditionOrder(cur_conditionStatePush.getSessionID(),conditionOrderInfo);
                            finish();
                        }
                    }else{
                        //不用判断附加条件
                        TradeSerConditionOrderInfo conditionOrderInfo = getConditionOrder((byte)1,0,timeCondition,CombOffset,side,et_priceType.getText().toString(),holdVo,validFlag, (byte)1);
                        if (conditionOrderInfo != null){
                            //条件下单
                            MainActivity.socketService.modifyConditionOrder(cur_conditionStatePush.getSessionID(),conditionOrderInfo);
                            finish();
                        }
                    }


                }
                break;
            case R.id.ct_btn_validAllways:
                btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_orange);
                btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_gray);
                btn_validCurrentDay.setTag(false);
                break;
            case R.id.ct_btn_validCurrentDay:
                btn_validCurrentDay.setBackgroundResource(R.drawable.bg_leftcor_orange);
                btn_validAllways.setBackgroundResource(R.drawable.bg_rightcor_gray);
                btn_validCurrentDay.setTag(true);
                break;
            case R.id.ct_change_closeOpen:
                //开平
                switch (tv_changeOpenClose.getText().toString()) {
                    case "开仓":
                        tv_changeOpenClose.setText("平仓");
                        break;
                    case "平仓":
                        tv_changeOpenClose.setText("平今");
                        break;
                    case "平今":
                        tv_changeOpenClose.setText("开仓");
                        break;
                }
                break;
            case R.id.ct_change_price:
                //价格附加
                switch (tv_changePrice.getText().toString()) {
                    // The time layout's inactive label is 价格附加, while the price layout's label is
                    // 附加; each case matches its own layout's text.
                    case "价格附加":
                        tv_changePrice.setText("≥");
                        et_price.setVisibility(View.VISIBLE);

                        break;
                    case "≥":
                        tv_changePrice.setText("≤");
                        break;
                    case "≤":
                        tv_changePrice.setText("≥");
                        break;
                }
                break;
            case R.id.ct_change_side:
                //买卖切换

                if (tv_changeSide.getText().toString().equals("买")) {
                    img_changeSide.setImageResource(R.mipmap.btn_change_back_green);
                    changeSide.setBackgroundResource(R.drawable.select_cornor_green_bg);
                    tv_changeSide.setText("卖");
                } else {
                    img_changeSide.setImageResource(R.mipmap.btn_change_back_red);
                    changeSide.setBackgroundResource(R.drawable.select_cornor_red_bg);
                    tv_changeSide.setText("买");
                }
                break;
            case R.id.ct_et_holdVo:
                openHoldVoBoard.performClick();
                break;
            case R.id.ct_et_priceType:
                //委托价格
                et_priceType.setSelected(true);
                if (cur_contract != null && KNConstants.mapMarketDatas.get(cur_contract.getContractID()) != null) {
                    priceTypeInpPopBottom.setTv_upLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getUpperLimitPrice()));
                    priceTypeInpPopBottom.setTv_downLimit(decimalFormat.format(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getLowerLimitPrice()));
                } else {
                    priceTypeInpPopBottom.setTv_upLimit("--");
                    priceTypeInpPopBottom.setTv_downLimit("--");
                }
                priceTypeInpPopBottom.updateMinFloatPrice(cur_product.getMinPriceTick());
                priceTypeInpPopBottom.show(et_priceType);
                break;

            case R.id.ct_open_holdVoBoard:
                //持仓手数
                tv_holdVo.setSelected(true);
                // Same volume query as the price layout.
                MainActivity.socketService.qryContractValidOpenVo(cur_contract.getContractID().getBytes(), (short) 49);
                holdVoInpPop.show();
                break;



            // Highlights the time row until the picker's dismiss listener clears it.
            case R.id.ct_tv_time:
                backTvTime.setSelected(true);
                timePickerPop.show();
                break;

            case R.id.img_back:
                finish();
                break;
            // Lets the user reopen the risk notice at any time, whatever the stored agreement flag
            // says.
            case R.id.tvConditionRiskBook:
                RiskBook2PopWindow riskBook2PopWindow1 = new RiskBook2PopWindow(this,RiskBook2PopWindow.TYPE_CONDITION);
                riskBook2PopWindow1.show(this);
                break;
        }
    }

    //自选价格类型回调 ---> 自定义价格
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, String value) {
        // A named price type chosen on either keypad replaces the whole text of the field that
        // popup is showing into.
        TextView showView = orderPriceTypeInpPop.getShowView();
        showView.setText(value);
    }

    //自选价格类型回调 ---> 数字
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, int value) {
        // Keypad digit entry. -100 is the decimal point and is ignored if a dot is already
        // present. Examples: "0." plus 5 gives "0.5"; "0" plus 3 gives "3"; "0" plus the point
        // gives "0."; "12" plus the point gives "12.". Empty text or a label such as 对手价 fails to
        // parse and is replaced by the digit, or by "0." for the point.
        TextView showView = orderPriceTypeInpPop.getShowView();
        //-100 表示小数点，不可输入两个点
        if (value == -100 && showView.getText().toString().contains(".")) {
            return;
        }
        try {
            if (showView.getText().toString().contains("0.")) {
                showView.append(Integer.toString(value));
            } else if (Double.parseDouble(showView.getText().toString()) == 0) {
                if (value == -100) {
                    showView.setText("0.");
                } else {
                    showView.setText(Integer.toString(value));
                }
            } else {
                if (value == -100) {
                    showView.append(".");
                } else {
                    showView.append(Integer.toString(value));
                }

            }
        } catch (NumberFormatException e) {
            if (value == -100) {
                showView.setText("0.");
            } else {
                showView.setText(Integer.toString(value));
            }
        }
    }

    //价格类型回调 --> +1按钮
    @Override
    public void priceType_add(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        // Adds one tick. Empty text becomes one tick. Numeric text is increased by the tick at
        // savePointLaterCount scale, e.g. "3500.0" with tick 0.2 becomes 3500.2. For a label,
        // PriceTypeCountTool.priceTypeAdd gets the label, the side byte, the contract's market
        // data, the product and the scale, and its result is shown. Without market data the field
        // falls back to the tick's raw Double.toString.
        TextView tvPrice = orderPriceTypeInpPop.getShowView();
        TextView tvDirection = tv_changeSide;
        double newPriceType;
        String priceType = tvPrice.getText().toString();
        if (priceType.isEmpty()) {
            tvPrice.setText(decimalFormat.format(cur_product.getMinPriceTick()));
        } else {
            try {
                Double.parseDouble(priceType);

                newPriceType = PriceTypeCountTool.sum(priceType, Double.toString(cur_product.getMinPriceTick()), savePointLaterCount);
                tvPrice.setText(decimalFormat.format(newPriceType));
            } catch (NumberFormatException e) {
                if (cur_product == null) {
                    tvPrice.setText("0.01");
                } else {
                    if (cur_contract != null && KNConstants.mapMarketDatas.get(cur_contract.getContractID()) != null) {
                        if (tvDirection.getText().toString().equals("买")) {
                            newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, (byte) 48, KNConstants.mapMarketDatas.get(cur_contract.getContractID()), cur_product, savePointLaterCount);
                            tvPrice.setText(decimalFormat.format(newPriceType));
                        } else {
                            newPriceType = PriceTypeCountTool.priceTypeAdd(priceType, (byte) 49, KNConstants.mapMarketDatas.get(cur_contract.getContractID()), cur_product, savePointLaterCount);
                            tvPrice.setText(decimalFormat.format(newPriceType));
                        }
                    } else {
                        tvPrice.setText(Double.toString(cur_product.getMinPriceTick()));
                    }
                }


            }
        }
    }

    //价格类型回调 --> -1按钮
    @Override
    public void priceType_minus(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        // Subtracts one tick the same way, but any result of zero or less clears the field, so it
        // never shows a non-positive price. For example, "0.2" with tick 0.2 becomes empty. Empty
        // text is left as it is.
        TextView tvPrice = orderPriceTypeInpPop.getShowView();
        TextView tvDirection = tv_changeSide;
        double newPriceType;
        String priceType = tvPrice.getText().toString();
        if (priceType.isEmpty()) {

        } else {
            try {

                Double.parseDouble(priceType);
                newPriceType = PriceTypeCountTool.sub(priceType, Double.toString(cur_product.getMinPriceTick()), savePointLaterCount);
                if (newPriceType > 0) {
                    tvPrice.setText(decimalFormat.format(newPriceType));
                } else {
                    tvPrice.setText("");
                }
            } catch (NumberFormatException e) {
                if (cur_contract != null && KNConstants.mapMarketDatas.get(cur_contract.getContractID()) != null) {
                    if (tvDirection.getText().toString().equals("买")) {
                        newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, (byte) 48, KNConstants.mapMarketDatas.get(cur_contract.getContractID()), cur_product, savePointLaterCount);
                        if (newPriceType > 0) {
                            tvPrice.setText(decimalFormat.format(newPriceType));
                        } else {
                            tvPrice.setText("");
                        }
                    } else {
                        newPriceType = PriceTypeCountTool.priceTypeMinus(priceType, (byte) 49, KNConstants.mapMarketDatas.get(cur_contract.getContractID()), cur_product, savePointLaterCount);
                        if (newPriceType > 0) {
                            tvPrice.setText(decimalFormat.format(newPriceType));
                        } else {
                            tvPrice.setText("");
                        }
                    }
                } else {
                    tvPrice.setText("");
                }
            }
        }
    }

    //价格类型回调 ---> 删除按钮
    @Override
    public void priceType_delete(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        // Backspace for the price field. Numeric text loses its last character, so "12.5" becomes
        // "12." and "5" becomes empty. Label text fails to parse and is cleared in one step.
        TextView textView = orderPriceTypeInpPop.getShowView();
        String priceType = textView.getText().toString();
        if (priceType.isEmpty()) {

        } else {
            try {
                Double.parseDouble(priceType);
                if (priceType.length() >= 1) {
                    String newPriceType = priceType.substring(0, priceType.length() - 1);
                    textView.setText(newPriceType);
                    if (newPriceType.isEmpty()) {
                        textView.setText("");
                        return;
                    }
                    textView.setText(newPriceType);
                } else {
                    textView.setText("");
                }
            } catch (NumberFormatException e) {
                textView.setText("");
            }
        }
    }

    //持仓手数回调 ---> 数字
    @Override
    public void holdvo_choose(int number) {
        // Appends a lot digit, except that a value of exactly 0 is replaced. For example, "1" plus
        // 2 gives "12", and "0" plus 4 gives "4".
        TextView textView = tv_holdVo;
        if (!textView.getText().toString().isEmpty()) {
            int valueInt = Integer.parseInt(textView.getText().toString());
            if (valueInt == 0) {
                textView.setText(Integer.toString(number));
            } else {
                textView.append(Integer.toString(number));
            }
        } else {
            textView.setText(Integer.toString(number));
        }
    }

    //持仓手数回调 ---> +1按钮
    @Override
    public void holdvo_add() {
        // Empty text becomes 1; otherwise the count goes up by one, e.g. "9" becomes "10".
        TextView textView = tv_holdVo;
        if (textView.getText().toString().isEmpty()) {
            textView.setText("1");
        } else {
            textView.setText(Integer.parseInt(textView.getText().toString()) + 1 + "");
        }
    }

    //持仓手数回调 ---> -1按钮
    @Override
    public void holdvo_minus() {
        // Decrements the lot count. "1" becomes empty rather than 0, and "3" becomes "2". Empty
        // text stays empty, so this never produces zero.
        TextView textView = tv_holdVo;
        if (!textView.getText().toString().isEmpty()) {
            if (Integer.parseInt(textView.getText().toString()) != 1) {
                textView.setText(Integer.parseInt(textView.getText().toString()) - 1 + "");
                return;
            }
            textView.setText("");
        } else {
            textView.setText("");
        }
    }

    //持仓手数回调 ---> 删除按钮
    @Override
    public void holdvo_delete() {
        // Removes the last character; for example, "12" becomes "1".
        TextView textView = tv_holdVo;
        if (textView.getText().toString().length() >= 1) {
            textView.setText(textView.getText().toString().substring(0, textView.length() - 1));
        } else {
            textView.setText("");
        }
    }

    /**
     * Builds the replacement order. Only the condition fields that match conditionType are filled:
     * time for types 1 and 3, price and operator for types 2 and 3. Side is set before
     * setPlaceOrderPrice runs, because 对手价 picks its price type from the side. Returns null when
     * the order price is rejected, and in that case the caller sends nothing.
     */
    private TradeSerConditionOrderInfo getConditionOrder(byte Operator,double priceCondition,long timeCondition,byte CombOffsetFlag,byte side,String priceType,int holdVo,byte validFlag,byte conditionType){
        TradeSerConditionOrderInfo conditionOrderInfo = new TradeSerConditionOrderInfo();
        //设置条件：0 空条件，1 时间条件，2 行情条件，3 时间、行情组合条件
        switch (conditionType){
            case KNConstants.Condition_None:conditionOrderInfo.setConditionType(KNConstants.Condition_None);break;
            case KNConstants.Condition_Time:{
                conditionOrderInfo.setConditionType(KNConstants.Condition_Time);
                conditionOrderInfo.setTimeCondition(timeCondition);
            };break;
            case KNConstants.Condition_Price:{
                conditionOrderInfo.setConditionType(KNConstants.Condition_Price);
                conditionOrderInfo.setPriceCondition(priceCondition);
                conditionOrderInfo.setOperator(Operator);
            };break;
            case KNConstants.Condition_Time_Price:{
                conditionOrderInfo.setConditionType(KNConstants.Condition_Time_Price);
                conditionOrderInfo.setTimeCondition(timeCondition);
                conditionOrderInfo.setPriceCondition(priceCondition);
                conditionOrderInfo.setOperator(Operator);
            };break;
        }

        TradeSerPlaceOrderInfo placeOrderInfo = new TradeSerPlaceOrderInfo();
        // Hedge flag is always TradeSerPositionPushInfo.TouJi; the edit screen offers no choice
        // for it.
        placeOrderInfo.setCombHedgeFlag(TradeSerPositionPushInfo.TouJi);//投机
        placeOrderInfo.setContractName(cur_contract.getContractName());
        placeOrderInfo.setCombOffsetFlag(CombOffsetFlag);
        placeOrderInfo.setSide(side);
        placeOrderInfo.setValidFlag(validFlag);
        boolean flag = setPlaceOrderPrice(placeOrderInfo,priceType);
        if (!flag){
            conditionOrderInfo = null;
        }else{
            placeOrderInfo.setVolume(holdVo);
            // Reuses the original order ID so that the modification targets the same underlying
            // order.
            placeOrderInfo.setOrderID(cur_conditionStatePush.getConditionOrderInfo().getPlaceOrderInfo().getOrderID());
            placeOrderInfo.setContractID(cur_contract.getContractID().getBytes());

            conditionOrderInfo.setPlaceOrderInfo(placeOrderInfo);
        }

        return conditionOrderInfo;
    }


    //判断下单价格类型
    public boolean setPlaceOrderPrice(TradeSerPlaceOrderInfo placeOrderInfo, String priceType) {
        boolean success = false;
        switch (priceType) {
            case "对手价":
                //买用卖一价(56)，卖用买一价(67)
                if (placeOrderInfo.getSide() == 48){
                    placeOrderInfo.setPriceType((byte)56);
                }else{
                    placeOrderInfo.setPriceType((byte)67);
                }
                success = true;
                break;
            case "卖一价":
                placeOrderInfo.setPriceType((byte)56);
                success = true;
                break;
            case "买一价":
                placeOrderInfo.setPriceType((byte)67);
                success = true;
                break;
            // The limit is computed from live market data. Example: newest price 3500, tick 1 and
            // 2 over-price points give 3502 for a buy and 3498 for a sell. Without market data it
            // shows a toast and returns false.
            case "超价":
                //买：合约最新价+最小变动价位 * 超价点数；
                //卖：合约最新价-最小变动价位 * 超价点数；
                if (KNConstants.mapMarketDatas.get(cur_contract.getContractID()) == null) {
                    ToastTool.showShort(this, "当前没有行情，无法根据指定价格下单");
                } else {
                    placeOrderInfo.setPriceType((byte)50);
                    if (placeOrderInfo.getSide() == 48) {
                        //买
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sum(Double.toString(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getNewestPrice()), Double.toString(cur_product.getSetting_overPricePoint() * cur_product.getMinPriceTick()), savePointLaterCount));
                    } else {
                        //卖
                        //=最新价-最小变动价位 * 超价点数
                        placeOrderInfo.setLimtPrice(PriceTypeCountTool.sub(Double.toString(KNConstants.mapMarketDatas.get(cur_contract.getContractID()).getNewestPrice()), Double.toString(cur_product.getSetting_overPricePoint() * cur_product.getMinPriceTick()), savePointLaterCount));
                    }
                    success = true;
                }
                break;
            case "市价":
                placeOrderInfo.setPriceType((byte)49);
                success = true;
                break;
            case "最新价":
                placeOrderInfo.setPriceType((byte)52);
                success = true;
                break;
            // Any text other than the labels is treated as a limit price, e.g. "3500.5". Text that
            // cannot be parsed, such as "--", shows a toast and rejects the order.
            default:
                placeOrderInfo.setPriceType((byte)50);
                try {
                    placeOrderInfo.setLimtPrice(Double.parseDouble(priceType));
                    success = true;
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                    ToastTool.showShort(this, "请设置有效的价格");
                    return false;
                }
                break;

        }
        return success;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the socket service no longer calls back into this
        // finished activity.
        MainActivity.socketService.removeContractValidOpenVoListener(this);
        super.onDestroy();
    }


    @Override
    public void onRspContractVliadOpenVo(TradeSerContractValidOpenVo validOpenVo) {
        //判断返回的contractID与当前是否相等
        if (StringTool.getGBK_Str(validOpenVo.getContractID()).equals(cur_contract.getContractID())) {
            holdVoInpPop.setContractValidOpen(validOpenVo.getBuyOpenAble(), validOpenVo.getSellOpenAble());
        }
    }
}
