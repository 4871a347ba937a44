package com.fenlerio.sunflower.yoka.entity;

/**
 * Reply of the yoka detail request as the order screen reads it, parsed with Gson: rows holds the
 * yoka (only the first is used) with the prices they ask. Field names are the JSON keys.
 */
public class YokerDetail {
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "YokerDetail [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * The yoka. userNo is shown when the nickname is empty; a null price means the yoka offers no
     * play of that kind.
     */
    public static class Rows {
        private String userId;
        private String userNo;
        private String nickname;
        private String avatarUrl;
        private FlPrice flPrice;
        private OlPrice olPrice;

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

        public FlPrice getFlPrice() {
            return flPrice;
        }

        public OlPrice getOlPrice() {
            return olPrice;
        }

        @Override
        public String toString() {
            return "Rows [userId = " + userId
                + ", userNo = " + userNo
                + ", nickname = " + nickname
                + ", avatarUrl = " + avatarUrl
                + ", flPrice = " + flPrice
                + ", olPrice = " + olPrice
                + "]";
        }
    }

    /**
     * The offline price: its id and display name.
     */
    public static class FlPrice {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "FlPrice [id = " + id
                + ", name = " + name
                + "]";
        }
    }

    /**
     * The online price: its id and display name.
     */
    public static class OlPrice {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "OlPrice [id = " + id
                + ", name = " + name
                + "]";
        }
    }
}
