/*
 * A serializable search result holding a place name, address, coordinates, a type code and an
 * optional parking lot.
 */
package com.dalsabex.park.model;

import com.dalsabex.park.http.entity.ParkingInfo;

import java.io.Serializable;

public class SearchInfo implements Serializable {

	private static final long serialVersionUID = -5446985019890741611L;
	
	public String placeName;
	public String address;
	public double longitude;
	public double latitude;
	public int type;
	public ParkingInfo parkingInfo;
	
	public final static class SearchType {
		/**
		 * 停车场
		 */
		public final static int PARKING = 1;
		
		/**
		 * POI
		 */
		public final static int POI = 2;
		
		/**
		 * 历史列表
		 */
		public final static int HISTORY = 3;
	}
	
	/**
	 * With these defaults, type is 0, which matches none of the SearchType codes, and parkingInfo
	 * is null.
	 */
	public SearchInfo() {
		placeName = "";
		address = "";
		longitude = 0;
		latitude = 0;
		type = 0;
		parkingInfo = null;
	}
	
	/**
	 * Copies each field, but parkingInfo is copied as a reference, so both objects share the same
	 * ParkingInfo.
	 */
	public SearchInfo(SearchInfo searchInfo) {
		this.placeName = searchInfo.placeName;
		this.address = searchInfo.address;
		this.longitude = searchInfo.longitude;
		this.latitude = searchInfo.latitude;
		this.type = searchInfo.type;
		this.parkingInfo = searchInfo.parkingInfo;
	}
	
}
