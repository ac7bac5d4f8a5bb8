// Stand-in for SkinMaterialTabLayout of the skin library com.ctj.www.skin (served by no registry):
// a TabLayout whose background and indicator colour follow the skin.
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
    private int indicatorColorResId;

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new SkinCompatBackgroundHelper(this);
        helper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
        indicatorColorResId = a.getResourceId(R.styleable.TabLayout_tabIndicatorColor, 0);
        a.recycle();
        applyIndicatorColor();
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

    @Override
    public void applySkin() {
        helper.applySkin();
        applyIndicatorColor();
    }

    @Override
    public void applyFont(Typeface typeface) {
    }
}
