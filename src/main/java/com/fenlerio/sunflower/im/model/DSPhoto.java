/*
 * Stores one photo-wall picture as a LitePal row and converts it into a Photo entity. The dsMember
 * field links each row to its owning DSMember, which is how DSMember.toMember finds the photos by
 * dsMember_id. toPhoto copies only the URL, owner id, position and picture id, not the row id or
 * the member link.
 */
package com.fenlerio.sunflower.im.model;

import com.fenlerio.sunflower.im.entity.Photo;

import org.litepal.crud.DataSupport;

 public class DSPhoto extends DataSupport{

	private int id; // id
    private String imgUrl;
    private String ownerId;
    private String picPos;
    private String picId;

     public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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


	public DSMember getDsMember() {
		return dsMember;
	}

	public void setDsMember(DSMember dsMember) {
		this.dsMember = dsMember;
	}

    private DSMember dsMember;
     /**
      * ownerId is copied as its own stored string and is not derived from the dsMember link.
      */
     public Photo toPhoto() {
         Photo photo=new Photo();
         photo.setImgUrl(getImgUrl());
         photo.setOwnerId(getOwnerId());
         photo.setPicPos(getPicPos());
         photo.setPicId(getPicId());
         return  photo;

     }
}
