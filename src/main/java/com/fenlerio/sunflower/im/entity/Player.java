/*
 * Holds a player's profile as strings (IDs, nickname, gender, birthday, address,
 * self-introduction, avatar URL, age, city) plus three int counters for follows, rewards received
 * and likes received. It is Serializable, so the whole object can be written with Java
 * serialization. Strings start empty and counters at 0, and toString prints every field.
 */
package com.fenlerio.sunflower.im.entity;

import java.io.Serializable;

public class Player implements Serializable {

	private String playerId = "";				// 玩家ID
	private String userNo;						// 悠然号
	private String nickname = "";				// 昵称
	private String gender = "";					// 性别
	private String birthday = "";				// 生日
	private String address = "";				// 详细地址
	private String explanation = "";	// 自我介绍
	private String thmPhotoURL = "";	// 头像Url
	/**
	 * Age is stored as given and is not derived from birthday anywhere in this class.
	 */
	private String age = "";						// 年龄
	private String cityName = "";				// 城市
	
	/**
	 * Counters have no range check; the setters accept any int, including negatives.
	 */
	private int followNum = 0;					// 关注用户的数量
	private int rewardsNum = 0;				// 用户被打赏的数量
	private int praisesNum = 0;				// 用户被点赞的数量

	public Player() {
		// userNo has no field initializer, so only this constructor gives it a non-null starting
		// value.
		userNo = "";
	}

	/**
	 * userNo is not assigned here, so it stays null until setUserNo is called, and toString then
	 * prints "null" for it.
	 */
	public Player(String playerId, String name, String nickname,
			String gender, String birthday, String address,
			String explanation, String thmPhotoURL, String age,
			String cityName, int followNum, int rewardsNum, int praisesNum) {
		this.playerId = playerId;
		this.nickname = nickname;
		this.gender = gender;
		this.birthday = birthday;
		this.address = address;
		this.explanation = explanation;
		this.thmPhotoURL = thmPhotoURL;
		this.age = age;
		this.cityName = cityName;
		this.followNum = followNum;
		this.rewardsNum = rewardsNum;
		this.praisesNum = praisesNum;
	}

	public String getUserNo() {
		return userNo;
	}
	
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	
	public String getPlayerId() {
		return playerId;
	}


	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getGender() {
		return gender;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public String getBirthday() {
		return birthday;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getExplanation() {
		return explanation;
	}


	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}


	public String getThmPhotoURL() {
		return thmPhotoURL;
	}


	public void setThmPhotoURL(String thmPhotoURL) {
		this.thmPhotoURL = thmPhotoURL;
	}


	public String getAge() {
		return age;
	}


	public void setAge(String age) {
		this.age = age;
	}


	public String getCityName() {
		return cityName;
	}


	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	public int getFollowNum() {
		return followNum;
	}


	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}


	public int getRewardsNum() {
		return rewardsNum;
	}


	public void setRewardsNum(int rewardsNum) {
		this.rewardsNum = rewardsNum;
	}


	public int getPraisesNum() {
		return praisesNum;
	}


	public void setPraisesNum(int praisesNum) {
		this.praisesNum = praisesNum;
	}


	@Override
	public String toString() {
		return "Player [playerId=" + playerId + ", userNo=" + userNo
				+ ", nickname=" + nickname + ", gender=" + gender
				+ ", birthday=" + birthday + ", address=" + address
				+ ", explanation=" + explanation + ", thmPhotoURL="
				+ thmPhotoURL + ", age=" + age + ", cityName=" + cityName
				+ ", followNum=" + followNum + ", rewardsNum=" + rewardsNum
				+ ", praisesNum=" + praisesNum + "]";
	}
	

}
