/*
 * Adapts a list of story beans to rows of a ListView and opens a story when its read button is
 * tapped. getView reuses rows through a holder kept in the row's tag. Each bind writes the audio
 * id, the position and the icon URL into view tags, which PlayClickListener, ReadClickListener and
 * ImageLoadCallback read back later.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.read.ReadActivity;

import java.io.File;
import java.util.ArrayList;

public class StoryListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;
	/**
	 * Shared with the listeners created in bindView: context for playback, listView for finding
	 * icon views by tag, and items for looking up rows by position.
	 */
	Context context;
	ListView listView;
	ArrayList<BaseBean> items;
	
	public StoryListAdapter(Context context,ArrayList<BaseBean> items,ListView listView) {
		this.listView = listView;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The list is kept by reference, so later getView and click calls see its current
		// contents.
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseBean bean = this.items.get(position);
		if (bean != null) {
			return bindView(convertView, bean, position);
		} else {
			// A null entry returns the recycled view untouched.
			return convertView;
		}
	}

	private View bindView(View convertView, BaseBean bean, int position) {
		StoryItemHolder holder;
		if (convertView == null) {
			holder = new StoryItemHolder();

			convertView = inflater.inflate(R.layout.storylist_item, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.storylist_item_icon_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.storylist_item_name_tv);
			holder.age = (TextView) convertView
					.findViewById(R.id.storylist_item_age_tv);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.storylist_item_rate_rb);
			holder.category = (TextView) convertView
					.findViewById(R.id.storylist_item_cat_tv);
			holder.rateTimes = (TextView) convertView
					.findViewById(R.id.storylist_item_rate_times_tv);
			holder.goodTimes = (TextView) convertView
					.findViewById(R.id.storylist_item_good_times_tv);

			holder.yuanchuangIcon = convertView
					.findViewById(R.id.storylist_item_isYuanChuang_img);
			holder.readButton = convertView
					.findViewById(R.id.storylist_item_read_img);
			holder.playButton = convertView
					.findViewById(R.id.storylist_item_play_img);

			// Listeners are attached once per inflated row. They read row data from tags rewritten
			// on every bind, so recycled rows need no new listeners.
			holder.playButton.setOnClickListener(new PlayClickListener(this));
			holder.readButton.setOnClickListener(new ReadClickListener(this));

			convertView.setTag(holder);
		} else {
			holder = (StoryItemHolder) convertView.getTag();
		}

		// Shows the first comma-separated taxonomy: "fairy,animal" becomes "fairy", while a single
		// value keeps the appended space, as in "fairy ".
		holder.category.setText((bean.getStr("taxonomys") + " ").split(",")[0]);
		holder.name.setText(bean.getStr("name"));
		holder.age.setText(bean.getStr("age_label"));
		// An audio_id of "0" hides the play button.
		holder.playButton.setVisibility("0".equals(bean.getStr("audio_id")) ? View.GONE
				: View.VISIBLE);
		holder.yuanchuangIcon.setVisibility("1".equals(bean
				.getStr("is_yuanchuang")) ? View.VISIBLE : View.GONE);

		holder.rateTimes.setText("(" + bean.getInt("rated_times") + ")");
		holder.goodTimes.setText("("
				+ bean.getInt("diggup_times") + ")");

		// If rated does not parse as a float, the error is printed and the bar keeps its current
		// value.
		try {
			holder.ratingBar.setRating(Float.parseFloat(bean.getStr("rated")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String iconUrl = bean.getStr("icon_url");
		if (!StringUtils.isEmpty(iconUrl)) {
			// Relative paths get the server file host in front: "/img/a.png" becomes
			// serverFileHost + "/img/a.png".
			if (!iconUrl.startsWith("http://") && !iconUrl.startsWith("https://")) {
				iconUrl = MyAppliction.serverFileHost + iconUrl ;
			}
			// Tagging before loading lets ImageLoadCallback find this view by URL when the image
			// arrives later.
			holder.icon.setTag(iconUrl);

			Drawable drawable = imageLoader.loadDrawableByHash(iconUrl,
					new ImageLoadCallback(this), null);
			// A returned drawable is shown now; otherwise the icon is cleared so a recycled row
			// does not keep the previous story's picture.
			if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
			} else {
				holder.icon.setImageDrawable(null);
			}
		} else {
			holder.icon.setImageDrawable(null);
		}

		holder.playButton.setTag(bean.getStr("audio_id"));
		// Stored as an Integer and parsed back from its string form by ReadClickListener.
		holder.readButton.setTag(position);

		return convertView;
	}

	final void openStory(BaseBean bStory) {
		if (bStory == null) {
			return;
		}

		// The path equals AppConfig.dataDir plus the id and ".story". Reading is refused only when
		// that file is missing and no network is available.
		if (!(new File(AppConfig.appRootDir + "/data/"
				+ bStory.getStr("id") + ".story").exists())&&!NetworkUtils.isNetworkAvailable(context)) {
			MyAppliction.showToast("无网络，请链接网络后阅读", Toast.LENGTH_LONG);
			return;
		}

		AppAgent.onEvent(context, "click_read", "listitem");
		// Besides the statistics event, starts a background task with the same
		// "click_read"/"listitem" tags and the story id.
		BackgroundTaskStarter.runInBackground("", "click_read", "listitem",
				bStory.getStr("id"));

		PocketDbHelper pdh = new PocketDbHelper(context);
		// Saves the story to the pocket database and posts UPDATE_READ before ReadActivity starts
		// with the id, name and audio_id extras.
		pdh.savePocket(bStory);

		EventPayload event = new EventPayload(EventKind.UPDATE_READ);
		AppEventBus.getInstance().post(event);

		Intent intent = new Intent();
		intent.setClass(context, ReadActivity.class);

		Bundle extra = new Bundle();
		extra.putString("id", bStory.getStr("id"));
		extra.putString("name", bStory.getStr("name"));
		extra.putString("audio_id", bStory.getStr("audio_id"));
		intent.putExtras(extra);

		context.startActivity(intent);
	}

	class StoryItemHolder {
		ImageView icon;

		TextView name;
		TextView age;
		RatingBar ratingBar;
		TextView category;
		TextView rateTimes;
		TextView goodTimes;

		View yuanchuangIcon;
		View readButton;
		View playButton;

		private StoryItemHolder() {}
	}
}
