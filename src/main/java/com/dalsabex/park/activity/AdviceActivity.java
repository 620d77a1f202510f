/*
 * Collects complaint or suggestion text and uploads it. initContent loads the layout, enables the
 * action-bar home button and fits the input box with filters. submit reads the trimmed text and,
 * when it is not empty, shows a progress indicator and calls HPHttpClientUsage.uploadFeedback with
 * the server info and token held by GlobalApplication. The reply goes to AdviceResponseHandler.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.view.NewClearEditText;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import org.apache.log4j.Logger;

/**
 * 投诉建议页面
 */
public class AdviceActivity extends HPBaseActivity{

	static final Logger LOG = Logger.getLogger(AdviceActivity.class);
	private EditText feedbackInput;

	@Override
	protected void initWindow() {
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_advice);
		getActionBar().setTitle(R.string.feedback);
		initActionBar();
		feedbackInput = (EditText) findViewById(R.id.edittext);
		// The filters are built from a length limit of 100 and NewClearEditText's default set of
		// invalid characters, so the text is constrained as it is typed, not at submit time.
		feedbackInput.setFilters(NewClearEditText.createFilters(100, NewClearEditText.getDefaultInvalidChars()));
	}

	@Override
	protected void initData() {

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initActionBar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = false;
		switch(item.getItemId()){
		// The action-bar home button closes this screen, and returning true marks the item as
		// handled.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void submit(View view) {
        String feedback = feedbackInput.getText().toString().trim();
        // Because the text is trimmed first, input made only of spaces or line breaks counts as
        // empty and gets the toast instead of a request.
        if (feedback.length() != 0) {
            // The progress indicator goes up before the request starts, so the user sees activity
            // while the upload runs.
            showProgress(0, "", false);
            HPHttpClientUsage.uploadFeedback(((GlobalApplication) getApplication()).getServerInfo(), feedback, ((GlobalApplication) getApplication()).getToken(), new AdviceResponseHandler(this));
        } else {
            Toast.makeText(this, "请输入反馈建议信息", Toast.LENGTH_SHORT).show();
        }
    }

}
