/*
 * Shows a full-width drop-down of 15 chart periods and highlights the one saved under the
 * "knchart_timeperiod" and "knchart_timeunit" keys of the "kn_configs" store. The constructor
 * inflates the layout, binds every option to the shared onClick, picks theme colours and marks the
 * saved option through lastClickTextView. A tap recolours the options, reports a (period, unit)
 * pair to the PeriodPopSelectListener and closes the popup 250 ms later. The listener must be set
 * before the first tap. show() re-reads the theme, so each opening uses the current colours.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.tools.SPConfigUtils;

public class KNChartPeriodPop extends PopupWindow implements View.OnClickListener {
    /**
     * One label per period; each is a child of bgView and has a click handler in onClick that
     * names a fixed (period, unit) pair.
     */
    private TextView tv1Minute, tv3Minutes, tv5Minutes, tv10Minutes,
            tv15Minutes, tv30Minutes, tv1Hour, tv2Hours, tv3Hours, 
            tv4Hours, tv1Day, tv1Week, tv1Month, tvSeason, tv1Year;
    /**
     * Made once in the constructor and reused by every option's postDelayed, so each tap schedules
     * the same dismiss action.
     */
    private Runnable dismissRun;
    /**
     * onClick calls this without a null check, so it has to be set before the user can tap any
     * period.
     */
    private PeriodPopSelectListener selectListener;
    public void setSelectListener(PeriodPopSelectListener selectListener) {
        this.selectListener = selectListener;
    }
    /**
     * Root of the inflated layout. It is the content view, the anchor passed to showAtLocation and
     * the source of Resources for colour lookups.
     */
    private LinearLayout bgView;
    /**
     * textColor is the normal label colour and focusColor marks the selected label; both depend on
     * KNConstants.AppTheme and are refreshed in show().
     */
    private int textColor,focusColor;

    public KNChartPeriodPop(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        bgView = (LinearLayout) inflater.inflate(R.layout.knchart_period_pop_layout, null);
        bindViews(bgView);

        // Match-parent width with wrap-content height makes the popup span the screen and stand
        // only as tall as its rows.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        setTouchable(true);
        setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it,
        // not just a choice of period.
        setOutsideTouchable(true);

        // A background drawable, even an empty ColorDrawable, is what PopupWindow uses to handle
        // outside touches, so removing it can stop outside taps from dismissing.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.popwindow_animation_scale);

        setContentView(bgView);
        
        // Taps on the root that miss every option reach onClick, which dismisses only when the
        // root's id is R.id.bgView.
        bgView.setOnClickListener(this);
        // Theme 0 uses the day colour resources; any other value uses the default pair.
        if(KNConstants.AppTheme==0){
            textColor=bgView.getResources().getColor(R.color.TextColor1_day); 
            focusColor=bgView.getResources().getColor(R.color.FocusColor_day);
        }else{
            textColor=bgView.getResources().getColor(R.color.TextColor1); 
            focusColor=bgView.getResources().getColor(R.color.FocusColor);
        }
        int timeperiod;
        int timeunit;
        // Both values default to 1 when unset, which selects the 1-minute option; this class only
        // reads these keys and never writes them.
        timeperiod=(Integer)SPConfigUtils.get(context, "knchart_timeperiod", 1, "kn_configs");
        timeunit=(Integer)SPConfigUtils.get(context, "knchart_timeunit", 1, "kn_configs");
        // time units: 1 minute, 2 day, 3 week, 4 month, 5 season, 6 year, 7 hour
        switch (timeunit) {
        // Minute periods: for example, stored period 15 with unit 1 highlights tv15Minutes. A
        // period outside 1, 3, 5, 10, 15 and 30 matches no case here, so no option is picked.
        case 1:
            switch (timeperiod) {
            case 1:
                lastClickTextView=tv1Minute;
                break;
            case 3:
                lastClickTextView=tv3Minutes;
                break;
            case 5:
                lastClickTextView=tv5Minutes;
                break;
            case 10:
                lastClickTextView=tv10Minutes;
                break;
            case 15:
                lastClickTextView=tv15Minutes;
                break;
            case 30:
                lastClickTextView=tv30Minutes;
                break;
            }
            break;
        // Day, week, month, season and year each have a single option, so the stored period is
        // ignored for units 2 to 6.
        case 2:
            lastClickTextView=tv1Day;
            break;
        case 3:
            lastClickTextView=tv1Week;
            break;
        case 4:
            lastClickTextView=tv1Month;
            break;
        case 5:
            lastClickTextView=tvSeason;
            break;
        case 6:
            lastClickTextView=tv1Year;
            break;
        // Hour periods come only as 1 to 4; stored period 2 with unit 7 highlights tv2Hours.
        case 7:
            switch (timeperiod) {
            case 1:
                lastClickTextView=tv1Hour;
                break;
            case 2:
                lastClickTextView=tv2Hours;
                break;
            case 3:
                lastClickTextView=tv3Hours;
                break;
            case 4:
                lastClickTextView=tv4Hours;
                break;
            }
            break;
        // Any unit code outside 1 to 7 falls back to the 1-minute option.
        default:
            lastClickTextView=tv1Minute;
            break;
        }
        // Colours only the restored selection; every other label keeps the colour set in its
        // layout.
        lastClickTextView.setTextColor(focusColor);
        dismissRun=new Runnable() {
            public void run() {
                dismiss();
            }
        };
    }

    /**
     * Looks up the 15 labels inside the inflated root and routes their clicks to this class's
     * onClick. It runs before the constructor picks the initial selection, because that step reads
     * these fields.
     */
    private void bindViews(View popView) {
        tv1Minute = (TextView) popView.findViewById(R.id.tv1Minute);
        tv3Minutes = (TextView) popView.findViewById(R.id.tv3Minutes);
        tv5Minutes = (TextView) popView.findViewById(R.id.tv5Minutes);
        tv10Minutes = (TextView) popView.findViewById(R.id.tv10Minutes);
        tv15Minutes = (TextView) popView.findViewById(R.id.tv15Minutes);
        tv30Minutes = (TextView) popView.findViewById(R.id.tv30Minutes);
        tv1Hour = (TextView) popView.findViewById(R.id.tv1Hour);
        tv2Hours = (TextView) popView.findViewById(R.id.tv2Hours);
        tv3Hours = (TextView) popView.findViewById(R.id.tv3Hours);
        tv4Hours = (TextView) popView.findViewById(R.id.tv4Hours);
        tv1Day = (TextView) popView.findViewById(R.id.tv1Day);
        tv1Week = (TextView) popView.findViewById(R.id.tv1Week);
        tv1Month = (TextView) popView.findViewById(R.id.tv1Month);
        tvSeason = (TextView) popView.findViewById(R.id.tvSeason);
        tv1Year = (TextView) popView.findViewById(R.id.tv1Year);
        
        tv1Minute.setOnClickListener(this);
        tv3Minutes.setOnClickListener(this);
        tv5Minutes.setOnClickListener(this);
        tv10Minutes.setOnClickListener(this);
        tv15Minutes.setOnClickListener(this);
        tv30Minutes.setOnClickListener(this);
        tv1Hour.setOnClickListener(this);
        tv2Hours.setOnClickListener(this);
        tv3Hours.setOnClickListener(this);
        tv4Hours.setOnClickListener(this);
        tv1Day.setOnClickListener(this);
        tv1Week.setOnClickListener(this);
        tv1Month.setOnClickListener(this);
        tvSeason.setOnClickListener(this);
        tv1Year.setOnClickListener(this);
    }

    /**
     * The label currently drawn in focusColor. It starts as the restored selection, and onClick
     * resets it to textColor before moving focus to the tapped label.
     */
    private TextView lastClickTextView;

    @Override
    public void onClick(View v) {
        // Every option case follows one sequence: focus the tapped label, unfocus the old one,
        // report the pair, then close after a delay.
        switch (v.getId()) {
        case R.id.bgView:
            dismiss();
            break;
        case R.id.tv1Minute:
            tv1Minute.setTextColor(focusColor);
            // Tapping the already selected label skips the reset, so it is never repainted back to
            // textColor.
            if(lastClickTextView!=tv1Minute){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv1Minute;
            }
            // Reports (period, unit) using the unit codes listed in the constructor; 1 minute is
            // (1, 1).
            selectListener.select(1, 1);
            // The 250 ms delay keeps the new highlight visible briefly before the popup closes.
            // Posting through the label puts dismiss on that view's UI thread.
            tv1Minute.postDelayed(dismissRun, 250);
            break;
        case R.id.tv3Minutes:
            tv3Minutes.setTextColor(focusColor);
            if(lastClickTextView!=tv3Minutes){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv3Minutes;
            }
            selectListener.select(3, 1);
            tv3Minutes.postDelayed(dismissRun, 250);
            break;
        case R.id.tv5Minutes:
            tv5Minutes.setTextColor(focusColor);
            if(lastClickTextView!=tv5Minutes){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv5Minutes;
            }
            selectListener.select(5, 1);
            tv5Minutes.postDelayed(dismissRun, 250);
            break;
        case R.id.tv10Minutes:
            tv10Minutes.setTextColor(focusColor);
            if(lastClickTextView!=tv10Minutes){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv10Minutes;
            }
            selectListener.select(10, 1);
            tv10Minutes.postDelayed(dismissRun, 250);
            break;
        case R.id.tv15Minutes:
            tv15Minutes.setTextColor(focusColor);
            if(lastClickTextView!=tv15Minutes){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv15Minutes;
            }
            selectListener.select(15, 1);
            tv15Minutes.postDelayed(dismissRun, 250);
            break;
        case R.id.tv30Minutes:
            tv30Minutes.setTextColor(focusColor);
            if(lastClickTextView!=tv30Minutes){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv30Minutes;
            }
            selectListener.select(30, 1);
            tv30Minutes.postDelayed(dismissRun, 250);
            break;
        case R.id.tv1Hour:
            tv1Hour.setTextColor(focusColor);
            if(lastClickTextView!=tv1Hour){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv1Hour;
            }
            // Hour options send unit 7 with periods 1 to 4; for example, 1 hour is (1, 7).
            selectListener.select(1, 7);
            tv1Hour.postDelayed(dismissRun, 250);
            break;
        case R.id.tv2Hours:
            tv2Hours.setTextColor(focusColor);
            if(lastClickTextView!=tv2Hours){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv2Hours;
            }
            selectListener.select(2, 7);
            tv2Hours.postDelayed(dismissRun, 250);
            break;
        case R.id.tv3Hours:
            tv3Hours.setTextColor(focusColor);
            if(lastClickTextView!=tv3Hours){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv3Hours;
            }
            selectListener.select(3, 7);
            tv3Hours.postDelayed(dismissRun, 250);
            break;
        case R.id.tv4Hours:
            tv4Hours.setTextColor(focusColor);
            if(lastClickTextView!=tv4Hours){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv4Hours;
            }
            selectListener.select(4, 7);
            tv4Hours.postDelayed(dismissRun, 250);
            break;
        case R.id.tv1Day:
            tv1Day.setTextColor(focusColor);
            if(lastClickTextView!=tv1Day){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv1Day;
            }
            // Single-length periods send period 1 with their unit: day 2, week 3, month 4, season
            // 5 and year 6.
            selectListener.select(1, 2);
            tv1Day.postDelayed(dismissRun, 250);
            break;
        case R.id.tv1Week:
            tv1Week.setTextColor(focusColor);
            if(lastClickTextView!=tv1Week){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv1Week;
            }
            selectListener.select(1, 3);
            tv1Week.postDelayed(dismissRun, 250);
            break;
        case R.id.tv1Month:
            tv1Month.setTextColor(focusColor);
            if(lastClickTextView!=tv1Month){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv1Month;
            }
            selectListener.select(1, 4);
            tv1Month.postDelayed(dismissRun, 250);
            break;
        case R.id.tvSeason:
            tvSeason.setTextColor(focusColor);
            if(lastClickTextView!=tvSeason){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tvSeason;
            }
            selectListener.select(1, 5);
            tvSeason.postDelayed(dismissRun, 250);
            break;
        case R.id.tv1Year:
            tv1Year.setTextColor(focusColor);
            if(lastClickTextView!=tv1Year){
                lastClickTextView.setTextColor(textColor);
                lastClickTextView=tv1Year;
            }
            selectListener.select(1, 6);
            tv1Year.postDelayed(dismissRun, 250);
            break;
        }
    }
    
    /**
     * Receives the chosen period as a count plus a unit code (1 minute, 2 day, 3 week, 4 month, 5
     * season, 6 year, 7 hour), the same pair the constructor reads back from storage.
     */
    public interface PeriodPopSelectListener {
        public void select(int timePeriod, int timeUnit);
    }

    /**
     * Recomputes both colours from the current theme, then repaints only the selected label before
     * showing the popup.
     */
    public void show() {
        if(KNConstants.AppTheme==0){
            textColor=bgView.getResources().getColor(R.color.TextColor1_day); 
            focusColor=bgView.getResources().getColor(R.color.FocusColor_day);
        }else{
            textColor=bgView.getResources().getColor(R.color.TextColor1); 
            focusColor=bgView.getResources().getColor(R.color.FocusColor);
        }
        lastClickTextView.setTextColor(focusColor);
        // Shown at the bottom of the window holding bgView. getHeight() is 0 until the view has
        // been laid out, so the first opening uses a zero vertical offset.
        showAtLocation(bgView, Gravity.BOTTOM, 0, -bgView.getHeight());
    }

}
