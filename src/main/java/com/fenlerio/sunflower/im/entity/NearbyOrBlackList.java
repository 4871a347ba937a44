/*
 * Plain holder for one user in a nearby-people list or a blacklist, keeping every attribute, age
 * and distance included, as display strings; two entries count as the same user when their member
 * IDs match.
 */
package com.fenlerio.sunflower.im.entity;

/*
 * 附近的人或者黑名单,实体类
 */
public class NearbyOrBlackList {
	private String memberNickName;//用户昵称
	private String memberImageUrl;//用户缩略图URL
	private String memberAge;//用户年龄
	private String memberSex;//用户性别
	private String distance;//用户与当前用户之间的距离
	private String onLineTime;// 离线时间（此属性与黑名单人员无关）
	private String memberId;//用户ID
	
	public NearbyOrBlackList(String memberNickName, String memberImageUrl,
			String memberAge, String memberSex, String distance,
			String onLineTime, String memberId) {
		this.memberNickName = memberNickName;
		this.memberImageUrl = memberImageUrl;
		this.memberAge = memberAge;
		this.memberSex = memberSex;
		this.distance = distance;
		this.onLineTime = onLineTime;
		this.memberId = memberId;
	}
	/**
	 * Empty strings instead of null let the getters be concatenated or compared without null
	 * checks; equals() below relies on a non-null memberId.
	 */
	public NearbyOrBlackList(){
		this.memberNickName = "";
		this.memberImageUrl = "";
		this.memberAge = "";
		this.memberSex = "";
		this.distance = "";
		this.onLineTime = "";
		this.memberId = "";
	}
	
	public String getMemberNickName() {
		return memberNickName;
	}

	public void setMemberNickName(String memberNickName) {
		this.memberNickName = memberNickName;
	}

	public String getMemberImageUrl() {
		return memberImageUrl;
	}

	public void setMemberImageUrl(String memberImageUrl) {
		this.memberImageUrl = memberImageUrl;
	}

	public String getMemberAge() {
		return memberAge;
	}

	public void setMemberAge(String memberAge) {
		this.memberAge = memberAge;
	}

	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOnLineTime() {
		return onLineTime;
	}

	public void setOnLineTime(String onLineTime) {
		this.onLineTime = onLineTime;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	
	/**
	 * Compares only memberId, so entries with the same ID but different distance or nickname are
	 * equal. The argument is cast unchecked: another type throws ClassCastException and null
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		return this.getMemberId().equals(((NearbyOrBlackList)o).getMemberId());
	}
	@Override
	public String toString() {
		return "NearByOrBlackList [memberNickName=" + memberNickName
				+ ", memberImageUrl=" + memberImageUrl + ", memberAge="
				+ memberAge + ", memberSex=" + memberSex + ", distance="
				+ distance + ", onLineTime=" + onLineTime + ", memberUId=" + memberId
				+ "]";
	}
}
