/*
 * Binds the user's collected stories to ListView rows and handles edit mode and deletion. Each row
 * holder is stored on its bean under "holder". The row, its edit image and its delete button are
 * tagged with the position, which ItemClickListener, EditClickListener and DeleteClickListener
 * read back to find the bean. Deleting calls deleteStory; its DeleteStoryCallback posts to
 * handler, and DeleteResultHandler removes the item, updates countText and calls refresh.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.CollectListActivity;
import com.evmeria.android.istory.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectAdapter extends BaseAdapter {
	/**
	 * getView reads this to show the edit arrows and pick row backgrounds, so rows change look
	 * only when rebound. The click listeners read it on each tap.
	 */
	boolean editMode = false;

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * view is the row this holder was inflated for; getView compares it with convertView to decide
	 * whether the bean's holder still fits the offered view.
	 */
	class CollectViewHolder {
		ImageView iconImage;
		TextView nameText;
		TextView ageText;
		RatingBar ratingBar;
		TextView rateTimesText;
		Button deleteButton;
		View yuanChuangView;
		TextView taxonomyText;
		ImageView editImage;
		boolean selected = false;
		int position;
		View view;
	}

	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;
	List<BaseBean> items;
	CollectListActivity activity;
	ListView listView;
	/**
	 * One listener of each kind is shared by all rows; each finds its row through the position in
	 * the clicked view's tag.
	 */
	private android.view.View.OnClickListener itemClickListener = new ItemClickListener(this);
	private android.view.View.OnClickListener editClickListener = new EditClickListener(this);
	private android.view.View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	/**
	 * Built once and shared by every row; setFillAfter keeps an arrow or button in its end pose
	 * after the animation plays.
	 */
	TranslateAnimation slideInAnim;
	TranslateAnimation slideOutAnim;
	RotateAnimation collapseArrowAnim;
	RotateAnimation expandArrowAnim;
	TextView countText;

	public CollectAdapter(CollectListActivity activity, List<BaseBean> items, ListView listView, TextView countText) {
		this.listView = listView;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = ImageLoader.getInstance();

		this.items = items;
		this.activity = activity;
		this.countText = countText;

		// 60 times the application's scale, rounded to nearest: at a scale of 1.5, (int) (90 +
		// 0.5) gives 90.
		int dp60 = (int) (((MyAppliction) this.activity.getApplication()).getScale() * 60 + 0.5f);

		collapseArrowAnim = new RotateAnimation(0, -90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		collapseArrowAnim.setDuration(300);
		collapseArrowAnim.setFillAfter(true);

		expandArrowAnim = new RotateAnimation(90, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		expandArrowAnim.setDuration(500);
		expandArrowAnim.setFillAfter(true);

		slideInAnim = new TranslateAnimation(dp60, 0, 0, 0);
		slideInAnim.setDuration(300);
		slideInAnim.setFillAfter(true);

		slideOutAnim = new TranslateAnimation(0, dp60, 0, 0);
		slideOutAnim.setDuration(500);
		slideOutAnim.setFillAfter(true);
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
		CollectViewHolder holder;
		BaseBean bean = items.get(position);
		// A null bean returns convertView unchanged, which is null when the list has no view to
		// reuse.
		if (bean != null) {
			// The holder is cached on the bean, not the view. A row is inflated anew whenever its
			// bean has none, or the view offered for reuse is not the one its holder was made for.
			if (convertView == null || bean.get("holder") == null || ((CollectViewHolder) bean.get("holder")).view != convertView) {
				holder = new CollectViewHolder();
				convertView = inflater.inflate(R.layout.collect_item, null);
				holder.view = convertView;
				holder.iconImage = (ImageView) convertView.findViewById(R.id.collect_item_icon_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.collect_item_name_tv);
				holder.ageText = (TextView) convertView.findViewById(R.id.collect_item_age_tv);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.collect_item_rate_rb);
				holder.deleteButton = (Button) convertView.findViewById(R.id.collect_delete_tv);
				holder.editImage = (ImageView) convertView.findViewById(R.id.collect_item_edit_img);
				holder.yuanChuangView = convertView.findViewById(R.id.collect_item_isYuanChuang_img);
				holder.deleteButton.setOnClickListener(deleteClickListener);
				holder.editImage.setOnClickListener(editClickListener);
				holder.rateTimesText = (TextView) convertView.findViewById(R.id.collect_item_rate_times_tv);
				holder.taxonomyText = (TextView) convertView.findViewById(R.id.collect_item_cat_tv);

				convertView.setOnClickListener(itemClickListener);
				// These position tags are set only when a row is inflated; the else branch leaves
				// them as they were.
				holder.deleteButton.setTag(position);
				holder.editImage.setTag(position);
				convertView.setTag(position);
				bean.set("holder", holder);
			} else {
				holder = (CollectViewHolder) bean.get("holder");
			}

			holder.position = position;
			holder.nameText.setText(bean.getStr("name"));
			holder.ageText.setText(bean.getStr("age_label") + "");
			holder.ratingBar.setRating(Float.parseFloat(bean.getStr("rated")));
			boolean isYuanchuang = "1".equals(bean.getStr("is_yuanchuang"));
			holder.yuanChuangView.setVisibility(isYuanchuang ? View.VISIBLE : View.GONE);
			holder.editImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
			holder.rateTimesText.setText("(" + bean.getStr("rated_times") + ")");
			
			// The appended space stops split from returning an empty array when the value is only
			// commas, so words[0] always exists. "a,b" shows "a", "a" shows "a " and "," shows "".
			String[] words = (bean.getStr("taxonomys") + " ").split(",");
			holder.taxonomyText.setText(words[0]);
			
			if (!editMode) {
				convertView.setBackgroundResource(R.anim.listitem_selector);
			} else {
				convertView.setBackgroundResource(R.color.ivory);
			}

			String iconUrl = bean.getStr("icon_url");
			if (!StringUtils.isEmpty(iconUrl)) {
				iconUrl = MyAppliction.serverFileHost + iconUrl;

				// The tag lets CollectImageCallback find this ImageView in listView; a null
				// drawable clears the icon so a reused row drops its old picture.
				holder.iconImage.setTag(iconUrl);
				Drawable drawable = imageLoader.loadDrawableByHash(iconUrl, new CollectImageCallback(this), null);
				if (drawable != null) {
					holder.iconImage.setImageDrawable(drawable);
				} else {
					holder.iconImage.setImageDrawable(null);
				}
			} else {
				holder.iconImage.setImageDrawable(null);
			}

		}

		return convertView;
	}

	/**
	 * Reassigning the same adapter makes the ListView rebuild its rows from scratch rather than
	 * just rebinding them.
	 */
	final void refresh() {
		listView.setAdapter(this);
	}

	/**
	 * Set while a delete request runs and cleared in DeleteStoryCallback.complete.
	 */
	boolean deleting = false;
	/**
	 * Created with the no-argument constructor, so it is bound to the constructing thread's looper
	 * and handles DeleteStoryCallback's messages on that thread.
	 */
	Handler handler = new DeleteResultHandler(this);

	/**
	 * Sends the session token and story id to the unfavorite interface. index travels through
	 * DeleteStoryCallback so the handler can remove that item on success. DeleteResultHandler
	 * hides the loading view after success or failure unless the activity was destroyed.
	 */
	final void deleteStory(String id, int index) {

		activity.showLoadingView();
		deleting = true;

		Map<String, String> params = new HashMap<String, String>();

		params.put("token", ((MyAppliction) activity.getApplication()).getSessionId());
		params.put("story_id", id);

		MyAppliction.getInstance().getHttpTools().requestToParse(activity.getString(R.string.interface_unFavoriteStory), params, new DeleteStoryCallback(this, index));
	}
}
