/*
 * Holds one praise left on a post by a member, with that member's name, image, gender, age and
 * distance and the praise time, and saves it as a DSPraise row under a parent DSDynamic row
 * through LitePal. query finds the row matching praiseId, dynamicType and the parent row id.
 * createOrUpdate either rewrites that row or inserts a new one linked to the parent, and delete
 * removes the matched row. When query meets more than one match it deletes them all and returns
 * -1, so a following createOrUpdate inserts one fresh row.
 */
package com.fenlerio.sunflower.community.entity;

import com.fenlerio.sunflower.community.model.DSDynamic;
import com.fenlerio.sunflower.community.model.DSPraise;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class Praise {
	/**
	 * Log tag passed to YKLog and printed by toString.
	 */
	private final String Tag = "Praise";
	private String praiseId;
	private String memberId;
	private String memberName;
	private String memberImageURL;
	/**
	 * Gender is held as a string and passed unchanged to the DSPraise row.
	 */
	private String memberGender;
	private int memberAge;
	private double memberDistance;
	private Date date;
	private String longTime;
	
	/**
	 * Strings start empty and numbers start at zero, while date is left null.
	 */
	public Praise() {
		praiseId = "";
		memberId = "";
		memberName = "";
		memberImageURL = "";
		memberGender = "";
		memberAge = 0;
		memberDistance = 0;
		date = date;
		longTime = "";
	}

	@Override
	public String toString() {
		return "Praise [Tag=" + Tag + ", praiseId=" + praiseId + ", memberId="
				+ memberId + ", memberName=" + memberName + ", memberImageURL="
				+ memberImageURL + ", memberGender=" + memberGender
				+ ", memberAge=" + memberAge + ", memberDistance="
				+ memberDistance + ", date=" + date + ", longTime=" + longTime
				+ "]";
	}
	
	public String getPraiseId() {
		return praiseId;
	}
	public void setPraiseId(String praiseId) {
		this.praiseId = praiseId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberImageURL() {
		return memberImageURL;
	}
	public void setMemberImageURL(String memberImageURL) {
		this.memberImageURL = memberImageURL;
	}
	public String getMemberGender() {
		return memberGender;
	}
	public void setMemberGender(String memberGender) {
		this.memberGender = memberGender;
	}
	public int getMemberAge() {
		return memberAge;
	}
	public void setMemberAge(int memberAge) {
		this.memberAge = memberAge;
	}
	public double getMemberDistance() {
		return memberDistance;
	}
	public void setMemberDistance(double memberDistance) {
		this.memberDistance = memberDistance;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getLongTime() {
		return longTime;
	}
	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}
	
	/**
	 * Returns the id of the DSPraise row matching this praiseId, the given dynamicType and parent
	 * post row pid. It returns -1 when no row matches, when several match or when LitePal throws.
	 * Several matches are all deleted, so the caller then creates a single new row.
	 */
	public int query(int pid,int dynamicType) {
		int id = -1;
		try {
			List<DSPraise> praiseReward = DataSupport.where("praiseId=? and dynamicType=? and dsDynamic_id=?",getPraiseId(),String.valueOf(dynamicType),String.valueOf(pid))
                .find(DSPraise.class);
			if (praiseReward.size() == 1) {
				id = praiseReward.get(0).getId();    		
			} else if (praiseReward.size() == 0) {
				YKLog.e(Tag, "There is not a Reward who has the ID");
			} else if (praiseReward.size() > 1) {
				YKLog.e(Tag, "There are more than one Reward who have the same ID");
				
				for (DSPraise praise : praiseReward) {
					if (praise.isSaved()) {
						praise.delete();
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
     * 
     * @param pid 用于外键 内部
     */
    public synchronized boolean createOrUpdate(int pid,int dynamicType) {
    	// Returns true after an update or insert, and false when a new praise has no DSDynamic row
    	// pid to attach to or LitePal throws.
    	boolean expResult = false;
    	try {
			int id = query(pid,dynamicType);
			// The update branch copies every field, praiseId included, onto the matched row and
			// writes it back by id.
			if (id != -1) {
				DSPraise dsPraise = DataSupport.find(DSPraise.class, id);
				dsPraise.setMemberId(getMemberId());
				dsPraise.setMemberName(getMemberName());
				dsPraise.setMemberImageURL(getMemberImageURL());
				dsPraise.setMemberGender(getMemberGender());
				dsPraise.setMemberAge(getMemberAge());
				dsPraise.setMemberDistance(getMemberDistance());
				dsPraise.setDate(getDate());
				dsPraise.setLongTime(getLongTime());
				dsPraise.setPraiseId(getPraiseId());
				dsPraise.setDynamicType(dynamicType);
				YKLog.d(Tag, "DB: Update Praise successfully id=" + id);
				dsPraise.update(id);
			} else {
				// The parent post row must exist, because the new row stores it as its foreign
				// key.
				DSDynamic dsDynamic = DataSupport.find(DSDynamic.class, pid);
				if (dsDynamic == null) {
					YKLog.d(Tag, "DB: Do not exist Dynamic id=" + pid);
					expResult = false;
					return expResult;
				}
				DSPraise dsPraise = new DSPraise();
				dsPraise.setMemberId(getMemberId());
				dsPraise.setMemberName(getMemberName());
				dsPraise.setMemberImageURL(getMemberImageURL());
				dsPraise.setMemberGender(getMemberGender());
				dsPraise.setMemberAge(getMemberAge());
				dsPraise.setMemberDistance(getMemberDistance());
				dsPraise.setDate(getDate());
				dsPraise.setLongTime(getLongTime());
				dsPraise.setPraiseId(getPraiseId());
				dsPraise.setDynamicType(dynamicType);
				dsPraise.setDsDynamic(dsDynamic);
				dsPraise.save();
				YKLog.d(Tag, "DB: Create Praise successfully id=" + dsPraise.getId());
			}
			expResult = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
    	return expResult;
    }
    
    /**
     * Returns true when the matched row is removed or no row matches, and false only when LitePal
     * throws.
     */
    public boolean delete(int pid,int dynamicType) {
		try {
			int id = query(pid,dynamicType);
			if (id != -1) {
				DSPraise dsPraise = DataSupport.find(DSPraise.class, id);
				if (dsPraise.isSaved()) {
					YKLog.d(Tag, "DB: Delete Praise successfully id=" + id);
					dsPraise.delete();				
				} else {
					YKLog.d(Tag, "DB: Delete Praise but Do not saved. id=" + id);
				}
				
			} else {
				YKLog.d(Tag, "DB: Delete Praise but Do not exist. id=" + id);
			}
			return true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}    	
		return false;
    }
}
