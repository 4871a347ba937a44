/*
 * Holds the order detail reply as Gson builds it: the root owns an array of Rows, and each Rows
 * owns one Yokaer, one Netbar and one AppraiseData. No type has a setter or a constructor, so Gson
 * sets every field once by reflection and callers only read them. A key absent from the JSON
 * leaves its field null, so a caller must check rows, the nested objects and each string before
 * use.
 */
package com.fenlerio.sunflower.personCenter.entity;

/**
 * Reply of the order detail request as the buyer sees it, parsed with Gson: rows holds the order
 * (only the first is used), with its yoka, net bar and appraise. Field names are the JSON keys.
 */
public class BuyersOrderDetail {
    /**
     * An array rather than a List, so toString needs Arrays.toString to print the entries instead
     * of the array's identity.
     */
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array instead of throwing.
        return "BuyersOrderDetail [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * The order. Times are "yyyy-MM-dd HH:mm:ss" strings; restOfTime and restOfTime2 are
     * milliseconds as decimal strings; fee is a whole number of yuan as a string.
     */
    public static class Rows {
        /**
         * Every value, numeric or not, arrives as a String, so callers convert it themselves.
         */
        private String no;
        private String status;
        private String unusual;
        private String dispute;
        private String appraise;
        private String transferFee;
        private String ykPriceType;
        private String price;
        private String num;
        private String fee;
        private String createTime;
        private String payTime;
        private String sendTime;
        private String completeTime;
        private String workDate;
        private String workDateEnd;
        /**
         * To show a countdown, a caller parses this with Long.parseLong; for example "90000" is 90
         * seconds, shown as 1 min 30 s.
         */
        private String restOfTime;
        /**
         * Read restOfTime2 the same way as restOfTime.
         */
        private String restOfTime2;
        /**
         * The nested classes below are this file's own static types, so this Yokaer is not
         * BuyerOrdersConsumer.Yokaer: it adds contract, which that one lacks.
         */
        private Yokaer yokaer;
        private Netbar netbar;
        private AppraiseData appraiseData;

        public String getNo() {
            return no;
        }

        public String getStatus() {
            return status;
        }

        public String getUnusual() {
            return unusual;
        }

        public String getDispute() {
            return dispute;
        }

        public String getAppraise() {
            return appraise;
        }

        public String getTransferFee() {
            return transferFee;
        }

        public String getYkPriceType() {
            return ykPriceType;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getFee() {
            return fee;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public String getWorkDate() {
            return workDate;
        }

        public String getWorkDateEnd() {
            return workDateEnd;
        }

        public String getRestOfTime() {
            return restOfTime;
        }

        public String getRestOfTime2() {
            return restOfTime2;
        }

        public Yokaer getYokaer() {
            return yokaer;
        }

        public Netbar getNetbar() {
            return netbar;
        }

        /**
         * Null when the reply lacks an appraiseData object, so test it before reading content or
         * writeTime.
         */
        public AppraiseData getAppraiseData() {
            return appraiseData;
        }

        @Override
        public String toString() {
            // Nested objects print through their own toString, so one call shows the whole order
            // tree.
            return "Rows [no = " + no
                + ", status = " + status
                + ", unusual = " + unusual
                + ", dispute = " + dispute
                + ", appraise = " + appraise
                + ", transferFee = " + transferFee
                + ", ykPriceType = " + ykPriceType
                + ", price = " + price
                + ", num = " + num
                + ", fee = " + fee
                + ", createTime = " + createTime
                + ", payTime = " + payTime
                + ", sendTime = " + sendTime
                + ", completeTime = " + completeTime
                + ", workDate = " + workDate
                + ", workDateEnd = " + workDateEnd
                + ", restOfTime = " + restOfTime
                + ", restOfTime2 = " + restOfTime2
                + ", yokaer = " + yokaer
                + ", netbar = " + netbar
                + ", appraiseData = " + appraiseData
                + "]";
        }
    }

    /**
     * The yoka who serves the order; contract is the phone number.
     */
    public static class Yokaer {
        private String userId;
        private String nickname;
        private String avatarUrl;
        private String contract;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getContract() {
            return contract;
        }

        @Override
        public String toString() {
            // Includes contract, so logging a Yokaer writes its phone number out in full.
            return "Yokaer [userId = " + userId
                + ", nickname = " + nickname
                + ", avatarUrl = " + avatarUrl
                + ", contract = " + contract
                + "]";
        }
    }

    /**
     * The net bar of the order.
     */
    public static class Netbar {
        private String barName;
        /**
         * barAddr exists only in this Netbar; the list reply's Netbar carries just barName.
         */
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

    /**
     * The buyer's appraise of the order.
     */
    public static class AppraiseData {
        private String content;
        private String writeTime;

        public String getContent() {
            return content;
        }

        public String getWriteTime() {
            return writeTime;
        }

        @Override
        public String toString() {
            // Null fields print as "null", since string concatenation turns a null reference into
            // that word.
            return "AppraiseData [content = " + content
                + ", writeTime = " + writeTime
                + "]";
        }
    }
}
