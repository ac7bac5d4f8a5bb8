/*
 * Text view that toggles between a plain stroked background and a highlighted one on each click,
 * keeping the state in isChoosed for callers to read.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import hk.evdero.www.R;

public class Tag extends AppCompatTextView implements View.OnClickListener {

    /**
     * Loaded once per instance in each constructor; the click handler only swaps between these
     * two.
     */
    private Drawable
            chooseDrawable,
            defaultDrawable;
    private boolean isChoosed = false;
    /**
     * -1 until a caller assigns one with setPosition; this class only stores and returns it.
     */
    private int position = -1;


    public Tag(Context context) {
        super(context);
        chooseDrawable = context.getResources().getDrawable(R.drawable.bg_dark_orange_cornor);
        defaultDrawable = context.getResources().getDrawable(R.drawable.gray_stroke_tran_bg);
        setBackground(defaultDrawable);
        setTextColor(Color.WHITE);
        // Without a unit setTextSize takes scaled pixels, so this is 16sp.
        setTextSize(16);
        setGravity(Gravity.CENTER);
        // The view is its own click listener; a caller setting another OnClickListener replaces it
        // and stops the toggling.
        setOnClickListener(this);
    }

    public Tag(Context context, AttributeSet attrs) {
        super(context, attrs);
        chooseDrawable = context.getResources().getDrawable(R.drawable.bg_dark_orange_cornor);
        defaultDrawable = context.getResources().getDrawable(R.drawable.gray_stroke_tran_bg);
        setBackground(defaultDrawable);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public Tag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chooseDrawable = context.getResources().getDrawable(R.drawable.bg_dark_orange_cornor);
        defaultDrawable = context.getResources().getDrawable(R.drawable.gray_stroke_tran_bg);
        setBackground(defaultDrawable);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    /*
    选中
     */
    public void choose() {
        isChoosed = true;
        setBackground(chooseDrawable);
    }

    public void unchoose() {
        isChoosed = false;
        setBackground(defaultDrawable);
    }

    /**
     * Same effect as choose: sets the flag and swaps the background with no callback.
     */
    public void defaultChoose() {
        isChoosed = true;
        setBackground(chooseDrawable);
    }

    public void defaultUnchoose() {
        isChoosed = false;
        setBackground(defaultDrawable);
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    @Override
    public void onClick(View v) {
        // Flips between the two states; no listener is notified, so callers learn the state
        // through isChoosed.
        if (isChoosed)
            unchoose();
        else
            choose();
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


    public interface OnTagChooseListener {
        void onChoose(TextView view);

        void onCancelChoose(TextView view);
    }
}
