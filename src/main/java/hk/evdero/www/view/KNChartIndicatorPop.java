/*
 * Shows a full-screen popup where the user switches chart indicators on and off across three
 * groups. The constructor inflates the layout, and bindViews makes this one click listener handle
 * every tab, toggle and the cancel image. Each time show() runs, it copies each
 * KNConstants.select_ flag into its toggle's tag and selection state, then displays the window
 * centred. A toggle tap flips the tag, writes it back to the matching static flag and passes it to
 * SPConfigUtils.put under the same key name in "kn_configs". Only the cancel image notifies the
 * registered callback and then dismisses, so the owner hears of changes once per session, not once
 * per tap.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;

/**
 * Acts as its own OnClickListener, so one switch on view id in onClick handles every tap inside
 * the popup.
 */
public class KNChartIndicatorPop extends PopupWindow implements OnClickListener {

    /**
     * Root of the inflated layout; it is used as the content view and is also passed as the parent
     * view to showAtLocation.
     */
    private LinearLayout bgView;
    /**
     * Context from the constructor, used for colour lookups and as the context handed to
     * SPConfigUtils.put.
     */
    private Context context;

    /**
     * View references filled once by bindViews. Each SelectTextView toggle keeps its on/off state
     * as a Boolean view tag, and that tag is the value the click handler flips and saves.
     */
    private ImageView mImg_cancel;
    private TextView mClick_indicator_trend;
    private LinearLayout mIndicator_trend;
    private SelectTextView mTv_MA;
    private SelectTextView mTv_EMA;
    private TextView mClick_indicator_volume;
    private LinearLayout mIndicator_volume;
    private SelectTextView mTv_MV;
    private TextView mClick_indicator_wave;
    private LinearLayout mIndicator_wave;
    private SelectTextView mTv_MACD;
    private SelectTextView tv_BBI;//BBI
    private SelectTextView tv_BOLL;//BOLL
    private SelectTextView tv_BIAS;//BIAS
    private SelectTextView tv_CCI;//CCI
    private SelectTextView tv_DMA;//DMA
    private SelectTextView tv_CR;//CR
    private SelectTextView tv_DMI;//DMI
    private SelectTextView tv_OBV;//OBV
    private SelectTextView tv_KDJ;//KDJ
    private SelectTextView tv_PSY;//PSY
    private SelectTextView tv_RSI;//RSI
    private SelectTextView tv_WR;//WR

    /**
     * Colour for the tab headers that are not active: TextColor1_day when KNConstants.AppTheme is
     * 0, and TextColor1 for any other value.
     */
    private int textColor;

    /**
     * Listener told once, when the popup is closed with the cancel image; it may stay null, in
     * which case closing only dismisses.
     */
    private KNChartIndicatorCallback indicatorCallback;

    /**
     * Builds the popup but does not show it; callers go through show(), which sets the toggle tags
     * that onClick depends on.
     */
    public KNChartIndicatorPop(Context c) {
        this.context = c;
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // popup's size is set explicitly below instead.
        bgView = (LinearLayout) LayoutInflater.from(c).inflate(R.layout.layout_knchartindicator_pop, null);
        bindViews(bgView);

        // Read here and again in show(), so a theme change between showings is picked up by the
        // tab restyling done in onClick.
        textColor = KNConstants.AppTheme == 0 ? context.getResources().getColor(R.color.TextColor1_day) : context.getResources().getColor(R.color.TextColor1);

        // Gives the trend tab the active white text on open; the other two headers keep their look
        // from the layout until a tab is tapped.
        mClick_indicator_trend.setTextColor(Color.WHITE);

        // The popup fills the window, so there is no outside area to tap; closing is handled by
        // the img_cancel case in onClick.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setContentView(bgView);
        setOutsideTouchable(false);
    }

