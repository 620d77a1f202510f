// Stand-in for the Baidu map SDK's DrivingRouteLine: a driving route made of steps.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(LatLng starting, LatLng terminal, int distance, int duration, List<DrivingStep> steps) {
		super(starting, terminal, distance, duration, steps);
	}

	public static class DrivingStep {
		private final String entrance, exit;
		private final int distance;

		DrivingStep(String entrance, String exit, int distance) {
			this.entrance = entrance;
			this.exit = exit;
			this.distance = distance;
		}

		public String getEntranceInstructions() {
			return entrance;
		}

		public String getExitInstructions() {
			return exit;
		}

		public int getDistance() {
			return distance;
		}
	}
}
