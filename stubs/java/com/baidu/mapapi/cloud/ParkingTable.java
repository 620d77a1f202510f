// Stand-in for the Baidu LBS cloud's geotable of parking lots: read from stubs/data/parkings.json.
package com.baidu.mapapi.cloud;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import com.google.gson.Gson;

/**
 * The SDK has no such class: the real searches read a geotable kept on Baidu's LBS cloud, not this
 * bundled file.
 */
public class ParkingTable {

	public String ak;
	public int geoTableId;
	public String city;
	public Center cityCenter;
	public List<Lot> lots;

	public static class Center {
		public double latitude;
		public double longitude;
	}

	public static class Lot {
		public int parkingId, level, type, total, operationState, canBeBaged, controlUnitId;
		public String title, address, alias, code, description, region;
		public double latitude, longitude;
	}

	private static ParkingTable table;

	/**
	 * The table, loaded once from the class path resource stubs/data/parkings.json.
	 */
	public static synchronized ParkingTable get() {
		if (table == null) {
			table = load("stubs/data/parkings.json", ParkingTable.class);
		}
		return table;
	}

	public static <T> T load(String resource, Class<T> type) {
		try {
			Reader reader = new InputStreamReader(
					ParkingTable.class.getClassLoader().getResourceAsStream(resource), "UTF-8");
			try {
				return new Gson().fromJson(reader, type);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + resource, e);
		}
	}
}
