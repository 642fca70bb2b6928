/*
 * Signs the user in with a name and password or through QQ; either way the request is sent by a
 * LoginRequestTask on a background thread. The name field starts with the last user name saved in
 * the user info preferences. LoginHandler, the task and the dialog listeners reach this activity's
 * fields through the static accessors. loggingIn blocks a second request while one is running, and
 * submitted tells password login apart from QQ login. A registration that returns result code 111
 * sets offline mode and closes this screen.
 */
package com.evmeria.android.istory;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.ClickUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.LoginPlatform;
import com.evmeria.android.ilisten.LoginUserDismissListener;
import com.evmeria.android.ilisten.OpenLoginPageListener;
import com.evmeria.android.ilisten.LoginHandler;
import com.evmeria.android.ilisten.LoginRequestTask;

import java.util.HashMap;
import java.util.Map;

import qqlogin.QQSignIn;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value of the from extra, or null when the intent carries no extras; other classes read it
     * through getFrom.
     */
    private String from;
    private Handler handler = new LoginHandler(this);
    /**
     * Set when a request starts. Nothing in this class clears it, so it stays set until
     * setLoggingIn changes it.
     */
    private boolean loggingIn = false;
    private EditText nameEdit;
    private EditText pwdEdit;
    private String pendingUser = "";
    /**
     * OpenId used as the credential for QQ login; it stays empty for password login.
     */
    private String pendingPwd = "";
    private SharedPreferences prefs;
    /**
     * False for name and password login, true for QQ login; each submit click resets it before the
     * login starts.
     */
    private boolean submitted = false;
    private BaseBean user;

    // Accessors used by the handler, dialog listeners and login task classes
    public static BaseBean setUser(LoginUserActivity activity, BaseBean user) {
        activity.user = user;
        return user;
    }

    public static boolean isLoggingIn(LoginUserActivity activity) {
        return activity.loggingIn;
    }

    public static boolean setLoggingIn(LoginUserActivity activity, boolean loggingIn) {
        activity.loggingIn = loggingIn;
        return loggingIn;
    }

    public static EditText getNameEdit(LoginUserActivity activity) {
        return activity.nameEdit;
    }

    public static EditText getPwdEdit(LoginUserActivity activity) {
        return activity.pwdEdit;
    }

    public static SharedPreferences getPrefs(LoginUserActivity activity) {
        return activity.prefs;
    }

    public static BaseBean getUser(LoginUserActivity activity) {
        return activity.user;
    }

    public static boolean isSubmitted(LoginUserActivity activity) {
        return activity.submitted;
    }

    public static String getPendingPwd(LoginUserActivity activity) {
        return activity.pendingPwd;
    }

    public static String getFrom(LoginUserActivity activity) {
        return activity.from;
    }

    public static Handler getHandler(LoginUserActivity activity) {
        return activity.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_user);
        if (getIntent().getExtras() != null) {
            this.from = getIntent().getExtras().getString("from");
        }
        this.prefs = getSharedPreferences(getString(R.string.key_pre_USERINFO), MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        this.nameEdit = (EditText) findViewById(R.id.login_name_edt);
        this.pwdEdit = (EditText) findViewById(R.id.login_pwd_edt);
        this.nameEdit.setText(this.prefs.getString(getString(R.string.key_USER_NAME), ""));
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.login_reg_tv).setOnClickListener(this);
        findViewById(R.id.login_user_tencent_tv).setOnClickListener(this);
        findViewById(R.id.login_weburl_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                return;
            case R.id.login_submit:
                this.submitted = false;
                submitLogin();
                return;
            case R.id.login_reg_tv:
                startActivityForResult(new Intent(this, RegUserActivity.class), 1230);
                return;
            case R.id.login_user_tencent_tv:
                // QQ login starts only when isFastClick returns false.
                if (!ClickUtils.isFastClick()) {
                    loginWithQQ();
                    return;
                }
                return;
            case R.id.login_weburl_tv:
                // Asks whether to recover the password now; yes and no each go to a listener
                // object built with this activity.
                new AlertDialog.Builder(this).setMessage("是否立即找回密码？").setPositiveButton("是", new OpenLoginPageListener(this)).setNegativeButton("否", new LoginUserDismissListener(this)).show();
                return;
            default:
                return;
        }
    }

    private void loginWithQQ() {
        loginWithPlatform(LoginPlatform.QQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 from the registration screen started with request 1230 changes
        // anything; any other result leaves the user on this screen.
        if (requestCode == 1230 && resultCode == 111) {
            AppConfig.offlineMode = true;
            finish();
        }
    }

    private void loginWithPlatform(LoginPlatform type) {
        this.submitted = true;
        // QQSignIn derives the openid from the device identifier, and it is kept in pendingPwd,
        // where other classes read it through getPendingPwd.
        this.pendingPwd = QQSignIn.openId(MyAppliction.getInstance().getDeviceIdentifier());
        Map<String, String> params = new HashMap<>();
        params.put("openid", this.pendingPwd);
        startLogin(getString(R.string.interface_loginBySns), params);
    }

    private void submitLogin() {
        // Fields are checked in order, so with both empty only the name field shows an error.
        // Values are trimmed both for the check and when they are sent.
        if ("".equals(this.nameEdit.getText().toString().trim())) {
            this.nameEdit.setError("请输入用户名");
        } else if ("".equals(this.pwdEdit.getText().toString().trim())) {
            this.pwdEdit.setError("请输入密码");
        } else {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            Map<String, String> params = new HashMap<>();
            params.put("username", this.nameEdit.getText().toString().trim());
            params.put("password", this.pwdEdit.getText().toString().trim());
            startLogin(getString(R.string.interface_aps_genLoginToken), params);
        }
    }

    private void startLogin(String url, Map<String, String> params) {
        // While a request is running this call does nothing, so double taps cannot start two
        // threads. The progress dialog is shown as not cancelable before the thread starts.
        if (!this.loggingIn) {
            dialogCancelable = false;
            showProgressDialog(null, "正在登录，请稍后...", false);
            this.loggingIn = true;
            new Thread(new LoginRequestTask(this, url, params)).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes to the password field when a user name is already filled in, for example the
        // saved one.
        if (StringUtils.isEmpty(this.nameEdit.getText().toString())) {
            this.nameEdit.requestFocus();
        } else {
            this.pwdEdit.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
