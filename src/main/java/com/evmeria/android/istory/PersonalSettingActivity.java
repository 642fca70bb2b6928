/*
 * Shows the personal settings screen: two sync toggles and a baby summary, with links to baby
 * registration and logout. Each toggle keeps its state in its ImageView tag as "1" or "0".
 * onResume loads the tags from APP_SETTING preferences and onPause writes them back. When no
 * session key exists at creation, the screen saves the user info, installs SettingLoginListener,
 * opens the login screen with a "from" extra and finishes itself.
 */
package com.evmeria.android.istory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.PersonalSettingDismissListener;
import com.evmeria.android.ilisten.LogoutConfirmListener;
import com.evmeria.android.ilisten.SettingLoginListener;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView sinaSyncView, tencentSyncView;
	private SharedPreferences appPrefs;
	private TextView babyInfoTv, changeBabyInfoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_setting);

		// APP_SETTING preferences hold the two sync flags that onResume reads and onPause writes.
		appPrefs = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		initViews();

		if (StringUtils.isEmpty(((MyAppliction) getApplication()).getSessionKey())) {
			((MyAppliction) getApplication()).saveUserInfo();
			((MyAppliction) getApplication()).loginListener = new SettingLoginListener(this);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("from", getString(R.string.cfg_nv_MARKET));
			intent.putExtras(bundle);
			intent.setClass(this, LoginUserActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so returning from login does not
			// land here.
			finish();
		}
	}

	private void initViews() {
		findViewById(R.id.personal_setting_changeBabymessage).setOnClickListener(this);
		findViewById(R.id.personal_setting_exitView).setOnClickListener(this);
		findViewById(R.id.personal_setting_synView).setOnClickListener(this);
		findViewById(R.id.personal_setting_synView2).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		sinaSyncView = ((ImageView) findViewById(R.id.personal_setting_sinaSyn));
		tencentSyncView = ((ImageView) findViewById(R.id.personal_setting_tencentSyn));
		babyInfoTv = (TextView) findViewById(R.id.persion_setting_babyInfo_tv);
		changeBabyInfoTv = (TextView) findViewById(R.id.psersonal_setting_changeBabyInfo_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.personal_setting_changeBabymessage:
			Intent babyIntent = new Intent();
			babyIntent.setClass(this, BabyRegisterActivity.class);
			// Opened with request code 1234; the summary is redrawn in onResume when this screen
			// returns.
			startActivityForResult(babyIntent, 1234);
			break;

		case R.id.personal_setting_synView:
			// The tags are set in onResume, which runs before any click. Turning on needs a stored
			// authorization flag in USERINFO; without it, startSyncAuth is called and the toggle
			// stays off.
			if ("1".equals(sinaSyncView.getTag().toString())) {
				sinaSyncView.setTag("0");
				sinaSyncView.setBackgroundResource(R.drawable.weibo_sync_off);
				appPrefs.edit().putBoolean(getString(R.string.key_WEIBO_SYNC_SINA), false).commit();
				break;
			} else {
				SharedPreferences userInfoPreferences = getSharedPreferences(getString(R.string.key_pre_USERINFO),
						Context.MODE_PRIVATE);
				if(!userInfoPreferences.getBoolean(getString(R.string.key_USER_WEIBO_SINA), false)){//需要重新授权
					startSyncAuth(true);
					break;
				}else{
					sinaSyncView.setTag("1");
					sinaSyncView.setBackgroundResource(R.drawable.weibo_sync_on);
					appPrefs.edit().putBoolean(getString(R.string.key_WEIBO_SYNC_SINA), true).commit();
					break;
				}	
			}

		case R.id.personal_setting_synView2:
			// Same toggle logic as sinaSyncView, using the tencent authorization and sync keys.
			if ("1".equals(tencentSyncView.getTag().toString())) {
				tencentSyncView.setTag("0");
				tencentSyncView.setBackgroundResource(R.drawable.weibo_sync_off);
				appPrefs.edit().putBoolean(getString(R.string.key_WEIBO_SYNC_TENCENT), false).commit();
				break;
			} else {
				SharedPreferences userInfoPreferences = getSharedPreferences(getString(R.string.key_pre_USERINFO),
						Context.MODE_PRIVATE);
				if(!userInfoPreferences.getBoolean(getString(R.string.key_USER_WEIBO_TENCENT), false)){//需要重新授权
					startSyncAuth(false);
					break;
				}else{
					tencentSyncView.setTag("1");
					tencentSyncView.setBackgroundResource(R.drawable.weibo_sync_on);
					appPrefs.edit().putBoolean(getString(R.string.key_WEIBO_SYNC_TENCENT), true).commit();
					break;
				}
			}
		case R.id.personal_setting_exitView:
			// Asks for confirmation; LogoutConfirmListener handles the positive button and
			// PersonalSettingDismissListener the negative one.
			new AlertDialog.Builder(PersonalSettingActivity.this).setMessage("退出此账号不会删除数据，下次依然可用。您是否确定退出?")
					.setPositiveButton("确认", new LogoutConfirmListener(this))
					.setNegativeButton("取消", new PersonalSettingDismissListener(this)).show();
			break;
		default:
			break;
		}
	}

	private void startSyncAuth(boolean sina) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor appPreferencesEditor = appPrefs.edit();
		// The current tag state is written back, so toggles changed on screen persist even when
		// the click handlers stored nothing.
		appPreferencesEditor.putBoolean(getString(R.string.key_WEIBO_SYNC_SINA), "1".equals(sinaSyncView.getTag()
				.toString()));
		appPreferencesEditor.putBoolean(getString(R.string.key_WEIBO_SYNC_TENCENT), "1".equals(tencentSyncView.getTag()
				.toString()));
		appPreferencesEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean sinaSync = appPrefs.getBoolean(getString(R.string.key_WEIBO_SYNC_SINA), false);
		boolean tencentSync = appPrefs.getBoolean(getString(R.string.key_WEIBO_SYNC_TENCENT), false);
		if (sinaSync) {
			sinaSyncView.setBackgroundResource(R.drawable.weibo_sync_on);
			sinaSyncView.setTag("1");
		} else {
			sinaSyncView.setBackgroundResource(R.drawable.weibo_sync_off);
			sinaSyncView.setTag("0");
		}
		if(tencentSync){
			tencentSyncView.setBackgroundResource(R.drawable.weibo_sync_on);
			tencentSyncView.setTag("1");
		}else {
			tencentSyncView.setBackgroundResource(R.drawable.weibo_sync_off);
			tencentSyncView.setTag("0");
		}
		updateBabyInfoText();
	}

	/**
	 * 更新宝贝信息字段
	 */
	private void updateBabyInfoText() {
		SharedPreferences userPrefs = getSharedPreferences(getString(R.string.key_pre_USERINFO),
				Context.MODE_PRIVATE);
		// Reads the literal key "kid_has"; age defaults to "未知". Gender 1 is male and 2 is female,
		// and anything else is unknown; an unset gender defaults to 1.
		if (!userPrefs.getBoolean("kid_has", false)) {
			babyInfoTv.setText("暂无宝贝信息");
			changeBabyInfoTv.setText("登记宝贝信息");
		} else {
			StringBuffer infoSB = new StringBuffer();
			String kidNickname = userPrefs.getString(getString(R.string.key_KID_NICKNAME), "");
			if (!StringUtils.isEmpty(kidNickname)) {
				infoSB.append(kidNickname);
				infoSB.append("，");
			}
			infoSB.append(userPrefs.getString(getString(R.string.key_KID_AGE), "未知"));
			infoSB.append("， ");
			int sex = userPrefs.getInt(getString(R.string.key_KID_GENDER), 1);
			if (sex == 1) {
				infoSB.append("男");
			} else if (sex == 2) {
				infoSB.append("女");
			} else {
				infoSB.append("未知");
			}
			babyInfoTv.setText(infoSB.toString());
			changeBabyInfoTv.setText("修改宝贝信息");
		}
	}

}
