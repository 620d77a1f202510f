// Stand-in for the Baidu map SDK's MKOfflineMap: the city list of stubs/data/cities.json; downloads count up on the main thread.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.ParkingTable;

public class MKOfflineMap {

	/** Percent a download advances per step, and the step's delay. */
	private static final int STEP_RATIO = 25, STEP_MILLIS = 300;

	private static class City {
		int id, size;
		String name;
		List<City> children;
	}

	private static class Cities {
		List<Integer> hot;
		List<City> cities;
	}

	private static Cities data;
	/** The packages on the device, shared by all instances, by city id. */
	private static final Map<Integer, MKOLUpdateElement> records = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public void destroy() {
		listener = null;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (records) {
			ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
			for (MKOLUpdateElement e : records.values()) {
				all.add(e.copy());
			}
			return all;
		}
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			return e == null ? null : e.copy();
		}
	}

	/**
	 * Cities and provinces whose names contain the key.
	 */
	public ArrayList<MKOLSearchRecord> searchCity(String key) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (City c : allCities()) {
			if (key != null && c.name.contains(key)) {
				found.add(record(c));
			}
		}
		return found;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		ArrayList<MKOLSearchRecord> hot = new ArrayList<MKOLSearchRecord>();
		for (Integer id : cities().hot) {
			City c = find(id);
			if (c != null) {
				hot.add(record(c));
			}
		}
		return hot;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> all = new ArrayList<MKOLSearchRecord>();
		for (City c : cities().cities) {
			all.add(record(c));
		}
		return all;
	}

	/**
	 * Starts or resumes the city's download.
	 */
	public boolean start(int cityID) {
		City city = find(cityID);
		if (city == null) {
			return false;
		}
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = city.name;
				e.size = city.size;
				records.put(cityID, e);
			}
			return download(e);
		}
	}

	public boolean pause(int cityID) {
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
				return false;
			}
			e.status = MKOLUpdateElement.SUSPENDED;
			return true;
		}
	}

	public boolean remove(int cityID) {
		synchronized (records) {
			return records.remove(cityID) != null;
		}
	}

	/**
	 * Downloads the newer package of a city again from the start.
	 */
	public boolean update(int cityID) {
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			if (e == null || !e.update) {
				return false;
			}
			e.ratio = 0;
			return download(e);
		}
	}

	/**
	 * Test hook: a newer package of a downloaded city appears on the server.
	 */
	public static void setNewVersion(int cityID) {
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			if (e != null) {
				e.update = true;
			}
		}
	}

	/**
	 * Fakes the download, where the SDK fetches the package over the network. Each 300 ms step
	 * adds 25 percent and calls the listener. A fresh start therefore reports 25, 50, 75 and 100
	 * over about 1.2 s, then turns FINISHED and clears update.
	 */
	private boolean download(final MKOLUpdateElement e) {
		if (e.status == MKOLUpdateElement.DOWNLOADING) {
			return true;
		}
		e.status = MKOLUpdateElement.DOWNLOADING;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (records) {
					// A city that was removed, or is no longer downloading, ends its chain of
					// steps here.
					if (records.get(e.cityID) != e || e.status != MKOLUpdateElement.DOWNLOADING) {
						return;
					}
					e.ratio = Math.min(100, e.ratio + STEP_RATIO);
					if (e.ratio == 100) {
						e.status = MKOLUpdateElement.FINISHED;
						e.update = false;
					} else {
						handler.postDelayed(this, STEP_MILLIS);
					}
				}
				if (listener != null) {
					listener.onGetOfflineMapState(0, e.cityID);
				}
			}
		}, STEP_MILLIS);
		return true;
	}

	private static synchronized Cities cities() {
		if (data == null) {
			data = ParkingTable.load("stubs/data/cities.json", Cities.class);
		}
		return data;
	}

	/** Provinces and cities, each province followed by its cities. */
	private static List<City> allCities() {
		List<City> all = new ArrayList<City>();
		for (City c : cities().cities) {
			all.add(c);
			if (c.children != null) {
				all.addAll(c.children);
			}
		}
		return all;
	}

	private static City find(int id) {
		for (City c : allCities()) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private static MKOLSearchRecord record(City c) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = c.id;
		r.cityName = c.name;
		r.size = c.size;
		if (c.children != null) {
			r.childCities = new ArrayList<MKOLSearchRecord>();
			for (City child : c.children) {
				r.childCities.add(record(child));
			}
		}
		return r;
	}
}
