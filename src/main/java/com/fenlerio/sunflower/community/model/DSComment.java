package com.fenlerio.sunflower.community.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal model for a comment of a stored dynamic. Nothing writes these rows yet: the app only
 * deletes them with their dynamic, through the dsdynamic_id column that dsDynamic gives the table.
 */
public class DSComment extends DataSupport {

	/** id */
	private int id;
	/** 评论关联动态 */
	private DSDynamic dsDynamic;

	public DSComment() {
		super();
	}
}
