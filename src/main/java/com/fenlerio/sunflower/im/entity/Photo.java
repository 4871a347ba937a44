/*
 * Represents one photo-wall picture as four strings, passes it between Android components as a
 * Parcelable, and mirrors it into LitePal DSPhoto rows. writeToParcel and the Parcel constructor
 * handle the strings in the same fixed order. query finds the DSPhoto row for this picId under one
 * DSMember row id. createOrUpdate and delete both branch on that result, where -1 means no usable
 * row, and are synchronized on this instance while query is not.
 */
package com.fenlerio.sunflower.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.im.model.DSPhoto;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class Photo implements Parcelable{
	private final String TAG = "Photo";
	private String imgUrl = "";	// 照片地址
	private String ownerId = ""; // 指向的用户信息ID
	private String picPos = "";	// 照片在照片墙的位置
	private String picId = "";	// 图片ID
	
	public Photo() {
		
	}
	/**
	 * Reads imgUrl, ownerId, picPos, picId in that order, which must match writeToParcel or values
	 * land in the wrong fields.
	 */
	public Photo(Parcel source) {
		setImgUrl(source.readString());
		setOwnerId(source.readString());
		setPicPos(source.readString());
		setPicId(source.readString());
	}
	public Photo(String ownerId, String imgUrl, String picPos, String picId) {
		this.imgUrl = imgUrl;
		this.ownerId = ownerId;
		this.picPos = picPos;
		this.picId = picId;
	}
	@Override
	public String toString() {
		return "Photo [TAG=" + TAG + ", imgUrl=" + imgUrl + ", ownerId="
				+ ownerId + ", picPos=" + picPos + ", picId=" + picId + "]";
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getPicPos() {
		return picPos;
	}
	public void setPicPos(String picPos) {
		this.picPos = picPos;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getImgUrl());
		dest.writeString(getOwnerId());
		dest.writeString(getPicPos());
		dest.writeString(getPicId());
	}
	/**
	 * Android uses this static CREATOR to rebuild Photo objects and arrays from a Parcel; single
	 * objects go through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Photo> CREATOR = new Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel source) {
			return new Photo(source);
		}
		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
	
	/**
	 * 数据库操作
	 */
	public int query(int pid) {
		// Yields the DSPhoto id only when exactly one row has this picId and dsMember_id equal to
		// pid, else -1. With duplicates, every saved match is deleted and -1 is returned, so a
		// following createOrUpdate inserts one fresh row. A DataSupportException is printed and
		// also yields -1.
		int ret = -1;
		try {
			List<DSPhoto> ps = DataSupport.where("picId=? and dsMember_id=?", 
					picId, String.valueOf(pid))
					.find(DSPhoto.class);
			if (ps.size() == 1) {
				ret = ps.get(0).getId();
			} else if (ps.size() == 0) {
				YKLog.e(TAG, "There is not a Photo who has the ID");
			} else if (ps.size() > 1) {
				YKLog.e(TAG, "There are more than one Photo who have the same ID");
				for (DSPhoto s : ps) {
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
	
	public synchronized boolean createOrUpdate(int pid) {
		boolean ret = false;
		try {
			// Example: query returns 5, so row 5 is loaded, its four fields are overwritten from
			// this object and update(5) writes them back.
			int id = query(pid);
			if (id != -1) { // update
				DSPhoto p = DataSupport.find(DSPhoto.class, id);
				p.setOwnerId(getOwnerId());
				p.setImgUrl(getImgUrl());
				p.setPicPos(getPicPos());
				p.setPicId(getPicId());
				YKLog.d(TAG, "DB: Update Photo successfully id=" + id);
				p.update(id);
			} else { // create
				// pid is the DSMember primary key; without that member no photo is created and
				// false is returned.
				DSMember dsm = DataSupport.find(DSMember.class, pid);
				if (dsm == null) {
					YKLog.d(TAG, "DB: Do not exist Member id=" + pid);
					return ret;
				}
				DSPhoto p = new DSPhoto();
				p.setOwnerId(getOwnerId());
				p.setImgUrl(getImgUrl());
				p.setPicPos(getPicPos());
				p.setPicId(getPicId());
				// Linking the member fills dsMember_id, the column a later query(pid) matches on.
				p.setDsMember(dsm);
				p.save();
				YKLog.d(TAG, "DB: Create Photo successfully id=" + p.getId());
			}
			ret = true;
		} catch (DataSupportException e ) {
			e.printStackTrace();
		}
		return ret;
	}

	public synchronized boolean delete(int mid) {
		boolean ret = false;
		try {
			int id = query(mid);
			if (id != -1) { // find
				DSPhoto p = DataSupport.find(DSPhoto.class, id);
				if (p.isSaved()) {
					YKLog.d(TAG, "DB: Delete NetCafe successfully id=" + id);
					p.delete();
				} else {
					YKLog.d(TAG, "DB: Delete NetCafe but Do not saved. id=" + id);
				}
			} else {
				YKLog.d(TAG, "DB: Delete NetCafe but Do not exist. id=" + id);
			}
			// True whether or not a row was found; false only after a DataSupportException.
			ret = true;
		} catch (DataSupportException e ) {
			e.printStackTrace();
		}
		return ret;
	}
}
