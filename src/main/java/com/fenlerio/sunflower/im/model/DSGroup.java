package com.fenlerio.sunflower.im.model;

import com.fenlerio.sunflower.im.entity.Group;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * LitePal row for a group the member has joined. dsMember gives the table its dsMember_id column,
 * and the DSGroupMember rows of the group point back here through dsGroup_id.
 */
public class DSGroup extends DataSupport {
	private int id; // id
	private String groupId; // 服务器群id
	private String groupNo; // 群号
	private String chatgroupId; // IM群id
	private String groupName; // 群名称
	private String groupImageURL; // 群头像
	private String gameName; // 游戏名称
	private String description; // 群介绍
	private String creatorName; // 群主昵称
	private String creatorId; // 群主id
	private String creatorImageURL; // 群主头像
	private int creatorAge; // 群主年龄
	private int creatorGender; // 群主性别
	private String creatorRole; // 群主角色
	private String creatDate; // 创建日期
	private int memberNum; // 成员数
	private int activeNum; // 活跃数
	private String distance; // 距离
	private double lng; // 经度
	private double lat; // 纬度
	private String address; // 地址
	/**
	 * Starts empty, so the delete loops of Group can walk it without a null check.
	 */
	private List<DSGroupMember> dsGroupMember = new ArrayList<DSGroupMember>();
	private DSMember dsMember; // 关联会员

	public int getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	public String getChatgroupId() {
		return chatgroupId;
	}

	public void setChatgroupId(String chatgroupId) {
		this.chatgroupId = chatgroupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImageURL() {
		return groupImageURL;
	}

	public void setGroupImageURL(String groupImageURL) {
		this.groupImageURL = groupImageURL;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorImageURL() {
		return creatorImageURL;
	}

	public void setCreatorImageURL(String creatorImageURL) {
		this.creatorImageURL = creatorImageURL;
	}

	public int getCreatorAge() {
		return creatorAge;
	}

	public void setCreatorAge(int creatorAge) {
		this.creatorAge = creatorAge;
	}

	public int getCreatorGender() {
		return creatorGender;
	}

	public void setCreatorGender(int creatorGender) {
		this.creatorGender = creatorGender;
	}

	public String getCreatorRole() {
		return creatorRole;
	}

	public void setCreatorRole(String creatorRole) {
		this.creatorRole = creatorRole;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public int getActiveNum() {
		return activeNum;
	}

	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<DSGroupMember> getDsGroupMember() {
		return dsGroupMember;
	}

	public void setDsMember(DSMember dsMember) {
		this.dsMember = dsMember;
	}

	/**
	 * Builds the Group from this stored row. The id must be that of a saved row: the members are
	 * read back from the database by dsGroup_id, each giving one memberId entry and the figureUrl
	 * entry at the same index, in the order the database returns them.
	 */
	public Group toGroup() {
		Group group = new Group();
		group.setGroupId(getGroupId());
		group.setGroupNo(getGroupNo());
		group.setChatgroupId(getChatgroupId());
		group.setGroupName(getGroupName());
		group.setGroupImageURL(getGroupImageURL());
		group.setGameName(getGameName());
		group.setDescription(getDescription());
		group.setCreatorName(getCreatorName());
		group.setCreatorId(getCreatorId());
		group.setCreatorImageURL(getCreatorImageURL());
		group.setCreatorAge(getCreatorAge());
		group.setCreatorGender(getCreatorGender());
		group.setCreatorRole(getCreatorRole());
		group.setCreatDate(getCreatDate());
		group.setMemberNum(getMemberNum());
		group.setActiveNum(getActiveNum());
		group.setDistance(getDistance());
		group.setLng(getLng());
		group.setLat(getLat());
		group.setAddress(getAddress());
		for (DSGroupMember dsgm : DataSupport.where("dsGroup_id=?", String.valueOf(getId())).find(DSGroupMember.class)) {
			group.getMemberId().add(dsgm.getMemberId());
			group.getFigureUrl().add(dsgm.getMemberAvatar());
		}
		return group;
	}
}
