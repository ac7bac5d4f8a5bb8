/*
 * Turns a button into a busy indicator: submit disables it and draws three dots in place of its
 * text, one enlarged in turn, and dismiss restores it. A Runnable on the view's own queue advances
 * focusIndex and redraws every 300 ms until dismiss removes it. onDraw reads isBusy to choose
 * between the text and the dots.
 */
package hk.evdero.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * 提交按钮：submit后进入忙碌状态(不可点击，文字换成轮流放大的三个点)，dismiss后恢复。
 * 忙碌时文字保留，getText仍返回原文字。
 */
public class SubmitButton extends AppCompatButton {

    private boolean isBusy;
    private int focusIndex;// 当前放大的点
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reposts itself, so only one copy may be queued; focusIndex runs 0, 1, 2, 0.
     */
    private final Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            focusIndex = (focusIndex + 1) % 3;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进入忙碌状态，并收起activity的软键盘
     */
    public void submit(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        // Runs after the keyboard is hidden, so a repeated submit still hides it but never queues
        // a second loop, which would double the pace.
        if (isBusy)
            return;
        isBusy = true;
        setEnabled(false);
        focusIndex = 0;
        post(refreshRun);
    }

    /**
     * 结束忙碌状态，可以再次点击
     */
    public void dismiss() {
        isBusy = false;
        removeCallbacks(refreshRun);
        setEnabled(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isBusy) {
            super.onDraw(canvas);
            return;
        }
        dotPaint.setColor(getCurrentTextColor());
        // With 48 px text r is 8: dot centres sit at -32, 0 and +32 px from the middle, and the
        // focused one is drawn at radius 12.
        float r = getTextSize() / 6;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(getWidth() / 2f + (i - 1) * r * 4, getHeight() / 2f, i == focusIndex ? r * 1.5f : r, dotPaint);
        }
    }
}
