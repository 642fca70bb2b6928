/*
 * Handles the cancel button of the update dialog activity. It logs a statistics event and, if the
 * prompt checkbox is ticked, stores a date three days after the server date under
 * updateapk_prompt_time in the app settings preferences. It then closes the activity.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.controls.UpdateDilaogActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateDialogCancelListener implements android.view.View.OnClickListener {
	
	final UpdateDilaogActivity activity;

	public UpdateDialogCancelListener(UpdateDilaogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppAgent.onEvent(activity, "updatedialog_click", "cancel");
		CheckBox checkBox=(CheckBox)activity.findViewById(R.id.updateapk_update_prompt_ck);
		if(checkBox.isChecked()){
			String date = MyAppliction.getInstance().getServerDate();
			Calendar calendar = Calendar.getInstance();
			try {
				// The server date is expected as yyyyMMdd; if it does not parse, calendar keeps
				// the current time and the three days are added to that instead.
				calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar.add(Calendar.DATE, 3);///加3天
				// A date of 0 or an empty date stores nothing; otherwise the shifted date is
				// written as yyyy-MM-dd, and Calendar.add rolls over month and year ends.
				if(!"0".equals(date)&&!StringUtils.isEmpty(date)){
					activity.getSharedPreferences(activity.getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE)
					.edit().putString("updateapk_prompt_time",new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime())).commit();
				}
		}
		activity.finish();
	}
	
}
