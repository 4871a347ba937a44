/*
 * Persists a reward, a praise that carries an RMB amount, as a DSReward row tied to one DSDynamic
 * through LitePal. query finds the row matching this object's praiseId, the given dynamic type and
 * the dynamic's table id pid. createOrUpdate and delete both call query first and act on the id it
 * returns. A result of -1 means there is no single match: createOrUpdate then inserts a new row,
 * and delete leaves the table as it is.
 */
package com.fenlerio.sunflower.community.entity;

import com.fenlerio.sunflower.community.model.DSDynamic;
import com.fenlerio.sunflower.community.model.DSReward;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * Module: 赞赏实体
 */
public class Reward extends Praise{

	private final String Tag = "Reward";
	
	/** 赞赏人民币 */
	private int RMB;

	public Reward(int rMB) {
		super();
		RMB = rMB;
	}
	
	@Override
	public String toString() {
		return "Reward [Tag=" + Tag + ", RMB=" + RMB + "]";
	}

	public int getRMB() {
		return RMB;
	}

	public void setRMB(int rMB) {
		RMB = rMB;
	}

	/**
	 * Returns the DSReward table id only when exactly one row matches praiseId, type and pid,
	 * otherwise -1. With duplicates it deletes every saved match, so two matches for pid 5 leave
	 * none, and the next createOrUpdate(5, type) inserts one fresh row. A DataSupportException is
	 * printed and also yields -1.
	 */
	@Override
	public int query(int pid, int type) {
		DSReward dsPra = null;
		int id = -1;
		
		try {
			// The arguments fill the three placeholders in order; dsDynamic_id is the column that
			// links a reward row to its DSDynamic.
			List<DSReward> dsPraList = DataSupport.where("praiseId=? and dynamicType=? and dsDynamic_id=?", getPraiseId(), String.valueOf(type), String.valueOf(pid)).find(DSReward.class);
			if (dsPraList.size() == 1) {				
				dsPra = dsPraList.get(0);
				id = dsPra.getId();
			} else if (dsPraList.size() == 0) {
				YKLog.e(Tag, "There is not a Reward who has the ID");
			} else if (dsPraList.size() > 1) {
				// duplicates are removed so the caller can recreate a single record
				YKLog.e(Tag, "There are more than one Reward who have the same ID");
				for(DSReward dsr : dsPraList) {
					if (dsr.isSaved())
						dsr.delete();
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
	 * Synchronized on this instance, so a query and the insert or update that follows it cannot
	 * interleave with another createOrUpdate or delete on the same object. Returns false only when
	 * the dynamic is missing or LitePal throws.
	 */
	@Override
	public synchronized boolean createOrUpdate(int pid, int type) {
		boolean ok = false;
		DSDynamic dsDyna = null;
		DSReward dsPra = null;
		
		try {
			int id = query(pid, type);
			if (id != -1) {
				// update
				dsPra = DataSupport.find(DSReward.class, id);				

				dsPra.setMemberId(getMemberId());
				dsPra.setMemberName(getMemberName());
				dsPra.setMemberImageURL(getMemberImageURL());
				dsPra.setMemberGender(getMemberGender());
				dsPra.setMemberAge(getMemberAge());
				dsPra.setMemberDistance(getMemberDistance());
				dsPra.setDate(getDate());
				dsPra.setLongTime(getLongTime());
				dsPra.setRMB(RMB);
				dsPra.setPraiseId(getPraiseId());
				dsPra.setDynamicType(type);
				
				YKLog.d(Tag, "DB: Update Reward successfully id=" + id);   
				dsPra.update(id);																
			} else {
				// add
				dsDyna = DataSupport.find(DSDynamic.class, pid);	
				// pid must be an existing DSDynamic table id; without that row there is nothing to
				// attach the reward to, so nothing is saved.
				if (dsDyna == null) {
					YKLog.d(Tag, "DB: Do not exist Dynamic id=" + pid);
					return false;
				}
				dsPra = new DSReward();				

				dsPra.setMemberId(getMemberId());
				dsPra.setMemberName(getMemberName());
				dsPra.setMemberImageURL(getMemberImageURL());
				dsPra.setMemberGender(getMemberGender());
				dsPra.setMemberAge(getMemberAge());
				dsPra.setMemberDistance(getMemberDistance());
				dsPra.setDate(getDate());
				dsPra.setLongTime(getLongTime());
				dsPra.setRMB(RMB);
				dsPra.setPraiseId(getPraiseId());
				dsPra.setDynamicType(type);
				// Setting the dynamic makes the new row's dsDynamic_id equal pid, which is the
				// value query filters on later.
				dsPra.setDsDynamic(dsDyna);

				dsPra.save();					
				YKLog.d(Tag, "DB: Create Fans successfully id=" + dsPra.getId());   
			}
			ok = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		
		return ok;
	}
	
	/**
	 * Returns true whenever no exception occurs, including when no single matching row exists, so
	 * true does not mean that a row was removed.
	 */
	@Override
	public synchronized boolean delete(int pid, int type) {
		DSReward dsPra = null;
		boolean ok = false;
		
		try {
			int id = query(pid, type);
			if (id != -1) {
				dsPra = DataSupport.find(DSReward.class, id);				
				if (dsPra.isSaved()) {
					YKLog.d(Tag, "DB: Delete Reward successfully id=" + id);
					dsPra.delete();					
				} else {
					YKLog.d(Tag, "DB: Delete Reward but Do not saved. id=" + id);   
				}
			} else {
				YKLog.d(Tag, "DB: Delete Reward but Do not exist. id=" + id);   
			}
			ok = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ok;
	}


}
