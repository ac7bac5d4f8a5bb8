/*
 * Screen for viewing and placing stop-loss, stop-profit and floating stop-loss orders against one
 * open position passed in the intent as "positionPushInfo". onCreate builds the form and popups,
 * registers with MainActivity.socketService for market, position and stop-order pushes, and
 * queries existing orders; onRspHistory streams those into stopProfitLossInfos, which the list
 * adapter shares. Two custom keypads write into whichever EditText is marked selected, and each
 * loss or profit field holds either a price or a count of ticks from the average open price, with
 * the other form mirrored in the matching *Next TextView. The button validates prices against the
 * newest price and either adds new orders or, in save mode, replaces or resizes the entry picked
 * in the list. Server replies reload the list by clicking the refresh button in code.
 */
package hk.evdero.www.activitys;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import hk.evdero.www.KNNumberTool;
import hk.evdero.www.R;
import hk.evdero.www.adapter.StopProfitLossAdapter;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.api.entity.KNCandlestickDataField;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.api.entity.TradeSerPositionPushInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossCloseNotify;
import hk.evdero.www.api.entity.TradeSerStopProfitLossInfo;
import hk.evdero.www.api.entity.TradeSerStopProfitLossStatus;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.MarketDataPushListener;
import hk.evdero.www.interfaces.PositionPushListener;
import hk.evdero.www.interfaces.StopProfitLossListener;
import hk.evdero.www.tools.DecimalFormatTool;
import hk.evdero.www.tools.SPConfigUtils;
import hk.evdero.www.tools.StringTool;
import hk.evdero.www.view.ChangeViewGroup;
import hk.evdero.www.view.KnChooseAlertDialog;
import hk.evdero.www.view.KnToastDialog;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;
import hk.evdero.www.view.RiskBook2PopWindow;
import hk.evdero.www.view.SubmitButton;
import hk.evdero.www.view.WhiteBGBlueTextDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is itself the click handler, both keypad listeners, and the market, position and
 * stop-order listener, so every callback below works on the same fields. That shared state is why
 * the selected flags on the EditTexts and the mode labels must stay consistent between calls, and
 * why onDestroy has to take this object back out of socketService.
 */
public class StopProfitOrLossActivity extends BaseActivity implements View.OnClickListener, OrderHoldVoInpPop.OrderHoldVoInpPopListener, StopProfitLossListener, OrderPriceTypeInpPop.OrderPriceTypeListener, MarketDataPushListener, PositionPushListener {
    /**
     * img_refresh and progress_refresh are shown in turn: the spinner while a query runs, the icon
     * once onRspHistory ends the batch.
     */
    private ImageView img_back, img_refresh;
    private ProgressBar progress_refresh;
    /**
     * tv_changeStopLossNext and tv_changeStopProfitNext mirror the other form of the entry beside
     * them: while a field is in price mode its mirror shows the tick count from the average open
     * price, and in tick-count mode it shows the price. submit, modifyPrice and the confirm
     * callback read the price from the mirror in tick-count mode, so the mirror must be refreshed
     * after every edit of its field.
     */
    private TextView tv_contractName, tv_side, tv_holdVo, tv_averagePrice, tv_newestPrice, tv_changeStopLossNext, tv_changeStopProfitNext, tvStopPLRiskBook;
    private TextView tv_changeStopLoss, tv_changeStopProfit;
    /**
     * These fields are filled only through the custom keypads; their selected flag, not their
     * focus, tells the keypad callbacks which one to edit.
     */
    private EditText et_floatStopLoss, et_changeStopLoss, et_changeStopProfit, et_holdVo;
    private ListView listview;
    /**
     * The button label also stores the mode: 添加 (add) sends new orders, 保存 (save) applies an edit
     * started by modify.
     */
    private SubmitButton btn_add;
    private ChangeViewGroup fl_changeStopLoss, fl_changeStopProfit;
    /**
     * Created in onCreate from the contract tick. Every price shown on screen and every operand
     * handed to sum, sub, mul and div passes through it first, so its number of digits fixes the
     * precision of every tick conversion here.
     */
    private DecimalFormat decimalFormat;
    private Contract cur_contract;
    /**
     * The position this screen protects. Its side picks the direction of every check and
     * conversion, and positionInfoPush swaps in a newer object for the same contract and side.
     */
    private TradeSerPositionPushInfo origin_positionInfo;
    private WhiteBGBlueTextDialog toastDialog, addConfirmDialog, deleteConfirmDialog;
    private WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback addConfirmDialogCallback, deleteConfirmDialogCallback;
    /**
     * Both keypads are created once in onCreate and call back into this activity.
     */
    private OrderHoldVoInpPop holdVoInpPop;
    private OrderPriceTypeInpPop priceTypeInpPop;
    /**
     * Mode labels for price entry. The text of tv_changeStopLoss and tv_changeStopProfit is the
     * only place the current mode is stored; these labels and the tick-count labels also appear as
     * string literals in the switch statements of onClick and onRtnMarketData, so a change here
     * must be repeated there.
     */
    private final String EDITTEXT_FOR_PRICE_LOSS = "按价格止损";
    private final String EDITTEXT_FOR_PRICE_PROFIT = "按价格止盈";
    /**
     * Overwritten with the contract tick in onCreate before any keypad or format is built. The
     * repeated test (int) minFloatPrice < minFloatPrice is true only when the tick has a
     * fractional part: 0.1 gives 0 < 0.1, while 5.0 gives 5 < 5.0, which is false. It chooses
     * between decimal formatting and plain integer arithmetic.
     */
    private double minFloatPrice = 0.1;
    /**
     * The same list object is handed to stopProfitLossAdapter, so every add, merge or clear done
     * here shows in the list only after notifyDataSetChanged.
     */
    private ArrayList<TradeSerStopProfitLossInfo> stopProfitLossInfos;
    private StopProfitLossAdapter stopProfitLossAdapter;
    /**
     * stopLossVolume and stopProfitVolume are the volumes summed over the listed orders,
     * recomputed when a query batch ends; totalVolume is the position size; reqID identifies the
     * query whose records onRspHistory appends; setLimitTickers is how many ticks a stop-loss
     * price must keep from the newest price, with 0 making the newest price itself the bound.
     */
    private int stopLossVolume = 0, stopProfitVolume = 0, totalVolume = 0, reqID = 0, setLimitTickers = 0;

    /**
     * Looks up all views and wires their click and focus listeners. It has to run after
     * setContentView and before anything else in onCreate, since every later step uses these
     * fields.
     */
    private void bindViews() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_contractName = (TextView) findViewById(R.id.tv_contractName);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        progress_refresh = (ProgressBar) findViewById(R.id.progress_refresh);
        tv_side = (TextView) findViewById(R.id.tv_side);
        tv_holdVo = (TextView) findViewById(R.id.tv_holdVo);
        tv_averagePrice = (TextView) findViewById(R.id.tv_averagePrice);
        tv_newestPrice = (TextView) findViewById(R.id.tv_newestPrice);
        fl_changeStopLoss = (ChangeViewGroup) findViewById(R.id.fl_changeStopLoss);
        tv_changeStopLoss = (TextView) findViewById(R.id.tv_changeStopLoss);
        et_changeStopLoss = (EditText) findViewById(R.id.et_changeStopLoss);
        tv_changeStopLossNext = (TextView) findViewById(R.id.tv_changeStopLossNext);
        et_floatStopLoss = (EditText) findViewById(R.id.et_floatStopLoss);
        fl_changeStopProfit = (ChangeViewGroup) findViewById(R.id.fl_changeStopProfit);
        tv_changeStopProfit = (TextView) findViewById(R.id.tv_changeStopProfit);
        et_changeStopProfit = (EditText) findViewById(R.id.et_changeStopProfit);
        tv_changeStopProfitNext = (TextView) findViewById(R.id.tv_changeStopProfitNext);
        et_holdVo = (EditText) findViewById(R.id.et_holdVo);
        btn_add = (SubmitButton) findViewById(R.id.btn_add);
        listview = (ListView) findViewById(R.id.listview);
        tvStopPLRiskBook = (TextView) findViewById(R.id.tvStopPLRiskBook);

