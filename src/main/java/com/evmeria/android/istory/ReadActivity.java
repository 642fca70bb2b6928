/*
 * Lists recently read stories taken from PocketDbHelper and lets the user toggle an edit mode for
 * the list. loadData fills readStories and posts message 111 when stories exist or 222 when there
 * are none; ReadHandler, built with this activity, handles that message on the UI thread. The
 * activity listens on AppEventBus from onCreate to onDestroy and reloads on UPDATE_READ. Static
 * accessors expose the no-data view, the list and the adapter to code outside the class. Item
 * removals reported by the adapter count down until the empty view is shown.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.ilisten.EventSubscriber;
import com.evmeria.android.ilisten.ReadHandler;
import com.evmeria.android.ilisten.FavoriteListAdapter;
import com.evmeria.android.ilisten.PocketDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends BaseActivity implements EventSubscriber,
		FavoriteListAdapter.Callback {

	/**
	 * loadData replaces this reference with whatever the database helper returns, which may be
	 * null.
	 */
	private List<BaseBean> readStories = new ArrayList<BaseBean>();
	private FavoriteListAdapter adapter;
	private ListView recordList;
	private boolean editMode = false;
	private TextView backTv;
	private TextView overTv;
	private LinearLayout overTvLayout;
	private LinearLayout noDataView;
	/**
	 * Set to the number of stories when data loads. onItemRemoved counts it down, so three loaded
	 * stories show the empty view after the third removal.
	 */
	private int pendingCount;

	/**
	 * Receives the 111 and 222 messages that loadData posts.
	 */
	private Handler handler = new ReadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_favorite_layout);
		// Registered here and unregistered in onDestroy, so UPDATE_READ reloads only while the
		// activity exists.
		AppEventBus.getInstance().register(this);
		initViews();
		loadData();
		Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		findViewById(R.id.pockget_tip_go_img).setOnClickListener(this);
		findViewById(R.id.packget_edit_tv_layout).setOnClickListener(this);

		recordList = (ListView) findViewById(R.id.packget_record_list);
		noDataView = (LinearLayout) findViewById(R.id.pockget_nodata_view);
		overTv = (TextView) findViewById(R.id.packget_over_tv);
		overTvLayout = (LinearLayout) findViewById(R.id.packget_over_tv_layout);
		backTv = (TextView) findViewById(R.id.back_tv);
		backTv.setOnClickListener(this);
		overTvLayout.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.showTitle);
		title.setText("最近阅读");
		// The empty view starts hidden; onItemRemoved makes it visible once the pending count
		// reaches zero.
		noDataView.setVisibility(View.INVISIBLE);
		// The adapter gets the parent activity as its context, which is the hosting group, and
		// starts with the empty initial list.
		adapter = new FavoriteListAdapter(getParent(), readStories, recordList, 0);
		adapter.setCallback(this);
		recordList.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		showProgressDialog(null, null, dialogCancelable);

		PocketDbHelper helper = new PocketDbHelper(this);
		readStories = helper.getAllPockets();
		// When the helper returns null, pendingCount keeps its earlier value.
		if (readStories != null)
			pendingCount = readStories.size();

		// Sending the message instead of acting directly defers the work until the current call,
		// such as onCreate, has returned. A null result and an empty list both take the 222
		// branch.
		if (readStories != null && readStories.size() > 0) {
			Message message = handler.obtainMessage();
			message.what = 111;
			handler.sendMessage(message);
		} else {
			Message message = handler.obtainMessage();
			message.what = 222;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pockget_tip_go_img:
			// The screen sits two levels deep, inside a group inside MainActivity. The cast throws
			// if it is hosted any other way.
			MainActivity act = (MainActivity) getParent().getParent();
			act.selectCateTab();
			break;
		case R.id.back_tv:
			goBack();
			break;
		case R.id.packget_edit_tv_layout:
			if (adapter != null) {
				// This click flips edit mode, hides the clicked layout and shows the back text.
				editMode = !editMode;
				adapter.setEditMode(editMode);
				// Setting the same adapter again makes the list rebuild its rows for the new mode.
				recordList.setAdapter(adapter);
				backTv.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				overTv.setText("编辑");
			}
			break;
		case R.id.packget_over_tv_layout:
			if (adapter != null) {
				editMode = !editMode;
				adapter.setEditMode(editMode);
				recordList.setAdapter(adapter);
				// In edit mode the label reads "完成", the edit layout shows and back hides. Leaving
				// edit mode swaps them back and the label reads "编辑".
				overTv.setText(editMode ? "完成" : "编辑");
				if (editMode) {
					findViewById(R.id.packget_edit_tv_layout).setVisibility(
							View.VISIBLE);
					backTv.setVisibility(View.GONE);
				} else {
					findViewById(R.id.packget_edit_tv_layout).setVisibility(
							View.GONE);
					backTv.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release is acted on and then consumed, so goBack runs once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// Inside a BaseGroupActivity this steps back to the previous child. With any other parent
		// it does nothing, and with no parent the activity finishes.
		Activity parent = getParent();
		if (parent != null) {
			if (parent instanceof BaseGroupActivity) {
				BaseGroupActivity groupActivity = (BaseGroupActivity) getParent();
				groupActivity.showPreviousActivity();
			}
		} else
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppEventBus.getInstance().unregister(this);
	}

	@Override
	public boolean onEvent(final Object bus, final EventPayload payload) {
		switch (payload.getType()) {
		case UPDATE_READ:
			loadData();
			break;
		}
		return false;
	}

	public static LinearLayout getNoDataView(final ReadActivity activity) {
		return activity.noDataView;
	}

	public static List getReadStories(final ReadActivity activity) {
		return activity.readStories;
	}

	public static FavoriteListAdapter getAdapter(final ReadActivity activity) {
		return activity.adapter;
	}

	@Override
	public void onDataReady() {
	}

	@Override
	public void onEditStateChanged() {
		return;
	}

	/**
	 * Called by the adapter for each removed row. The empty view appears once every loaded story
	 * has been removed.
	 */
	@Override
	public void onItemRemoved() {
		pendingCount--;
		if (pendingCount <= 0)
			getNoDataView(this).setVisibility(View.VISIBLE);
	
	}
}
