/*
 * Models the match history list reply as Gson fills it, one Rows per room, each with its Captain;
 * there are only getters, so values are read-only after parsing.
 */
package com.fenlerio.sunflower.personCenter.entity;

import java.util.List;

/**
 * Reply of the match history list, parsed with Gson: rows holds one room each. Field names are the
 * JSON keys.
 */
public class MatchHist {
    /**
     * A List rather than an array, so toString prints it directly; null if the rows key is absent.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "MatchHist [rows = " + rows
            + "]";
    }

    /**
     * One room. gameId is a numeric string; createTime is "yyyy-MM-dd HH:mm:ss".
     */
    public static class Rows {
        /**
         * Only this row type carries roomId; MatchDetail.Rows has none but adds members.
         */
        private String roomId;
        private String title;
        private String gameId;
        /**
         * teamsize and gameId are Strings, so they compare as text unless parsed: "10" sorts
         * before "9" as a String.
         */
        private String teamsize;
        private String createTime;
        private Captain captain;

        public String getRoomId() {
            return roomId;
        }

        public String getTitle() {
            return title;
        }

        public String getGameId() {
            return gameId;
        }

        public String getTeamsize() {
            return teamsize;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Captain getCaptain() {
            return captain;
        }

        @Override
        public String toString() {
            return "Rows [roomId = " + roomId
                + ", title = " + title
                + ", gameId = " + gameId
                + ", teamsize = " + teamsize
                + ", createTime = " + createTime
                + ", captain = " + captain
                + "]";
        }
    }

    /**
     * The room's captain.
     */
    public static class Captain {
        /**
         * Separate from MatchDetail.Captain though the fields match, so neither converts into the
         * other.
         */
        private String userId;
        private String figureUrl;

        public String getUserId() {
            return userId;
        }

        public String getFigureUrl() {
            return figureUrl;
        }

        @Override
        public String toString() {
            return "Captain [userId = " + userId
                + ", figureUrl = " + figureUrl
                + "]";
        }
    }
}
