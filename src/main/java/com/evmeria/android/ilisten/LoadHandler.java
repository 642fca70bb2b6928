/*
 * Delivers a finished download to the ImageLoadListener on the handler's thread, passing the
 * original URL as key along with the caller's tag.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {
	final ImageLoader owner;

	final ImageLoader.ImageLoadListener listener;

	final String key, tag;


	LoadHandler(ImageLoader owner, ImageLoader.ImageLoadListener listener, String key,
			String tag) {
		// The no-argument Handler constructor binds to the current thread's looper, so ImageLoader
		// must build this handler on a looper thread such as the main thread.
		super();
		this.owner = owner;
		this.listener = listener;
		this.key = key;
		this.tag = tag;
	}


	@Override
	public void handleMessage(Message message) {
		listener.onDrawableLoaded((Drawable) message.obj, key, tag);
	}
}
