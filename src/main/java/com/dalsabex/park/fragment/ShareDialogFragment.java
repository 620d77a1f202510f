/*
 * Shows a dialog whose grid offers three share targets and builds and reports a share through
 * ShareSDK for QQ, WeChat and WeChat Moments. Arguments set before showing choose the mode:
 * share_type 1 shares a parking lot identified by parking_id, and share_type 2 recommends the app.
 * onCreateView wires the grid's adapter and listeners and slides the panel in, and
 * buildShareParams assembles the payload for a chosen platform name. ShareSDK's completion, error
 * and cancel callbacks are packed into Messages and posted through UIHandler to handleMessage,
 * which shows the matching toast while the fragment is attached.
 */
package com.dalsabex.park.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class ShareDialogFragment extends DialogFragment implements Handler.Callback, PlatformActionListener {


    /**
     * Set only when share_type is 1. The value -1 marks a missing parking_id, and onCreate then
     * closes the dialog.
     */
    private int parkingId;

    /**
     * 分享类型，停车场信息分享：1；推荐：2
     */
    private int shareType;

    /*---ShareSDK---*/

    static final Integer[] shareNames = new Integer[]{ R.string.qq, R.string.weixin_friend,
            R.string.weixin_moments };

    /**
     * Parallel to shareNames: grid position i takes its label from shareNames[i] and its icon from
     * shareIcons[i]. getCount uses shareNames.length, so both arrays need the same length and
     * order.
     */
    private static final Integer[] shareIcons = new Integer[] { R.drawable.share_qq_icon,
            R.drawable.share_wechat_icon, R.drawable.share_friends_icon };

    /**
     * Rebuilt by initSlideAnimation on each onCreateView and started on the share panel.
     */
    private TranslateAnimation slideAnimation;

    /*---End of ShareSDK---*/
    
    private static final Logger log = Logger.getLogger(ShareDialogFragment.class);

    /**
     * Only sets the dialog style. Callers attach the arguments afterwards, before show, because
     * onCreate reads them.
     */
    public static ShareDialogFragment newInstance() {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
        return fragment;
    }

    /**
     * Turns a ShareSDK action code into a label for handleMessage. Codes without a case, such as 3
     * or 4, give UNKNOWN.
     */
    private static String getActionName(int action) {
        switch(action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 9:
                return "ACTION_SHARE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both timeouts are 20000 ms, that is 20 seconds. Dev info with BypassApproval false is
        // set for the Wechat and WechatMoments platforms.
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);
        HashMap<String, Object> devInfoMap = new HashMap<String, Object>();
        devInfoMap.put("BypassApproval", false);
        ShareSDK.setPlatformDevInfo("Wechat", devInfoMap);
        ShareSDK.setPlatformDevInfo("WechatMoments", devInfoMap);
        
        Bundle bundle = getArguments();
        if(null != bundle) {
            // A missing share_type reads as 0, which matches neither mode. The dialog then stays
            // open, and buildShareParams sets only the image.
            shareType = bundle.getInt("share_type", 0);
            if(1 == shareType) {
                parkingId = bundle.getInt("parking_id", -1);
                if(-1 == parkingId) {
                    Toast.makeText(getActivity(), "停车场信息有误，无法分享", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        } else {
            // Without any arguments neither mode applies, so the dialog is dismissed.
            Toast.makeText(getActivity(), "无有效分享信息，无法分享", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the DialogFragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_share_dialog, container, false);

        // Taps on the root of the inflated view go to ShareDialogCloseListener, while grid cells
        // have their own item listener.
        view.getRootView().setOnClickListener(new ShareDialogCloseListener(this));
        GridView shareList = (GridView) view.findViewById(R.id.share_targets);
        shareList.setOnItemClickListener(new ShareDialogItemClickListener(this));
        // The adapter uses the activity only to obtain its LayoutInflater.
        shareList.setAdapter(new ShareTargetAdapter(getActivity()));

        initSlideAnimation();
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.share_bg);
        layout.startAnimation(slideAnimation);
        layout.setVisibility(View.VISIBLE);
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void initSlideAnimation() {
        // From-Y 1 and to-Y 0 are both relative to the panel's own height. The panel starts one
        // full height below its place and slides up to it over 500 ms, and X does not move.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(500);
    }

    /**
     * Fills the payload for one platform name. Modes 1 and 2 set the title, text and share type 4,
     * and every call attaches the launcher icon. Only the link depends on the target: Wechat and
     * WechatMoments receive it through setUrl, QQ through setTitleUrl, and any other name gets no
     * link.
     */
    Platform.ShareParams buildShareParams(final String shareTarget) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (1 == shareType) {
            sp.setTitle("城市停车APP");
            sp.setText("停车场信息分享");
            sp.setShareType(4);

            StringBuilder builder = new StringBuilder();
            GlobalApplication application = (GlobalApplication) getActivity().getApplication();
            // The parking link is the configured HTTP base URL plus the shareParking path and
            // parkingId; for example, base B and id 12 give B/mobile/shareParking?parkingId=12. If
            // there is no config or the base URL is empty, the problem is logged and shown as a
            // toast, but the params are still returned, without a link.
            if(null != application.getAppConfigInfo() && !TextUtils.isEmpty(application.getAppConfigInfo().getHttpUrl())) {
                builder.append(application.getAppConfigInfo().getHttpUrl()).append("/mobile/shareParking?parkingId=")
                        .append(parkingId);
                if (TextUtils.equals(shareTarget, Wechat.NAME)
                        || TextUtils.equals(shareTarget, WechatMoments.NAME)) {
                    sp.setUrl(builder.toString());

                } else if (TextUtils.equals(shareTarget, QQ.NAME)) {
                    sp.setTitleUrl(builder.toString());
                }
            } else {
                log.error("缺少必要参数：shareUrl，分享操作终止");
                Toast.makeText(getActivity(), "分享参数缺失", Toast.LENGTH_SHORT).show();
            }

        } else if (2 == shareType) {
            sp.setTitle("城市停车APP");
            sp.setText("让城市停车场尽入手心");
            sp.setShareType(4);

            // Built-in fallback link. It is replaced by the configured download URL when a config
            // exists and that URL is non-empty after trimming.
            String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dalsabex.uparking";

            GlobalApplication application = (GlobalApplication) getActivity().getApplication();
            AppConfigInfo appConfigInfo = application.getAppConfigInfo();
            if (appConfigInfo != null) {
                if(appConfigInfo.getDownloadUrl().trim().length() > 0) {
                    shareUrl = appConfigInfo.getDownloadUrl().trim();
                } else {
                    shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dalsabex.uparking";
                }
            }

            if (TextUtils.equals(shareTarget, Wechat.NAME)
                    || TextUtils.equals(shareTarget, WechatMoments.NAME)) {
                sp.setUrl(shareUrl);

            } else if (TextUtils.equals(shareTarget, QQ.NAME)) {
                sp.setTitleUrl(shareUrl);
            }

        }

        // Decodes the launcher icon again on each call and attaches it as image data whatever the
        // mode.
        sp.setImageData(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

        return sp;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The share library may call back on its own thread, so the toasts are shown in
        // handleMessage, on the main thread. arg1 encodes the outcome for handleMessage: 1
        // completed, 2 error, 3 canceled. arg2 carries the action code.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Unlike the other two callbacks, obj carries the Throwable rather than the Platform,
        // because handleMessage's error case inspects its class name.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Skipped once the fragment is detached, since the toasts and resource lookups need its
        // activity.
        if (isAdded()) {
            String text = getActionName(msg.arg2);
            switch (msg.arg1) {
                case 1: {
                    // 成功
                    Toast.makeText(getActivity(), R.string.share_success, Toast.LENGTH_SHORT).show();
                    Platform plat = (Platform) msg.obj;
                    String templateText = " completed at ";
                    // For success and cancel, obj is the Platform, whose name goes in front of the
                    // action label; for example, name N with action 9 gives "N completed at
                    // ACTION_SHARE".
                    text = plat.getName() + templateText + text;
                } break;
                case 2: {
                    // 失败
                    Toast.makeText(getActivity(), R.string.share_fail, Toast.LENGTH_SHORT).show();
                    // The exception is matched by its simple class name. Both WeChat cases pick
                    // the wechat_client_inavailable string, and any other error picks
                    // share_failed.
                    if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                        text = getResources().getString(R.string.wechat_client_inavailable);
                    } else if ("WechatTimelineNotSupportedException".equals
                            (msg.obj.getClass().getSimpleName())) {
                        text = getResources().getString(R.string.wechat_client_inavailable);
                    } else {
                        text = getResources().getString(R.string.share_failed);
                    }
                } break;
                case 3: {
                    // 取消
                    Toast.makeText(getActivity(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
                    Platform plat = (Platform) msg.obj;
                    String templateText = " canceled at ";
                    text = plat.getName() + templateText + text;
                } break;
            }

        }
        return false;
    }


    /**
     * Supplies one grid cell per entry of shareNames and recycles cells through ViewHolder tags.
     */
    public class ShareTargetAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private class ViewHolder {
            private ImageView icon;
            private TextView name;
        }

        public ShareTargetAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return shareNames.length;
        }

        public Object getItem(int position) {
            // Provides no item objects or ids, so click handling has to work from the position.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.share_img_btn);
                holder.name = (TextView) convertView.findViewById(R.id.share_target_name);
                convertView.setTag(holder);
            } else {
                // A recycled cell already carries its holder in the tag, so its child views are
                // not looked up again.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(shareIcons[position]);
            holder.name.setText(shareNames[position]);

            return convertView;
        }

    }

}
