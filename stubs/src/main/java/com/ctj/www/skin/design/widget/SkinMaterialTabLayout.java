// Stand-in for SkinMaterialTabLayout of the skin library com.ctj.www.skin (served by no registry):
// a TabLayout whose background, indicator colour and tab text colours follow the skin.
package com.ctj.www.skin.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ctj.www.skin.SkinCompatManager;
import com.ctj.www.skin.widget.SkinCompatBackgroundHelper;
import com.ctj.www.skin.widget.SkinCompatSupportable;

public class SkinMaterialTabLayout extends TabLayout implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper helper;
    private int indicatorColorResId, textColorResId, selectedTextColorResId;

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new SkinCompatBackgroundHelper(this);
        helper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
        indicatorColorResId = a.getResourceId(R.styleable.TabLayout_tabIndicatorColor, 0);
        textColorResId = a.getResourceId(R.styleable.TabLayout_tabTextColor, 0);
        selectedTextColorResId = a.getResourceId(R.styleable.TabLayout_tabSelectedTextColor, 0);
        a.recycle();
        applyIndicatorColor();
        applyTextColors();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (helper != null) helper.onSetBackgroundResource(resId);
    }

    private void applyIndicatorColor() {
        if (indicatorColorResId != 0)
            setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), SkinCompatManager.getInstance().getSkinResId(getContext(), indicatorColorResId)));
    }

    /** Both tab text colours, when the layout names them. */
    private void applyTextColors() {
        if (textColorResId != 0 && selectedTextColorResId != 0)
            setTabTextColors(ContextCompat.getColor(getContext(), SkinCompatManager.getInstance().getSkinResId(getContext(), textColorResId)),
                    ContextCompat.getColor(getContext(), SkinCompatManager.getInstance().getSkinResId(getContext(), selectedTextColorResId)));
    }

    @Override
    public void applySkin() {
        helper.applySkin();
        applyIndicatorColor();
        applyTextColors();
    }

    @Override
    public void applyFont(Typeface typeface) {
    }
}
