package com.fenlerio.sunflower.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSFans;
import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * One fan of the current user (someone who follows them), filled by JsonUtil.jsonToFans.
 * It is Parcelable so lists of it travel in Bundles, and it is stored as a DSFans row under the
 * owner's DSMember row. Two entries are equal when their userId is equal.
 */
public class Fans implements Parcelable{
	private final String TAG = "Fans";
	private String userId = "";	// 用户ID
	private String nick = "";	// 昵称
	private String nickName = "";	// 昵称(显示用)
	private String photo = "";	// 头像地址
	private String age = "";	// 年龄
	private String gender = "";	// 性别 1:男 2:女 其他:保密
	private String time = "";	// 在线时长
	private String distance = "";	// 距离(km)
	// 0:未关注对方 其他:互相关注. No reply or stored row fills it, so it stays 0 and the fans
	// list always offers the follow button.
	private int attention = 0;

	public Fans() {

	}
	/**
	 * Reads the fields in the same order writeToParcel writes them.
	 */
	public Fans(Parcel source) {
		setUserId(source.readString());
		setNick(source.readString());
		setNickName(source.readString());
		setPhoto(source.readString());
		setAge(source.readString());
		setGender(source.readString());
		setTime(source.readString());
		setDistance(source.readString());
		attention = source.readInt();
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * The IM account of a user is the user id, so the IM user name is the user id.
	 */
	public String getUsername() {
		return userId;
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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Fans)) {
			return false;
		}
		String otherId = ((Fans) o).getUserId();
		return userId == null ? otherId == null : userId.equals(otherId);
	}
	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
	@Override
	public String toString() {
		return "Fans [TAG=" + TAG + ", userId=" + userId + ", nick=" + nick
				+ ", nickName=" + nickName + ", photo=" + photo + ", age=" + age
				+ ", gender=" + gender + ", time=" + time + ", distance="
				+ distance + ", attention=" + attention + "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getUserId());
		dest.writeString(getNick());
		dest.writeString(getNickName());
		dest.writeString(getPhoto());
		dest.writeString(getAge());
		dest.writeString(getGender());
		dest.writeString(getTime());
		dest.writeString(getDistance());
		dest.writeInt(getAttention());
	}
	public static final Parcelable.Creator<Fans> CREATOR = new Creator<Fans>() {
		@Override
		public Fans createFromParcel(Parcel source) {
			return new Fans(source);
		}
		@Override
		public Fans[] newArray(int size) {
			return new Fans[size];
		}
	};

	/**
	 * Returns the DSFans row id for this userId under member row pid, or -1 when there is no row,
	 * when duplicates were found (they are deleted) or on a DataSupportException.
	 */
	private int query(int pid) {
		int ret = -1;
		try {
			List<DSFans> list = DataSupport.where("userId=? and dsMember_id=?",
					userId, String.valueOf(pid))
					.find(DSFans.class);
			if (list.size() == 1) {
				ret = list.get(0).getId();
			} else if (list.size() == 0) {
				YKLog.e(TAG, "There is not a Fans who has the ID");
			} else if (list.size() > 1) {
				YKLog.e(TAG, "There are more than one Fans who have the same ID");
				for (DSFans s : list) {
					if (s.isSaved()) {
						s.delete();
					}
				}
			} else {
				YKLog.e(TAG, "Come here, That's impossible");
			}
		} catch (DataSupportException e ) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 数据库操作
	 * @param pid 所属会员在本地库中的行id
	 * Returns false only when member row pid is missing or LitePal throws.
	 */
	public synchronized boolean createOrUpdate(int pid) {
		boolean ret = false;
		try {
			int id = query(pid);
			if (id != -1) { // update
				DSFans ds = DataSupport.find(DSFans.class, id);
				ds.setUserId(getUserId());
				ds.setNick(getNick());
				ds.setNickName(getNickName());
				ds.setPhoto(getPhoto());
				ds.setAge(getAge());
				ds.setGender(getGender());
				ds.setTime(getTime());
				ds.setDistance(getDistance());
				YKLog.d(TAG, "DB: Update Fans successfully id=" + id);
				ds.update(id);
			} else { // create
				DSMember dsm = DataSupport.find(DSMember.class, pid);
				if (dsm == null) {
					YKLog.d(TAG, "DB: Do not exist Member id=" + pid);
					return ret;
				}
				DSFans ds = new DSFans();
				ds.setUserId(getUserId());
				ds.setNick(getNick());
				ds.setNickName(getNickName());
				ds.setPhoto(getPhoto());
				ds.setAge(getAge());
				ds.setGender(getGender());
				ds.setTime(getTime());
				ds.setDistance(getDistance());
				ds.setDsMember(dsm);
				ds.save();
				YKLog.d(TAG, "DB: Create Fans successfully id=" + ds.getId());
			}
			ret = true;
		} catch (DataSupportException e ) {
			e.printStackTrace();
		}
		return ret;
	}
}
