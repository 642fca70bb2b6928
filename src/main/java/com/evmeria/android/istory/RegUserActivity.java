/*
 * Registration screen: checks the username and password, then hides the keyboard, shows a
 * non-cancelable progress dialog and starts RegisterThread with this activity.
 * RegUserShowKeyboardTask is scheduled once, 500 ms after creation, on a Timer thread. The
 * agreement link opens a bundled HTML asset in WebActivity. Static accessors give code outside the
 * class the two inputs and the stored userBean. requestRegister starts a RegisterResultTask on a
 * new thread for a given URL and parameter map.
 */
package com.evmeria.android.istory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.RegisterHandler;
import com.evmeria.android.ilisten.RegUserShowKeyboardTask;
import com.evmeria.android.ilisten.RegisterThread;
import com.evmeria.android.ilisten.RegisterResultTask;

import java.util.Map;
import java.util.Timer;

/**
 * 注册界面
 */
public class RegUserActivity extends BaseActivity implements View.OnClickListener {

	private EditText usernameInput;// 用户名
	private EditText passwordInput;// 密码
	private BaseBean userBean;

	/**
	 * Public so other classes holding the activity can post to the handler, which is bound to this
	 * activity.
	 */
	public Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_user);
		initViews();

		// Timer runs the task on its own background thread, not the UI thread, half a second after
		// onCreate.
		new Timer().schedule(new RegUserShowKeyboardTask(this), 500);
	}

	/***
	 * 初始化界面
	 */
	private void initViews() {
		// 用户名
		usernameInput = ((EditText) findViewById(R.id.registered_user_userTxt));
		// 密码
		passwordInput = (EditText) findViewById(R.id.registered_user_pwdTxt);
		// 注册按钮
		findViewById(R.id.registered_user_submit).setOnClickListener(this);
		// 返回按钮
		findViewById(R.id.registered_user_back_tv).setOnClickListener(this);
		// 《网络服务协议》
		findViewById(R.id.reigsterd_user_agreement_tv)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registered_user_submit:
			submitRegistration();
			break;
		case R.id.reigsterd_user_agreement_tv:
			// WebActivity receives the page title and an asset URL through the extras "title" and
			// "filePath".
			Bundle bundle = new Bundle();
			bundle.putString("title", "网络服务协议");
			bundle.putString("filePath",
					"file:///android_asset/appshare_agreement.html");
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.registered_user_back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 进行注册提交
	 */
	private void submitRegistration() {
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		// Checks run in order and only the first failure is shown. With both fields empty, only
		// the username error appears.
		if (StringUtils.isEmpty(username)) {
			usernameInput.setError("请您输入用户名");
		} else if (StringUtils.isEmpty(password)) {
			passwordInput.setError("请您输入密码");
		} else if (password.contains(" ")) {
			passwordInput.setError("密码中不能包含空格");
		} else {
			// The statistics event is recorded only after all checks pass.
			AppAgent.onEvent(this, "reg_user");
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Passing false means the dialog cannot be cancelled while registration runs.
			showProgressDialog(null, "注册中，请稍后...", false);
			new RegisterThread(this).start();
		}
	}

	/**
	 * 启动线程注册
	 */
	private void startRegisterThread(String url, Map<String, String> parMap) {
		// Each call starts a fresh thread; nothing here stops two registrations from running at
		// once.
		new Thread(new RegisterResultTask(this, url, parMap)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public static EditText getUsernameInput(final RegUserActivity activity) {
		return activity.usernameInput;
	}

	public static EditText getPasswordInput(final RegUserActivity activity) {
		return activity.passwordInput;
	}

	public static BaseBean getUserBean(final RegUserActivity activity) {
		return activity.userBean;
	}

	/**
	 * Stores the bean on the activity and returns the stored value.
	 */
	public static BaseBean setUserBean(final RegUserActivity activity,
			final BaseBean bean) {
		activity.userBean = bean;
		return activity.userBean;
	}

	/**
	 * The raw Map is passed on to the typed parameter without a check.
	 */
	public static void requestRegister(final RegUserActivity activity,
			final String url, final Map parMap) {
		activity.startRegisterThread(url, parMap);
	}
}
