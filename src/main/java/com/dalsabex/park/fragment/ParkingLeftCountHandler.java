/*
 * Updates the free-space count on ParkInfoDetailFragment from a left-count reply. Only the first
 * entry of the returned list is used, and only when its parking id matches the fragment's
 * parkingInfo. The fragment's model is updated first, and the label is then written from that
 * model. Server errors show the server's description, transport failures show a network-error
 * toast, and parse exceptions are only logged.
 */
package com.dalsabex.park.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.ParkingLeftCount;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

/**
 * 获取停车场剩余车位数Http回调
 */
class ParkingLeftCountHandler extends HPAsyncHttpResponseFragmentHandler
{
	final ParkInfoDetailFragment fragment;

	ParkingLeftCountHandler(ParkInfoDetailFragment fragment, Object callBack)
	{
		super(callBack);
		this.fragment = fragment;
	}

	@Override
	public boolean isFragmentAdded()
	{
		return fragment.isAdded();
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse, Object callBack)
	{
		try
		{
			// Conversion errors, including null fields in the reply, fall through to the catch and
			// are logged without a toast.
			ParkingLeftCount ret = ParkingLeftCount.converInfo(new String(rawJsonResponse));

			if (TextUtils.equals("200", ret.status))
			{
				// Ids are compared with intValue() rather than as Integer objects, so equal ids
				// above the boxing cache still match; an empty list or another lot's entry leaves
				// the view unchanged.
				if (ret.leftCountList.length > 0
						&& ret.leftCountList[0].getParkingId().intValue() == fragment.parkingInfo.getParkingId()
								.intValue())
				{
					fragment.parkingInfo.setLeftParkingSpaceNum(ret.leftCountList[0].getLeftParkingSpaceNum());
					// 剩余车位超过99时只显示剩余数
					if (fragment.parkingInfo.getLeftParkingSpaceNum() > 99)
					{
						// For example, a count of 120 is shown as "120", while 30 goes through
						// formatLeftSpaceCount together with the total.
						fragment.leftSpaceCountText.setText(fragment.parkingInfo.getLeftParkingSpaceNum().toString());
					}
					else
					{
						fragment.leftSpaceCountText.setText(fragment.formatLeftSpaceCount(
										fragment.parkingInfo.getLeftParkingSpaceNum(), fragment.parkingInfo
														.getTotalParkingSpaceNum()));
					}
				}
			}
			else
			{
				Toast.makeText(fragment.getActivity(), ret.description, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			// Exceptions are only logged, so the user sees no message for a malformed reply.
			ParkInfoDetailFragment.logger.fatal(LogUtil.stackTraceToString(e));
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable error,
					Object callBack)
	{
		ParkInfoDetailFragment.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : "
						+ error.toString());
		Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
	}
}
