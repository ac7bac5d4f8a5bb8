/*
 * Shows a bottom pop-up with two choices, simplified and traditional font, and highlights the one
 * held in KNConstants.currentFont. Picking a choice restyles both rows, writes the choice back to
 * that shared field and reports it to the constructor's listener, while the pop-up stays open. The
 * close icon reports null and then dismisses. The highlighted row gets the orange background with
 * white icon and text. The other row gets the bottom background, a gray icon and the theme's first
 * text colour, using the day variant when AppTheme is 0.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;

public class ChooseFontStylePop extends PopupWindow implements View.OnClickListener {

    //简体字体
    private RelativeLayout mViewGroupSimplifiedFont;
    private TextView mTvSimplifiedFont;
    private ImageView mImgSimplifiedFont;

    //繁体字体
    private RelativeLayout mViewGroupTraditionalFont;
    private TextView mTvTraditionalFont;
    private ImageView mImgTraditionalFont;

    private ImageView img_close;
    private View backView;
    public interface OnChangeFontStyleListener{
        void onChangeFontStyle(String font);
    }

    private OnChangeFontStyleListener onChangeFontStyle;

    /**
     * The listener may be null, in which case choices still update the shared field but nobody is
     * notified.
     */
    public ChooseFontStylePop(Context context, OnChangeFontStyleListener onChangeFontStyle){
        this.onChangeFontStyle=onChangeFontStyle;
        backView = LayoutInflater.from(context).inflate(R.layout.pop_choose_font_style,null);

        img_close=(ImageView) backView.findViewById(R.id.img_close);

        //简体字体
        mViewGroupSimplifiedFont = (RelativeLayout) backView.findViewById(R.id.viewGroupSimplifiedFont);
        mTvSimplifiedFont = (TextView) backView.findViewById(R.id.tvSimplifiedFont);
        mImgSimplifiedFont = (ImageView) backView.findViewById(R.id.imgSimplifiedFont);

        //繁体字体
        mViewGroupTraditionalFont = (RelativeLayout) backView.findViewById(R.id.viewGroupTraditionalFont);
        mTvTraditionalFont = (TextView) backView.findViewById(R.id.tvTraditionalFont);
        mImgTraditionalFont = (ImageView) backView.findViewById(R.id.imgTraditionalFont);

        mViewGroupSimplifiedFont.setOnClickListener(this);
        mViewGroupTraditionalFont.setOnClickListener(this);
        img_close.setOnClickListener(this);

        // Only the exact string "SimplifiedFont" highlights the simplified row; any other value,
        // null included, starts with the traditional row highlighted.
        if("SimplifiedFont".equals(KNConstants.currentFont)){
            mViewGroupSimplifiedFont.setBackgroundResource(R.drawable.cor_darkorangecolor);
            mImgSimplifiedFont.setColorFilter(Color.WHITE);

            mViewGroupTraditionalFont.setBackgroundResource(R.drawable.cor_bottomcolor);
            mImgTraditionalFont.setColorFilter(Color.GRAY);

            mTvSimplifiedFont.setTextColor(Color.WHITE);
            mTvTraditionalFont.setTextColor(mTvTraditionalFont.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));

        }else {
            mViewGroupTraditionalFont.setBackgroundResource(R.drawable.cor_darkorangecolor);
            mImgTraditionalFont.setColorFilter(Color.WHITE);

            mViewGroupSimplifiedFont.setBackgroundResource(R.drawable.cor_bottomcolor);
            mImgSimplifiedFont.setColorFilter(Color.GRAY);

            mTvTraditionalFont.setTextColor(Color.WHITE);
            mTvSimplifiedFont.setTextColor(mTvTraditionalFont.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));
        }


        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);

        //设置动画
        setAnimationStyle(R.style.popwindow_animation_scale);

        setContentView(backView);

    }

    public void show() {

        // Passes minus the content view's measured height as the y offset. Before the content has
        // been laid out that height is 0, so the offset is then 0.
        showAtLocation(backView, Gravity.BOTTOM, 0,-backView.getHeight());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                // Reports null rather than a font name, and leaves KNConstants.currentFont
                // unchanged, before closing.
                if(onChangeFontStyle!=null){
                    onChangeFontStyle.onChangeFontStyle(null);
                }
                dismiss();
                break;
            case R.id.viewGroupSimplifiedFont:
                mViewGroupSimplifiedFont.setBackgroundResource(R.drawable.cor_darkorangecolor);
                mImgSimplifiedFont.setColorFilter(Color.WHITE);

                mViewGroupTraditionalFont.setBackgroundResource(R.drawable.cor_bottomcolor);
                mImgTraditionalFont.setColorFilter(Color.GRAY);

                mTvSimplifiedFont.setTextColor(Color.WHITE);
                mTvTraditionalFont.setTextColor(mTvTraditionalFont.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));

                // The shared field is set before the listener runs, so a listener that reads
                // KNConstants.currentFont already sees the new value.
                KNConstants.currentFont = "SimplifiedFont";
                if(onChangeFontStyle!=null){
                    onChangeFontStyle.onChangeFontStyle("SimplifiedFont");
                }
                break;
            case R.id.viewGroupTraditionalFont:
                mViewGroupTraditionalFont.setBackgroundResource(R.drawable.cor_darkorangecolor);
                mImgTraditionalFont.setColorFilter(Color.WHITE);

                mViewGroupSimplifiedFont.setBackgroundResource(R.drawable.cor_bottomcolor);
                mImgSimplifiedFont.setColorFilter(Color.GRAY);

                mTvTraditionalFont.setTextColor(Color.WHITE);
                mTvSimplifiedFont.setTextColor(mTvTraditionalFont.getResources().getColor(KNConstants.AppTheme==0?R.color.TextColor1_day:R.color.TextColor1));

                // Mirrors the simplified branch with the roles swapped, again setting the field
                // before notifying.
                KNConstants.currentFont = "TraditionalFont";
                if(onChangeFontStyle!=null){
                    onChangeFontStyle.onChangeFontStyle("TraditionalFont");
                }
                break;
        }

    }
}
