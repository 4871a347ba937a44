/*
 * Carries one net cafe's details between components as a Parcelable and stores them in the local
 * database as DSNetCafe rows that belong to a DSMember. query finds the single row for this
 * netCafeId and a given member id, and createOrUpdate and delete both start from it, so rows are
 * addressed by that pair. createOrUpdate and delete turn database exceptions into a false result,
 * while query rethrows them.
 */
package com.fenlerio.sunflower.subscribe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.subscribe.model.DSNetCafe;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * 网吧基本信息
 * 
 */
public class NetCafe implements Parcelable{
	private final String TAG = "NetCafe";
	
	/**
	 * 网吧唯一标志
	 */
	private String netCafeId;
	
	/**
	 * 网吧名称
	 */
	private String name;
	
	/**
	 * 网吧地址
	 */
	private String address;
	
	/**
	 * 经度
	 */
	private double longitude;
	
	/**
	 * 纬度
	 */
	private double latitude;
	
	/**
	 * 网吧图片路径
	 */
	private String imageUrl;

	/**
	 * 优先级
	 */
	private String priority;
	/**
	 * 网吧id
	 */
	private String uid;
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getNetCafeId() {
		return netCafeId;
	}

	public void setNetCafeId(String netCafeId) {
		this.netCafeId = netCafeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	@Override
	public String toString() {
		// Includes the TAG constant as well as every field.
		return "NetCafe [" + "TAG=" + TAG + ", netCafeId=" + netCafeId + ", name="
				+ name + ", address=" + address + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", imageUrl=" + imageUrl
				+ ", priority=" + priority + ", uid=" + uid + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this order, and the Parcel constructor must read them back in
		// exactly the same order and types; adding a field means changing both.
		dest.writeString(this.getAddress());
        dest.writeString(this.getImageUrl());
        dest.writeString(this.getName());
        dest.writeString(this.getNetCafeId());
        dest.writeDouble(this.getLatitude());
        dest.writeDouble(this.getLongitude());
        dest.writeString(this.getPriority());
        dest.writeString(this.getUid());
	}
	
	public static final Parcelable.Creator<NetCafe> CREATOR = new Creator<NetCafe>() {
        @Override
        public NetCafe createFromParcel(Parcel source) {
            return new NetCafe(source);
        }
        @Override
        public NetCafe[] newArray(int size) {
            return new NetCafe[size];
        }
    };
    
    public NetCafe() {
    	
    }
    
    public NetCafe(Parcel source) {
        this.setAddress(source.readString());
        this.setImageUrl(source.readString());
        this.setName(source.readString());
        this.setNetCafeId(source.readString());
        this.setLatitude(source.readDouble());
        this.setLongitude(source.readDouble());
        this.setPriority(source.readString());
        this.setUid(source.readString());
    }
    
    
    
    /**
     * get NetCafe's ID when return value is -1, means there is something wrong
     * if return value is others, means success. return value is NetCafe's ID form DB
     */
    public int query(int pid){
    	// -1 is returned when no row is found or when duplicates are found. A failed query throws.
    	int id = -1;
    	try {
			// Rows are matched on both this cafe's netCafeId and the owning member's id, with pid
			// passed as a string parameter.
			List<DSNetCafe> list = DataSupport.where("netCafeId=? and dsMember_id=?", netCafeId, String.valueOf(pid)).find(DSNetCafe.class);
			if(1 == list.size()){
				id = list.get(0).getId();
			}else if(0 == list.size()){
				YKLog.e(TAG, "There is not a NetCafe who has the ID");
			}else if(list.size() > 1){
				YKLog.e(TAG, "There are more than one NetCafe who have the same ID");
				// Every saved duplicate is deleted and -1 is still returned, so createOrUpdate
				// then inserts a fresh row: two rows for the same pair become one new row.
				for (DSNetCafe dsnc: list) {
	    			if(dsnc.isSaved()){
	    				dsnc.delete();
	    			}
	    		}
			}else{
				YKLog.e(TAG, "Come here, That's impossible");
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so callers see the failure.
			throw e;
		}
    	return id;
    }
    
    
    /**
     * create or update NetCafe table data
     * input: pid Member's ID, the function mark NetCafe to this member
     * output: true: success in creating table data or updating table data
     *  		false: fail to create table data or update table data
     */
	public boolean createOrUpdate(int pid){
		boolean success = false;
		try {
			int id = query(pid);
			if(-1 != id){
				// Only the display fields and netCafeId are copied; priority and uid are not
				// stored, and the member link is not reassigned.
				DSNetCafe dsnc = DataSupport.find(DSNetCafe.class, id);
				dsnc.setAddress(this.getAddress());
				dsnc.setImageUrl(this.getImageUrl());
				dsnc.setLatitude(this.getLatitude());
				dsnc.setLongitude(this.getLongitude());
				dsnc.setName(this.getName());
				dsnc.setNetCafeId(this.getNetCafeId());
				
				YKLog.d(TAG, "DB: Update NetCafe successfully id=" +id);
				dsnc.update(id);
			}else{
				// A new row needs an existing member to attach to; if pid matches none, nothing is
				// saved and false is returned.
				DSMember dsm =  DataSupport.find(DSMember.class, pid);
				if(dsm == null){
					YKLog.d(TAG, "DB: Do not exist Member id=" +pid);
					return success;
				}
				
				DSNetCafe dsnc = new DSNetCafe();
				dsnc.setAddress(this.getAddress());
				dsnc.setImageUrl(this.getImageUrl());
				dsnc.setLatitude(this.getLatitude());
				dsnc.setLongitude(this.getLongitude());
				dsnc.setName(this.getName());
				dsnc.setNetCafeId(this.getNetCafeId());
				dsnc.setDsMember(dsm);
				dsnc.save();
				YKLog.d(TAG, "DB: Create NetCafe successfully id="+ dsnc.getId());
			}
			// Reached only when the update or insert ran without a DataSupportException.
			success = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
			
		return success;
	}
	
    
    /**
     * delete NetCafe table data
     * return: true: success to delete table data or do not exist table data
     * 		   false: fail to delete table data
     */ 
    public boolean delete(int pid){
    	try {
			// A DataSupportException rethrown by query is caught below and reported as false.
			int id = query(pid);
			if(-1 != id){
				DSNetCafe dsnc = DataSupport.find(DSNetCafe.class, id);
				if(dsnc.isSaved()){
					YKLog.d(TAG, "DB: Delete NetCafe successfully id="+ id);
					dsnc.delete();
				}else{
					YKLog.d(TAG, "DB: Delete NetCafe but Do not saved. id="+ id);
				}
			}else{
				// A missing row still counts as success, so deleting twice returns true both
				// times; id here is always -1.
				YKLog.d(TAG, "DB: Delete NetCafe but Do not exist. id="+ id);
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			return false;
		}
		return true;
    }
    
}
