/*
 * Stores one like on a feed post as a LitePal row, linked to its DSDynamic through dsDynamic and
 * tagged with dynamicType and a praiseId. It has the same fields as DSReward minus the RMB amount.
 * Member gender is kept as a String here, unlike the int in DSDynamic. toPraise turns a stored row
 * back into a Praise.
 */
package com.fenlerio.sunflower.community.model;

import com.fenlerio.sunflower.community.entity.Praise;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * Extends DataSupport, so these rows can be saved, queried and deleted through LitePal.
 */
public class DSPraise extends DataSupport{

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
	/** 点赞日期 */
	private Date date;
	/** 点赞关联动态 */
	private DSDynamic dsDynamic;
	/** 点赞关联动态dynamic Type */
	private int dynamicType;
	/** 一次性的点赞longTime */
	private String longTime;
	/** 此点赞的唯一性id */
	private String praiseId;
	
	public DSPraise() {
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

	public DSDynamic getDsDynamic() {
		return dsDynamic;
	}

	/**
	 * Kept next to the dsDynamic link; the matching DSReward lookup in Reward.query filters on
	 * both values together with praiseId.
	 */
	public int getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}

	public void setDsDynamic(DSDynamic dsDynamic) {
		this.dsDynamic = dsDynamic;
	}

	public String getLongTime() {
		return longTime;
	}
	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	/** 此点赞的唯一性id */
	public String getPraiseId() {
		return praiseId;
	}
	public void setPraiseId(String praiseId) {
		this.praiseId = praiseId;
	}
	/**
	 * Copies the member fields, date, longTime and praiseId into a new Praise. The id, dsDynamic
	 * and dynamicType stay with the row, so the result does not record which post it belonged to.
	 */
	public Praise toPraise() {
		Praise praise = new Praise();
		
		praise.setMemberId(getMemberId());
		praise.setMemberName(getMemberName());
		praise.setMemberImageURL(getMemberImageURL());
		praise.setMemberGender(getMemberGender());
		praise.setMemberAge(getMemberAge());
		praise.setMemberDistance(getMemberDistance());
		praise.setDate(getDate());
		praise.setLongTime(getLongTime());
		praise.setPraiseId(getPraiseId());
		
		return praise;
	}
}
