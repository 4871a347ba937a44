/*
 * Player with two extra display strings, offline time and distance, both empty by default;
 * equality is by player ID only.
 */
package com.fenlerio.sunflower.im.entity;

//扩展player类
public class NearbyPlayer extends Player{
	//离线时间
	private String onLineTime = "";
	//距离
	private String distance = "";
	public String getOnLineTime() {
		return onLineTime;
	}
	public void setOnLineTime(String onLineTime) {
		this.onLineTime = onLineTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	@Override
	public String toString() {
		return super.toString()+"NearbyPlayer [onLineTime=" + onLineTime
				+ ", distance=" + distance + "]";
	}
	//通过用户Id判断是否同一用户
	@Override
	public boolean equals(Object o) {
		// The cast is unchecked, so a non-NearbyPlayer argument throws ClassCastException; a null
		// argument or a null player ID on this side throws NullPointerException.
		return getPlayerId().equals(((NearbyPlayer)o).getPlayerId());
	}
}
