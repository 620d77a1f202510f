/*
 * Runs the second registration step, with password and confirmation fields and a register button
 * wired to one click listener. register shows a non-cancelable loading dialog and sends the
 * username and password through HPHttpClientUsage.register. A RegisterStepTwoResponseHandler
 * receives the fragment and both values. The loading dialog lives in loadingDialog, so showLoading
 * and dismissLoading act on the same instance.
 */
package com.dalsabex.park.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalsabex.park.dialog.LoadingDialog;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

public class RegisterStepTwoFragment extends Fragment {

	static final Logger logger = Logger.getLogger(RegisterStepTwoFragment.class);

	NewClearEditText passwordInput, confirmPasswordInput;
	OnStepTwoListener listener;
	// 注册按钮
    private Button registerButton;
	
	// 点击事件处理
	View.OnClickListener registerClickListener = new RegisterStepTwoClickListener(
			this);

	// 加载Dialog的实例 
	LoadingDialog loadingDialog = null;
	private GlobalApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept from onCreate because register needs the server info after the activity is
		// attached.
		app = (GlobalApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_step_two, container, false);

		passwordInput = (NewClearEditText) view.findViewById(R.id.input_passward01);
		confirmPasswordInput = (NewClearEditText) view.findViewById(R.id.input_passward02);
		// 注册按钮
		registerButton = (Button) view.findViewById(R.id.register);
		// The click listener holds the fragment, so it can read both password fields and call
		// register.
		registerButton.setOnClickListener(this.registerClickListener);
		return view;
	}

	public void setListener(OnStepTwoListener listener) {
		this.listener = listener;
	}

	/**
	 * 注册用户，发起网络请求 showLoading和dismissLoading结合使用
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	final void register(String username, String password) {
		// Not cancelable, so the user cannot dismiss it while the request is pending.
		this.showLoading(0, "", false);

		HPHttpClientUsage.register(app.getServerInfo(), username, password,
				new RegisterStepTwoResponseHandler(this, new String[] {
						username, password }));
	}

	/**
	 * 注册步骤二监听器
	 * 
	 */
	public interface OnStepTwoListener {
		/**
		 * loginResultCode is passed through unchanged with the user id of the new account.
		 */
		public void onRegisterSuccess(String userId, int loginResultCode);
	}

	/**
	 * 展示Loading的Dialog
	 * 
	 * @param loadStyle
	 *            dialog样式
	 */
	protected void showLoading(int loadStyle, String message, boolean cancelable) {
		// Closes a previous dialog before replacing the reference, so two dialogs never stack.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		this.loadingDialog = LoadingDialog.showLoading(getActivity(), message,
				cancelable, loadStyle);
	}

	/**
	 * 隐藏Dialog
	 */
	protected void dismissLoading() {
		// The dismissed dialog stays referenced until the next showLoading replaces it.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}
}
