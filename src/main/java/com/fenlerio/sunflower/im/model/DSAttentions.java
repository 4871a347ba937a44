package com.fenlerio.sunflower.im.model;

import com.fenlerio.sunflower.im.entity.Attentions;

import org.litepal.crud.DataSupport;

/**
 * LitePal row for one followed user of the current member, linked to it through dsMember, which
 * gives the table its dsMember_id column. The fields are those the server's user list fills, and
 * attention is 0 for a followed user and 1 for a friend.
 */
public class DSAttentions extends DataSupport {
	private int id; // id
	private String userId; // 用户id
	private String nick; // 昵称
	private String nickName; // 昵称
	private String photo; // 头像url
	private String age; // 年龄
	private String gender; // 性别
	private String time; // 在线时长
	private String distance; // 距离
	private int attention; // 0:关注 1:互相关注
	private DSMember dsMember; // 关联会员

	public int getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public void setDsMember(DSMember dsMember) {
		this.dsMember = dsMember;
	}

	/**
	 * Copies the user fields and the attention flag into an Attentions; the id and the member link
	 * are left behind.
	 */
	public Attentions toAttentions() {
		Attentions attentions = new Attentions();
		attentions.setUserId(getUserId());
		attentions.setNick(getNick());
		attentions.setNickName(getNickName());
		attentions.setPhoto(getPhoto());
		attentions.setAge(getAge());
		attentions.setGender(getGender());
		attentions.setTime(getTime());
		attentions.setDistance(getDistance());
		attentions.setAttention(getAttention());
		return attentions;
	}
}
