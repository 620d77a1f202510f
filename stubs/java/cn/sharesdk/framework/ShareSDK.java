// Stand-in for ShareSDK: the share platforms by name; no share server is reached, so the settings are ignored.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
	}

	/** A new platform of that name, or null for an unknown name. */
	public static Platform getPlatform(String name) {
		return QQ.NAME.equals(name) ? new QQ() : Wechat.NAME.equals(name) ? new Wechat()
				: WechatMoments.NAME.equals(name) ? new WechatMoments() : null;
	}
}
