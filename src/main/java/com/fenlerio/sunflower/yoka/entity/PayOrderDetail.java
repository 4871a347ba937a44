package com.fenlerio.sunflower.yoka.entity;

import java.util.List;

/**
 * Reply of the order detail request as the payment screen reads it, parsed with Gson: rows holds
 * the order (only the first is used), with its yoka and net bar. Field names are the JSON keys.
 */
public class PayOrderDetail {
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "PayOrderDetail [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * The order. price is per hour and priceUnit the number of hours; fee is their product as a
     * decimal string.
     */
    public static class Rows {
        private Yokaer yokaer;
        private Netbar netbar;
        private String workDate;
        private String workDateEnd;
        private String ykPriceType;
        private String consumerTel;
        private String price;
        private String priceUnit;
        private String fee;

        public Yokaer getYokaer() {
            return yokaer;
        }

        public Netbar getNetbar() {
            return netbar;
        }

        public String getWorkDate() {
            return workDate;
        }

        public String getWorkDateEnd() {
            return workDateEnd;
        }

        public String getYkPriceType() {
            return ykPriceType;
        }

        public String getConsumerTel() {
            return consumerTel;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getFee() {
            return fee;
        }

        @Override
        public String toString() {
            return "Rows [yokaer = " + yokaer
                + ", netbar = " + netbar
                + ", workDate = " + workDate
                + ", workDateEnd = " + workDateEnd
                + ", ykPriceType = " + ykPriceType
                + ", consumerTel = " + consumerTel
                + ", price = " + price
                + ", priceUnit = " + priceUnit
                + ", fee = " + fee
                + "]";
        }
    }

    /**
     * The yoka who serves the order, with the games they play. userNo is shown when the nickname is
     * empty.
     */
    public static class Yokaer {
        private String userId;
        private String userNo;
        private String nickname;
        private String avatarUrl;
        private List<Games> games;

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

        public List<Games> getGames() {
            return games;
        }

        @Override
        public String toString() {
            return "Yokaer [userId = " + userId
                + ", userNo = " + userNo
                + ", nickname = " + nickname
                + ", avatarUrl = " + avatarUrl
                + ", games = " + games
                + "]";
        }
    }

    /**
     * One game the yoka plays.
     */
    public static class Games {
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Games [name = " + name
                + "]";
        }
    }

    /**
     * The net bar of the order.
     */
    public static class Netbar {
        private String barName;
        private String barAddr;

        public String getBarName() {
            return barName;
        }

        public String getBarAddr() {
            return barAddr;
        }

        @Override
        public String toString() {
            return "Netbar [barName = " + barName
                + ", barAddr = " + barAddr
                + "]";
        }
    }
}
