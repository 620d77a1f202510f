// Stand-in for the Baidu map SDK's MKOfflineMapListener: type 0 reports progress of the city given as state.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
