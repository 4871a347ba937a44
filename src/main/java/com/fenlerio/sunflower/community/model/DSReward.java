/*
 * Stores one reward on a feed post as a LitePal row, linked to a DSDynamic through dsDynamic. Each
 * row holds the rewarder's member fields, the date, the RMB amount, a praiseId and a dynamicType.
 * Reward.createOrUpdate fills these fields, and Reward.query finds rows by praiseId, dynamicType
 * and the dynamic's table id. toReward converts a stored row back into a Reward.
 */
package com.fenlerio.sunflower.community.model;

import com.fenlerio.sunflower.community.entity.Reward;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * Extends DataSupport, so the Reward entity can save, find, update and delete rows of this type.
 */
public class DSReward extends DataSupport{
	/** id */
	private int id;
	/** 会员身份id */
	private String memberId;				
	/** 创建者姓名 */
	private String memberName;	
	/** 创建者图片url */
	private String memberImageURL;						
	/** 创建者性别 */
	private String memberGender;
	/** 年龄 */
	private int memberAge;
	/** 距用户距离 */
	private double memberDistance;
	/** 赞赏日期 */
	private Date date;
	/** 赞赏人民币 */
	private int RMB;
	/** 赞赏关联动态 */
	private DSDynamic dsDynamic;
	/** 赞赏关联动态dynamic Type */
	private int dynamicType;
	/** 一次性的赞赏longTime */
	private String longTime;
	/** 此赞赏的唯一性id */
	private String praiseId;
	
	public DSReward() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	/**
	 * Amount written by Reward.createOrUpdate on both insert and update, and handed to the Reward
	 * constructor by toReward.
	 */
	public int getRMB() {
		return RMB;
	}

	public void setRMB(int rMB) {
		RMB = rMB;
	}

	public DSDynamic getDsDynamic() {
		return dsDynamic;
	}

	/**
	 * Produces the dsDynamic_id column that Reward.query filters on. Reward.createOrUpdate sets it
	 * when it inserts a row, not when it updates one.
	 */
	public void setDsDynamic(DSDynamic dsDynamic) {
		this.dsDynamic = dsDynamic;
	}

	public int getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}
	
	public String getLongTime() {
		return longTime;
	}
	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}
	
	/** 此赞赏的唯一性id */
	public String getPraiseId() {
		return praiseId;
	}
	public void setPraiseId(String praiseId) {
		this.praiseId = praiseId;
	}

	/**
	 * Passes RMB to the Reward constructor, then copies the member fields, date and praiseId. The
	 * id, dsDynamic, dynamicType and longTime are not carried over.
	 */
	public Reward toReward() {
		Reward reward = new Reward(getRMB());
		
		reward.setMemberId(getMemberId());
		reward.setMemberName(getMemberName());
		reward.setMemberImageURL(getMemberImageURL());
		reward.setMemberGender(getMemberGender());
		reward.setMemberAge(getMemberAge());
		reward.setMemberDistance(getMemberDistance());
		reward.setDate(getDate());
		reward.setPraiseId(getPraiseId());
		
		return reward;
	}
}
