/*
 * Keeps up to nine Photo entries for one wall, with photoNum tracking the list. Index-based
 * methods accept only 0 <= position < photoNum and do nothing otherwise.
 */
package com.fenlerio.sunflower.im.entity;

import java.util.ArrayList;

public class PhotosWall {

	private final int PHOTOS_MAX= 9;
	private int photoNum = 0;
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	
	public PhotosWall() {
		
	}
	
	public int getPhotoNum() {
		return (photoNum <= PHOTOS_MAX) ? photoNum : PHOTOS_MAX;
	}
	
	public Photo getPhoto(int position) {
		if (position >= 0 && position < photoNum) {
			return photos.get(position);
		}
		return null;
	}
	
	public PhotosWall(ArrayList<Photo> photos) {
		int size = photos.size();
		// Example: 12 incoming photos give photoNum 9 and a new list holding the first 9.
		photoNum = (size <= PHOTOS_MAX) ? size : PHOTOS_MAX;
		this.photos = new ArrayList<Photo>(photos.subList(0, photoNum));
	}
	
	public ArrayList<Photo> getPhotosURL() {
		return photos;
	}
	
	public void updatePhoto(int position, Photo URL) {
		if (position >= 0 && position < photoNum) {
			photos.set(position, URL);
		}
	}
	
	public void apendPhotosURL(Photo URL) {
		// When nine are already held, the photo is dropped without notice.
		if (photoNum < PHOTOS_MAX) {
			photos.add(URL);
			photoNum++;
		}
	}
	
	public void delPhotosURL(int position) {
		if (position >= 0 && position < photoNum) {
			photos.remove(position);
			photoNum--;
		}
	}
	
	public void delPhoto(Photo mPhoto) {
		for (Photo p : getPhotos()) {
			if (p.getPicId().equals(mPhoto.getPicId())) {
				// Removes only the first photo with equal picId; the break avoids
				// ConcurrentModificationException from continuing a for-each after removal.
				getPhotos().remove(p);
				photoNum--;
				break;
			}
		}
	}
	
	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	/**
	 * Neither setter updates the other, so callers must keep photoNum equal to the list size.
	 */
	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}
	
}
