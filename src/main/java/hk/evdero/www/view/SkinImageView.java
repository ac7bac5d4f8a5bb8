/*
 * Image view whose background and source image follow the current skin. The constructor records
 * the background through SkinCompatBackgroundHelper and the src resource id, and applySkin
 * re-applies both when the skin changes. setImageResource remembers the requested id and loads the
 * skin's mapped resource for it, so a later applySkin can map the same id again.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ctj.www.skin.SkinCompatManager;
import com.ctj.www.skin.widget.SkinCompatBackgroundHelper;
import com.ctj.www.skin.widget.SkinCompatSupportable;

/**
 * 背景和图片跟随换肤的ImageView
 */
public class SkinImageView extends AppCompatImageView implements SkinCompatSupportable {

    private SkinCompatBackgroundHelper helper = new SkinCompatBackgroundHelper(this);
    private int srcResId;

    public SkinImageView(Context context) {
        this(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.loadFromAttributes(attrs, defStyleAttr);
        // Reads the src attribute's resource id so that it can be re-mapped on each skin change.
        srcResId = SkinCompatBackgroundHelper.resId(context, attrs, defStyleAttr, android.R.attr.src);
        applySrc();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // helper is still null while the super constructor runs.
        if (helper != null) {
            helper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The unmapped id is stored so that re-skinning starts from the original resource, not
        // from one that was already mapped.
        srcResId = resId;
        super.setImageResource(SkinCompatManager.getInstance().getSkinResId(getContext(), resId));
    }

    private void applySrc() {
        // An id of 0 means no src was set, and nothing is loaded.
        if (srcResId != 0)
            setImageResource(srcResId);
    }

    @Override
    public void applySkin() {
        if (helper != null) {
            helper.applySkin();
        }
        // The background is refreshed first, then the image is reloaded from its stored id.
        applySrc();
    }

    @Override
    public void applyFont(Typeface typeface) {

    }
}
