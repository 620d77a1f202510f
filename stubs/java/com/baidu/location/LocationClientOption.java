// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	/** The stand-in's fixes are in bd09ll, the type the app asks for. */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	/** Milliseconds between fixes; below 1000, one fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
