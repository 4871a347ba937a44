package com.fenlerio.sunflower.personCenter.entity;

import java.util.List;

/**
 * Reply of the buyer's order list, parsed with Gson: rows holds one order each, with the yoka who
 * serves it and the net bar. All values are kept as the strings the server sends; field names are
 * the JSON keys.
 */
public class BuyerOrdersConsumer {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "BuyerOrdersConsumer [rows = " + rows
            + "]";
    }

    /**
     * One order. workDate, workDateEnd and createTime are "yyyy-MM-dd HH:mm:ss" strings; status,
     * unusual, dispute and appraise are the codes OrderStatus.judgeState reads.
     */
    public static class Rows {
        private String no;
        private String createTime;
        private String workDate;
        private String workDateEnd;
        private String fee;
        private String status;
        private String unusual;
        private String dispute;
        private String appraise;
        private String transferFee;
        private Yokaer yokaer;
        private Netbar netbar;

        public String getNo() {
            return no;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getWorkDate() {
            return workDate;
        }

        public String getWorkDateEnd() {
            return workDateEnd;
        }

        public String getFee() {
            return fee;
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

        public Yokaer getYokaer() {
            return yokaer;
        }

        public Netbar getNetbar() {
            return netbar;
        }

        @Override
        public String toString() {
            return "Rows [no = " + no
                + ", createTime = " + createTime
                + ", workDate = " + workDate
                + ", workDateEnd = " + workDateEnd
                + ", fee = " + fee
                + ", status = " + status
                + ", unusual = " + unusual
                + ", dispute = " + dispute
                + ", appraise = " + appraise
                + ", transferFee = " + transferFee
                + ", yokaer = " + yokaer
                + ", netbar = " + netbar
                + "]";
        }
    }

    /**
     * The yoka who serves the order.
     */
    public static class Yokaer {
        private String userId;
        private String nickname;
        private String avatarUrl;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        @Override
        public String toString() {
            return "Yokaer [userId = " + userId
                + ", nickname = " + nickname
                + ", avatarUrl = " + avatarUrl
                + "]";
        }
    }

    /**
     * The net bar of the order; an empty name means online play.
     */
    public static class Netbar {
        private String barName;

        public String getBarName() {
            return barName;
        }

        @Override
        public String toString() {
            return "Netbar [barName = " + barName
                + "]";
        }
    }
}
