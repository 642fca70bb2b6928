/*
 * Binds comment beans to rows in one of two layouts, chosen by commentStoryMode. Story comments
 * show content, author, date, rating and the author's head image; the other layout shows content,
 * the commented item's title, date and rating. Each row keeps its holder in its tag.
 * CommentImageCallback later sets head images on the view in listView tagged with the image URL.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List items;
	/**
	 * Set only at construction, so every convertView was inflated by the same binder and its tag
	 * holds the fields that binder fills.
	 */
	private boolean commentStoryMode;
	private ImageLoader imageLoader = null;
	
	View listView;

	public CommentAdapter(Context activity, List items, View parent, boolean commentStoryMode) {
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.commentStoryMode = commentStoryMode;
		this.listView = parent;
		this.imageLoader = ImageLoader.getInstance();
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
		BaseBean bean = (BaseBean) items.get(position);
		// A null bean returns convertView as given, which is null when there is no view to reuse.
		return bean == null ? convertView : (commentStoryMode ? bindStoryCommentView(convertView, bean) : bindCommentView(convertView, bean));
	}

	private View bindStoryCommentView(View convertView, BaseBean comment) {
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.comment_story_item, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_item_rate_rb);
			holder.othersText = (TextView) convertView.findViewById(R.id.comment_item_others_tv);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.comment_item_header_img);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Each "#@#@" in the content is shown as a semicolon.
		holder.contentText.setText(comment.getStr("comment_content").replaceAll("#@#@", ";"));
		// Shows only the part of create_ts before its first space, so "a b" shows "a". A value
		// with no space is shown whole.
		holder.othersText.setText("by " + comment.getStr("member_name") + "  " + comment.getStr("create_ts").replaceFirst(" .*", ""));
		try {
			// The rating is scaled by ten for the progress value, so 3.5 becomes 35. An unparsable
			// rate shows no stars.
			holder.ratingBar.setProgress((int) (Float.parseFloat(comment.getStr("rate")) * 10));
		} catch (Exception e) {
			e.printStackTrace();
			holder.ratingBar.setProgress(0);
		}

		String headUrl = comment.getStr("header_small");
		if (!StringUtils.isEmpty(headUrl)) {
			headUrl = headUrl.startsWith("http://") ? headUrl : MyAppliction.serverFileHost + headUrl;

			holder.headerImage.setTag(headUrl);
			// Uses loadDrawable rather than loadDrawableByHash; the default head shows until a
			// drawable is set.
			Drawable drawable = imageLoader.loadDrawable(headUrl, new CommentImageCallback(this), null);

			if (drawable != null) {
				holder.headerImage.setImageDrawable(drawable);
			} else {
				holder.headerImage.setImageResource(R.drawable.persion_head_def);
			}
		} else {
			holder.headerImage.setImageResource(R.drawable.persion_head_def);
		}

		return convertView;
	}

	private View bindCommentView(View convertView, BaseBean comment) {
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
			holder.objNameText = (TextView) convertView.findViewById(R.id.comment_item_objName_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_item_rate_rb);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// This layout has no author or head image, and shows the date in its own view, cut at the
		// first space.
		holder.contentText.setText(comment.getStr("comment_content").replaceAll("#@#@", ";"));
		System.out.println("createTime = " + comment.getStr("create_ts"));
		holder.objNameText.setTag(comment);
		holder.objNameText.setText("《" + comment.getStr("obj_title") + "》");
		holder.timeText.setText(comment.getStr("create_ts").replaceFirst(" .*", ""));
		try {
			// Same scaling as the story layout: a rate of 4 sets progress 40, and an unparsable
			// rate sets 0.
			holder.ratingBar.setProgress((int) (Float.parseFloat(comment.getStr("rate")) * 10));
		} catch (Exception e) {
			e.printStackTrace();
			holder.ratingBar.setProgress(0);
		}

		return convertView;
	}

	/**
	 * Holds fields for both layouts; objNameText and timeText stay null in story rows, and
	 * headerImage and othersText in the others.
	 */
	class CommentViewHolder {
		TextView objNameText;
		ImageView headerImage;
		TextView contentText;
		TextView timeText;
		RatingBar ratingBar;
		TextView othersText;
	}
}
