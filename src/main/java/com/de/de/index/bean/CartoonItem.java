package com.de.de.index.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One comic as lists show it. frees holds the free flag of each chapter in list order ("0" =
 * locked), as the server sends it with the item or as format copies it from the detail.
 */
public class CartoonItem {
    private String id;
    private String title;
    private String cover;
    private String intro;
    private String chapters;
    private List<CategoryBean> category;
    private List<String> frees;

    public CartoonItem() {
    }

    /**
     * Fills this item from a comic's detail.
     */
    public void format(CartoonDetailBean detail) {
        id = detail.getId();
        title = detail.getTitle();
        cover = detail.getCover();
        intro = detail.getIntro();
        category = detail.getCategory();
        // A fresh list on every call, so formatting twice never appends to the old flags.
        frees = new ArrayList<>();
        if (detail.getChapters() != null) {
            for (ChaptersBean chapter : detail.getChapters()) {
                frees.add(chapter.getFree());
            }
        }
        // The count comes from the flags, one per chapter. Example: a detail with 3 chapters gives
        // "3"; no chapter list gives "0".
        chapters = String.valueOf(frees.size());
    }

    /**
     * Whether the chapter at this list index is free; a chapter whose flag is unknown counts as
     * free (the server decides on loading it).
     */
    public boolean isFree(int position) {
        // Only "0" locks. Example: frees ["1","0"] gives isFree(0) true, isFree(1) false and
        // isFree(5) true; a null flag also counts as free.
        return frees == null || position < 0 || position >= frees.size() || !"0".equals(frees.get(position));
    }

    /**
     * Null and an empty list both mean no category.
     */
    public boolean existCategory() {
        return category != null && !category.isEmpty();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * The number of chapters, as text.
     */
    public String getChapters() {
        return chapters;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }
}
