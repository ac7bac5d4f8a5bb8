/*
 * Two-segment toggle whose left and right labels come from XML attributes; clicking a label
 * restyles both halves and reports CHOOSE_LEFT or CHOOSE_RIGHT to the listener. The chosen half
 * gets white text and the orange-named background, and the other half gets the theme's FocusColor
 * text and the black-named background. Each click records the choice in the labels' view tags.
 * applySkin reloads the day or night resources from KNConstants.AppTheme and restyles from those
 * tags.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ctj.www.skin.widget.SkinCompatSupportable;
import com.ctj.www.skin.widget.SkinCompatTextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

public class SwitchView extends LinearLayout implements View.OnClickListener, SkinCompatSupportable {

    /**
     * Values passed to SwitchViewListener.choice for the left and right half.
     */
    public static final int CHOOSE_LEFT = 0;
    public static final int CHOOSE_RIGHT = 1;


    private SkinCompatTextView leftText;
    private SkinCompatTextView rightText;

    /**
     * Background resource ids and resolved text colors, chosen per theme in init and again in
     * applySkin; chooseTextColor stays white in both themes.
     */
    private int chooseLeftDrawable, chooseRightDrawable,
            unchooseLeftDrawable, unchooseRightDrawable,
            chooseTextColor, unchooseTextColor;

    public SwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Children exist only when attrs is non-null, that is when built from XML; with the
        // one-argument constructor leftText and rightText stay null.
        if (attrs != null) {
            inflate(context, R.layout.switch_view, this);

            leftText = (SkinCompatTextView) findViewById(R.id.leftText);
            rightText = (SkinCompatTextView) findViewById(R.id.rightText);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
            String leftTextString = ta.getString(R.styleable.SwitchView_leftText);
            String rightTextString = ta.getString(R.styleable.SwitchView_rightText);
            // Recycled right after the two strings are read, since nothing else is taken from the
            // array.
            ta.recycle();
            chooseTextColor = Color.WHITE;
            if (KNConstants.AppTheme == 0) {
                unchooseTextColor = context.getResources().getColor(R.color.FocusColor_day);
                chooseLeftDrawable = R.drawable.bg_switch_view_lc_orange_day;
                unchooseLeftDrawable = R.drawable.bg_switch_view_lc_black_day;
                chooseRightDrawable = R.drawable.bg_switch_view_rc_orange_day;
                unchooseRightDrawable = R.drawable.bg_switch_view_rc_black_day;
            }else {
                unchooseTextColor = context.getResources().getColor(R.color.FocusColor);
                chooseLeftDrawable = R.drawable.bg_switch_view_lc_orange;
                unchooseLeftDrawable = R.drawable.bg_switch_view_lc_black;
                chooseRightDrawable = R.drawable.bg_switch_view_rc_orange;
                unchooseRightDrawable = R.drawable.bg_switch_view_rc_black;
            }
            leftText.setText(leftTextString);
            rightText.setText(rightTextString);
            leftText.setOnClickListener(this);
            rightText.setOnClickListener(this);
            // The right half starts chosen, but no tags are set yet and the listener is not told.
            leftText.setBackgroundResource(unchooseLeftDrawable);
            rightText.setBackgroundResource(chooseRightDrawable);
            leftText.setTextColor(unchooseTextColor);
            rightText.setTextColor(chooseTextColor);
        }
    }

    /**
     * These three overrides only delegate to the superclass and change no behavior.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Each branch restyles both halves and writes the tags applySkin relies on; the listener
        // is called even when the clicked half was already chosen.
        switch (v.getId()) {
            case R.id.leftText:
                leftText.setTextColor(chooseTextColor);
                leftText.setBackgroundResource(chooseLeftDrawable);
                rightText.setTextColor(unchooseTextColor);
                rightText.setBackgroundResource(unchooseRightDrawable);
                leftText.setTag(true);
                rightText.setTag(false);
                if (switchViewListener != null)
                    switchViewListener.choice(CHOOSE_LEFT);
                break;
            case R.id.rightText:
                rightText.setTextColor(chooseTextColor);
                rightText.setBackgroundResource(chooseRightDrawable);
                leftText.setTextColor(unchooseTextColor);
                leftText.setBackgroundResource(unchooseLeftDrawable);
                leftText.setTag(false);
                rightText.setTag(true);
                if (switchViewListener != null)
                    switchViewListener.choice(CHOOSE_RIGHT);
                break;
        }
    }

    private SwitchViewListener switchViewListener;

    /**
     * Only one listener is kept; a later call replaces it and null stops the callbacks.
     */
    public void setSwitchViewListener(SwitchViewListener switchViewListener) {
        this.switchViewListener = switchViewListener;
    }

    @Override
    public void applySkin() {
        // Mirrors the theme branch in init so a theme switch picks up the other resource set.
        if (KNConstants.AppTheme == 0) {
            unchooseTextColor = getResources().getColor(R.color.FocusColor_day);
            chooseLeftDrawable = R.drawable.bg_switch_view_lc_orange_day;
            unchooseLeftDrawable = R.drawable.bg_switch_view_lc_black_day;
            chooseRightDrawable = R.drawable.bg_switch_view_rc_orange_day;
            unchooseRightDrawable = R.drawable.bg_switch_view_rc_black_day;
        } else {
            unchooseTextColor = getResources().getColor(R.color.FocusColor);
            chooseLeftDrawable = R.drawable.bg_switch_view_lc_orange;
            unchooseLeftDrawable = R.drawable.bg_switch_view_lc_black;
            chooseRightDrawable = R.drawable.bg_switch_view_rc_orange;
            unchooseRightDrawable = R.drawable.bg_switch_view_rc_black;
        }
        // no tag until the first click; the right side starts out chosen
        if (Boolean.TRUE.equals(leftText.getTag())) {
            leftText.setTextColor(chooseTextColor);
            leftText.setBackgroundResource(chooseLeftDrawable);
            rightText.setTextColor(unchooseTextColor);
            rightText.setBackgroundResource(unchooseRightDrawable);
        } else {
            // Covers both a false tag and the untouched state, matching the right-chosen start
            // from init.
            rightText.setTextColor(chooseTextColor);
            rightText.setBackgroundResource(chooseRightDrawable);
            leftText.setTextColor(unchooseTextColor);
            leftText.setBackgroundResource(unchooseLeftDrawable);
        }
    }

    @Override
    public void applyFont(Typeface font) {

    }

    /**
     * Receives CHOOSE_LEFT or CHOOSE_RIGHT after the halves have been restyled.
     */
    public interface SwitchViewListener {
        void choice(int position);
    }

    /**
     * Goes through performClick, so the full onClick path runs, including the listener callback.
     */
    public void performLeftClick() {
        leftText.performClick();
    }

    public void performRightClick() {
        rightText.performClick();

    }
}
