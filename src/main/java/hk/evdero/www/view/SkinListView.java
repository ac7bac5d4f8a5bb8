/*
 * ListView whose background follows skin changes through SkinCompatBackgroundHelper, and which
 * tells an optional listener after each skin change so the owner can restyle its rows.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ctj.www.skin.widget.SkinCompatBackgroundHelper;
import com.ctj.www.skin.widget.SkinCompatSupportable;

public class SkinListView extends ListView implements SkinCompatSupportable {

    /**
     * Created with the view and fed the XML attributes in the constructor.
     */
    private SkinCompatBackgroundHelper helper = new SkinCompatBackgroundHelper(this);

    public SkinListView(Context context) {
        this(context, null);
    }

    public SkinListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // Field initializers run after the superclass constructor, so a call made from inside that
        // constructor sees helper still null.
        if (null != helper) {
            helper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (null != helper) {
            helper.applySkin();
        }
        // The listener runs after the helper has reapplied the background and before the redraw.
        if (skinListViewListener != null) {
            skinListViewListener.onChangeSkin();
        }
        invalidate();
    }

    @Override
    public void applyFont(Typeface font) {

    }

    private SkinListViewListener skinListViewListener;

    public void setSkinListViewListener(SkinListViewListener l) {
        skinListViewListener = l;
    }

    public interface SkinListViewListener {
        void onChangeSkin();
    }
}