        img_back.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        fl_changeStopLoss.setOnClickListener(this);
        fl_changeStopProfit.setOnClickListener(this);
        et_changeStopLoss.setOnClickListener(this);
        et_changeStopProfit.setOnClickListener(this);
        et_floatStopLoss.setOnClickListener(this);
        et_holdVo.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        // Underlines the risk notice text; tapping it opens the same popup that onCreate may show
        // on its own after a delay.
        tvStopPLRiskBook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvStopPLRiskBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(StopProfitOrLossActivity.this, RiskBook2PopWindow.TYPE_SPL);
                riskBook2PopWindow.show(StopProfitOrLossActivity.this);
            }
        });

        // Gaining focus forwards to the click handler so the price keypad opens without a second
        // tap. Losing focus dismisses the keypad, and its dismiss listener then normalises the
        // value and clears the selected flag that routes keypad input.
        et_changeStopLoss.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    et_changeStopLoss.performClick();
                } else {
                    priceTypeInpPop.dismiss();
                }
            }
        });
        et_changeStopProfit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    et_changeStopProfit.performClick();
                } else {
                    priceTypeInpPop.dismiss();
                }
            }
        });
        et_floatStopLoss.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    et_floatStopLoss.performClick();
                } else {
                    priceTypeInpPop.dismiss();
                }
            }
        });
        // Same pattern for the volume field, using the volume keypad, whose own dismiss listener
        // clears the selected flag on et_holdVo.
        et_holdVo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    et_holdVo.performClick();
                } else {
                    holdVoInpPop.dismiss();
                }
            }
        });

        // The screen opens in the loading state because onCreate sends a query straight away;
        // onRspHistory swaps the spinner back to the refresh icon when the batch ends.
        img_refresh.setVisibility(View.GONE);
        progress_refresh.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: views are bound first, the position must be read from the intent before the
     * tick, decimalFormat and the price keypad are built from it, and the three listeners are
     * registered before qryStopProfitLoss so its replies reach this screen. The list, adapter and
     * reqID are also ready before the first record can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_profit_or_loss);
        bindViews();
        // One toast dialog is reused for every validation and server message; each use sets its
        // content before show.
        toastDialog = KnToastDialog.createInstance(this);
        // Handles the confirm dialog that submit and modifyPrice open when a float and a profit
        // price are set without a stop-loss price. The left button cancels and ends the submitting
        // state; the right button redoes the whole price validation, because the confirmation
        // interrupted submit before it checked any price.
        addConfirmDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                addConfirmDialog.dismiss();
                btn_add.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                // onClick or modifyPrice has already checked this text is a volume between 1 and
                // totalVolume before the dialog could open.
                int holdVo = Integer.parseInt(et_holdVo.getText().toString());
                double stopLossPrice = 0, stopProfitPrice = 0, flowPrice = 0;
                // Side 50 needs the stop loss below the bound and the stop profit above the newest
                // price; every other side uses the reverse comparisons further down.
                if (origin_positionInfo.getSide() == 50) {
                    if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(et_changeStopLoss.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            // A positive setLimitTickers moves the bound that many ticks below the
                            // newest price: newest 100.0 with three ticks of 0.1 gives 99.7, so a
                            // stop loss of 99.7 is refused and 99.6 passes. With 0 the bound is
                            // the newest price itself.
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice - setLimitTickers * minFloatPrice;
                            }
                            // Any failed check shows the reason, ends the submitting state and
                            // returns, so nothing is sent at all, not even the delete of an edited
                            // entry further down.
                            if (priceLoss >= limitPrice) {
                                // The message names the shifted bound when ticks apply, otherwise
                                // the newest price text as shown.
                                toastDialog.setContent("止损价格应小于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    } else {
                        // Tick-count mode: the field holds a count, so the price to check and send
                        // is taken from the mirror view instead.
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(tv_changeStopLossNext.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice - setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss >= limitPrice) {
                                toastDialog.setContent("止损价格应小于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    }
                    // Stop profit is compared with the newest price alone; setLimitTickers does
                    // not shift its bound.
                    if (tv_changeStopProfit.getText().toString().equals(EDITTEXT_FOR_PRICE_PROFIT)) {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(et_changeStopProfit.getText().toString());
                            if (priceProfit <= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该大于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    } else {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(tv_changeStopProfitNext.getText().toString());
                            if (priceProfit <= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该大于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    }
                } else {
                    // Other sides: the stop-loss bound moves up by setLimitTickers ticks, so
                    // newest 100.0 with two ticks of 0.1 gives 100.2, and the stop loss must lie
                    // strictly above it, while the stop profit must lie strictly below the newest
                    // price.
                    if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(et_changeStopLoss.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice + setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss <= limitPrice) {
                                toastDialog.setContent("止损价格应该大于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    } else {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(tv_changeStopLossNext.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice + setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss <= limitPrice) {
                                toastDialog.setContent("止损价格应该大于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    }
                    if (tv_changeStopProfit.getText().toString().equals(EDITTEXT_FOR_PRICE_PROFIT)) {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(et_changeStopProfit.getText().toString());
                            if (priceProfit >= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该小于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    } else {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(tv_changeStopProfitNext.getText().toString());
                            if (priceProfit >= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该小于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    }
                }
                // The float value is sent as typed, without comparison against any price.
                if (!et_floatStopLoss.getText().toString().isEmpty()) {
                    flowPrice = Double.parseDouble(et_floatStopLoss.getText().toString());
                }
                // 7: profit + loss + float, 3: profit + loss, 6: loss + float, 2: loss, 1: profit
                byte splFlag = 0;
                // Only which fields are filled decides the flag, tested in this order so the first
                // match wins; a float value without a stop-loss price fits none of the float
                // combinations.
                if (!et_changeStopProfit.getText().toString().isEmpty() && !et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty()) {
                    splFlag = 7;
                } else if (!et_changeStopProfit.getText().toString().isEmpty() && !et_changeStopLoss.getText().toString().isEmpty()) {
                    splFlag = 3;
                } else if (!et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty()) {
                    splFlag = 6;
                } else if (!et_changeStopLoss.getText().toString().isEmpty()) {
                    splFlag = 2;
                } else {
                    splFlag = 1;
                }
                // The dialog only opens when the stop-loss field is empty, so this path ends up
                // sending a profit-only order. When saving an edit the old entry is deleted first,
                // as in modifyPrice.
                if (btn_add.getText().toString().equals("保存"))
                    MainActivity.socketService.delStopProfitLoss(stopProfitLossInfos.get(stopProfitLossAdapter.getClick_position()));
                // add sends the orders and resets the form with defaultUI before the dialog is
                // closed.
                add(holdVo, stopLossPrice, stopProfitPrice, flowPrice, splFlag);
                addConfirmDialog.dismiss();
            }
        };
        // Built once and reused by both submit and modifyPrice; its callback decides what is sent
        // after the user answers.
        addConfirmDialog = KnChooseAlertDialog.createInstance("您未设置止损，浮动止损将不会生效，是否继续提交？", "取消", "确定", addConfirmDialogCallback, this);
        // The delete dialog keeps one fixed question; only the position passed to show changes
        // between uses.
        deleteConfirmDialog = new WhiteBGBlueTextDialog(this);
        deleteConfirmDialog.setContent("确定要删除吗？");
        // The int given to onClickRight is the list position that delete() passed to show(). A
        // negative value only closes the dialog; a position past the end of the list sends nothing
        // but still resets the form.
        deleteConfirmDialogCallback = new WhiteBGBlueTextDialog.WhiteBgBlueTextDialogCallback() {
            @Override
            public void onClickLeft(int data) {
                deleteConfirmDialog.dismiss();
            }

            @Override
            public void onClickRight(int data) {
                if (data >= 0) {
                    if (stopProfitLossInfos.size() > data) {
                        MainActivity.socketService.delStopProfitLoss(stopProfitLossInfos.get(data));
                    }
                    defaultUI();
                }
                deleteConfirmDialog.dismiss();
            }
        };
        deleteConfirmDialog.setWhiteBgBlueTextDialogCallback(deleteConfirmDialogCallback);
        // The position must be supplied under this key; every later step in onCreate reads from
        // it, starting with the contract on the next line.
        origin_positionInfo = getIntent().getParcelableExtra("positionPushInfo");
        cur_contract = origin_positionInfo.getContract();
        // The contract tick replaces the 0.1 default here, before decimalFormat and the price
        // keypad are created from it.
        minFloatPrice = cur_contract.getMinPriceTicker();
        decimalFormat = DecimalFormatTool.getDecimalFormat(minFloatPrice);
        tv_contractName.setText(cur_contract.getContractName());

        int red, color;
        // AppTheme 0 selects the day colour resources, any other value the night ones.
        if (KNConstants.AppTheme == 0) {
            red = getResources().getColor(R.color.priceRed_day);
            color = getResources().getColor(R.color.priceGreen_day);
        } else {
            red = getResources().getColor(R.color.priceRed);
            color = getResources().getColor(R.color.priceGreen);
        }
        // Side 51 is labelled 卖 (sell) in the green colour; every other side is labelled 买 (buy)
        // in the red colour.
        tv_side.setText(origin_positionInfo.getSide() == 51 ? "卖" : "买");
        tv_side.setTextColor(origin_positionInfo.getSide() != 51 ? red : color);

        // The position volume is looked up in the shared position map under the contract id, the
        // side as a number and a fixed -49 suffix, and is today's plus yesterday's position, so 3
        // and 2 give totalVolume 5. With no entry it is 0, and then every volume fails the range
        // check in onClick.
        String keyTouji = origin_positionInfo.getS_contractID() + "-" + (int) origin_positionInfo.getSide() + "-49";
        TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
        totalVolume = touJiData == null ? 0 : (touJiData.getTodayPosition() + touJiData.getYesterdayPosition());
        tv_holdVo.setText(Integer.toString(totalVolume));
        et_holdVo.setText(Integer.toString(totalVolume));
        // The average open price text set here is the base of every tick conversion, so it must be
        // filled before any getLossValue or getProfitValue call.
        tv_averagePrice.setText(decimalFormat.format(origin_positionInfo.getAverageOpenPrice()));
        tv_newestPrice.setText(decimalFormat.format(origin_positionInfo.getNewestPrice()));

        // Volume keypad: its digit, plus, minus and delete keys call the holdvo_* methods, and
        // closing it clears the selected flag on et_holdVo.
        holdVoInpPop = new OrderHoldVoInpPop(this);
        holdVoInpPop.setHoldVoInpPopListener(this);
        holdVoInpPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                et_holdVo.setSelected(false);
            }
        });
        // The price keypad is built with the contract tick and shared by the loss, profit and
        // float fields; which one it edits depends on their selected flags. Its newest-price,
        // left-side and lower-limit parts are hidden on this screen.
        priceTypeInpPop = new OrderPriceTypeInpPop(this, minFloatPrice);
        priceTypeInpPop.setPriceTypeListener(this);
        priceTypeInpPop.getNewestPrice().setVisibility(View.GONE);
        priceTypeInpPop.getLeft_linear().setVisibility(View.GONE);
        priceTypeInpPop.getDownLimit().setVisibility(View.GONE);
        priceTypeInpPop.getTv_downLimit().setVisibility(View.GONE);
        // Runs every time the price keypad closes, including on focus loss. It normalises the
        // selected field and then clears its selected flag, which stops later keypad events from
        // reaching that field.
        priceTypeInpPop.setOnDismissListener(() -> {
            double value;
            if (et_changeStopLoss.isSelected()) {
                if (!et_changeStopLoss.getText().toString().isEmpty()) {
                    // Only price mode is normalised; a tick count is left as typed. A price of 0
                    // or below empties the field and hides its mirror, otherwise it is reformatted
                    // with decimalFormat.
                    if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                        value = Double.parseDouble(et_changeStopLoss.getText().toString());
                        if (value <= 0) {
                            et_changeStopLoss.setText("");
                            tv_changeStopLossNext.setVisibility(View.INVISIBLE);
                        } else {
                            et_changeStopLoss.setText(decimalFormat.format(value));
                        }
                    }
                }
                // Clearing the flag, even for an empty field, stops further keypad keys from
                // editing this field until it is tapped again.
                et_changeStopLoss.setSelected(false);
            }
            if (et_floatStopLoss.isSelected()) {
                if (!et_floatStopLoss.getText().toString().isEmpty()) {
                    value = Double.parseDouble(et_floatStopLoss.getText().toString());
                    // Float normalisation: a negative value empties the field, exactly 0 stays as
                    // 0, anything up to one tick is raised to one tick, so 0.05 with a tick of 0.1
                    // becomes 0.1, and larger values are reformatted or, for a whole-number tick,
                    // truncated to an int, so 7.9 with tick 5 becomes 7.
                    if (value < 0) {
                        et_floatStopLoss.setText("");
                    } else if (value == 0) {
                        et_floatStopLoss.setText("0");
                    } else if (value <= minFloatPrice) {
                        if ((int) minFloatPrice < minFloatPrice) {
                            et_floatStopLoss.setText(decimalFormat.format(minFloatPrice));
                        } else {
                            et_floatStopLoss.setText(Integer.toString((int) minFloatPrice));
                        }
                    } else {
                        if ((int) minFloatPrice < minFloatPrice) {
                            et_floatStopLoss.setText(decimalFormat.format(value));
                        } else {
                            et_floatStopLoss.setText(Integer.toString((int) value));
                        }
                    }
                }
                et_floatStopLoss.setSelected(false);
            }
            if (et_changeStopProfit.isSelected()) {
                if (!et_changeStopProfit.getText().toString().isEmpty()) {
                    if (tv_changeStopProfit.getText().toString().equals(EDITTEXT_FOR_PRICE_PROFIT)) {
                        value = Double.parseDouble(et_changeStopProfit.getText().toString());
                        if (value <= 0) {
                            et_changeStopProfit.setText("");
                            tv_changeStopProfitNext.setVisibility(View.INVISIBLE);
                        } else {
                            et_changeStopProfit.setText(decimalFormat.format(value));
                        }
                    }
                }
                et_changeStopProfit.setSelected(false);
            }
        });
        // The adapter receives this list, so rows appear as onRspHistory fills it.
        stopProfitLossInfos = new ArrayList<>();
        stopProfitLossAdapter = new StopProfitLossAdapter(this, stopProfitLossInfos, decimalFormat);
        listview.setAdapter(stopProfitLossAdapter);
        if (Arrays.equals(origin_positionInfo.getContractID(), cur_contract.getContractID().getBytes()) && origin_positionInfo.getSide() == origin_positionInfo.getSide()) {
            tv_holdVo.setText(Integer.toString(totalVolume));
            tv_averagePrice.setText(decimalFormat.format(origin_positionInfo.getAverageOpenPrice()));
            tv_newestPrice.setText(decimalFormat.format(origin_positionInfo.getNewestPrice()));
        }
        // The adapter is its own item-click handler and keeps click_position, which submit and the
        // confirm callback read to find the entry being edited.
        listview.setOnItemClickListener(stopProfitLossAdapter);
        // Each registration here is undone in onDestroy.
        MainActivity.socketService.addMarketDataPushListener(this);
        MainActivity.socketService.addStopProfitLossListener(this);
        MainActivity.socketService.addPositionPushListener(this);
        MainActivity.socketService.qryStopProfitLoss();
        // reqID is read straight after the query is sent, and onRspHistory appends only records
        // tagged with that value.
        reqID = KNConstants.REQUEST_ID;
        // The risk notice pops up 500 ms after creation unless the preference
        // agreeOrderRiskBookSPL is true; the preference file name includes the current user
        // account, so each account is checked on its own.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean agreeSPL = (Boolean) SPConfigUtils.get(StopProfitOrLossActivity.this, "agreeOrderRiskBookSPL", false, "account" + KNConstants.cur_userAccount);
                if (!agreeSPL) {
                    RiskBook2PopWindow riskBook2PopWindow = new RiskBook2PopWindow(StopProfitOrLossActivity.this, RiskBook2PopWindow.TYPE_SPL);
                    riskBook2PopWindow.show(StopProfitOrLossActivity.this);
                }
            }
        }, 500);
    }

    /**
     * Removes the three listeners added in onCreate before the activity goes away, so the socket
     * service stops calling back into it.
     */
    @Override
    protected void onDestroy() {
        MainActivity.socketService.removeMarketDataPushListener(this);
        MainActivity.socketService.removeStopProfitLossListener(this);
        MainActivity.socketService.removePositionPushListener(this);
        super.onDestroy();
    }

    /**
     * Dispatches all taps. sideSign is the sign of the stop-loss limit offset: +1 for side 51, -1
     * otherwise.
     */
    @Override
    public void onClick(View v) {
        // Side 51 is the sell side, anything else the buy side
        int sideSign;
        if (origin_positionInfo.getSide() == 51) {
            sideSign = 1;
        } else {
            sideSign = -1;
        }
        switch (v.getId()) {
            case R.id.img_back:
                // Leaving by the back button reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.img_refresh:
                // Manual reload: the list and selection are cleared first so no stale rows or
                // stale click_position survive, then a new query is sent and reqID updated.
                // onRspAdd, onRspDelete and onRtnStatus reload by calling performClick on this
                // button.
                img_refresh.setVisibility(View.GONE);
                progress_refresh.setVisibility(View.VISIBLE);
                stopProfitLossInfos.clear();
                // -1 marks that no row is selected, which sends submit in save mode back to add
                // mode.
                stopProfitLossAdapter.setClick_position(-1);
                stopProfitLossAdapter.notifyDataSetChanged();
                MainActivity.socketService.qryStopProfitLoss();
                reqID = KNConstants.REQUEST_ID;
                break;
            case R.id.fl_changeStopLoss:
                // Both keypads close before the label changes, so the dismiss listener still
                // normalises the old value under the old mode.
                if (holdVoInpPop.isShowing()) {
                    holdVoInpPop.dismiss();
                }
                if (priceTypeInpPop.isShowing()) {
                    priceTypeInpPop.dismiss();
                }
                // Toggles the stop-loss field between price mode and tick-count mode and converts
                // any value already entered, moving the old form into the mirror.
                switch (tv_changeStopLoss.getText().toString()) {
                    case "按价格止损":
                        tv_changeStopLoss.setText("按变动数止损");
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            // Price to ticks: a side-50 position averaging 100.0 with a tick of
                            // 0.1 and a stop price of 99.5 gives 5; the price moves into the
                            // mirror and the field now holds 5.
                            int floats = getLossValue(et_changeStopLoss.getText().toString());
                            tv_changeStopLossNext.setVisibility(View.VISIBLE);
                            tv_changeStopLossNext.setText(et_changeStopLoss.getText().toString());
                            et_changeStopLoss.setText(Integer.toString(floats));
                        }
                        break;
                    case "按变动数止损":
                        tv_changeStopLoss.setText("按价格止损");
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            // Ticks back to a price through getLossValue(int): with a fractional
                            // tick the result is formatted, so 5 ticks from 100.0 give 99.5 for
                            // that position; with a whole-number tick it is cast to int. The count
                            // moves into the mirror.
                            if ((int) minFloatPrice < minFloatPrice) {
                                double price = getLossValue(KNNumberTool.parseInt(et_changeStopLoss.getText().toString()));
                                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                                tv_changeStopLossNext.setText(et_changeStopLoss.getText().toString());
                                et_changeStopLoss.setText(decimalFormat.format(price));
                            } else {
                                int price = (int) getLossValue(KNNumberTool.parseInt(et_changeStopLoss.getText().toString()));
                                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                                tv_changeStopLossNext.setText(et_changeStopLoss.getText().toString());
                                et_changeStopLoss.setText(Integer.toString(price));
                            }
                        }
                        break;
                }
                break;
            case R.id.fl_changeStopProfit:
                if (holdVoInpPop.isShowing()) {
                    holdVoInpPop.dismiss();
                }
                if (priceTypeInpPop.isShowing()) {
                    priceTypeInpPop.dismiss();
                }
                // Same toggle for the stop-profit field, using getProfitValue, which counts ticks
                // in the opposite direction to the loss conversion.
                switch (tv_changeStopProfit.getText().toString()) {
                    case "按价格止盈":
                        tv_changeStopProfit.setText("按变动数止盈");
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            int floats = getProfitValue(et_changeStopProfit.getText().toString());
                            tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                            tv_changeStopProfitNext.setText(et_changeStopProfit.getText().toString());
                            et_changeStopProfit.setText(Integer.toString(floats));
                        }
                        break;
                    case "按变动数止盈":
                        tv_changeStopProfit.setText("按价格止盈");
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            if ((int) minFloatPrice < minFloatPrice) {
                                double price = getProfitValue(KNNumberTool.parseInt(et_changeStopProfit.getText().toString()));
                                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                                tv_changeStopProfitNext.setText(et_changeStopProfit.getText().toString());
                                et_changeStopProfit.setText(decimalFormat.format(price));
                            } else {
                                int price = (int) getProfitValue(KNNumberTool.parseInt(et_changeStopProfit.getText().toString()));
                                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                                tv_changeStopProfitNext.setText(et_changeStopProfit.getText().toString());
                                et_changeStopProfit.setText(Integer.toString(price));
                            }
                        }
                        break;
                }
                break;
            // Prepares the shared price keypad for the stop-loss field in its current mode,
            // pre-fills an empty field from the newest price, opens the keypad and marks this
            // field selected so keypad events are routed here.
            case R.id.et_changeStopLoss:
                switch (tv_changeStopLoss.getText().toString()) {
                    case "按价格止损":
                        priceTypeInpPop.getTv_point().setVisibility(View.VISIBLE);
                        // Weight 1 for the 0 key leaves room for the decimal-point key; tick-count
                        // mode hides that key and gives the 0 key weight 2.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) priceTypeInpPop.getTv_0().getLayoutParams();
                        lp.weight = 1.0f;
                        priceTypeInpPop.getTv_0().setLayoutParams(lp);
                        priceTypeInpPop.getTv_title().setText("价格输入");
                        // The wording flips with the side: side 51 must stay above the bound,
                        // other sides below it.
                        priceTypeInpPop.getUpLimit().setText("最大输入止损价格需" + (origin_positionInfo.getSide() == 51 ? "大" : "小") + "于：");
                        // The bound shown is the newest price moved setLimitTickers ticks in the
                        // sideSign direction, so side 51, newest 100.0 and two ticks of 0.1 give
                        // 100.2; with 0 ticks it is the newest price text.
                        priceTypeInpPop.setTv_upLimit(setLimitTickers > 0 ? decimalFormat.format(Double.parseDouble(tv_newestPrice.getText().toString()) + setLimitTickers * sideSign * minFloatPrice) : tv_newestPrice.getText().toString());
                        priceTypeInpPop.getText_minFloat().setVisibility(View.VISIBLE);
                        priceTypeInpPop.getTv_min_float().setVisibility(View.VISIBLE);
                        // Passing the tick keeps the keypad's step text in line with the contract.
                        priceTypeInpPop.updateMinFloatPrice(minFloatPrice);
                        // An empty field starts at the newest price, and the mirror shows its tick
                        // distance from the average open price.
                        if (et_changeStopLoss.getText().toString().isEmpty()) {
                            int floats = getLossValue(tv_newestPrice.getText().toString());
                            et_changeStopLoss.setText(tv_newestPrice.getText().toString());
                            tv_changeStopLossNext.setVisibility(View.VISIBLE);
                            tv_changeStopLossNext.setText(Integer.toString(floats));
                        }
                        break;
                    case "按变动数止损":
                        priceTypeInpPop.getTv_point().setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) priceTypeInpPop.getTv_0().getLayoutParams();
                        lp2.weight = 2.0f;
                        priceTypeInpPop.getTv_0().setLayoutParams(lp2);
                        priceTypeInpPop.getTv_title().setText("变动数输入");
                        priceTypeInpPop.getUpLimit().setText("最小输入变动数：");
                        // In tick-count mode the bound is shown as a tick count from the average,
                        // by running the same limit price through getLossValue as a string.
                        if (setLimitTickers > 0) {
                            double limitPrice = Double.parseDouble(tv_newestPrice.getText().toString()) + setLimitTickers * sideSign * minFloatPrice;
                            priceTypeInpPop.setTv_upLimit(Integer.toString(getLossValue(Double.toString(limitPrice))));
                        } else {
                            priceTypeInpPop.setTv_upLimit(Integer.toString(getLossValue(tv_newestPrice.getText().toString())));
                        }
                        priceTypeInpPop.getText_minFloat().setVisibility(View.INVISIBLE);
                        priceTypeInpPop.getTv_min_float().setVisibility(View.INVISIBLE);
                        // An empty field starts at the tick count of the newest price, with that
                        // price in the mirror.
                        if (et_changeStopLoss.getText().toString().isEmpty()) {
                            int floats = getLossValue(tv_newestPrice.getText().toString());
                            et_changeStopLoss.setText(Integer.toString(floats));
                            tv_changeStopLossNext.setVisibility(View.VISIBLE);
                            tv_changeStopLossNext.setText(tv_newestPrice.getText().toString());
                        }
                        break;
                }
                priceTypeInpPop.show(et_changeStopLoss);
                et_changeStopLoss.setSelected(true);
                // Suggests a volume not yet covered by listed orders. With totalVolume 10, listed
                // loss volume 4 and profit volume 6: entering both kinds gives 4, loss or float
                // only gives 6, profit only gives 4, and with nothing entered 6. With no listed
                // orders the full volume is offered.
                if (stopLossVolume + stopProfitVolume == 0) {
                    et_holdVo.setText(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    // A float value counts as a stop loss here because it travels on the stop-loss
                    // order.
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
                break;
            // Like the stop-loss field, but the bound is the newest price itself with no
            // setLimitTickers offset, and the tick is written into the keypad text directly rather
            // than through updateMinFloatPrice.
            case R.id.et_changeStopProfit:
                switch (tv_changeStopProfit.getText().toString()) {
                    case "按价格止盈":
                        priceTypeInpPop.getTv_point().setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) priceTypeInpPop.getTv_0().getLayoutParams();
                        lp3.weight = 1.0f;
                        priceTypeInpPop.getTv_0().setLayoutParams(lp3);
                        priceTypeInpPop.getTv_title().setText("价格输入");
                        // Side 51 must stay below the newest price, other sides above it, the
                        // reverse of the stop-loss wording.
                        priceTypeInpPop.getUpLimit().setText("最大输入止盈价格需" + (origin_positionInfo.getSide() == 51 ? "小" : "大") + "于：");
                        priceTypeInpPop.setTv_upLimit(tv_newestPrice.getText().toString());
                        priceTypeInpPop.getText_minFloat().setVisibility(View.VISIBLE);
                        priceTypeInpPop.getTv_min_float().setVisibility(View.VISIBLE);
                        if ((int) minFloatPrice < minFloatPrice) {
                            priceTypeInpPop.getTv_min_float().setText(decimalFormat.format(minFloatPrice));
                        } else {
                            priceTypeInpPop.getTv_min_float().setText(Integer.toString((int) minFloatPrice));
                        }
                        if (et_changeStopProfit.getText().toString().isEmpty()) {
                            int floats = getProfitValue(tv_newestPrice.getText().toString());
                            et_changeStopProfit.setText(tv_newestPrice.getText().toString());
                            tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                            tv_changeStopProfitNext.setText(Integer.toString(floats));
                        }
                        break;
                    case "按变动数止盈":
                        priceTypeInpPop.getTv_point().setVisibility(View.GONE);
                        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) priceTypeInpPop.getTv_0().getLayoutParams();
                        lp4.weight = 2.0f;
                        priceTypeInpPop.getTv_0().setLayoutParams(lp4);
                        priceTypeInpPop.getTv_title().setText("变动数输入");
                        priceTypeInpPop.getUpLimit().setText("最小输入变动数：");
                        priceTypeInpPop.setTv_upLimit(Integer.toString(getProfitValue(tv_newestPrice.getText().toString())));
                        priceTypeInpPop.getText_minFloat().setVisibility(View.INVISIBLE);
                        priceTypeInpPop.getTv_min_float().setVisibility(View.INVISIBLE);
                        if (et_changeStopProfit.getText().toString().isEmpty()) {
                            int floats = getProfitValue(tv_newestPrice.getText().toString());
                            et_changeStopProfit.setText(Integer.toString(floats));
                            tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                            tv_changeStopProfitNext.setText(tv_newestPrice.getText().toString());
                        }
                        break;
                }
                priceTypeInpPop.show(et_changeStopProfit);
                et_changeStopProfit.setSelected(true);
                // Refreshes the suggested volume with the same rule as for the stop-loss field.
                if (stopLossVolume + stopProfitVolume == 0) {
                    et_holdVo.setText(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
                break;
            // The float field always uses the decimal-point layout and shows the tick as the
            // minimum step; unlike the price fields it is not pre-filled.
            case R.id.et_floatStopLoss:
                priceTypeInpPop.getTv_point().setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) priceTypeInpPop.getTv_0().getLayoutParams();
                lp5.weight = 1.0f;
                priceTypeInpPop.getTv_0().setLayoutParams(lp5);
                priceTypeInpPop.getTv_title().setText("浮动止损价格输入");
                priceTypeInpPop.getUpLimit().setText("最小变动：");
                if ((int) minFloatPrice < minFloatPrice) {
                    priceTypeInpPop.setTv_upLimit(decimalFormat.format(minFloatPrice));
                } else {
                    priceTypeInpPop.setTv_upLimit(Integer.toString((int) minFloatPrice));
                }
                priceTypeInpPop.getText_minFloat().setVisibility(View.INVISIBLE);
                priceTypeInpPop.getTv_min_float().setVisibility(View.INVISIBLE);
                priceTypeInpPop.show(et_floatStopLoss);
                et_floatStopLoss.setSelected(true);
                if (stopLossVolume + stopProfitVolume == 0) {
                    et_holdVo.setText(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
                break;
            // The volume keypad shows the uncovered volume, computed with the same rule as the
            // suggestion, as the largest entry; its second value line is hidden.
            case R.id.et_holdVo:
                holdVoInpPop.setTv_title("手数输入");
                holdVoInpPop.setTv_secondText("最大可开仓手数：");
                if (stopLossVolume + stopProfitVolume == 0) {
                    holdVoInpPop.setTv_secondTextValue(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        holdVoInpPop.setTv_secondTextValue(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        holdVoInpPop.setTv_secondTextValue(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        holdVoInpPop.setTv_secondTextValue(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        holdVoInpPop.setTv_secondTextValue(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
                holdVoInpPop.getTv_secondText2().setVisibility(View.INVISIBLE);
                holdVoInpPop.getTv_secondTextValue2().setVisibility(View.INVISIBLE);
                holdVoInpPop.show();
                et_holdVo.setSelected(true);
                break;
            case R.id.btn_add:
                // Checks in order: a volume must be present; in add mode at least one of the
                // stop-loss and stop-profit fields must be filled; the volume must be from 1 to
                // totalVolume. In save mode the price check is left to modifyPrice.
                if (et_holdVo.getText().toString().isEmpty()) {
                    toastDialog.setContent("请设置手数");
                    toastDialog.show();
                } else if (btn_add.getText().toString().equals("添加") && et_changeStopLoss.getText().toString().isEmpty() && et_changeStopProfit.getText().toString().isEmpty()) {
                    toastDialog.setContent("请至少填上止损价或止盈价");
                    toastDialog.show();
                } else {
                    if (KNNumberTool.parseInt(et_holdVo.getText().toString()) == 0 || KNNumberTool.parseInt(et_holdVo.getText().toString()) > totalVolume) {
                        toastDialog.setContent("请输入有效的手数");
                        toastDialog.show();
                    } else {
                        // The button enters its submitting state before submit runs; validation
                        // failures call btn_add.dismiss() to leave it, and onRspAdd and
                        // onRspDelete leave it once a reply arrives.
                        btn_add.submit(this);
                        submit();
                    }
                }
                break;
        }
    }

    /**
     * In save mode, updates the entry selected in the list: a change in which fields are filled,
     * or in any price, goes through modifyPrice, which deletes and re-adds; unchanged prices go
     * through modifyHoldVo, which only adjusts the volume. In add mode, validates against the
     * newest price and sends new orders through add.
     */
    public void submit() {
        if (btn_add.getText().toString().equals("保存")) {
            int clickPosition = stopProfitLossAdapter.getClick_position();
            // Without a valid selection, for example after a reload set click_position to -1, the
            // form falls back to add mode and the submitting state ends.
            if (clickPosition >= 0 && stopProfitLossInfos.size() > clickPosition) {
                TradeSerStopProfitLossInfo stopProfitLossInfo = stopProfitLossInfos.get(clickPosition);
                byte splFlag;
                if (!et_changeStopProfit.getText().toString().isEmpty() && !et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty()) {
                    splFlag = 7;
                } else if (!et_changeStopProfit.getText().toString().isEmpty() && !et_changeStopLoss.getText().toString().isEmpty()) {
                    splFlag = 3;
                } else if (!et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty()) {
                    splFlag = 6;
                } else if (!et_changeStopLoss.getText().toString().isEmpty()) {
                    splFlag = 2;
                } else {
                    splFlag = 1;
                }
                // These are the prices that would be sent; in tick-count mode they come from the
                // mirror views, and a blank field counts as 0.
                double etSLoss = 0, etSProfit = 0, etSFLoss = 0;
                if (!et_changeStopLoss.getText().toString().isEmpty()) {
                    etSLoss = Double.parseDouble(EDITTEXT_FOR_PRICE_LOSS.equals(tv_changeStopLoss.getText().toString()) ? et_changeStopLoss.getText().toString() : tv_changeStopLossNext.getText().toString());
                }
                if (!et_changeStopProfit.getText().toString().isEmpty()) {
                    etSProfit = Double.parseDouble(EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString()) ? et_changeStopProfit.getText().toString() : tv_changeStopProfitNext.getText().toString());
                }
                if (!et_floatStopLoss.getText().toString().isEmpty()) {
                    etSFLoss = Double.parseDouble(et_floatStopLoss.getText().toString());
                }
                // A different flag means legs were added or removed, so the entry must be replaced
                // rather than resized.
                if (splFlag != stopProfitLossInfo.getSplFlag()) {
                    modifyPrice(stopProfitLossInfo, splFlag);
                } else {
                    // Prices are compared by exact double equality with the stored entry; any
                    // difference leads to a full replace. A flag-2 entry at 99.5 re-entered as
                    // 99.5 only changes its volume, while 99.4 replaces it.
                    switch (stopProfitLossInfo.getSplFlag()) {
                        case 1:
                            if (stopProfitLossInfo.getStopProfitPrice() == etSProfit) {
                                modifyHoldVo(stopProfitLossInfo);
                            } else {
                                modifyPrice(stopProfitLossInfo, splFlag);
                            }
                            break;
                        case 2:
                            if (stopProfitLossInfo.getStopLossPrice() == etSLoss) {
                                modifyHoldVo(stopProfitLossInfo);
                            } else {
                                modifyPrice(stopProfitLossInfo, splFlag);
                            }
                            break;
                        case 3:
                            if (stopProfitLossInfo.getStopProfitPrice() == etSProfit && stopProfitLossInfo.getStopLossPrice() == etSLoss) {
                                modifyHoldVo(stopProfitLossInfo);
                            } else {
                                modifyPrice(stopProfitLossInfo, splFlag);
                            }
                            break;
                        case 6:
                            if (stopProfitLossInfo.getFlowPrice() == etSFLoss && stopProfitLossInfo.getStopLossPrice() == etSLoss) {
                                modifyHoldVo(stopProfitLossInfo);
                            } else {
                                modifyPrice(stopProfitLossInfo, splFlag);
                            }
                            break;
                        case 7:
                            if (stopProfitLossInfo.getStopProfitPrice() == etSProfit && stopProfitLossInfo.getStopLossPrice() == etSLoss
                                    && stopProfitLossInfo.getFlowPrice() == etSFLoss) {
                                modifyHoldVo(stopProfitLossInfo);
                            } else {
                                modifyPrice(stopProfitLossInfo, splFlag);
                            }
                            break;
                    }
                }
            } else {
                defaultUI();
                btn_add.dismiss();
            }
        } else {
            // A float and a profit price with no stop-loss price need the user's confirmation; the
            // dialog callback then redoes the checks below and sends.
            if (et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty() && !et_changeStopProfit.getText().toString().isEmpty()) {
                addConfirmDialog.show();
            } else {
                int holdVo = KNNumberTool.parseInt(et_holdVo.getText().toString());
                double stopLossPrice = 0, stopProfitPrice = 0, flowPrice = 0;
                // Same side rules as the confirm callback: side 50 needs the stop loss below the
                // bound and the profit above the newest price, every other side the reverse.
                if (origin_positionInfo.getSide() == 50) {
                    if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(et_changeStopLoss.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice - setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss >= limitPrice) {
                                toastDialog.setContent("止损价格应该小于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    } else {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            // Tick-count mode: the price checked and sent is the one mirrored next
                            // to the count.
                            double priceLoss = Double.parseDouble(tv_changeStopLossNext.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice - setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss >= limitPrice) {
                                toastDialog.setContent("止损价格应该小于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    }
                    if (tv_changeStopProfit.getText().toString().equals(EDITTEXT_FOR_PRICE_PROFIT)) {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(et_changeStopProfit.getText().toString());
                            if (priceProfit <= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该大于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    } else {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(tv_changeStopProfitNext.getText().toString());
                            if (priceProfit <= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该大于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    }
                } else {
                    if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(et_changeStopLoss.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            // Newest 100.0, setLimitTickers 2 and a tick of 0.1 give a bound of
                            // 100.2, so 100.2 is refused and 100.3 accepted.
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice + setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss <= limitPrice) {
                                toastDialog.setContent("止损价格应该大于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    } else {
                        if (!et_changeStopLoss.getText().toString().isEmpty()) {
                            double priceLoss = Double.parseDouble(tv_changeStopLossNext.getText().toString());
                            double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                            double limitPrice = newestPrice;
                            if (setLimitTickers > 0) {
                                limitPrice = newestPrice + setLimitTickers * minFloatPrice;
                            }
                            if (priceLoss <= limitPrice) {
                                toastDialog.setContent("止损点数应该大于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopLossPrice = priceLoss;
                        }
                    }
                    if (tv_changeStopProfit.getText().toString().equals(EDITTEXT_FOR_PRICE_PROFIT)) {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(et_changeStopProfit.getText().toString());
                            if (priceProfit >= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈价格应该小于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    } else {
                        if (!et_changeStopProfit.getText().toString().isEmpty()) {
                            double priceProfit = Double.parseDouble(tv_changeStopProfitNext.getText().toString());
                            if (priceProfit >= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                toastDialog.setContent("止盈点数应该小于最新价:" + tv_newestPrice.getText().toString());
                                toastDialog.show();
                                btn_add.dismiss();
                                return;
                            }
                            stopProfitPrice = priceProfit;
                        }
                    }
                }
                if (!et_floatStopLoss.getText().toString().isEmpty()) {
                    flowPrice = Double.parseDouble(et_floatStopLoss.getText().toString());
                }
                byte splFlag = 0;
                if (!et_changeStopProfit.getText().toString().isEmpty() && !et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty()) {
                    splFlag = 7;
                } else if (!et_changeStopProfit.getText().toString().isEmpty() && !et_changeStopLoss.getText().toString().isEmpty()) {
                    splFlag = 3;
                } else if (!et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty()) {
                    splFlag = 6;
                } else if (!et_changeStopLoss.getText().toString().isEmpty()) {
                    splFlag = 2;
                } else {
                    splFlag = 1;
                }
                // Sends the orders; the button stays in its submitting state until onRspAdd runs.
                add(holdVo, stopLossPrice, stopProfitPrice, flowPrice, splFlag);
            }
        }
    }

    /**
     * Digit key on the volume keypad. A lone 0 is replaced instead of extended, so 0 then 5 gives
     * 5, not 05; otherwise the digit is appended.
     */
    @Override
    public void holdvo_choose(int number) {
        if ("0".equals(et_holdVo.getText().toString())) {
            et_holdVo.setText(Integer.toString(number));
        } else {
            et_holdVo.append(Integer.toString(number));
        }
    }

    /**
     * Plus key: an empty field counts as 0 and becomes 1; there is no upper limit here, since the
     * range is checked when the button is pressed.
     */
    @Override
    public void holdvo_add() {
        if (et_holdVo.getText().toString().isEmpty()) {
            et_holdVo.setText("1");
        } else {
            et_holdVo.setText(Integer.toString(Integer.parseInt(et_holdVo.getText().toString()) + 1));
        }
    }

    /**
     * Minus key: does nothing on an empty field and stops at 0.
     */
    @Override
    public void holdvo_minus() {
        if (!et_holdVo.getText().toString().isEmpty()) {
            if (Integer.parseInt(et_holdVo.getText().toString()) != 0) {
                et_holdVo.setText(Integer.toString(Integer.parseInt(et_holdVo.getText().toString()) - 1));
            }
        }
    }

    /**
     * Delete key: drops the last character; on an empty field it just sets the text empty again.
     */
    @Override
    public void holdvo_delete() {
        if (et_holdVo.getText().toString().length() >= 1) {
            String content = et_holdVo.getText().toString().substring(0, et_holdVo.length() - 1);
            et_holdVo.setText(content);
        } else {
            et_holdVo.setText("");
        }
    }

    /**
     * Reply to an add. Status 0 reloads the list through the refresh button; any other status
     * clears the selection and shows the server's description, converted through
     * StringTool.getGBK_Str. A null reply only ends the submitting state.
     */
    @Override
    public void onRspAdd(TradeSerStopProfitLossStatus stopProfitLossStatus) {
        btn_add.dismiss();
        if (stopProfitLossStatus != null) {
            if (stopProfitLossStatus.getStatus() == 0) {
                img_refresh.performClick();
            } else {
                stopProfitLossAdapter.setClick_position(-1);
                stopProfitLossAdapter.notifyDataSetChanged();
                toastDialog.setContent("添加失败:" + StringTool.getGBK_Str(stopProfitLossStatus.getStatusDes()));
                toastDialog.show();
            }
        }
    }

    /**
     * Reply to a delete, handled like onRspAdd but showing the server's description without a
     * prefix.
     */
    @Override
    public void onRspDelete(TradeSerStopProfitLossStatus stopProfitLossStatus) {
        btn_add.dismiss();
        if (stopProfitLossStatus != null) {
            if (stopProfitLossStatus.getStatus() == 0) {
                img_refresh.performClick();
            } else {
                stopProfitLossAdapter.setClick_position(-1);
                stopProfitLossAdapter.notifyDataSetChanged();
                toastDialog.setContent(StringTool.getGBK_Str(stopProfitLossStatus.getStatusDes()));
                toastDialog.show();
            }
        }
    }

    /**
     * Query results arrive one record at a time, and a null or invalid record ends a batch. Only
     * records for this contract and side are kept, and one whose float, loss and profit prices all
     * equal those of a listed entry is merged into it by adding volumes instead of becoming a new
     * row.
     */
    @Override
    public void onRspHistory(TradeSerStopProfitLossInfo stopProfitLossInfo, int reqID) {
        // Records tagged with the current reqID extend the list built since the last refresh.
        if (reqID == this.reqID) {
            if (stopProfitLossInfo != null && stopProfitLossInfo.isValid()) {
                if (stopProfitLossInfo.getS_contractID().equals(cur_contract.getContractID()) && stopProfitLossInfo.getSide() == origin_positionInfo.getSide()) {
                    // Two records at stop loss 99.5 with loss volumes 2 and 3 show as a single row
                    // with volume 5.
                    for (TradeSerStopProfitLossInfo info : stopProfitLossInfos) {
                        if (info.getFlowPrice() == stopProfitLossInfo.getFlowPrice() && info.getStopProfitPrice() == stopProfitLossInfo.getStopProfitPrice()
                                && info.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {
                            info.setStopLossVolume(info.getStopLossVolume() + stopProfitLossInfo.getStopLossVolume());
                            info.setStopProfitVolume(info.getStopProfitVolume() + stopProfitLossInfo.getStopProfitVolume());
                            return;
                        }
                    }
                    // New rows go to the front, so later records appear higher in the list.
                    stopProfitLossInfos.add(0, stopProfitLossInfo);
                }
            } else {
                // End of batch: the covered volumes are summed from the list, the suggested volume
                // is refreshed by the same rule as onClick, the list is redrawn and the spinner is
                // replaced by the refresh icon.
                stopLossVolume = 0;
                stopProfitVolume = 0;
                for (TradeSerStopProfitLossInfo info : stopProfitLossInfos) {
                    stopLossVolume += info.getStopLossVolume();
                    stopProfitVolume += info.getStopProfitVolume();
                }
                if (stopLossVolume + stopProfitVolume == 0) {
                    et_holdVo.setText(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
                stopProfitLossAdapter.notifyDataSetChanged();
                if (progress_refresh.getVisibility() == View.VISIBLE) {
                    progress_refresh.setVisibility(View.GONE);
                    img_refresh.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A record with any other reqID empties the list and makes that id current, so later
            // records tagged with it extend the new list.
            stopProfitLossInfos.clear();
            stopProfitLossAdapter.notifyDataSetChanged();
            if (stopProfitLossInfo != null && stopProfitLossInfo.isValid()) {
                if (stopProfitLossInfo.getS_contractID().equals(cur_contract.getContractID()) && stopProfitLossInfo.getSide() == origin_positionInfo.getSide()) {
                    for (TradeSerStopProfitLossInfo info : stopProfitLossInfos) {
                        if (info.getFlowPrice() == stopProfitLossInfo.getFlowPrice() && info.getStopProfitPrice() == stopProfitLossInfo.getStopProfitPrice()
                                && info.getStopLossPrice() == stopProfitLossInfo.getStopLossPrice()) {
                            info.setStopLossVolume(info.getStopLossVolume() + stopProfitLossInfo.getStopLossVolume());
                            info.setStopProfitVolume(info.getStopProfitVolume() + stopProfitLossInfo.getStopProfitVolume());
                            break;
                        }
                    }
                    stopProfitLossInfos.add(0, stopProfitLossInfo);
                }
            } else {
                if (progress_refresh.getVisibility() == View.VISIBLE) {
                    progress_refresh.setVisibility(View.GONE);
                    img_refresh.setVisibility(View.VISIBLE);
                }
                stopLossVolume = 0;
                stopProfitVolume = 0;
                for (TradeSerStopProfitLossInfo info : stopProfitLossInfos) {
                    stopLossVolume += info.getStopLossVolume();
                    stopProfitVolume += info.getStopProfitVolume();
                }
                if (stopLossVolume + stopProfitVolume == 0) {
                    et_holdVo.setText(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
            }
            this.reqID = reqID;
        }
    }

    /**
     * A stop order changed state on the server: the list is reloaded and the form reset, which
     * also drops any edit in progress.
     */
    @Override
    public void onRtnStatus(TradeSerStopProfitLossCloseNotify stopProfitLossCloseNotify) {
        img_refresh.performClick();
        defaultUI();
    }

    /**
     * sum, sub, mul and div do exact decimal arithmetic on strings through BigDecimal and convert
     * only the result to double, so 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004. Each
     * argument must be a valid decimal string, or the BigDecimal constructor throws
     * NumberFormatException.
     */
    public double sum(String double1, String double2) {
        BigDecimal bd1 = new BigDecimal(double1);
        BigDecimal bd2 = new BigDecimal(double2);
        return bd1.add(bd2).doubleValue();
    }

    public double sub(String double1, String double2) {
        BigDecimal bd1 = new BigDecimal(double1);
        BigDecimal bd2 = new BigDecimal(double2);
        return bd1.subtract(bd2).doubleValue();
    }

    public double mul(String double1, String double2) {
        BigDecimal bd1 = new BigDecimal(double1);
        BigDecimal bd2 = new BigDecimal(double2);
        return bd1.multiply(bd2).doubleValue();
    }

    /**
     * Uses the int rounding-mode overload: the quotient keeps the dividend's scale, rounded with
     * mode 4, which is BigDecimal.ROUND_HALF_UP. So 0.5 / 0.1 gives 5.0 and 0.5 / 0.2 gives 2.5,
     * but 5 / 2 at scale 0 gives 3, which makes decimalFormat's digits decide the rounding. A zero
     * divisor throws ArithmeticException.
     */
    public double div(String double1, String double2) {
        BigDecimal bd1 = new BigDecimal(double1);
        BigDecimal bd2 = new BigDecimal(double2);
        return bd1.divide(bd2, 4).doubleValue();
    }

    /**
     * Converts a stop-loss price into a whole tick count from the average open price, positive in
     * the loss direction: price minus average for side 51, average minus price otherwise. The
     * difference and the tick are formatted before div, so average 100.0, price 99.5 and tick 0.1
     * on side 50 give 0.5 / 0.1 = 5. The int cast truncates toward zero.
     */
    private int getLossValue(String price) {
        int floatChangeValue;
        if (origin_positionInfo.getSide() == 51) {
            floatChangeValue = (int) (div(decimalFormat.format(sub(price, tv_averagePrice.getText().toString())), decimalFormat.format(minFloatPrice)));
        } else {
            floatChangeValue = (int) (div(decimalFormat.format(sub(tv_averagePrice.getText().toString(), price)), decimalFormat.format(minFloatPrice)));
        }
        return floatChangeValue;
    }

    /**
     * Inverse conversion: average plus count times tick for side 51, average minus it otherwise,
     * so 5 ticks of 0.1 from 100.0 give 99.5 on side 50 and 100.5 on side 51. Both overloads read
     * the average from tv_averagePrice, so that text must be set before any conversion.
     */
    private double getLossValue(int floatValue) {
        double price;
        if (origin_positionInfo.getSide() == 51) {
            price = sum(tv_averagePrice.getText().toString(), decimalFormat.format(mul(Integer.toString(floatValue), decimalFormat.format(minFloatPrice))));
        } else {
            price = sub(tv_averagePrice.getText().toString(), decimalFormat.format(mul(Integer.toString(floatValue), decimalFormat.format(minFloatPrice))));
        }
        return price;
    }

    /**
     * Tick count in the profit direction, the mirror of the loss version: average minus price for
     * side 51, price minus average otherwise, so average 100.0, price 101.2 and tick 0.1 on side
     * 50 give 12.
     */
    private int getProfitValue(String price) {
        int floatChangeValue;
        if (origin_positionInfo.getSide() == 51) {
            floatChangeValue = (int) (div(decimalFormat.format(sub(tv_averagePrice.getText().toString(), price)), decimalFormat.format(minFloatPrice)));
        } else {
            floatChangeValue = (int) (div(decimalFormat.format(sub(price, tv_averagePrice.getText().toString())), decimalFormat.format(minFloatPrice)));
        }
        return floatChangeValue;
    }

    /**
     * Inverse of the profit count: average minus count times tick for side 51, average plus it
     * otherwise, so 12 ticks of 0.1 from 100.0 give 101.2 on side 50 and 98.8 on side 51.
     */
    private double getProfitValue(int floatValue) {
        double price;
        if (origin_positionInfo.getSide() == 51) {
            price = sub(tv_averagePrice.getText().toString(), decimalFormat.format(mul(decimalFormat.format(minFloatPrice), Integer.toString(floatValue))));
        } else {
            price = sum(decimalFormat.format(mul(decimalFormat.format(minFloatPrice), Integer.toString(floatValue))), tv_averagePrice.getText().toString());
        }
        return price;
    }

    /**
     * Reports pause and resume to the Umeng analytics agent; the two calls are kept in pairs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The string overload does nothing on this screen; keys arrive through the int overload.
     */
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, String value) {

    }

    /**
     * Routes a keypad key to whichever field is selected, testing loss, then profit, then float,
     * so at most one field is edited per key.
     */
    @Override
    public void priceType_choose(OrderPriceTypeInpPop orderPriceTypeInpPop, int value) {
        // -100 stands for the decimal point key
        if (et_changeStopLoss.isSelected()) {
            if (value == -100) {
                // At most one decimal point is allowed, and a point typed into an empty field
                // becomes 0..
                if (et_changeStopLoss.getText().toString().contains(".")) {
                    return;
                } else {
                    if (et_changeStopLoss.getText().toString().isEmpty()) {
                        et_changeStopLoss.setText("0.");
                    } else {
                        et_changeStopLoss.append(".");
                    }
                }
            } else {
                // A lone 0 is replaced by the digit, so 0 then 7 gives 7.
                if ("0".equals(et_changeStopLoss.getText().toString())) {
                    et_changeStopLoss.setText(Integer.toString(value));
                } else {
                    et_changeStopLoss.append(Integer.toString(value));
                }
            }
            // After each key the mirror is recomputed: a tick count in price mode, a price in
            // tick-count mode.
            if (EDITTEXT_FOR_PRICE_LOSS.equals(tv_changeStopLoss.getText().toString())) {
                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
            } else {
                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                if ((int) minFloatPrice < minFloatPrice) {
                    tv_changeStopLossNext.setText(decimalFormat.format(getLossValue(KNNumberTool.parseInt(et_changeStopLoss.getText().toString()))));
                } else {
                    tv_changeStopLossNext.setText(Integer.toString((int) getLossValue(KNNumberTool.parseInt(et_changeStopLoss.getText().toString()))));
                }
            }
        } else if (et_changeStopProfit.isSelected()) {
            if (value == -100) {
                if (et_changeStopProfit.getText().toString().contains(".")) {
                    return;
                } else {
                    if (et_changeStopProfit.getText().toString().isEmpty()) {
                        et_changeStopProfit.setText("0.");
                    } else {
                        et_changeStopProfit.append(".");
                    }
                }
            } else {
                if ("0".equals(et_changeStopProfit.getText().toString())) {
                    et_changeStopProfit.setText(Integer.toString(value));
                } else {
                    et_changeStopProfit.append(Integer.toString(value));
                }
            }
            if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
            } else {
                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                if ((int) minFloatPrice < minFloatPrice) {
                    tv_changeStopProfitNext.setText(decimalFormat.format(getProfitValue(KNNumberTool.parseInt(et_changeStopProfit.getText().toString()))));
                } else {
                    tv_changeStopProfitNext.setText(Integer.toString((int) getProfitValue(KNNumberTool.parseInt(et_changeStopProfit.getText().toString()))));
                }
            }
        } else if (et_floatStopLoss.isSelected()) {
            // The float field has no mirror, so only its text changes.
            if (value == -100) {
                if (!et_floatStopLoss.getText().toString().contains(".")) {
                    if (et_floatStopLoss.getText().toString().isEmpty()) {
                        et_floatStopLoss.setText("0.");
                    } else {
                        et_floatStopLoss.append(".");
                    }
                }
            } else {
                if ("0".equals(et_floatStopLoss.getText().toString())) {
                    et_floatStopLoss.setText(Integer.toString(value));
                } else {
                    et_floatStopLoss.append(Integer.toString(value));
                }
            }
        }
    }

    /**
     * Plus key: raises the selected value by one tick in price mode or by one in tick-count mode,
     * then updates the mirror. An empty price field starts at the newest price plus one tick, so
     * 100.0 becomes 100.1; an empty count starts at 1.
     */
    @Override
    public void priceType_add(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        if (et_changeStopLoss.isSelected()) {
            if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                if (et_changeStopLoss.getText().toString().isEmpty()) {
                    if ((int) minFloatPrice < minFloatPrice) {
                        et_changeStopLoss.setText(decimalFormat.format(sum(decimalFormat.format(minFloatPrice), tv_newestPrice.getText().toString())));
                        tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                    } else {
                        // With a whole-number tick the newest price and field text are handled as
                        // ints.
                        et_changeStopLoss.setText(Integer.toString((int) minFloatPrice + Integer.parseInt(tv_newestPrice.getText().toString())));
                        tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                    }
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                } else {
                    if ((int) minFloatPrice < minFloatPrice) {
                        et_changeStopLoss.setText(decimalFormat.format(sum(et_changeStopLoss.getText().toString(), decimalFormat.format(minFloatPrice))));
                        tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                    } else {
                        et_changeStopLoss.setText(Integer.toString(Integer.parseInt(et_changeStopLoss.getText().toString()) + (int) minFloatPrice));
                        tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                    }
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                }
            } else {
                if (et_changeStopLoss.getText().toString().isEmpty()) {
                    et_changeStopLoss.setText(Integer.toString(1));
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                    if ((int) minFloatPrice < minFloatPrice) {
                        tv_changeStopLossNext.setText(decimalFormat.format(getLossValue(1)));
                    } else {
                        tv_changeStopLossNext.setText(Integer.toString((int) getLossValue(1)));
                    }
                } else {
                    et_changeStopLoss.setText(Integer.toString(Integer.parseInt(et_changeStopLoss.getText().toString()) + 1));
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                    if ((int) minFloatPrice < minFloatPrice) {
                        tv_changeStopLossNext.setText(decimalFormat.format(getLossValue(Integer.parseInt(et_changeStopLoss.getText().toString()))));
                    } else {
                        tv_changeStopLossNext.setText(Integer.toString((int) getLossValue(Integer.parseInt(et_changeStopLoss.getText().toString()))));
                    }
                }
            }
        } else if (et_changeStopProfit.isSelected()) {
            if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                if (et_changeStopProfit.getText().toString().isEmpty()) {
                    if ((int) minFloatPrice < minFloatPrice) {
                        et_changeStopProfit.setText(decimalFormat.format(sum(decimalFormat.format(minFloatPrice), tv_newestPrice.getText().toString())));
                        tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                    } else {
                        et_changeStopProfit.setText(Integer.toString((int) minFloatPrice + Integer.parseInt(tv_newestPrice.getText().toString())));
                        tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                    }
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                } else {
                    if ((int) minFloatPrice < minFloatPrice) {
                        et_changeStopProfit.setText(decimalFormat.format(sum(et_changeStopProfit.getText().toString(), decimalFormat.format(minFloatPrice))));
                        tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                    } else {
                        et_changeStopProfit.setText(Integer.toString(Integer.parseInt(et_changeStopProfit.getText().toString()) + (int) minFloatPrice));
                        tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                    }
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                }
            } else {
                if (et_changeStopProfit.getText().toString().isEmpty()) {
                    et_changeStopProfit.setText("1");
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                    if ((int) minFloatPrice < minFloatPrice) {
                        tv_changeStopProfitNext.setText(decimalFormat.format(getProfitValue(1)));
                    } else {
                        tv_changeStopProfitNext.setText(Integer.toString((int) getProfitValue(1)));
                    }
                } else {
                    et_changeStopProfit.setText(Integer.toString(Integer.parseInt(et_changeStopProfit.getText().toString()) + 1));
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                    if ((int) minFloatPrice < minFloatPrice) {
                        tv_changeStopProfitNext.setText(decimalFormat.format(getProfitValue(Integer.parseInt(et_changeStopProfit.getText().toString()))));
                    } else {
                        tv_changeStopProfitNext.setText(Integer.toString((int) getProfitValue(Integer.parseInt(et_changeStopProfit.getText().toString()))));
                    }
                }
            }
        } else if (et_floatStopLoss.isSelected()) {
            // An empty float field starts at one tick; otherwise one tick is added to the value.
            if (et_floatStopLoss.getText().toString().isEmpty()) {
                if ((int) minFloatPrice < minFloatPrice) {
                    et_floatStopLoss.setText(decimalFormat.format(minFloatPrice));
                } else {
                    et_floatStopLoss.setText(Integer.toString((int) minFloatPrice));
                }
            } else {
                if ((int) minFloatPrice < minFloatPrice) {
                    et_floatStopLoss.setText(decimalFormat.format(sum(et_floatStopLoss.getText().toString(), decimalFormat.format(minFloatPrice))));
                } else {
                    et_floatStopLoss.setText(Integer.toString(Integer.parseInt(et_floatStopLoss.getText().toString()) + (int) minFloatPrice));
                }
            }
        }
    }

    /**
     * Minus key: lowers the selected price by one tick, starting from the newest price if the
     * field is empty; a result of 0 or below empties the field and hides the mirror, so 0.1 minus
     * a tick of 0.1 empties it. In tick-count mode the count drops by one.
     */
    @Override
    public void priceType_minus(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        if (et_changeStopLoss.isSelected()) {
            if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                if ((int) minFloatPrice < minFloatPrice) {
                    double price;
                    if (et_changeStopLoss.getText().toString().isEmpty()) {
                        price = sub(tv_newestPrice.getText().toString(), decimalFormat.format(minFloatPrice));
                    } else {
                        price = sub(et_changeStopLoss.getText().toString(), decimalFormat.format(minFloatPrice));
                    }
                    if (price <= 0) {
                        et_changeStopLoss.setText("");
                        tv_changeStopLossNext.setVisibility(View.INVISIBLE);
                    } else {
                        et_changeStopLoss.setText(decimalFormat.format(price));
                        tv_changeStopLossNext.setVisibility(View.VISIBLE);
                        tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                    }
                } else {
                    int price;
                    if (et_changeStopLoss.getText().toString().isEmpty()) {
                        price = Integer.parseInt(tv_newestPrice.getText().toString()) - (int) minFloatPrice;
                    } else {
                        price = Integer.parseInt(et_changeStopLoss.getText().toString()) - (int) minFloatPrice;
                    }
                    if (price <= 0) {
                        et_changeStopLoss.setText("");
                        tv_changeStopLossNext.setVisibility(View.INVISIBLE);
                    } else {
                        et_changeStopLoss.setText(Integer.toString(price));
                        tv_changeStopLossNext.setVisibility(View.VISIBLE);
                        tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                    }
                }
            } else {
                // An empty count field is left as it is.
                if (!et_changeStopLoss.getText().toString().isEmpty()) {
                    int points = Integer.parseInt(et_changeStopLoss.getText().toString()) - 1;
                    et_changeStopLoss.setText(Integer.toString(points));
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                    if ((int) minFloatPrice < minFloatPrice) {
                        tv_changeStopLossNext.setText(decimalFormat.format(getLossValue(points)));
                    } else {
                        tv_changeStopLossNext.setText(Integer.toString((int) getLossValue(points)));
                    }
                }
            }
        } else if (et_changeStopProfit.isSelected()) {
            if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                if ((int) minFloatPrice < minFloatPrice) {
                    double price;
                    if (et_changeStopProfit.getText().toString().isEmpty()) {
                        price = sub(tv_newestPrice.getText().toString(), decimalFormat.format(minFloatPrice));
                    } else {
                        price = sub(et_changeStopProfit.getText().toString(), decimalFormat.format(minFloatPrice));
                    }
                    if (price <= 0) {
                        et_changeStopProfit.setText("");
                        tv_changeStopProfitNext.setVisibility(View.INVISIBLE);
                    } else {
                        et_changeStopProfit.setText(decimalFormat.format(price));
                        tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                        tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                    }
                } else {
                    int price;
                    if (et_changeStopProfit.getText().toString().isEmpty()) {
                        price = Integer.parseInt(tv_newestPrice.getText().toString()) - (int) minFloatPrice;
                    } else {
                        price = Integer.parseInt(et_changeStopProfit.getText().toString()) - (int) minFloatPrice;
                    }
                    if (price <= 0) {
                        et_changeStopProfit.setText("");
                        tv_changeStopProfitNext.setVisibility(View.INVISIBLE);
                    } else {
                        et_changeStopProfit.setText(Integer.toString(price));
                        tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                        tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                    }
                }
            } else {
                if (!et_changeStopProfit.getText().toString().isEmpty()) {
                    int points = Integer.parseInt(et_changeStopProfit.getText().toString()) - 1;
                    et_changeStopProfit.setText(Integer.toString(points));
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                    if ((int) minFloatPrice < minFloatPrice) {
                        tv_changeStopProfitNext.setText(decimalFormat.format(getProfitValue(points)));
                    } else {
                        tv_changeStopProfitNext.setText(Integer.toString((int) getProfitValue(points)));
                    }
                }
            }
        } else if (et_floatStopLoss.isSelected()) {
            // The float value is emptied once one more step would reach 0 or below, as with 0.1
            // and a tick of 0.1.
            if (!et_floatStopLoss.getText().toString().isEmpty()) {
                if ((int) minFloatPrice < minFloatPrice) {
                    if (sub(et_floatStopLoss.getText().toString(), decimalFormat.format(minFloatPrice)) <= 0) {
                        et_floatStopLoss.setText("");
                    } else {
                        et_floatStopLoss.setText(decimalFormat.format(sub(et_floatStopLoss.getText().toString(), decimalFormat.format(minFloatPrice))));
                    }
                } else {
                    if (Integer.parseInt(et_floatStopLoss.getText().toString()) - (int) minFloatPrice <= 0) {
                        et_floatStopLoss.setText("");
                    } else {
                        et_floatStopLoss.setText(Integer.toString(Integer.parseInt(et_floatStopLoss.getText().toString()) - (int) minFloatPrice));
                    }
                }
            }
        }
    }

    /**
     * Backspace: removes the last character and refreshes the mirror; a field of one character or
     * less is emptied instead. In tick-count mode, text that no longer parses as an int, such as a
     * lone minus sign, empties the field.
     */
    @Override
    public void priceType_delete(OrderPriceTypeInpPop orderPriceTypeInpPop) {
        if (et_changeStopLoss.isSelected()) {
            if (et_changeStopLoss.getText().toString().length() > 1) {
                et_changeStopLoss.setText(et_changeStopLoss.getText().toString().substring(0, et_changeStopLoss.length() - 1));
                if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                    tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
                } else {
                    tv_changeStopLossNext.setVisibility(View.VISIBLE);
                    try {
                        int value = Integer.parseInt(et_changeStopLoss.getText().toString());
                        if ((int) minFloatPrice < minFloatPrice) {
                            tv_changeStopLossNext.setText(decimalFormat.format(getLossValue(value)));
                        } else {
                            tv_changeStopLossNext.setText(Integer.toString((int) getLossValue(value)));
                        }
                    } catch (NumberFormatException e) {
                        et_changeStopLoss.setText("");
                        tv_changeStopLossNext.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                et_changeStopLoss.setText("");
                tv_changeStopLossNext.setVisibility(View.INVISIBLE);
            }
        } else if (et_changeStopProfit.isSelected()) {
            if (et_changeStopProfit.getText().toString().length() > 1) {
                et_changeStopProfit.setText(et_changeStopProfit.getText().toString().substring(0, et_changeStopProfit.length() - 1));
                if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                    tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
                } else {
                    tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                    try {
                        int value = Integer.parseInt(et_changeStopProfit.getText().toString());
                        if ((int) minFloatPrice < minFloatPrice) {
                            tv_changeStopProfitNext.setText(decimalFormat.format(getProfitValue(value)));
                        } else {
                            tv_changeStopProfitNext.setText(Integer.toString((int) getProfitValue(value)));
                        }
                    } catch (NumberFormatException e) {
                        et_changeStopProfit.setText("");
                        tv_changeStopProfitNext.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                et_changeStopProfit.setText("");
                tv_changeStopProfitNext.setVisibility(View.INVISIBLE);
            }
        } else if (et_floatStopLoss.isSelected()) {
            if (et_floatStopLoss.getText().toString().length() > 1) {
                et_floatStopLoss.setText(et_floatStopLoss.getText().toString().substring(0, et_floatStopLoss.length() - 1));
            } else {
                et_floatStopLoss.setText("");
            }
        }
    }

    /**
     * Builds one request record for this position's side with hedge flag 49, setting only the
     * fields its flag uses. Flags 3 and 7 give both legs the same volume, flag 2 also carries
     * flowPrice, and a flag outside 1, 2, 3, 6 and 7 leaves only contract, side and hedge flag
     * set.
     */
    public TradeSerStopProfitLossInfo getStopProfitLoss(byte[] contractID, double flowPrice, double stopLossPrice, double stopProfitPrice, byte flag, int holdVo) {
        TradeSerStopProfitLossInfo stopProfitLossInfo = new TradeSerStopProfitLossInfo();
        stopProfitLossInfo.setContractID(contractID);
        stopProfitLossInfo.setSide(origin_positionInfo.getSide());
        stopProfitLossInfo.setHedgeFlag((byte) 49);
        switch (flag) {
            case 2:
                stopProfitLossInfo.setSplFlag((byte) 2);
                stopProfitLossInfo.setFlowPrice(flowPrice);
                stopProfitLossInfo.setStopLossPrice(stopLossPrice);
                stopProfitLossInfo.setStopLossVolume(holdVo);
                break;
            case 1:
                stopProfitLossInfo.setSplFlag((byte) 1);
                stopProfitLossInfo.setStopProfitPrice(stopProfitPrice);
                stopProfitLossInfo.setStopProfitVolume(holdVo);
                break;
            case 3:
                stopProfitLossInfo.setSplFlag((byte) 3);
                stopProfitLossInfo.setFlowPrice(flowPrice);
                stopProfitLossInfo.setStopLossPrice(stopLossPrice);
                stopProfitLossInfo.setStopProfitPrice(stopProfitPrice);
                stopProfitLossInfo.setStopLossVolume(holdVo);
                stopProfitLossInfo.setStopProfitVolume(holdVo);
                break;
            case 6:
                stopProfitLossInfo.setSplFlag((byte) 6);
                stopProfitLossInfo.setFlowPrice(flowPrice);
                stopProfitLossInfo.setStopLossPrice(stopLossPrice);
                stopProfitLossInfo.setStopLossVolume(holdVo);
                break;
            case 7:
                stopProfitLossInfo.setSplFlag((byte) 7);
                stopProfitLossInfo.setFlowPrice(flowPrice);
                stopProfitLossInfo.setStopLossPrice(stopLossPrice);
                stopProfitLossInfo.setStopProfitPrice(stopProfitPrice);
                stopProfitLossInfo.setStopLossVolume(holdVo);
                stopProfitLossInfo.setStopProfitVolume(holdVo);
                break;
        }
        return stopProfitLossInfo;
    }

    /**
     * Loads an existing entry into the form for editing and switches the button to 保存, the label
     * submit and the confirm callback test for. Each value is written in the form its field's mode
     * expects: in price mode the field gets the price and the mirror its tick count, in tick-count
     * mode the mirror gets the price and the field the count.
     */
    public void modify(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        btn_add.setText("保存");
        et_changeStopLoss.setText("");
        et_floatStopLoss.setText("");
        et_changeStopProfit.setText("");
        // Flag 1 loads only the profit leg with its profit volume; flags 2 and 6 load the loss leg
        // and float; any other flag loads both legs.
        if (stopProfitLossInfo.getSplFlag() == 1) {
            if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                et_changeStopProfit.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
            } else {
                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                tv_changeStopProfitNext.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
                et_changeStopProfit.setText(Integer.toString(getProfitValue(tv_changeStopProfitNext.getText().toString())));
            }
            et_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
        } else if (stopProfitLossInfo.getSplFlag() == 2 || stopProfitLossInfo.getSplFlag() == 6) {
            if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                et_changeStopLoss.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
            } else {
                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                tv_changeStopLossNext.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
                et_changeStopLoss.setText(Integer.toString(getLossValue(tv_changeStopLossNext.getText().toString())));
            }
            // A float of 0 or less is treated as absent and leaves the field empty.
            if (stopProfitLossInfo.getFlowPrice() > 0) {
                et_floatStopLoss.setText(decimalFormat.format(stopProfitLossInfo.getFlowPrice()));
            }
            et_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopLossVolume()));
        } else {
            if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                et_changeStopProfit.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                tv_changeStopProfitNext.setText(Integer.toString(getProfitValue(et_changeStopProfit.getText().toString())));
            } else {
                tv_changeStopProfitNext.setVisibility(View.VISIBLE);
                tv_changeStopProfitNext.setText(decimalFormat.format(stopProfitLossInfo.getStopProfitPrice()));
                et_changeStopProfit.setText(Integer.toString(getProfitValue(tv_changeStopProfitNext.getText().toString())));
            }
            if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                et_changeStopLoss.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                tv_changeStopLossNext.setText(Integer.toString(getLossValue(et_changeStopLoss.getText().toString())));
            } else {
                tv_changeStopLossNext.setVisibility(View.VISIBLE);
                tv_changeStopLossNext.setText(decimalFormat.format(stopProfitLossInfo.getStopLossPrice()));
                et_changeStopLoss.setText(Integer.toString(getLossValue(tv_changeStopLossNext.getText().toString())));
            }
            if (stopProfitLossInfo.getFlowPrice() > 0) {
                et_floatStopLoss.setText(decimalFormat.format(stopProfitLossInfo.getFlowPrice()));
            }
            // Combined entries take their volume from the profit leg.
            et_holdVo.setText(Integer.toString(stopProfitLossInfo.getStopProfitVolume()));
        }
    }

    /**
     * The position travels with the dialog and comes back as the data argument of
     * deleteConfirmDialogCallback.onClickRight.
     */
    public void delete(int position) {
        deleteConfirmDialog.show(position);
    }

    /**
     * Returns the form to add mode with both price fields in price mode, empty, and their mirrors
     * hidden; et_holdVo keeps its value.
     */
    public void defaultUI() {
        btn_add.setText("添加");
        tv_changeStopLoss.setText(EDITTEXT_FOR_PRICE_LOSS);
        et_changeStopLoss.setText("");
        tv_changeStopLossNext.setVisibility(View.INVISIBLE);
        et_floatStopLoss.setText("");
        tv_changeStopProfit.setText(EDITTEXT_FOR_PRICE_PROFIT);
        et_changeStopProfit.setText("");
        tv_changeStopProfitNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends one or two add requests for holdVo lots each, then resets the form at once, before any
     * reply arrives.
     */
    private void add(int holdVo, double stopLossPrice, double stopProfitPrice, double flowPrice, byte splFlag) {
        // Combined orders are sent as a stop-loss order plus a separate stop-profit order
        switch (splFlag) {
            case 7:
                // Flag 7 becomes a flag-6 record carrying loss price and float, plus a flag-1
                // record carrying the profit price.
                TradeSerStopProfitLossInfo stopProfitLossInfo = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 6, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo);
                TradeSerStopProfitLossInfo stopProfitLossInfo2 = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 1, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo2);
                break;
            // Flag 3 splits the same way into a flag-2 loss record and a flag-1 profit record.
            case 3:
                TradeSerStopProfitLossInfo stopProfitLossInfo3 = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 2, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo3);
                TradeSerStopProfitLossInfo stopProfitLossInfo4 = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 1, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo4);
                break;
            case 6:
                TradeSerStopProfitLossInfo stopProfitLossInfo5 = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 6, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo5);
                break;
            case 2:
                TradeSerStopProfitLossInfo stopProfitLossInfo6 = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 2, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo6);
                break;
            case 1:
                TradeSerStopProfitLossInfo stopProfitLossInfo7 = getStopProfitLoss(cur_contract.getContractID().getBytes(), flowPrice, stopLossPrice, stopProfitPrice, (byte) 1, holdVo);
                MainActivity.socketService.addStopProfitLoss(stopProfitLossInfo7);
                break;
        }
        defaultUI();
    }

    /**
     * Pushes for other contracts are ignored; the pushed id bytes are compared with the contract
     * id string's bytes. For this contract the newest-price text, which every validation reads, is
     * updated, and the bound shown in an open loss or profit keypad is recomputed.
     */
    @Override
    public void onRtnMarketData(MarketSerDataPushInfo marketSerDataPushInfo) {
        int sideSign;
        if (Arrays.equals(marketSerDataPushInfo.getContractID(), cur_contract.getContractID().getBytes())) {
            tv_newestPrice.setText(decimalFormat.format(marketSerDataPushInfo.getNewestPrice()));
            if (et_changeStopLoss.isSelected()) {
                if (origin_positionInfo.getSide() == 51) {
                    sideSign = 1;
                } else {
                    sideSign = -1;
                }
                switch (tv_changeStopLoss.getText().toString()) {
                    case "按价格止损":
                        // Same bound formula as in onClick, here using the pushed price directly.
                        priceTypeInpPop.setTv_upLimit(setLimitTickers > 0 ? decimalFormat.format(marketSerDataPushInfo.getNewestPrice() + setLimitTickers * sideSign * minFloatPrice)
                                : tv_newestPrice.getText().toString());
                        break;
                    case "按变动数止损":
                        if (setLimitTickers > 0) {
                            double limitPrice = Double.parseDouble(tv_newestPrice.getText().toString()) + setLimitTickers * sideSign * minFloatPrice;
                            priceTypeInpPop.setTv_upLimit(Integer.toString(getLossValue(Double.toString(limitPrice))));
                        } else {
                            priceTypeInpPop.setTv_upLimit(Integer.toString(getLossValue(tv_newestPrice.getText().toString())));
                        }
                        break;
                }
            } else if (et_changeStopProfit.isSelected()) {
                switch (tv_changeStopProfit.getText().toString()) {
                    case "按价格止盈":
                        priceTypeInpPop.setTv_upLimit(tv_newestPrice.getText().toString());
                        break;
                    case "按变动数止盈":
                        priceTypeInpPop.setTv_upLimit(Integer.toString(getProfitValue(tv_newestPrice.getText().toString())));
                        break;
                }
            }
        }
    }

    @Override
    public void onRtnKNChartData(KNCandlestickDataField candlestickDataField) {
    }

    /**
     * Replaces an edited entry: rechecks the fields and volume, validates the prices exactly as
     * add mode does, then sends a delete for the old entry followed by add for the new orders
     * under splFlag, without waiting for the delete reply.
     */
    public void modifyPrice(TradeSerStopProfitLossInfo stopProfitLossInfo, byte splFlag) {
        if (et_changeStopLoss.getText().toString().isEmpty() && et_changeStopProfit.getText().toString().isEmpty()) {
            toastDialog.setContent("请至少填上止损价或止盈价");
            toastDialog.show();
            btn_add.dismiss();
        } else {
            // Integer.parseInt here relies on onClick having already refused an empty volume.
            if (Integer.parseInt(et_holdVo.getText().toString()) == 0 || Integer.parseInt(et_holdVo.getText().toString()) > totalVolume) {
                toastDialog.setContent("请输入有效的手数");
                toastDialog.show();
                btn_add.dismiss();
            } else {
                // Float plus profit with no stop-loss price needs confirmation; the dialog
                // callback then sends the delete for the old entry itself.
                if (et_changeStopLoss.getText().toString().isEmpty() && !et_floatStopLoss.getText().toString().isEmpty() && !et_changeStopProfit.getText().toString().isEmpty()) {
                    addConfirmDialog.show();
                } else {
                    int holdVo = Integer.parseInt(et_holdVo.getText().toString());
                    double stopLossPrice = 0, stopProfitPrice = 0, flowPrice = 0;
                    if (origin_positionInfo.getSide() == 50) {
                        if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                            if (!et_changeStopLoss.getText().toString().isEmpty()) {
                                double priceLoss = Double.parseDouble(et_changeStopLoss.getText().toString());
                                double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                                double limitPrice = newestPrice;
                                if (setLimitTickers > 0) {
                                    limitPrice = newestPrice - setLimitTickers * minFloatPrice;
                                }
                                if (priceLoss >= limitPrice) {
                                    toastDialog.setContent("止损价格应该小于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopLossPrice = priceLoss;
                            }
                        } else {
                            if (!et_changeStopLoss.getText().toString().isEmpty()) {
                                double priceLoss = Double.parseDouble(tv_changeStopLossNext.getText().toString());
                                double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                                double limitPrice = newestPrice;
                                if (setLimitTickers > 0) {
                                    limitPrice = newestPrice - setLimitTickers * minFloatPrice;
                                }
                                if (priceLoss >= limitPrice) {
                                    toastDialog.setContent("止损价格应该小于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopLossPrice = priceLoss;
                            }
                        }
                        if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                            if (!et_changeStopProfit.getText().toString().isEmpty()) {
                                double priceProfit = Double.parseDouble(et_changeStopProfit.getText().toString());
                                if (priceProfit <= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                    toastDialog.setContent("止盈价格应该大于最新价:" + tv_newestPrice.getText().toString());
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopProfitPrice = priceProfit;
                            }
                        } else {
                            if (!et_changeStopProfit.getText().toString().isEmpty()) {
                                double priceProfit = Double.parseDouble(tv_changeStopProfitNext.getText().toString());
                                if (priceProfit <= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                    toastDialog.setContent("止盈价格应该大于最新价:" + tv_newestPrice.getText().toString());
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopProfitPrice = priceProfit;
                            }
                        }
                    } else {
                        if (tv_changeStopLoss.getText().toString().equals(EDITTEXT_FOR_PRICE_LOSS)) {
                            if (!et_changeStopLoss.getText().toString().isEmpty()) {
                                double priceLoss = Double.parseDouble(et_changeStopLoss.getText().toString());
                                double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                                double limitPrice = newestPrice;
                                if (setLimitTickers > 0) {
                                    limitPrice = newestPrice + setLimitTickers * minFloatPrice;
                                }
                                if (priceLoss <= limitPrice) {
                                    toastDialog.setContent("止损价格应该大于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopLossPrice = priceLoss;
                            }
                        } else {
                            if (!et_changeStopLoss.getText().toString().isEmpty()) {
                                double priceLoss = Double.parseDouble(tv_changeStopLossNext.getText().toString());
                                double newestPrice = Double.parseDouble(tv_newestPrice.getText().toString());
                                double limitPrice = newestPrice;
                                if (setLimitTickers > 0) {
                                    limitPrice = newestPrice + setLimitTickers * minFloatPrice;
                                }
                                if (priceLoss <= limitPrice) {
                                    toastDialog.setContent("止损价格应该大于" + (setLimitTickers > 0 ? decimalFormat.format(limitPrice) : "最新价:" + tv_newestPrice.getText().toString()));
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopLossPrice = priceLoss;
                            }
                        }
                        if (EDITTEXT_FOR_PRICE_PROFIT.equals(tv_changeStopProfit.getText().toString())) {
                            if (!et_changeStopProfit.getText().toString().isEmpty()) {
                                double priceProfit = Double.parseDouble(et_changeStopProfit.getText().toString());
                                if (priceProfit >= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                    toastDialog.setContent("止盈价格应该小于最新价:" + tv_newestPrice.getText().toString());
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopProfitPrice = priceProfit;
                            }
                        } else {
                            if (!et_changeStopProfit.getText().toString().isEmpty()) {
                                double priceProfit = Double.parseDouble(tv_changeStopProfitNext.getText().toString());
                                if (priceProfit >= Double.parseDouble(tv_newestPrice.getText().toString())) {
                                    toastDialog.setContent("止盈价格应该小于最新价:" + tv_newestPrice.getText().toString());
                                    toastDialog.show();
                                    btn_add.dismiss();
                                    return;
                                }
                                stopProfitPrice = priceProfit;
                            }
                        }
                    }
                    if (!et_floatStopLoss.getText().toString().isEmpty()) {
                        flowPrice = Double.parseDouble(et_floatStopLoss.getText().toString());
                    }
                    // The old entry is deleted first, then add sends the replacement and resets
                    // the form.
                    MainActivity.socketService.delStopProfitLoss(stopProfitLossInfo);
                    add(holdVo, stopLossPrice, stopProfitPrice, flowPrice, splFlag);
                }
            }
        }
    }

    /**
     * Changes only the volume of an entry whose prices are unchanged, by sending the difference at
     * the same prices: 5 lots changed to 8 sends an add of 3, changed to 2 sends a delete record
     * of 3 lots, and an equal volume sends nothing and clears the selection. An out-of-range
     * volume shows a message and keeps the form as it is.
     */
    private void modifyHoldVo(TradeSerStopProfitLossInfo stopProfitLossInfo) {
        int oriHoldVo, holdVo = Integer.parseInt(et_holdVo.getText().toString());
        if (holdVo == 0 || holdVo > totalVolume) {
            toastDialog.setContent("请输入有效的手数");
            toastDialog.show();
        } else {
            // Profit-only entries keep their volume on the profit leg; every other flag is
            // compared on the loss volume.
            if (stopProfitLossInfo.getSplFlag() == 1) {
                oriHoldVo = stopProfitLossInfo.getStopProfitVolume();
            } else {
                oriHoldVo = stopProfitLossInfo.getStopLossVolume();
            }
            if (holdVo > oriHoldVo) {
                TradeSerStopProfitLossInfo addStopProfitLossInfo = getStopProfitLoss(stopProfitLossInfo.getContractID(), stopProfitLossInfo.getFlowPrice(),
                        stopProfitLossInfo.getStopLossPrice(), stopProfitLossInfo.getStopProfitPrice(), stopProfitLossInfo.getSplFlag(), holdVo - oriHoldVo);
                MainActivity.socketService.addStopProfitLoss(addStopProfitLossInfo);
            } else if (holdVo < oriHoldVo) {
                TradeSerStopProfitLossInfo delStopProfitLossInfo = getStopProfitLoss(stopProfitLossInfo.getContractID(), stopProfitLossInfo.getFlowPrice(),
                        stopProfitLossInfo.getStopLossPrice(), stopProfitLossInfo.getStopProfitPrice(), stopProfitLossInfo.getSplFlag(), oriHoldVo - holdVo);
                MainActivity.socketService.delStopProfitLoss(delStopProfitLossInfo);
            } else {
                stopProfitLossAdapter.setClick_position(-1);
                stopProfitLossAdapter.notifyDataSetChanged();
                btn_add.dismiss();
            }
            // The reset runs after any request is sent, before its reply.
            defaultUI();
        }
    }

    /**
     * Only options 0 and 1 are handled, and only for the same contract string and side. The newer
     * position replaces origin_positionInfo, totalVolume is looked up again as in onCreate, and
     * the shown and suggested volumes are refreshed by the usual rule.
     */
    @Override
    public void positionInfoPush(TradeSerPositionPushInfo positionPushInfo, int option) {
        if (option == 0 || option == 1) {
            if (positionPushInfo.getS_contractID().equals(origin_positionInfo.getS_contractID()) && positionPushInfo.getSide() == origin_positionInfo.getSide()) {
                origin_positionInfo = positionPushInfo;
                String keyTouji = origin_positionInfo.getS_contractID() + "-" + (int) origin_positionInfo.getSide() + "-49";
                TradeSerPositionPushInfo touJiData = KNConstants.mapPositions.get(keyTouji);
                totalVolume = touJiData == null ? 0 : (touJiData.getTodayPosition() + touJiData.getYesterdayPosition());
                tv_holdVo.setText(Integer.toString(totalVolume));
                if (stopLossVolume + stopProfitVolume == 0) {
                    et_holdVo.setText(Integer.toString(totalVolume));
                } else {
                    boolean isSetStopLoss = false, isSetStopProfit = false;
                    if (et_changeStopLoss.getText().length() > 0 || et_floatStopLoss.getText().length() > 0) {
                        isSetStopLoss = true;
                    }
                    if (et_changeStopProfit.getText().length() > 0) {
                        isSetStopProfit = true;
                    }
                    if (isSetStopLoss && isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.max(stopLossVolume, stopProfitVolume)));
                    } else if (isSetStopLoss) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopLossVolume));
                    } else if (isSetStopProfit) {
                        et_holdVo.setText(Integer.toString(totalVolume - stopProfitVolume));
                    } else {
                        et_holdVo.setText(Integer.toString(totalVolume - Math.min(stopLossVolume, stopProfitVolume)));
                    }
                }
            }
        }
    }
}
