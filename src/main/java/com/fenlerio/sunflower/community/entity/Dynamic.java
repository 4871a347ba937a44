/*
 * Holds one community post with its author, text, picture URLs, location, counters and lists of
 * comments, rewards and praises. It moves between Android components as a Parcelable and is saved
 * to the local LitePal database. Rows are matched by the post's dynamicId, a dynamicType and a
 * parent member row id. query finds the matching DSDynamic row, and createOrUpdate either rewrites
 * that row or inserts a new one under its DSMember row, then writes each picture URL through
 * createOrUpdatePictureUrl, which matches DSPictureUrl rows the same way through queryPictureUrl.
 * delete removes the matched row after its child rows.
 */
package com.fenlerio.sunflower.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.community.model.DSComment;
import com.fenlerio.sunflower.community.model.DSDynamic;
import com.fenlerio.sunflower.community.model.DSPictureUrl;
import com.fenlerio.sunflower.community.model.DSPraise;
import com.fenlerio.sunflower.community.model.DSReward;
import com.fenlerio.sunflower.im.entity.Position;
import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class Dynamic implements Parcelable{

	/**
	 * Two posts are equal when both dynamicId and memberName match; hashCode mixes the same two
	 * fields, so equal posts hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Dynamic)) {
			return false;
		}
		return (((Dynamic)o).getDynamicId().equals(getDynamicId()) && ((Dynamic)o).getMemberName().equals(memberName));
	}

	/**
	 * Null fields count as 0, so a fresh post with two empty strings hashes to 31 * 0 + 0 = 0.
	 */
	@Override
	public int hashCode() {
		int result = dynamicId == null ? 0 : dynamicId.hashCode();
		return 31 * result + (memberName == null ? 0 : memberName.hashCode());
	}
	/**
	 * Log tag passed to YKLog and printed by toString.
	 */
	private final String Tag = "Dynamic";
	private String dynamicId;
	private String memberId;
	private String memberName;
	private String memberImageURL;
	private int memberGender;
	private String date;
	private String content;
	private List<String> pictureURL;
	private Position pos;
	private double lng;
	private double lat;
	private String address;//位置
	private boolean isPraise;
	
	private int commentsNum;
	private int rewardsNum;
	private int praisesNum;
	private int totalNum;
	/**
	 * Unlike the other strings, distance is not set by the constructor, so it starts null.
	 */
	private String distance;	
	private List<Comment> comments;//评论列表
	private List<Reward> rewards;//打赏列表
	private List<Praise> praises;//赞列表

	
	/**
	 * Strings start empty and lists start as empty ArrayLists rather than null, so the persistence
	 * code can call size(), get() and equals() on a freshly built post without null checks.
	 */
	public Dynamic() {
		dynamicId = "";
		memberId = "";
		memberName = "";
		memberImageURL = "";
		memberGender = 0;
		date = "";
		content = "";
		pictureURL = new ArrayList<String>();
		
		lng = 0.0;
		lat = 0.0;
		address = "";
		
		commentsNum = 0;
		rewardsNum = 0;
		praisesNum = 0;
		totalNum =0;
		isPraise = false;
			
		comments = new ArrayList<Comment>();
		rewards = new ArrayList<Reward>();
		praises = new ArrayList<Praise>();

	}
	
	
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}


	/**
	 * A parcel carries no field names, so values must be read in exactly the order writeToParcel
	 * writes them; one shifted read would misread every later value.
	 */
	public Dynamic(Parcel in)
	{
		dynamicId = in.readString();
		memberId = in.readString();
		memberName = in.readString();
		memberImageURL = in.readString();
		memberGender = in.readInt();
		date = in.readString();
		content = in.readString();
		pictureURL = in.readArrayList(List.class.getClassLoader()); 
		lng = in.readDouble();
		lat = in.readDouble();
		address = in.readString();
		commentsNum = in.readInt();
		rewardsNum = in.readInt();
		praisesNum = in.readInt();
		
		comments = in.readArrayList(Comment.class.getClassLoader());
		rewards = in.readArrayList(Reward.class.getClassLoader());
		praises = in.readArrayList(Praise.class.getClassLoader());
		// isPraise travels as a single byte, 1 for true and 0 for false.
		isPraise = in.readByte()!=0;
	}

	/**
	 * Android uses this creator to rebuild single posts and arrays of posts from a parcel.
	 */
	public static final Parcelable.Creator<Dynamic> CREATOR = new Parcelable.Creator<Dynamic>(){

		public Dynamic createFromParcel(Parcel in) {
			return new Dynamic(in);
		}

		public Dynamic[] newArray(int size) {
			return new Dynamic[size];
		}
		
	};

	public String getDynamicId() {
		return dynamicId;
	}

	
	/**
	 * Setters that are synchronized share this instance's lock with createOrUpdate, delete and the
	 * add methods, so such a setter waits while a save is copying fields.
	 */
	public synchronized void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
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

	
	public synchronized void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	
	public String getMemberImageURL() {
		return memberImageURL;
	}

	
	public synchronized void setMemberImageURL(String memberImageURL) {
		this.memberImageURL = memberImageURL;
	}
	
	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	
	public int getMemberGender() {
		return memberGender;
	}

	
	public synchronized void setMemberGender(int memberGender) {
		this.memberGender = memberGender;
	}

	
	public String getDate() {
		return date;
	}

	
	public synchronized void setDate(String date) {
		this.date = date;
	}

	
	public String getContent() {
		return content;
	}

	
	public synchronized void setContent(String content) {
		this.content = content;
	}

	
	public List<String> getPictureURL() {
		return pictureURL;
	}

	
	public synchronized void setPictureURL(List<String> pictureURL) {
		this.pictureURL = pictureURL;
	}
	

	
	public double getLng() {
		return lng;
	}

	
	public synchronized void setLng(double lng) {
		this.lng = lng;
	}

	
	public double getLat() {
		return lat;
	}

	
	public synchronized void setLat(double lat) {
		this.lat = lat;
	}

	
	public String getAddress() {
		return address;
	}

	
	public synchronized void setAddress(String address) {
		this.address = address;
	}
	
	
	public int getCommentsNum() {
		return commentsNum;
	}
	
	
	public synchronized void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}
	
	
	public int getRewardsNum() {
		return rewardsNum;
	}

	
	public synchronized void setRewardsNum(int rewardsNum) {
		this.rewardsNum = rewardsNum;
	}

	
	public int getPraisesNum() {
		return praisesNum;
	}

	
	public synchronized void setPraisesNum(int praisesNum) {
		this.praisesNum = praisesNum;
	}
	
	public int getTotalNum() {
		return totalNum;
	}


	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}


	public List<Comment> getComments() {
		return comments;
	}

	
	public synchronized void setComments(List<Comment> comments) {
		this.comments = comments;
	}


	public List<Reward> getRewards() {
		return rewards;
	}

	
	public synchronized void setRewards(List<Reward> rewards) {
		this.rewards = rewards;
	}


	public List<Praise> getPraises() {
		return praises;
	}

	
	public synchronized void setPraises(List<Praise> praises) {
		this.praises = praises;
	}
	
	/**
	 * Appends to whichever list is currently held, so a list handed to the matching setter must
	 * accept add.
	 */
	public synchronized void addComments(Comment cm) {
		this.comments.add(cm);
	}
	public synchronized void addRewards(Reward rdw) {
		this.rewards.add(rdw);
	}
	public synchronized void addPraises(Praise prs) {
		this.praises.add(prs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must mirror the Parcel constructor; a change on one side needs the same
	 * change on the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dynamicId);
		dest.writeString(memberId);
		dest.writeString(memberName);
		dest.writeString(memberImageURL);
		dest.writeInt(memberGender);
		dest.writeString(date);
		dest.writeString(content);
		dest.writeList(pictureURL);
		dest.writeDouble(lng);
		dest.writeDouble(lat);
		dest.writeString(address);
		dest.writeInt(commentsNum);
		dest.writeInt(rewardsNum);
		dest.writeInt(praisesNum);
		
		dest.writeList(comments);
		dest.writeList(rewards);
		dest.writeList(praises);
		dest.writeByte((byte) (isPraise ? 1 : 0));
	}


	@Override
	public String toString() {
		return "Dynamic [Tag=" + Tag + ", dynamicId=" + dynamicId
				+ ", memberId=" + memberId + ", memberName=" + memberName
				+ ", memberImageURL=" + memberImageURL + ", memberGender="
				+ memberGender + ", date=" + date + ", content=" + content
				+ ", pictureURL=" + pictureURL + ", pos=" + pos + ", lng="
				+ lng + ", lat=" + lat + ", address=" + address + ", isPraise="
				+ isPraise + ", commentsNum=" + commentsNum + ", rewardsNum="
				+ rewardsNum + ", praisesNum=" + praisesNum + ", totalNum="
				+ totalNum + ", comments=" + comments + ", rewards=" + rewards
				+ ", praises=" + praises + "]";
	}        	
	
    /**
     * Returns the id of the DSPictureUrl row whose url equals the picture at index, under the
     * given dynamicType and parent post row pid. It returns -1 when no row matches, when several
     * match or when LitePal throws. With several matches every saved one is deleted, so the next
     * createOrUpdatePictureUrl inserts one fresh row. index must lie within pictureURL.
     */
    public int queryPictureUrl(int index,int pid,int dynamicType) {
		int id = -1;
		try {
			List<DSPictureUrl> pictureUrls = DataSupport.where("url=? and dynamicType=? and dsDynamic_id=?",getPictureURL().get(index),String.valueOf(dynamicType),String.valueOf(pid))
                .find(DSPictureUrl.class);
			if (pictureUrls.size() == 1) {
				id = pictureUrls.get(0).getId();    		
			} else if (pictureUrls.size() == 0) {
				YKLog.e(Tag, "There is not a picture who has the ID");
			} else if (pictureUrls.size() > 1) {
				YKLog.e(Tag, "There are more than one picture who have the same ID");
				
				for (DSPictureUrl pic : pictureUrls) {
					if (pic.isSaved()) {
						pic.delete();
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
     * @param position 用于获取Url的这是第几个URL
     * @param dynamicIdInDB 用于外键
     */
    public synchronized boolean createOrUpdatePictureUrl(int position,int dynamicIdInDB,int dynamicType) {
    	// Returns true once the row is updated or created, and false when the parent DSDynamic row
    	// dynamicIdInDB is missing or LitePal throws.
    	boolean expresult = false;
    	try {
    		int id = queryPictureUrl(position,dynamicIdInDB,dynamicType);
    		// The matched row already holds this url, so the update only refreshes url and
    		// dynamicType on it.
    		if (id != -1) {
				DSPictureUrl pictureUrl = DataSupport.find(DSPictureUrl.class, id);
				pictureUrl.setUrl(getPictureURL().get(position));
				pictureUrl.setDynamicType(dynamicType);
				YKLog.d(Tag, "DB: Update PictureURL successfully id=" + id);
				pictureUrl.update(id);              
			} else {
				// A new picture row needs its parent post row as foreign key; without that row
				// nothing is saved.
				DSDynamic dsDynamic = DataSupport.find(DSDynamic.class,dynamicIdInDB);
				if (dsDynamic == null) {
					YKLog.d(Tag, "DB: Do not exist Dynamic id=" + dynamicIdInDB);
					return false;
				}            
				DSPictureUrl pictureUrl = new DSPictureUrl(dynamicType,getPictureURL().get(position),dsDynamic);
				pictureUrl.save();	
				YKLog.d(Tag, "DB: Create PictureUrl successfully id=" + pictureUrl.getId());
			}
    		expresult = true;
    	} catch(DataSupportException e ) {
    		e.printStackTrace();
    	}
    	return expresult;
    }
    
    /**
     * 
     * @param pid 内部
     */
    public int query(int pid,int dynamicType) {
    	// Returns the id of the DSDynamic row with this post's dynamicId, the given dynamicType
    	// and parent member row pid. It returns -1 when no row matches, when several match or when
    	// LitePal throws.
    	int id = -1;
		try {
			List<DSDynamic> dynamics = DataSupport.where("dynamicType=? and dynamicId=? and dsMember_id=?",String.valueOf(dynamicType),getDynamicId(),String.valueOf(pid))
                .find(DSDynamic.class);
			if (dynamics.size() == 1) {
				id = dynamics.get(0).getId();    		
			} else if (dynamics.size() == 0) {
				YKLog.e(Tag, "There is not a dynamic who has the ID");
			} else if (dynamics.size() > 1) {
				YKLog.e(Tag, "There are more than one dynamic who have the same ID");

				// Each duplicate row is removed after its picture, comment, praise and reward
				// rows, so no child row is left pointing at a deleted post. The -1 result then
				// leads createOrUpdate to insert a single new row.
				for (DSDynamic dym : dynamics) {
					if (dym.isSaved()) {
						for(DSPictureUrl pic : dym.getPictureURL()) {
							if (pic.isSaved()) {
								pic.delete();
							}
						}
						for (DSComment cmt : dym.getComments()) {
							if (cmt.isSaved()) {
								cmt.delete();
							}
						}
						for (DSPraise pst : dym.getPraises()) {
							if (pst.isSaved()) {
								pst.delete();
							}
						}
						for (DSReward rwd : dym.getRewards()) {
							if (rwd.isSaved()) {
								rwd.delete();
							}
						}
						dym.delete();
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
     * @param pid 用于外键，内部
     */
    public synchronized boolean createOrUpdate(int pid,int dynamicType) {
    	// Returns true after an update or insert, and false when a new post has no DSMember row
    	// pid or LitePal throws.
    	boolean expResult = false;
    	try {
			int id = query(pid,dynamicType);
			if (id != -1) {
				DSDynamic dsDynamic = DataSupport.find(DSDynamic.class, id);				
				dsDynamic.setDynamicId(getDynamicId());
				dsDynamic.setMemberId(getMemberId());
				dsDynamic.setMemberName(getMemberName());
				dsDynamic.setMemberImageURL(getMemberImageURL());
				dsDynamic.setMemberGender(getMemberGender());
				dsDynamic.setDate(getDate());
				dsDynamic.setContent(getContent());
				dsDynamic.setLng(getLng());
				dsDynamic.setLat(getLat());
				dsDynamic.setAddress(getAddress());
				dsDynamic.setPraise(isPraise());
				dsDynamic.setCommentsNum(getCommentsNum());
				dsDynamic.setRewardsNum(getRewardsNum());
				dsDynamic.setPraisesNum(getPraisesNum());
				dsDynamic.setTotalNum(getTotalNum());
				// LitePal's update skips fields holding Java default values, so false and zero
				// must be marked with setToDefault. Otherwise a stored true or nonzero value would
				// stay; for example, a praise count dropping from 3 to 0 is written only because
				// of these lines.
				if (!isPraise()) dsDynamic.setToDefault("isPraise");
				if (getCommentsNum() == 0) dsDynamic.setToDefault("commentsNum");
				if (getRewardsNum() == 0) dsDynamic.setToDefault("rewardsNum");
				if (getPraisesNum() == 0) dsDynamic.setToDefault("praisesNum");
				if (getTotalNum() == 0) dsDynamic.setToDefault("totalNum");

				dsDynamic.setDynamicType(dynamicType);
				// Picture rows are written against the existing row id before the post row itself
				// is updated.
				for (int index =0;index < getPictureURL().size();index++) {
					createOrUpdatePictureUrl(index,id,dynamicType);
				}
				YKLog.d(Tag, "DB: Update Dynamic successfully id=" + id);
				dsDynamic.update(id);
			} else {
				// A new post row hangs off its member row; if that row is missing, nothing is
				// saved.
				DSMember dsMember = DataSupport.find(DSMember.class, pid);
				if (dsMember == null) {
					YKLog.d(Tag, "DB: Do not exist Member id=" + pid);
					expResult = false;
					return expResult;
				}
				DSDynamic dsDynamic = new DSDynamic();
				dsDynamic.setDynamicId(getDynamicId());
				dsDynamic.setMemberId(getMemberId());
				dsDynamic.setMemberName(getMemberName());
				dsDynamic.setMemberImageURL(getMemberImageURL());
				dsDynamic.setMemberGender(getMemberGender());
				dsDynamic.setDate(getDate());
				dsDynamic.setContent(getContent());

				dsDynamic.setLng(getLng());
				dsDynamic.setLat(getLat());
				dsDynamic.setAddress(getAddress());
				dsDynamic.setPraise(isPraise());
				dsDynamic.setCommentsNum(getCommentsNum());
				dsDynamic.setRewardsNum(getRewardsNum());
				dsDynamic.setPraisesNum(getPraisesNum());
				dsDynamic.setTotalNum(getTotalNum());
				dsDynamic.setDynamicType(dynamicType);
				dsDynamic.setDsMember(dsMember);
				// The row is saved first so it gets an id, which each picture row below uses as
				// its parent.
				dsDynamic.save();
				YKLog.d(Tag, "DB: Create Dynamic successfully id=" + dsDynamic.getId());
				for (int index =0;index < getPictureURL().size();index++) {
					createOrUpdatePictureUrl(index,dsDynamic.getId(),dynamicType);
				}
			}
    		expResult = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
    	return expResult;
    }
    
    /**
     * Deletes the matched post row after its picture, comment, praise and reward rows. It returns
     * true also when no row matches, and false only when LitePal throws.
     */
    public synchronized boolean delete(int pid,int dynamicType) {
    	boolean expResult;
		try {
			int id = query(pid,dynamicType);
			if (id != -1) {
				DSDynamic dsDynamic = DataSupport.find(DSDynamic.class, id);
				if (dsDynamic.isSaved()) {
					YKLog.d(Tag, "DB: Delete Dynamic successfully id=" + id);
					for(DSPictureUrl pic : dsDynamic.getPictureURL()) {
						if (pic.isSaved()) {
							pic.delete();
						}
					}
					for (DSComment cmt : dsDynamic.getComments()) {
						if (cmt.isSaved()) {
							cmt.delete();
						}
					}
					for (DSPraise pst : dsDynamic.getPraises()) {
						if (pst.isSaved()) {
							pst.delete();
						}
					}
					for (DSReward rwd : dsDynamic.getRewards()) {
						if (rwd.isSaved()) {
							rwd.delete();
						}
					}					
					dsDynamic.delete();					
				} else {
					YKLog.d(Tag, "DB: Delete Dynamic but Do not saved. id=" + id);
				}			
			} else {
				YKLog.d(Tag, "DB: Delete Dynamic but Do not exist. id=" + id);
			}
			expResult = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
			expResult = false;
		}
		return expResult;
    }
}
