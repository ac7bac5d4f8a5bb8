/*
 * Builds a frosted-glass background in four steps: capture a view hierarchy into a bitmap, crop
 * the part under a target view and shrink it, blur it, then tint it and wrap it in a rounded
 * drawable. The blur runs three rounds of a box blur. In each round one call averages along rows
 * and writes its output transposed, so the second call averages the former columns and transposes
 * the result back. getScaleBitmap reads the screenshot at the target's on-screen position.
 */
package hk.evdero.www.blur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;

/**
 * 截屏、缩放、模糊(三次盒式模糊，近似高斯模糊)和蒙色，用作弹窗的毛玻璃背景
 */
public class FastBlur {

    /**
     * 整个activity窗口的截图
     */
    public static Bitmap getScreenShot(Activity activity) {
        return getScreenShot(activity.getWindow().getDecorView());
    }

    /**
     * view的截图，画在与其根视图同样大小的图上(与屏幕坐标对齐)；view未布局时返回null
     */
    public static Bitmap getScreenShot(View view) {
        View root = view.getRootView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The bitmap is at least the root's size and grows if the view reaches past it. For
        // example, a root 1080 wide and a 400-wide view at x=800 give a width of max(1080, 1200) =
        // 1200.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), location[0] + view.getWidth()),
                Math.max(root.getHeight(), location[1] + view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas by the view's window position makes the view draw where it sits, not
        // at the top-left corner.
        canvas.translate(location[0], location[1]);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 截取截图中位于target下面的部分，并缩小为1/scale
     */
    public static Bitmap getScaleBitmap(Bitmap screenBitmap, View target, int scale) {
        // Integer division floors the size: a 1000x650 target at scale 8 gives 125x81. A side
        // smaller than scale becomes 0, and the method returns null.
        int width = target.getWidth() / scale, height = target.getHeight() / scale;
        if (width <= 0 || height <= 0)
            return null;
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scale is set before translate, so the translation is in full-size pixels. The target's
        // top-left screen point moves to the origin, and then everything shrinks by scale.
        // FILTER_BITMAP_FLAG below smooths that shrink instead of dropping pixels.
        canvas.scale(1f / scale, 1f / scale);
        canvas.translate(-location[0], -location[1]);
        canvas.drawBitmap(screenBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    /**
     * 模糊图片；canReuseInBitmap为true且原图可修改时直接改原图
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null || radius < 1)
            return null;
        // Otherwise the work runs on a mutable ARGB_8888 copy, and the caller's bitmap is left
        // unchanged.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius);// 横向，结果转置
            boxBlur(tmp, pix, h, w, radius);// 纵向，再转置回来
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 每行做一次宽2r+1的滑动平均(边缘取边上的像素)，输出转置：in是w*h，out是h*w
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            // Seeds the window centred on x=0. Indexes left of the row clamp to pixel 0, so the
            // window starts with r+1 copies of pixel 0 plus pixels 1..r; on rows shorter than r
            // those are clamped to the last pixel.
            for (int i = -r; i <= r; i++)
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            for (int x = 0; x < w; x++) {
                // Each channel total is divided by the window width and packed back into ARGB.
                // With r=1 and reds 30, 60 and 90 around x=1, the output red is 180/3 = 60.
                out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // The window slides one step: the pixel entering at x+r+1 is added and the one
                // leaving at x-r is removed, both clamped to the row ends.
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0..255; a signed shift would turn alpha above 127
        // negative.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    /**
     * 在图上蒙一层(半透明)颜色，返回圆角半径为radius像素的Drawable
     */
    public static Drawable coverColor(Context context, Bitmap bitmap, int color, int radius) {
        // Draws the colour over the passed bitmap in place, so that bitmap itself is changed. With
        // a translucent colour the blurred image still shows through.
        new Canvas(bitmap).drawColor(color);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
