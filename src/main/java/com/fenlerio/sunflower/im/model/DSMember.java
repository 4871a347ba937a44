/*
 * Persists a player's profile as a LitePal table row and turns it back into the in-app Member
 * entity. Scalar profile fields are stored as columns. Games, photos, net cafes, groups, game
 * roles, fans and attentions live in their own tables, linked by a dsMember_id column. toMember
 * copies the scalars, wraps longitude and latitude into a Position, then queries each child table
 * with this record's id and converts every row through that row's own to-entity method. Because of
 * those queries, the record must already have an id from the database before toMember is called.
 */
package com.fenlerio.sunflower.im.model;

import com.fenlerio.sunflower.community.model.DSDynamic;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.entity.Position;
import com.fenlerio.sunflower.searchMatch.model.DSGame;
import com.fenlerio.sunflower.searchMatch.model.DSGameRole;
import com.fenlerio.sunflower.subscribe.model.DSNetCafe;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DSMember extends DataSupport{
	/**
	 * Primary key filled in by LitePal when the row is saved; toMember uses it as the value to
	 * match in every child table's dsMember_id column.
	 */
	private int id; // id
	private String playerId; //玩家id
    private String name; // 真实姓名
    private String nickname;    // 昵称
	private String gender; // 性别
	private String birthday; // 生日
    private int followNum; //关注数量
    private int rewardsNum; //打赏数量
    private int  praisesNum; //被赞数量
	private String address; // 地址
	private String explanation;    //个人说明
 	private String thmPhotoURL; //缩略图URL
 	/**
 	 * Age is kept as text, unlike the numeric counters, and is handed to Member unchanged.
 	 */
 	private String age; //年龄
 	private String cityName; //城市
 	private String userNo; //玩家编号
 	/**
 	 * Coordinates are stored as two separate columns and only combined into a Position inside
 	 * toMember.
 	 */
 	private double longitude;//经度
 	private double latitude;//纬度
	private int  photoNum; //照片墙数量
    /**
     * The association lists start empty rather than null, so callers can add to them directly;
     * toMember does not read these lists and instead loads children from the database.
     */
    private List<DSPhoto> dsPhoto = new ArrayList<DSPhoto>();
	private List<DSNetCafe> dsNetCafes = new ArrayList<DSNetCafe>();
    private List<DSGame> dsGames = new ArrayList<DSGame>();
	private List<DSGroup> dsGroups = new ArrayList<DSGroup>();
	private List<DSGameRole> dsGameRole = new ArrayList<DSGameRole>();
	private List<DSDynamic> dynamics=new ArrayList<DSDynamic>();
	private List<DSFans> dsFans = new ArrayList<DSFans>();
	private List<DSAttentions> dsAttentions = new ArrayList<DSAttentions>();
    /**
     * Because the field is named isYokaer, its accessors are isYokaer and setYokaer; toMember
     * reads the field directly rather than through the getter.
     */
    private boolean isYokaer;//是否是友咖

	public boolean isYokaer() {
		return isYokaer;
	}

	public void setYokaer(boolean yokaer) {
		isYokaer = yokaer;
	}

	public List<DSDynamic> getDynamics() {
		return dynamics;
	}

	public void setDynamics(List<DSDynamic> dynamics) {
		this.dynamics = dynamics;
	}

	public List<DSGameRole> getDsGameRole() {
		return dsGameRole;
	}

	public void setDsGameRole(List<DSGameRole> dsGameRole) {
		this.dsGameRole = dsGameRole;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPlayerId() {
		return playerId;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public List<DSPhoto> getDsPhoto() {
		return dsPhoto;
	}

	public void setDsPhoto(List<DSPhoto> dsPhoto) {
		this.dsPhoto = dsPhoto;
	}

	public List<DSNetCafe> getDsNetCafes() {
		return dsNetCafes;
	}

	public void setDsNetCafes(List<DSNetCafe> dsNetCafes) {
		this.dsNetCafes = dsNetCafes;
	}

	public List<DSGame> getDsGames() {
		return dsGames;
	}

	public void setDsGames(List<DSGame> dsGames) {
		this.dsGames = dsGames;
	}

	public List<DSGroup> getDsGroups() {
		return dsGroups;
	}

	public void setDsGroups(List<DSGroup> dsGroups) {
		this.dsGroups = dsGroups;
	}

	public List<DSFans> getDsFans() {
		return dsFans;
	}

	public void setDsFans(List<DSFans> dsFans) {
		this.dsFans = dsFans;
	}

	public List<DSAttentions> getDsAttentions() {
		return dsAttentions;
	}

	public void setDsAttentions(List<DSAttentions> dsAttentions) {
		this.dsAttentions = dsAttentions;
	}

	/**
	 * Builds a Member from this row plus seven child-table queries, one per association, each
	 * filtered on dsMember_id equal to this id. A record that was never saved, or whose children
	 * were saved without this link, yields empty collections. name, address, photoNum and dynamics
	 * are not copied into the Member. Each call runs all seven queries, so converting many members
	 * multiplies the database work.
	 */
	public Member toMember() {
        Member member=new Member();
        member.setPlayerId(this.getPlayerId());
        member.setNickname(this.getNickname());
        member.setGender(this.getGender());
        member.setBirthday(this.getBirthday());
        member.setAge(getAge());
        member.setExplanation(this.getExplanation());
        member.setThmPhotoURL(getThmPhotoURL());
        member.setFollowNum(getFollowNum());
        member.setPraisesNum(getPraisesNum());
        member.setRewardsNum(getRewardsNum());
        member.setUserNo(getUserNo());
        member.setCityName(getCityName());
        member.setYokaer(isYokaer);

        // Passed as (longitude, latitude); swapping the two arguments would place the player at a
        // different point.
        Position position=new Position(getLongitude(), getLatitude());

        member.setPlayerPosition(position);

        // The id is turned into a String because the where condition arguments are strings that
        // fill the ? placeholders.
        for (DSGame dsGame: DataSupport.where("dsMember_id=?",String.valueOf(this.getId())).find(DSGame.class)){
            member.getFavoriteGame().add(dsGame.toGame());
        }
        // Photos are added to the list inside the member's photo wall, not to a top-level list on
        // Member.
        for (DSPhoto dsPhoto: DataSupport.where("dsMember_id=?",String.valueOf(this.getId())).find(DSPhoto.class)){
            member.getPlayerPhotosWall().getPhotosURL().add(dsPhoto.toPhoto());
        }
        for (DSNetCafe dsNetCafe: DataSupport.where("dsMember_id=?",String.valueOf(this.getId())).find(DSNetCafe.class)){
            member.getFavoriteNetCafes().addNetCafe(dsNetCafe.toNetCafe());
        }
        for (DSGroup dsGroup: DataSupport.where("dsMember_id=?", String.valueOf(this.getId())).find(DSGroup.class)){
            member.getJoinedGroup().addGroups(dsGroup.toGroup());
        }
        for ( DSGameRole dsGameRole:DataSupport.where("dsMember_id=?", String.valueOf(this.getId())).find(DSGameRole.class)){
        	member.getBindedGameRoles().addGameRoles(dsGameRole.toGameRole());
        }
        
        // Fans and attentions are appended to plain lists, while net cafes, groups and game roles
        // above go through their containers' add methods.
        for (DSFans dsFans: DataSupport.where("dsMember_id=?", String.valueOf(this.getId())).find(DSFans.class)){
            member.getFans().add(dsFans.toFans());
        }
        for (DSAttentions dsAttentions: DataSupport.where("dsMember_id=?", String.valueOf(this.getId())).find(DSAttentions.class)){
            member.getAttentions().add(dsAttentions.toAttentions());
        }
        
        return member;
    }
}
