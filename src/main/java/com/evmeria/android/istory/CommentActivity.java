/*
 * Collects a rating and an optional text comment for one story and submits them on a background
 * CommentSubmitTask thread, using the story id passed in the intent. The two sync checkboxes are
 * saved to the settings preferences in onPause and restored in onResume. onClick checks the
 * rating, the minimum length and the length allowed for syncing before calling submitComment. The
 * handler and the view getters are exposed statically to other classes.
 */
package com.evmeria.android.istory;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.CommentHandler;
import com.evmeria.android.ilisten.CommentSubmitTask;
import com.evmeria.android.ilisten.RatingChangeListener;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener
{
    private Handler handler = new CommentHandler(this);

    // 评论内容
    private EditText contentEdit;

    // 打分
    private RatingBar ratingBar;

    // 评分内容
    private TextView ratingText;

    private CheckBox sinaCheck;

    private CheckBox tencentCheck;

    // 故事信息
    private String storyId;

    // 个人信息缓存
    private SharedPreferences userPrefs;

    // 设置缓存
    private SharedPreferences settingsPrefs;

    // 故事名称
    private String storyName;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_dialog);
        settingsPrefs = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), MODE_PRIVATE);
        userPrefs = getSharedPreferences(getString(R.string.key_pre_USERINFO), MODE_PRIVATE);
        // Views are looked up and wired only when the launching intent carries extras. storyId and
        // storyName come from the "story_id" and "name" extras.
        if (getIntent().getExtras() != null)
        {
            storyId = getIntent().getExtras().getString("story_id");
            storyName = getIntent().getExtras().getString("name");
            initViews();
        }
    }

    private void initViews()
    {
        contentEdit = (EditText) findViewById(R.id.comments_dialog_content_edt);

        ratingBar = (RatingBar) findViewById(R.id.comments_dialog_rate_rb);
        ratingText = (TextView) findViewById(R.id.comments_dialog_rate_tv);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        // 返回
        findViewById(R.id.comments_dialog_return_tv).setOnClickListener(this);

        // 发表评论
        findViewById(R.id.comments_dialog_submit_tv).setOnClickListener(this);

        // 同步到新浪
        sinaCheck = ((CheckBox) findViewById(R.id.comments_dialog_sinaSync_cb));

        // 同步到腾讯
        tencentCheck = ((CheckBox) findViewById(R.id.comments_dialog_tencentSync_cb));

        sinaCheck.setOnClickListener(this);

        tencentCheck.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.comments_dialog_return_tv:
                finish();
                break;
            case R.id.comments_dialog_submit_tv:
                // A rating is required. A zero rating shows a toast and stops here.
                if (ratingBar.getRating() == 0)
                {
                    MyAppliction.showToast("请您评分", Toast.LENGTH_SHORT);
                    return;
                }

                // An empty comment is accepted. A non-empty one needs at least 3 characters after
                // trimming, so "ab " is rejected.
                if (!StringUtils.isEmpty(contentEdit.getText().toString())
                        && contentEdit.getText().toString().trim().length() < 3)
                {
                    MyAppliction.showToast("评论至少包含3个字符", Toast.LENGTH_SHORT);
                    return;
                }
                // The 140-character limit applies only when a sync box is checked, and it counts
                // the untrimmed text. For example, 150 characters submit with both boxes clear but
                // are rejected with either box checked.
                if (!sinaCheck.isChecked() && !tencentCheck.isChecked()
                        || contentEdit.getText().toString().length() <= 140)
                {
                    submitComment();
                }
                else
                {
                    MyAppliction.showToast("评论文字过长，不能同步分享到微博", Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case R.id.comments_dialog_sinaSync_cb:
                if (sinaCheck.isChecked() && !userPrefs.getBoolean(getString(R.string.key_USER_WEIBO_SINA), false))
                {
                }
                break;
            case R.id.comments_dialog_tencentSync_cb:
                if (tencentCheck.isChecked() && !userPrefs.getBoolean(getString(R.string.key_USER_WEIBO_TENCENT), false))
                {
                }
                break;
        }
    }

    protected void onPause()
    {
        super.onPause();
        // Saves both checkbox states so onResume can restore them the next time the form opens.
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putBoolean(getString(R.string.key_WEIBO_SYNC_SINA), sinaCheck.isChecked());
        editor.putBoolean(getString(R.string.key_WEIBO_SYNC_TENCENT), tencentCheck.isChecked());
        editor.commit();
    }

    protected void onResume()
    {
        super.onResume();

        final boolean syncSina = settingsPrefs.getBoolean(getString(R.string.key_WEIBO_SYNC_SINA), false);
        final boolean syncTencent = settingsPrefs.getBoolean(getString(R.string.key_WEIBO_SYNC_TENCENT), false);
        // Only true values are applied, so a box the user checked in this session stays checked
        // even if false is stored.
        if (syncSina)
        {
            sinaCheck.setChecked(true);
        }
        if (syncTencent)
        {
            tencentCheck.setChecked(true);
        }

    }

    /**
     * 发表评论
     */
    private void submitComment()
    {
        showProgressDialog(null, null, dialogCancelable);
        Map params = new HashMap();
        params.put("token", ((MyAppliction) getApplication()).getSessionId());
        params.put("story_id", storyId);
        // The rate sent is the bar's progress value, not its rating.
        params.put("rate", String.valueOf(ratingBar.getProgress()));
        // Semicolons in the trimmed text are replaced with the marker "#@#@" before the text is
        // sent.
        String commentContent = contentEdit.getText().toString().trim().replaceAll(";", "#@#@");
        params.put("comment_content", StringUtils.isEmpty(commentContent) ? "" : commentContent);
        params.put("sync_to_sina", "0");
        params.put("sync_to_qq", "0");
        new Thread(new CommentSubmitTask(this, params)).start();
        final String commentText = contentEdit.getText().toString();
        if (!StringUtils.isEmpty(storyName) && commentText.length() < 72
                && (sinaCheck.isChecked() || tencentCheck.isChecked()))
        {
            String weiboContent = "点评了@示例账号" + "《" + storyName + "》(http://www.storyapp.example/product.html)，" + commentText;
        }
    }

    public static Handler getHandler(CommentActivity activity)
    {
        return activity.handler;
    }

    public static EditText getContentEdit(CommentActivity activity)
    {
        return activity.contentEdit;
    }

    public static RatingBar getRatingBar(CommentActivity activity)
    {
        return activity.ratingBar;
    }

    public static TextView getRatingText(CommentActivity activity)
    {
        return activity.ratingText;
    }

}
