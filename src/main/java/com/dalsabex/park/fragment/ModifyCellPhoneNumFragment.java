/*
 * Lets the user change the account's phone number. The user enters a number and an SMS
 * verification code, the confirm menu item submits the code through SMSSDK, and updatePhone sends
 * the new number and a password to the server. The fragment's eventHandler is registered with
 * SMSSDK in onCreate and onStart and unregistered in onStop. getCodeClickListener, handler, the
 * text watchers and UpdatePhoneResponseHandler are all built with this fragment and work on its
 * package-visible fields. CodeCountDownTimer drives the get-code button while the resend wait
 * runs, and onDestroy cancels it.
 */
package com.dalsabex.park.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

/**
 * Fragment for modify cell phone number. 
 */
public class ModifyCellPhoneNumFragment extends HPBaseFragment {

    static final Logger logger = Logger.getLogger(ModifyCellPhoneNumFragment.class);

    NewClearEditText phoneNumInput;
    NewClearEditText identifyingCodeInput;
    ImageView exactnessImg;
    TextView phoneNumTitle;
    TextView identifyingCodeTitle;
    Button getCodeButton;

    private NewClearEditText passwordInput;
    private MenuItem confirmMenuItem;

    private GlobalApplication app;
    CodeCountDownTimer countDownTimer;
    String password;
    /**
     * The same handler instance is passed to both register and unregister, so
     * unregisterEventHandler in onStop removes exactly what onStart added.
     */
    EventHandler eventHandler = new ModifyCellPhoneEventHandler(this);
    
    View.OnClickListener getCodeClickListener = new GetCodeClickListener(this);
    Handler handler = new VerificationCodeHandler(this);
    VerifyCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        app = (GlobalApplication) getActivity().getApplication();
        //register sms sdk event handler
        SMSSDK.registerEventHandler(eventHandler);
        
        UserInfo userInfo = app.getUserInfo();
        // The stored password is hex text; decryptFromHex turns it into bytes, and they become a
        // String in the platform default charset. The field keeps it for later requests.
        password = new String(HexXorCipher.decryptFromHex(userInfo.getPassword()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first drops items that other fragments or the activity put in the menu, so only
        // the confirm item shows here.
        menu.clear();

        // The item id is MenuItems.CONFIRM, which is the value onOptionsItemSelected switches on.
        confirmMenuItem = menu.add(0, MenuItems.CONFIRM, Menu.NONE, getResources().getString(R.string.confirm));

        confirmMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        confirmMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {
            case MenuItems.CONFIRM:

                String phoneNum = phoneNumInput.getText().toString();
                String verifyCode = identifyingCodeInput.getText().toString();
                // The phone number is checked before the code, so with both fields empty only the
                // phone toast appears. Nothing is sent unless both are non-empty.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(getActivity(), "请填写正确手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The listener is optional, and when set it hears onSubmit before the code
                    // goes to SMSSDK.
                    if (listener != null) {
                        listener.onSubmit();
                    }
                    //submit verification code
                    SMSSDK.submitVerificationCode("86", phoneNumInput.getText().toString(), identifyingCodeInput.getText().toString());
                }
                // True is returned for the confirm item even when validation fails, so the click
                // always counts as handled here.
                retValue = true;
                break;
        }

        return retValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modify_cellphone_num, container, false);

        passwordInput = (NewClearEditText) rootView.findViewById(R.id.input_passward);
        // A password watcher built with this fragment reacts to each edit of the password box.
        passwordInput.addTextChangedListener(new ModifyPhonePasswordTextWatcher(this));

        phoneNumInput = (NewClearEditText) rootView.findViewById(R.id.input_cell_phone_num);
        // Phone edits go through PhoneLengthTextWatcher, which has access to this fragment's
        // fields.
        phoneNumInput.addTextChangedListener(new PhoneLengthTextWatcher(this));
        identifyingCodeInput = (NewClearEditText) rootView.findViewById(R.id.input_identifying_code);

        exactnessImg = (ImageView) rootView.findViewById(R.id.exactness_img);
        // The check image starts grey, before any input has been checked.
        exactnessImg.setImageResource(R.drawable.exactness_grey);

        phoneNumTitle = (TextView) rootView.findViewById(R.id.cell_phone_num_title);
        identifyingCodeTitle = (TextView) rootView.findViewById(R.id.identifying_code_title);
        
        getCodeButton = (Button) rootView.findViewById(R.id.get_identifying_code);
        getCodeButton.setOnClickListener(getCodeClickListener);

        return rootView;
    }

    @Override
    public void onResume() {
        getActivity().getActionBar().setTitle(R.string.modify_phone_num);

        super.onResume();
    }

    @Override
    public void onStop() {
        // While the fragment is stopped, no SMSSDK events reach it.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onStop();
    }

    @Override
    public void onStart() {
        SMSSDK.registerEventHandler(eventHandler);
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
        // The timer exists only once a countdown has been started, hence the null check.
        // Cancelling stops further onTick and onFinish calls that would touch the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // No back handling of its own; false is returned for every press.
        return false;
    }
    
    public interface VerifyCallback {
        public void onSubmit();

        /**
         * after verify the code.
         */
        public void onVerifyResult( boolean success, String phone);
    }

    public void setListener(VerifyCallback listener) {
        this.listener = listener;
    }

    /**
     * Menu item ids.
     */
    static class MenuItems {
        //the confirm menu in action bar
        static final int CONFIRM = 0;
    }

    /**
     * A CountDownTimer for count the remaining time of verify code.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end of the wait the button gets back its normal label and can be clicked
            // again.
            getCodeButton.setText(getResources().getString(R.string.get_identifying_code));
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long remainingTime) {
            // The label shows whole seconds left. For example, remainingTime 59400 ms gives 59400
            // / 1000 = 59, shown as "重新获取59s".
            getCodeButton.setEnabled(false);
            getCodeButton.setText("重新获取" + remainingTime / 1000 + "s");
            
        }

    }

    final void updatePhone(String phone, String pwd) {
        // A loading view is shown before the request starts.
        showLoading(0, "", false);
        
        // Phone and pwd are sent with the application's token. The response handler gets this
        // fragment plus a copy of both arguments as a String array.
        HPHttpClientUsage.updatePhone(app.getServerInfo(),
                phone, pwd,
                ((GlobalApplication) getActivity().getApplication()).getToken(),
                new UpdatePhoneResponseHandler(this, new String[] {phone, pwd}));
    }
}
