package com.fenlerio.sunflower.subscribe.model;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;

import org.litepal.crud.DataSupport;

/**
 * LitePal row for one favourite net cafe of a member. dsMember gives the table its dsMember_id
 * column, and NetCafe looks rows up by netCafeId together with it.
 */
public class DSNetCafe extends DataSupport {

	private int id; // id
	private String netCafeId; // 网吧唯一标志
	private String name; // 网吧名称
	private String address; // 网吧地址
	private double longitude; // 经度
	private double latitude; // 纬度
	private String imageUrl; // 网吧图片路径
	private DSMember dsMember; // 关联会员

	public int getId() {
		return id;
	}

	public String getNetCafeId() {
		return netCafeId;
	}

	public void setNetCafeId(String netCafeId) {
		this.netCafeId = netCafeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDsMember(DSMember dsMember) {
		this.dsMember = dsMember;
	}

	/**
	 * Copies the six stored fields into a NetCafe; priority and uid are not stored, and the id and
	 * the member link are left behind.
	 */
	public NetCafe toNetCafe() {
		NetCafe netCafe = new NetCafe();
		netCafe.setNetCafeId(getNetCafeId());
		netCafe.setName(getName());
		netCafe.setAddress(getAddress());
		netCafe.setLongitude(getLongitude());
		netCafe.setLatitude(getLatitude());
		netCafe.setImageUrl(getImageUrl());
		return netCafe;
	}
}
