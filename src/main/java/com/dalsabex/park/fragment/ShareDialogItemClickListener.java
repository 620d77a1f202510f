/*
 * Turns a tap in the share dialog into a share on the matching platform. The tapped position picks
 * a string id from the fragment's shareNames, and that id picks the platform. The share only runs
 * if that platform's app package is installed; otherwise a toast says so. The fragment is set as
 * the platform's action listener, so share results return to it.
 */
package com.dalsabex.park.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalsabex.park.util.AppUtil;
import com.dalsabex.uparking.R;

class ShareDialogItemClickListener implements AdapterView.OnItemClickListener {

	final ShareDialogFragment fragment;

	ShareDialogItemClickListener(ShareDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The switch works on string resource ids rather than positions, so reordering shareNames
		// changes the mapping without touching this code.
		switch (ShareDialogFragment.shareNames[position]) {
		case R.string.qq:
			if (AppUtil.isPackageInstalled(fragment.getActivity(),
					"com.tencent.mobileqq")) {
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(fragment);
				qq.share(fragment.buildShareParams(QQ.NAME));
			} else {
				Toast.makeText(fragment.getActivity(), "QQ未安装",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.string.weixin_friend:
			if (AppUtil.isPackageInstalled(fragment.getActivity(),
					"com.tencent.mm")) {
				Platform weixinFriend = ShareSDK.getPlatform(Wechat.NAME);
				weixinFriend.setPlatformActionListener(fragment);
				weixinFriend.share(fragment.buildShareParams(Wechat.NAME));
			} else {
				Toast.makeText(fragment.getActivity(), "微信未安装",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Moments uses the same package check as friends.
		case R.string.weixin_moments:
			if (AppUtil.isPackageInstalled(fragment.getActivity(),
					"com.tencent.mm")) {
				Platform weixinMoments = ShareSDK
						.getPlatform(WechatMoments.NAME);
				weixinMoments.setPlatformActionListener(fragment);
				weixinMoments.share(fragment
						.buildShareParams(WechatMoments.NAME));
			} else {
				Toast.makeText(fragment.getActivity(), "微信未安装",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
