// Stand-in for the Baidu map SDK's MKOLUpdateElement: the state of one city's offline package.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	/**
	 * The SDK's other states, such as waiting, are never set here.
	 */
	static final int DOWNLOADING = 1, SUSPENDED = 3, FINISHED = 4;

	public int cityID;
	public String cityName;
	/** Percent downloaded, 0 to 100. */
	public int ratio;
	/** Package size in bytes. */
	public int size;
	public int status;
	/** A newer package is available. */
	public boolean update;

	MKOLUpdateElement copy() {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = cityName;
		e.ratio = ratio;
		e.size = size;
		e.status = status;
		e.update = update;
		return e;
	}
}
