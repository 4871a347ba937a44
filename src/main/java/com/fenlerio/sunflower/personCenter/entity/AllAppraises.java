package com.fenlerio.sunflower.personCenter.entity;

import java.util.List;

/**
 * Reply of the "all appraises" request for one yoka, parsed with Gson: rows holds one entry per
 * appraise, each with its writer. Field names are the JSON keys.
 */
public class AllAppraises {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "AllAppraises [rows = " + rows
            + "]";
    }

    /**
     * One appraise. writeTime is a "yyyy-MM-dd HH:mm:ss" string.
     */
    public static class Rows {
        private Writer writer;
        private String writeTime;
        private String content;

        public Writer getWriter() {
            return writer;
        }

        public String getWriteTime() {
            return writeTime;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "Rows [writer = " + writer
                + ", writeTime = " + writeTime
                + ", content = " + content
                + "]";
        }
    }

    /**
     * The user who wrote the appraise.
     */
    public static class Writer {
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
            return "Writer [userId = " + userId
                + ", nickname = " + nickname
                + ", figureUrl = " + figureUrl
                + "]";
        }
    }
}
