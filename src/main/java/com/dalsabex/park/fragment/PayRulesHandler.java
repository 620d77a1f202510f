/*
 * Shows the first fee rule for the lot shown in ParkInfoDetailFragment. The parsed reply is stored
 * on the fragment's payRules field, and its status then selects the outcome. A 200 status with a
 * usable description fills feeRuleText; a 200 with no rule, a 207 status or any other status shows
 * a toast. Parse errors are only logged.
 */
package com.dalsabex.park.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseFragmentHandler;
import com.dalsabex.park.http.entity.PayRules;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import org.apache.http.Header;

/**
 * 获取支付规则Http回调
 */
class PayRulesHandler extends HPAsyncHttpResponseFragmentHandler
{
	final ParkInfoDetailFragment fragment;

	PayRulesHandler(ParkInfoDetailFragment fragment, Object callBack)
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
			// Assigned before the status check, so the fragment keeps the latest reply even when
			// it is an error.
			fragment.payRules = PayRules.converInfo(new String(rawJsonResponse));

			if (TextUtils.equals("200", fragment.payRules.status))
			{
				// The condition fails when the list is empty, or when the first rule's description
				// is null or empty; only the first rule is ever shown.
				if (!(fragment.payRules.ruleList.length > 0 && null != fragment.payRules.ruleList[0].getDescription() && fragment.payRules.ruleList[0]
								.getDescription().length() > 0))
				{
					Toast.makeText(fragment.getActivity(), "获取不到匹配收费规则", Toast.LENGTH_SHORT).show();
				}
				else
				{
					SpannableStringBuilder style = new SpannableStringBuilder();
					SpannableStringBuilder feeRuleBuilder = new SpannableStringBuilder(
									fragment.payRules.ruleList[0].getDescription());
					// The colour covers the whole text; SPAN_EXCLUSIVE_INCLUSIVE means text later
					// appended at the end takes the same colour.
					feeRuleBuilder.setSpan(
									new ForegroundColorSpan(fragment.getResources().getColor(R.color.text_dark_gray)),
									0, feeRuleBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					fragment.feeRuleText.setText(feeRuleBuilder);
				}
			} 
			else if(TextUtils.equals("207",
					fragment.payRules.status))
			{
				// 场库已被删除
				Toast.makeText(fragment.getActivity(), R.string.parking_lot_has_been_removed, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Statuses other than 200 and 207 show the server's description.
				Toast.makeText(fragment.getActivity(), fragment.payRules.description, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			// Only logged, so a bad reply leaves feeRuleText unchanged and shows no message.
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
