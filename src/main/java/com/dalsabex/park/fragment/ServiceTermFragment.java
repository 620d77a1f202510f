/*
 * Shows the service terms by reading a raw text resource into a TextView when the view is created,
 * and sets the action bar title on each resume; it extends the platform Fragment rather than the
 * support one.
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ServiceTermFragment extends Fragment {
	private static final Logger logger = Logger
			.getLogger(ServiceTermFragment.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_service_term, container,
				false);

		// 读取服务条款内容
		String serviceTerm = null;
		try {
			serviceTerm = AppUtil.readRawResource(this.getActivity(),
					R.raw.appseviceterm);
		} catch (IOException e) {
			// The failure is only logged at fatal level; the screen still opens.
			ServiceTermFragment.logger.fatal(LogUtil.stackTraceToString(e));
		}
		TextView termContentView = (TextView) view
				.findViewById(R.id.service_term_content);
		termContentView.setText(serviceTerm);

		return view;
	}

	@Override
	public void onResume() {
		// Set on every resume, so coming back to this screen restores its title.
		getActivity().getActionBar().setTitle(R.string.term_of_service);

		super.onResume();
	}
}
