/*
 * Background job that downloads one image, writes its bitmap to the image directory under the
 * precomputed file name, stores it in the loader's memory map and posts it to the handler. If the
 * download yields nothing, no message is sent and the listener is never called.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageLoadTask implements Runnable {

	final ImageLoader owner;

	final String url, fileName;

	final Handler handler;

	ImageLoadTask(ImageLoader owner, String url, String fileName,
			Handler handler) {
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	public void run() {
		SoftReference<Drawable> softReference = ImageLoader
				.downloadDrawable(url);
		if (softReference != null) {
			Drawable drawable = softReference.get();
			if (null != drawable) {

				StorageUtils.saveBitmap(
						((BitmapDrawable) drawable).getBitmap(),
						AppConfig.imageDir, fileName);
				owner.drawableCache.put(url, new SoftReference<Drawable>(
						drawable));

				// LoadHandler reads only obj, so the what value 0 carries no meaning.
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}
	}
}
