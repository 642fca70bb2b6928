/*
 * Requests hot keywords from the endpoint named by the interface_getHotKeyWord string, sending the
 * given params. Only a response with data and retcode "0" posts its keywords value to the
 * SearchView's handler as message 44. Any other result sends nothing, so no update reaches the
 * handler.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.controls.SearchView;

import java.util.Map;

public class HotKeywordsFetcher implements Runnable {
	final SearchView searchView;
	final Map params;
	public HotKeywordsFetcher(SearchView searchView, Map params) {
		this.searchView = searchView;
		this.params = params;
	}
	
	@Override
	public void run() {
		Response r = MyAppliction.getInstance().getHttpTools()
				.requestToParse(SearchView.getActivity(searchView).getString(R.string.interface_getHotKeyWord),
						params);
		if (r.isHasData() && "0".equals(r.getMap().getStr("retcode"))) {
			Message msg = new Message();
			msg.obj = r.getMap().get("keywords");
			msg.what = 44;
			searchView.handler.sendMessage(msg);
		}
	}
}
