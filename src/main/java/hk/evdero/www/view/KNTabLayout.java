/*
 * Tab bar whose tabs, when added through addTab, get a custom tab_textview view carrying the tab's
 * text and the app typeface, so font and skin changes can reach them. Font changes go to an
 * OnChangeSkinListener when one is set; otherwise they are applied to each tab's tab_text view.
 * Skin changes run the base skin logic and then notify the listener.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ctj.www.skin.design.widget.SkinMaterialTabLayout;

import hk.evdero.www.R;
import hk.evdero.www.database.OnChangeSkinListener;
import hk.evdero.www.entity.KNConstants;

public class KNTabLayout extends SkinMaterialTabLayout {
    
    private OnChangeSkinListener onChangeSkinListener;

    public KNTabLayout(Context context) {
        this(context, null);
    }

    public KNTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KNTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void addTab(@NonNull TabLayout.Tab tab) {
        // The custom view replaces the default one, so the text is copied into tab_text here; the
        // tab's text must already be set for it to appear.
        tab.setCustomView(R.layout.tab_textview);

        if (tab.getCustomView() != null) {
            TextView title = tab.getCustomView().findViewById(R.id.tab_text);
            title.setText(tab.getText());
            title.setTypeface(KNConstants.UseTypeface);
        }
        super.addTab(tab);
    }

    /**
     * Adds the tab without a custom view, so applyFont's loop skips it.
     */
    public void addTabForSuper(TabLayout.Tab tab) {
        super.addTab(tab);
    }

    @Override
    public void applyFont(Typeface newTypeface) {
        // A listener, when set, takes over font handling completely, and the tabs are not touched
        // here.
        if (onChangeSkinListener != null){
            onChangeSkinListener.onChangeFont(newTypeface);
        }else{
            for(int i = 0; i < getTabCount() ; i++) {
                //遍历TabLayout修改字体
                View tabView = null;
                TabLayout.Tab tab = getTabAt(i);
                if (tab != null) {
                    tabView =  tab.getCustomView();
                }
                if (tabView != null) {
                    //获取text字段id
                    TextView tabText = tabView.findViewById(R.id.tab_text);
                    if (tabText != null) {
                        tabText.setTypeface(newTypeface);
                    }
                }
            }
        }
    }
    
    @Override
    public void applySkin() {
        super.applySkin();
        if (onChangeSkinListener != null){
            onChangeSkinListener.onChangeSkin();
        }
    }

    public void setOnChangeSkinListener(OnChangeSkinListener onChangeSkinListener) {
        this.onChangeSkinListener = onChangeSkinListener;
    }
}
