/*
 * Updates FavoriteActivity after a favorites load: 111 shows the items and 222 shows the no-data
 * view. The loading view is hidden for every message, and unlike the other handlers here there is
 * no destroyed check.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evmeria.android.istory.FavoriteActivity;
import com.evmeria.android.istory.R;

public class FavoriteHandler extends Handler {

	final FavoriteActivity activity;

	public FavoriteHandler(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoadingView();
		switch (msg.what) {
		case 111:
			FavoriteActivity.getNoDataView(this.activity).setVisibility(View.GONE);
			// The title shows the adapter count followed by a closing parenthesis, so five items
			// end it with "5)".
			FavoriteActivity.getAdapter(this.activity).setData(
					FavoriteActivity.getItems(this.activity));
			((TextView) this.activity.findViewById(R.id.showTitle))
					.setText(""
							+ FavoriteActivity.getAdapter(this.activity).getCount()
							+ ")");
			break;
		case 222:
			FavoriteActivity.getNoDataView(this.activity).setVisibility(View.VISIBLE);
			// When items are null the adapter keeps its previous data; the edit bar is then hidden
			// and the back text shown.
			if (FavoriteActivity.getItems(this.activity) != null)
				FavoriteActivity.getAdapter(this.activity).setData(
						FavoriteActivity.getItems(this.activity));
			((TextView) this.activity.findViewById(R.id.showTitle))
					.setText(""
							+ FavoriteActivity.getAdapter(this.activity).getCount()
							+ ")");
			this.activity.findViewById(R.id.packget_edit_tv_layout)
					.setVisibility(View.GONE);
			FavoriteActivity.getBackText(this.activity).setVisibility(View.VISIBLE);
		}
	}
}
