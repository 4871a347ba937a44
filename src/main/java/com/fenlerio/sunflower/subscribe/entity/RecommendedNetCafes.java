/*
 * Holds recommended net cafes with the newest added at the front. Unlike the followed list,
 * removal uses List.contains and remove, which compare with NetCafe.equals; NetCafe does not
 * override it, so only the same object is removed.
 */
package com.fenlerio.sunflower.subscribe.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐的网吧
 * 
 */
public class RecommendedNetCafes{
	
	private List<NetCafe> netCafes;

	public RecommendedNetCafes() {
		netCafes = new ArrayList<NetCafe>();
	}
	
	public RecommendedNetCafes(ArrayList<NetCafe> netCafes) {
		this.netCafes = netCafes;
	}
	
	/**
	 * 获取网吧个数
	 */
	public int getNetCafeNum(){
		return netCafes.size();
	}
	
	/**
	 * 添加网吧
	 */
	public void addNetCafe(NetCafe netCafe){
		netCafes.add(0, netCafe);
	}
	
	/**
	 * 删除网吧
	 */
	public void delNetCafe(NetCafe netCafe){
		if (netCafes.contains(netCafe)) {
			netCafes.remove(netCafe);
		}
	}
	
	public List<NetCafe> getNetCafes() {
		return netCafes;
	}

	public void setNetCafes(ArrayList<NetCafe> netCafes) {
		this.netCafes = netCafes;
	}
}
