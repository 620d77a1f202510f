// Stand-in for the Baidu map SDK's search engine base: runs a request through the parser in field a, answering on the main thread.
package com.baidu.platform.base;

import android.os.Handler;
import android.os.Looper;

public class a {

	/** Turns a request into a result and hands it to its callback. */
	public abstract static class Parser {
		private Callback callback;
		private SearchType type;

		public void a(Callback callback) {
			this.callback = callback;
		}

		public void a(SearchType type) {
			this.type = type;
		}

		protected abstract Object parse(Request request);
	}

	/** Receives a search's result. */
	public interface Callback {
		void a(Object result);
	}

	/** A search's parameters. */
	public static class Request {
	}

	protected Parser a;

	protected boolean a(final Request request) {
		final Parser parser = this.a;
		if (parser == null || request == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object result = parser.parse(request);
				if (parser.callback != null) {
					parser.callback.a(result);
				}
			}
		});
		return true;
	}
}
