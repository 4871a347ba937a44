// Stand-in for the location SDK's com.baidu.location.LocationClientOption (the SDK is served by no registry).
package com.baidu.location;

/**
 * Settings for a {@link LocationClient}. Only the scan span changes what the stand-in does: a span
 * above 0 makes the client deliver a fix again every span milliseconds while it is started.
 */
public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
