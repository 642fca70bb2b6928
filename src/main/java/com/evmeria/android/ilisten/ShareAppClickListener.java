/*
 * Sends the share text to the app the user picks in the chooser dialog. The clicked index selects
 * an AppInfo from the same list the adapter shows. The app then receives a plain-text ACTION_SEND
 * intent with the app-share subject.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;

import java.util.ArrayList;

final class ShareAppClickListener implements DialogInterface.OnClickListener{
	final ArrayList shareItems;
	final String shareText;
	final Activity activity;
	ShareAppClickListener(ArrayList shareItems, String shareText, Activity activity){
		this.shareItems = shareItems;
		this.shareText = shareText;
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int item){
		try{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// setPackage limits delivery to that package. If the package has no matching activity,
			// startActivity throws and the catch only logs it.
			intent.setPackage(((AppInfo)shareItems.get(item)).packageName);
			intent.putExtra(Intent.EXTRA_SUBJECT, MyAppliction.getResString(R.string.ShareAndroid_appshare));
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			activity.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
