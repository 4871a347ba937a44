package com.fenlerio.sunflower.searchMatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player in a match room, filled field by field by JsonUtil.jsonToPlayerMatchInfo. groupNo
 * is the team (1 or 2) and position the seat in it; is_captain is 1 for the captain and 0
 * otherwise; status is 1 when the player is ready and 0 when not. It is Parcelable because the
 * player list travels in a Bundle and inside a Room.
 */
public class PlayerMatchInfo implements Parcelable {
    private String userId;
    private String nickName;
    private String avatar;
    private int groupNo;
    private int position;
    private int is_captain;
    private int status;

    public PlayerMatchInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIs_captain() {
        return is_captain;
    }

    public void setIs_captain(int is_captain) {
        this.is_captain = is_captain;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout; PlayerMatchInfo(Parcel) reads the same sequence.
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(groupNo);
        dest.writeInt(position);
        dest.writeInt(is_captain);
        dest.writeInt(status);
    }

    public static final Creator<PlayerMatchInfo> CREATOR = new Creator<PlayerMatchInfo>() {
        @Override
        public PlayerMatchInfo createFromParcel(Parcel source) {
            return new PlayerMatchInfo(source);
        }

        @Override
        public PlayerMatchInfo[] newArray(int size) {
            return new PlayerMatchInfo[size];
        }
    };

    public PlayerMatchInfo(Parcel source) {
        this.userId = source.readString();
        this.nickName = source.readString();
        this.avatar = source.readString();
        this.groupNo = source.readInt();
        this.position = source.readInt();
        this.is_captain = source.readInt();
        this.status = source.readInt();
    }

    @Override
    public String toString() {
        return "PlayerMatchInfo [userId=" + userId + ", nickName=" + nickName
                + ", avatar=" + avatar + ", groupNo=" + groupNo + ", position="
                + position + ", is_captain=" + is_captain + ", status=" + status
                + "]";
    }
}
