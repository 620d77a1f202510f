// Stand-in for the Baidu map SDK's SuggestionResult: places whose names contain the keyword.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	private final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;

		public SuggestionInfo(String key, String city, String district, LatLng pt) {
			this.key = key;
			this.city = city;
			this.district = district;
			this.pt = pt;
		}
	}
}
