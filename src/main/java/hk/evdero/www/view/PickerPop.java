/*
 * Bottom popup with a wheel picker that edits a TextView's value. show binds the TextView, sets
 * the title and moves the wheel to the item matching the view's current text; each wheel selection
 * writes the chosen string back into that view and then notifies the optional OnSelectListener.
 * The list defaults to "1" to "99" and can be replaced with setDatas; dismissing resets the view's
 * background, rewinds the wheel and clears its pending handler work.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.WheelViewListener;

import java.util.ArrayList;
import java.util.List;

public class PickerPop extends PopupWindow implements PopupWindow.OnDismissListener {
    private WheelView pickerView;
    private LinearLayout bg_view;
    /**
     * Bound by show; wheel selections are written into it, so show must run before the wheel can
     * report a selection.
     */
    private TextView clickTextView;
    private TextView tv_pickerTitle;
    public interface OnSelectListener {
        void onSelectItem(int position, String value);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private List<String> datas;
    private SkinImageView img_close;

    public PickerPop(Context context) {
        bg_view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_picker, null);
        pickerView= (WheelView) bg_view.findViewById(R.id.pickerview);
        tv_pickerTitle= (TextView) bg_view.findViewById(R.id.tv_pickerTitle);
        datas=new ArrayList<>();
        // The default list holds 99 entries, "1" at index 0 through "99" at index 98.
        for (int i=1;i<100;i++){
            datas.add(Integer.toString(i));
        }
        pickerView.setDataList(datas);
        pickerView.setInitPosition(0);
        pickerView.setmMaxTextHeight(20);
        pickerView.setmDrawItemsCount(9);
        pickerView.setBorderlineWidthAdaptive(false);

        img_close = (SkinImageView) bg_view.findViewById(R.id.img_close);
        setContentView(bg_view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popwindow_animation_scale);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pickerView.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                clickTextView.setText(datas.get(item));
                if(onSelectListener!=null){
                    onSelectListener.onSelectItem(item,datas.get(item));
                }
            }

            @Override
            public void onDown() {

            }
        });
        setOnDismissListener(this);
    }

    /**
     * The list is kept by reference and is the one onItemSelect reads, so later changes to it
     * change what selections return.
     */
    public void setDatas(ArrayList<String> datas){
        this.datas=datas;
        pickerView.setDataList(datas);
        pickerView.setInitPosition(0);
    }

    public void show(TextView tv,String pickerTitle) {
        showAtLocation(bg_view,Gravity.BOTTOM,0,-bg_view.getHeight());
        clickTextView=tv;
        tv_pickerTitle.setText(pickerTitle);
        // indexOf gives -1 when the view's text is not in the list.
        pickerView.setInitPosition(datas.indexOf(clickTextView.getText().toString()));
        int centerColor;
        // Theme 0 is the day theme
        if (KNConstants.AppTheme==0){
            centerColor=tv.getResources().getColor(R.color.FocusColor_day);
        }else
            centerColor=tv.getResources().getColor(R.color.FocusColor);
        pickerView.setmCenterTextColor(centerColor);
    }

    public TextView getClickTextView() {
        return clickTextView;
    }

    @Override
    public void onDismiss() {
        clickTextView.setBackgroundResource(R.color.titleBackground);
        pickerView.setInitPosition(0);
        // removeCallbacksAndMessages(null) drops every queued callback and message on the wheel's
        // handler, so none of them runs after the popup closes.
        pickerView.getmHandler().removeCallbacksAndMessages(null);
    }
}
