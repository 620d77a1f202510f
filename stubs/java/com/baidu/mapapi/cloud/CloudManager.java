// Stand-in for the Baidu map SDK's CloudManager: the LBS cloud searches, answered from the parking table.
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Unlike the SDK's CloudManager, which sends each search as a request to Baidu's LBS cloud
 * service, this stub answers from the local parking table and posts the result to the listener on
 * the main thread.
 */
public class CloudManager {

	/** Status codes of a failed search. */
	private static final int STATUS_BAD_AK = 101, STATUS_BAD_TABLE = 102, STATUS_BAD_PARAM = 2;

	private static final CloudManager INSTANCE = new CloudManager();

	private CloudListener listener;

	public static CloudManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The last listener given gets every answer, until destroy.
	 */
	public void init(CloudListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		this.listener = null;
	}

	/**
	 * Rows of the region (all when none is given) whose texts contain q, in table order.
	 */
	public boolean localSearch(LocalSearchInfo info) {
		List<ParkingTable.Lot> hits = new ArrayList<ParkingTable.Lot>();
		int status = check(info.ak, info.geoTableId);
		if (status == 0) {
			for (ParkingTable.Lot lot : ParkingTable.get().lots) {
				if ((isEmpty(info.region) || info.region.equals(lot.region)) && matches(lot, info.q)) {
					hits.add(lot);
				}
			}
		}
		answer(status, hits, info.pageIndex, info.pageSize);
		return true;
	}

	/**
	 * Rows within radius metres of the location "lng,lat" whose texts contain q, nearest first.
	 */
	public boolean nearbySearch(NearbySearchInfo info) {
		List<ParkingTable.Lot> hits = new ArrayList<ParkingTable.Lot>();
		int status = check(info.ak, info.geoTableId);
		final LatLng centre = parseLocation(info.location);
		if (status == 0 && centre == null) {
			status = STATUS_BAD_PARAM;
		}
		if (status == 0) {
			for (ParkingTable.Lot lot : ParkingTable.get().lots) {
				if (matches(lot, info.q) && distance(centre, lot) <= info.radius) {
					hits.add(lot);
				}
			}
			Collections.sort(hits, new Comparator<ParkingTable.Lot>() {
				@Override
				public int compare(ParkingTable.Lot a, ParkingTable.Lot b) {
					return Double.compare(distance(centre, a), distance(centre, b));
				}
			});
		}
		answer(status, hits, info.pageIndex, info.pageSize);
		return true;
	}

	private static int check(String ak, int geoTableId) {
		ParkingTable table = ParkingTable.get();
		if (ak == null || !ak.equals(table.ak)) {
			return STATUS_BAD_AK;
		}
		return geoTableId == table.geoTableId ? 0 : STATUS_BAD_TABLE;
	}

	private static boolean matches(ParkingTable.Lot lot, String q) {
		return isEmpty(q) || contains(lot.title, q) || contains(lot.address, q) || contains(lot.alias, q);
	}

	private static boolean contains(String text, String q) {
		return text != null && text.contains(q);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static LatLng parseLocation(String location) {
		try {
			String[] parts = location.split(",");
			return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
		} catch (Exception e) {
			return null;
		}
	}

	private static double distance(LatLng centre, ParkingTable.Lot lot) {
		return DistanceUtil.getDistance(centre, new LatLng(lot.latitude, lot.longitude));
	}

	/**
	 * Cuts page pageIndex of pageSize rows and hands it to the listener on the main thread.
	 */
	private void answer(int status, List<ParkingTable.Lot> hits, int pageIndex, int pageSize) {
		final CloudSearchResult result = new CloudSearchResult();
		result.status = status;
		if (status == 0) {
			int size = pageSize > 0 ? pageSize : 10;
			int from = Math.min(hits.size(), Math.max(0, pageIndex) * size);
			for (ParkingTable.Lot lot : hits.subList(from, Math.min(hits.size(), from + size))) {
				result.poiList.add(toPoi(lot));
			}
			result.size = result.poiList.size();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CloudListener current = listener;
				if (current != null) {
					current.onGetSearchResult(result, result.status);
				}
			}
		});
	}

	private static CloudPoiInfo toPoi(ParkingTable.Lot lot) {
		CloudPoiInfo poi = new CloudPoiInfo();
		poi.title = lot.title;
		poi.address = lot.address;
		poi.latitude = lot.latitude;
		poi.longitude = lot.longitude;
		poi.extras.put("PARKING_ID", Integer.valueOf(lot.parkingId));
		poi.extras.put("PARKING_ALIAS", lot.alias);
		poi.extras.put("PARKING_CODE", lot.code);
		poi.extras.put("PARKING_LEVEL", Integer.valueOf(lot.level));
		poi.extras.put("PARKING_TYPE", Integer.valueOf(lot.type));
		poi.extras.put("TOTAL_PARKING_SPACE_NUM", Integer.valueOf(lot.total));
		poi.extras.put("OPERATION_STATE", Integer.valueOf(lot.operationState));
		poi.extras.put("CAN_BE_BAGED", Integer.valueOf(lot.canBeBaged));
		poi.extras.put("CONTROL_UNIT_ID", Integer.valueOf(lot.controlUnitId));
		poi.extras.put("DESCRIPTION", lot.description);
		return poi;
	}
}
