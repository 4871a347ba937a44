/*
 * Keeps the followed net cafes in a list with the most recently added first. Removal matches by
 * netCafeId, so a different NetCafe object with the same id removes the stored one.
 */
package com.fenlerio.sunflower.subscribe.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已关注的网吧
 * 
 */
public class FavoriteNetCafes {
	
	private String Tag = "FavoriteNetCafes";
	
	private List<NetCafe> netCafes;
	
	public FavoriteNetCafes() {
		netCafes = new ArrayList<NetCafe>();
	}
	
	public FavoriteNetCafes(ArrayList<NetCafe> netCafes) {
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
		
		// Each stored cafe needs a non-null netCafeId. The loop stops after the first match, so
		// only one entry per id is removed and the list is not changed while iteration continues.
		for (NetCafe nf : getNetCafes()) {
			if (nf.getNetCafeId().equals(netCafe.getNetCafeId())) {
				getNetCafes().remove(nf);
				break;
			}
		}
	}
	
	public List<NetCafe> getNetCafes() {
		return netCafes;
	}

	public void setNetCafes(List<NetCafe> netCafes) {
		this.netCafes = netCafes;
	}
}
