package com.fenlerio.sunflower.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member of a group as the group replies list it, filled by JsonUtil.jsonToSimpleGroupMember.
 * It is Parcelable because the member list is handed to GroupMemberList in an Intent.
 */
public class SimpleGroupMember implements Parcelable {
	private String userId = "";
	private String nickName = "";
	private String joinTime = "";
	private String figureUrl = "";
	private int gender = 0;	// 1:男 2:女

	public SimpleGroupMember() {

	}

	/**
	 * Reads the fields in the same order writeToParcel writes them.
	 */
	public SimpleGroupMember(Parcel source) {
		userId = source.readString();
		nickName = source.readString();
		joinTime = source.readString();
		figureUrl = source.readString();
		gender = source.readInt();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(joinTime);
		dest.writeString(figureUrl);
		dest.writeInt(gender);
	}

	public static final Parcelable.Creator<SimpleGroupMember> CREATOR = new Parcelable.Creator<SimpleGroupMember>() {
		public SimpleGroupMember createFromParcel(Parcel source) {
			return new SimpleGroupMember(source);
		}

		public SimpleGroupMember[] newArray(int size) {
			return new SimpleGroupMember[size];
		}
	};

}
