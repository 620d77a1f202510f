/*
 * Runnable that fills the offline map activity's lists from the baidu offline map service and ends
 * by posting refreshTask to the UI thread. It first splits the update records into localMaps and
 * downloadingMaps. It then appends to cityList in a fixed order: the located city, then the hot
 * cities, then all cities with their child cities nested in childList. Each entry takes its update
 * flag and state from the update record that has the same city id.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.dalsabex.park.model.OfflineMapInfo;
import com.dalsabex.uparking.R;

import java.util.ArrayList;

class OfflineMapLoader implements Runnable {
	final OfflineMapManageActivity activity;

	OfflineMapLoader(OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<MKOLUpdateElement> updates = activity.offlineMap
				.getAllUpdateInfo();
		if (updates != null && updates.size() > 0) {
			for (MKOLUpdateElement update : updates) {
				// Only records whose ratio equals 100 go to localMaps, and every other record goes
				// to downloadingMaps.
				if (100 == update.ratio) {
					activity.localMaps.add(update);
				} else {
					activity.downloadingMaps.add(update);
				}
			}
		}

		// A missing config and a blank city name both fall back to the default name below, so
		// searchCity always gets a non-empty name.
		String currCityName = activity.app.getAppConfigInfo() == null ? "" : activity.app.getAppConfigInfo()
				.getCityName();
		if (currCityName == null || currCityName.trim().length() == 0) {
			currCityName = "杭州市";
		}

		ArrayList<MKOLSearchRecord> locatedRecords = activity.offlineMap
				.searchCity(currCityName);
		// Only a single exact match adds a located city entry. Zero matches or several matches add
		// nothing.
		if (locatedRecords != null && 1 == locatedRecords.size()) {
			OfflineMapInfo locatedCity = new OfflineMapInfo();

			MKOLSearchRecord locatedRecord = locatedRecords.get(0);
			locatedCity.placeName = locatedRecord.cityName;
			locatedCity.id = locatedRecord.cityID;
			// The loop does not break, so if several update records share this city id, the last
			// one sets the state.
			if (updates != null && updates.size() > 0) {
				for (MKOLUpdateElement u : updates) {
					if (locatedCity.id == u.cityID) {
						// Unlike the hot and child entries, the located entry sets hasUpdate to 0
						// explicitly when no update is flagged.
						if (u.update) {
							locatedCity.hasUpdate = 1;
						} else {
							locatedCity.hasUpdate = 0;
						}
						locatedCity.currState = activity.getCurrState(u);
					}
				}
			}
			locatedCity.listTitle = activity.getResources().getString(
					R.string.located_city);
			locatedCity.offlineMapSize = activity.formatSize(locatedRecord.size);
			if (locatedRecord.childCities != null && locatedRecord.childCities.size() > 0) {
				locatedCity.hasLeaf = 1;
			} else {
				locatedCity.hasLeaf = 0;
			}
			activity.cityList.add(locatedCity);
		}

		ArrayList<MKOLSearchRecord> hotRecords = activity.offlineMap
				.getHotCityList();
		if (hotRecords != null) {
			for (final MKOLSearchRecord r : hotRecords) {
				OfflineMapInfo hotCity = new OfflineMapInfo();
				hotCity.placeName = r.cityName;
				hotCity.id = r.cityID;
				if (updates != null && updates.size() > 0) {
					for (MKOLUpdateElement u : updates) {
						if (hotCity.id == u.cityID) {
							if (u.update) {
								hotCity.hasUpdate = 1;
							}
							hotCity.currState = activity.getCurrState(u);
						}
					}
				}
				hotCity.listTitle = activity.getResources().getString(
						R.string.hot_cities);
				hotCity.offlineMapSize = activity.formatSize(r.size);
				if (r.childCities != null && r.childCities.size() > 0) {
					hotCity.hasLeaf = 1;
				} else {
					hotCity.hasLeaf = 0;
				}
				activity.cityList.add(hotCity);
			}
		}

		ArrayList<MKOLSearchRecord> allRecords = activity.offlineMap
				.getOfflineCityList();
		if (allRecords != null) {
			for (final MKOLSearchRecord r : allRecords) {
				OfflineMapInfo city = new OfflineMapInfo();
				city.placeName = r.cityName;
				city.id = r.cityID;
				city.listTitle = activity.getResources().getString(
						R.string.all_cities);
				city.offlineMapSize = activity.formatSize(r.size);
				if (r.childCities != null && r.childCities.size() > 0) {
					// Child cities become leaf entries titled with the parent's name. They are
					// kept in the parent's childList and are not added to cityList.
					city.hasLeaf = 1;
					ArrayList<OfflineMapInfo> list = new ArrayList<OfflineMapInfo>();
					for (MKOLSearchRecord child : r.childCities) {
						OfflineMapInfo child_info = new OfflineMapInfo();
						child_info.placeName = child.cityName;
						child_info.parentName = city.placeName;
						child_info.id = child.cityID;
						if (updates != null && updates.size() > 0) {
							for (MKOLUpdateElement u : updates) {
								if (child_info.id == u.cityID) {
									if (u.update) {
										child_info.hasUpdate = 1;
									}
									child_info.currState = activity.getCurrState(u);
								}
							}
						}
						String childSizeString = activity.formatSize(child.size);
						child_info.listTitle = city.placeName;
						child_info.offlineMapSize = childSizeString;
						child_info.hasLeaf = 0;
						list.add(child_info);
					}
					city.childList = list;
				} else {
					city.hasLeaf = 0;
				}
				activity.cityList.add(city);
			}
		}

		// The refresh is posted only after all three groups have been appended to cityList.
		activity.runOnUiThread(activity.refreshTask);
	}
}
