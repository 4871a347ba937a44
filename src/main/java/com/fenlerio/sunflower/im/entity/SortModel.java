package com.fenlerio.sunflower.im.entity;

/**
 * One row of the group member list, sorted by sortLetters (the upper-case first letter of the
 * name's pinyin, "#" for anything else, "群主" for the owner row). gender 1 is male, 2 female, and
 * 5 marks the group owner.
 */
public class SortModel {
	private String id;	// 用户ID
	private String name;	// 昵称
	private String url;	// 头像地址
	private String time;	// 入群时间
	private int gender;
	private String sortLetters;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
