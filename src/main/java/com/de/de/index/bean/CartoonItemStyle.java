/*
 * Carries one index section's colours and tab subtitle as text, through plain getters. Nothing
 * here parses the colours, so a value that is not "#RRGGBB" reaches whoever reads it unchanged.
 */
package com.de.de.index.bean;

/**
 * Colours ("#RRGGBB") and tab subtitle of an index section.
 */
public class CartoonItemStyle {
    private String moreColor;
    private String tabColor;
    private String categoryColor;
    private String startColor;
    private String endColor;
    private String subTitle;

    public String getMoreColor() {
        return moreColor;
    }

    public String getTabColor() {
        return tabColor;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
