package com.de.de.user.bean;

import com.de.de.index.bean.CartoonItem;

import java.util.List;

/**
 * One page of comics and the total count of the list it is taken from.
 */
public class BookshelfBean {
    private List<CartoonItem> list;
    /**
     * The total of the whole list, so it can exceed list.size() when only one page is sent.
     */
    private int count;

    public List<CartoonItem> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
