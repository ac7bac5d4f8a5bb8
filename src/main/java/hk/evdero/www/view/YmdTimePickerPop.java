/*
 * A bottom popup with three wheels for year, month and day. They offer only dates from 2000 up to
 * the day the popup was constructed. The selection is written into the given TextView as
 * year-month-day without zero padding. The year, month and day lists are shared by the three wheel
 * listeners: choosing a year rebuilds the months and then the days, and choosing a month rebuilds
 * the days. Each rebuild keeps the previous month or day when it is still offered, and otherwise
 * drops to the last one. cur_year, cur_month and cur_day hold the selection, with months counted
 * from 1.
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
import java.util.Calendar;

public class YmdTimePickerPop extends PopupWindow {
    private LinearLayout bg_view;
    private ImageView img_cancel;
    private WheelView picker_year;
    private WheelView picker_month;
    private WheelView picker_day;
    /**
     * Selection state. Every wheel listener updates it before rewriting the TextView.
     */
    private int cur_year;
    private int cur_month;
    private int cur_day;

    public YmdTimePickerPop(Context context, final TextView tv_time) {
        bg_view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ymd_time_picker_pop, null);
        img_cancel = ((ImageView) bg_view.findViewById(R.id.img_cancel));
        picker_year = ((WheelView) bg_view.findViewById(R.id.picker_year));
        picker_month = ((WheelView) bg_view.findViewById(R.id.picker_month));
        picker_day = ((WheelView) bg_view.findViewById(R.id.picker_day));

        picker_year.setmMaxTextHeight(20);
        picker_month.setmMaxTextHeight(20);
        picker_day.setmMaxTextHeight(20);
        picker_day.setBorderlineWidthAdaptive(false);
        picker_month.setBorderlineWidthAdaptive(false);
        picker_year.setBorderlineWidthAdaptive(false);
        setContentView(bg_view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popwindow_animation_scale);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        cur_year = calendar.get(Calendar.YEAR);
        cur_month = calendar.get(Calendar.MONTH) + 1;
        cur_day = calendar.get(Calendar.DATE);

        // The text starts at the current date, matching the last item of each wheel, which is
        // selected below.
        tv_time.setText(cur_year + "-" + cur_month + "-" + cur_day);
        // Copies fixed at construction that cap the lists for the current year and month. The
        // limit is therefore the day the popup was built, not the day it is shown.
        final int localYear = cur_year;
        final int localMonth = cur_month;
        final int localDay = cur_day;

        final ArrayList<String> years = new ArrayList<>();
        // Each item is the number followed by a one-character suffix. The listeners recover the
        // number by dropping that last character.
        for (int index = 2000; index <= cur_year; index++) {
            years.add(index + "年");
        }

        final ArrayList<String> months = new ArrayList<>();
        // Months and days start capped at today because the wheels start on the current year and
        // month. Example: with current month 3 and day 15, months holds 1 to 3 and days holds 1 to
        // 15.
        for (int index = 1; index <= cur_month; index++) {
            months.add(index + "月");
        }

        final ArrayList<String> days = new ArrayList<>();
        for (int index = 1; index <= cur_day; index++) {
            days.add(index + "日");
        }
        picker_year.setDataList(years);
        picker_month.setDataList(months);
        picker_day.setDataList(days);

        // Selecting the last entry of each list selects today.
        picker_year.setInitPosition(years.size() - 1);
        picker_month.setInitPosition(months.size() - 1);
        picker_day.setInitPosition(days.size() - 1);

        picker_year.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                String text = years.get(item);
                cur_year = Integer.parseInt(text.substring(0, text.length() - 1));

                months.clear();
                int index;
                // The current year offers months only up to localMonth; any earlier year offers
                // all 12.
                if (text.equals(localYear + "年")) {
                    for (index = 1; index <= localMonth; index++)
                        months.add(index + "月");
                } else {
                    for (index = 1; index <= 12; index++)
                        months.add(index + "月");
                }
                picker_month.setDataList(months);
                // Keeps the chosen month if the new list still has it. Otherwise it clamps to the
                // last month and sets cur_month to match. Example: month 11 chosen in an earlier
                // year becomes localMonth when the current year is picked.
                if (months.contains(cur_month + "月")) {
                    picker_month.setInitPosition(months.indexOf(cur_month + "月"));
                } else {
                    picker_month.setInitPosition(months.size() - 1);
                    cur_month = Integer.parseInt(months.get(months.size() - 1).substring(0, months.get(months.size() - 1).length() - 1));
                }


                int maxDay;
                // Comparing the suffixed strings amounts to comparing the numbers. Only the
                // current year and month are cut off at localDay.
                if ((cur_year + "年").equals(localYear + "年") && (cur_month + "月").equals(localMonth + "月"))
                    maxDay = localDay;
                else {
                    // Example: cur_month 2 gives a maximum of 28 in a non-leap year and 29 in a
                    // leap year.
                    Calendar c = Calendar.getInstance();
                    // The day is set to 1 before the year and month. Otherwise a carried-over day
                    // such as 31 would roll a 30-day month into the next one and give that month's
                    // maximum.
                    c.set(Calendar.DATE, 1);
                    c.set(Calendar.YEAR, cur_year);
                    c.set(Calendar.MONTH, cur_month - 1);
                    maxDay = c.getActualMaximum(Calendar.DATE);//获取当前月的最大天数
                }

                days.clear();
                for (index = 1; index <= maxDay; index++) {
                    days.add(index + "日");
                }

                picker_day.setDataList(days);
                // The same clamp as for months, applied to the day. Example: day 31 followed by a
                // switch to a 30-day month leaves cur_day at 30.
                if (days.contains(cur_day + "日")) {
                    picker_day.setInitPosition(days.indexOf(cur_day + "日"));
                } else {
                    picker_day.setInitPosition(days.size() - 1);
                    cur_day = Integer.parseInt(days.get(days.size() - 1).substring(0, days.get(days.size() - 1).length() - 1));
                }
                tv_time.setText(cur_year + "-" + cur_month + "-" + cur_day);
            }
            @Override
            public void onDown() {
            }
        });
        // A month change repeats only the day step of the year listener, with the same cap and
        // clamp.
        picker_month.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                String text = months.get(item);
                cur_month = Integer.parseInt(text.substring(0, text.length() - 1));
                int maxDay;
                if ((cur_year + "年").equals(localYear + "年") && (cur_month + "月").equals(localMonth + "月"))
                    maxDay = localDay;
                else {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DATE, 1);
                    c.set(Calendar.YEAR, cur_year);
                    c.set(Calendar.MONTH, cur_month - 1);
                    maxDay = c.getActualMaximum(Calendar.DATE);//获取当前月的最大天数
                }

                days.clear();
                for (int index = 1; index <= maxDay; index++) {
                    days.add(index + "日");
                }

                picker_day.setDataList(days);
                if (days.contains(cur_day + "日")) {
                    picker_day.setInitPosition(days.indexOf(cur_day + "日"));
                } else {
                    picker_day.setInitPosition(days.size() - 1);
                    cur_day = Integer.parseInt(days.get(days.size() - 1).substring(0, days.get(days.size() - 1).length() - 1));
                }

                tv_time.setText(cur_year + "-" + cur_month + "-" + cur_day);
            }

            @Override
            public void onDown() {
            }
        });
        picker_day.setWheelViewListener(new WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                String text = days.get(item);
                // A day change needs no rebuild; it only updates cur_day and the text.
                cur_day = Integer.parseInt(text.substring(0, text.length() - 1));
                tv_time.setText(cur_year + "-" + cur_month + "-" + cur_day);
            }

            @Override
            public void onDown() {
            }
        });

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void show() {
        // The popup is anchored at the bottom and offset upward by the layout's current height.
        showAtLocation(bg_view, Gravity.BOTTOM, 0, -bg_view.getHeight());
        int mCenterTextColor;
        // AppTheme 0 picks the day focus color for the centre item of all three wheels; any other
        // value picks the other color.
        if (KNConstants.AppTheme == 0)
            mCenterTextColor = bg_view.getResources().getColor(R.color.FocusColor_day);
        else
            mCenterTextColor = bg_view.getResources().getColor(R.color.FocusColor);

        picker_year.setmCenterTextColor(mCenterTextColor);
        picker_month.setmCenterTextColor(mCenterTextColor);
        picker_day.setmCenterTextColor(mCenterTextColor);
    }

    public int getCur_day() {
        return cur_day;
    }

    public int getCur_year() {
        return cur_year;
    }

    public int getCur_month() {
        return cur_month;
    }
}
