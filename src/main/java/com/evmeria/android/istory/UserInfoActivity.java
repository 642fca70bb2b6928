/*
 * Shows the user's head image, name and email, read from the user-info SharedPreferences, with
 * buttons for back, download history and logout. onCreate wires the buttons and posts a
 * UserInfoRefreshRunnable on the main-thread handler. showUserInfo does the actual filling, and
 * refreshUserInfo is the static hook that lets outside code run it again.
 */
package com.evmeria.android.istory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.UserInfoRefreshRunnable;
import com.evmeria.android.ilisten.UserInfoHeadImageCallback;
import com.evmeria.android.ilisten.UserInfoDismissListener;
import com.evmeria.android.ilisten.UserInfoLogoutConfirmListener;
import com.evmeria.android.ilisten.ImageLoader;

/**
 * 用户信息页
 */

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener
{

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_layout);
		initListeners();
	}

	/**
	 * @category 初始化界面
	 */
	private void initListeners()
	{
		View backView = findViewById(R.id.back_tv);
		backView.setOnClickListener(this);
		View downloadHis = findViewById(R.id.userinfo_downloadhis_btn);
		downloadHis.setOnClickListener(this);
		View logoutbtn = findViewById(R.id.userinfo_logout_btn);
		logoutbtn.setOnClickListener(this);
		// Posting queues the work on the main thread instead of running it inside onCreate.
		handler.post(new UserInfoRefreshRunnable(this));
	}

	private void showUserInfo()
	{
		// 获取用户信息
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
		String headurl = sp.getString(
				getString(R.string.key_USER_HEADER), "");
		// With no stored head URL the default image is shown. Otherwise ImageLoader is asked for
		// the drawable, a UserInfoHeadImageCallback is passed along, and a non-null result is set
		// right away.
		if (!StringUtils.isEmpty(headurl))
		{
			Drawable drawable = ImageLoader.getInstance()
					.loadDrawable(headurl,
							new UserInfoHeadImageCallback(this), null);
			// A null drawable leaves the image view unchanged here.
			if (drawable != null)
			{
				ImageView headImgView = (ImageView) findViewById(R.id.userinfo_head_img);
				headImgView.setImageDrawable(drawable);
			}
		} else
		{
			ImageView headImgView = (ImageView) findViewById(R.id.userinfo_head_img);
			headImgView.setImageResource(R.drawable.userinfo_head_img_def);
		}
		TextView nameTxtView = (TextView) findViewById(R.id.userinfo_username_tv);
		nameTxtView.setText(sp.getString(
				getString(R.string.key_USER_NAME), ""));
		String email = sp.getString(
				getString(R.string.key_USER_EMAIL), "");
		do
		{
			// The email is shown only when it is non-empty and contains '@'. A value such as abc
			// leaves the email view with its current text.
			if (StringUtils.isEmpty(email))
			{
				break;
			}
			if (!email.contains("@"))
			{
				break;
			}
			TextView emailTxtView = (TextView) findViewById(R.id.userinfo_email_tv);
			emailTxtView.setText(email);
		} while (false);

	}

	public static void refreshUserInfo(UserInfoActivity activity)
	{
		activity.showUserInfo();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.back_tv :
				finish();
				break;

			case R.id.userinfo_downloadhis_btn :
				// The stored collect count is passed on as a string, and it is "0" when the key is
				// absent.
				startActivity(new Intent(this, CollectListActivity.class).putExtra("collectCount", getSharedPreferences(
						getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE).getString(getString(R.string.key_USER_COLLECT_STORY_NUM), "0")));
				break;

			case R.id.userinfo_logout_btn :
				// Logging out goes through UserInfoLogoutConfirmListener. Cancel goes to
				// UserInfoDismissListener.
				new AlertDialog.Builder(context)
						.setMessage("退出此账号不会删除数据，下次依然可用。您是否确定退出?")
						.setPositiveButton("确认",
								new UserInfoLogoutConfirmListener(this))
						.setNegativeButton("取消",
								new UserInfoDismissListener(this)).show();
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
}
