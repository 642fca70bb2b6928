/*
 * Binds category beans to list rows, keeping each row's holder in the row view's tag so a recycled
 * row skips its findViewById calls. Each row shows the name, a hot marker and an icon. The icon's
 * URL is also set as the ImageView's tag, so CategoryImageCallback can find the view in parentView
 * when the image arrives, provided the row still carries that URL.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	
	/**
	 * A null list passed to the constructor becomes an empty one, so getCount returns zero instead
	 * of failing.
	 */
	private ArrayList<BaseBean> beans = null;
	/**
	 * CategoryImageCallback searches this view for the ImageView whose tag equals a loaded icon's
	 * URL.
	 */
	View parentView;
	
	private ImageLoader imageLoader;
	private LayoutInflater inflater = null;
	class CategoryViewHolder {
		TextView nameText;
		ImageView iconImage;
		View hotImage;
	}

	public CategoryAdapter(LayoutInflater inflater, ArrayList<BaseBean> beans, View parentView) {
		this.beans = (beans == null) ? (new ArrayList<BaseBean>()) : beans;

		this.inflater = inflater;
		imageLoader = ImageLoader.getInstance();
		
		this.parentView = parentView;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseBean bean = beans.get(position);		
		CategoryViewHolder holder;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.catelist_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.catelist_item_name_tv);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.catelist_item_icon_img);
			holder.hotImage = convertView.findViewById(R.id.catelist_item_hot);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(bean.getStr("cat_name"));
		// Only the exact string "0" hides the marker; any other value, null included, shows it.
		// INVISIBLE keeps the marker's space in the row.
		holder.hotImage.setVisibility("0".equals(bean.getStr("cat_is_hot")) ? View.INVISIBLE : View.VISIBLE);
		String iconUrl = bean.getStr("cat_icon_url");

		if (!StringUtils.isEmpty(iconUrl)) {
			iconUrl = iconUrl.startsWith("http://") ? iconUrl : MyAppliction.serverFileHost + iconUrl;
			
			// a recycled row may have had its icon hidden
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.iconImage.setTag(iconUrl);
			Drawable drawable = imageLoader.loadDrawableByHash(iconUrl, new CategoryImageCallback(this), null);

			// When the loader returns no drawable, the icon is cleared so a recycled row does not
			// keep the previous row's image.
			if (drawable != null) {
				holder.iconImage.setImageDrawable(drawable);
			} else {
				holder.iconImage.setImageDrawable(null);
			}
		} else {
			holder.iconImage.setVisibility(View.GONE);
		}

		return convertView;
	}

}
