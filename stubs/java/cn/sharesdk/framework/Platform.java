// Stand-in for ShareSDK's Platform: a share target that logs the share and reports it complete on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.apache.log4j.Logger;

public abstract class Platform {
	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Reports ACTION_SHARE (9) complete, with the share's params as the result. */
	public void share(final ShareParams sp) {
		Logger.getLogger(Platform.class).info("share to " + name + ": " + sp);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onComplete(this, 9, sp);
			}
		});
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setImageData(Bitmap imageData) {
			put("imageData", imageData);
		}
	}
}
