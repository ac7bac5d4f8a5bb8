/*
 * Bottom popup with hour, minute and second wheels that edits a time held in a TextView as
 * HH:MM:SS text. The constructor fills the wheels with zero-padded labels such as 05时, 05分 and
 * 05秒. Each wheel's selection callback splices the first two characters of its label into the
 * matching slot of the text. show() reads the current text back to set each wheel's starting item
 * and applies the theme's center text color.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.evdero.www.R;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.interfaces.WheelViewListener;

import java.util.ArrayList;

public class TimePickerPop extends PopupWindow {


    /**
     * The text is both the source for show() and the target of every wheel callback; it must stay
     * in the 8-character HH:MM:SS form.
     */
    private TextView textView;

    private LinearLayout bg_view;
    private ImageView img_close;
    private WheelView
            picker_hour,
            picker_minute,
            picker_second;
    private ArrayList<String>
            hours,
            minutes,
            seconds;

    //region view binding

    private void bindViews(View view) {
        img_close = (ImageView) view.findViewById(R.id.img_close);
        picker_hour = (WheelView) view.findViewById(R.id.picker_hour);
        picker_minute = (WheelView) view.findViewById(R.id.picker_minute);
        picker_second = (WheelView) view.findViewById(R.id.picker_second);

        // Closing only dismisses; the TextView keeps whatever the wheels last wrote into it.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        picker_hour.setmMaxTextHeight(20);
        picker_minute.setmMaxTextHeight(20);
        picker_second.setmMaxTextHeight(20);

        picker_hour.setBorderlineWidthAdaptive(false);
        picker_minute.setBorderlineWidthAdaptive(false);
        picker_second.setBorderlineWidthAdaptive(false);
    }

    //endregion

    public TimePickerPop(Context context, final TextView textView) {
        super();
        this.textView = textView;

        bg_view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_time_picker, null);
        bindViews(bg_view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(bg_view);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popwindow_animation_scale);

        hours = new ArrayList<>();
        minutes = new ArrayList<>();
        seconds = new ArrayList<>();

        // Values below 10 get a leading 0 so every label starts with exactly two digits, which the
        // callbacks cut with substring(0, 2).
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hours.add("0" + i + "时");
            else
                hours.add(i + "时");
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i + "分");
                seconds.add("0" + i + "秒");
            } else {
                minutes.add(i + "分");
                seconds.add(i + "秒");
            }
        }
        picker_hour.setDataList(hours);
        picker_minute.setDataList(minutes);
        picker_second.setDataList(seconds);
        picker_hour.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                // Keeps characters 2 to 8 (:MM:SS) after the new hour: 09:30:15 with item 14
                // becomes 14:30:15.
                textView.setText(hours.get(item).substring(0, 2) +
                        textView.getText().toString().substring(2, 8));
            }

            @Override
            public void onDown() {

            }
        });
        picker_minute.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                // Keeps HH: and :SS around the new minute digits, so 09:30:15 with item 5 becomes
                // 09:05:15.
                textView.setText(textView.getText().toString().substring(0, 3) +
                        minutes.get(item).substring(0, 2) +
                        textView.getText().toString().substring(5, 8));
            }

            @Override
            public void onDown() {

            }
        });


        picker_second.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                // Keeps HH:MM: and appends the new seconds; anything after the eighth character is
                // dropped.
                textView.setText(textView.getText().toString().substring(0, 6) +
                        seconds.get(item).substring(0, 2));
            }

            @Override
            public void onDown() {

            }
        });


    }

    public void show() {
        showAtLocation(bg_view, Gravity.BOTTOM, 0, -bg_view.getHeight());
        // Each part is looked up with its unit appended, so the text must be zero-padded: 7:05:00
        // yields 7时, which is not in the list and gives indexOf -1.
        picker_hour.setInitPosition(hours.indexOf(textView.getText().toString().split(":")[0] + "时"));
        picker_minute.setInitPosition(minutes.indexOf(textView.getText().toString().split(":")[1] + "分"));
        picker_second.setInitPosition(seconds.indexOf(textView.getText().toString().split(":")[2] + "秒"));
        int mCenterTextColor;
        // The color is picked on every show, so a theme change since the last show is applied.
        if (KNConstants.AppTheme == 0) {
            mCenterTextColor = bg_view.getResources().getColor(R.color.FocusColor_day);
        }else {
            mCenterTextColor = bg_view.getResources().getColor(R.color.FocusColor);
        }
        picker_hour.setmCenterTextColor(mCenterTextColor);
        picker_minute.setmCenterTextColor(mCenterTextColor);
        picker_second.setmCenterTextColor(mCenterTextColor);
    }
}
