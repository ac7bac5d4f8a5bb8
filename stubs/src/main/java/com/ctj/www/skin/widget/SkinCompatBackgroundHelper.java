// Stand-in for SkinCompatBackgroundHelper of the skin library com.ctj.www.skin (served by no
// registry): remembers a view's background resource and shows it through the current skin.
package com.ctj.www.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ctj.www.skin.SkinCompatManager;

public class SkinCompatBackgroundHelper {
    private final View view;
    private int backgroundResId;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
        if (view instanceof SkinCompatSupportable) SkinCompatManager.getInstance().register((SkinCompatSupportable) view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        backgroundResId = resId(view.getContext(), attrs, defStyleAttr, android.R.attr.background);
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        if (backgroundResId == 0) return;
        Context c = view.getContext();
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(ContextCompat.getDrawable(c, SkinCompatManager.getInstance().getSkinResId(c, backgroundResId)));
        view.setPadding(l, t, r, b);
    }

    /** The resource id that attribute attr refers to (from the XML, the style or the theme), 0 if none. */
    public static int resId(Context context, AttributeSet attrs, int defStyleAttr, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr}, defStyleAttr, 0);
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }
}
