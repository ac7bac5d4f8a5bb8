/*
 * Draws a vertical list of strings as a wheel that the user can drag or fling, then animates it
 * onto the nearest item and reports that item. All position state is one number, totalScrollY, in
 * pixels from initPosition with one item per itemHeight; onDraw, getSelectedItem and the touch
 * code all turn it into an index the same way. On release the touch code starts the Scroller and
 * sends MSG_SCROLL, and mHandler copies the scroller's position each frame and calls onItemSelect
 * once it stops. Sizes derive from mMaxTextHeight in dp, so setters that change sizes also request
 * a new layout.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import hk.evdero.www.R;
import hk.evdero.www.interfaces.WheelViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排的文字项，手指拖动或快速滑动，松手后停在最近的一项，
 * 停稳后通过WheelViewListener.onItemSelect报告该项的下标。
 */
public class WheelView extends View {

    private static final int MSG_SCROLL = 1;// 滚动动画的一帧
    private List<String> dataList = new ArrayList<>();
    private int initPosition;// 起始项，-1时中间没有项
    private float totalScrollY;// 相对起始项的滚动距离(像素)，向上滚为正
    private int mMaxTextHeight = 20;// 文字高度 dp
    private int mDrawItemsCount = 7;// 可见的项数
    private boolean borderlineWidthAdaptive = true;// 中间项的上下分隔线是否只有文字那么宽
    private int mCenterTextColor, mOuterTextColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelViewListener wheelViewListener;
    /**
     * Obtained on a gesture's first event and recycled on UP or CANCEL, so each fling speed comes
     * only from its own gesture.
     */
    private VelocityTracker velocityTracker;
    private float lastY;
    private final Scroller scroller;
    /**
     * A new DOWN or setInitPosition removes pending MSG_SCROLL frames, so an interrupted settle
     * never reports an item.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_SCROLL)
                return;
            if (scroller.computeScrollOffset()) {
                totalScrollY = scroller.getCurrY();
                invalidate();
                sendEmptyMessageDelayed(MSG_SCROLL, 16);
            } else if (wheelViewListener != null) {
                // 停稳后回调
                wheelViewListener.onItemSelect(getSelectedItem());
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        mCenterTextColor = getResources().getColor(R.color.FocusColor);
        mOuterTextColor = getResources().getColor(R.color.Gray);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float textSize() {
        // At 20 dp and density 2 this is 40 px, which gives 80 px items.
        return mMaxTextHeight * getResources().getDisplayMetrics().density;
    }

    private float itemHeight() {
        return textSize() * 2;
    }

    private int maxTextWidth() {
        paint.setTextSize(textSize());
        int max = 0;
        for (String s : dataList)
            max = Math.max(max, (int) paint.measureText(s));
        return max;
    }

    /**
     * 中间(或停下后将在中间)的项；没有数据时为-1
     */
    private int getSelectedItem() {
        if (dataList.isEmpty())
            return -1;
        // With initPosition 3, 80 px items and totalScrollY -130, -1.625 rounds to -2, giving item
        // 1; the clamp also maps the -1 start to item 0.
        int index = initPosition + Math.round(totalScrollY / itemHeight());
        return Math.max(0, Math.min(index, dataList.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest text plus one text size of margin on each side, and height is
        // mDrawItemsCount items (7 × 80 px = 560 px). resolveSize lets an exact parent size, or a
        // smaller at-most limit, win.
        setMeasuredDimension(resolveSize(maxTextWidth() + (int) textSize() * 2, widthMeasureSpec),
                resolveSize((int) (mDrawItemsCount * itemHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), centerY = getHeight() / 2f;
        float pos = initPosition + totalScrollY / h;// 中间位置对应的下标(可带小数)
        // Draws one extra row on each side, so rows that are partly scrolled in still appear. With
        // 7 items half is 4, and pos 3.4 draws indices -1 to 8, skipping those outside the list.
        int half = mDrawItemsCount / 2 + 1;
        paint.setTextSize(textSize());
        for (int i = (int) Math.floor(pos) - half; i <= (int) Math.ceil(pos) + half; i++) {
            if (i < 0 || i >= dataList.size())
                continue;
            float offset = i - pos;
            // Only the row within half an item of the middle gets the centre colour. The others
            // fade linearly to a floor of 60: offset 2 with half 4 gives alpha 127.
            boolean isCenter = Math.abs(offset) < 0.5f;
            paint.setColor(isCenter ? mCenterTextColor : mOuterTextColor);
            // 离中间越远越淡
            paint.setAlpha(isCenter ? 255 : (int) Math.max(60, 255 - Math.abs(offset) * 255 / half));
            float y = centerY + offset * h;
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // on y.
            canvas.drawText(dataList.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(mOuterTextColor);
        float lineWidth = borderlineWidthAdaptive ? Math.min(getWidth(), maxTextWidth() + textSize()) : getWidth();
        float left = (getWidth() - lineWidth) / 2;
        canvas.drawLine(left, centerY - h / 2, left + lineWidth, centerY - h / 2, paint);
        canvas.drawLine(left, centerY + h / 2, left + lineWidth, centerY + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle under the finger, with its pending frame, so no
                // onItemSelect fires for it.
                scroller.forceFinished(true);
                mHandler.removeMessages(MSG_SCROLL);
                lastY = event.getY();
                if (wheelViewListener != null)
                    wheelViewListener.onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // The start position stays reachable even when it is -1, outside the items.
                float h = itemHeight();
                // The limits keep the centre between item 0 and the last item: with initPosition
                // 2, five items and 80 px items, totalScrollY stays within -160 to 160.
                float min = Math.min(0, -initPosition * h), max = Math.max(0, (dataList.size() - 1 - initPosition) * h);
                // Dragging down makes event y grow, so totalScrollY drops and earlier items move
                // to the centre.
                totalScrollY = Math.max(min, Math.min(max, totalScrollY + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A NaN or infinite speed counts as none, so the wheel just snaps to the nearest
                // item.
                if (Float.isNaN(velocityY) || Float.isInfinite(velocityY))
                    velocityY = 0;
                // A fling carries on for about 0.3 s of its speed, then snaps to the nearest item.
                float target = initPosition + Math.round((totalScrollY - velocityY * 0.3f) / itemHeight());
                // velocityY is positive for a downward fling, hence the subtraction. For example,
                // totalScrollY 100 at -1000 px/s with 80 px items gives round(400 / 80) = 5, so
                // initPosition + 5 before this clamp to the list.
                target = Math.max(0, Math.min(target, dataList.size() - 1));
                // dy is the distance from the current offset to the target item; startScroll takes
                // whole pixels, so the start is rounded.
                int dy = Math.round((target - initPosition) * itemHeight() - totalScrollY);
                scroller.startScroll(0, Math.round(totalScrollY), 0, dy, 300);
                mHandler.sendEmptyMessage(MSG_SCROLL);
                break;
        }
        // Every event is consumed so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    public void setDataList(List<String> dataList) {
        // Keeps the given list itself. Its widest text sets the measured width, hence the new
        // layout.
        this.dataList = dataList;
        requestLayout();
        invalidate();
    }

    /**
     * 停止滚动并回到起始项；-1表示中间不显示任何项，松手后停在第一项
     */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        // Cancels any settle and its pending frames, so no report for the old offset arrives after
        // the reset.
        totalScrollY = 0;
        scroller.forceFinished(true);
        mHandler.removeMessages(MSG_SCROLL);
        invalidate();
    }

    public void setmMaxTextHeight(int mMaxTextHeight) {
        this.mMaxTextHeight = mMaxTextHeight;
        requestLayout();
        invalidate();
    }

    public void setmDrawItemsCount(int mDrawItemsCount) {
        this.mDrawItemsCount = mDrawItemsCount;
        requestLayout();
        invalidate();
    }

    public void setBorderlineWidthAdaptive(boolean borderlineWidthAdaptive) {
        this.borderlineWidthAdaptive = borderlineWidthAdaptive;
        invalidate();
    }

    public void setmCenterTextColor(int mCenterTextColor) {
        this.mCenterTextColor = mCenterTextColor;
        invalidate();
    }

    public void setWheelViewListener(WheelViewListener wheelViewListener) {
        this.wheelViewListener = wheelViewListener;
    }

    public Handler getmHandler() {
        return mHandler;
    }
}