    /**
     * Looks up each child by id in the inflated root and registers this instance as its click
     * listener. An id missing from the layout would leave a null field and fail at the matching
     * setOnClickListener call.
     */
    private void bindViews(View pop) {
        mImg_cancel = (ImageView) pop.findViewById(R.id.img_cancel);

        mClick_indicator_trend = (TextView) pop.findViewById(R.id.click_indicator_trend);

        mClick_indicator_volume = (TextView) pop.findViewById(R.id.click_indicator_volume);

        mClick_indicator_wave = (TextView) pop.findViewById(R.id.click_indicator_wave);
        mIndicator_trend = (LinearLayout) pop.findViewById(R.id.indicator_trend);
        mTv_MA = (SelectTextView) pop.findViewById(R.id.tv_MA);
        mTv_EMA = (SelectTextView) pop.findViewById(R.id.tv_EMA);
        mIndicator_volume = (LinearLayout) pop.findViewById(R.id.indicator_volume);
        mTv_MV = (SelectTextView) pop.findViewById(R.id.tv_MV);

        mIndicator_wave = (LinearLayout) pop.findViewById(R.id.indicator_wave);
        mTv_MACD = (SelectTextView) pop.findViewById(R.id.tv_MACD);

        tv_BOLL = (SelectTextView) pop.findViewById(R.id.tv_BOLL);
        tv_BBI = (SelectTextView) pop.findViewById(R.id.tv_BBI);
        tv_OBV = (SelectTextView) pop.findViewById(R.id.tv_OBV);

        tv_KDJ = (SelectTextView) pop.findViewById(R.id.tv_KDJ);

        tv_RSI = (SelectTextView) pop.findViewById(R.id.tv_RSI);
        tv_BIAS = (SelectTextView) pop.findViewById(R.id.tv_BIAS);

        tv_DMI = (SelectTextView) pop.findViewById(R.id.tv_DMI);
        tv_WR = (SelectTextView) pop.findViewById(R.id.tv_WR);
        tv_DMA = (SelectTextView) pop.findViewById(R.id.tv_DMA);
        tv_CCI = (SelectTextView) pop.findViewById(R.id.tv_CCI);
        tv_CR = (SelectTextView) pop.findViewById(R.id.tv_CR);
        tv_PSY = (SelectTextView) pop.findViewById(R.id.tv_PSY);

        // Registers three tab headers, four toggles and the cancel image, then twelve more
        // indicator toggles. Each id registered here needs a case in onClick, or its taps do
        // nothing.
        mClick_indicator_trend.setOnClickListener(this);
        mClick_indicator_volume.setOnClickListener(this);
        mClick_indicator_wave.setOnClickListener(this);
        mTv_MA.setOnClickListener(this);
        mTv_EMA.setOnClickListener(this);
        mTv_MV.setOnClickListener(this);
        mTv_MACD.setOnClickListener(this);
        mImg_cancel.setOnClickListener(this);

        tv_BOLL.setOnClickListener(this);
        tv_BBI.setOnClickListener(this);
        tv_OBV.setOnClickListener(this);
        tv_KDJ.setOnClickListener(this);
        tv_RSI.setOnClickListener(this);
        tv_BIAS.setOnClickListener(this);
        tv_DMI.setOnClickListener(this);
        tv_WR.setOnClickListener(this);
        tv_DMA.setOnClickListener(this);
        tv_CCI.setOnClickListener(this);
        tv_CR.setOnClickListener(this);
        tv_PSY.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setIndicatorCallback(KNChartIndicatorCallback indicatorCallback) {
        this.indicatorCallback = indicatorCallback;
    }

    /**
     * Re-syncs every toggle with the shared KNConstants flags each time the popup opens, so flag
     * changes made elsewhere since the last dismiss show up correctly.
     */
    public void show() {
        // Each block sets both the tag, which onClick reads and flips, and the visible selection,
        // keeping the two in step. For example, select_MA true gives tag true and setSelect(true).
        // The same pattern repeats for all sixteen toggles.
        if (KNConstants.select_MA) {
            mTv_MA.setTag(true);
            mTv_MA.setSelect(true);
        } else {
            mTv_MA.setTag(false);
            mTv_MA.setSelect(false);
        }
        if (KNConstants.select_EMA) {
            mTv_EMA.setTag(true);
            mTv_EMA.setSelect(true);
        } else {
            mTv_EMA.setTag(false);
            mTv_EMA.setSelect(false);
        }
        if (KNConstants.select_MV) {
            mTv_MV.setTag(true);
            mTv_MV.setSelect(true);
        } else {
            mTv_MV.setTag(false);
            mTv_MV.setSelect(false);
        }
        if (KNConstants.select_MACD) {
            mTv_MACD.setTag(true);
            mTv_MACD.setSelect(true);
        } else {
            mTv_MACD.setTag(false);
            mTv_MACD.setSelect(false);
        }

        if (KNConstants.select_BOLL) {
            tv_BOLL.setTag(true);
            tv_BOLL.setSelect(true);
        } else {
            tv_BOLL.setTag(false);
            tv_BOLL.setSelect(false);
        }

        if (KNConstants.select_BBI) {
            tv_BBI.setTag(true);
            tv_BBI.setSelect(true);
        } else {
            tv_BBI.setTag(false);
            tv_BBI.setSelect(false);
        }

        if (KNConstants.select_OBV) {
            tv_OBV.setTag(true);
            tv_OBV.setSelect(true);
        } else {
            tv_OBV.setTag(false);
            tv_OBV.setSelect(false);
        }

        if (KNConstants.select_KDJ) {
            tv_KDJ.setTag(true);
            tv_KDJ.setSelect(true);
        } else {
            tv_KDJ.setTag(false);
            tv_KDJ.setSelect(false);
        }

        if (KNConstants.select_RSI) {
            tv_RSI.setTag(true);
            tv_RSI.setSelect(true);
        } else {
            tv_RSI.setTag(false);
            tv_RSI.setSelect(false);
        }

        if (KNConstants.select_BIAS) {
            tv_BIAS.setTag(true);
            tv_BIAS.setSelect(true);
        } else {
            tv_BIAS.setTag(false);
            tv_BIAS.setSelect(false);
        }

        if (KNConstants.select_DMI) {
            tv_DMI.setTag(true);
            tv_DMI.setSelect(true);
        } else {
            tv_DMI.setTag(false);
            tv_DMI.setSelect(false);
        }

        if (KNConstants.select_WR) {
            tv_WR.setTag(true);
            tv_WR.setSelect(true);
        } else {
            tv_WR.setTag(false);
            tv_WR.setSelect(false);
        }

        if (KNConstants.select_DMA) {
            tv_DMA.setTag(true);
            tv_DMA.setSelect(true);
        } else {
            tv_DMA.setTag(false);
            tv_DMA.setSelect(false);
        }

        if (KNConstants.select_CCI) {
            tv_CCI.setTag(true);
            tv_CCI.setSelect(true);
        } else {
            tv_CCI.setTag(false);
            tv_CCI.setSelect(false);
        }

        if (KNConstants.select_CR) {
            tv_CR.setTag(true);
            tv_CR.setSelect(true);
        } else {
            tv_CR.setTag(false);
            tv_CR.setSelect(false);
        }

        if (KNConstants.select_PSY) {
            tv_PSY.setTag(true);
            tv_PSY.setSelect(true);
        } else {
            tv_PSY.setTag(false);
            tv_PSY.setSelect(false);
        }

        // Refreshes the inactive-tab colour for the current theme before the window appears.
        textColor = KNConstants.AppTheme == 0 ? context.getResources().getColor(R.color.TextColor1_day) : context.getResources().getColor(R.color.TextColor1);

        // Shown centred with zero offsets; bgView is passed as the parent view that showAtLocation
        // requires.
        showAtLocation(bgView, Gravity.CENTER, 0, 0);
    }

    /**
     * Dispatches on the tapped view's id: the three tab ids swap the visible panel, img_cancel
     * closes the popup, and each remaining listed id toggles one indicator.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // For a tab switch, the panels not chosen go INVISIBLE rather than GONE, so they keep
            // their layout space and the content area does not resize. The chosen header gets the
            // orange stroke background and white text, and the other two get the dark grey stroke
            // and textColor.
            case R.id.click_indicator_trend: //趋势指标
                mIndicator_volume.setVisibility(View.INVISIBLE);
                mIndicator_wave.setVisibility(View.INVISIBLE);
                mIndicator_trend.setVisibility(View.VISIBLE);
                mClick_indicator_trend.setBackgroundResource(R.drawable.stroke_orangecolor_bg);
                mClick_indicator_trend.setTextColor(Color.WHITE);
                mClick_indicator_volume.setBackgroundResource(R.drawable.darkgray_stroke);
                mClick_indicator_volume.setTextColor(textColor);
                mClick_indicator_wave.setBackgroundResource(R.drawable.darkgray_stroke);
                mClick_indicator_wave.setTextColor(textColor);
                break;
            // Same swap with volume as the active panel. For example, tapping here after trend
            // hides the trend panel and turns the trend header back to textColor.
            case R.id.click_indicator_volume: //成交量指标
                mIndicator_trend.setVisibility(View.INVISIBLE);
                mIndicator_wave.setVisibility(View.INVISIBLE);
                mIndicator_volume.setVisibility(View.VISIBLE);
                mClick_indicator_volume.setBackgroundResource(R.drawable.stroke_orangecolor_bg);
                mClick_indicator_volume.setTextColor(Color.WHITE);
                mClick_indicator_trend.setBackgroundResource(R.drawable.darkgray_stroke);
                mClick_indicator_trend.setTextColor(textColor);
                mClick_indicator_wave.setBackgroundResource(R.drawable.darkgray_stroke);
                mClick_indicator_wave.setTextColor(textColor);
                break;
            // Same swap with the wave panel shown and its header highlighted.
            case R.id.click_indicator_wave: //波动指标
                mIndicator_trend.setVisibility(View.INVISIBLE);
                mIndicator_volume.setVisibility(View.INVISIBLE);
                mIndicator_wave.setVisibility(View.VISIBLE);
                mClick_indicator_wave.setBackgroundResource(R.drawable.stroke_orangecolor_bg);
                mClick_indicator_wave.setTextColor(Color.WHITE);
                mClick_indicator_trend.setBackgroundResource(R.drawable.darkgray_stroke);
                mClick_indicator_trend.setTextColor(textColor);
                mClick_indicator_volume.setBackgroundResource(R.drawable.darkgray_stroke);
                mClick_indicator_volume.setTextColor(textColor);
                break;

            // The callback runs before dismiss, while the popup is still showing. Each toggle tap
            // has already updated and saved its flag, so nothing is committed here.
            case R.id.img_cancel:
                if (indicatorCallback != null) {
                    indicatorCallback.indicatorSelectUpdate();
                }
                dismiss();
                break;
            // Reads the Boolean tag set in show(), stores its opposite and updates the visible
            // selection to match. The tag must be non-null, which is why show() sets every one;
            // unboxing a null tag would throw. Example: tag true becomes tag false,
            // setSelect(false) is called, KNConstants.select_MA becomes false, and false is passed
            // to SPConfigUtils.put under "select_MA".
            case R.id.tv_MA:
                if ((boolean) mTv_MA.getTag()) {
                    mTv_MA.setTag(false);
                    mTv_MA.setSelect(false);
                } else {
                    mTv_MA.setTag(true);
                    mTv_MA.setSelect(true);
                }
                // The static flag and the saved value are both read from the tag after the flip,
                // so memory and saved config agree. The key string matches the KNConstants field
                // name, which is how the value is paired with its flag.
                KNConstants.select_MA = (boolean) mTv_MA.getTag();
                SPConfigUtils.put(context, "select_MA", (boolean) mTv_MA.getTag(), "kn_configs");
                break;
            case R.id.tv_EMA:
                if ((boolean) mTv_EMA.getTag()) {
                    mTv_EMA.setTag(false);
                    mTv_EMA.setSelect(false);
                } else {
                    mTv_EMA.setTag(true);
                    mTv_EMA.setSelect(true);
                }
                KNConstants.select_EMA = (boolean) mTv_EMA.getTag();
                SPConfigUtils.put(context, "select_EMA", (boolean) mTv_EMA.getTag(), "kn_configs");
                break;
            case R.id.tv_MV: //成交量均线
                if ((boolean) mTv_MV.getTag()) {
                    mTv_MV.setTag(false);
                    mTv_MV.setSelect(false);
                } else {
                    mTv_MV.setTag(true);
                    mTv_MV.setSelect(true);
                }
                KNConstants.select_MV = (boolean) mTv_MV.getTag();
                SPConfigUtils.put(context, "select_MV", (boolean) mTv_MV.getTag(), "kn_configs");
                break;
            // From MACD on, the off branch also sets the text colour to the Gray resource before
            // calling setSelect(false). The on branch sets no colour itself and leaves that to
            // setSelect(true).
            case R.id.tv_MACD:
                if ((boolean) mTv_MACD.getTag()) {
                    mTv_MACD.setTag(false);
                    mTv_MACD.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    mTv_MACD.setSelect(false);
                } else {
                    mTv_MACD.setTag(true);
                    mTv_MACD.setSelect(true);
                }
                // Saved under "select_MACD", the same flag show() reads when it next opens.
                KNConstants.select_MACD = (boolean) mTv_MACD.getTag();
                SPConfigUtils.put(context, "select_MACD", (boolean) mTv_MACD.getTag(), "kn_configs");
                break;

            // The cases below repeat the MACD pattern, each bound to its own KNConstants flag and
            // a config key of the same name. Adding an indicator needs a field, a lookup and
            // listener in bindViews, a block in show() and a case here.
            case R.id.tv_BOLL:
                if ((boolean) tv_BOLL.getTag()) {
                    tv_BOLL.setTag(false);
                    tv_BOLL.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_BOLL.setSelect(false);
                } else {
                    tv_BOLL.setTag(true);
                    tv_BOLL.setSelect(true);
                }
                KNConstants.select_BOLL = (boolean) tv_BOLL.getTag();
                SPConfigUtils.put(context, "select_BOLL", (boolean) tv_BOLL.getTag(), "kn_configs");
                break;
            case R.id.tv_BBI:
                if ((boolean) tv_BBI.getTag()) {
                    tv_BBI.setTag(false);
                    tv_BBI.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_BBI.setSelect(false);
                } else {
                    tv_BBI.setTag(true);
                    tv_BBI.setSelect(true);
                }
                KNConstants.select_BBI = (boolean) tv_BBI.getTag();
                SPConfigUtils.put(context, "select_BBI", (boolean) tv_BBI.getTag(), "kn_configs");
                break;
            case R.id.tv_OBV:
                if ((boolean) tv_OBV.getTag()) {
                    tv_OBV.setTag(false);
                    tv_OBV.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_OBV.setSelect(false);
                } else {
                    tv_OBV.setTag(true);
                    tv_OBV.setSelect(true);
                }
                KNConstants.select_OBV = (boolean) tv_OBV.getTag();
                SPConfigUtils.put(context, "select_OBV", (boolean) tv_OBV.getTag(), "kn_configs");
                break;
            // For KDJ, as for the others, the flag is updated on every tap, so chart code reading
            // KNConstants sees the change before the popup closes.
            case R.id.tv_KDJ:
                if ((boolean) tv_KDJ.getTag()) {
                    tv_KDJ.setTag(false);
                    tv_KDJ.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_KDJ.setSelect(false);
                } else {
                    tv_KDJ.setTag(true);
                    tv_KDJ.setSelect(true);
                }
                KNConstants.select_KDJ = (boolean) tv_KDJ.getTag();
                SPConfigUtils.put(context, "select_KDJ", (boolean) tv_KDJ.getTag(), "kn_configs");
                break;
            case R.id.tv_RSI:
                if ((boolean) tv_RSI.getTag()) {
                    tv_RSI.setTag(false);
                    tv_RSI.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_RSI.setSelect(false);
                } else {
                    tv_RSI.setTag(true);
                    tv_RSI.setSelect(true);
                }
                KNConstants.select_RSI = (boolean) tv_RSI.getTag();
                SPConfigUtils.put(context, "select_RSI", (boolean) tv_RSI.getTag(), "kn_configs");
                break;
            case R.id.tv_BIAS:
                if ((boolean) tv_BIAS.getTag()) {
                    tv_BIAS.setTag(false);
                    tv_BIAS.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_BIAS.setSelect(false);
                } else {
                    tv_BIAS.setTag(true);
                    tv_BIAS.setSelect(true);
                }
                KNConstants.select_BIAS = (boolean) tv_BIAS.getTag();
                SPConfigUtils.put(context, "select_BIAS", (boolean) tv_BIAS.getTag(), "kn_configs");
                break;
            case R.id.tv_DMI:
                if ((boolean) tv_DMI.getTag()) {
                    tv_DMI.setTag(false);
                    tv_DMI.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_DMI.setSelect(false);
                } else {
                    tv_DMI.setTag(true);
                    tv_DMI.setSelect(true);
                }
                KNConstants.select_DMI = (boolean) tv_DMI.getTag();
                SPConfigUtils.put(context, "select_DMI", (boolean) tv_DMI.getTag(), "kn_configs");
                break;
            case R.id.tv_WR:
                if ((boolean) tv_WR.getTag()) {
                    tv_WR.setTag(false);
                    tv_WR.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_WR.setSelect(false);
                } else {
                    tv_WR.setTag(true);
                    tv_WR.setSelect(true);
                }
                KNConstants.select_WR = (boolean) tv_WR.getTag();
                SPConfigUtils.put(context, "select_WR", (boolean) tv_WR.getTag(), "kn_configs");
                break;
            case R.id.tv_DMA:
                if ((boolean) tv_DMA.getTag()) {
                    tv_DMA.setTag(false);
                    tv_DMA.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_DMA.setSelect(false);
                } else {
                    tv_DMA.setTag(true);
                    tv_DMA.setSelect(true);
                }
                KNConstants.select_DMA = (boolean) tv_DMA.getTag();
                SPConfigUtils.put(context, "select_DMA", (boolean) tv_DMA.getTag(), "kn_configs");
                break;
            case R.id.tv_CCI:
                if ((boolean) tv_CCI.getTag()) {
                    tv_CCI.setTag(false);
                    tv_CCI.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_CCI.setSelect(false);
                } else {
                    tv_CCI.setTag(true);
                    tv_CCI.setSelect(true);
                }
                KNConstants.select_CCI = (boolean) tv_CCI.getTag();
                SPConfigUtils.put(context, "select_CCI", (boolean) tv_CCI.getTag(), "kn_configs");
                break;
            case R.id.tv_CR:
                if ((boolean) tv_CR.getTag()) {
                    tv_CR.setTag(false);
                    tv_CR.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_CR.setSelect(false);
                } else {
                    tv_CR.setTag(true);
                    tv_CR.setSelect(true);
                }
                KNConstants.select_CR = (boolean) tv_CR.getTag();
                SPConfigUtils.put(context, "select_CR", (boolean) tv_CR.getTag(), "kn_configs");
                break;
            // This is the last toggle; the switch has no default, so a tap on any view whose id is
            // not listed has no effect.
            case R.id.tv_PSY:
                if ((boolean) tv_PSY.getTag()) {
                    tv_PSY.setTag(false);
                    tv_PSY.setTextColor(view.getContext().getResources().getColor(R.color.Gray));
                    tv_PSY.setSelect(false);
                } else {
                    tv_PSY.setTag(true);
                    tv_PSY.setSelect(true);
                }
                KNConstants.select_PSY = (boolean) tv_PSY.getTag();
                SPConfigUtils.put(context, "select_PSY", (boolean) tv_PSY.getTag(), "kn_configs");
                break;
        }
    }

    /**
     * Implemented by the owner and called with no arguments, so the receiver must read the
     * KNConstants select flags itself to learn what changed.
     */
    public interface KNChartIndicatorCallback {
        public void indicatorSelectUpdate();
    }
}
