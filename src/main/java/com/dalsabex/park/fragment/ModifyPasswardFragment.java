/*
 * Changes the account password. The user types the old password, a new one and a confirmation, and
 * the confirm menu item checks the two new entries before sending the request. The current stored
 * password is decrypted in onCreate. On submit, both it and the new password are hex-encoded with
 * HexXorCipher and passed to updatePassword, whose UpdatePwdResponseHandler gets this fragment and
 * the two encoded values. PasswordTextWatcher on the old-password box works with this fragment's
 * fields, such as exactnessImg and the titles.
 */
package com.dalsabex.park.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

/**
 *  A {@link Fragment} for modify the passward. 
 */
public class ModifyPasswardFragment extends HPBaseFragment {

    static final Logger logger = Logger.getLogger(ModifyPasswardFragment.class);
    
    /**
     *  the old password input box.
     */
    private NewClearEditText oldPasswordInput;
    /**
     *  the new password input box.
     */
    NewClearEditText newPasswordInput;
    /**
     *  the confirm new password input box.
     */
    NewClearEditText confirmPasswordInput;
    
    private MenuItem confirmMenuItem;
    
    private GlobalApplication app;
    
    ImageView exactnessImg;
    TextView newPwdTitle;
    TextView confirmPwdTitle;

    String password;
    /**
     * Optional receiver for onPasswordUpdated, set through setListener; it may stay null.
     */
    PasswordUpdateListener listener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        app = (GlobalApplication) getActivity().getApplication();
        
        UserInfo userInfo = app.getUserInfo();
        // The stored hex password is decrypted once and kept as text. The old password sent to the
        // server comes from this field, not from the old-password box.
        password = new String(HexXorCipher.decryptFromHex(userInfo.getPassword()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first drops items that other fragments or the activity put in the menu, so only
        // this confirm item shows.
        menu.clear();
        
        // Id 0 here is the value matched by case 0 in onOptionsItemSelected.
        confirmMenuItem = menu.add(0, 0, Menu.NONE, getResources().getString(R.string.confirm));

        confirmMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        confirmMenuItem.setVisible(true);
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {
        case 0:
            // The click counts as handled whether or not the checks pass.
            retValue = true;
            String newPwd = newPasswordInput.getText().toString();
            String confirmPwd = confirmPasswordInput.getText().toString();
            // The checks run in order and the first failure wins. An empty new password, one under
            // 6 characters, an empty confirmation, or a mismatch each show a toast and send
            // nothing. For example, "abc12" fails the length check even if the confirmation
            // matches.
            if (TextUtils.isEmpty(newPwd)) {
                Toast.makeText(getActivity(), "请填写新密码", Toast.LENGTH_SHORT).show();
            } else if (newPwd.length() < 6) {
                Toast.makeText(getActivity(), "密码不得少于6位", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(confirmPwd)) {
                // Unlike the other messages, this one comes from a string resource.
                Toast.makeText(getActivity(), R.string.please_input_confirm_password, Toast.LENGTH_SHORT).show();
            } else if (!newPwd.equals(confirmPwd)) {
                Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            } else {
                // commit modification
                updatePassword(HexXorCipher.encryptToHex(password.getBytes())
                        , HexXorCipher.encryptToHex(newPwd.getBytes()));
            }
            break;
        }

        return retValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modify_passward, container, false);
        oldPasswordInput = (NewClearEditText) rootView.findViewById(R.id.input_old_passward);
        // The watcher sees each edit of the old-password box.
        oldPasswordInput.addTextChangedListener(new PasswordTextWatcher(this));
        exactnessImg = (ImageView) rootView.findViewById(R.id.exactness_img);
        // The check image starts grey until the watcher changes it.
        exactnessImg.setImageResource(R.drawable.exactness_grey);
        
        newPwdTitle = (TextView) rootView.findViewById(R.id.new_pwd);
        confirmPwdTitle = (TextView) rootView.findViewById(R.id.confirm_new_pwd);
        
        newPasswordInput = (NewClearEditText) rootView.findViewById(R.id.input_new_passward);
        confirmPasswordInput = (NewClearEditText) rootView.findViewById(R.id.input_new_passward_again);

        return rootView;
    }

    @Override
    public void onResume() {
        getActivity().getActionBar().setTitle(R.string.modify_pwd);
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // No back handling of its own; false is returned for every press.
        return false;
    }
    
    public interface PasswordUpdateListener {
        public void onPasswordUpdated();
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setListener(PasswordUpdateListener listener) {
        this.listener = listener;
    }

    final void updatePassword(String oldPwd, String newPwd) {
        // A loading view is shown before the request starts.
        showLoading(0, "", false);

        // Both arguments are already hex-encoded by the caller and go out with the application's
        // token. The response handler gets this fragment and both values.
        HPHttpClientUsage.updatePassword(app.getServerInfo(),
                oldPwd, newPwd, 
                ((GlobalApplication) getActivity().getApplication()).getToken(),
                new UpdatePwdResponseHandler(this, new String[] {oldPwd, newPwd}));
    }

}
