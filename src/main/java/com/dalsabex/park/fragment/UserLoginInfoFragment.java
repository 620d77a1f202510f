/*
 * Shows the logged-in user's phone number and plate from the user info held by the application.
 * onCreate caches the application and its user info, and onCreateView binds both text views.
 * onResume fetches the user info again and rebinds, so changes stored in the application meanwhile
 * appear when the screen returns. The plate and its colour icon are shown only when the plate
 * number is non-empty.
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsabex.park.config.PlateColors;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

public class UserLoginInfoFragment extends Fragment {

    private UserInfo userInfo;

    private TextView phoneText;

    private TextView plateText;

    private GlobalApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GlobalApplication) getActivity().getApplication();
        userInfo = app.getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_login_info, container, false);
        phoneText = (TextView) view.findViewById(R.id.cellphone_num);
        plateText = (TextView) view.findViewById(R.id.plate_num);
        phoneText.setText(userInfo.getPhone());
        if(!TextUtils.isEmpty(userInfo.getPlateNo())) {
            plateText.setText(userInfo.getPlateNo());
            // The colour icon goes in the right-hand drawable slot, chosen by PlateColors from the
            // stored colour code.
            plateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, PlateColors.iconResId(userInfo.getPlateColor()), 0);
        }
        return view;
    }

    @Override
    public void onResume() {
        getActivity().getActionBar().setTitle(R.string.user_info);
        userInfo = app.getUserInfo();
        // These views already exist here, because onCreateView runs before onResume.
        phoneText.setText(userInfo.getPhone());
        if(!TextUtils.isEmpty(userInfo.getPlateNo())) {
            plateText.setText(userInfo.getPlateNo());
            plateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, PlateColors.iconResId(userInfo.getPlateColor()), 0);
        }
        super.onResume();
    }
}
