package com.de.de.index.bean;

/**
 * One chapter in a comic's list. is_read "1" = read by the user; free "0" = locked.
 */
public class ChaptersBean {
    private String id;
    private String chaptercover;
    private String chapter_name;
    /**
     * Flags are text and are compared by value: "1" means read here.
     */
    private String is_read;
    private String addtime;
    /**
     * Only "0" locks; null or any other value counts as free in CartoonItem.isFree.
     */
    private String free;

    public String getId() {
        return id;
    }

    public String getChaptercover() {
        return chaptercover;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getFree() {
        return free;
    }
}
