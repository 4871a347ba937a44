package com.fenlerio.sunflower.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSAttentions;
import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * One user the current user follows (or a friend), filled by JsonUtil.jsonToAttention(s).
 * It is Parcelable so lists of it travel in Bundles, and it is stored as a DSAttentions row under the
 * owner's DSMember row. Two entries are equal when their userId is equal.
 */
public class Attentions implements Parcelable{
	private final String TAG = "Attentions";
	private String userId = "";	// 用户ID
	private String nick = "";	// 昵称
	private String nickName = "";	// 昵称(显示用)
	private String photo = "";	// 头像地址
	private String age = "";	// 年龄
	private String gender = "";	// 性别 1:男 2:女 其他:保密
	private String time = "";	// 在线时长
	private String distance = "";	// 距离(km)
	private int attention = 0;	// 0:已关注 1:好友(互相关注)

	public Attentions() {

	}
	/**
	 * Reads the fields in the same order writeToParcel writes them.
	 */
	public Attentions(Parcel source) {
		setUserId(source.readString());
		setNick(source.readString());
		setNickName(source.readString());
		setPhoto(source.readString());
		setAge(source.readString());
		setGender(source.readString());
		setTime(source.readString());
		setDistance(source.readString());
		setAttention(source.readInt());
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
	public void setAttention(int attention) {
		this.attention = attention;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Attentions)) {
			return false;
		}
		String otherId = ((Attentions) o).getUserId();
		return userId == null ? otherId == null : userId.equals(otherId);
	}
	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
	@Override
	public String toString() {
		return "Attentions [TAG=" + TAG + ", userId=" + userId + ", nick=" + nick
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
	public static final Parcelable.Creator<Attentions> CREATOR = new Creator<Attentions>() {
		@Override
		public Attentions createFromParcel(Parcel source) {
			return new Attentions(source);
		}
		@Override
		public Attentions[] newArray(int size) {
			return new Attentions[size];
		}
	};

	/**
	 * Returns the DSAttentions row id for this userId under member row pid, or -1 when there is no row,
	 * when duplicates were found (they are deleted) or on a DataSupportException.
	 */
	private int query(int pid) {
		int ret = -1;
		try {
			List<DSAttentions> list = DataSupport.where("userId=? and dsMember_id=?",
					userId, String.valueOf(pid))
					.find(DSAttentions.class);
			if (list.size() == 1) {
				ret = list.get(0).getId();
			} else if (list.size() == 0) {
				YKLog.e(TAG, "There is not a Attentions who has the ID");
			} else if (list.size() > 1) {
				YKLog.e(TAG, "There are more than one Attentions who have the same ID");
				for (DSAttentions s : list) {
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
				DSAttentions ds = DataSupport.find(DSAttentions.class, id);
				ds.setUserId(getUserId());
				ds.setNick(getNick());
				ds.setNickName(getNickName());
				ds.setPhoto(getPhoto());
				ds.setAge(getAge());
				ds.setGender(getGender());
				ds.setTime(getTime());
				ds.setDistance(getDistance());
				ds.setAttention(getAttention());
				YKLog.d(TAG, "DB: Update Attentions successfully id=" + id);
				ds.update(id);
			} else { // create
				DSMember dsm = DataSupport.find(DSMember.class, pid);
				if (dsm == null) {
					YKLog.d(TAG, "DB: Do not exist Member id=" + pid);
					return ret;
				}
				DSAttentions ds = new DSAttentions();
				ds.setUserId(getUserId());
				ds.setNick(getNick());
				ds.setNickName(getNickName());
				ds.setPhoto(getPhoto());
				ds.setAge(getAge());
				ds.setGender(getGender());
				ds.setTime(getTime());
				ds.setDistance(getDistance());
				ds.setAttention(getAttention());
				ds.setDsMember(dsm);
				ds.save();
				YKLog.d(TAG, "DB: Create Attentions successfully id=" + ds.getId());
			}
			ret = true;
		} catch (DataSupportException e ) {
			e.printStackTrace();
		}
		return ret;
	}
}
