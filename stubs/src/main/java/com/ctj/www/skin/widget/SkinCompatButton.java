// Stand-in for SkinCompatButton of the skin library com.ctj.www.skin (served by no registry):
// a Button whose background follows the skin and whose font follows loadTypeface.
package com.ctj.www.skin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class SkinCompatButton extends AppCompatButton implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper helper;

    public SkinCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.buttonStyle);
        helper = new SkinCompatBackgroundHelper(this);
        helper.loadFromAttributes(attrs, R.attr.buttonStyle);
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
        setTypeface(typeface);
    }
}
