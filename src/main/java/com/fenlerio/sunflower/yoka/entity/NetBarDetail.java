/*
 * Data holder with the same shape as NetBar, a status string ret plus bar rows with address, id,
 * logo, name and coordinates as strings, except that the rows live in a List. Its Rows type also
 * declares Serializable. Getters return the stored references and setters store what they are
 * given without checks or copies.
 */
package com.fenlerio.sunflower.yoka.entity;

import java.io.Serializable;
import java.util.List;

public class NetBarDetail {
    private String ret;

    /**
     * A List rather than an array; it is null until setRows is called.
     */
    private List<Rows> rows;

    public String getRet ()
    {
        return ret;
    }

    public void setRet (String ret)
    {
        this.ret = ret;
    }

    public List<Rows> getRows()
    {
        return rows;
    }

    public void setRows(List<Rows> rows)
    {
        this.rows = rows;
    }

    @Override
    public String toString()
    {
        // With the standard List implementations, concatenation calls each element's toString, so
        // this output lists every Rows' fields, unlike NetBar, which prints only an array
        // reference.
        return "ClassPojo [ret = "+ret+", rows = "+rows+"]";
    }
    /**
     * Non-static inner class tied to an enclosing NetBarDetail instance; its fields mirror
     * NetBar.Rows one for one, but the two types are distinct and not interchangeable.
     */
    public class Rows implements Serializable{
        /**
         * An explicit serialization version id means Java serialization does not derive one from
         * the class shape, so adding or removing fields keeps previously written streams readable.
         */
        private static final long serialVersionUID = 1L;
        private String barAddr;

        private String barId;

        private String barLogo;

        private String barName;

        private String lat;

        private String lng;

        public String getBarAddr ()
        {
            return barAddr;
        }

        public void setBarAddr (String barAddr)
        {
            this.barAddr = barAddr;
        }

        public String getBarLogo ()
        {
            return barLogo;
        }

        public void setBarLogo (String barLogo)
        {
            this.barLogo = barLogo;
        }

        public String getLng ()
        {
            return lng;
        }

        public void setLng (String lng)
        {
            this.lng = lng;
        }

        public String getBarName ()
        {
            return barName;
        }

        public void setBarName (String barName)
        {
            this.barName = barName;
        }

        public String getLat ()
        {
            return lat;
        }

        public void setLat (String lat)
        {
            this.lat = lat;
        }

        public String getBarId ()
        {
            return barId;
        }

        public void setBarId (String barId)
        {
            this.barId = barId;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [barAddr = "+barAddr+", barLogo = "+barLogo+", lng = "+lng+", barName = "+barName+", lat = "+lat+", barId = "+barId+"]";
        }
    }

}
