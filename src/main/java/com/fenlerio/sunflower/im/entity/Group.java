/*
 * Holds one chat group's details, hands them between Android components through a Parcel, and
 * saves them into LitePal tables. createOrUpdate(pid) calls query(pid) to find the group row tied
 * to a member row, then updates that row or inserts a new one. After that it rewrites the group's
 * member rows through createOrUpdateMember, which finds existing rows with queryMember.
 * delete(pid) finds the row the same way and removes it along with its member rows. equals and
 * hashCode look only at groupId.
 */
package com.fenlerio.sunflower.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSGroup;
import com.fenlerio.sunflower.im.model.DSGroupMember;
import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class Group implements Parcelable {
	private static final String Tag = "Group";
	// Group ID in Server's DB
	private String groupId = "";
	private String groupNo = "";
	// Group Id with IM
	private String chatgroupId = "";
	private String groupName = "";
	private String groupImageURL = "";
	private String gameName = "";
	private String description = "";
	private String creatorName = "";
	private String creatorId = "";
	private String creatorImageURL = "";
	private int creatorAge = 20;
	private int creatorGender = 0;
	private String creatorRole = "";
	/**
	 * Paired by index with figureUrl: createOrUpdateMember reads entry n of both lists, so
	 * figureUrl must hold at least as many entries as memberId.
	 */
	private List<String> memberId = new ArrayList<String>();
	private List<String> figureUrl = new ArrayList<String>();
	private String creatDate = "";
	private int memberNum = 0;
	private int activeNum = 0;
	private String distance = "";
	private double lng = 0;
	private double lat = 0;
	private String address = "";

	private int isUserInGroup = 0; // 当前登录用户是否在此群中； 0:不在； 1：在

	public int getIsUserInGroup() {
		return isUserInGroup;
	}

	public void setIsUserInGroup(int isUserInGroup) {
		this.isUserInGroup = isUserInGroup;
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

	public List<String> getMemberId() {
		return memberId;
	}

	public void setMemberId(List<String> memberId) {
		this.memberId = memberId;
	}

	public List<String> getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(List<String> figureUrl) {
		this.figureUrl = figureUrl;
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

	public ArrayList<SimpleGroupMember> getSimpleGroupMembers() {
		return simpleGroupMembers;
	}

	public void setSimpleGroupMembers(ArrayList<SimpleGroupMember> simpleGroupMembers) {
		this.simpleGroupMembers = simpleGroupMembers;
	}

	private ArrayList<SimpleGroupMember> simpleGroupMembers;

	@Override
	public int hashCode() {
		// Uses only groupId, the same field equals compares, so equal groups always give equal
		// hash codes; a null groupId (possible after unparceling) would throw here.
		return 17 * getGroupId().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof Group)) {
			return false;
		} else {
			// Two groups with groupId "a" but different names or members count as equal, because
			// every other field is ignored.
			return this.getGroupId().equals(((Group) o).getGroupId());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in Group(Parcel) exactly, since a Parcel
		// has no field names. isUserInGroup is not written, so an unparceled Group has it at its
		// initial 0.
		dest.writeString(getGroupId());
		dest.writeString(getGroupNo());
		dest.writeString(chatgroupId);
		dest.writeString(getGroupName());
		dest.writeString(getGroupImageURL());
		dest.writeString(getGameName());
		dest.writeString(getDescription());
		dest.writeString(getCreatorName());
		dest.writeString(getCreatorId());
		dest.writeString(getCreatorImageURL());
		dest.writeInt(getCreatorAge());
		dest.writeInt(getCreatorGender());
		dest.writeString(getCreatorRole());
		dest.writeList(getMemberId());
		dest.writeList(getFigureUrl());
		dest.writeString(getCreatDate());
		dest.writeInt(getMemberNum());
		dest.writeInt(getActiveNum());
		dest.writeString(getDistance());
		dest.writeDouble(getLng());
		dest.writeDouble(getLat());
		dest.writeString(address);
	}

	@SuppressWarnings("unchecked")
	public Group(Parcel source) {
		this.groupId = source.readString();
		this.groupNo = source.readString();
		this.chatgroupId = source.readString();
		this.groupName = source.readString();
		this.groupImageURL = source.readString();
		this.gameName = source.readString();
		this.description = source.readString();
		this.creatorName = source.readString();
		this.creatorId = source.readString();
		this.creatorImageURL = source.readString();
		this.creatorAge = source.readInt();
		this.creatorGender = source.readInt();
		this.creatorRole = source.readString();
		YKLog.e(Tag, "creatorGender" + creatorGender);
		// The class loader matters only for custom Parcelable elements; these lists hold the
		// Strings that writeList wrote, so the bootstrap loader of List is enough.
		this.memberId = (List<String>) source.readArrayList(List.class.getClassLoader());
		this.figureUrl = (List<String>) source.readArrayList(List.class.getClassLoader());
		this.creatDate = source.readString();
		this.memberNum = source.readInt();
		this.activeNum = source.readInt();
		this.distance = source.readString();
		this.lng = source.readDouble();
		this.lat = source.readDouble();
		this.address = source.readString();
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild a Group from a Parcel, and to
	 * build arrays of Group.
	 */
	public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
		public Group createFromParcel(Parcel source) {
			return new Group(source);
		}

		public Group[] newArray(int size) {
			return new Group[size];
		}
	};

	public Group() {
		simpleGroupMembers = new ArrayList<SimpleGroupMember>();
	}

	/**
	 * Finds the member row whose memberId is entry n of memberId and whose group link is gid. It
	 * returns that row's id when exactly one matches and -1 otherwise. n must be a valid index,
	 * because an IndexOutOfBoundsException is not caught.
	 */
	public int queryMember(int n, int gid) {
		int id = -1;
		try {
			List<DSGroupMember> groupmember;
			groupmember = DataSupport.where("memberId=? and dsGroup_id=?",
					this.getMemberId().get(n), String.valueOf(gid))
					.find(DSGroupMember.class);

			if (groupmember.size() == 1) {
				id = groupmember.get(0).getId();
			} else if (groupmember.size() == 0) {
				YKLog.e(Tag, "There is not a group who has the ID");
			} else if (groupmember.size() > 1) {
				YKLog.e(Tag,
						"There are more than one group who have the same ID");
				// Duplicates are all deleted and id stays -1. For example, with two rows for the
				// same member and group, both rows go and -1 is returned, so createOrUpdateMember
				// then inserts a single fresh row.
				for (DSGroupMember eg : groupmember) {
					if (eg.isSaved()) {
						eg.delete();
					}
				}
			} else {
				YKLog.e(Tag, "Come here, That's impossible");
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		return id;

	}

	/**
	 * Makes the stored member row for entry n of memberId and figureUrl match this object, under
	 * group row gid. It returns false only when the group row is missing or a DataSupportException
	 * occurs.
	 */
	public boolean createOrUpdateMember(int n, int gid) {
		try {
			int id = queryMember(n, gid);
			if (id != -1) {
				DSGroupMember dsgm = DataSupport.find(DSGroupMember.class, id);
				dsgm.setMemberId(this.getMemberId().get(n));
				dsgm.setMemberAvatar(this.getFigureUrl().get(n));
				YKLog.d(Tag,
						"DB: Update Groupmember successfully id=" + id + "");
				// LitePal's update(id) writes the set fields of dsgm into the row with that id.
				dsgm.update(id);
			} else {
				// A new member row must link to an existing group row, so a missing group row
				// stops here without inserting anything.
				DSGroup g = DataSupport.find(DSGroup.class, gid);
				if (g == null) {
					YKLog.d(Tag, "DB: Do not exist Group id=" + gid + "");
					return false;

				} else {
					DSGroupMember groupmember = new DSGroupMember();
					groupmember.setMemberId(this.getMemberId().get(n));
					groupmember.setMemberAvatar(this.getFigureUrl().get(n));
					groupmember.setDsGroup(g);
					groupmember.save();
					YKLog.d(Tag,
							"DB: Create Groupmember successfully id="
									+ groupmember.getId() + "");
				}
			}
		} catch (DataSupportException e) {
			// A database failure is reported as false. Index errors on the two lists are not
			// DataSupportException and still propagate.
			e.printStackTrace();
			try {
				return false;
			} catch (DataSupportException ee) {
				ee.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "Group [groupId=" + groupId + ", groupNo=" + groupNo + ", groupName=" + groupName + ", groupImageURL=" + groupImageURL + ", gameName=" + gameName + ", description=" + description
				+ ", creatorName=" + creatorName + ", creatorId=" + creatorId + ", creatorImageURL=" + creatorImageURL + ", creatorAge=" + creatorAge + ", creatorGender=" + creatorGender
				+ ", creatorRole=" + creatorRole + ", memberId=" + memberId + ", figureUrl=" + figureUrl + ", creatDate=" + creatDate + ", memberNum=" + memberNum + ", activeNum=" + activeNum
				+ ", distance=" + distance + ", lng=" + lng + ", lat=" + lat + ", address=" + address + "]";
	}

	/**
	 * query one Group by groupId for the member pid
	 * 
	 * @param pid
	 * @return
	 */
	public int query(int pid) {
		// Looks up the group row matching this groupId and linked to member row pid. It returns
		// that row's id when exactly one exists and -1 otherwise.
		int id = -1;
		try {
			List<DSGroup> groups;
			groups = DataSupport.where("groupId=? and dsMember_id=?", this.groupId, String.valueOf(pid)).find(DSGroup.class);

			if (groups.size() == 1) {
				id = groups.get(0).getId();
			} else if (groups.size() == 0) {
				YKLog.e(Tag, "There is not a group who has the ID");
			} else if (groups.size() > 1) {
				YKLog.e(Tag, "There are more than one group who have the same ID");
				// Duplicate groups are deleted together with their member rows, and -1 is
				// returned. createOrUpdate then treats the group as absent and inserts one clean
				// row.
				for (DSGroup eg : groups) {
					if (eg.isSaved()) {
						for (DSGroupMember egm : eg.getDsGroupMember()) {
							if (egm.isSaved()) {
								egm.delete();
							}
						}
						eg.delete();
					}
				}
			} else {
				YKLog.e(Tag, "Come here, That's impossible");
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Created and update a Group
	 * 
	 * @param pid
	 * @return
	 */
	public synchronized boolean createOrUpdate(int pid) {
		// ret becomes true only after either branch finishes without a DataSupportException. A
		// missing member row for pid leaves it false. The method is synchronized on this object,
		// so calls on one Group do not overlap.
		boolean ret = false;
		try{
			int id = query(pid);
			if (id != -1) {
				DSGroup g = DataSupport.find(DSGroup.class, id);
				g.setGroupId(this.getGroupId());
				g.setGroupNo(this.getGroupNo());
				g.setChatgroupId(this.chatgroupId);
				g.setGroupName(this.getGroupName());
				g.setGroupImageURL(this.getGroupImageURL());
				g.setGameName(this.getGameName());
				g.setDescription(this.getDescription());
				g.setCreatorName(this.getCreatorName());
				g.setCreatorId(this.getCreatorId());
				g.setCreatorImageURL(this.getCreatorImageURL());
				g.setCreatorAge(this.getCreatorAge());
				g.setCreatorGender(this.getCreatorGender());
				g.setCreatorRole(this.getCreatorRole());
				g.setCreatDate(this.getCreatDate());
				g.setMemberNum(this.getMemberNum());
				g.setActiveNum(this.getActiveNum());
				g.setDistance(this.getDistance());
				g.setLng(this.getLng());
				g.setLat(this.getLat());
				g.setAddress(this.address);
				// LitePal's update skips fields holding their Java default value. Without
				// setToDefault, a real 0 sent from the server would leave the old stored value.
				// For example, memberNum 5 in the database and 0 here stays 5 unless it is reset
				// this way.
				if (this.getMemberNum() == 0) {
					g.setToDefault("memberNum");
				}
				if (this.getActiveNum() == 0) {
					g.setToDefault("activeNum");
				}
				if (this.getCreatorAge() == 0) {
					g.setToDefault("creatorAge");
				}
				if (this.getCreatorGender() == 0) {
					g.setToDefault("creatorGender");
				}
				if (this.getLng() == 0) {
					g.setToDefault("lng");
				}
				if (this.getLat() == 0) {
					g.setToDefault("lat");
				}

				// All member rows of this group are cleared first. queryMember then finds no match
				// for any member, so each one is inserted fresh, and members dropped from the list
				// do not linger.
				DataSupport.deleteAll(DSGroupMember.class, "dsGroup_id=?", String.valueOf(id));
				for (int i = 0; i < this.getMemberId().size(); i++) {
					createOrUpdateMember(i, id);
				}
				YKLog.d(Tag, "DB: Update GameLocale successfully id=" + id + "");
				// The group row itself is written only after its members are rebuilt.
				g.update(id);
			} else {
				// entity not exist in db
				DSMember m = DataSupport.find(DSMember.class, pid);
				if (m == null) {
					YKLog.d(Tag, "DB: Do not exist Member id=" + pid + "");
					return ret;
				} else {
					DSGroup g = new DSGroup();
					g.setGroupId(this.getGroupId());
					g.setGroupNo(this.getGroupNo());
					g.setChatgroupId(this.chatgroupId);
					g.setGroupName(this.getGroupName());
					g.setGroupImageURL(this.getGroupImageURL());
					g.setGameName(this.getGameName());
					g.setDescription(this.getDescription());
					g.setCreatorName(this.getCreatorName());
					g.setCreatorId(this.getCreatorId());
					g.setCreatorImageURL(this.getCreatorImageURL());
					g.setCreatorAge(this.getCreatorAge());
					g.setCreatorGender(this.getCreatorGender());
					g.setCreatorRole(this.getCreatorRole());
					g.setCreatDate(this.getCreatDate());
					g.setMemberNum(this.getMemberNum());
					g.setActiveNum(this.getActiveNum());
					g.setDistance(this.getDistance());
					g.setLng(this.getLng());
					g.setLat(this.getLat());
					g.setAddress(this.getAddress());
					// This link sets dsMember_id, the column that query(pid) filters on, so later
					// calls with the same pid find this row.
					g.setDsMember(m);
					g.save();
					YKLog.d(Tag, "DB: Create Group successfully id=" + g.getId() + "");

					for (int i = 0; i < this.getMemberId().size(); i++) {
						// save() has just assigned the new row id, which the member rows use as
						// their group link.
						createOrUpdateMember(i, g.getId());
					}
				}
			}
			ret = true;
		}catch(DataSupportException e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * delete a Group including its members
	 * 
	 * @param pid
	 * @return
	 */
	public synchronized boolean delete(int pid) {
		// Starts as true, so a group that is not found still counts as success; only a
		// DataSupportException makes the result false.
		boolean ret = true;
		try {
			int id = query(pid);
			if (id != -1) {
				DSGroup g = DataSupport.find(DSGroup.class, id);
				if (g.isSaved()) {
					YKLog.d(Tag, "DB: Delete GameLocale successfully id=" + id + "");
					// Member rows are removed before their group so that no member row is left
					// pointing at a deleted group.
					for (DSGroupMember egm : g.getDsGroupMember()) {
						if (egm.isSaved()) {
							egm.delete();
						}
					}
					g.delete();
				} else {
					YKLog.d(Tag, "DB: Delete GameLocale but Do not saved. id=" + id + "");
				}
			} else {
				YKLog.d(Tag, "DB: Delete GameLocale but Do not exist. id=" + id + "");
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

}
