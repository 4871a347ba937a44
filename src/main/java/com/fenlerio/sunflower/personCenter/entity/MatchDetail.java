/*
 * Models the match detail reply as Gson fills it: the root's array of Rows, each with one Captain
 * and an array of Members. Types have only getters, so values are read-only after parsing, and any
 * key missing from the JSON stays null.
 */
package com.fenlerio.sunflower.personCenter.entity;

/**
 * Reply of the match history detail request, parsed with Gson: rows holds the room (only the first
 * is used), with its captain and members. Field names are the JSON keys.
 */
public class MatchDetail {
    /**
     * Both arrays in this file print through Arrays.toString, since an array's own toString shows
     * only its type and hash.
     */
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "MatchDetail [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * The room. gameId is a numeric string; createTime is "yyyy-MM-dd HH:mm:ss".
     */
    public static class Rows {
        private Captain captain;
        private String title;
        /**
         * gameId and teamsize come as Strings, so a numeric check needs a parse first, for example
         * Integer.parseInt("5") gives 5.
         */
        private String gameId;
        private String teamsize;
        private String createTime;
        /**
         * Null when the key is absent; an empty JSON array gives a zero-length array instead.
         */
        private Members[] members;

        public Captain getCaptain() {
            return captain;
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

        public Members[] getMembers() {
            return members;
        }

        @Override
        public String toString() {
            return "Rows [captain = " + captain
                + ", title = " + title
                + ", gameId = " + gameId
                + ", teamsize = " + teamsize
                + ", createTime = " + createTime
                + ", members = " + java.util.Arrays.toString(members)
                + "]";
        }
    }

    /**
     * The room's captain.
     */
    public static class Captain {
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

    /**
     * One team member.
     */
    public static class Members {
        /**
         * Captain and Members have the same two fields but are distinct types, so one cannot be
         * passed where the other is expected.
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
            return "Members [userId = " + userId
                + ", figureUrl = " + figureUrl
                + "]";
        }
    }
}
