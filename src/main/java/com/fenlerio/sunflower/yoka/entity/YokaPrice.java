package com.fenlerio.sunflower.yoka.entity;

import java.util.List;

/**
 * Reply of the yoka price list, parsed with Gson: rows holds one price each. Field names are the
 * JSON keys.
 */
public class YokaPrice {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "YokaPrice [rows = " + rows
            + "]";
    }

    /**
     * One price: its id, display name and type as a numeric string (1 offline, 2 online voice).
     */
    public static class Rows {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Rows [id = " + id
                + ", name = " + name
                + ", type = " + type
                + "]";
        }
    }
}
