/*
 * Shows one parking bill passed in through the launching intent and lets the user pay it while it
 * is unpaid. initData must run before initContent, because the title and every bound view read
 * billRecord. pay builds a notify URL from the app config and hands the bill to PaymentHelper with
 * an AlipayPayment, whose results arrive on the PayResultHandler. notifyPaySuccess then reports a
 * payment to the server, at most twice per activity instance.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.AppConfigInfo;
import com.dalsabex.park.http.entity.BillRecord;
import com.dalsabex.park.payment.AlipayPayment;
import com.dalsabex.park.payment.PaymentHelper;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

public class BillDetailActivity extends HPBaseActivity {

	final static Logger logger = Logger.getLogger(BillDetailActivity.class);
	
	RelativeLayout payoffLayout;	
	FrameLayout payBtnLayout;
	TextView billFinishedTip;
	
	BillRecord billRecord;

	// 回调函数次数
	int notifyCount;

	private PaymentHelper payManager;
	/**
	 * Created with the activity and handed to each AlipayPayment in pay, so payment results are
	 * delivered through this handler.
	 */
	private Handler handler = new PayResultHandler(this);
	
	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a BillRecord under "bill_info"; without extras getExtras
		// returns null and this line throws.
		billRecord = (BillRecord)bundle.getSerializable("bill_info");
		payManager = new PaymentHelper(this);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_bill_payment);
		setupActionBar();
		// Only status 0 gets the payment title; any other status gets the detail title.
		this.getActionBar().setTitle(
				(0 == billRecord.getBillStatus() 
						? R.string.payment : R.string.bill_detail));
		bindViews();
	}

	@Override
	protected void initListeners() {
	}
	
	private void bindViews(){
		TextView feeTextView = (TextView)findViewById(R.id.bill_amount);
		TextView parkingNameTextView = (TextView)findViewById(R.id.park_name);
		TextView parkingAddressTextView = (TextView)findViewById(R.id.address);
		TextView feeNoTextView = (TextView)findViewById(R.id.bill_sn);
		
		TextView parkingTimeTextView = (TextView)findViewById(R.id.park_time);
		TextView parkingPeriodTextView = (TextView)findViewById(R.id.park_period);
		TextView parkingRuleTextView = (TextView)findViewById(R.id.fee_rule);
		
		// The amount is stored in hundredths, so float division turns 1250 into 12.5, which is
		// shown after the rmb_sign string.
		feeTextView.setText(BillDetailActivity.this.getResources().getString(R.string.rmb_sign) + ((float)(billRecord.getPayMoney()) / 100));
		parkingNameTextView.setText(billRecord.getParkingName());
		parkingAddressTextView.setText(billRecord.getParkingAddress());
		feeNoTextView.setText(billRecord.getParkingFeeNo());
		parkingTimeTextView.setText(billRecord.getParkPeriodTime());
		parkingPeriodTextView.setText(billRecord.getParkStartTime() + "~" + billRecord.getParkEndTime());
		// Turns the rule text's <br/> tags into line breaks, since a plain TextView does not
		// render them.
		parkingRuleTextView.setText(billRecord.getPayRuleDes().replace("<br/>", "\n"));
		
		//账单状态相关
		payoffLayout=(RelativeLayout) findViewById(R.id.payoff_layout);
		billFinishedTip=(TextView) findViewById(R.id.bill_finished_tip);
		payBtnLayout = (FrameLayout) findViewById(R.id.pay_btn_layout);
		// Only status 1 hides the pay button and shows the paid layout; every other value,
		// including 0, leaves the pay button visible.
		if(1 == billRecord.getBillStatus()){//账单状态， 0未支付，1支付完成
			payoffLayout.setVisibility(View.VISIBLE);
			payBtnLayout.setVisibility(View.GONE);
		}else{
			payoffLayout.setVisibility(View.GONE);
			payBtnLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only the home button is handled; any other item returns false.
		switch(item.getItemId()){
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		}
		return result;
	}

	/**
	 * 支付成功后，通知云平台同步数据
	 * 
	 * @param billSn
	 * @param payment
	 */
	final void notifyPaySuccess(String billSn, final Integer payment){
		// notifyCount goes up by one for each request sent, so two requests are allowed and every
		// later call is logged and dropped.
		if(notifyCount >= 2){
			logger.error("nofifyPaySuccess fail, give up!");
			return;
		}
		
		HPHttpClientUsage.payParkingFeeSuccess(
				((GlobalApplication)getApplication()).getServerInfo(), 
				billSn, 
				payment, 
				((GlobalApplication)getApplication()).getToken(), 
				new PayResponseHandler(this, new String[]{
						billSn, payment.toString()
					}));
		// The count grows as soon as the request is issued, whatever its outcome.
		notifyCount++;
	}
	
	public void pay(View view){
		// This progress is dismissed here only on the missing-config path; the payment path leaves
		// it showing.
		showProgress(0, "", false);
		StringBuilder notifyUrl = new StringBuilder();
		
		AppConfigInfo config = 
				((GlobalApplication)getApplication()).getAppConfigInfo();
		// The notify URL needs a config whose httpUrl starts with "http", a prefix that also
		// admits "https".
		if(null == config || 
				TextUtils.isEmpty(config.getHttpUrl()) || 
				!config.getHttpUrl().startsWith("http")){
			dismissProgress();
			logger.error("缺少必要参数：notifyUrl，支付终止");
			Toast.makeText(this, R.string.pay_fail_for_param_lack, 
					Toast.LENGTH_SHORT).show();
			return;
		}else{
			notifyUrl.append(config.getHttpUrl());
			notifyUrl.append("/mobile/asyncPayParkingFee");
		}
		
		//支付宝支付
		payManager.setPayment(new AlipayPayment(this, handler));
		// The amount is sent as a decimal string, so 1250 becomes "12.5".
		payManager.pay(billRecord.getParkingCode(), 
				"停车费", 
				billRecord.getParkingName()+"停车场停车费用支付", 
				billRecord.getParkingFeeNo(), 
				String.valueOf(billRecord.getPayMoney()/100f), 
				notifyUrl.toString());
	}
}
