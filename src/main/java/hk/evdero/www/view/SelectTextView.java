/*
 * A text view whose text colour is one of four colours, chosen by its selection flag and by
 * whether KNConstants.AppTheme is 0. The colours come from XML attributes in the three-argument
 * constructor, defaulting to gray for day and white for night, and are applied at the end of
 * construction. setSelect and the skin framework both go through applySkin, and the framework's
 * font is applied as the typeface.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ctj.www.skin.widget.SkinCompatSupportable;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

/**
 * 带颜色选择的textview
 * 可以自己换颜色的textview
 */
public class SelectTextView extends AppCompatTextView implements SkinCompatSupportable {
    /**
     * Public and writable, but a change shows only after the next applySkin or setSelect.
     */
    public int selectColorOnDay;//选中的颜色
    public int selectColorOnNight;
    public int unSelectColorOnDay;//未选中的颜色
    /**
     * False until setSelect(true), so new views show the unselected colour.
     */
    private boolean isSelect;//是否选中
    public int unSelectColorOnNight;
    public SelectTextView(Context context) {
        // Delegates with null attrs and style 0, leaving each getColor default in effect unless
        // the theme supplies one.
        this(context,null);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化属性数组,attrs  res/values/attrs
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.SelectTextView);
        if(ta!=null){
            //选中切换的颜色
            selectColorOnDay=ta.getColor(R.styleable.SelectTextView_selectColorOnDay, Color.GRAY);
            selectColorOnNight=ta.getColor(R.styleable.SelectTextView_selectColorOnNight, Color.WHITE);
            unSelectColorOnDay=ta.getColor(R.styleable.SelectTextView_unSelectColorOnDay, Color.GRAY);
            unSelectColorOnNight=ta.getColor(R.styleable.SelectTextView_unSelectColorOnNight, Color.WHITE);
            // Recycled after every colour is copied; the array is not used again.
            ta.recycle();
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        // Example: with AppTheme 0 and isSelect false, the text takes unSelectColorOnDay.
        if (KNConstants.AppTheme==0) {
            if (isSelect)
                setTextColor(selectColorOnDay);
            else
                setTextColor(unSelectColorOnDay);
        }else {
            if (isSelect)
                setTextColor(selectColorOnNight);
            else
                setTextColor(unSelectColorOnNight);
        }
    }

    @Override
    public void applyFont(Typeface typeface) {
        // Applies whatever typeface the skin framework passes in.
        setTypeface(typeface);
    }
    /**
     * Stores the flag and re-colours at once with the current theme.
     */
    public void setSelect(boolean select) {
        isSelect = select;
        applySkin();
    }
}
