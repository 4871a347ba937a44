/*
 * Holds one feed post as a LitePal row. The row carries author fields, text, coordinates,
 * counters, a dynamicType taken from the four type constants, and lists of picture, comment,
 * reward and praise models. Child rows such as DSReward point back here through their dsDynamic
 * field, which is how Reward.createOrUpdate attaches a reward to the post found by id. toDynamic
 * turns a stored row into a Dynamic and reloads the picture URLs from the database instead of
 * reading the in-memory list.
 */
package com.fenlerio.sunflower.community.model;

import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.im.model.DSMember;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport gives this model save, update, delete and the static finders. LitePal
 * fills id with the table id that child rows reference.
 */
public class DSDynamic extends DataSupport {

	/** 热门Dynamic */
	public static final int DSDynamic_Type_Hot = 1;
	/** 附近Dynamic */
	public static final int DSDynamic_Type_Nearby = 2;
	/** 关注Dynamic */
	public static final int DSDynamic_Type_Attention = 3;
	/** 会员自己Dynamic */
	public static final int DSDynamic_Type_Mine = 4;
	
	/** 动态数据库表id */
	private int id;
	/** 动态id */
	private String dynamicId;
	/** 会员身份id */
	private String memberId;				
	/** 创建者姓名 */
	private String memberName;	
	/** 创建者图片url */
	private String memberImageURL;						
	/** 创建者性别 */
	private int memberGender;
	/** 创建日期 */
	private String date;
	/** 动态内容 */
	private String content;
	/** 动态图片url */
	private List<DSPictureUrl> pictureURL = new ArrayList<DSPictureUrl>();
	/** 经度 */
	private double lng;
	/** 纬度 */
	private double lat;
	/** 位置描述 */
	private String address;
	/** 是否是自己点赞 */
	private boolean isPraise;
	/** 评论数 */
	private int commentsNum;
    /** 赞赏数 */
	private int rewardsNum;
    /** 点赞数 */
	private int praisesNum;
	/** 总评价数 */
	private int totalNum;
	/** 评论列表 */
	private List<DSComment> comments = new ArrayList<DSComment>();
    /** 赞赏列表 */
	private List<DSReward> rewards = new ArrayList<DSReward>();
    /** 点赞列表 */
	private List<DSPraise> praises = new ArrayList<DSPraise>();
	/** 是否是热门，附近，关注动态 */
	private int dynamicType;
	/** 关联会员 */
	private DSMember dsMember;
	
	
	
	/**
	 * A no-argument constructor, so LitePal can create instances when it loads rows.
	 */
	public DSDynamic() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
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

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberImageURL() {
		return memberImageURL;
	}

	public void setMemberImageURL(String memberImageURL) {
		this.memberImageURL = memberImageURL;
	}

	public int getMemberGender() {
		return memberGender;
	}

	public void setMemberGender(int memberGender) {
		this.memberGender = memberGender;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Starts as an empty list, so it is non-null until setPictureURL replaces it; toDynamic does
	 * not read it.
	 */
	public List<DSPictureUrl> getPictureURL() {
		return pictureURL;
	}
	
	public void setPictureURL(List<DSPictureUrl> pictureURL) {
		this.pictureURL = pictureURL;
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

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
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

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * Like the reward and praise lists, this starts empty, and its setter replaces the whole list
	 * reference.
	 */
	public List<DSComment> getComments() {
		return comments;
	}

	public void setComments(List<DSComment> comments) {
		this.comments = comments;
	}

    public List<DSReward> getRewards() {
		return rewards;
	}

	public void setRewards(List<DSReward> rewards) {
		this.rewards = rewards;
	}

	public List<DSPraise> getPraises() {
		return praises;
	}

	public void setPraises(List<DSPraise> praises) {
		this.praises = praises;
	}
	

	/**
	 * Holds one of the type constants 1 to 4. toDynamic filters pictures by its own type argument,
	 * not by this field.
	 */
	public int getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}

	public DSMember getDsMember() {
		return dsMember;
	}

	public void setDsMember(DSMember dsMember) {
		this.dsMember = dsMember;
	}

	/**
	 * Copies the scalar fields into a new Dynamic and leaves out id, dynamicType and dsMember. The
	 * type argument and this row's id select the DSPictureUrl rows: for id 7 and type 2 the query
	 * is dynamicType=2 and dsdynamic_id=7.
	 */
	public Dynamic toDynamic(int type) {
		Dynamic dyna = new Dynamic();
		
		dyna.setDynamicId(getDynamicId());
		dyna.setMemberId(getMemberId());
		dyna.setMemberName(getMemberName());
		dyna.setMemberImageURL(getMemberImageURL());
		dyna.setMemberGender(getMemberGender());
		dyna.setDate(getDate());
		dyna.setContent(getContent());
		dyna.setLng(getLng());
		dyna.setLat(getLat());
		dyna.setAddress(getAddress());
		dyna.setPraise(isPraise());
		dyna.setCommentsNum(getCommentsNum());
		dyna.setRewardsNum(getRewardsNum());
		dyna.setPraisesNum(getPraisesNum());
		dyna.setTotalNum(getTotalNum());
		// praises, comments and rewards needn't 
		List<DSPictureUrl> picUrl = DataSupport.where("dynamicType=? and dsdynamic_id=?", String.valueOf(type), String.valueOf(getId())).find(DSPictureUrl.class);
		// Appends each stored URL string in query order; when no row matches, no URLs are added
		// here.
		for(DSPictureUrl dsp : picUrl) {
			dyna.getPictureURL().add(dsp.getUrl());
		}
		return dyna;
	}
	
	
	
}
