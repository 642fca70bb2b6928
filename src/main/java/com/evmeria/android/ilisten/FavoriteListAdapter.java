/*
 * Binds BaseBean story records to recycled record_item rows and handles every click inside them:
 * delete, play, read and row taps. One listener instance serves all rows, and onClick recovers the
 * row position from the ListView, so the adapter, its list and the ListView must stay in step. A
 * delete removes the record from the store chosen by type and from the in-memory list, then
 * reports through Callback; favourite deletions also post UPDATE_FAVORITE on the event bus. Icons
 * load asynchronously and are matched back to their rows by a URL tag.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.read.ReadActivity;

import java.util.List;

/**
 * Rows of the pocket lists: type 1 shows the favourites (CollectDbHelper), type 0 the recently
 * read stories (PocketDbHelper). In edit mode a tap on a row shows or hides its delete button.
 */
public class FavoriteListAdapter extends BaseAdapter implements View.OnClickListener,
		ImageLoader.ImageLoadListener {

	/**
	 * Notifications to the owning screen. setCallback must be called before setEditMode, setData
	 * or any delete, because each of them calls the callback without a check.
	 */
	public interface Callback {
		void onDataReady();

		void onEditStateChanged();

		void onItemRemoved();
	}

	private Activity context;
	private List<BaseBean> items;
	private ListView listView;
	/**
	 * 1 selects CollectDbHelper and posts UPDATE_FAVORITE on delete; any other value selects
	 * PocketDbHelper.
	 */
	private int type;
	/**
	 * When true, edit icons show and a row tap toggles the "flag" mark instead of opening the
	 * detail screen.
	 */
	private boolean editMode = false;
	private Callback callback;

	public FavoriteListAdapter(Activity context, List<BaseBean> items, ListView listView, int type) {
		this.context = context;
		this.items = items;
		this.listView = listView;
		this.type = type;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * This method does not call notifyDataSetChanged itself, so rows redraw only when something
	 * else refreshes the list.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		callback.onEditStateChanged();
	}

	/**
	 * Keeps the given list reference rather than copying it, so later deletes remove entries from
	 * the caller's list.
	 */
	public void setData(List<BaseBean> items) {
		this.items = items;
		notifyDataSetChanged();
		callback.onDataReady();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are attached only when a row is inflated, and recycled rows keep them. This
		// works because onClick looks the position up from the view instead of storing it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.record_item, null);
			convertView.setOnClickListener(this);
			convertView.findViewById(R.id.record_item_edit_img).setOnClickListener(this);
			convertView.findViewById(R.id.record_delete_tv).setOnClickListener(this);
			convertView.findViewById(R.id.storylist_item_play_img).setOnClickListener(this);
			convertView.findViewById(R.id.storylist_item_read_img).setOnClickListener(this);
		}
		// Every visibility below is set on each bind, because a recycled row still carries the
		// previous bean's state.
		BaseBean bean = items.get(position);
		convertView.findViewById(R.id.record_item_edit_img).setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The delete button shows only in edit mode and only on rows marked by a tap, that is,
		// beans whose "flag" is non-null.
		convertView.findViewById(R.id.record_delete_tv).setVisibility(
				editMode && bean.get("flag") != null ? View.VISIBLE : View.GONE);
		// An audio_id of "0" hides the play button. Any other value, including null, shows it.
		convertView.findViewById(R.id.storylist_item_play_img).setVisibility(
				"0".equals(bean.getStr("audio_id")) ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.record_item_isYuanChuang_tv).setVisibility(
				"1".equals(bean.getStr("is_yuanchuang")) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.record_item_name_tv)).setText(bean.getStr("name"));
		((TextView) convertView.findViewById(R.id.record_item_age_tv)).setText(bean.getStr("age_label"));
		((TextView) convertView.findViewById(R.id.record_item_cat_tv)).setText((bean.getStr("taxonomys") + " ").split(",")[0]);
		((TextView) convertView.findViewById(R.id.record_item_rate_times_tv)).setText("(" + bean.getInt("rated_times") + ")");
		((TextView) convertView.findViewById(R.id.record_item_good_times_tv)).setText("(" + bean.getInt("diggup_times") + ")");
		// A missing or non-numeric "rated" makes parseFloat throw; the stack trace is printed and
		// setRating is not called for that bind.
		try {
			((RatingBar) convertView.findViewById(R.id.record_item_rate_rb)).setRating(Float.parseFloat(bean.getStr("rated")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.record_item_icon_img);
		String iconUrl = bean.getStr("icon_url");
		Drawable drawable = null;
		if (!StringUtils.isEmpty(iconUrl)) {
			// Relative paths get the file host prefixed, e.g. "/a/b.png" becomes serverFileHost +
			// "/a/b.png". Absolute http and https URLs pass through unchanged.
			if (!iconUrl.startsWith("http://") && !iconUrl.startsWith("https://")) {
				iconUrl = MyAppliction.serverFileHost + iconUrl;
			}
			// The tag lets onDrawableLoaded find this ImageView by its URL once an asynchronous
			// load finishes.
			icon.setTag(iconUrl);
			// Whatever this returns is shown right away. This adapter is passed as the listener,
			// so a drawable that is not ready can arrive later through onDrawableLoaded.
			drawable = ImageLoader.getInstance().loadDrawableByHash(iconUrl, this, null);
		}
		// Setting null when no drawable is available clears the picture left over from a recycled
		// row.
		icon.setImageDrawable(drawable);
		return convertView;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url, String tag) {
		// Finds the row by its URL tag. If the row has scrolled away or been rebound to another
		// URL, nothing matches and the drawable is dropped.
		ImageView icon = (ImageView) listView.findViewWithTag(url);
		if (icon != null) {
			icon.setImageDrawable(drawable);
		}
	}

	@Override
	public void onClick(View v) {
		// Works for the row itself and for its child buttons, because getPositionForView resolves
		// the list item that contains the view.
		int position = listView.getPositionForView(v);
		BaseBean bean = items.get(position);
		Intent intent = new Intent();
		switch (v.getId()) {
		// Removes the record by its "id" from the store chosen by type, then from the list, then
		// refreshes the rows and notifies the screen.
		case R.id.record_delete_tv:
			if (type == 1) {
				new CollectDbHelper(context).removeCollect(bean.getStr("id"));
			} else {
				new PocketDbHelper(context).removePocket(bean.getStr("id"));
			}
			items.remove(position);
			notifyDataSetChanged();
			callback.onItemRemoved();
			// Only favourites post UPDATE_FAVORITE; deleting a recently read entry posts nothing.
			if (type == 1) {
				AppEventBus.getInstance().post(new EventPayload(EventKind.UPDATE_FAVORITE));
			}
			return;
		case R.id.storylist_item_play_img:
			// Reached only while the play button is visible, which requires an audio_id other than
			// "0".
			PlayLauncher.playAudio(context, bean.getStr("audio_id"), "listitem");
			return;
		case R.id.storylist_item_read_img:
			intent.setClass(context, ReadActivity.class);
			intent.putExtra("id", bean.getStr("id"));
			intent.putExtra("name", bean.getStr("name"));
			intent.putExtra("audio_id", bean.getStr("audio_id"));
			context.startActivity(intent);
			return;
		default:
			// In edit mode a row tap toggles the mark: null becomes "1" and "1" becomes null, and
			// the refresh then shows or hides that row's delete button.
			if (editMode) {
				bean.set("flag", bean.get("flag") == null ? "1" : null);
				notifyDataSetChanged();
			} else {
				intent.setClass(context, StoryDetailActivity.class);
				intent.putExtra("story_id", bean.getStr("id"));
				context.startActivity(intent);
			}
		}
	}
}
