/*
 * Applies the outcome of a favorites page request to CollectListActivity: StoryListLoader sends
 * 111 with a story list, 222 when the reply held no stories and 333 on a connection failure. The
 * activity's page counter picks first-load or load-more handling, and nextPage advances it only
 * after a 111 batch is applied. For every code the progress dialog is dismissed and the loading
 * flag cleared, which lets LoadMoreClickListener accept the next click; nothing happens once the
 * activity is marked destroyed.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evmeria.android.istory.CollectListActivity;
import com.evmeria.android.istory.R;

import java.util.List;

public class CollectListHandler extends Handler {

	final CollectListActivity activity;

	public CollectListHandler(CollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!this.activity.destroyed) {
			switch (msg.what) {
			// A failed first page shows only the error alert, while a failed later page also drops
			// the load-more footer.
			case 333:
				this.activity
						.showAlert("", this.activity.getString(R.string.str_alter_err_message));
				if (CollectListActivity.getPage(this.activity) != 0) {
					CollectListActivity.getListView(this.activity).removeFooterView(
							CollectListActivity.getFooterView(this.activity));
				}
				break;
			case 222:
				// An empty first page shows the no-favorites tip; an empty later page removes the
				// footer instead.
				if (CollectListActivity.getPage(this.activity) == 0) {
					CollectListActivity.getTipView(this.activity).setVisibility(
						View.VISIBLE);
					CollectListActivity.getTipView(this.activity).setText("你还没有收藏任何内容");
				} else {
					CollectListActivity.getListView(this.activity).removeFooterView(
							CollectListActivity.getFooterView(this.activity));
				}
				break;
			case 111:
				CollectListActivity.getTipView(this.activity).setVisibility(View.GONE);
				if (CollectListActivity.getPage(this.activity) == 0) {
					CollectListActivity.setFavorites(this.activity, (List) msg.obj);
					// The footer is added only when the first batch fills a whole page and no
					// footer is attached yet; with a page size of, say, 20, a 20-item batch adds
					// it and a 15-item batch does not.
					if ((CollectListActivity.getFavorites(this.activity).size() >= this.activity
							.getResources().getInteger(R.integer.cfg_data_pagesize))
							&& (CollectListActivity.getListView(this.activity).getFooterViewsCount() < 1)) {
						CollectListActivity.addLoadMoreFooter(this.activity);
					}
					// The adapter is built on the first batch and bound to the list view; after
					// that it is only notified.
					if (CollectListActivity.getFavoriteAdapter(this.activity) == null) {
						CollectListActivity.setFavoriteAdapter(this.activity, new CollectAdapter(	this.activity,
								CollectListActivity.getFavorites(this.activity),
								CollectListActivity.getListView(this.activity),
								CollectListActivity.getCountView(this.activity)));
						CollectListActivity.getListView(this.activity).setAdapter(
								CollectListActivity.getFavoriteAdapter(this.activity));
					} else {
						CollectListActivity.getFavoriteAdapter(this.activity)
								.notifyDataSetChanged();
					}
				} else {
					// Later pages append to the list the adapter reads, reset the footer to idle,
					// then notify.
					CollectListActivity.getFavorites(this.activity).addAll((List) msg.obj);
					CollectListActivity.getLoadMoreProgress(this.activity).setVisibility(
							View.GONE);
					CollectListActivity.getLoadMoreText(this.activity).setText("");
					CollectListActivity.getFavoriteAdapter(this.activity)
							.notifyDataSetChanged();
				}
				CollectListActivity.nextPage(this.activity);
				break;
			}
			this.activity.dismissProgressDialog();
			CollectListActivity.setLoading(this.activity, false);
		}
	}
}
