// Stand-in for the Baidu map SDK's RouteLine: a route's ends, length (m), time (s) and steps.
package com.baidu.mapapi.search.core;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class RouteLine<T> {

	private final LatLng starting, terminal;
	private final int distance, duration;
	private final List<T> steps;

	protected RouteLine(LatLng starting, LatLng terminal, int distance, int duration, List<T> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	/**
	 * Returns the point itself; the SDK returns a RouteNode whose location holds it.
	 */
	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
