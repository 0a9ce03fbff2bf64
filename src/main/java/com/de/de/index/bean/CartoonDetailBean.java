/*
 * Holds a comic's detail as the server sends it, read through plain getters, plus nested
 * CommentsBean rows. CartoonItem.format copies the id, title, cover, intro, category and each
 * chapter's free flag from here to build a list item.
 */
package com.de.de.index.bean;

import java.util.List;

/**
 * A comic's detail: its own fields, its chapters, the user's reading record (the id of the last
 * chapter read, "" when none) and the comments.
 */
public class CartoonDetailBean {
    private String id;
    private String title;
    private String cover;
    private String intro;
    private List<CategoryBean> category;
    /**
     * In list order; CartoonItem.format copies the free flags in this same order, so an index here
     * is the position that CartoonItem.isFree takes.
     */
    private List<ChaptersBean> chapters;
    /**
     * Compared as text against chapter ids; an empty value means nothing has been read.
     */
    private String record_id;
    private List<CommentsBean> comment;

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

    public List<CategoryBean> getCategory() {
        return category;
    }

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    public String getRecord_id() {
        return record_id;
    }

    public List<CommentsBean> getComment() {
        return comment;
    }

    /**
     * One comment row: its author's avatar and name, its time as the server's text, and its
     * content.
     */
    public static class CommentsBean {
        private String avatar;
        private String name;
        private String time;
        private String content;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
