// Stand-in for the Baidu map SDK's RoutePlanSearch: plans one driving route, first along the meridian, then along the parallel.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {

	/** Mean driving speed in metres per second (30 km/h). */
	private static final double SPEED = 30 / 3.6;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * Answers on the main thread with one route; a missing end gives RESULT_NOT_FOUND.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		LatLng start = option.from == null ? null : option.from.location;
		LatLng end = option.to == null ? null : option.to.location;
		if (start == null || end == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.routeLines.add(plan(start, end));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static DrivingRouteLine plan(LatLng start, LatLng end) {
		LatLng corner = new LatLng(end.latitude, start.longitude);
		int first = (int) Math.round(DistanceUtil.getDistance(start, corner));
		int second = (int) Math.round(DistanceUtil.getDistance(corner, end));
		boolean north = end.latitude >= start.latitude, east = end.longitude >= start.longitude;
		String along = "向" + (north ? "北" : "南") + "行驶", across = "向" + (east ? "东" : "西") + "行驶";
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		// Ends on one meridian or parallel give a single step; equal ends give no steps and a
		// zero-length route.
		if (first > 0) {
			// Going north then east, or south then west, is a right turn; the other two pairings
			// turn left.
			String turn = (north == east ? "右转" : "左转") + across;
			steps.add(new DrivingRouteLine.DrivingStep("从起点" + along, second > 0 ? turn : "到达终点", first));
		}
		if (second > 0) {
			steps.add(new DrivingRouteLine.DrivingStep(first > 0 ? across : "从起点" + across, "到达终点", second));
		}
		int distance = first + second;
		// At 30 km/h, 1500 m, for example, takes 180 s.
		return new DrivingRouteLine(start, end, distance, (int) Math.round(distance / SPEED), steps);
	}
}
