/*
 * Checks a birth date picked in a date dialog and, if it falls inside the accepted age window,
 * stores it on the MarkAgeActivity and updates that screen. The picked year, month and day are
 * laid over a copy of the activity's calendar. CalendarUtils.monthsBetween turns the result into a
 * month count, and that count decides both whether the date is accepted and which hint text is
 * shown. A rejected date only shows a toast and leaves the activity's fields and views as they
 * were.
 */
package com.evmeria.android.ilisten;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MarkAgeActivity;
import com.evmeria.android.istory.R;

import java.util.Calendar;

public class MarkAgeDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MarkAgeActivity activity;

    public MarkAgeDateSetListener(MarkAgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // A fresh Calendar is seeded from the activity calendar's time, so fields other than year,
        // month and day carry over while the activity's own Calendar instance is not changed by
        // the set call below.
        Calendar userBirthDate = Calendar.getInstance();
        userBirthDate.setTime(MarkAgeActivity.getCalendar(activity).getTime());
        userBirthDate.set(year, month, dayOfMonth);
        int duration = CalendarUtils.monthsBetween(userBirthDate);
        // accepted range: from one month before birth up to 192 months
        if (duration > 192 || duration < -1) {
            MyAppliction.showToast("抱歉，您孩子的年龄超过当前我们可提供内容的年龄范围", Toast.LENGTH_SHORT);
        } else {
            activity.year = year;
            activity.month = month;
            activity.day = dayOfMonth;
            // DatePicker months are zero-based, like Calendar, so one is added for display; a
            // picked month of 0 shows as 1.
            MarkAgeActivity.getBirthdayLabel(activity).setText("" + activity.year + "年" + (activity.month + 1) + "月" + activity.day + "日");
            // After the range check the only negative value left is -1, so this branch labels the
            // date as a due date instead of showing an age.
            if (duration < 0) {
                MarkAgeActivity.getBirthdayTipView(activity).setText("预产期");
            } else {
                MarkAgeActivity.getBirthdayTipView(activity).setText("嘻嘻，您家宝贝目前" + CalendarUtils.formatDuration(duration) + "咯");
            }
            // On acceptance the arrow icon is replaced by the confirm image, and any earlier error
            // icon and tip are hidden.
            activity.findViewById(R.id.markage_birthday_rig_img).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.markage_birthday_arrow_img).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.error_icon_img).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.error_tip_view).setVisibility(View.INVISIBLE);
        }
    }
}
