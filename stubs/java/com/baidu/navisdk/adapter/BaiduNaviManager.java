// Stand-in for the Baidu navigation SDK's BaiduNaviManager: its key check always refuses (no key is held here);
// the engine start and route planning succeed unless a test says otherwise.
package com.baidu.navisdk.adapter;

import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public interface TTSPlayStateListener {
		void playEnd();

		void playStart();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean initFails;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Test hook: whether the next inits fail their start.
	 */
	public static void setInitFails(boolean fails) {
		initFails = fails;
	}

	/**
	 * Calls back, on the main thread: the key check (refused), the start, then success or failure.
	 */
	public void init(Activity activity, String sdcardPath, String appFolderName, final NaviInitListener listener,
			Object unused, Handler ttsHandler, TTSPlayStateListener ttsListener) {
		// The paths, the TTS handler and the TTS listener are ignored here, so playStart and
		// playEnd never fire, unlike the SDK.
		final boolean fails = initFails;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAuthResult(1, "no key");
				listener.initStart();
				if (fails) {
					listener.initFailed();
				} else {
					listener.initSuccess();
				}
			}
		});
	}

	/**
	 * Jumps to the navigator when there are a start and an end, else reports a failed plan.
	 */
	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
			boolean realGuide, final RoutePlanListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (nodes != null && nodes.size() >= 2) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		// The preference and realGuide are ignored here and true is always returned, while the SDK
		// plans the route by the preference.
		return true;
	}
}
