// Stand-in for the map SDK's com.baidu.mapapi.map.MyLocationData (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * The user's position as the location layer shows it, built with {@link Builder}.
 */
public class MyLocationData {

	final double latitude;
	final double longitude;
	final float accuracy;
	final float direction;

	MyLocationData(double latitude, double longitude, float accuracy, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.direction = direction;
	}

	public static class Builder {

		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude, accuracy, direction);
		}
	}
}
