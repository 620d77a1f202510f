// Stand-in for the Baidu map SDK's suggestion server: the lots and their areas (aliases) in the parking table whose names contain the keyword.
package com.baidu.platform.core.f;

import java.util.LinkedHashMap;
import java.util.Map;

import com.baidu.mapapi.cloud.ParkingTable;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public class c extends com.baidu.platform.base.a.Parser {

	@Override
	protected Object parse(com.baidu.platform.base.a.Request request) {
		SuggestionSearchOption option = ((d) request).option;
		SuggestionResult result = new SuggestionResult();
		String key = option.keyword == null ? "" : option.keyword.trim();
		if (key.length() == 0) {
			result.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		// area key -> {latitude sum, longitude sum, count}, to place each area at its lots' mean
		Map<String, double[]> areas = new LinkedHashMap<String, double[]>();
		for (ParkingTable.Lot lot : ParkingTable.get().lots) {
			if (option.city != null && option.city.length() > 0 && !option.city.equals(lot.region)) {
				continue;
			}
			// Matching here is only a plain substring test against the local table's titles and
			// aliases, unlike Baidu's online suggestion service.
			if (lot.title != null && lot.title.contains(key)) {
				result.getAllSuggestions().add(new SuggestionResult.SuggestionInfo(lot.title, lot.region,
						lot.alias, new LatLng(lot.latitude, lot.longitude)));
			}
			if (lot.alias != null && lot.alias.contains(key)) {
				String area = lot.region + "\n" + lot.alias;
				double[] sum = areas.get(area);
				if (sum == null) {
					areas.put(area, sum = new double[3]);
				}
				sum[0] += lot.latitude;
				sum[1] += lot.longitude;
				sum[2]++;
			}
		}
		for (Map.Entry<String, double[]> area : areas.entrySet()) {
			String[] names = area.getKey().split("\n");
			double[] sum = area.getValue();
			result.getAllSuggestions().add(new SuggestionResult.SuggestionInfo(names[1], names[0], null,
					new LatLng(sum[0] / sum[2], sum[1] / sum[2])));
		}
		if (result.getAllSuggestions().isEmpty()) {
			result.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
		}
		return result;
	}
}
