/*
 * Carries a player's service statistics (popularity, overall score, order, review and like counts)
 * plus whether online and offline companion service are offered and at what price strings, and
 * sends them through a Parcel. writeToParcel writes the five ints, then one Bundle with the two
 * flags and two prices. The Parcel constructor reads them back in the same order with the same
 * keys.
 */
package com.fenlerio.sunflower.im.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class YokaerData implements Parcelable {

	private int hotScore = 0;				// 人气分
	private int score = 0;						// 综合评分
	private int orderNum = 0;				// 订单数量
	private int appraiseNum = 0;		// 评论数量
	private int likeNum = 0;				// 点赞数量
	
	private boolean isOnLine = false;					// 是否开启陪玩服务
	/**
	 * Prices are kept as strings and never parsed in this class.
	 */
	private String onLinePrice = "";			// 玩游戏的价格
	
	private boolean isOffLine = false;	// 是否支持线下陪
	private String offLinePrice = "";		// 线下的价格
	
	public YokaerData() {
		
	}


	@Override
	public String toString() {
		return "YokaerData [hotScore=" + hotScore + ", score=" + score
				+ ", orderNum=" + orderNum + ", appraiseNum=" + appraiseNum
				+ ", likeNum=" + likeNum + ", isOnLine=" + isOnLine
				+ ", onLinePrice=" + onLinePrice + ", isOffLine=" + isOffLine
				+ ", offLinePrice=" + offLinePrice + "]";
	}

	public int getLikeNum() {
		return likeNum;
	}
	
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public boolean isOnLine() {
		return isOnLine;
	}
	public void setOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}
	
	public boolean isOffLine() {
		return isOffLine;
	}


	public void setOffLine(boolean isOffLine) {
		this.isOffLine = isOffLine;
	}
	
	public int getHotScore() {
		return hotScore;
	}
	public void setHotScore(int hotScore) {
		this.hotScore = hotScore;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public int getAppraiseNum() {
		return appraiseNum;
	}
	public void setAppraiseNum(int appraiseNum) {
		this.appraiseNum = appraiseNum;
	}
	public String getOnLinePrice() {
		return onLinePrice;
	}
	public void setOnLinePrice(String onLinePrice) {
		this.onLinePrice = onLinePrice;
	}
	public String getOffLinePrice() {
		return offLinePrice;
	}
	public void setOffLinePrice(String offLinePrice) {
		this.offLinePrice = offLinePrice;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor: appraiseNum, hotScore, orderNum, score, likeNum.
		dest.writeInt(appraiseNum);
		dest.writeInt(hotScore);
		dest.writeInt(orderNum);
		dest.writeInt(score);
		dest.writeInt(likeNum);
		
		// The keys online, offline, onLinePrice and offLinePrice must be the exact strings the
		// Parcel constructor reads; a mismatched key reads back as false or null.
		Bundle bundle = new Bundle();
		bundle.putBoolean("online", isOnLine);
		bundle.putBoolean("offline", isOffLine);
		bundle.putString("onLinePrice", onLinePrice);
		bundle.putString("offLinePrice", offLinePrice);
		dest.writeBundle(bundle);
	}
	
	/**
	 * Reads the five ints first, then the Bundle, mirroring writeToParcel.
	 */
	public YokaerData(Parcel source) {
		setAppraiseNum(source.readInt());
		setHotScore(source.readInt());
		setOrderNum(source.readInt());
		setScore(source.readInt());
		setLikeNum(source.readInt());
		
		// readBundle is called without a ClassLoader, which suffices because the Bundle holds only
		// booleans and strings.
		Bundle bundle = source.readBundle();
		setOnLine(bundle.getBoolean("online"));
		setOffLine(bundle.getBoolean("offline"));
		// If a price key is absent, getString returns null, replacing the empty-string default.
		setOnLinePrice(bundle.getString("onLinePrice"));
		setOffLinePrice(bundle.getString("offLinePrice"));
	}
	
	/**
	 * Android rebuilds YokaerData objects and arrays through this CREATOR; single objects go
	 * through the Parcel constructor.
	 */
	public static final Parcelable.Creator<YokaerData> CREATOR = new Creator<YokaerData>() {
		@Override
		public YokaerData createFromParcel(Parcel source) {
			return new YokaerData(source);
		}
		@Override
		public YokaerData[] newArray(int size) {
			return new YokaerData[size];
		}
	};
}
