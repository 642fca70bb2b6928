package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;

class DeleteResultHandler extends Handler {
	final CollectAdapter adapter;

	DeleteResultHandler(CollectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// Messages that arrive after the activity is destroyed are dropped without a toast and
		// without hiding the loading view.
		if (adapter.activity.destroyed)
			return;
		
		switch (msg.what) {
		case 1233:
			MyAppliction.showToast("删除失败", Toast.LENGTH_SHORT);
			break;
		case 1232:
			MyAppliction.showToast("删除成功", Toast.LENGTH_SHORT);
			// parseInt yields an int, so remove deletes by position rather than by value.
			adapter.items.remove(Integer.parseInt(msg.obj.toString()));
			adapter.countText.setText("共收藏" + adapter.items.size() + "个故事");
			adapter.refresh();
			break;
		}
		
		adapter.activity.hideLoadingView();
	}
}
