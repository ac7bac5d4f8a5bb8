/*
 * Callback interface notified when the app's skin or its font typeface changes.
 */
package hk.evdero.www.database;

import android.graphics.Typeface;

/**
 * 皮肤改变接口
 */
public interface OnChangeSkinListener {
    void onChangeSkin();//换肤方法

    void onChangeFont(Typeface typeface);//换字体方法
}
