// Stand-in for the Baidu location SDK's LocationClient: a device at a settable position, by default the centre of the parking data's city.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.ParkingTable;

public class LocationClient {

	private static final float ACCURACY = 30f;
	/** A fix takes this long after start, as on a device: the first comes after the activity has resumed. */
	private static final long FIRST_FIX_MILLIS = 1000;

	private static double[] position;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = currentLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/**
	 * Test hook: where the device is from now on; the next fix of every started client reports it.
	 * NaN goes back to the default, the centre of the parking data's city.
	 */
	public static synchronized void setPosition(double latitude, double longitude) {
		position = Double.isNaN(latitude) ? null : new double[] { latitude, longitude };
	}

	static synchronized BDLocation currentLocation() {
		if (position == null) {
			ParkingTable.Center centre = ParkingTable.get().cityCenter;
			return new BDLocation(centre.latitude, centre.longitude, ACCURACY);
		}
		return new BDLocation(position[0], position[1], ACCURACY);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Fixes come on the main thread, the first FIRST_FIX_MILLIS after start, then one every scan span until stop.
	 */
	public void start() {
		if (!started) {
			started = true;
			handler.postDelayed(fix, FIRST_FIX_MILLIS);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}
}
