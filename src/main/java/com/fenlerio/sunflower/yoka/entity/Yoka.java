/*
 * Profile data for one yoka: cover image, bar address, city, voice, video and offline prices, ID
 * card photo, usual game roles, photo URLs and phone model. Each string field starts as "" and
 * each list starts empty, so getters return non-null values unless a setter has been handed null.
 * Prices are plain strings that are never parsed or validated. The lists are shared by reference
 * in both directions, so changes made through a getter's result or to a list passed to a setter
 * show up in this object.
 */
package com.fenlerio.sunflower.yoka.entity;

import com.fenlerio.sunflower.searchMatch.entity.GameRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no constructor of its own; the implicit no-argument constructor relies on the field
 * initializers below for its defaults.
 */
public class Yoka {

    /**
     * 约咖封面
     */
    private String yokaImageUrl = "";

    /**
     * 约咖网吧地址
     */
    private String yokaAddress = "";

    /**
     * 约咖所在城市
     */
    private String yokaCity = "";

    /**
     * 约咖的语音价格
     */
    private String lineOnVoicePrice = "";

    /**
     * 约咖的视频价格
     */
    private String lineOnVedioPrice = "";

    /**
     * 约咖的证件照
     */
    private String yokaIdcard = "";

    /**
     * 约咖的线下约价
     */
    private String lineOffPrice = "";

    /**
     * 约咖的常玩的角色
     */
    private List<GameRole> usualRole = new ArrayList<GameRole>();

    /**
     * 约咖的照片地址
     */
    private List<String> photoUrl = new ArrayList<String>();

    /**
     * 约咖的手机型号
     */
    private String phoneName = "";

    public String getYokaImageUrl() {
        return yokaImageUrl;
    }

    public void setYokaImageUrl(String yokaImageUrl) {
        this.yokaImageUrl = yokaImageUrl;
    }

    public String getYokaAddress() {
        return yokaAddress;
    }

    public void setYokaAddress(String yokaAddress) {
        this.yokaAddress = yokaAddress;
    }

    public String getYokaCity() {
        return yokaCity;
    }

    public void setYokaCity(String yokaCity) {
        this.yokaCity = yokaCity;
    }

    public String getLineOnVoicePrice() {
        return lineOnVoicePrice;
    }

    public void setLineOnVoicePrice(String lineOnVoicePrice) {
        this.lineOnVoicePrice = lineOnVoicePrice;
    }

    public String getLineOnVedioPrice() {
        return lineOnVedioPrice;
    }

    public void setLineOnVedioPrice(String lineOnVedioPrice) {
        this.lineOnVedioPrice = lineOnVedioPrice;
    }

    public String getYokaIdcard() {
        return yokaIdcard;
    }

    public void setYokaIdcard(String yokaIdcard) {
        this.yokaIdcard = yokaIdcard;
    }

    public String getLineOffPrice() {
        return lineOffPrice;
    }

    public void setLineOffPrice(String lineOffPrice) {
        this.lineOffPrice = lineOffPrice;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes roles changes this Yoka
     * directly.
     */
    public List<GameRole> getUsualRole() {
        return usualRole;
    }

    /**
     * Stores the caller's list reference; passing null replaces the empty default, and
     * getUsualRole then returns null.
     */
    public void setUsualRole(List<GameRole> usualRole) {
        this.usualRole = usualRole;
    }

    /**
     * Returns the live list, so edits made by the caller are reflected here.
     */
    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Keeps the given reference rather than a copy; null overrides the empty-list default.
     */
    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, and every field is included, the ID card
        // and phone values among them.
        return "Yoka [yokaImageUrl=" + yokaImageUrl + ", yokaAddress="
                + yokaAddress + ", yokaCity=" + yokaCity
                + ", lineOnVoicePrice=" + lineOnVoicePrice
                + ", lineOnVedioPrice=" + lineOnVedioPrice + ", yokaIdcard="
                + yokaIdcard + ", lineOffPrice=" + lineOffPrice
                + ", usualRole=" + usualRole + ", photoUrl=" + photoUrl
                + ", phoneName=" + phoneName + "]";
    }


}
