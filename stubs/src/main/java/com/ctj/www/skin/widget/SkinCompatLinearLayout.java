// Stand-in for SkinCompatLinearLayout of the skin library com.ctj.www.skin (served by no
// registry): a LinearLayout whose background follows the skin.
package com.ctj.www.skin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SkinCompatLinearLayout extends LinearLayout implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper helper;

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new SkinCompatBackgroundHelper(this);
        helper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (helper != null) helper.onSetBackgroundResource(resId);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }

    @Override
    public void applyFont(Typeface typeface) {
    }
}
