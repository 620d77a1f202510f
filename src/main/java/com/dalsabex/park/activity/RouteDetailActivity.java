/*
 * Shows a route's duration, distance and turn-by-turn steps taken from the intent, and can hand
 * the same start and end points to the Baidu navigation SDK. onCreate reads the coordinates, names
 * and a RouteLineInfo from the extras, and closes the page when the route has no steps. The step
 * list sits between a header for the start and a footer naming the destination, and each step row
 * gets a turn icon chosen from its text. launchNavigator builds the two route nodes and starts SDK
 * initialization, while initNaviSettings sets guidance options and startNavigation launches
 * guidance for a node list.
 */
package com.dalsabex.park.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dalsabex.park.model.RouteLineInfo;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RouteDetailActivity extends Activity {
	
	private static final Logger logger = Logger.getLogger(RouteDetailActivity.class);

	private RouteLineInfo routeLine;
	
	private List<String> steps;
	
	private double startX;
	private double startY;
	private double endX;
	private double endY;
	private String startName;
	private String endName;

	String authResultText = null;
	

	/**
	 * Both listeners are created along with the activity and passed to the SDK init call in
	 * launchNavigator.
	 */
	private Handler handler = new RouteDetailHandler(RouteDetailActivity.this);
	private BaiduNaviManager.TTSPlayStateListener ttsListener = new RouteDetailTtsListener(RouteDetailActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		getActionBar().setTitle(R.string.route_line_detail);
		setupActionBar();
		
		Bundle bundle = getIntent().getExtras();
		
		startX = bundle.getDouble("ROUTEGUIDE_START_X");
		startY = bundle.getDouble("ROUTEGUIDE_START_Y");
		endX = bundle.getDouble("ROUTEGUIDE_END_X");
		endY = bundle.getDouble("ROUTEGUIDE_END_Y");
		startName = bundle.getString("ROUTEGUIDE_START_NAME");
		endName = bundle.getString("ROUTEGUIDE_END_NAME");
		
		logger.debug("mstartx : "+startX+", mstartY: "+startY+", mEndX : "+endX+", mEndY: "
				+endY+", mstartName : "+startName+", mEndName : "+endName);
		
		routeLine = (RouteLineInfo) bundle.getSerializable("routeLineInfo");
		// These checks guard populateViews, whose adapter and formatters read steps and routeLine
		// without null checks.
		if (routeLine != null && routeLine.getSteps()!= null && routeLine.getSteps().size()>0) {
			steps = routeLine.getSteps();
			
			populateViews();
		} else {
			logger.error("route has no steps!");
			// finish() lets onCreate return normally, but with no views populated.
			finish();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setHomeButtonEnabled(true);;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * populate views
	 */
	private void populateViews() {
		TextView duration = (TextView) findViewById(R.id.route_duration);
		duration.setText(formatDuration());
		TextView distance = (TextView) findViewById(R.id.route_distance);
		distance.setText(formatDistance());
		
		ListView routeSteps = (ListView) findViewById(R.id.route_detail_list);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.route_steps_list_item, null);
		TextView routeStart = (TextView) header.findViewById(R.id.step_description);
		routeStart.setText(getResources().getString(R.string.my_location));
		routeStart.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_start, 0, 0, 0);
		// The header and footer are added before setAdapter. The header marks the start as the
		// user's location, and the footer shows endName with the end icon.
		routeSteps.addHeaderView(header);
		
		View footer = inflater.inflate(R.layout.route_steps_list_item, null);
		TextView routeEnd = (TextView) footer.findViewById(R.id.step_description);
		routeEnd.setText(endName);
		routeEnd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_end, 0, 0, 0);
		routeSteps.addFooterView(footer);
		
		routeSteps.setAdapter(new RouteStepAdapter(RouteDetailActivity.this));
	}
	
	/**
	 * format distance value
	 * 
	 * @return
	 */
	private String formatDistance() {
		int distanceInt = routeLine.getDistance();
		
		String result = "";
		// Kilometres are cut to one decimal. For example, 1580 m gives 1580 / 1000f * 10 = 15.8,
		// cut to 15, which shows as 1.5 km, while 999 m stays in metres.
		if (distanceInt < 1000) {
			result = distanceInt + getResources().getString(R.string.metres);
		} else {
			result = ((int) (distanceInt / 1000f *10) )/10f + getResources().getString(R.string.kilo_metres);
		}
		
		return result;
	}
	
	/**
	 * format duration value
	 * 
	 * @return
	 */
	private String formatDuration() {
		String result = "";
		
		int durationInt = routeLine.getDuration();
		
		// Leftover seconds round the minutes up. For example, 3725 s gives 62 min with 5 s left,
		// so 63 min, shown as 1 hour 3 minutes, while 120 s stays exactly 2 minutes and 0 s shows
		// 0 minutes.
		int min = durationInt / 60;
		min += (durationInt % 60 > 0) ? 1 : 0;
		
		if (min >= 60) {
			int hour = min / 60;
			min = min % 60;
			result = hour + getResources().getString(R.string.hour) + min + getResources().getString(R.string.minute);
		} else {
			result = min + getResources().getString(R.string.minute);
		}

		return result;
	}
	
	public void launchNavigator(View v){
		// Both nodes use the BD09LL coordinate type, so the X and Y values from the extras go to
		// the SDK in that system.
		BNRoutePlanNode startNode = new BNRoutePlanNode(startX, startY, startName, null, BNRoutePlanNode.CoordinateType.BD09LL);
		
		BNRoutePlanNode endNode = new BNRoutePlanNode(endX, endY, endName, null, BNRoutePlanNode.CoordinateType.BD09LL);
		
		List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
		nodes.add(startNode);
		nodes.add(endNode);

		// The nodes are not launched here. They go to the init listener, together with the handler
		// and TTS listener created with the activity.
		BaiduNaviManager.getInstance().init(this, AppUtil.getSdCardPath(), "SampleNavi", new RouteDetailNaviInitListener(RouteDetailActivity.this, nodes), null, handler, ttsListener);
	}
	
	final void initNaviSettings() {
	    // road condition bar
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		// set voice state
		BNaviSettingManager.setVoiceMode(1);
		// set road condition state
		BNaviSettingManager.setRealRoadCondition(1);

		// set navi global params
		Bundle bundle = new Bundle();
		bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
		BNaviSettingManager.setNaviSdkParam(bundle);
	}

	protected void startNavigation(List<BNRoutePlanNode> nodes) {
		// The last node is taken as the destination and handed to the route plan listener. The
		// list must not be empty, or the index -1 throws.
		BaiduNaviManager.getInstance().launchNavigator(this, nodes, 1, true, new RouteDetailRoutePlanListener(RouteDetailActivity.this, nodes.get(nodes.size() - 1)));
	}

	public class RouteStepAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public RouteStepAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.route_steps_list_item, null);
				viewholder = new ViewHolder();
				viewholder.description = (TextView) convertView.findViewById(R.id.step_description);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// steps is indexed by position directly, because the adapter's positions do not count
			// the header or footer.
			String step = steps.get(position);
			viewholder.description.setText(step);
			
			// The checks run in order and the first match wins, so a step containing several of
			// these phrases gets the earliest matching icon. Text that matches none gets the
			// forward icon.
			int resId;
			
			// pick the turn icon by the direction words in the step text
			if (step.contains("\u53f3\u8f6c")) {
				resId = R.drawable.line_right_icon;
			} else if (step.contains("\u5de6\u8f6c")) {
				resId = R.drawable.line_left_icon;
			} else if (step.contains("\u53f3\u524d\u8f6c")) {
				resId = R.drawable.line_right_forward_icon;
			} else if (step.contains("\u53f3\u540e\u8f6c")) {
				resId = R.drawable.line_right_backward_icon;
			} else if (step.contains("\u5de6\u524d\u8f6c")) {
				resId = R.drawable.line_left_forward_icon;
			} else if (step.contains("\u5de6\u540e\u8f6c")) {
				resId = R.drawable.line_left_backward_icon;
			} else if (step.contains("\u8c03\u5934")) {
				resId = R.drawable.line_turn_around_icon;
			} else {
				resId = R.drawable.line_forward_icon;
			}

			// The icon is set on every bind, so a recycled row never keeps the previous step's
			// icon.
			viewholder.description.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView description;
		}
	}
	
}
