/*
 * Draws a vertical column of index letters and reports which letter the finger is over. setChars
 * supplies the letters; onMeasure sizes the view to fit them, onDraw places each on a fixed row
 * pitch of one and a half letter heights, and onTouchEvent maps the touch Y back to a row with the
 * same pitch. The touched row is kept in chooseIndex, drawn in touchColor, and cleared when the
 * finger lifts. OnSelectListener is told of each newly chosen letter and of the lift.
 */
package hk.evdero.www.sideBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

/**
 * 右边的字母栏
 */

public class SideBar extends View {

    //显示的字母
    private String[] chars = null;

    //画笔
    private Paint mPaint;
    /**
     * Scratch bounds reused for every glyph measured, so measuring allocates no new Rect.
     */
    private Rect charRect;
    //每个字母的高度
    private int charHeight;
    //字体的颜色
    private int textColor = Color.BLACK;
    //字体的大小
    private float textSize;
    //触摸监听
    private OnSelectListener onSelectListener;
    //选中的字母下标
    private int chooseIndex = -1;
    //选中字母的颜色
    private int touchColor = Color.RED;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the text colour, size and touch colour from XML; touchColor falls back to a focus
        // colour picked by KNConstants.AppTheme, where 0 picks the day colour.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
        if (ta != null) {
            // The size defaults to 20 px.
            textColor = ta.getColor(R.styleable.SideBar_indexTextColor, Color.BLACK);
            textSize = ta.getDimension(R.styleable.SideBar_indexSize, 20);
            int touchColorRes = KNConstants.AppTheme == 0 ? R.color.FocusColor_day : R.color.FocusColor;
            touchColor = ta.getColor(R.styleable.SideBar_indexTouchColor, getResources().getColor(touchColorRes));
            ta.recycle();
        }
        // init must run after the attributes are read, because it copies textColor and textSize
        // into the paint and measures charHeight with them.
        init();
    }

    public void setChars(String[] chars) {
        this.chars = chars;
        invalidate();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        charRect = new Rect();
        // charHeight is the pixel height of "A" at textSize, computed once here, and drives all
        // row spacing and hit testing.
        mPaint.getTextBounds("A", 0, 1, charRect);
        charHeight = charRect.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (chars != null && chars.length > 0) {
            int height = 0;
            //设置高度(wrap_content)
            height = (chars.length * 2 + 1) * charHeight - charHeight / 2;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        } else {
            // With no letters yet, the view takes whatever size the parent offers.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chars == null) {
            return;
        }
        // Reset each frame because the highlight step below leaves the paint set to touchColor.
        mPaint.setColor(textColor);
        for (int i = 0; i < chars.length; i++) {
            if (i != chooseIndex) {
                String text = chars[i];
                mPaint.getTextBounds(text, 0, 1, charRect);
                // Row pitch is charHeight/2 + charHeight with integer division: for charHeight 14
                // it is 21, so baselines fall at 21, 42 and 63. getIndex uses the same pitch, so
                // both must change together.
                float y = (i + 1) * (charHeight / 2 + charHeight);
                // Centred across the view using this glyph's own width; only the first character
                // of each string is measured.
                float x = (getWidth() - charRect.width()) / 2.0F;
                canvas.drawText(
                        text,
                        x,
                        y,
                        mPaint);
            }
        }
        //选中的字母高亮显示
        if (chooseIndex >= 0) {
            mPaint.setColor(touchColor);
            mPaint.getTextBounds(chars[chooseIndex], 0, 1, charRect);

            float y = (chooseIndex + 1) * (charHeight / 2 + charHeight);
            float x = (getWidth() - charRect.width()) / 2.0F;
            canvas.drawText(
                    chars[chooseIndex],
                    x,
                    y,
                    mPaint);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                index = getIndex(event.getY());
                // The listener fires only when the row changes, so sliding within one row sends a
                // single onSelect; a touch outside all rows gives -1 and keeps the previous
                // choice.
                if (index >= 0 && chooseIndex != index) {
                    chooseIndex = index;
                    invalidate();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(chars[index]);
                    }
                }
                break;
            // Lifting the finger notifies onMotionEventUp and clears the highlight; the case then
            // falls through to default, which only breaks.
            case MotionEvent.ACTION_UP:
                if (onSelectListener != null) {
                    onSelectListener.onMotionEventUp();
                }
                chooseIndex = -1;
                invalidate();
            default:
                break;
        }
        // Returning true for every event, DOWN included, keeps the following MOVE and UP events
        // coming to this view.
        return true;
    }

    //选择是哪个下标的点
    private int getIndex(float touchY) {
        // Truncating division by the row pitch: with pitch 21, touchY 30 gives row 1 and touchY 20
        // gives row 0, so each row spans from the previous baseline down to its own.
        int index = (int) (touchY / (charHeight / 2 + charHeight));
        if (chars == null || index < 0 || index >= chars.length) {
            index = -1;
        }
        return index;
    }

    /**
     * onSelect receives the touched letter's string; onMotionEventUp reports that the finger
     * lifted.
     */
    public interface OnSelectListener {
        void onSelect(String text);

        void onMotionEventUp();
    }
}
