// Stand-in for SkinCompatEditText of the skin library com.ctj.www.skin (served by no registry):
// an EditText whose background and text colour follow the skin and whose font follows loadTypeface.
package com.ctj.www.skin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.ctj.www.skin.SkinCompatManager;

public class SkinCompatEditText extends AppCompatEditText implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper helper;
    private int textColorResId;

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.editTextStyle);
        helper = new SkinCompatBackgroundHelper(this);
        helper.loadFromAttributes(attrs, R.attr.editTextStyle);
        textColorResId = SkinCompatBackgroundHelper.resId(context, attrs, R.attr.editTextStyle, android.R.attr.textColor);
        applyTextColor();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (helper != null) helper.onSetBackgroundResource(resId);
    }

    private void applyTextColor() {
        if (textColorResId != 0)
            setTextColor(ContextCompat.getColorStateList(getContext(), SkinCompatManager.getInstance().getSkinResId(getContext(), textColorResId)));
    }

    @Override
    public void applySkin() {
        helper.applySkin();
        applyTextColor();
    }

    @Override
    public void applyFont(Typeface typeface) {
        setTypeface(typeface);
    }
}
