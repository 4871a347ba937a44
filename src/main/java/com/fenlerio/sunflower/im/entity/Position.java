package com.fenlerio.sunflower.im.entity;

/**
 * A geographic position, longitude first. A new Position is at 0, 0.
 */
public class Position {
	private double longitude;
	private double latitude;

	public Position() {
		longitude = 0.0;
		latitude = 0.0;
	}

	public Position(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		return "Position [longitude=" + longitude + ", latitude=" + latitude + "]";
	}
}
