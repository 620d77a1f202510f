/*
 * A serializable pairing of one parking lot with a distance value and two flags that both start
 * false.
 */
package com.dalsabex.park.model;

import com.dalsabex.park.http.entity.ParkingInfo;

import java.io.Serializable;

public class NearByParkInfo implements Serializable{

	private static final long serialVersionUID = -153642007023358625L;
	public ParkingInfo parkingInfo;
	public Double distance;
	public boolean isNearest = false; //离当前位置最近
	public boolean isMostEmpty = false; //车位最多
}
