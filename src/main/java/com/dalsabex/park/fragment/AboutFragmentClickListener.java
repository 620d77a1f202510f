/*
 * Handles clicks on the about screen. Each logo tap adds one to the fragment's shared clickCount.
 * Once the count reaches 5, the handler shows the trimmed text of the raw svn resource, stores
 * PREF_DEBUG_MODE as 1 and sets the count back to 0. Each earlier tap schedules a
 * ClickCountResetTask on the fragment's timer to run 1000 ms later. The recommend entry opens the
 * share dialog in recommendation mode.
 */
package com.dalsabex.park.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

import java.io.IOException;

class AboutFragmentClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    AboutFragmentClickListener(AboutFragment aboutFragment) {
        fragment = aboutFragment;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.logo_info: {
                // 连续点击5次开启调试模式
                fragment.clickCount++;
                if(fragment.clickCount >= 5) {
                    try {
                        Toast.makeText(fragment.getActivity(), AppUtil.readRawResource(fragment.getActivity(), R.raw.svn).trim(), Toast.LENGTH_SHORT).show();

                        PreferenceUtils.putInt(fragment.getActivity().getApplicationContext(), "PREF_DEBUG_MODE", 1);
                        Toast.makeText(fragment.getActivity(), "已开启调试模式！请前往设置中心配置调试参数！", Toast.LENGTH_LONG).show();
                        fragment.clickCount = 0;
                    } catch (IOException e) {
                        // If reading the resource throws, the preference is not written and
                        // clickCount stays at 5 or more, so the next tap tries this branch again.
                        AboutFragment.logger.fatal(LogUtil.stackTraceToString(e));
                    }
                } else {
                    fragment.timer.schedule(new ClickCountResetTask(this), 1000);
                }
            } break;
            case R.id.recommend: {
                ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance();

                Bundle bundle = new Bundle();
                // Share type 2 selects the recommendation branch of
                // ShareDialogFragment.buildShareParams. It is set before show because the dialog's
                // onCreate reads it.
                bundle.putInt("share_type", 2);
                shareDialogFragment.setArguments(bundle);

                shareDialogFragment.show(fragment.getFragmentManager(), "");
            } break;
        }
    }
}
