package com.fenlerio.sunflower.community.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for one picture URL of a stored dynamic. dsDynamic gives the table its
 * dsdynamic_id column, and dynamicType repeats the type of that dynamic, so
 * DSDynamic.toDynamic can read the pictures of one dynamic row and type.
 */
public class DSPictureUrl extends DataSupport {

	/** id */
	private int id;
	/** 关联动态dynamic Type */
	private int dynamicType;
	/** 图片url */
	private String url;
	/** 关联动态 */
	private DSDynamic dsDynamic;

	public DSPictureUrl(int dynamicType, String url, DSDynamic dsDynamic) {
		super();
		this.dynamicType = dynamicType;
		this.url = url;
		this.dsDynamic = dsDynamic;
	}

	public int getId() {
		return id;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
