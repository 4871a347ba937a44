package com.fenlerio.sunflower.searchMatch.entity;

/**
 * One item a player carried in a LOL match, taken from the match page: its image address and name.
 */
public class WeaponInfo {
    private String imgurl;
    private String name;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WeaponInfo [imgurl = " + imgurl
            + ", name = " + name
            + "]";
    }
}
