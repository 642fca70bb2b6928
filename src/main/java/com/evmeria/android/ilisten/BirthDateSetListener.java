/*
 * Validates a date picked for the baby's birthday. If the age it implies is in range, it stores
 * the year, month and day on the activity and shows them in the birthday view.
 */
package com.evmeria.android.ilisten;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.BabyRegisterActivity;

import java.util.Calendar;

public class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BabyRegisterActivity activity;
    public BirthDateSetListener(BabyRegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        // Starting from a copy of the activity's calendar keeps its time-of-day fields; only the
        // year, month and day are replaced.
        date.setTime(BabyRegisterActivity.getCalendar(activity).getTime());
        date.set(year, monthOfYear, dayOfMonth);
        int selbabyAgeMonth = CalendarUtils.monthsBetween(date);
        // accepted age range in months: -12 .. 192
        if (selbabyAgeMonth > 16 * 12 || selbabyAgeMonth < -12) {
            // An out-of-range pick only shows a toast; the stored date and the birthday text stay
            // unchanged. For example, 200 months exceeds the upper bound and is rejected.
            MyAppliction.showToast("抱歉，您孩子的年龄超过当前我们可提供内容的年龄范围", Toast.LENGTH_SHORT);
        } else {
            BabyRegisterActivity.setYear(activity, year);
            BabyRegisterActivity.setMonth(activity, monthOfYear);
            BabyRegisterActivity.setDay(activity, dayOfMonth);
            // Month is zero-based, as in Calendar and DatePicker, so one is added for display: a
            // March pick arrives as 2 and is shown as 3.
            String babyStr = BabyRegisterActivity.getYear(activity) + "" + (BabyRegisterActivity.getMonth(activity) + 1) + "" + BabyRegisterActivity.getDay(activity) + "";
            BabyRegisterActivity.getBirthdayView(activity).setText(babyStr);
        }
    }
}
