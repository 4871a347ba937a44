package com.fenlerio.sunflower.im.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal row for one member of a stored group: the member's id and avatar URL, linked to the
 * group row through dsGroup, which gives the table its dsGroup_id column.
 */
public class DSGroupMember extends DataSupport {
	private int id; // id
	private String memberId; // 成员id
	private String memberAvatar; // 成员头像
	private DSGroup dsGroup; // 关联群

	public int getId() {
		return id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	public void setDsGroup(DSGroup dsGroup) {
		this.dsGroup = dsGroup;
	}
}
