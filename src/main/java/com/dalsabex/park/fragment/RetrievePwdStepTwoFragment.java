/*
 * Runs the second step of password retrieval, where the user types a new password twice and
 * submits it with one button. resetPassword shows a non-cancelable loading dialog and sends the
 * phone and new password through HPHttpClientUsage.resetPassword. A
 * RetrievePwdStepTwoResponseHandler receives the fragment and both values. One loadingDialog field
 * is shared by showLoading and dismissLoading.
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

public class RetrievePwdStepTwoFragment extends Fragment {
	static final Logger logger = Logger.getLogger(RetrievePwdStepTwoFragment.class);  
  
	NewClearEditText passwordInput, confirmPasswordInput;
	OnRetrieveStepTwoListener listener;
	
	// 点击事件处理
	View.OnClickListener resetClickListener = new RetrievePwdStepTwoClickListener(this);

	//加载Dialog的实例
	LoadingDialog loadingDialog = null;
	private GlobalApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Read once the activity is attached, because resetPassword needs the server info.
		app =(GlobalApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_retrieve_pwd_step_two, container, false);
		
		passwordInput = (NewClearEditText) view.findViewById(R.id.input_passward01);
		confirmPasswordInput = (NewClearEditText) view.findViewById(R.id.input_passward02);
		
		Button submitButton = (Button) view.findViewById(R.id.confirm_reset_btn);
		submitButton.setOnClickListener(resetClickListener);
		
		return view;
	}
	
	public void setListener(OnRetrieveStepTwoListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 重置密码
	 */
	public void resetPassword(String phone, String newPassword) {
		// Not cancelable, so the dialog remains until code dismisses it.
		this.showLoading(0, "", false);
		
		HPHttpClientUsage.resetPassword(this.app.getServerInfo(), phone, newPassword, new RetrievePwdStepTwoResponseHandler(
				this, new String[] { phone, newPassword }));
	}

	/**
	 * 找回密码步骤二监听器
	 * 
	 */
	public interface OnRetrieveStepTwoListener {
		public void onResetSuccess();
	}

	/**
	 * 展示Loading的Dialog
	 * 
	 * @param loadStyle
	 *            dialog样式
	 */
	protected void showLoading(int loadStyle, String message, boolean cancelable) {
		// Dismisses the previous dialog first, so replacing the reference cannot leave one
		// orphaned on screen.
		if(this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		this.loadingDialog = LoadingDialog.showLoading(getActivity(), message, cancelable, loadStyle);
	}

	/**
	 * 隐藏Dialog
	 */
	protected void dismissLoading() {
		// The field is left pointing at the closed dialog; a later showLoading dismisses it again
		// harmlessly.
		if(this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}
}
