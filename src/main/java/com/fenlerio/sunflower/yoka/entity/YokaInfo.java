package com.fenlerio.sunflower.yoka.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the yoka list and yoka detail requests, parsed with Gson: rows holds one yoka each. rows
 * starts as an empty list so a fresh instance can be merged into; photos is the top-level photo
 * list, also empty until the server sends one. getGameCharas, getOlPrice and getFlPrice hand out
 * new, empty entries for the editing screen to fill. Field names are the JSON keys.
 */
public class YokaInfo {
    private List<Rows> rows = new ArrayList<Rows>();
    private List<String> photos = new ArrayList<String>();

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * A new game character with an empty photo list, for a role row added on the editing screen.
     */
    public GameCharas getGameCharas() {
        GameCharas gameCharas = new GameCharas();
        gameCharas.setUrlList(new ArrayList<String>());
        return gameCharas;
    }

    /**
     * A new online price entry, to be filled with the picked price's id and name.
     */
    public OlPrice getOlPrice() {
        return new OlPrice();
    }

    /**
     * A new offline price entry, to be filled with the picked price's id and name.
     */
    public FlPrice getFlPrice() {
        return new FlPrice();
    }

    @Override
    public String toString() {
        return "YokaInfo [rows = " + rows
            + ", photos = " + photos
            + "]";
    }

    /**
     * One yoka. Two rows are equal when their userId is equal, which is how pages are merged
     * without listing a yoka twice. age and gender ("1" male, "2" female) are strings; cityId and
     * countyId are area codes.
     */
    public static class Rows {
        private String userId;
        private String userNo;
        private String nickname;
        private String avatarUrl;
        private String gender;
        private String age;
        private String distance;
        private String hotScore;
        private String orderNum;
        private String contract;
        private String cityId;
        private String countyId;
        private OlPrice olPrice;
        private FlPrice flPrice;
        private List<Games> games;
        private List<GameCharas> gameCharas;
        private List<String> photos;

        public String getUserId() {
            return userId;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getDistance() {
            return distance;
        }

        public String getHotScore() {
            return hotScore;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getContract() {
            return contract;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCountyId() {
            return countyId;
        }

        public void setCountyId(String countyId) {
            this.countyId = countyId;
        }

        public OlPrice getOlPrice() {
            return olPrice;
        }

        public void setOlPrice(OlPrice olPrice) {
            this.olPrice = olPrice;
        }

        public FlPrice getFlPrice() {
            return flPrice;
        }

        public void setFlPrice(FlPrice flPrice) {
            this.flPrice = flPrice;
        }

        public List<Games> getGames() {
            return games;
        }

        public List<GameCharas> getGameCharas() {
            return gameCharas;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Rows)) {
                return false;
            }
            Rows other = (Rows) o;
            return userId == null ? other.userId == null : userId.equals(other.userId);
        }

        @Override
        public int hashCode() {
            return userId == null ? 0 : userId.hashCode();
        }

        @Override
        public String toString() {
            return "Rows [userId = " + userId
                + ", userNo = " + userNo
                + ", nickname = " + nickname
                + ", avatarUrl = " + avatarUrl
                + ", gender = " + gender
                + ", age = " + age
                + ", distance = " + distance
                + ", hotScore = " + hotScore
                + ", orderNum = " + orderNum
                + ", contract = " + contract
                + ", cityId = " + cityId
                + ", countyId = " + countyId
                + ", olPrice = " + olPrice
                + ", flPrice = " + flPrice
                + ", games = " + games
                + ", gameCharas = " + gameCharas
                + ", photos = " + photos
                + "]";
        }
    }

    /**
     * One game the yoka plays; id "1" is LOL, "2" DOTA2, "3" WOW.
     */
    public static class Games {
        private String id;

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "Games [id = " + id
                + "]";
        }
    }

    /**
     * One game character of the yoka. editType is null or 0 for a character that is not under
     * review, 1 for one added on the editing screen. urlList holds the paths of the audit photos;
     * the editing screen keeps a trailing "0" in it as the add-photo slot.
     */
    public static class GameCharas {
        private String ykgcId;
        private String gameId;
        private String realmId;
        private String realmName;
        private String charaName;
        private String charaLv;
        private String charaRank;
        private Integer editType;
        private List<String> urlList;

        public String getYkgcId() {
            return ykgcId;
        }

        public void setYkgcId(String ykgcId) {
            this.ykgcId = ykgcId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getRealmId() {
            return realmId;
        }

        public void setRealmId(String realmId) {
            this.realmId = realmId;
        }

        public String getRealmName() {
            return realmName;
        }

        public String getCharaName() {
            return charaName;
        }

        public void setCharaName(String charaName) {
            this.charaName = charaName;
        }

        public String getCharaLv() {
            return charaLv;
        }

        public void setCharaLv(String charaLv) {
            this.charaLv = charaLv;
        }

        public String getCharaRank() {
            return charaRank;
        }

        public void setCharaRank(String charaRank) {
            this.charaRank = charaRank;
        }

        public Integer getEditType() {
            return editType;
        }

        public void setEditType(Integer editType) {
            this.editType = editType;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

        @Override
        public String toString() {
            return "GameCharas [ykgcId = " + ykgcId
                + ", gameId = " + gameId
                + ", realmId = " + realmId
                + ", realmName = " + realmName
                + ", charaName = " + charaName
                + ", charaLv = " + charaLv
                + ", charaRank = " + charaRank
                + ", editType = " + editType
                + ", urlList = " + urlList
                + "]";
        }
    }

    /**
     * The online price the yoka asks: its id and display name.
     */
    public static class OlPrice {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "OlPrice [id = " + id
                + ", name = " + name
                + "]";
        }
    }

    /**
     * The offline price the yoka asks: its id and display name.
     */
    public static class FlPrice {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "FlPrice [id = " + id
                + ", name = " + name
                + "]";
        }
    }
}
