/*
 * A skin-aware RelativeLayout that paints an optional Drawable behind its own content, inset on
 * every side by 0.1 dp rounded to pixels. Each constructor calls setWillNotDraw(false), because a
 * ViewGroup skips onDraw by default. setDrawable stores the drawable and invalidates the view so
 * the next draw uses it.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ctj.www.skin.widget.SkinCompatRelativeLayout;

public class DrawableRelativeLayout extends SkinCompatRelativeLayout {
    private Drawable drawable;
    public DrawableRelativeLayout(Context context) {
        super(context);
        init();
    }

    public DrawableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(drawable != null) {
            // With the rounding in dp2px the inset is usually 0 px: at density 3, 0.1*3+0.5 = 0.8
            // truncates to 0, and it reaches 1 px only at density 5.
            int margin = dp2px(0.1f);
            drawable.setBounds(margin,margin,getWidth()-margin,getHeight()-margin);
            drawable.draw(canvas);
        }
        // The drawable is painted before super.onDraw, so whatever the superclass draws lands on
        // top of it.
        super.onDraw(canvas);
    }


    private int dp2px(float dpValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel instead of
        // truncating it.
        return (int) (dpValue * density + 0.5f);
    }


    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
        invalidate();
    }

    public Drawable getDrawable(){
        return drawable;
    }

}
