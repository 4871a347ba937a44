/*
 * Describes a matchmaking room: its ids, title, creator, player counts, game, realm and
 * coordinates, plus lists of friends and players. It is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one order: fourteen scalar fields,
 * then the friends array, then the players array. The no-argument constructor starts both lists
 * empty, while the Parcel constructor fills them from the arrays it reads.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Room implements Parcelable {
	private String roomId = "";        // 房间ID
	private String captainId = "";     // 房主ID
	private String chatgroupId = "";   // 聊天群ID
	private String title = "";        // 标题
	private String creatorId = "";    // 创建者
	private String creatorAvatar = "";// 创建者头像
	private String createTime = "";   // 创建时间
	private int playerNum = 0;        // 当前玩家总数
	private int teamSize = 0;         // 队伍标准人数（例如：三缺一，该值为4）
	private String gameId = "";       // 游戏ID
	private String localeId = "";     // 房间地址
	private String realmId = ""; 	  // 大区ID
	private double lng = 0.0;         // 经度
	private double lat = 0.0;         // 纬度
	/**
	 * writeParcelableArray accepts only Parcelable element types, so Friend and PlayerMatchInfo
	 * must stay Parcelable.
	 */
	private List<Friend> friends;          // 是否好友列表
	
	private List<PlayerMatchInfo> players; 
															  // 玩家信息
	
	public Room() {
		// Starting with empty lists lets writeToParcel call size() on a fresh Room without first
		// setting the lists.
		friends = new ArrayList<Friend>();
		players = new ArrayList<PlayerMatchInfo>();
	}
	
	
	
	public String getRoomId() {
		return roomId;
	}



	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}



	public String getCaptainId() {
		return captainId;
	}



	public void setCaptainId(String captainId) {
		this.captainId = captainId;
	}



	public String getChatgroupId() {
		return chatgroupId;
	}



	public void setChatgroupId(String chatgroupId) {
		this.chatgroupId = chatgroupId;
	}



	public String getTitle() {
		return title;
	}



	public void setTitle(String title) {
		this.title = title;
	}



	public String getCreatorId() {
		return creatorId;
	}



	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}



	public String getCreatorAvatar() {
		return creatorAvatar;
	}



	public void setCreatorAvatar(String creatorAvatar) {
		this.creatorAvatar = creatorAvatar;
	}



	public String getCreateTime() {
		return createTime;
	}



	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}



	public int getPlayerNum() {
		return playerNum;
	}



	public void setPlayerNum(int playerNum) {
		this.playerNum = playerNum;
	}



	public int getTeamSize() {
		return teamSize;
	}



	public void setTeamSize(int teamSize) {
		this.teamSize = teamSize;
	}



	public String getGameId() {
		return gameId;
	}



	public void setGameId(String gameId) {
		this.gameId = gameId;
	}



	public String getLocaleId() {
		return localeId;
	}



	public void setLocaleId(String localeId) {
		this.localeId = localeId;
	}
	

	
	public String getRealmId() {
		return realmId;
	}



	public void setRealmId(String realmId) {
		this.realmId = realmId;
	}



	public double getLng() {
		return lng;
	}



	public void setLng(double lng) {
		this.lng = lng;
	}



	public double getLat() {
		return lat;
	}



	public void setLat(double lat) {
		this.lat = lat;
	}




    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(getRoomId());
		dest.writeString(getCaptainId());
		dest.writeString(getChatgroupId());
		dest.writeString(getTitle());
		dest.writeString(getCreatorId());
		dest.writeString(getCreatorAvatar());
		dest.writeString(getCreateTime());
		dest.writeInt(getPlayerNum());
		dest.writeInt(getTeamSize());
		dest.writeString(getGameId());
		dest.writeString(getLocaleId());
		dest.writeString(getRealmId());
		dest.writeDouble(getLng());
		dest.writeDouble(getLat());

		// The list is copied into a typed array because the Parcel writes arrays. Zero elements
		// give an empty array rather than null.
		Friend[] f = new Friend[getFriends().size()];
		getFriends().toArray(f);
		dest.writeParcelableArray(f, 0);

		// Players are written after friends and must be read back in that same order.
		PlayerMatchInfo[] p = new PlayerMatchInfo[getPlayers().size()];
		getPlayers().toArray(p);
		dest.writeParcelableArray(p, 0);
	}

	public List<PlayerMatchInfo> getPlayers() {
		return players;
	}

	public void setPlayers(List<PlayerMatchInfo> players) {
		this.players = players;
	}

	/**
	 * Returns the same shared CREATOR instance as the field below.
	 */
	public static final Creator<Room> getCreator() {
		return CREATOR;
	}

	/**
	 * Android needs this static CREATOR to rebuild Room objects, and arrays of them, from a
	 * Parcel.
	 */
	public static final Creator<Room> CREATOR = new Creator<Room>() {
		@Override
		public Room createFromParcel(Parcel source) {
			return new Room(source);
		}

		@Override
		public Room[] newArray(int size) {
			return new Room[size];
		}
	};

    @SuppressLint("NewApi")
    public Room(Parcel source) {
		// Reads the scalars in writeToParcel's exact order: seven strings, two ints, three
		// strings, then two doubles.
		this.roomId = source.readString();
		this.captainId = source.readString();
		this.chatgroupId = source.readString();
		this.title = source.readString();
		this.creatorId = source.readString();
		this.creatorAvatar = source.readString();
		this.createTime = source.readString();
		this.playerNum = source.readInt();
		this.teamSize = source.readInt();
		this.gameId = source.readString();
		this.localeId = source.readString();
		this.realmId = source.readString();
		this.lng = source.readDouble();
		this.lat = source.readDouble();

        // Friend's class loader is passed so the array elements can be instantiated. copyOf
        // retypes the Parcelable[] as Friend[] so the list cast holds. If the array read is null,
        // friends stays null, because this constructor does not run the no-argument constructor's
        // list setup.
        Parcelable[] friends = source.readParcelableArray(Friend.class.getClassLoader());
        if(friends != null)
            this.friends = (List<Friend>) Arrays.asList(Arrays.copyOf(friends, friends.length, Friend[].class));

		// For example, two written players come back as a PlayerMatchInfo[2] wrapped in a
		// two-element list. Arrays.asList gives a fixed-size list, so add or remove on it throws
		// UnsupportedOperationException.
		Parcelable[] players =  source.readParcelableArray(PlayerMatchInfo.class.getClassLoader());
		if(players != null)
			this.players = (List<PlayerMatchInfo>) Arrays.asList(Arrays.copyOf(players, players.length, PlayerMatchInfo[].class));
	}

    @Override
    public String toString() {
        // The friends and players lists print through their elements' toString.
        return "Room [roomId=" + roomId + ", captainId=" + captainId
                + ", chatgroupId=" + chatgroupId + ", title=" + title
                + ", creatorId=" + creatorId + ", creatorAvatar="
                + creatorAvatar + ", createTime=" + createTime
                + ", playerNum=" + playerNum + ", teamSize=" + teamSize
                + ", gameId=" + gameId + ", localeId=" + localeId + ", realmId="
				+ realmId + ", lng=" + lng + ", lat=" + lat
                + ", friends=" + friends + ", players=" + players
                + "]";
    }

}
