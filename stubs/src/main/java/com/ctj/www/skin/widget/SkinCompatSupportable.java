// Stand-in for SkinCompatSupportable of the skin library com.ctj.www.skin (served by no registry):
// a view or activity that SkinCompatManager re-skins and hands the font to.
package com.ctj.www.skin.widget;

import android.graphics.Typeface;

public interface SkinCompatSupportable {
    void applySkin();

    void applyFont(Typeface typeface);
}
