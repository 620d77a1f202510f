// Stand-in for the Baidu navigation SDK's BNaviSettingManager: keeps what is set, for the engine (and tests) to read.
package com.baidu.navisdk.adapter;

import android.os.Bundle;

public class BNaviSettingManager {

	public static int showTotalRoadConditionBar, voiceMode, realRoadCondition;
	public static Bundle naviSdkParam;

	public static void setShowTotalRoadConditionBar(int mode) {
		showTotalRoadConditionBar = mode;
	}

	public static void setVoiceMode(int mode) {
		voiceMode = mode;
	}

	public static void setRealRoadCondition(int mode) {
		realRoadCondition = mode;
	}

	public static void setNaviSdkParam(Bundle param) {
		naviSdkParam = param;
	}
}
