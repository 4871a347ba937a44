package com.fenlerio.sunflower.personCenter.entity;

import java.util.List;

/**
 * Reply of the yoka's own order list, parsed with Gson: rows holds one order each, with the
 * consumer who placed it and the net bar. Field names are the JSON keys.
 */
public class YkOrdersConsumer {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "YkOrdersConsumer [rows = " + rows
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
        private String status;
        private String unusual;
        private String dispute;
        private String appraise;
        private Consumer consumer;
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

        public Consumer getConsumer() {
            return consumer;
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
                + ", status = " + status
                + ", unusual = " + unusual
                + ", dispute = " + dispute
                + ", appraise = " + appraise
                + ", consumer = " + consumer
                + ", netbar = " + netbar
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
