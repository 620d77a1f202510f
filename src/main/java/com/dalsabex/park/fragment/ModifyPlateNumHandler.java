/*
 * Handles the server reply to a plate-number change made from ModifyPlateNumFragment, reading the
 * fragment's input field, listener and loading dialog directly. On a 200 status it stores the
 * upper-cased plate and the colour in the application object, shows a toast and notifies the
 * listener. On 206 it logs in again and hands the pending request to
 * ModifyPlateNumReloginCallback. Other statuses, parse errors and transport failures end in a
 * toast, and every path first dismisses the loading dialog.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.PlateNoBindResult;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.Locale;

import org.apache.http.Header;

/**
 * 修改车牌号Http回调
 */
class ModifyPlateNumHandler extends HPAsyncHttpResponseFragmentHandler
{
	/**
	 * Fragment whose views, listener and lifecycle state this handler reads; the base class checks
	 * isFragmentAdded before any callback runs.
	 */
	final ModifyPlateNumFragment fragment;

	/**
	 * Colour sent with the request, kept so it can be stored with the plate once the server
	 * accepts the change.
	 */
	final Integer plateColor;

	ModifyPlateNumHandler(ModifyPlateNumFragment fragment, Object callBack, Integer plateColor)
	{
		super(callBack);
		this.fragment = fragment;
		this.plateColor = plateColor;
	}

	/**
	 * Backs the base-class guard, so both callbacks are skipped once the fragment is detached.
	 */
	@Override
	public boolean isFragmentAdded()
	{
		return fragment.isAdded();
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse, Object callBack)
	{
		// Dismissed before parsing, so the dialog closes even when conversion throws.
		fragment.dismissLoading();

		try
		{
			// 处理要关联的车牌号
			PlateNoBindResult ret = PlateNoBindResult.converInfo(new String(rawJsonResponse));

			if (TextUtils.equals("200", ret.status))
			{
				GlobalApplication app = (GlobalApplication) fragment.getActivity().getApplication();
				// The plate is read from the input field again at reply time, so it relies on the
				// field not changing while the request is in flight.
				app.setPlate(fragment.plateNumInput.getText().toString().toUpperCase(Locale.getDefault()), plateColor);
				
				Toast.makeText(fragment.getActivity(), "车牌号码修改成功", Toast.LENGTH_SHORT).show();
				if(null != fragment.listener)
				{
					// The listener gets the text as typed, not the upper-cased copy stored in the
					// application.
					fragment.listener.onPlateNumUpdated(fragment.plateNumInput.getText().toString());
				}
			}
			else if (TextUtils.equals("206", ret.status))
			{
				// 未登陆，重新登陆
				LoginManager manager = new LoginManager(fragment.getActivity(),
								(GlobalApplication) fragment.getActivity().getApplication());
				// Status 206 re-issues the request after login; callBack must be the String[] that
				// ModifyPlateNumReloginCallback unpacks.
				manager.relogin(new ModifyPlateNumReloginCallback(this), callBack);
			}
			else
			{
				// Any status other than 200 and 206 shows the server's own description.
				Toast.makeText(fragment.getActivity(), ret.description, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			// Errors are logged and shown as an error.
			ModifyPlateNumFragment.logger.fatal(LogUtil.stackTraceToString(e));
			// Parse or cast errors are reported to the user as a generic network error.
			Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable error,
					Object callBack)
	{
		// Dismissed here as well, so the dialog closes whether the request succeeds or fails.
		fragment.dismissLoading();
		
		ModifyPlateNumFragment.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : "
						+ error.toString());
		Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
	}
}
