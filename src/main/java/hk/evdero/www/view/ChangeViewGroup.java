/*
 * Lays out children as a skinnable linear layout and paints a small filled triangle in its
 * lower-right corner in the theme's focus colour, where KNConstants.AppTheme 0 picks the day
 * colour. The colour is chosen at construction and again on each skin change, unless a skin
 * listener is set, in which case that listener takes over. setColor overrides the colour directly.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.ctj.www.skin.widget.SkinCompatLinearLayout;

import hk.evdero.www.R;
import hk.evdero.www.database.OnChangeSkinListener;
import hk.evdero.www.entity.KNConstants;

public class ChangeViewGroup extends SkinCompatLinearLayout {
    private Path path = new Path();
    private Paint paint = new Paint();
    private int color;

    public ChangeViewGroup(Context context) {
        this(context,null);
    }

    public ChangeViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChangeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(KNConstants.AppTheme==0){
            color=getResources().getColor(R.color.FocusColor_day);
        }else {
            color=getResources().getColor(R.color.FocusColor);
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // LinearLayout skips onDraw by default, so without this the triangle would never be
        // painted.
        this.setWillNotDraw(false);
    }

    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right angle sits 3 dp in from the bottom-right corner, with 8 dp legs running up and
        // left. It is drawn before super.onDraw, so the view's own content paints over it.
        float x = getWidth()-dp2Px(3);
        float y = getHeight()-dp2Px(3);
        path.reset();

        path.moveTo(x, y);
        path.lineTo(x, y-dp2Px(8));
        path.lineTo(x-dp2Px(8), y);
        path.close();
        canvas.drawPath(path,paint);
        super.onDraw(canvas);
    }

    /**
     * 将dp转换为当前设备上的px
     *
     * @param dpVal
     * @return
     */
    public int dp2Px(float dpVal){
        // Rounds to the nearest pixel: at density 1.5, 3 dp gives 3 × 1.5 + 0.5 = 5.0, so 5 px,
        // and 8 dp gives 12.5, cut to 12 px.
        float scale = getResources().getDisplayMetrics().density;
        return  (int) (dpVal * scale + 0.5f);
    }

    private OnChangeSkinListener onChangeSkinListener;

    public void setOnChangeSkinListener(OnChangeSkinListener onChangeSkinListener) {
        this.onChangeSkinListener = onChangeSkinListener;
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if(onChangeSkinListener!=null){
            onChangeSkinListener.onChangeSkin();
        }else {
            if(KNConstants.AppTheme==0){
                color=getResources().getColor(R.color.FocusColor_day);
            }else {
                color=getResources().getColor(R.color.FocusColor);
            }
            paint.setColor(color);
            this.invalidate();
        }
    }
}
