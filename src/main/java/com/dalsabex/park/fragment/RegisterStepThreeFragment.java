/*
 * Runs the third registration step, where the user enters a plate number and picks a plate color
 * from a list. Tapping the color field toggles the list, and clicking an item goes to a listener
 * that holds the fragment. bindPlateNo shows a non-cancelable loading dialog and sends the bind
 * request through HPHttpClientUsage. It gives the request a PlateBindResponseHandler that holds
 * the fragment and the request values. showLoading and dismissLoading share the single
 * loadingDialog field, and app is read in onCreate so the server info is ready before any request.
 */
package com.dalsabex.park.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsabex.park.adapter.PlateColorAdapter;
import com.dalsabex.park.dialog.LoadingDialog;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

public class RegisterStepThreeFragment extends Fragment {

	static final Logger logger = Logger.getLogger(RegisterStepThreeFragment.class);

	// 车辆车牌输入框
	NewClearEditText plateNoInput;
	// 车辆颜色输入框
	RelativeLayout plateColorInputLayout;
	// 车辆颜色列表
	FrameLayout plateColorListLayout;
	// 车牌颜色列表适配器
	PlateColorAdapter plateColorAdapter;
	// 绑定按钮
	private Button bindButton;
	// 选中的车牌颜色代码
	Integer plateColor = -1;
	private GlobalApplication app;

	// 监听器
	OnStepThreeListener listener;

	// 绑定按钮点击事件
	View.OnClickListener bindClickListener = new BindPlateClickListener(this);

	// 加载Dialog的实例
	LoadingDialog loadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is attached by onCreate, so the cast application object can be kept for
		// later server requests.
		app = (GlobalApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_step_three, container, false);

		plateNoInput = (NewClearEditText) view.findViewById(R.id.input_plate_no);

		plateNoInput.setupForPlateNo();

		// 设置车牌颜色相关组件
		plateColorInputLayout = (RelativeLayout) view.findViewById(R.id.plate_color_input_layout);
		plateColorInputLayout.setOnClickListener(new RegisterStepThreeToggleListener(this));
		plateColorListLayout = (FrameLayout) view.findViewById(R.id.plate_color_list_layout);
		// Hidden at first; the toggle listener on the color field shows and hides it.
		plateColorListLayout.setVisibility(View.GONE);
		ListView plateColorListView = (ListView) view.findViewById(R.id.plate_color_list_view);
		plateColorAdapter = new PlateColorAdapter(getActivity());
		plateColorListView.setAdapter(plateColorAdapter);
		plateColorListView.setOnItemClickListener(new PlateColorItemClickListener(this));

		bindButton = (Button) view.findViewById(R.id.bind_plateno_btn);
		bindButton.setOnClickListener(bindClickListener);

		return view;
	}

	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard() {
		// 隐藏虚拟键盘
		final View v = this.getActivity().getWindow().peekDecorView();
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		if (v != null) {
			final InputMethodManager imm = (InputMethodManager) this.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A flags value of 0 requests an unconditional hide.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void setListener(OnStepThreeListener listener) {
		this.listener = listener;
	}

	/**
	 * 注册步骤三监听器
	 * 
	 */
	public interface OnStepThreeListener {
		/**
		 * Only a success callback is declared; failure is not reported through this interface.
		 */
		public void onBindSuccess();
	}

	/**
	 * 绑定车牌
	 * 
	 * @param userId
	 *            用户ID
	 * @param plateNo
	 *            号牌号码
	 * @param plateColor
	 *            号牌颜色
	 */
	void bindPlateNo(String userId, String plateNo, Integer plateColor) {
		// Style 0, an empty message and cancelable false keep the dialog up until code dismisses
		// it.
		this.showLoading(0, "", false);

		// The array passes the request arguments to the response handler. A null plateColor throws
		// here, before any request is sent.
		HPHttpClientUsage.bindPlateNo(this.app.getServerInfo(), userId, plateNo, plateColor,
				new PlateBindResponseHandler(this, new String[] { userId, plateNo, plateColor.toString() }));
	}

	/**
	 * 展示Loading的Dialog
	 * 
	 * @param loadStyle
	 *            dialog样式
	 */
	protected void showLoading(int loadStyle, String message, boolean cancelable) {
		// Dismisses any earlier dialog before the field is overwritten; otherwise it would stay on
		// screen with no reference left to close it.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		this.loadingDialog = LoadingDialog.showLoading(getActivity(), message, cancelable, loadStyle);
	}

	/**
	 * 隐藏Dialog
	 */
	protected void dismissLoading() {
		// The field still points at the dismissed dialog, and the next showLoading dismisses it
		// again before replacing it.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

}
