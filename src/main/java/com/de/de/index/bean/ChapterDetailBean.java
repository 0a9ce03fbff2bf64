package com.de.de.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A chapter opened for reading: its rows, page images (itemType 0) with an ad row (itemType 1)
 * every few pages.
 */
public class ChapterDetailBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One reader row. getItemType lets the multi-type adapter choose between the page and ad
     * layouts.
     */
    public static class ListBean implements MultiItemEntity {
        private int itemType;
        private String img_path;

        @Override
        public int getItemType() {
            return itemType;
        }

        public String getImg_path() {
            return img_path;
        }
    }
}
