/*
 * Holds the parsed reply of one order's detail. Gson fills the top-level rows array, and each Rows
 * object nests a Consumer, a Netbar and an AppraiseData, built the same way from the nested JSON
 * objects. Every field is private and has only a getter, so values come only from deserialization
 * and callers cannot change them. Each scalar stays the string the server sent, and the toString
 * methods call each other so the whole tree prints as text.
 */
package com.fenlerio.sunflower.personCenter.entity;

/**
 * Reply of the order detail request as the yoka sees it, parsed with Gson: rows holds the order
 * (only the first is used), with its consumer, net bar and appraise. Field names are the JSON keys.
 */
public class YokersOrderDetail {
    /**
     * This is null when the reply has no rows key and an empty array when the key holds [], so
     * read rows[0] only after checking both.
     */
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element through Rows.toString and prints "null" for a
        // missing array, so this does not throw when rows is null.
        return "YokersOrderDetail [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * The order. Times are "yyyy-MM-dd HH:mm:ss" strings; consumerTel is the consumer's phone
     * number.
     */
    public static class Rows {
        private String no;
        /**
         * These order codes arrive as strings, so compare them with equals, not ==. Each one is
         * null when its key is absent.
         */
        private String status;
        private String unusual;
        private String dispute;
        private String appraise;
        private String ykPriceType;
        /**
         * These values are kept as text whatever type the JSON held. Any arithmetic needs parsing
         * first, and parsing fails on null or non-numeric text.
         */
        private String price;
        private String num;
        private String fee;
        private String consumerTel;
        /**
         * These times stay unparsed. Turning them into dates needs a formatter for the pattern in
         * the class comment.
         */
        private String createTime;
        private String payTime;
        private String sendTime;
        private String completeTime;
        private String workDate;
        private String workDateEnd;
        /**
         * Each nested object is null when its key is missing or null in the JSON, so check it
         * before calling its getters.
         */
        private Consumer consumer;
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

        public String getConsumerTel() {
            return consumerTel;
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

        public Consumer getConsumer() {
            return consumer;
        }

        public Netbar getNetbar() {
            return netbar;
        }

        public AppraiseData getAppraiseData() {
            return appraiseData;
        }

        @Override
        public String toString() {
            // Nested objects print through their own toString, and a null one prints as "null"
            // through string concatenation.
            return "Rows [no = " + no
                + ", status = " + status
                + ", unusual = " + unusual
                + ", dispute = " + dispute
                + ", appraise = " + appraise
                + ", ykPriceType = " + ykPriceType
                + ", price = " + price
                + ", num = " + num
                + ", fee = " + fee
                + ", consumerTel = " + consumerTel
                + ", createTime = " + createTime
                + ", payTime = " + payTime
                + ", sendTime = " + sendTime
                + ", completeTime = " + completeTime
                + ", workDate = " + workDate
                + ", workDateEnd = " + workDateEnd
                + ", consumer = " + consumer
                + ", netbar = " + netbar
                + ", appraiseData = " + appraiseData
                + "]";
        }
    }

    /**
     * The user who placed the order.
     */
    public static class Consumer {
        private String userId;
        private String nickname;
        private String figureUrl;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFigureUrl() {
            return figureUrl;
        }

        @Override
        public String toString() {
            return "Consumer [userId = " + userId
                + ", nickname = " + nickname
                + ", figureUrl = " + figureUrl
                + "]";
        }
    }

    /**
     * The net bar of the order.
     */
    public static class Netbar {
        private String barName;
        /**
         * barAddr appears only in this detail reply. The Netbar classes of the order list replies
         * carry barName alone.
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
     * The consumer's appraise of the order.
     */
    public static class AppraiseData {
        /**
         * Both fields stay null when the appraise object lacks the key.
         */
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
            return "AppraiseData [content = " + content
                + ", writeTime = " + writeTime
                + "]";
        }
    }
}
