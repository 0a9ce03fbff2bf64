/*
 * One row of the home index, read by a multi-item list adapter. getItemType picks the row's
 * layout, and the other fields carry what that kind of row shows: a title, a more flag, a style,
 * comics, category tabs or banners.
 */
package com.de.de.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of the home index. itemType: 7 banner, 1 row section, 2 grid section with category
 * tabs, 3 grid section.
 */
public class CartoonIndexItem implements MultiItemEntity {
    private int itemType;
    private String type;
    private String title;
    private boolean more;
    private CartoonItemStyle style;
    private List<CartoonItem> list;
    /**
     * Tab titles, used by the section kind that has category tabs.
     */
    private List<String> categorys;
    private List<Banners> banners;

    /**
     * The multi-item adapter calls this for each row to choose its layout, so an itemType outside
     * the known kinds has no layout of its own.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMore() {
        return more;
    }

    public CartoonItemStyle getStyle() {
        return style;
    }

    public List<CartoonItem> getList() {
        return list;
    }

    public List<String> getCategorys() {
        return categorys;
    }

    public List<Banners> getBanners() {
        return banners;
    }
}
