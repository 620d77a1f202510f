package com.dalsabex.park.activity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.dalsabex.park.model.OfflineMapInfo;
import com.dalsabex.uparking.R;

import java.util.ArrayList;

/**
 * Fills the activity's local, downloading and city lists from the offline map data, then refreshes
 * the screen. It only appends to these lists, so running it twice without clearing them duplicates
 * every entry.
 */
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
				// A ratio of 100 marks a fully downloaded map; any lower ratio counts as still
				// downloading.
				if (100 == update.ratio) {
					activity.localMaps.add(update);
				} else {
					activity.downloadingMaps.add(update);
				}
			}
		}

		String currCityName = activity.app.getAppConfigInfo() == null ? "" : activity.app.getAppConfigInfo()
				.getCityName();
		// Falls back to a fixed city name when no current city is known or its name is blank.
		if (currCityName == null || currCityName.trim().length() == 0) {
			currCityName = "杭州市";
		}

		ArrayList<MKOLSearchRecord> records1 = activity.offlineMap
				.searchCity(currCityName);
		// Only an exact single match becomes the located-city entry; zero or several matches add
		// nothing.
		if (records1 != null && 1 == records1.size()) {
			OfflineMapInfo info0 = new OfflineMapInfo();

			MKOLSearchRecord rec0 = records1.get(0);
			info0.placeName = rec0.cityName;
			info0.id = rec0.cityID;
			// If the city has no update record, hasUpdate and currState keep their defaults. If
			// several records share the id, the last one wins.
			if (updates != null && updates.size() > 0) {
				for (MKOLUpdateElement u : updates) {
					if (info0.id == u.cityID) {
						if (u.update) {
							info0.hasUpdate = 1;
						} else {
							info0.hasUpdate = 0;
						}
						info0.currState = activity.getCurrState(u);
					}
				}
			}
			info0.listTitle = activity.getResources().getString(
					R.string.located_city);
			String sizeString = activity.formatSize(rec0.size);
			info0.offlineMapSize = sizeString;
			if (rec0.childCities != null && rec0.childCities.size() > 0) {
				info0.hasLeaf = 1;
			} else {
				info0.hasLeaf = 0;
			}
			activity.cityList.add(info0);
		}

		ArrayList<MKOLSearchRecord> records2 = activity.offlineMap
				.getHotCityList();
		if (records2 != null) {
			for (final MKOLSearchRecord r : records2) {
				OfflineMapInfo info1 = new OfflineMapInfo();
				info1.placeName = r.cityName;
				info1.id = r.cityID;
				if (updates != null && updates.size() > 0) {
					for (MKOLUpdateElement u : updates) {
						if (info1.id == u.cityID) {
							if (u.update) {
								info1.hasUpdate = 1;
							}
							info1.currState = activity.getCurrState(u);
						}
					}
				}
				info1.listTitle = activity.getResources().getString(
						R.string.hot_cities);
				String sizeString = activity.formatSize(r.size);
				info1.offlineMapSize = sizeString;
				if (r.childCities != null && r.childCities.size() > 0) {
					info1.hasLeaf = 1;
				} else {
					info1.hasLeaf = 0;
				}
				activity.cityList.add(info1);
			}
		}

		ArrayList<MKOLSearchRecord> records3 = activity.offlineMap
				.getOfflineCityList();
		if (records3 != null) {
			for (final MKOLSearchRecord r : records3) {
				OfflineMapInfo info2 = new OfflineMapInfo();
				info2.placeName = r.cityName;
				info2.id = r.cityID;
				info2.listTitle = activity.getResources().getString(
						R.string.all_cities);
				String sizeString = activity.formatSize(r.size);
				info2.offlineMapSize = sizeString;
				if (r.childCities != null && r.childCities.size() > 0) {
					info2.hasLeaf = 1;
					ArrayList<OfflineMapInfo> list = new ArrayList<OfflineMapInfo>();
					for (MKOLSearchRecord child : r.childCities) {
						OfflineMapInfo child_info = new OfflineMapInfo();
						child_info.placeName = child.cityName;
						child_info.parentName = info2.placeName;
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
						// Children use the parent's name as their list title and are never
						// expandable themselves.
						child_info.listTitle = info2.placeName;
						child_info.offlineMapSize = childSizeString;
						child_info.hasLeaf = 0;
						list.add(child_info);
					}
					info2.childList = list;
				} else {
					info2.hasLeaf = 0;
				}
				activity.cityList.add(info2);
			}
		}

		// The list changes are done here, but the view refresh is posted to the UI thread.
		activity.runOnUiThread(activity.refreshTask);
	}
}
