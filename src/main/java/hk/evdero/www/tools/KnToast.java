/*
 * Keeps one shared Toast and uses it to show custom views at the top of the screen. getInstance
 * creates the Toast once and uses reflection on its internal mTN and mParams fields to set a
 * top-to-bottom window animation, keep-screen-on and not-focusable flags, and full width. makeText
 * then puts the caller's view into it and pins it to the top, and cancel hides whatever it is
 * showing.
 */
package hk.evdero.www.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import hk.evdero.www.R;

import java.lang.reflect.Field;

/**
 * 单例Toast，在顶部显示自定义视图
 */

public class KnToast {
    /**
     * Shared by every caller, so each makeText replaces the view set by the previous call.
     */
    private static Toast mToast;

    public static Toast getInstance(Context context) {
        if (mToast == null) {
            // Checked again inside the lock so two threads racing on first use create only one
            // Toast.
            synchronized (KnToast.class) {
                if (mToast == null) {
                    // The context passed on the first call is the one this Toast keeps for later
                    // uses.
                    mToast = new Toast(context);
                    Object mTN;
                    try {
                        mTN = getField(mToast, "mTN");
                        if (mTN != null) {
                            Object mParams = getField(mTN, "mParams");
                            if (mParams instanceof WindowManager.LayoutParams) {
                                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                                params.windowAnimations = R.style.popwindow_animation_top2bottom;
                                //保持屏幕常亮且不获取焦点
                                params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                                //设置宽度和高度
                                params.width = WindowManager.LayoutParams.FILL_PARENT;
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mToast;
    }

    public static Toast makeText(Context context, ViewGroup viewGroup) {
        mToast = getInstance(context);
        mToast.setView(viewGroup);
        // 可以自由设置在哪个位置显示
        mToast.setGravity(Gravity.TOP, 0, 0);
        return mToast;
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }


    private static Object getField(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the object's exact runtime class and throws
        // NoSuchFieldException when the name is absent.
        Field field = object.getClass().getDeclaredField(fieldName);
        Object o = null;
        if (field != null) {
            field.setAccessible(true);
            o = field.get(object);
        }
        return o;
    }
}
