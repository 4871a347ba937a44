package com.fenlerio.sunflower.searchMatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend who plays in a given realm, filled field by field by JsonUtil.jsonToFriend. invited
 * marks the friends picked on the invite screen. It is Parcelable because lists of friends travel
 * between the room screens in a Bundle and inside a Room.
 */
public class Friend implements Parcelable {
    private String userId;
    private String nickName;
    private String avatar;
    private int gender;
    private int age;
    private String gameId;
    private String gameName;
    private String realmLocaleId;
    private String realmLocaleName;
    private String realmId;
    private String realmName;
    private boolean invited;

    public Friend() {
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRealmLocaleId(String realmLocaleId) {
        this.realmLocaleId = realmLocaleId;
    }

    public void setRealmLocaleName(String realmLocaleName) {
        this.realmLocaleName = realmLocaleName;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout; Friend(Parcel) reads the same sequence.
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(realmLocaleId);
        dest.writeString(realmLocaleName);
        dest.writeString(realmId);
        dest.writeString(realmName);
        dest.writeInt(invited ? 1 : 0);
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel source) {
            return new Friend(source);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    public Friend(Parcel source) {
        this.userId = source.readString();
        this.nickName = source.readString();
        this.avatar = source.readString();
        this.gender = source.readInt();
        this.age = source.readInt();
        this.gameId = source.readString();
        this.gameName = source.readString();
        this.realmLocaleId = source.readString();
        this.realmLocaleName = source.readString();
        this.realmId = source.readString();
        this.realmName = source.readString();
        this.invited = source.readInt() == 1;
    }

    @Override
    public String toString() {
        return "Friend [userId=" + userId + ", nickName=" + nickName
                + ", avatar=" + avatar + ", gender=" + gender + ", age=" + age
                + ", gameId=" + gameId + ", gameName=" + gameName
                + ", realmLocaleId=" + realmLocaleId + ", realmLocaleName="
                + realmLocaleName + ", realmId=" + realmId + ", realmName="
                + realmName + ", invited=" + invited + "]";
    }
}
