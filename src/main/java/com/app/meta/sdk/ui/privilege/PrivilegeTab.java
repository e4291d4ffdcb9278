package com.app.meta.sdk.ui.privilege;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tab of the privilege page: a level, its title and the benefit rows shown on its page.
 * Serializable, so a tab can be put in the page fragment's arguments.
 */
public class PrivilegeTab implements Serializable {

    public int level;
    public String title;
    public ArrayList<Data> dataList;

    public PrivilegeTab(int level, String title) {
        this.level = level;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Data> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Data> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "PrivilegeTab{" +
                "mLevel=" + level +
                ", mTitle='" + title + '\'' +
                ", mDataList=" + dataList +
                '}';
    }

    /**
     * One benefit row. type tells the kind: 1 purchase, 2 coin, 3 gem, 4 withdraw, 5 avatar
     * frame. The setters return this, so a row is built in one chain.
     */
    public static class Data implements Serializable {
        public int type;
        public int iconResId;
        public String title;
        public String desc;

        public Data(int type) {
            this.type = type;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public Data setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mType=" + type +
                    ", mIconResId=" + iconResId +
                    ", mTitle='" + title + '\'' +
                    ", mDesc='" + desc + '\'' +
                    '}';
        }
    }
}
