/*
 * Stand-in for afinal's FinalBitmap (the afinal library is not served by a package registry):
 * loads a URL's image over HttpURLConnection on a worker thread and sets it on the ImageView on
 * the main thread, unless the view has since been given another URL. Keeps a small in-memory cache.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

	private static FinalBitmap instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	/** The URL each view waits for; a late answer for an older URL is dropped. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, null, null);
	}

	public void display(final ImageView imageView, final String uri, Bitmap loadingBitmap, final Bitmap loadFailBitmap) {
		if (imageView == null || TextUtils.isEmpty(uri)) {
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		}
		pending.put(imageView, uri);
		final Handler main = new Handler(Looper.getMainLooper());
		FinalHttp.WORKERS.execute(() -> {
			Bitmap bitmap = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(FinalHttp.TIMEOUT_MS);
				conn.setReadTimeout(FinalHttp.TIMEOUT_MS);
				try (InputStream in = conn.getInputStream()) {
					byte[] bytes = FinalHttp.readAll(in);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
			} catch (Exception e) {
				// shown as a failed load below
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				if (result != null) {
					cache.put(uri, result);
				}
				if (!uri.equals(pending.get(imageView))) {
					return;
				}
				pending.remove(imageView);
				if (result != null) {
					imageView.setImageBitmap(result);
				} else if (loadFailBitmap != null) {
					imageView.setImageBitmap(loadFailBitmap);
				}
			});
		});
	}

	public void clearCache() {
		cache.evictAll();
	}
}
