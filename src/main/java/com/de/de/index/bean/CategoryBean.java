package com.de.de.index.bean;

/**
 * A category tag of a comic: its title and colour ("#RRGGBB", may be empty).
 */
public class CategoryBean {
    private String title;
    /**
     * May be empty, so check it before parsing it as a colour.
     */
    private String color;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
