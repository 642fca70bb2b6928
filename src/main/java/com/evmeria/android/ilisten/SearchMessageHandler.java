/*
 * Applies background results to the SearchView on the thread whose Looper created this Handler.
 * Message 44 carries server keyword beans; their aps_keyword values are saved to the metadata
 * database and then set as the view's keywords. Message 55 carries filtered words, shown with mode
 * 4097.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.controls.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageHandler extends Handler {
	final SearchView searchView;
	public SearchMessageHandler(SearchView searchView) {
		super();
		this.searchView = searchView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 44:
			if (msg.obj != null) {
				List<BaseBean> words = (List<BaseBean>) msg.obj;
				if ((words != null) && (words.size() != 0)) {
					ArrayList<String> keywords = new ArrayList<String>();
					for (BaseBean b : words) {
						keywords.add(b.getStr("aps_keyword"));
					}
					try {
						MetadataDatabaseHelper mdbh = new MetadataDatabaseHelper(
                                SearchView.getActivity(searchView));
						mdbh.saveWords(keywords, "keyword");	//保存关键字
					} catch (Exception e) {
						e.printStackTrace();
					}
					SearchView.setKeyWords(searchView, keywords);
					SearchView.refreshWordViews(searchView); //刷新关键字视图
				}
			}
			break;
		case 55:
			SearchView.showWordsWithMode(searchView, (ArrayList<String>) msg.obj,
					4097);
			break;
		}
	}
}
