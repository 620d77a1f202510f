/*
 * Serializable holder for one route: a distance, a duration and the list of step texts, all filled
 * through setters.
 */
package com.dalsabex.park.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteLineInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int distance;
	private int duration;
	private ArrayList<String> steps;
	
	public int getDistance() {
		return distance;
	}
	
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/**
	 * Returns the stored list itself, so a caller that edits it changes this route. The setter's
	 * ArrayList parameter keeps the field a Serializable type.
	 */
	public List<String> getSteps() {
		return steps;
	}
	
	public void setSteps(ArrayList<String> steps) {
		this.steps = steps;
	}
}
