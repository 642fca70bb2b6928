/*
 * Shows a feedback conversation kept in a local database and exchanges messages with the server.
 * onCreate loads the stored rows into a list behind FeedbackAdapter, scrolls to the end, shows a
 * loading dialog and starts FeedbackSyncThread with this activity. Sending checks the input and
 * the network before starting FeedbackSendThread. fetchReplies and parseReplies turn the server's
 * reply list into GuestFeedback objects, and static accessors expose the private list, adapter,
 * handler, DAO and active flag to other code.
 */
package com.evmeria.android.guestfeedback;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.FeedbackHandler;
import com.evmeria.android.ilisten.FeedbackSyncThread;
import com.evmeria.android.ilisten.FeedbackSendThread;
import com.evmeria.android.ilisten.FeedbackAdapter;
import com.evmeria.android.ilisten.FeedbackDao;
import com.evmeria.android.ilisten.GuestFeedback;
import com.evmeria.android.istory.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GuestFeedbackActivity extends ListActivity implements OnClickListener {

	public final int typeNormal = 1;
	public final int typeReply = 2;

	public static final byte[] keyBytes = "PLACEHOLDER_KEY1".getBytes();

	private Context context;

	private EditText inputEdit;
	private Button sendButton; // 发送按钮
	private TextView titleView;

	private FeedbackDao dao;

	private FeedbackAdapter adapter;
	private List<GuestFeedback> feedbacks;

	private boolean active; // 该Activity是否在前台（处理有新的反馈时是否通知）

	private ProgressDialog loadingDialog;

	private Handler handler = new FeedbackHandler(this);

	/**
	 * These static accessors let code outside the class read and replace the activity's private
	 * state; setFeedbacks returns the list it stores.
	 */
	public static List getFeedbacks(GuestFeedbackActivity activity) {
		return activity.feedbacks;
	}

	public static List setFeedbacks(GuestFeedbackActivity activity, List feedbacks) {
		activity.feedbacks = feedbacks;
		return feedbacks;
	}

	public static FeedbackAdapter getAdapter(GuestFeedbackActivity activity) {
		return activity.adapter;
	}

	public static boolean isActive(GuestFeedbackActivity activity) {
		return activity.active;
	}

	public static Handler getHandler(GuestFeedbackActivity activity) {
		return activity.handler;
	}

	/**
	 * fetchReplies performs its HTTP request on the calling thread, so this belongs on a
	 * background thread.
	 */
	public static List requestReplies(GuestFeedbackActivity activity) {
		return activity.fetchReplies();
	}

	public static FeedbackDao getDao(GuestFeedbackActivity activity) {
		return activity.dao;
	}

	/**
	 * Reuses one dialog across calls and resets its message each time; a BadTokenException, thrown
	 * when the window can no longer show a dialog, is ignored.
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage("加载中，请稍后");
		try {
			loadingDialog.show();
		} catch (WindowManager.BadTokenException e) {

		}
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next showLoading builds a fresh dialog.
			loadingDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_guestbook_activity);

		context = this;

		inputEdit = (EditText) findViewById(R.id.input_edit);
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.showTitle);
		titleView.setText("意见反馈");

		// 初始化数据库和反馈信息的列表
		dao = new FeedbackDao(this);
		feedbacks = loadFeedbacks(dao);
		adapter = new FeedbackAdapter(this, feedbacks);
		setListAdapter(adapter);

		// 数据库中有数据则滚动到最后一条
		if (adapter.getCount() != 0) {
			getListView().setSelection(adapter.getCount());
		}

		showLoading();

		// Set before the sync thread starts, so isActive already reports true while it runs.
		active = true;// 激活Activity
		new FeedbackSyncThread(this).start();
	}

	/**
	 * Reads every row from queryAll by column index: 0 code, 1 id, 2 reply id, 3 content, 4 the
	 * date text. This order must match the DAO's query. An empty table gives an empty list, and
	 * the cursor is closed after reading.
	 */
	public List<GuestFeedback> loadFeedbacks(FeedbackDao dao) {
		List<GuestFeedback> list = new ArrayList<GuestFeedback>();
		Cursor cursor = dao.queryAll();
		while (cursor.moveToNext()) {
			GuestFeedback fb = new GuestFeedback();
			fb.setCode(cursor.getInt(0));
			fb.setId(cursor.getInt(1));
			fb.setReplyId(cursor.getString(2));
			fb.setContent(cursor.getString(3));
			fb.setData(cursor.getString(4));
			list.add(fb);
		}
		cursor.close();
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so isActive reports false to work still running; the dialog is dismissed and the
		// database closed because the window and DAO go away here.
		active = false;// 非激活状态
		hideLoading();
		dao.close();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.send_btn:
			String text = inputEdit.getText().toString().trim();
			// Whitespace-only input trims to empty, so it is rejected here and the field is
			// cleared.
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(this, "请输入反馈信息！", Toast.LENGTH_LONG).show();
				inputEdit.setText("");
				break;
			} else {
				// 检查网络
				if (!NetworkUtils.isNetworkAvailable(this)) {
					// When offline the text stays in the field, so the user can send it once
					// connected.
					MyAppliction.showToast("网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
					break;
				}
				inputEdit.setText("");

				// 文本合法且网络畅通
				new FeedbackSendThread(this, text).start();
			}
			break;
		}
	}

	/**
	 * 请求服务器反馈回复，并解析数据
	 */
	private List<GuestFeedback> fetchReplies() {
		// Returns null when offline, when the response is missing or not NORMAL, or on any
		// exception, including a JSONException from parsing; callers must handle null.
		List<GuestFeedback> replyList = null;

		// 查询回复信息
		if (NetworkUtils.isNetworkAvailable(this)) {
			try {
				Response response = MyAppliction.getInstance().getHttpTools().requestToParse("aps.getGuestbookReplyList", null);
				String info = null;
				if (response != null && response.status == ResponseState.NORMAL) {
					info = response.getJsonStr();
					replyList = parseReplies(info);
				}
			} catch (Exception e) {
			}
		}

		return replyList;
	}

	/**
	 * 解析JSON格式的回复数据字符串
	 */
	public static List<GuestFeedback> parseReplies(String json) throws JSONException {
		// Null or empty input, or a retcode other than 0, gives null. Each reply is inserted at
		// the front, which reverses the server order: replies a, b, c come back as c, b, a. Every
		// reply gets id 1 and no code, and a missing key throws JSONException.
		if (json == null || TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		if (obj.getInt("retcode") == 0) {
			JSONArray replys = obj.getJSONArray("replys");
			List<GuestFeedback> list = new ArrayList<GuestFeedback>();
			GuestFeedback fb = null;
			int length = replys.length();
			for (int i = 0; i < length; i++) {
				JSONObject reply = replys.getJSONObject(i);
				fb = new GuestFeedback();
				fb.setId(1);
				fb.setReplyId(reply.getString("reply_id"));
				fb.setContent(reply.getString("reply_content"));
				fb.setData(reply.getString("create_ts"));
				list.add(0, fb);// 将对象加到列表中
			}
			return list;
		}
		return null;
	}

}
